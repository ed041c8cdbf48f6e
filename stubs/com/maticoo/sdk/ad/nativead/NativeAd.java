// Stand-in for the Maticoo SDK (native ad): no ad service here, so its assets are placeholders.
package com.maticoo.sdk.ad.nativead;

import android.view.View;

import com.maticoo.sdk.ad.nativead.view.MediaView;

import java.util.List;

import adstub.AdStub;

public class NativeAd {
    private final String placementId;
    private NativeAdListener listener;
    private View registered;

    NativeAd(String placementId, NativeAdListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public String getHeadline() {
        return "Maticoo stand-in ad";
    }

    public String getBody() {
        return "Served by the SDK stand-in";
    }

    public String getCallToAction() {
        return "Open";
    }

    /** The media to show: a 1x1 PNG carried inline, so it needs no network. */
    public String getMediaContent() {
        return "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGMwTpsJAAICATNWh+JUAAAAAElFTkSuQmCC";
    }

    /** The impression is counted once the registered container is on screen. */
    public void registerViewForInteraction(View container, MediaView mediaView, List<View> clickableViews) {
        registered = container;
        Runnable impression = () -> {
            if (registered != container || listener == null) {
                return;
            }
            listener.onAdDisplayed(placementId);
            // The click comes from AdStub and clickableViews is ignored here; the Maticoo SDK
            // reports onAdClicked when the user taps those views.
            if (AdStub.clicks()) {
                listener.onAdClicked(placementId);
            }
        };
        AdStub.postWhenAttached(container, impression);
    }

    public void destroy() {
        listener = null;
        registered = null;
    }
}
