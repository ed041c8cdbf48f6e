/*
 * Starts the AppLovin SDK through SdkInitManagerBase. initPlatforSDK is the hook the base calls,
 * and the SDK configuration reaches OnInitSuccess once the SDK reports that it is initialised.
 * getApplovinSdk gives adapters the same SDK object that the init used.
 */
package com.jh.adapters;

import android.content.Context;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;

/** Inits the AppLovin SDK (MAX) once. */
public class AppLovinInitManager extends SdkInitManagerBase {
    private static final AppLovinInitManager instance = new AppLovinInitManager();

    private AppLovinInitManager() {
        TAG = "AppLovinInitManager ";
    }

    public static AppLovinInitManager getInstance() {
        return instance;
    }

    /** Whether a MAX ad request may init and use the SDK: this app sets no rule against it. */
    public boolean InitAtRequest() {
        return true;
    }

    public AppLovinSdk getApplovinSdk(Context ctx) {
        // AppLovinSdk.getInstance returns the SDK's shared instance for the app, so init and later
        // loads work on one object.
        return AppLovinSdk.getInstance(ctx);
    }

    @Override
    public void initPlatforSDK(Context ctx) {
        getApplovinSdk(ctx).initializeSdk(new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(AppLovinSdkConfiguration configuration) {
                OnInitSuccess(configuration);
            }
        });
    }
}
