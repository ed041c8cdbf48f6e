/*
 * Entry points for attaching APS bids to MAX banner, interstitial and rewarded loads. The banner
 * case is passed on to AmazonBannerManager, and the interstitial and rewarded cases return without
 * touching the ad object.
 */
package com.jh.adapters;

import android.content.Context;

import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;

import config.ZoneConfig;

/** Attaches APS bids to MAX loads; like AmazonBannerManager, there is no APS SDK, so none. */
public class AmazonVideoManager {
    private static final AmazonVideoManager instance = new AmazonVideoManager();

    public static AmazonVideoManager getInstance() {
        return instance;
    }

    public void addMaxAmazonBanner(Context ctx, ZoneConfig adzConfig, MaxAdView bannerAdView) {
        // Delegates so that banner handling lives only in AmazonBannerManager.
        AmazonBannerManager.getInstance().addMaxAmazonBanner(ctx, adzConfig, bannerAdView);
    }

    public void addMaxAmazonInterstitial(Context ctx, ZoneConfig adzConfig, MaxInterstitialAd interstitialAd) {
    }

    public void addMaxAmazonVideo(Context ctx, ZoneConfig adzConfig, MaxRewardedAd rewardedAd) {
    }
}
