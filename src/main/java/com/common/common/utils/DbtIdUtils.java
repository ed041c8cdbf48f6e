/*
 * Keeps one random UUID per install in a private preferences file; it is made on the first read
 * and returned unchanged afterwards, and both the static and the instance read go through the same
 * synchronized method.
 */
package com.common.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.common.common.UserAppHelper;

import java.util.UUID;

/** The device's dbtId: one id made once and kept in preferences. */
public class DbtIdUtils {
    private static final DbtIdUtils instance = new DbtIdUtils();

    public static DbtIdUtils getInstance() {
        return instance;
    }

    /**
     * Synchronized on the class, so two first reads cannot each make and store a different id.
     */
    public static synchronized String readDbtId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("dbt_id", Context.MODE_PRIVATE);
        String id = prefs.getString("dbtId", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            // apply() writes in the background, but the in-memory preferences already hold the id,
            // so the next read returns it.
            prefs.edit().putString("dbtId", id).apply();
        }
        return id;
    }

    public String getDbtId() {
        return readDbtId(UserAppHelper.getContext());
    }
}
