// Stand-in for the InMobi SDK (native ad): no ad service here, so its assets are placeholders.
package com.inmobi.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.inmobi.ads.listeners.NativeAdEventListener;

import adstub.AdStub;

public class InMobiNative {
    private final long placementId;
    private NativeAdEventListener listener;
    private boolean loaded;

    public InMobiNative(Context context, long placementId, NativeAdEventListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void load() {
        AdStub.postLoad(() -> {
            if (listener == null) {
                return;
            }
            if (placementId <= 0) {
                listener.onAdLoadFailed(this, new InMobiAdRequestStatus("NO_FILL", "no placement id"));
                return;
            }
            AdMetaInfo info = new AdMetaInfo();
            loaded = true;
            listener.onAdFetchSuccessful(this, info);
            listener.onAdLoadSucceeded(this, info);
        });
    }

    public String getAdTitle() {
        return loaded ? "InMobi stand-in ad" : null;
    }

    public String getAdDescription() {
        return loaded ? "Served by the SDK stand-in" : null;
    }

    public String getAdCtaText() {
        return loaded ? "Open" : null;
    }

    public String getAdIconUrl() {
        // A 1x1 PNG carried inline, so the icon needs no network.
        return loaded ? "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGMwTpsJAAICATNWh+JUAAAAAElFTkSuQmCC" : null;
    }

    /** The ad's main view; its impression is counted once it is on screen. */
    public View getPrimaryViewOfWidth(Context context, View convertView, ViewGroup parent, int width) {
        if (!loaded) {
            return null;
        }
        // A blank view with only a minimum width; the real SDK returns a view that shows the ad's
        // creative.
        View view = new View(context) {
            @Override
            protected void onAttachedToWindow() {
                super.onAttachedToWindow();
                AdStub.post(() -> {
                    if (listener == null) {
                        return;
                    }
                    listener.onAdImpression(InMobiNative.this);
                    if (AdStub.clicks()) {
                        listener.onAdClicked(InMobiNative.this);
                    }
                });
            }
        };
        view.setMinimumWidth(width);
        return view;
    }

    public void reportAdClickAndOpenLandingPage() {
        AdStub.post(() -> {
            if (listener != null) {
                listener.onAdClicked(this);
            }
        });
    }

    /**
     * Empty in this stub, as is resume.
     */
    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        listener = null;
        loaded = false;
    }
}
