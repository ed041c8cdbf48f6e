// Stand-in for the Unity LevelPlay SDK (interstitial ad unit): no ad service here.
package com.unity3d.mediation.interstitial;

import android.app.Activity;

import java.util.function.Consumer;

import adstub.AdStub;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.unity3d.mediation.LevelPlayAdError;
import com.unity3d.mediation.LevelPlayAdInfo;

public class LevelPlayInterstitialAd {
    private final String adUnitId;
    private volatile LevelPlayInterstitialAdListener listener;
    private volatile LevelPlayAdInfo ad;

    public LevelPlayInterstitialAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setListener(LevelPlayInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        if (!AdStub.fills(adUnitId)) {
            send(l -> l.onAdLoadFailed(new LevelPlayAdError(626, "Empty ad unit id")));
            return;
        }
        LevelPlayAdInfo info = new LevelPlayAdInfo(adUnitId, "INTERSTITIAL");
        AdStub.postLoad(() -> {
            ad = info;
            LevelPlayInterstitialAdListener l = listener;
            if (l != null) {
                l.onAdLoaded(info);
            }
        });
    }

    public boolean isAdReady() {
        return ad != null;
    }

    public void showAd(Activity activity) {
        LevelPlayAdInfo info = ad;
        ad = null;
        if (info == null) {
            send(l -> l.onAdDisplayFailed(new LevelPlayAdError(509, "No ad to show"), new LevelPlayAdInfo(adUnitId, "INTERSTITIAL")));
            return;
        }
        // No screen is shown: displayed, a possible click and closed are posted in a row, while
        // LevelPlay closes only when the user dismisses the ad.
        send(l -> l.onAdDisplayed(info));
        IronSource.deliverImpression(new ImpressionData(adUnitId));
        if (AdStub.clicks()) {
            send(l -> l.onAdClicked(info));
        }
        send(l -> l.onAdClosed(info));
    }

    private void send(Consumer<LevelPlayInterstitialAdListener> call) {
        AdStub.post(() -> {
            LevelPlayInterstitialAdListener l = listener;
            if (l != null) {
                call.accept(l);
            }
        });
    }
}
