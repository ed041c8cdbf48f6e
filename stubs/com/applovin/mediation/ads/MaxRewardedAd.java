// Stand-in for the AppLovin MAX SDK (rewarded ad, one per ad unit): no ad service here.
package com.applovin.mediation.ads;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

import com.applovin.mediation.MaxRewardedAdListener;

public class MaxRewardedAd extends MaxFullscreenAd {
    private static final Map<String, MaxRewardedAd> INSTANCES = new HashMap<>();

    private MaxRewardedAd(String adUnitId) {
        super(adUnitId, true);
    }

    public static synchronized MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        return INSTANCES.computeIfAbsent(adUnitId, MaxRewardedAd::new);
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    public void showAd(Activity activity) {
        show();
    }
}
