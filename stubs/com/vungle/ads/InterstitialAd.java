// Stand-in for the Vungle/Liftoff SDK (interstitial): no ad service here.
package com.vungle.ads;

import android.content.Context;

import adstub.AdStub;

public class InterstitialAd extends BaseAd {
    public InterstitialAd(Context context, String placementId, AdConfig adConfig) {
        super(placementId);
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public boolean canPlayAd() {
        return loaded;
    }

    public void play(Context context) {
        boolean wasLoaded = loaded;
        loaded = false;
        AdStub.post(() -> {
            BaseAdListener l = listener;
            if (l == null) {
                return;
            }
            if (!wasLoaded) {
                l.onAdFailedToPlay(this, new VungleError(3, "no ad loaded"));
                return;
            }
            // These callbacks fire at once with nothing shown; the SDK sends onAdEnd when the ad
            // closes.
            l.onAdStart(this);
            l.onAdImpression(this);
            if (AdStub.clicks()) {
                l.onAdClicked(this);
            }
            l.onAdEnd(this);
        });
    }
}
