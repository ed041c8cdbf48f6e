/*
 * Starts the Five SDK through SdkInitManagerBase. Its init returns without a callback, so success
 * is reported at once on the calling thread.
 */
package com.jh.adapters;

import android.content.Context;

import com.five_corp.ad.FiveAd;
import com.five_corp.ad.FiveAdConfig;

/** Inits the Five SDK once, with FIRSTID as the app id. Its init is synchronous. */
public class FiveCorpSdkManager extends SdkInitManagerBase {
    private static final FiveCorpSdkManager instance = new FiveCorpSdkManager();

    private FiveCorpSdkManager() {
        TAG = "FiveCorpSdkManager ";
    }

    public static FiveCorpSdkManager getInstance() {
        return instance;
    }

    @Override
    public void initPlatforSDK(Context ctx) {
        // The guard skips a second FiveAd.initialize when the SDK is already up; success is
        // reported either way.
        if (!FiveAd.isInitialized()) {
            FiveAd.initialize(ctx, new FiveAdConfig(FIRSTID));
        }
        OnInitSuccess("");
    }
}
