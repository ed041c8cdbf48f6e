/*
 * Loads an AdMob app-open ad and shows it as soon as it arrives. startRequestAd takes the
 * placement id from the config and calls loadAd, which starts AppOpenAd.load on the UI thread with
 * appOpenLoadCallback. On success that callback stores the ad, records its response id as the
 * creative id, attaches fullScreenCallback, reports success and calls startShowAd.
 * fullScreenCallback then passes show, click, dismiss and show-error events to the base notify
 * methods. Load results are dropped once isTimeOut is set, or once the context is null or the
 * Activity is finishing, which is what onFinishClearCache leads to.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.jh.utils.LogUtil;

import config.PlatConfig;
import config.ZoneConfig;
import listener.AdapterListener;

public class AdmobSplashAdapter extends SplashAdBase {

    public static final int ADPLAT_ID = 108;// admob平台id

    private static final String TAG = "------Admob Splash ";

    /**
     * Holds the loaded ad. It is reset to null when a load starts, on a load failure and in
     * onFinishClearCache.
     */
    private AppOpenAd mAppOpenAd;

    /**
     * First comma-separated entry of adPlatConfig.adIdVals, passed to AppOpenAd.load.
     */
    private String mPid;

    // 加载回调
    AppOpenAd.AppOpenAdLoadCallback appOpenLoadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
        @Override
        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
            // A result that arrives after the request timed out is ignored, so nothing is reported
            // after requestTimeOut.
            if(isTimeOut){
                return;
            }
            // ctx is cast to Activity, so the context must be an Activity; a null ctx means
            // onFinishClearCache already ran.
            if(ctx == null || ((Activity)ctx).isFinishing()) {
                return;
            }

            log("onAdFailedToLoad errorCode: " + loadAdError.getCode()
                    + " errorMsg: " + loadAdError.getMessage());
            mAppOpenAd = null;
            notifyRequestAdFail(loadAdError.getMessage());
        }

        @Override
        public void onAdLoaded(AppOpenAd ad) {
            if(isTimeOut){
                return;
            }

            if(ctx == null || ((Activity)ctx).isFinishing()) {
                return;
            }
            mAppOpenAd = ad;
            if (mAppOpenAd!=null) {
                String creativeId = mAppOpenAd.getResponseInfo().getResponseId();
                log("creativeId:" + creativeId);
                setCreativeId(creativeId);
            }
            // The content callback is attached before the ad is shown so that show, dismiss and
            // click events reach the base class; the ad is shown right away, with no outside show
            // call.
            if (mAppOpenAd != null) {
                mAppOpenAd.setFullScreenContentCallback(fullScreenCallback);
                log("onAdLoaded ");
                notifyRequestAdSuccess();
                startShowAd();
            } else {
                notifyRequestAdFail("");
            }
        }
    };


    FullScreenContentCallback fullScreenCallback= new FullScreenContentCallback() {
        @Override
        public void onAdDismissedFullScreenContent() {
            log("onAdDismissedFullScreenContent");
            notifyCloseAd();
        }

        @Override
        public void onAdFailedToShowFullScreenContent(AdError adError) {
            log("onAdFailedToShowFullScreenContent adError : "+adError.getCode()+" "+adError.getMessage());
            notifyShowAdError(adError.getCode(),adError.getMessage());
        }

        @Override
        public void onAdShowedFullScreenContent() {
            log("onAdShowedFullScreenContent");
            notifyShowAd();
        }

        @Override
        public void onAdClicked() {
            log("onAdClicked ");
            notifyClickAd();
        }
    };

    public AdmobSplashAdapter(ViewGroup viewGroup, Context context, ZoneConfig zoneConfig, PlatConfig platConfig, AdapterListener callback) {
        super(viewGroup,context, zoneConfig, platConfig, callback);
    }

    @Override
    public void onFinishClearCache() {


        mAppOpenAd = null;
        // With ctx null, the load callbacks and the runnable posted by loadAd return early.
        ctx = null;


        log("onFinishClearCache");
    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut");
        finish();
    }

    @Override
    public boolean startRequestAd() {
        if(ctx == null || ((Activity)ctx).isFinishing()) {
            return false;
        }
        log("广告开始");
        // 解析key
        String[] keys = adPlatConfig.adIdVals.split(",");
        if (keys.length < 1) {
            return false;
        }


        mPid = keys[0];



        log("pid : " + mPid);

        if (TextUtils.isEmpty(mPid)) {
            return false;
        }


        // Returning true only means the load was started; the result arrives through
        // appOpenLoadCallback.
        loadAd();

        return true;
    }

    private void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        int orientation = ActivityUtils.getOrientation(((Activity) ctx));
        mAppOpenAd = null;

        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(ctx == null || ((Activity)ctx).isFinishing()) {
                    return;
                }

                AppOpenAd.load(ctx, mPid, adRequest,
                        orientation, appOpenLoadCallback);
            }
        });
    }

    @Override
    public void startShowAd() {

        // Reached from onAdLoaded only after mAppOpenAd was checked to be non-null.
        mAppOpenAd.show(((Activity) ctx));
    }


    /**
     * 日志输出
     */
    private void log(String msg) {
        LogUtil.LogDByDebug(adPlatConfig.platId + TAG + msg);
    }
}
