// Stand-in for the Vungle/Liftoff SDK (what its ad formats share: loading): no ad service here.
package com.vungle.ads;

import java.util.UUID;

import adstub.AdStub;

public abstract class BaseAd {
    private final String placementId;
    BaseAdListener listener;
    volatile boolean loaded;
    private String creativeId;

    BaseAd(String placementId) {
        this.placementId = placementId;
    }

    public String getCreativeId() {
        return creativeId;
    }

    /**
     * adMarkup is ignored here; the SDK loads the bid response it carries.
     */
    public void load(String adMarkup) {
        AdStub.postLoad(() -> {
            if (!AdStub.fills(placementId)) {
                if (listener != null) {
                    listener.onAdFailedToLoad(this, new VungleError(2, "empty placement id"));
                }
                return;
            }
            creativeId = UUID.randomUUID().toString();
            loaded = true;
            if (listener != null) {
                listener.onAdLoaded(this);
            }
        });
    }
}
