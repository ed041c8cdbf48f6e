package com.jh.adapters;

import android.content.Context;
import android.view.ViewGroup;

import config.PlatConfig;
import config.ZoneConfig;
import listener.AdapterListener;

/**
 * Base of the splash adapters. A waterfall splash shows itself from its load callback, so the
 * load success is delivered at once, before that show.
 */
public abstract class SplashAdBase extends AdapterBase {

    public SplashAdBase(ViewGroup viewGroup, Context context, ZoneConfig zoneConfig, PlatConfig platConfig,
            AdapterListener callback) {
        super(context, zoneConfig, platConfig, callback);
    }

    @Override
    public void notifyRequestAdSuccess() {
        acceptLoadSuccess();
    }

    /**
     * A bidding load's success with its price; the caller picks the splash to show.
     */
    public void notifyPriceSuccess(double ecpm) {
        notifyBidPrice(ecpm);
    }

    /**
     * The splash request report that follows reportRequestAd() for the SDK's own fill.
     */
    public void reportRequest() {
        report("splash_request", DATA);
    }
}
