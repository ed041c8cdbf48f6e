// Stand-in for the Meta Audience Network SDK (banner view): no ad service here; its impression comes once it is on screen.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

import adstub.AdStub;

public class AdView extends FrameLayout implements Ad {
    private final String placementId;
    private AdListener listener;
    private boolean loaded;
    private boolean impressed;

    public AdView(Context context, String placementId, String bidPayload) {
        super(context);
        this.placementId = placementId;
    }

    public AdViewLoadConfigBuilder buildLoadAdConfig() {
        return new AdViewLoadConfigBuilder();
    }

    public void loadAd(AdViewLoadConfig config) {
        listener = config.listener;
        AdStub.postLoad(() -> {
            if (listener == null) {
                return;
            }
            if (!AdStub.fills(placementId)) {
                listener.onError(this, new AdError("empty placement id"));
                return;
            }
            loaded = true;
            impressed = false;
            listener.onAdLoaded(this);
        });
    }

    public void destroy() {
        listener = null;
        loaded = false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loaded && !impressed) {
            impressed = true;
            AdStub.post(() -> {
                if (listener != null) {
                    listener.onLoggingImpression(this);
                }
                if (listener != null && AdStub.clicks()) {
                    listener.onAdClicked(this);
                }
            });
        }
    }

    public static class AdViewLoadConfig {
        private AdListener listener;
    }

    public static class AdViewLoadConfigBuilder {
        private final AdViewLoadConfig config = new AdViewLoadConfig();

        public AdViewLoadConfigBuilder withAdListener(AdListener listener) {
            config.listener = listener;
            return this;
        }

        public AdViewLoadConfigBuilder withBid(String bid) {
            // The bid is dropped, while Audience Network loads the ad its bid payload names.
            return this;
        }

        public AdViewLoadConfig build() {
            return config;
        }
    }
}
