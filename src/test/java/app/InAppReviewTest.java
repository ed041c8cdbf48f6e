/*
 * Checks that a review request, made under Robolectric where the Play Store is not present, fails
 * and logs that failure under the "Review" tag.
 */
package app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.common.common.GameActivity;
import com.common.third.manager.InAppReview;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class InAppReviewTest {
    @Test
    public void requestFailsWithoutPlayStoreAndIsLogged() throws Exception {
        Robolectric.buildActivity(GameActivity.class).setup();
        InAppReview.reviewToGooglePlay();
        // The failure is reported asynchronously. The loop therefore polls up to 50 times, 100 ms
        // apart, and drains the main looper each time until the tag has a log entry.
        for (int i = 0; i < 50 && ShadowLog.getLogsForTag("Review").isEmpty(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        String logged = ShadowLog.getLogsForTag("Review").get(0).msg;
        assertTrue(logged, logged.contains("请求失败") && logged.contains("Play Store"));
    }
}
