// Stand-in for the InMobi SDK (interstitial): no ad service here.
package com.inmobi.ads;

import android.content.Context;

import com.inmobi.ads.listeners.InterstitialAdEventListener;

import java.util.HashMap;

import adstub.AdStub;

public class InMobiInterstitial {
    private final long placementId;
    private final InterstitialAdEventListener listener;
    private AdMetaInfo info;
    private volatile boolean ready;

    public InMobiInterstitial(Context context, long placementId, InterstitialAdEventListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public PreloadManager getPreloadManager() {
        InMobiInterstitial ad = this;
        return new PreloadManager() {
            @Override
            public void preload() {
                AdStub.post(() -> {
                    if (placementId <= 0) {
                        listener.onAdFetchFailed(ad, new InMobiAdRequestStatus("NO_FILL", "no placement id"));
                        return;
                    }
                    info = new AdMetaInfo();
                    listener.onAdFetchSuccessful(ad, info);
                });
            }

            @Override
            public void load() {
                AdStub.postLoad(() -> {
                    if (info == null) {
                        listener.onAdLoadFailed(ad, new InMobiAdRequestStatus("NO_FILL", "no ad fetched"));
                        return;
                    }
                    ready = true;
                    listener.onAdLoadSucceeded(ad, info);
                });
            }
        };
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        boolean wasReady = ready;
        ready = false;
        AdStub.post(() -> {
            if (!wasReady) {
                listener.onAdDisplayFailed(this);
                return;
            }
            listener.onAdDisplayed(this, info);
            if (AdStub.clicks()) {
                listener.onAdClicked(this, new HashMap<>());
            }
            // Sent on every show in this stub, with an empty map; the real SDK unlocks rewards
            // only for rewarded placements.
            listener.onRewardsUnlocked(this, new HashMap<>());
            listener.onAdDismissed(this);
        });
    }
}
