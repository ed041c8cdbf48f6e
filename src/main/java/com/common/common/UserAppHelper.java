package com.common.common;

import android.content.Context;

public class UserAppHelper {
    public static Context getContext() {
        return UserApp.curApp();
    }
}
