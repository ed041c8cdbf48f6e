/*
 * Holds the entry point for attaching APS bids to a MAX banner view. As the class comment says, no
 * zone has an APS slot, so the call leaves the banner view as it was.
 */
package com.jh.adapters;

import android.content.Context;

import com.applovin.mediation.ads.MaxAdView;

import config.ZoneConfig;

/**
 * Attaches Amazon Publisher Services (APS) bids to MAX loads. The APS SDK is not part of this
 * app, so no zone has an APS slot and there is never a bid to attach.
 */
public class AmazonBannerManager {
    private static final AmazonBannerManager instance = new AmazonBannerManager();

    public static AmazonBannerManager getInstance() {
        return instance;
    }

    public void addMaxAmazonBanner(Context ctx, ZoneConfig adzConfig, MaxAdView bannerAdView) {
    }
}
