/*
 * Base of the interstitial adapters. It passes a null container to BaseInterAdapter, because an
 * interstitial has no view, and it derives keys and flags from the zone and platform configs.
 */
package com.jh.adapters;

import android.content.Context;

import config.PlatConfig;
import config.InterstitialConfig;
import listener.AdCallbackListener;

/**
 * Base of the interstitial adapters: BaseInterAdapter's load machine, without a view.
 */
public abstract class BaseInterstitialAdapter extends BaseInterAdapter {

    public BaseInterstitialAdapter(Context context, InterstitialConfig zoneConfig, PlatConfig platConfig,
            AdCallbackListener callback) {
        super(null, context, zoneConfig, platConfig, callback);
    }

    /**
     * The zone code that purchase events carry.
     */
    public String getNewEventAdzCode() {
        return adzConfig.adzCode;
    }

    /**
     * The interstitial fills a video zone (zone type 4, the rewarded type).
     */
    public boolean isIntToVideo() {
        return adzConfig.adzType == 4;
    }

    /**
     * "<platId>_<adzCode>_<adzType>": with the SDK unit id it keys a parked load of this placement.
     */
    public String getPlatAdzCodeAdzTypeKey() {
        // Example: platId 7, adzCode "inter1" and adzType 4 give "7_inter1_4".
        return adPlatConfig.platId + "_" + adzConfig.adzCode + "_" + adzConfig.adzType;
    }
}
