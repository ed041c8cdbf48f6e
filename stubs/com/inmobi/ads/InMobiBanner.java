// Stand-in for the InMobi SDK (banner view): no ad service here; its impression comes once it is on screen.
package com.inmobi.ads;

import android.content.Context;
import android.widget.FrameLayout;

import com.inmobi.ads.listeners.BannerAdEventListener;

import java.util.HashMap;

import adstub.AdStub;

public class InMobiBanner extends FrameLayout {
    public enum AnimationType {
        ANIMATION_OFF
    }

    private final long placementId;
    private BannerAdEventListener listener;
    private AdMetaInfo info;
    private boolean loaded;
    private boolean impressed;

    public InMobiBanner(Context context, long placementId) {
        super(context);
        this.placementId = placementId;
    }

    /**
     * Empty here, so this banner never refreshes, while the real one refreshes on its own when
     * this is enabled.
     */
    public void setEnableAutoRefresh(boolean enabled) {
    }

    public void setAnimationType(AnimationType type) {
    }

    public void setListener(BannerAdEventListener listener) {
        this.listener = listener;
    }

    public PreloadManager getPreloadManager() {
        return new PreloadManager() {
            @Override
            public void preload() {
                AdStub.post(() -> {
                    if (listener == null) {
                        return;
                    }
                    if (placementId <= 0) {
                        listener.onAdFetchFailed(InMobiBanner.this, new InMobiAdRequestStatus("NO_FILL", "no placement id"));
                        return;
                    }
                    info = new AdMetaInfo();
                    listener.onAdFetchSuccessful(InMobiBanner.this, info);
                });
            }

            @Override
            public void load() {
                AdStub.postLoad(() -> {
                    if (listener == null) {
                        return;
                    }
                    if (info == null) {
                        listener.onAdLoadFailed(InMobiBanner.this, new InMobiAdRequestStatus("NO_FILL", "no ad fetched"));
                        return;
                    }
                    loaded = true;
                    impressed = false;
                    listener.onAdLoadSucceeded(InMobiBanner.this, info);
                });
            }
        };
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

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loaded && !impressed) {
            impressed = true;
            AdStub.post(() -> {
                if (listener != null) {
                    listener.onAdImpression(this);
                }
                if (listener != null && AdStub.clicks()) {
                    listener.onAdClicked(this, new HashMap<>());
                }
            });
        }
    }
}
