/*
 * Requests and shows a Unity Ads rewarded video. startRequestAd splits adIdVals into a game id and
 * a placement id, initialises the SDK through UnityAdsManager and loads the placement once init
 * succeeds. The load listener sets adLoaded, which isLoaded reports and which showing, timeout and
 * cache clearing reset. The show listener turns a finished playback into completed and rewarded
 * notifications before the close.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;

import listener.AdCallback;
import com.common.common.utils.PreferenceHelper;
import com.jh.utils.LogUtil;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import config.PlatConfig;
import config.VideoConfig;

public class UnityVideoAdapter extends AdPlatAdapter {

    public final static int ADPLAT_ID = 642;
    /**
     * True between a successful load and the next show, timeout or cache clear. It also stops the
     * same load from being reported twice.
     */
    private boolean adLoaded = false;
    private String placementId = null;
    //广告加载监听
    private IUnityAdsLoadListener mUnityLoadListener = new IUnityAdsLoadListener() {
        @Override
        public void onUnityAdsAdLoaded(String s) {
            log("onUnityAdsAdLoaded s " + s);
            // Only the first load callback for a request notifies success.
            if (!adLoaded) {
                adLoaded = true;
                notifyRequestAdSuccess();
            }
        }

        @Override
        public void onUnityAdsFailedToLoad(String s, UnityAds.UnityAdsLoadError unityAdsLoadError, String s1) {
            log("onUnityAdsFailedToLoad 广告 error :" + unityAdsLoadError.name());

            notifyRequestAdFail(s1);
        }
    };

    private IUnityAdsShowListener mUnityShowListener = new IUnityAdsShowListener() {
        @Override
        public void onUnityAdsShowClick(String s) {
            log("onUnityAdsShowClick:" + s);
            notifyClickAd();
        }

        @Override
        public void onUnityAdsShowComplete(String s, UnityAds.UnityAdsShowCompletionState unityAdsShowCompletionState) {
            log("onUnityAdsShowComplete 广告关闭:" + s);
            // Completion and reward are sent only for the COMPLETED state; any other completion
            // state only closes the video.
            if (UnityAds.UnityAdsShowCompletionState.COMPLETED.equals(unityAdsShowCompletionState)) {
                log("video complete");
                notifyVideoCompleted();
                notifyVideoRewarded("");
            }
            notifyCloseVideoAd();
        }

        @Override
        public void onUnityAdsShowFailure(String s, UnityAds.UnityAdsShowError unityAdsShowError, String s1) {
            log("onUnityAdsShowFailure error: " + s1);
            // Show failures are reported with error code 0 and the SDK message. The video is then
            // closed so the flow does not hang.
            notifyShowAdError(0, s1);
            notifyCloseVideoAd();
        }

        @Override
        public void onUnityAdsShowStart(String s) {
            log("onUnityAdsShowStart:" + s);
            notifyVideoStarted();
        }
    };

    public UnityVideoAdapter(Context ctx, VideoConfig zoneConfig, PlatConfig platConfig, AdCallback adCallback) {
        super(ctx, zoneConfig, platConfig, adCallback);
    }

    @Override
    public boolean startRequestAd() {
        String[] keys = adPlatConfig.adIdVals.split(",");

        // Needs at least two parts: the game id for init and the placement id for loading. The
        // method returns true before init or load has finished, and the outcome comes through the
        // callbacks.
        if (keys.length < 2) {
            return false;
        }
        String gameId = keys[0];
        placementId = keys[1];
        UnityAdsManager.getInstance().initSDK(ctx, gameId, new SdkInitManagerBase.AdInitCallback() {
            @Override
            public void onInitSucceed(Object o) {
                log("广告正在请求 placementId:" + placementId);
                // Reset before each load so the guard in onUnityAdsAdLoaded lets this load notify
                // success.
                adLoaded = false;
                UnityAds.load(placementId, mUnityLoadListener);
            }

            @Override
            public void onInitFail(Object o) {
                notifyRequestAdFail("init fail");
            }
        });

        return true;
    }

    @Override
    public boolean isLoaded() {
        log("isLoaded" + adLoaded);
        return adLoaded;
    }

    @Override
    public void startShowAd() {
        log("startShowAd 展示广告");
        if (null == ctx || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                log("startShowAd:" + placementId);
                UnityAds.show((Activity) ctx, placementId, mUnityShowListener);
            }
        });

        // Cleared right after the show is posted and before it runs, so isLoaded is already false
        // when this method returns.
        adLoaded = false;

    }

    @Override
    public void onFinishClearCache() {
        // With no context or a finishing activity, adLoaded keeps its current value.
        if (null == ctx || ((Activity) ctx).isFinishing()) {
            return;
        }
        adLoaded = false;
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut 请求超时");
        adLoaded = false;
        finish();
    }

    private void log(String msg) {
        LogUtil.LogDByDebug(adPlatConfig.platId + "------Unity Video " + msg);
    }


    //未设置 UNITY_IS_SHOW_FLAG 时展示超时设为 60 秒
    @Override
    public int getShowOutTime() {

        // The same 60 * 1000 = 60000 ms timeout applies when the flag is stored as false. Only
        // true defers to the base class value.
        boolean isShowFlag = PreferenceHelper.getInstance().getBoolean("UNITY_IS_SHOW_FLAG", false);
        if (!isShowFlag) {
            log("getShowOutTime unity set 60 s");
            return 60 * 1000;
        }
        return super.getShowOutTime();

    }
}
