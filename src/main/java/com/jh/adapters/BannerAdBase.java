/*
 * Base of the banner adapters: it keeps the container a banner is shown in and the flags for SDKs
 * that refresh banners themselves. An adapter places its view with addAdView. It marks
 * self-refreshed loads with notifyAutoRefreshRequestAdSuccess and setAutoRefreshShow, and
 * notifyShowAd then reports such a show without telling the listener. The show and revenue flags
 * let a subclass wait until both SDK callbacks have arrived before it calls reportJhAdvPrice.
 */
package com.jh.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import config.PlatConfig;
import config.AdzConfig;
import listener.AdStatusCallback;

/**
 * Base of the banner adapters: the container the banner shows in, and the refresh state of SDKs
 * that refresh banners themselves (isOutAdsPlat()).
 */
public abstract class BannerAdBase extends AdapterBase {
    protected ViewGroup rootView;
    /**
     * Bound to the main looper, so work posted here runs on the UI thread, where views may be
     * touched.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean stopBannerAutoRefresh;
    private boolean autoRefreshShow;
    private boolean sdkShowCallback;
    private boolean sdkRevenueCallback;

    public BannerAdBase(ViewGroup viewGroup, Context context, AdzConfig zoneConfig, PlatConfig platConfig,
            AdStatusCallback callback) {
        super(context, zoneConfig, platConfig, callback);
        rootView = viewGroup;
    }

    public void addAdView(View view) {
        addAdView(view, null);
    }

    /**
     * Makes view the only child of rootView, taking it from an earlier parent first. Call on the
     * UI thread.
     */
    public void addAdView(View view, RelativeLayout.LayoutParams lp) {
        // Clearing first keeps view as the only child, even when the same view is added again.
        rootView.removeAllViews();
        // Android refuses to add a view that still has a parent, so the view is detached from its
        // old parent first.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        if (lp == null) {
            rootView.addView(view);
        } else {
            rootView.addView(view, lp);
        }
    }

    /**
     * A banner that the SDK refreshes and shows itself (AdzConfig.outAdsPlat).
     */
    public boolean isOutAdsPlat() {
        return ((AdzConfig) adzConfig).outAdsPlat;
    }

    public void setStopBannerAutoRefresh(boolean stop) {
        stopBannerAutoRefresh = stop;
    }

    public boolean isStopBannerAutoRefresh() {
        return stopBannerAutoRefresh;
    }

    /**
     * Hooks for SDKs that refresh by themselves.
     */
    public void startAutoRefreshShow() {
    }

    public void stopAutoRefreshShow() {
    }

    /**
     * True while the adapter shows a load the SDK refreshed on its own. That impression is
     * reported, but the listener, which asked for no show, is not told.
     */
    public void setAutoRefreshShow(boolean autoRefresh) {
        autoRefreshShow = autoRefresh;
    }

    @Override
    public void notifyShowAd() {
        // The early return skips super.notifyShowAd, so for a self-refreshed show only
        // reportShowAd runs.
        if (autoRefreshShow) {
            reportShowAd(null, 0);
            return;
        }
        super.notifyShowAd();
    }

    /**
     * The kept view loaded again: its next success counts as the answer to a new request.
     */
    public void resetReuseBannerBaseParameter() {
        mState = STATE_REQUEST;
    }

    /**
     * A load the SDK refreshed on its own, which the adapter shows itself.
     */
    public void notifyAutoRefreshRequestAdSuccess() {
        // The state is set first, so it already reads success when reportRequestAdScucess runs.
        mState = STATE_SUCCESS;
        reportRequestAdScucess();
    }

    public void setSdkShowCallback(boolean arrived) {
        sdkShowCallback = arrived;
    }

    public boolean isSdkShowCallback() {
        return sdkShowCallback;
    }

    public void setSdkRevenueCallback(boolean arrived) {
        sdkRevenueCallback = arrived;
    }

    public boolean isSdkRevenueCallback() {
        return sdkRevenueCallback;
    }

    /**
     * Hook for adapters that report revenue once both the show and the revenue callback came.
     */
    public void reportJhAdvPrice() {
    }
}
