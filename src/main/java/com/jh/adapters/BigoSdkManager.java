/*
 * Starts the Bigo SDK through SdkInitManagerBase with an AdConfig built from FIRSTID. The init
 * listener has only a success path, so OnInitSuccess is the only outcome ever reported, with an
 * empty string as its result.
 */
package com.jh.adapters;

import android.content.Context;

import sg.bigo.ads.BigoAdSdk;
import sg.bigo.ads.api.AdConfig;

/** Inits the Bigo Ads SDK once, with FIRSTID as the app id. */
public class BigoSdkManager extends SdkInitManagerBase {
    private static final BigoSdkManager instance = new BigoSdkManager();

    private BigoSdkManager() {
        TAG = "BigoSdkManager ";
    }

    public static BigoSdkManager getInstance() {
        return instance;
    }

    @Override
    public void initPlatforSDK(Context ctx) {
        BigoAdSdk.initialize(ctx, new AdConfig.Builder().setAppId(FIRSTID).build(), new BigoAdSdk.InitListener() {
            @Override
            public void onInitialized() {
                OnInitSuccess("");
            }
        });
    }
}
