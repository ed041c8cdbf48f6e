/*
 * Tests the sensitive-word provider against a local SensitiveWordServer loaded from a word list.
 * The server starts once per class on a free port, and the "volley.host.api.example" property
 * points that host at it until the class ends. Each check calls checkThirdSensitiveInfo and pumps
 * the main looper until the callback delivers a JSON string. data() requires that string to carry
 * code 200. The server's request count shows which cases reach the network and which are answered
 * locally.
 */
package app.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.common.route.Router;
import com.common.route.sensitiveword.SensitiveWordProvider;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sensitiveserver.SensitiveWordServer;

@RunWith(RobolectricTestRunner.class)
public class SensitiveWordProviderImpTest {
    private static SensitiveWordServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the server choose a free port, which getPort reads back.
        server = SensitiveWordServer.start(0, "stubs/sensitiveserver/words.txt");
        System.setProperty("volley.host.api.example", "http://127.0.0.1:" + server.getPort());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty("volley.host.api.example");
    }

    private static String check(int type, String data) throws InterruptedException {
        // A one-slot array holds the result because the lambda may only capture effectively final
        // locals.
        String[] result = new String[1];
        Router.getProvider(SensitiveWordProvider.class).checkThirdSensitiveInfo(type, data, "chat", r -> result[0] = r);
        // Polls up to 500 times at 10 ms intervals, about five seconds, and drains the main looper
        // each time so a posted callback can run.
        for (int i = 0; i < 500 && result[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull("no answer", result[0]);
        return result[0];
    }

    private static JsonObject data(String json) {
        JsonObject answer = JsonParser.parseString(json).getAsJsonObject();
        // Every answer read through here must report the code "200" as a string; any other code
        // fails the test at this point.
        assertEquals("200", answer.get("code").getAsString());
        return answer.getAsJsonObject("data");
    }

    @Test
    public void textWithListedWordIsFlaggedByServer() throws Exception {
        // Type 1 checks text. Flagged text comes back with levelFlag true and a non-empty
        // requestId.
        JsonObject data = data(check(1, "今晚去赌博吧"));
        assertEquals(true, data.get("levelFlag").getAsBoolean());
        assertNotEquals("", data.get("requestId").getAsString());
    }

    @Test
    public void cleanTextAndImageAreNotFlagged() throws Exception {
        assertEquals(false, data(check(1, "hello 你好 friend")).get("levelFlag").getAsBoolean());
        // Type 2 passes an image path instead of text.
        assertEquals(false, data(check(2, "/sdcard/pic.png")).get("levelFlag").getAsBoolean());
    }

    @Test
    public void emptyTextAndUnknownTypeGiveEmptyJson() throws Exception {
        int before = server.getRequestCount();
        // Empty text and the unknown type 3 are both answered with the bare "{}" and send no
        // request, so the count stays the same.
        assertEquals("{}", check(1, ""));
        assertEquals("{}", check(3, "hello"));
        assertEquals(before, server.getRequestCount());
    }

    @Test
    public void offlineGivesBuiltSuccessWithoutRequest() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network puts the provider into its offline path.
        shadowOf(cm).setActiveNetworkInfo(null);
        int before = server.getRequestCount();
        // Offline, even this text gets a built success with levelFlag false and an empty
        // requestId, and the server sees no request.
        JsonObject data = data(check(1, "gamble"));
        assertEquals(false, data.get("levelFlag").getAsBoolean());
        assertEquals("", data.get("requestId").getAsString());
        assertEquals(before, server.getRequestCount());
    }
}
