// Stand-in for the Unity LevelPlay SDK (banner view): no ad service here.
package com.unity3d.mediation.banner;

import android.content.Context;
import android.widget.FrameLayout;

import java.util.function.Consumer;

import adstub.AdStub;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.unity3d.mediation.LevelPlayAdError;
import com.unity3d.mediation.LevelPlayAdInfo;
import com.unity3d.mediation.LevelPlayAdSize;

/** A loaded banner is displayed (with its impression data) once the view is in a window. */
public class LevelPlayBannerAdView extends FrameLayout {
    private final String adUnitId;
    private volatile LevelPlayBannerAdViewListener listener;
    /** Loaded and not displayed yet; touched on the main thread only. */
    private LevelPlayAdInfo ad;

    public LevelPlayBannerAdView(Context context, String adUnitId) {
        super(context);
        this.adUnitId = adUnitId;
    }

    /** The stand-in serves one banner size. */
    public void setAdSize(LevelPlayAdSize size) {
    }

    public void setBannerListener(LevelPlayBannerAdViewListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        if (!AdStub.fills(adUnitId)) {
            send(l -> l.onAdLoadFailed(new LevelPlayAdError(626, "Empty ad unit id")));
            return;
        }
        LevelPlayAdInfo info = new LevelPlayAdInfo(adUnitId, "BANNER");
        AdStub.postLoad(() -> {
            ad = info;
            LevelPlayBannerAdViewListener l = listener;
            if (l != null) {
                l.onAdLoaded(info);
            }
            if (isAttachedToWindow()) {
                display();
            }
        });
    }

    public void destroy() {
        listener = null;
        AdStub.post(() -> ad = null);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        display();
    }

    private void display() {
        LevelPlayAdInfo shown = ad;
        if (shown == null) {
            return;
        }
        // Clearing the ad means each load is displayed once; LevelPlay banners refresh on their
        // own, but here a new ad needs another loadAd.
        ad = null;
        send(l -> l.onAdDisplayed(shown));
        IronSource.deliverImpression(new ImpressionData(adUnitId));
        if (AdStub.clicks()) {
            send(l -> l.onAdClicked(shown));
        }
    }

    private void send(Consumer<LevelPlayBannerAdViewListener> call) {
        AdStub.post(() -> {
            LevelPlayBannerAdViewListener l = listener;
            if (l != null) {
                call.accept(l);
            }
        });
    }
}
