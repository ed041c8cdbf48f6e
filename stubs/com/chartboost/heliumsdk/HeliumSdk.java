// Stand-in for the Chartboost Mediation (Helium) SDK (start): no ad service here.
package com.chartboost.heliumsdk;

import android.content.Context;

import adstub.AdStub;

public class HeliumSdk {
    public static void start(Context context, String appId, String appSignature, HeliumSdkListener listener) {
        AdStub.post(() -> listener.onStarted(null));
    }

    /** Start callback: a null error means the SDK started. */
    public interface HeliumSdkListener {
        void onStarted(Error error);
    }
}
