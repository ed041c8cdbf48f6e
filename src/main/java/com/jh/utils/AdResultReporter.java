/*
 * Both methods send their values through the shared ReportManager, under the events ad_load_error
 * and ad_load_success.
 */
package com.jh.utils;

import com.jh.report.ReportManager;

import java.util.HashMap;
import java.util.Map;

/** Reports the outcome of AdMob loads: the error code and message of a failure, or a success. */
public class AdResultReporter {
    private static final AdResultReporter instance = new AdResultReporter();

    public static AdResultReporter getInstance() {
        return instance;
    }

    /**
     * Holds one failure's values; the fields are package-private and read by reportErrorMsg.
     */
    public static class ErrorData {
        final int code;
        final String message;

        public ErrorData(int code, String message) {
            this.code = code;
            this.message = message;
        }
    }

    /**
     * The error must be non-null; a null message still goes into the map, since HashMap allows
     * null values.
     */
    public void reportErrorMsg(ErrorData error) {
        Map<String, Object> values = new HashMap<>();
        values.put("code", error.code);
        values.put("message", error.message);
        ReportManager.getInstance().report("ad_load_error", values);
    }

    public void reportAdSuccess() {
        // The success event carries an empty map, so only its event name tells it apart.
        ReportManager.getInstance().report("ad_load_success", new HashMap<String, Object>());
    }
}
