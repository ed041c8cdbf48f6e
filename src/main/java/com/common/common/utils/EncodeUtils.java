/*
 * Percent-encodes strings through Android's Uri.encode.
 */
package com.common.common.utils;

import android.net.Uri;

public class EncodeUtils {
    /** Percent-encodes the text (UTF-8), so it travels unchanged in a form field. */
    public static String encode(String data) {
        return Uri.encode(data);
    }
}
