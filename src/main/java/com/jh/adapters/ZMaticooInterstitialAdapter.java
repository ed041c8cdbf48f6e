/*
 * Adapts the Maticoo interstitial SDK, which tracks ads by unit id through static InterstitialAd
 * calls, to the BaseInterstitialAdapter contract. startRequestAd reads the app id and unit id from
 * config and starts SDK init. On success, loadInter registers mInterstitialAdListener and loads;
 * the listener forwards SDK results to the base notify calls. isLoaded, startShowAd and
 * onFinishClearCache all act on mPid, which a request sets.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;

import com.jh.utils.LogUtil;
import com.maticoo.sdk.ad.interstitial.InterstitialAd;
import com.maticoo.sdk.ad.interstitial.InterstitialAdListener;
import com.maticoo.sdk.ad.utils.error.Error;

import config.PlatConfig;
import config.InterstitialConfig;
import listener.AdCallbackListener;

public class ZMaticooInterstitialAdapter extends BaseInterstitialAdapter {

    public final static int ADPLAT_ID = 258;
    private static final String TAG = "------ZMaticoo Interstitial ";
    private String mPid;
    /**
     * Set after the first display failure and reset by each load, so a display failure is reported
     * at most once per load.
     */
    private boolean isReportShowError = false;

    public ZMaticooInterstitialAdapter(Context context, InterstitialConfig zoneConfig, PlatConfig platConfig, AdCallbackListener adCallbackListener) {
        super(context, zoneConfig, platConfig, adCallbackListener);
    }

    @Override
    public boolean isLoaded() {
        return InterstitialAd.isReady(mPid);
    }

    @Override
    public boolean startRequestAd() {
        if (null == ctx || ((Activity)ctx).isFinishing()) {
            return false;
        }
        log("startRequestAd ");
        // The expected config is "appId,unitId": "123,456" gives appId "123" and mPid "456". Fewer
        // than two parts returns false, and any extra parts are ignored.
        String[] adIdParts = adPlatConfig.adIdVals.split(",");
        if (adIdParts.length < 2) {
            log("参数配置错误 ");
            return false;
        }
        final String appId = adIdParts[0];
        mPid = adIdParts[1];
        MaticooInitManager.getInstance().initSDK(ctx, appId, new SdkInitManagerBase.AdInitCallback() {
            @Override
            public void onInitSucceed(Object o) {
                loadInter();
            }

            @Override
            public void onInitFail(Object o) {
                notifyRequestAdFail("init fail");
            }
        });
        // True only means init was started; the load result arrives later through the listener.
        return true;
    }

    @Override
    public void startShowAd() {
        log("startShowAd");
        if (null == ctx || ((Activity)ctx).isFinishing()) {
            return;
        }
        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Readiness is checked again on the UI thread, because the ad may have changed
                // state since startShowAd was called.
                if (isLoaded()) {
                    InterstitialAd.showAd(mPid);
                }
            }
        });
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        // Frees the SDK's ad held for the current unit id.
        InterstitialAd.destroy(mPid);
        mInterstitialAdListener = null;
    }

    private void loadInter(){
        // The listener is registered before loadAd so that the load callbacks reach this adapter.
        InterstitialAd.setAdListener(mPid,mInterstitialAdListener);
        InterstitialAd.loadAd(mPid);
        isReportShowError = false;
    }

    private InterstitialAdListener mInterstitialAdListener = new InterstitialAdListener(){
        @Override
        public void onAdLoadSuccess(String adUnitId) {
            log("onAdLoadSuccess ");
            notifyRequestAdSuccess();
        }

        @Override
        public void onAdLoadFailed(String adUnitId, Error error) {
            String msg = "";
            // A null error leaves the message empty instead of failing on getCode.
            if (error != null) {
                msg = "errcode: " + error.getCode() + " errMsg: " + error.getMessage();
            }
            log("onAdLoadFailed " + msg);
            notifyRequestAdFail(msg);
        }

        @Override
        public void onAdDisplayed(String adUnitId) {
            log("onAdDisplayed ");
            notifyShowAd();
        }

        @Override
        public void onAdDisplayFailed(String adUnitId, Error error) {
            String msg = "";
            if (error != null) {
                msg = "errcode: " + error.getCode() + " errMsg: " + error.getMessage();
            }
            log("onAdDisplayFailed " + msg);
            // Report a display failure only once per load
            if (isReportShowError){
                return;
            }

            isReportShowError = true;
            // The display failure is reported with code 0 and is followed by a close, so the
            // caller treats the failed display as a finished ad.
            notifyShowAdError(0, msg);
            notifyCloseAd();
        }

        @Override
        public void onAdClicked(String adUnitId) {
            log("onAdClicked ");
            notifyClickAd();
        }

        @Override
        public void onAdClosed(String adUnitId) {
            log("onAdClosed ");
            notifyCloseAd();
        }
    };

    private void log(String msg) {
        // Log lines are prefixed with the configured platId, not ADPLAT_ID.
        LogUtil.LogDByDebug(adPlatConfig.platId+TAG + msg);
    }
}
