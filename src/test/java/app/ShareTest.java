/*
 * Drives sharing through the router's share provider against a live GameActivity and inspects the
 * chooser that it starts. Each test takes the next started activity, checks that it is a chooser,
 * and unwraps the inner send intent to assert its action, joined text, type and stream. The cases
 * cover one image served by the FileProvider, text with no images, and a call made with no current
 * activity.
 */
package app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import com.common.common.GameActivity;
import com.common.route.Router;
import com.common.route.share.ShareProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    private final ShareProvider share = Router.getProvider(ShareProvider.class);
    /**
     * Built and resumed for each test instance, so every test begins with the game as the
     * foreground activity.
     */
    private final ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();

    private Intent shared() {
        Intent chooser = shadowOf(game.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent in its EXTRA_INTENT extra.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
    }

    @Test
    public void sharesTextAndImageThroughTheSheet() throws Exception {
        File image = new File(game.get().getFilesDir(), "shot.png");
        Files.write(image.toPath(), new byte[]{1, 2, 3});
        share.shareApp(1, "Title", "Desc", "https://example.com/game", new String[]{image.getPath()}, 7);
        Intent send = shared();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Title\nDesc\nhttps://example.com/game", send.getStringExtra(Intent.EXTRA_TEXT));
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class);
        // The URI is made of the authority (package name plus ".fileprovider"), the provider's
        // path name for the files directory, and then the file name.
        assertEquals("content://com.common.game.fileprovider/files/shot.png", stream.toString());
        // Querying the URI shows that the provider really serves the file: its size column reports
        // the 3 bytes written above.
        try (Cursor served = game.get().getContentResolver().query(stream, null, null, null, null)) {
            assertTrue(served.moveToFirst());
            assertEquals(3, served.getLong(served.getColumnIndex(OpenableColumns.SIZE)));
        }
    }

    @Test
    public void sharesTextAloneWithoutImages() {
        // A null description is dropped from the text, so no blank line appears between title and
        // link.
        share.shareApp(2, "Title", null, "https://example.com/game", null);
        Intent send = shared();
        assertEquals("text/plain", send.getType());
        assertEquals("Title\nhttps://example.com/game", send.getStringExtra(Intent.EXTRA_TEXT));
        assertFalse(send.hasExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void withoutAnActivityNothingStarts() {
        // Destroying the game leaves no current activity, so the share call may only log.
        game.pause().stop().destroy();
        share.shareApp(1, "Title", "Desc", "https://example.com/game", null);
        assertNull(shadowOf(game.get()).getNextStartedActivity());
        assertTrue(ShadowLog.getLogsForTag("ShareHelper").get(0).msg.contains("no current activity"));
    }
}
