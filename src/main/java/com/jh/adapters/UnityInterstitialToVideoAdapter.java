/*
 * Shows a Unity Ads placement through the video-ad interface. startRequestAd reads the app id and
 * placement id, initializes the Unity SDK, and loads the placement once init succeeds. The load
 * listener sets adLoaded and notifies success once per load. startShowAd shows the placement on
 * the UI thread and clears adLoaded. The show listener reports start, click and failure, reports
 * completion and reward only if the show actually started, and always reports a close.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.jh.utils.LogUtil;
import com.common.common.utils.PreferenceHelper;

import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;

import config.PlatConfig;
import config.VideoConfig;
import listener.AdCallback;

public class UnityInterstitialToVideoAdapter extends AdPlatAdapter {
    public static final String TAG = "------Unity Inters To Video ";
    public static final int ADPLAT_ID = 244;
    /**
     * Set only by the load listener; startRequestAd's init success, startShowAd, requestTimeOut
     * and onFinishClearCache clear it, and isLoaded returns it.
     */
    private boolean adLoaded = false;
    private String placementId = null;
    /**
     * Volatile because it is written in the UI-thread show task and read in the show listener
     * callbacks.
     */
    private volatile boolean canReportVideoComplete = false;


    public UnityInterstitialToVideoAdapter(Context context, VideoConfig zoneConfig, PlatConfig platConfig,
                                        AdCallback adCallback) {
        super(context, zoneConfig, platConfig, adCallback);
    }

    private void log(String msg) {
        LogUtil.LogDByDebug(adPlatConfig.platId + TAG + msg);
    }

    @Override
    public int getShowOutTime() {
        // The show timeout is 60 seconds while the UNITY_IS_SHOW_FLAG preference is false or
        // absent, and the base class value is used once it is true.
        boolean isShowFlag = PreferenceHelper.getInstance().getBoolean("UNITY_IS_SHOW_FLAG", false);
        if (!isShowFlag) {
            log("getShowOutTime unity set 60 s");
            return 60 * 1000;
        } else {
            return super.getShowOutTime();
        }
    }

    @Override
    public boolean startRequestAd() {

        // adPlatConfig.adIdVals = "appid,placementid"
        String key[] = adPlatConfig.adIdVals.split(",");
        // adIdVals must contain both an app id and a placement id; otherwise the request is
        // refused with false.
        if (key.length < 2) {
            return false;
        }
        String appId = key[0];
        placementId = key[1];
        log("广告开始 pid : "+placementId);

        if(TextUtils.isEmpty(placementId)){
            return false;
        }

        UnityAdsManager.getInstance().initSDK(ctx ,appId, new SdkInitManagerBase.AdInitCallback() {
            @Override
            public void onInitSucceed(Object o) {
                log("广告正在请求 placementId:"+placementId);
                // Cleared before each load so that the listener's guard lets this load notify
                // success.
                adLoaded = false;
                UnityAds.load(placementId, unityAdsLoadListener);
            }

            @Override
            public void onInitFail(Object o) {
                notifyRequestAdFail("init fail");
            }
        });


        return true;
    }

    /**
     * 重写startShowAd
     *
     */
    @Override
    public void startShowAd() {
        log("startShowAd 展示广告");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                log("startShowAd:" + placementId);
                canReportVideoComplete = false;
                // canReportVideoComplete is reset just before showing so that a reward depends
                // only on this show's start callback.
                UnityAds.show((Activity) ctx, placementId, unityAdsShowListener);
            }
        });

        // Cleared right after the show is posted, even before it runs, so isLoaded reports false
        // from this point on.
        adLoaded = false;
    }

    @Override
    public boolean isLoaded() {
        log("isLoaded "+adLoaded);
        return adLoaded;
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        // If the Activity is finishing, this returns early and adLoaded keeps its value.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }

        adLoaded = false;

    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut 请求超时");
        adLoaded = false;
        finish();
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }


    // 广告请求监听类
    private IUnityAdsLoadListener unityAdsLoadListener = new IUnityAdsLoadListener() {
        @Override
        public void onUnityAdsAdLoaded(String s) {
            log("onUnityAdsAdLoaded s " + s);
            // Repeated load callbacks while adLoaded is already true are ignored, so success is
            // notified once per load.
            if (!adLoaded) {
                adLoaded = true;
                notifyRequestAdSuccess();
            }

        }


        @Override
        public void onUnityAdsFailedToLoad(String s, UnityAds.UnityAdsLoadError unityAdsLoadError, String s1) {
            log("onUnityAdsFailedToLoad 广告 error :"+unityAdsLoadError.name());
            notifyRequestAdFail(s1);
        }
    };

    // 广告展示监听类
    private IUnityAdsShowListener unityAdsShowListener = new IUnityAdsShowListener() {
        @Override
        public void onUnityAdsShowFailure(String s, UnityAds.UnityAdsShowError unityAdsShowError, String s1) {
            log("onUnityAdsShowFailure error: "+s1);
            canReportVideoComplete = false;
            notifyShowAdError(0, s1);
            // After a show failure a close is also sent, so the caller always gets a close after
            // the error.
            notifyCloseVideoAd();
        }

        @Override
        public void onUnityAdsShowStart(String s) {
            log("onUnityAdsShowStart:" + s);
            canReportVideoComplete = true;
            notifyVideoStarted();
        }

        @Override
        public void onUnityAdsShowClick(String s) {
            log("onUnityAdsShowClick:" + s);
            notifyClickAd();
        }

        @Override
        public void onUnityAdsShowComplete(String s, UnityAds.UnityAdsShowCompletionState unityAdsShowCompletionState) {
            log("onUnityAdsShowComplete 广告关闭:" + s);
            // The reward is given only if onUnityAdsShowStart fired for this show; a show that
            // never started still gets a close.
            if (canReportVideoComplete){
                notifyVideoCompleted();
                notifyVideoRewarded("");
            }

            notifyCloseVideoAd();
        }
    };




}
