// Stand-in for the AppLovin MAX SDK (what its full-screen ads share): no ad service here.
package com.applovin.mediation.ads;

import java.util.UUID;
import java.util.function.Consumer;

import adstub.AdStub;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

abstract class MaxFullscreenAd {
    private final String adUnitId;
    private final boolean rewarded;
    /** Callbacks go to the listener set when they are delivered. */
    volatile MaxAdListener listener;
    private volatile MaxAdRevenueListener revenueListener;
    private volatile MaxAdReviewListener reviewListener;
    private volatile MaxAd ad;

    MaxFullscreenAd(String adUnitId, boolean rewarded) {
        this.adUnitId = adUnitId;
        this.rewarded = rewarded;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        revenueListener = listener;
    }

    public void setAdReviewListener(MaxAdReviewListener listener) {
        reviewListener = listener;
    }

    public void loadAd() {
        if (!AdStub.fills(adUnitId)) {
            send(l -> l.onAdLoadFailed(adUnitId, new MaxError(-1, "Empty ad unit id")));
            return;
        }
        MaxAd loaded = new MaxAd(adUnitId);
        AdStub.postLoad(() -> {
            ad = loaded;
            MaxAdReviewListener review = reviewListener;
            if (review != null) {
                review.onCreativeIdGenerated(UUID.randomUUID().toString(), loaded);
            }
            MaxAdListener l = listener;
            if (l != null) {
                l.onAdLoaded(loaded);
            }
        });
    }

    public boolean isReady() {
        return ad != null;
    }

    void show() {
        MaxAd shown = ad;
        ad = null;
        if (shown == null) {
            send(l -> l.onAdDisplayFailed(new MaxAd(adUnitId), new MaxError(-1, "No ad is ready")));
            return;
        }
        send(l -> l.onAdDisplayed(shown));
        AdStub.post(() -> {
            MaxAdRevenueListener revenue = revenueListener;
            if (revenue != null) {
                revenue.onAdRevenuePaid(shown);
            }
        });
        if (AdStub.clicks()) {
            send(l -> l.onAdClicked(shown));
        }
        if (rewarded) {
            send(l -> ((MaxRewardedAdListener) l).onUserRewarded(shown, new MaxReward()));
        }
        // Hidden follows at once with no screen shown, while MAX sends onAdHidden only when the
        // user closes the ad.
        send(l -> l.onAdHidden(shown));
    }

    private void send(Consumer<MaxAdListener> call) {
        AdStub.post(() -> {
            MaxAdListener l = listener;
            if (l != null) {
                call.accept(l);
            }
        });
    }
}
