// Stand-in for the FiveCorp (LINE) ad SDK (rewarded video): no ad service here.
package com.five_corp.ad;

import android.app.Activity;

import adstub.AdStub;

public class FiveAdVideoReward implements FiveAdInterface {
    private final String slotId;
    private FiveAdLoadListener loadListener;
    private FiveAdVideoRewardEventListener eventListener;
    private volatile boolean loaded;

    public FiveAdVideoReward(Activity activity, String slotId) {
        this.slotId = slotId;
    }

    public void setLoadListener(FiveAdLoadListener listener) {
        loadListener = listener;
    }

    public void setEventListener(FiveAdVideoRewardEventListener listener) {
        eventListener = listener;
    }

    public void loadAdAsync() {
        AdStub.postLoad(() -> {
            loaded = AdStub.fills(slotId);
            if (loadListener == null) {
                return;
            }
            if (loaded) {
                loadListener.onFiveAdLoad(this);
            } else {
                loadListener.onFiveAdLoadError(this, FiveAdErrorCode.NO_AD);
            }
        });
    }

    public void showAd() {
        boolean wasLoaded = loaded;
        loaded = false;
        AdStub.post(() -> {
            FiveAdVideoRewardEventListener l = eventListener;
            if (l == null) {
                return;
            }
            if (!wasLoaded) {
                l.onViewError(this, FiveAdErrorCode.INVALID_STATE);
                return;
            }
            // Every event through onFullScreenClose fires at once, while the FiveCorp SDK closes
            // the video only when the user does.
            l.onFullScreenOpen(this);
            l.onImpression(this);
            l.onPlay(this);
            if (AdStub.clicks()) {
                l.onClick(this);
            }
            l.onViewThrough(this);
            l.onReward(this);
            l.onFullScreenClose(this);
        });
    }
}
