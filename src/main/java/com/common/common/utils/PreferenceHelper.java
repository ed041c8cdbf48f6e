/*
 * Reads booleans from the app's default preferences through one shared instance, using the context
 * that UserAppHelper holds.
 */
package com.common.common.utils;

import android.content.Context;
import android.preference.PreferenceManager;

import com.common.common.UserAppHelper;

/** Reads the app's default SharedPreferences. */
public class PreferenceHelper {
    private static final PreferenceHelper instance = new PreferenceHelper();

    public static PreferenceHelper getInstance() {
        return instance;
    }

    /** Without an app context nothing is stored yet, so the default is returned. */
    public boolean getBoolean(String key, boolean def) {
        Context ctx = UserAppHelper.getContext();
        if (ctx == null) {
            return def;
        }
        // A missing key also gives def; a key stored with another type makes getBoolean throw
        // ClassCastException.
        return PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean(key, def);
    }
}
