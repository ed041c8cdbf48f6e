package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import bidserver.BidServer;

/**
 * The app's start under Robolectric: the manifest's Application (UserApp) is created, then the
 * launcher activity goes through create, start and resume, the main looper runs a few seconds and
 * the app's log is printed. The S2S bid server stand-in starts first. Run: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        // The S2S bidders' server, at the ads config's bidUrl on this machine.
        BidServer.start(8680);
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("== " + app.getClass().getName() + " created; starting " + launcher.getName());
        Robolectric.buildActivity(launcher, launch).create().start().resume().visible();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        System.out.println("== log:");
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            System.out.println("  VDIWEA".charAt(item.type) + "/" + item.tag + ": " + item.msg
                    + (item.throwable != null ? " (" + item.throwable + ")" : ""));
        }
    }
}
