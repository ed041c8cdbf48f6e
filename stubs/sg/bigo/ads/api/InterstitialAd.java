// Stand-in for the Bigo Ads SDK (interstitial): no ad service here.
package sg.bigo.ads.api;

import android.app.Activity;

import java.util.UUID;

import adstub.AdStub;

public class InterstitialAd {
    private final AdBid bid = new AdBid();
    private final String creativeId = UUID.randomUUID().toString();
    private AdInteractionListener listener;
    private volatile boolean expired;

    InterstitialAd() {
    }

    /** A loaded ad expires once shown or destroyed. */
    public boolean isExpired() {
        return expired;
    }

    public AdBid getBid() {
        return bid;
    }

    public String getCreativeId() {
        return creativeId;
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public void show(Activity activity) {
        boolean wasExpired = expired;
        expired = true;
        AdStub.post(() -> {
            if (listener == null) {
                return;
            }
            if (wasExpired) {
                listener.onAdError(new AdError(1002, "ad expired"));
                return;
            }
            // Open, impression, a possible click and close come at once with nothing shown; the
            // SDK closes when the user dismisses the ad.
            listener.onAdOpened();
            listener.onAdImpression();
            if (AdStub.clicks()) {
                listener.onAdClicked();
            }
            listener.onAdClosed();
        });
    }

    public void destroy() {
        expired = true;
        listener = null;
    }
}
