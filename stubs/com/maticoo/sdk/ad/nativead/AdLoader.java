// Stand-in for the Maticoo SDK (native ad loader): no ad service here.
package com.maticoo.sdk.ad.nativead;

import android.content.Context;

import com.maticoo.sdk.ad.utils.error.Error;
import com.maticoo.sdk.ad.video.VideoOptions;

import adstub.AdStub;

public class AdLoader {
    private final String placementId;
    private NativeAdOptions options = new NativeAdOptions();

    private AdLoader(String placementId) {
        this.placementId = placementId;
    }

    public void loadAd() {
        NativeAdListener listener = options.listener;
        if (listener == null) {
            return;
        }
        AdStub.postLoad(() -> {
            if (AdStub.fills(placementId)) {
                listener.onAdLoadSuccess(placementId, new NativeAd(placementId, listener));
            } else {
                listener.onAdLoadFailed(placementId, new Error(2001, "empty placement id"));
            }
        });
    }

    public static class Builder {
        private final AdLoader loader;

        public Builder(Context context, String placementId) {
            loader = new AdLoader(placementId);
        }

        public Builder setNativeAdOptions(NativeAdOptions options) {
            loader.options = options;
            return this;
        }

        /**
         * The video options are ignored in this stub; the Maticoo SDK applies them to video ads,
         * for instance starting them muted.
         */
        public Builder setVideoOptions(VideoOptions options) {
            return this;
        }

        public AdLoader build() {
            return loader;
        }
    }
}
