/*
 * Requests and shows a rewarded video through the FiveAdVideoReward SDK and forwards its events to
 * the adapter's notify methods. startRequestAd reads an app id and a slot id, initialises the SDK
 * with the app id and then calls loadVideo. loadVideo builds the ad and starts an async load. The
 * event listener is attached only after a successful load, so play, reward and close events are
 * handled only for a loaded ad. isLoaded gates showing, and onFinishClearCache detaches the
 * listener and drops the ad.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import listener.AdCallback;
import config.PlatConfig;
import config.VideoConfig;

import com.five_corp.ad.FiveAdErrorCode;
import com.five_corp.ad.FiveAdInterface;
import com.five_corp.ad.FiveAdLoadListener;
import com.five_corp.ad.FiveAdVideoReward;
import com.five_corp.ad.FiveAdVideoRewardEventListener;
import com.jh.utils.LogUtil;

public class FiveCorpRewardAdapter extends AdPlatAdapter {
    public static final int ADPLAT_ID = 141;

    private static final String TAG = "------Line Video ";
    /**
     * Set by the load callbacks; isLoaded also needs rewardAd to be non-null.
     */
    private boolean mSuccessLoaded;
    private String mPid;
    private FiveAdVideoReward rewardAd;

    public FiveCorpRewardAdapter(Context context, VideoConfig cfg, PlatConfig platConfig, AdCallback acb) {
        super(context, cfg, platConfig, acb);
    }

    private void log(String msg) {
        LogUtil.LogDByDebug(adPlatConfig.platId+TAG + msg);
    }

    private FiveAdVideoRewardEventListener fiveAdRewardEventListener = new FiveAdVideoRewardEventListener() {

        @Override
        public void onImpression(FiveAdVideoReward reward) {
            FiveAdVideoRewardEventListener.super.onImpression(reward);
            log("onImpression");
            notifyVideoStarted();
        }

        public void onClick(FiveAdVideoReward reward) {
            FiveAdVideoRewardEventListener.super.onClick(reward);
            log("onClick");
            notifyClickAd();
        }

        // A reward reports completion first and then the reward, with an empty string as its
        // argument.
        public void onReward(FiveAdVideoReward reward) {
            log("onReward");
            notifyVideoCompleted();
            notifyVideoRewarded("");
        }

        @Override
        public void onPlay(FiveAdVideoReward reward) {
            FiveAdVideoRewardEventListener.super.onPlay(reward);
            log("onPlay");

        }

        @Override
        public void onFullScreenClose(FiveAdVideoReward reward) {
            FiveAdVideoRewardEventListener.super.onFullScreenClose(reward);
            log("onFullScreenClose");
            notifyCloseVideoAd();
        }

        @Override
        public void onFullScreenOpen(FiveAdVideoReward reward) {
            FiveAdVideoRewardEventListener.super.onFullScreenOpen(reward);
        }

        @Override
        public void onViewThrough(FiveAdVideoReward reward) {
            FiveAdVideoRewardEventListener.super.onViewThrough(reward);
        }

        @Override
        public void onPause(FiveAdVideoReward reward) {
            FiveAdVideoRewardEventListener.super.onPause(reward);
            log("onPause");
        }

        // A view error reports the show error and then a close, so callers waiting for a close
        // still get one.
        @Override
        public void onViewError(FiveAdVideoReward reward, FiveAdErrorCode fiveAdErrorCode) {
            log("onViewError");
            notifyShowAdError(fiveAdErrorCode.value, "展示错误");
            notifyCloseVideoAd();
        }
    };

    @Override
    public boolean isLoaded() {
        return rewardAd != null && mSuccessLoaded;
    }

    /**
     * Detaches the event listener before dropping the ad, so later SDK events on the old object no
     * longer reach this adapter.
     */
    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        mSuccessLoaded = false;
        if (rewardAd != null) {
            rewardAd.setEventListener(null);
        }
        rewardAd = null;
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }

    /**
     * Needs a live Activity and at least two comma-separated values, app id first and slot id
     * second; if either is empty, no request is made and false is returned. A true result only
     * means init was started.
     */
    @Override
    public boolean startRequestAd() {
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            log(" 广告开始");
            String[] adIdVals = adPlatConfig.adIdVals.split(",");
            if (adIdVals.length < 2) { // 参数长度不对，直接不请求广告
                log("参数配置错误");
                return false;
            }

            String appId = adIdVals[0];
            mPid = adIdVals[1];
            log("appid : " + appId);
            log(" pid : " + mPid);
            if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(mPid)) {
                log("参数配置错误");
                return false;
            }
            // Reset only after the config is valid, before init, so a previous success cannot make
            // the new request look loaded.
            mSuccessLoaded = false;
            FiveCorpSdkManager.getInstance().initSDK(ctx, appId, new SdkInitManagerBase.AdInitCallback() {
                @Override
                public void onInitSucceed(Object o) {
                    loadVideo();
                }

                @Override
                public void onInitFail(Object o) {
                    notifyRequestAdFail("init fail");
                }
            });

            return true;
        }
        return false;
    }

    private void loadVideo() {
        log("loadVideo");
        // The ad is rebuilt for each load, so any earlier instance and its listener are replaced.
        rewardAd = new FiveAdVideoReward((Activity) ctx, mPid);
        rewardAd.setLoadListener(new FiveAdLoadListener() {
            @Override
            public void onFiveAdLoad(@NonNull FiveAdInterface fiveAd) {
                // Load results arriving after the request timed out, or after the Activity is
                // gone, are ignored and never notified.
                if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                    return;
                }
                mSuccessLoaded = true;
                log("onFiveAdLoad");
                // Attached before success is notified, so the event listener is in place before
                // any show can run.
                rewardAd.setEventListener(fiveAdRewardEventListener);
                notifyRequestAdSuccess();
            }

            @Override
            public void onFiveAdLoadError(@NonNull FiveAdInterface fiveAd, @NonNull FiveAdErrorCode errorCode) {
                if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                    return;
                }
                mSuccessLoaded = false;
                log("onFiveAdLoadError: " + errorCode);
                notifyRequestAdFail(errorCode.toString());
            }
        });
        rewardAd.loadAdAsync();
    }


    /**
     * Re-checks isLoaded on the UI thread, so a show after clearing or a failed load does nothing.
     */
    @Override
    public void startShowAd() {
        log(" startShowAd");
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isLoaded()) {
                        rewardAd.showAd();
                    }
                }
            });
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }
}
