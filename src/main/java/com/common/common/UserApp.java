/*
 * Sets the static current app first in onCreate, so UserApp.curApp, UserAppHelper.getContext and
 * ActivityHolder.getContext return it from then on. It also registers callbacks that keep
 * ActivityHolder pointing at the current activity. The router's launch tasks run last, after both
 * are in place.
 */
package com.common.common;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.common.route.Router;
import com.common.route.task.TaskProvider;

/** The app's Application: the current app, and the feed of ActivityHolder. */
public class UserApp extends Application {
    /**
     * Null until onCreate runs.
     */
    private static UserApp curApp;

    public static UserApp curApp() {
        return curApp;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        curApp = this;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // The activity is set on create as well as on resume, so it is held even before it
                // first resumes.
                ActivityHolder.getInstance().setCurrentActivity(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                ActivityHolder.getInstance().setCurrentActivity(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                ActivityHolder.getInstance().clearCurrentActivity(activity);
            }
        });
        // Runs after curApp is set, so the launch tasks can already reach the app through curApp.
        Router.getProvider(TaskProvider.class).executeLaunch();
    }
}
