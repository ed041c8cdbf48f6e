// Stand-in for the app's native library (the .so behind UserAppEnv.jniCall): op "3" encodes request data as Base64 of its UTF-8 bytes, which sensitiveserver.SensitiveWordServer undoes.
package com.common.common;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class NativeLib {
    /** Only op "3" (encode request data) is called by the app. */
    static String jniCall(String op, String data) {
        if (!"3".equals(op)) {
            throw new UnsupportedOperationException("native op " + op);
        }
        return Base64.encodeToString(data.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
