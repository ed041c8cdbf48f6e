/*
 * Starts the Google Mobile Ads SDK through the init machinery of SdkInitManagerBase, and builds
 * AdRequests that carry AdMob network extras. initPlatforSDK is the hook the base calls. The SDK's
 * completion status is handed back through OnInitSuccess. getRequestWithBundle reads the consent
 * state from NetworkConsentUtils on every call, so a change in consent shows in the next request
 * built.
 */
package com.jh.adapters;

import android.content.Context;
import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.jh.utils.NetworkConsentUtils;

import config.ZoneConfig;

/** Inits the Google Mobile Ads SDK once, and builds its ad requests. */
public class AdmobManager extends SdkInitManagerBase {
    /** The adapter class name AdMob reports for its own fill (other names are mediated fill). */
    public static final String ADMOB_ADAPTER_NAME = "com.google.ads.mediation.admob.AdMobAdapter";

    /**
     * Eager singleton created at class load, so every caller shares one instance and the init
     * state it inherits from the base.
     */
    private static final AdmobManager instance = new AdmobManager();

    private AdmobManager() {
        TAG = "AdmobManager ";
    }

    public static AdmobManager getInstance() {
        return instance;
    }

    @Override
    public void initPlatforSDK(Context ctx) {
        MobileAds.initialize(ctx, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus status) {
                OnInitSuccess(status);
            }
        });
    }

    /** An ad request with the given AdMob extras; an EEA user who did not agree gets non-personalised ads. */
    public AdRequest getRequestWithBundle(Context ctx, Bundle extras, ZoneConfig adzConfig, String pid) {
        // A bundle that is passed in is written into, not copied. With null, a fresh bundle is
        // used so the npa flag still has somewhere to go.
        Bundle admobExtras = extras == null ? new Bundle() : extras;
        if (NetworkConsentUtils.getInstance().isLocationEea(ctx) && !NetworkConsentUtils.getInstance().isAllowPersonalAds(ctx)) {
            admobExtras.putString("npa", "1");
        }
        return new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, admobExtras).build();
    }
}
