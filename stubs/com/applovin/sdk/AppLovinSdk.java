// Stand-in for the AppLovin MAX SDK (SDK entry point): no ad service here.
package com.applovin.sdk;

import android.content.Context;

import adstub.AdStub;

public class AppLovinSdk {
    private static AppLovinSdk instance;
    private volatile boolean initialized;

    private AppLovinSdk() {
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        return instance;
    }

    /** The stand-in serves MAX only, so the provider changes nothing. */
    public void setMediationProvider(String provider) {
    }

    public void initializeSdk(SdkInitializationListener listener) {
        AdStub.post(() -> {
            initialized = true;
            listener.onSdkInitialized(new AppLovinSdkConfiguration());
        });
    }

    public boolean isInitialized() {
        return initialized;
    }

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }
}
