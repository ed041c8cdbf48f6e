/*
 * Writes debug-level messages to Android's log; log and d behave the same.
 */
package com.common.common.utils;

import android.util.Log;

public class LogUtil {
    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
