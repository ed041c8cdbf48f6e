/*
 * Requests and plays a Vungle interstitial whose ad markup comes from a server-side bid.
 * preLoadBid reads the app and placement ids, starts SDK init if needed, and builds a BidRequest
 * carrying the Vungle bidding token. onBidResult stores the markup and reports the price.
 * startRequestAd then creates an InterstitialAd for the stored placement and loads that markup,
 * with the listener turning SDK events into base-class notifications. receiveBidResult passes the
 * auction outcome with the bid's win and loss URLs to notifyDisplayWinner.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.common.common.ActivityHolder;
import com.common.common.utils.PriceFormatUtils;
import com.vungle.ads.AdConfig;
import com.vungle.ads.BaseAd;
import com.vungle.ads.InterstitialAd;
import com.vungle.ads.InterstitialAdListener;
import com.vungle.ads.VungleAds;
import com.vungle.ads.VungleError;
import com.jh.utils.LogUtil;

import java.util.Map;

import bidding.BidRequest;
import bidding.BidResult;
import config.PlatConfig;
import config.ZoneConfig;
import listener.CoreListener;

public class VungleS2SInterstitialAdapter extends BaseInterAdapter {
    public static final int ADPLAT_S2S_ID = 790;
    private static final String TAG = "------Vungle S2S HotSplashAdapter ";
    /**
     * resultBidder stays null until onBidResult, and receiveBidResult skips the winner notice
     * while it is null.
     */
    private BidResult resultBidder;
    /**
     * preLoadBid sets placementId, so startRequestAd must come after it.
     */
    private String placementId = null;

    /**
     * onBidResult sets adMarkup, and startRequestAd passes it to load.
     */
    private String adMarkup;


    private InterstitialAd mInterstitialAd;

    public VungleS2SInterstitialAdapter(ViewGroup viewGroup, Context context, ZoneConfig zoneConfig, PlatConfig platConfig, CoreListener adEventCallback) {
        super(viewGroup, context, zoneConfig, platConfig, adEventCallback);
    }

    @Override
    public void onBidResult(BidResult bidResult) {
        log(" onBidResult");
        this.resultBidder = bidResult;
        adMarkup =bidResult.getPayLoad();
        notifyBidPrice(bidResult.getPrice());
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始"+ "  placementId:" + placementId);


        // Each request creates a new ad object and replaces the earlier reference.
        InterstitialAd interstitialAd = new InterstitialAd(ctx,placementId,new AdConfig());
        mInterstitialAd = interstitialAd;
        interstitialAd.setAdListener(mInterstitialAdListener);
        interstitialAd.load(adMarkup);
        return true;
    }

    @Override
    public boolean isLoaded() {
        // The ad is ready only when it exists and the SDK says it can play.
        return mInterstitialAd != null && mInterstitialAd.canPlayAd();
    }

    @Override
    public void startShowAd() {
        log(" startShowAd");
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Readiness is checked again on the UI thread. If it fails, nothing plays and
                    // no error is raised here.
                    if (isLoaded()) {
                        mInterstitialAd.play(ctx);
                    }
                }
            });
        }
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
    }

    @Override
    protected BidRequest preLoadBid() {
        log(" preLoadBid:"+adPlatConfig.adIdVals);
        // The config is expected as "appId,placementId", and fewer than two entries mean no bid.
        String[] ids = adPlatConfig.adIdVals.split(",");
        if (ids.length < 2) {
            return null;
        }
        String appId = ids[0];
        placementId = ids[1];
        // When the SDK is not initialized, init is started and this round gives no bid.
        if (!VungleInitManager.getInstance().isInit()) {
            VungleInitManager.getInstance().initSDK(ctx, appId, null);
            log(" vungle s2s not init");

            return null;
        }
        // The token is taken with the application context from ActivityHolder, not with ctx.
        String token = VungleAds.getBiddingToken(ActivityHolder.getContext().getApplicationContext());

        return new BidRequest()
                .setAppId(appId)
                .setPlacementId(placementId)
                .setPlatId(PriceFormatUtils.formatPrice(7))
                .setAdzTag(PriceFormatUtils.formatPrice(adPlatConfig.platId))
                .setInstl(1)
                .setToken(token)
                .setzKey(adzConfig.adzCode)
                .setAdzType(this.adzConfig.adzType)
                ;
    }
    private InterstitialAdListener mInterstitialAdListener = new InterstitialAdListener() {

        @Override
        public void onAdClicked(@NonNull BaseAd ad) {
            log("onAdClicked ");
            notifyClickAd();
        }

        @Override
        public void onAdEnd(@NonNull BaseAd ad) {
            log("onAdEnd ");
            notifyCloseAd();
        }

        @Override
        public void onAdFailedToLoad(@NonNull BaseAd ad, @NonNull VungleError e) {
            log("onAdFailedToLoad " + e.getErrorMessage());
            notifyRequestAdFail(e.getErrorMessage());
        }

        @Override
        public void onAdFailedToPlay(@NonNull BaseAd ad, @NonNull VungleError e) {
            log("onAdFailedToPlay:" + e.getErrorMessage());
            notifyShowAdError(e.getCode(), e.getErrorMessage());
            // A failed play is reported both as a show error and as a close.
            notifyCloseAd();
        }

        @Override
        public void onAdImpression(@NonNull BaseAd ad) {
            log("onAdImpression ");
            notifyShowAd();
        }

        @Override
        public void onAdLoaded(@NonNull BaseAd ad) {
            log("onAdLoaded");
            // If the ad is null, the creative id falls back to an empty string.
            setCreativeId(ad != null ? ad.getCreativeId() : "");
            notifyRequestAdSuccess();
        }

        // The impression is counted in onAdImpression, so the start and leave-application events
        // are ignored.
        @Override
        public void onAdStart(@NonNull BaseAd ad) {

        }

        @Override
        public void onAdLeftApplication(@NonNull BaseAd ad) {

        }
    };
    @Override
    public void receiveBidResult(boolean isWin, double price, String reason, Map<String, Object> extra) {
        // The base class handles the result first. The win and loss URLs are then sent only when a
        // bid result was received.
        super.receiveBidResult(isWin, price, reason, extra);

        if(resultBidder == null){
            return;
        }

        notifyDisplayWinner(isWin, resultBidder.getNurl(), resultBidder.getLurl(), price, reason);
    }

    private void log(String msg) {
        LogUtil.LogDByDebug(adPlatConfig.platId + TAG + msg);
    }
}
