// Stand-in for the Vungle/Liftoff SDK (native ad): no ad service here, so its assets are placeholders.
package com.vungle.ads;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.vungle.ads.internal.ui.view.MediaView;

import java.util.List;

import adstub.AdStub;

public class NativeAd extends BaseAd {
    private View registered;

    public NativeAd(Context context, String placementId) {
        super(placementId);
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public String getAdTitle() {
        // Fixed text here; the SDK returns the creative's title.
        return loaded ? "Vungle stand-in ad" : null;
    }

    public String getAdBodyText() {
        return loaded ? "Served by the SDK stand-in" : null;
    }

    public String getAdCallToActionText() {
        return loaded ? "Open" : null;
    }

    /** The impression is counted once the registered layout is on screen. */
    public void registerViewForInteraction(FrameLayout rootView, MediaView mediaView, ImageView iconView, List<View> clickableViews) {
        // The media, icon and clickable views go unused here; the SDK fills and wires them.
        registered = rootView;
        Runnable impression = () -> {
            if (registered != rootView || listener == null) {
                return;
            }
            listener.onAdImpression(this);
            if (AdStub.clicks()) {
                listener.onAdClicked(this);
            }
        };
        AdStub.postWhenAttached(rootView, impression);
    }

    public void unregisterView() {
        registered = null;
    }
}
