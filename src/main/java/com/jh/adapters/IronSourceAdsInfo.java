/*
 * Parks one IronSource rewarded load. The constructor starts a 50-second deadline on the main
 * looper and installs a manual rewarded listener with the SDK. A ready callback cancels the
 * deadline and records the AdInfo, so the entry stays in IronSourceAdsCache for a later request. A
 * load failure or the deadline removes the entry by key. Only the load callbacks act here; show
 * callbacks do nothing while this listener is installed.
 */
package com.jh.adapters;

import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoManualListener;

/**
 * An IronSource rewarded load parked after a bid timeout, like MaxTimeOutAds: it takes over the
 * SDK's rewarded listener and keeps the load's result. A failure, or no result within 50 seconds,
 * removes it from IronSourceAdsCache.
 */
public class IronSourceAdsInfo {
    /**
     * In milliseconds: 50 * 1000 = 50000, which is 50 seconds.
     */
    private static final int DEADLINE_TIMEOUT = 50 * 1000;

    private final String key;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * volatile so that a write from an SDK callback is seen by a reader on any thread.
     */
    private volatile boolean isLoadAds = false;
    private volatile AdInfo videoAdInfo;
    /**
     * Set when the object is created; callers may replace it through setStartRotaRequestTime.
     */
    private double startRotaRequestTime = System.currentTimeMillis();

    private final Runnable deadline = new Runnable() {
        @Override
        public void run() {
            IronSourceAdsCache.removeIronSourceAds(key);
        }
    };

    /** adType: the ad format of the parked load (4, rewarded video, is the only one). */
    public IronSourceAdsInfo(String key, int adType) {
        this.key = key;
        handler.postDelayed(deadline, DEADLINE_TIMEOUT);
        // The SDK keeps one manual rewarded listener, so setting this one replaces any listener
        // set earlier.
        IronSource.setLevelPlayRewardedVideoManualListener(new LevelPlayRewardedVideoManualListener() {
            @Override
            public void onAdReady(AdInfo info) {
                // Cancelling first keeps the deadline from dropping a load that has become ready.
                handler.removeCallbacks(deadline);
                videoAdInfo = info;
                isLoadAds = true;
            }

            @Override
            public void onAdLoadFailed(IronSourceError error) {
                handler.removeCallbacks(deadline);
                IronSourceAdsCache.removeIronSourceAds(IronSourceAdsInfo.this.key);
            }

            @Override
            public void onAdOpened(AdInfo info) {
            }

            @Override
            public void onAdShowFailed(IronSourceError error, AdInfo info) {
            }

            @Override
            public void onAdClicked(Placement placement, AdInfo info) {
            }

            @Override
            public void onAdRewarded(Placement placement, AdInfo info) {
            }

            @Override
            public void onAdClosed(AdInfo info) {
            }
        });
    }

    public boolean isLoadAds() {
        return isLoadAds;
    }

    public AdInfo getVideoAdInfo() {
        return videoAdInfo;
    }

    public double getStartRotaRequestTime() {
        return startRotaRequestTime;
    }

    public void setStartRotaRequestTime(double startRotaRequestTime) {
        this.startRotaRequestTime = startRotaRequestTime;
    }
}
