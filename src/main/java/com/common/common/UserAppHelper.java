/*
 * Static access to the app: the context comes from UserApp.curApp, so it is null until
 * UserApp.onCreate has run.
 */
package com.common.common;

import android.content.Context;

public class UserAppHelper {
    public static Context getContext() {
        return UserApp.curApp();
    }

    /** This shell is the app itself (UserApp is its Application). */
    public static AppType getAppType() {
        return AppType.APP;
    }
}
