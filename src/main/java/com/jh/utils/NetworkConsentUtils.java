package com.jh.utils;

import android.content.Context;

import com.common.common.utils.PreferenceHelper;
import com.common.common.utils.ThreadPoolManager;

/**
 * The user's consent state, as kept in the app's preferences under the keys below. When nothing
 * is stored the user counts as outside the EEA, with personal ads allowed.
 */
public class NetworkConsentUtils {
    public static final String KEY_IS_EEA = "CONSENT_IS_EEA";
    public static final String KEY_ALLOW_PERSONAL_ADS = "CONSENT_ALLOW_PERSONAL_ADS";

    private static final NetworkConsentUtils instance = new NetworkConsentUtils();

    public static NetworkConsentUtils getInstance() {
        return instance;
    }

    public boolean isLocationEea(Context ctx) {
        return PreferenceHelper.getInstance().getBoolean(KEY_IS_EEA, false);
    }

    public boolean isAllowPersonalAds(Context ctx) {
        return PreferenceHelper.getInstance().getBoolean(KEY_ALLOW_PERSONAL_ADS, true);
    }

    /** Runs the task on a worker thread, off the UI thread. */
    public void startAsyncTask(Runnable task) {
        ThreadPoolManager.getInstance("").getExecutor().execute(task);
    }
}
