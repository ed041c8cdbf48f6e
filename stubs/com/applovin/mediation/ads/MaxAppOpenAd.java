// Stand-in for the AppLovin MAX SDK (app open ad): no ad service here.
package com.applovin.mediation.ads;

import android.content.Context;

import com.applovin.mediation.MaxAdListener;

public class MaxAppOpenAd extends MaxFullscreenAd {
    public MaxAppOpenAd(String adUnitId, Context context) {
        super(adUnitId, false);
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void showAd() {
        show();
    }
}
