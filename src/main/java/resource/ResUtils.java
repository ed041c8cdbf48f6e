/*
 * Looks up Android resource ids by type and name in the running app's own package.
 */
package resource;

import com.common.common.UserApp;

public class ResUtils {
    /** The resource's id by type and name, or 0 when there is none. */
    public static int getResId(String type, String name) {
        UserApp app = UserApp.curApp();
        return app.getResources().getIdentifier(name, type, app.getPackageName());
    }
}
