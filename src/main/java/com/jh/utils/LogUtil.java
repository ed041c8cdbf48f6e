package com.jh.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.common.common.UserAppHelper;

/** The ad code's log. */
public class LogUtil {
    private static final String TAG = "JhAds";

    /** Logs only when the app is a debuggable build. */
    public static void LogDByDebug(String msg) {
        Context ctx = UserAppHelper.getContext();
        if (ctx != null && (ctx.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            Log.d(TAG, msg);
        }
    }

    public static void LogD(String msg) {
        Log.d(TAG, msg);
    }

    public static void LogE(String msg) {
        Log.e(TAG, msg);
    }
}
