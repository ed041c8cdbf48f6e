/*
 * Reads the properties asset once into a static table and answers boolean lookups from it. If init
 * was not called, the first lookup loads the table through UserAppHelper's context.
 */
package com.common.common;

import android.content.Context;

import com.common.common.utils.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/** The app's settings, read from assets/app_config.properties. */
public class ConfigUtils {
    private static final String CONFIG_FILE = "app_config.properties";
    private static Properties config;

    public static synchronized void init(Context context) {
        Properties loaded = new Properties();
        try (InputStream in = context.getAssets().open(CONFIG_FILE)) {
            loaded.load(in);
        } catch (IOException e) {
            LogUtil.log("ConfigUtils", "cannot read " + CONFIG_FILE + ": " + e);
        }
        // A missing or unreadable asset still leaves an empty table, so lookups return their
        // defaults and the read is not tried again.
        config = loaded;
    }

    public static synchronized boolean getBoolean(String key, boolean defaultValue) {
        if (config == null) {
            init(UserAppHelper.getContext());
        }
        String value = config.getProperty(key);
        // The value is trimmed, and only "true", in any case, gives true; "yes", for example,
        // gives false.
        return value == null ? defaultValue : Boolean.parseBoolean(value.trim());
    }
}
