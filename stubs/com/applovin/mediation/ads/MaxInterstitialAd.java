// Stand-in for the AppLovin MAX SDK (interstitial ad): no ad service here.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdListener;

public class MaxInterstitialAd extends MaxFullscreenAd {
    public MaxInterstitialAd(String adUnitId, Activity activity) {
        super(adUnitId, false);
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void showAd(Activity activity) {
        show();
    }
}
