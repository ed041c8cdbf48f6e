/*
 * A singleton that passes an operation code and its data to NativeLib.jniCall and returns the
 * native answer unchanged.
 */
package com.common.common;

/** The bridge to the app's native library. */
public class UserAppEnv {
    private static final UserAppEnv appEnv = new UserAppEnv();

    public static UserAppEnv getAppEnv() {
        return appEnv;
    }

    /** Runs native operation {@code op} on {@code data}; op "3" encodes request data. */
    public String jniCall(String op, String data) {
        return NativeLib.jniCall(op, data);
    }
}
