/*
 * Keeps a weak reference to the activity that was most recently created or resumed, so holding it
 * does not keep a destroyed activity alive. UserApp's lifecycle callbacks feed it through the
 * package-private methods.
 */
package com.common.common;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;

/** Holds the foreground activity, fed by UserApp's lifecycle callbacks. */
public class ActivityHolder {
    private static final ActivityHolder instance = new ActivityHolder();
    private WeakReference<Activity> current = new WeakReference<>(null);

    public static ActivityHolder getInstance() {
        return instance;
    }

    public static Activity getActivity() {
        return instance.getCurrentActivity();
    }

    public static Context getContext() {
        return UserApp.curApp();
    }

    public Activity getCurrentActivity() {
        return current.get();
    }

    void setCurrentActivity(Activity activity) {
        current = new WeakReference<>(activity);
    }

    /**
     * Clears only when the destroyed activity is the one held, so destroying an older activity
     * leaves the current one in place.
     */
    void clearCurrentActivity(Activity activity) {
        if (current.get() == activity) {
            current = new WeakReference<>(null);
        }
    }
}
