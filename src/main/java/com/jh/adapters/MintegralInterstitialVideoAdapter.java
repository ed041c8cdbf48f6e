/*
 * Adapts a Mintegral interstitial video unit to AdPlatAdapter. startRequestAd takes the third
 * comma-separated id as the unit and starts SDK init; on success load runs on the UI thread,
 * reuses or rebuilds the handler, and either reports an ad that is already ready or starts a
 * network load. One listener field turns SDK callbacks into notify calls. canReportVideoComplete
 * is cleared when showing starts and set by the show callback, and it decides whether a close
 * counts as completed and rewarded. onFinishClearCache drops the handler so the next load builds a
 * fresh one.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import listener.AdCallback;
import com.jh.utils.LogUtil;
import com.mbridge.msdk.interstitialvideo.out.InterstitialVideoListener;
import com.mbridge.msdk.interstitialvideo.out.MBInterstitialVideoHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;
import config.PlatConfig;
import config.VideoConfig;

public class MintegralInterstitialVideoAdapter extends AdPlatAdapter {
    private static String TAG = "------Mintegral Inters To Video ";

    public static final int ADPLAT_ID = 241;
    private String mPid;
    private MBInterstitialVideoHandler videoHandler = null;
    /**
     * True only between onAdShow and a close or a show failure; it gates completion and reward on
     * close.
     */
    private volatile boolean canReportVideoComplete = false;

    public MintegralInterstitialVideoAdapter(Context context, VideoConfig zoneConfig, PlatConfig platConfig,
                                             AdCallback adCallback) {
        super(context, zoneConfig, platConfig, adCallback);
    }

    private void log(String msg) {
        LogUtil.LogDByDebug(adPlatConfig.platId + TAG + msg);
    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        String[] keys = adPlatConfig.adIdVals.split(",");
        // At least three entries are required; the unit id is the third, and the whole string is
        // passed to init.
        if (keys.length < 3) {
            return false;
        }
        String unitId = keys[2];
        log(" unitid: " + unitId);
        if (!TextUtils.isEmpty(unitId) && ctx != null && !((Activity) ctx).isFinishing()) {

            // Returns true as soon as init is requested; loading happens on init success, and a
            // failed init fails the request.
            MintegralInitManager.getInstance().initSDK(ctx, adPlatConfig.adIdVals, new SdkInitManagerBase.AdInitCallback() {
                @Override
                public void onInitSucceed(Object o) {
                    load(unitId);
                }

                @Override
                public void onInitFail(Object o) {
                    notifyRequestAdFail("init fail " + o);
                }
            });
            return true;
        }
        return false;
    }

    private void load(String unitId) {
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The handler is rebuilt when it is absent or the unit changed; otherwise it is
                // reused, so isReady can find an ad loaded earlier.
                if (videoHandler == null || !unitId.equals(mPid)) {
                    videoHandler = new MBInterstitialVideoHandler(ctx, "", unitId);
                    videoHandler.setInterstitialVideoListener(interstitialVideoListener);
                }
                mPid = unitId;
                //查询是否有可用的广告源
                if (videoHandler.isReady()) {
                    log("load isReady ");
                    String requestId = videoHandler.getRequestId();
                    log("creativeId:" + requestId);
                    setCreativeId(requestId);
                    // An already loaded ad is reported as success without a new network load.
                    notifyRequestAdSuccess();
                } else {
                    log("load noReady");
                    videoHandler.load();
                }
            }
        });
    }

    @Override
    public void startShowAd() {
        log(" startShowAd");
        if (null == ctx || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Cleared before showing, so a close without onAdShow gives no completion or
                // reward.
                canReportVideoComplete=false;
                if (videoHandler != null && videoHandler.isReady()) {
                    videoHandler.show();
                }
            }
        });
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public boolean isLoaded() {
        if (videoHandler != null && videoHandler.isReady()) {
            return true;
        }
        return false;
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        // The handler is detached and dropped; a later load builds a new one with the listener.
        if (videoHandler != null) {
            videoHandler.setInterstitialVideoListener(null);
            videoHandler = null;
        }

    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }

    /**
     * Shared by every handler that load creates; it turns SDK events into notify calls.
     */
    private InterstitialVideoListener interstitialVideoListener = new InterstitialVideoListener() {
        @Override
        public void onLoadSuccess(MBridgeIds mBridgeIds) {
            //加载成功回调
            log("onLoadSuccess:" + mBridgeIds.getUnitId());
        }

        @Override
        public void onVideoLoadSuccess(MBridgeIds mBridgeIds) {
            //视频加载成功回调
            log("onVideoLoadSuccess:" + mBridgeIds.getUnitId());
            // Success is reported only if the handler still exists and is ready, for example not
            // cleared by onFinishClearCache meanwhile; otherwise the request fails.
            if (videoHandler != null && videoHandler.isReady()) {
                String requestId = videoHandler.getRequestId();
                log("creativeId:" + requestId);
                setCreativeId(requestId);
                notifyRequestAdSuccess();
            }else {
                notifyRequestAdFail("虽然返回成功，实际失败，重新请求");
            }
        }

        @Override
        public void onVideoLoadFail(MBridgeIds mBridgeIds, String errorMsg) {
            //视频加载失败回调
            log("onVideoLoadFail:" + errorMsg);
            notifyRequestAdFail(errorMsg);
        }

        @Override
        public void onAdShow(MBridgeIds mBridgeIds) {
            //视频广告展示回调
            log("onAdShow");
            canReportVideoComplete = true;
            notifyVideoStarted();
        }

        @Override
        public void onShowFail(MBridgeIds mBridgeIds, String errorMsg) {
            //视频展示失败，进而进行展示失败后的业务处理
            log("onShowFail:" + errorMsg);
            canReportVideoComplete = false;
            notifyShowAdError(0, errorMsg);
            // A show failure also sends a close, so the caller is not left waiting for one.
            notifyCloseVideoAd();
        }

        @Override
        public void onAdClose(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
            //视频广告关闭回调
            log("onAdClose:" + rewardInfo.isCompleteView());
            // The reward depends on whether the show callback arrived, not on
            // rewardInfo.isCompleteView, which is only logged.
            if(canReportVideoComplete){
                notifyVideoCompleted();
                notifyVideoRewarded("");
            }
            notifyCloseVideoAd();
        }

        @Override
        public void onVideoAdClicked(MBridgeIds mBridgeIds) {
            //视频广告点击回调
            log("onVideoAdClicked: " + mBridgeIds.getUnitId());
            notifyClickAd();
        }

        @Override
        public void onVideoComplete(MBridgeIds mBridgeIds) {
            //播放完毕回调
            log("onVideoComplete: " + mBridgeIds.getUnitId());

        }

        @Override
        public void onEndcardShow(MBridgeIds mBridgeIds) {
            //endcard 展示回调
            log("onEndcardShow:" + mBridgeIds.getUnitId());

        }

        @Override
        public void onAdCloseWithIVReward(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
            //视频的iv reward任务关闭回调
            log("onAdCloseWithIVReward  b :" + rewardInfo.isCompleteView() + " i : " + mBridgeIds.getUnitId());

        }
    };
}
