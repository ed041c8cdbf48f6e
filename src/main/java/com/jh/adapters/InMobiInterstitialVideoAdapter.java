/*
 * Adapts an InMobi interstitial placement to the video-ad flow as a two-phase bid. preLoadBid
 * builds the InMobiInterstitial on the UI thread and preloads it, and the fetch callbacks report a
 * bid price. startRequestAd then loads the preloaded ad, and the load callbacks report success or
 * failure. The single mVideoAd field is shared by both phases and by show, readiness and cache
 * clearing, so startRequestAd and startShowAd do nothing until preLoadBid has created it. The
 * listener forwards display, click, reward, close and failure events to the base class notify
 * methods.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.listeners.InterstitialAdEventListener;

import com.jh.utils.LogUtil;

import bidding.BidRequest;
import config.PlatConfig;
import config.VideoConfig;
import listener.AdCallback;

import java.util.Map;

public class InMobiInterstitialVideoAdapter extends AdPlatAdapter {
    public static final int ADPLAT_C2S_ID = 850;
    /**
     * Last price sent by onAdFetchSuccessful, which is the SDK bid divided by 1000.
     */
    double bidPrice;

    /**
     * Replaced by each preLoadBid run and dropped by onFinishClearCache, so every later use
     * null-checks it.
     */
    private InMobiInterstitial mVideoAd = null;

    public InMobiInterstitialVideoAdapter(Context ctx, VideoConfig cfg, PlatConfig platConfig, AdCallback platListener) {
        super(ctx, cfg, platConfig, platListener);
    }

    //log日志
    private void log(String msg) {
        LogUtil.LogDByDebug(adPlatConfig.platId + "------Inmobi C2S Video " + msg);
    }

    @Override
    protected BidRequest preLoadBid() {
        log(" preLoadBid");
        // ctx is cast to Activity, so a context that is not an Activity fails here with a
        // ClassCastException.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return null;
        }

        // adIdVals must hold "appId,placementId"; with fewer than two parts no bid is made and
        // null is returned.
        String[] ids = adPlatConfig.adIdVals.split(",");
        if (ids.length < 2) {
            return null;
        }

        String appId = ids[0];
        // The placement id must be numeric, otherwise Long.parseLong throws NumberFormatException.
        final Long interstitialId = Long.parseLong(ids[1]);

        // If the SDK is not initialized yet, this call only starts init with no callback and
        // returns null, so this round has no bid; only a later call, once isInit is true, gets
        // past this check.
        if (!InMobiSdkManager.getInstance().isInit()) {
            InMobiSdkManager.getInstance().initSDK(ctx, appId, null);
            return null;
        }

        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Each preLoadBid run builds a fresh ad with its own listener, which replaces any
                // earlier instance.
                mVideoAd = new InMobiInterstitial(ctx, interstitialId, new InterstitialAdEventListener() {

                    @Override
                    public void onAdDisplayed(InMobiInterstitial inMobiInterstitial, AdMetaInfo adMetaInfo) {
                        log(" onAdDisplayed ");
                        notifyVideoStarted();
                    }

                    @Override
                    public void onAdDismissed(InMobiInterstitial inMobiInterstitial) {
                        log(" onAdDismissed ");
                        notifyCloseVideoAd();
                    }
                    @Override
                    public void onAdDisplayFailed(InMobiInterstitial inMobiInterstitial) {
                        log(" onAdDisplayFailed ");
                        notifyShowAdError(0, "");
                    }

                    @Override
                    public void onAdClicked(@NonNull InMobiInterstitial ad, Map<Object, Object> map) {
                        log(" onAdClicked ");
                        notifyClickAd();
                    }

                    @Override
                    public void onRewardsUnlocked(@NonNull InMobiInterstitial ad, Map<Object, Object> map) {
                        log(" onRewardsUnlocked ");
                        notifyVideoCompleted();
                        notifyVideoRewarded("");
                    }

                    @Override
                    public void onAdFetchSuccessful(@NonNull InMobiInterstitial inMobiInterstitial, @NonNull AdMetaInfo adMetaInfo) {
                        log(" onAdFetchSuccessful ");
                        // Worked example: a getBid() value of 1500 gives bidPrice 1.5, and that
                        // value is passed to notifyBidPrice.
                        bidPrice = adMetaInfo.getBid() / 1000.0;
                        notifyBidPrice(bidPrice);
                    }

                    @Override
                    public void onAdLoadSucceeded(@NonNull InMobiInterstitial inMobiInterstitial, @NonNull AdMetaInfo adMetaInfo) {
                        log(" onAdLoadSucceeded ");
                        String creativeId = adMetaInfo.getCreativeID();
                        log("creativeId:" + creativeId);
                        setCreativeId(creativeId);
                        notifyRequestAdSuccess();
                    }

                    @Override
                    public void onAdFetchFailed(@NonNull InMobiInterstitial inMobiInterstitial, @NonNull InMobiAdRequestStatus inMobiAdRequestStatus) {
                        log("onAdLoadFailed");
                        // A failed fetch is reported as a zero bid price and not as a request
                        // failure.
                        notifyBidPrice(0);
                    }

                    @Override
                    public void onAdLoadFailed(@NonNull InMobiInterstitial inMobiInterstitial, @NonNull InMobiAdRequestStatus inMobiAdRequestStatus) {
                        log(" onAdLoadFailed ");
                        notifyRequestAdFail("");

                    }
                });
                // preload starts only the fetch phase, and its outcome arrives in
                // onAdFetchSuccessful or onAdFetchFailed.
                mVideoAd.getPreloadManager().preload();
            }
        });

        // Returns an empty BidRequest as soon as the task is posted, because the real price comes
        // later through notifyBidPrice.
        return new BidRequest();
    }

    @Override
    public boolean startRequestAd() {
        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null != mVideoAd) {
                    // Completes the preloaded ad, and the result arrives in onAdLoadSucceeded or
                    // onAdLoadFailed; if preLoadBid never created mVideoAd, nothing happens even
                    // though true is returned.
                    mVideoAd.getPreloadManager().load();
                }
            }
        });

        return true;
    }

    @Override
    protected boolean isPreLoadBid() {
        return true;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Showing is skipped without any notification when the ad is missing or not ready.
                if (mVideoAd!=null && mVideoAd.isReady()){
                    mVideoAd.show();
                }
            }
        });
    }

    @Override
    public boolean isLoaded() {
        return null != mVideoAd && mVideoAd.isReady();
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        if (null != mVideoAd) {
            mVideoAd = null;
        }
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        // Timeout handling is left to the base class finish().
        finish();
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }
}
