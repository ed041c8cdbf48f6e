// Stand-in for the BidMachine SDK (interstitial): no ad service here.
package io.bidmachine.interstitial;

import android.content.Context;

import adstub.AdStub;
import io.bidmachine.utils.BMError;

public class InterstitialAd {
    private InterstitialListener listener;
    private volatile boolean ready;

    public InterstitialAd(Context context) {
    }

    public void setListener(InterstitialListener listener) {
        this.listener = listener;
    }

    /** Loads the ad that the request's auction won; a request without a won auction fails. */
    public void load(InterstitialRequest request) {
        AdStub.postLoad(() -> {
            if (listener == null) {
                return;
            }
            if (request.result == null) {
                listener.onAdLoadFailed(this, new BMError(103, "no auction result"));
                return;
            }
            ready = true;
            listener.onAdLoaded(this);
        });
    }

    public boolean canShow() {
        return ready;
    }

    public void show() {
        boolean wasReady = ready;
        ready = false;
        AdStub.post(() -> {
            if (listener == null) {
                return;
            }
            if (!wasReady) {
                listener.onAdShowFailed(this, new BMError(107, "no ad loaded"));
                return;
            }
            // Impression, a possible click and close come at once, always as finished; the SDK
            // closes when the user dismisses the ad.
            listener.onAdImpression(this);
            if (AdStub.clicks()) {
                listener.onAdClicked(this);
            }
            listener.onAdClosed(this, true);
        });
    }

    public void destroy() {
        listener = null;
        ready = false;
    }
}
