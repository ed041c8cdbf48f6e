// Stand-in for the AppLovin MAX SDK (banner view): no ad service here.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.widget.FrameLayout;

import java.util.UUID;
import java.util.function.Consumer;

import adstub.AdStub;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;

/** A loaded banner is displayed (and paid) once the view is in a window; while auto refresh is on, it reloads 30 s later. */
public class MaxAdView extends FrameLayout {
    private static final long REFRESH_MS = 30000;
    private final String adUnitId;
    private final Runnable refresh = this::loadAd;
    private volatile MaxAdViewAdListener listener;
    private volatile MaxAdRevenueListener revenueListener;
    private volatile MaxAdReviewListener reviewListener;
    private volatile boolean autoRefresh = true;
    /** Loaded and not displayed yet; touched on the main thread only. */
    private MaxAd ad;

    public MaxAdView(String adUnitId, Activity activity) {
        super(activity);
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        revenueListener = listener;
    }

    public void setAdReviewListener(MaxAdReviewListener listener) {
        reviewListener = listener;
    }

    /** The stand-in serves the same banner whatever the extras. */
    public void setExtraParameter(String key, String value) {
    }

    public void loadAd() {
        if (!AdStub.fills(adUnitId)) {
            send(l -> l.onAdLoadFailed(adUnitId, new MaxError(-1, "Empty ad unit id")));
            return;
        }
        MaxAd loaded = new MaxAd(adUnitId);
        AdStub.postLoad(() -> {
            ad = loaded;
            MaxAdReviewListener review = reviewListener;
            if (review != null) {
                review.onCreativeIdGenerated(UUID.randomUUID().toString(), loaded);
            }
            MaxAdViewAdListener l = listener;
            if (l != null) {
                l.onAdLoaded(loaded);
            }
            if (isAttachedToWindow()) {
                display();
            }
        });
    }

    public void startAutoRefresh() {
        autoRefresh = true;
        removeCallbacks(refresh);
        postDelayed(refresh, REFRESH_MS);
    }

    public void stopAutoRefresh() {
        autoRefresh = false;
        removeCallbacks(refresh);
    }

    public void destroy() {
        stopAutoRefresh();
        listener = null;
        AdStub.post(() -> ad = null);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        display();
    }

    private void display() {
        MaxAd shown = ad;
        if (shown == null) {
            return;
        }
        ad = null;
        send(l -> l.onAdDisplayed(shown));
        AdStub.post(() -> {
            MaxAdRevenueListener revenue = revenueListener;
            if (revenue != null) {
                revenue.onAdRevenuePaid(shown);
            }
        });
        if (AdStub.clicks()) {
            send(l -> l.onAdClicked(shown));
        }
        if (autoRefresh) {
            postDelayed(refresh, REFRESH_MS);
        }
    }

    private void send(Consumer<MaxAdViewAdListener> call) {
        AdStub.post(() -> {
            MaxAdViewAdListener l = listener;
            if (l != null) {
                call.accept(l);
            }
        });
    }
}
