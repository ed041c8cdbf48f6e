/*
 * Starts Chartboost Mediation through SdkInitManagerBase. The start listener receives an Error
 * that is null on success. Success reports an empty result. On failure the error message is stored
 * in initErrorMsg and the Error itself goes to OnInitFaile.
 */
package com.jh.adapters;

import android.content.Context;

import com.chartboost.heliumsdk.HeliumSdk;

/** Starts Chartboost Mediation (Helium) once, with FIRSTID as the app id and SECONDID as the app signature. */
public class HeliumInitManager extends SdkInitManagerBase {
    private static final HeliumInitManager instance = new HeliumInitManager();

    private HeliumInitManager() {
        TAG = "HeliumInitManager ";
    }

    public static HeliumInitManager getInstance() {
        return instance;
    }

    @Override
    public void initPlatforSDK(Context ctx) {
        HeliumSdk.start(ctx, FIRSTID, SECONDID, new HeliumSdk.HeliumSdkListener() {
            @Override
            public void onStarted(Error error) {
                if (error == null) {
                    OnInitSuccess("");
                } else {
                    initErrorMsg = error.getMessage();
                    OnInitFaile(error);
                }
            }
        });
    }
}
