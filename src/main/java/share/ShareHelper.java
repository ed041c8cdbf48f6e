package share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.common.common.ActivityHolder;
import com.common.common.utils.LogUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * Shares through Android's share sheet from the current activity. The sheet serves every platform,
 * so platform picks no target app. Image files go as content:// streams of the manifest's
 * FileProvider (authority: package name + ".fileprovider").
 */
public class ShareHelper {
    private static final String TAG = "ShareHelper";

    public void share(int platform, String title, String desc, String url, String[] imagePath) {
        Activity activity = ActivityHolder.getInstance().getCurrentActivity();
        // With no foreground activity there is nothing to start the chooser from, so the call only
        // logs and returns.
        if (activity == null) {
            LogUtil.d(TAG, "share " + platform + ": no current activity, nothing shared");
            return;
        }
        ArrayList<Uri> images = new ArrayList<>();
        if (imagePath != null) {
            for (String path : imagePath) {
                // Null and empty entries are skipped. getUriForFile throws for a path outside the
                // provider's configured roots.
                if (!TextUtils.isEmpty(path)) {
                    images.add(FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(path)));
                }
            }
        }
        StringBuilder text = new StringBuilder();
        for (String part : new String[]{title, desc, url}) {
            if (!TextUtils.isEmpty(part)) {
                // A separator is added only between parts. For example, title "T", a null
                // description and link "U" give "T\nU".
                text.append(text.length() > 0 ? "\n" : "").append(part);
            }
        }
        Intent intent = new Intent(images.size() > 1 ? Intent.ACTION_SEND_MULTIPLE : Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        if (images.isEmpty()) {
            intent.setType("text/plain");
        } else {
            intent.setType("image/*");
            if (images.size() == 1) {
                intent.putExtra(Intent.EXTRA_STREAM, images.get(0));
            } else {
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, images);
            }
            // Lets the app that receives the intent read the content URIs it was given.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        // The share title is both the chooser's heading and the subject extra.
        activity.startActivity(Intent.createChooser(intent, title));
        LogUtil.d(TAG, "share " + platform + ": chooser with " + images.size() + " image(s)");
    }
}
