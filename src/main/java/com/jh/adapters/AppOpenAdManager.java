/*
 * Keeps one shared manager that loads and shows AppLovin MAX app-open ads for two flows: a cold
 * splash and a hot splash. Callers run initSplash with an Activity first, which sets up a
 * main-looper Handler and stores the context. After that, loadSplash starts a request that races a
 * timeout, and showSplash displays the ad once it is ready. The hot flow, started by
 * loadHotSplash, schedules another load after each close or failure through loadHotSplashRunnable,
 * and covers the screen with a touch-to-close view while showing. Both flows share the mAppOpenAd
 * field (replaced on every load), the context and one app listener, while revenue and creative ids
 * go to their own listeners.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAppOpenAd;
import com.jh.utils.FullScreenViewUtil;
import com.jh.utils.LogUtil;
import com.jh.utils.TaskTimer;

public class AppOpenAdManager {

    private static final String TAG = "MaxAppOpenAdManager ";

    /**
     * Upper bound in seconds for mRequestOutTime; setRequestOutTime clamps any larger value to it.
     */
    private static final int SPLASH_MAX_REQUEST_TIME = 8;

    /**
     * Volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile AppOpenAdManager instance;

    private FullScreenViewUtil fullScreenViewUtil = null;

    private MaxAppOpenAd mAppOpenAd;

    private int mRequestOutTime = 3; //默认开屏请求3s超时

    private AppOpenSplashListener mAppOpenSplashListener;

    private Handler mHandler;

    /**
     * Set by whichever of timeout, load success or load failure comes first, or by setLoadTimeOut;
     * cleared by startTimeOutListener, initSplash and the hot-splash runnable.
     */
    private boolean mLoadCallBackFlag; //解决同时成功失败回调的问题

    private Context mContext;

    /**
     * Makes closeSplash act once per hot show, so the touch-close path and onAdHidden report
     * hidden only once; reset to false when the overlay is added.
     */
    private boolean isHotSplashClose;
    /**
     * Hot-splash ad unit; scheduled reloads run only while it is non-null.
     */
    private String mHotSplashPid;

    private AdReviewListener adReviewListener;

    private RevenueListener mRevenueListener;

    private AppOpenAdManager() {
    }

    public static AppOpenAdManager getInstance() {
        if (instance == null) {
            synchronized (AppOpenAdManager.class) {
                if (instance == null) {
                    instance = new AppOpenAdManager();
                }
            }
        }
        return instance;
    }

    /**
     * Posted on mHandler after a hot close or failure: it clears the load flag and registers a
     * TaskTimer task that loads mHotSplashPid, unless the context is gone or finishing or the id
     * is null.
     */
    private Runnable loadHotSplashRunnable = new Runnable() {
        @Override
        public void run() {
            log("loadHotSplash loadAppOpenAdRunnable run");
            mLoadCallBackFlag = false;

            TaskTimer.getInstance().addTimeTask(AppOpenAdManager.this.toString(), new TaskTimer.TaskTimeDownListener() {
                @Override
                public void taskTimeDown() {
                    if (mContext != null && !((Activity)mContext).isFinishing() && mHotSplashPid != null) {
                        LogUtil.LogDByDebug("net controller time down : " +AppOpenAdManager.this.toString());
                        loadAd(mHotSplashPid, HotSplashAdListener);
                    }
                }
            });
        }
    };

    /**
     * After mRequestOutTime seconds, reports a failure with code 1 and a null ad unit if no load
     * callback has fired yet; for example setRequestOutTime(5) gives a 5000 ms delay. Does nothing
     * if initSplash has not created the handler.
     */
    private void startTimeOutListener() {
        log("startTimeOutDetection " + "RequestOutTime: " + mRequestOutTime);
        mLoadCallBackFlag = false;
        if (mHandler != null) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!mLoadCallBackFlag) {
                        mLoadCallBackFlag = true;
                        log("request time out");
                        if (mAppOpenSplashListener != null) {
                            mAppOpenSplashListener.onAdLoadFailed(null,1,"splash request timeout");
                        }
                    }
                }
            }, mRequestOutTime * 1000);
        }
    }

    /**
     * Must run before any load, because later paths cast mContext to Activity. On repeat calls it
     * drops the timeouts and reloads still queued on the existing handler and clears the load
     * flag.
     */
    public void initSplash(Context context) {
        log("init splash");
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mLoadCallBackFlag = false;
        } else {
            mHandler = new Handler(Looper.getMainLooper());
        }
        this.mContext = context;
    }

    public void setAdListener(AppOpenSplashListener listener) {
        mAppOpenSplashListener = listener;
    }

    public void setRevenueListener(RevenueListener listener) {
        mRevenueListener = listener;
    }

    /**
     * Stores the ad unit even when it is null, which stops later reloads, then registers the first
     * hot load with TaskTimer. Returns early when there is no live Activity context.
     */
    public void loadHotSplash(String adUnitId) {
        log("loadHotSplash");
        if (mContext == null || ((Activity)mContext).isFinishing()) {
            return;
        }
        mHotSplashPid = adUnitId;
        if (adUnitId == null) {
            return;
        }

        TaskTimer.getInstance().addTimeTask(AppOpenAdManager.this.toString(), new TaskTimer.TaskTimeDownListener() {
            @Override
            public void taskTimeDown() {
                if (mContext != null && !((Activity)mContext).isFinishing() && mHotSplashPid != null) {
                    LogUtil.LogDByDebug("net controller time down : " +AppOpenAdManager.this.toString());
                    loadAd(mHotSplashPid, HotSplashAdListener);
                }
            }
        });
    }

    /**
     * Creates a new MaxAppOpenAd on each call, replacing the previous one. It wires the given flow
     * listener plus the shared revenue and review forwarders before starting the load.
     */
    private void loadAd(String adUnitId, MaxAdListener listener) {
        log("loadAd");
        mAppOpenAd = new MaxAppOpenAd(adUnitId, mContext);
        mAppOpenAd.setListener(listener);
        mAppOpenAd.setRevenueListener(revenueListener);
        mAppOpenAd.setAdReviewListener(new MaxAdReviewListener() {
            @Override
            public void onCreativeIdGenerated(@NonNull String creativeId, @NonNull MaxAd ad) {
                if (adReviewListener != null) {
                    adReviewListener.onCreativeIdGenerated(creativeId, ad);
                }
            }
        });
        mAppOpenAd.loadAd();
    }

    /**
     * Cold-splash callbacks; load results pass the mLoadCallBackFlag check, so only the first of
     * load, failure and timeout reaches the app listener.
     */
    private MaxAdListener SplashAdListener = new MaxAdListener() {
        @Override
        public void onAdLoaded(MaxAd maxAd) {
            log("Splash onAdLoaded ");
            if (!mLoadCallBackFlag) {
                mLoadCallBackFlag = true;
                if (mAppOpenSplashListener!= null) {
                    mAppOpenSplashListener.onAdLoaded(maxAd);
                }
            } else {
                // A load that arrives after the timeout is not forwarded, and the context is
                // released. For example, with a 3 s timeout, an ad loaded at 4 s is never
                // reported.
                mContext = null;
            }
        }

        @Override
        public void onAdDisplayed(MaxAd maxAd) {
            log("Splash onAdDisplayed ");
            if (mAppOpenSplashListener!= null) {
                mAppOpenSplashListener.onAdDisplayed(maxAd);
            }
        }

        @Override
        public void onAdHidden(MaxAd maxAd) {
            log("Splash onAdHidden ");
            // Releasing the context ends the cold splash; loadHotSplash and showHotSplash return
            // early until initSplash sets it again.
            mContext = null;
            if (mAppOpenSplashListener != null) {
                mAppOpenSplashListener.onAdHidden(maxAd);
            }
        }

        @Override
        public void onAdClicked(MaxAd maxAd) {
            log("Splash onAdClicked ");
            if (mAppOpenSplashListener != null) {
                mAppOpenSplashListener.onAdClicked(maxAd);
            }
        }

        @Override
        public void onAdLoadFailed(String s, MaxError maxError) {
            log("Splash onAdLoadFailed " + "errorCode: " + maxError.getCode() + "errorMsg: " + maxError.getMessage());
            // The context is released before the flag check, so it is cleared even when the
            // timeout has already reported.
            mContext = null;
            if (!mLoadCallBackFlag) {
                mLoadCallBackFlag = true;
                if (mAppOpenSplashListener != null) {
                    mAppOpenSplashListener.onAdLoadFailed(s,maxError.getCode(),maxError.getMessage());
                }
            }
        }

        @Override
        public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
            log("Splash onAdDisplayFailed ");
            mContext = null;
            if (mAppOpenSplashListener != null) {
                mAppOpenSplashListener.onAdDisplayFailed(maxAd,maxError.getCode(),maxError.getMessage());
            }
        }
    };

    /**
     * Hot-splash callbacks: load results go to the app listener without the flag check, and each
     * failure or close schedules another load.
     */
    private MaxAdListener HotSplashAdListener = new MaxAdListener() {
        @Override
        public void onAdLoaded(MaxAd maxAd) {
            log("HotSplash onAdLoaded ");
            if (mAppOpenSplashListener!= null) {
                mAppOpenSplashListener.onAdLoaded(maxAd);
            }
        }

        @Override
        public void onAdDisplayed(MaxAd maxAd) {
            log("HotSplash onAdDisplayed ");
            if (mAppOpenSplashListener!= null) {
                mAppOpenSplashListener.onAdDisplayed(maxAd);
            }
        }

        @Override
        public void onAdHidden(MaxAd maxAd) {
            log("HotSplash onAdHidden ");
            // Routed through closeSplash so this event and the touch-close path report hidden only
            // once, and the overlay is removed.
            closeSplash(maxAd);

        }

        @Override
        public void onAdClicked(MaxAd maxAd) {
            log("HotSplash onAdClicked ");
            if (mAppOpenSplashListener != null) {
                mAppOpenSplashListener.onAdClicked(maxAd);
            }
        }

        @Override
        public void onAdLoadFailed(String s, MaxError maxError) {
            log("HotSplash onAdLoadFailed " + "errorCode: " + maxError.getCode() + "errorMsg: " + maxError.getMessage());

            if (mHandler != null) {
                // Removing first keeps at most one reload pending. A load failure retries after 60
                // s, while a display failure retries at once.
                mHandler.removeCallbacks(loadHotSplashRunnable);
                mHandler.postDelayed(loadHotSplashRunnable, 60000);
            }

            if (mAppOpenSplashListener != null) {
                mAppOpenSplashListener.onAdLoadFailed(s,maxError.getCode(),maxError.getMessage());
            }
        }

        @Override
        public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
            log("HotSplash onAdDisplayFailed ");
            if (mHandler != null) {
                mHandler.removeCallbacks(loadHotSplashRunnable);
                mHandler.post(loadHotSplashRunnable);
            }
            if (mAppOpenSplashListener != null) {
                mAppOpenSplashListener.onAdDisplayFailed(maxAd,maxError.getCode(),maxError.getMessage());
            }
        }
    };

    /**
     * Shared by both flows; forwards paid revenue to the app's RevenueListener when one is set.
     */
    MaxAdRevenueListener revenueListener = new MaxAdRevenueListener() {
        @Override
        public void onAdRevenuePaid(MaxAd ad) {
            log("onAdRevenuePaid ");
            if (mRevenueListener != null) {
                mRevenueListener.onAdRevenuePaid(ad);
            }
        }
    };

    /**
     * Returns true only when a request was started. It needs a live Activity context and a
     * non-empty ad unit. When TaskTimer reports no network, it tells the listener with code 0 and
     * returns false without arming the timeout.
     */
    public boolean loadSplash(String adUnitId) {
        if (mContext == null || ((Activity)mContext).isFinishing()) {
            return false;
        }
        if (TextUtils.isEmpty(adUnitId)) {
            return false;
        }
        log("load Splash");
        if (TaskTimer.getInstance().isStopRequestWithNoNet()) {
            if (mAppOpenSplashListener != null) {
                mAppOpenSplashListener.onAdLoadFailed(adUnitId,0,"无网请求失败");
            }
            return false;
        }

        // startTimeOutListener clears mLoadCallBackFlag, so it must run before loadAd; otherwise a
        // result delivered in between would be forgotten.
        startTimeOutListener();
        loadAd(adUnitId, SplashAdListener);
        return true;
    }

    public void showSplash() {
        showSplashAdIfReady();
    }

    /**
     * Clamps only from above: 10 becomes 8 and 5 stays 5, while zero or negative values pass
     * through unchanged.
     */
    public void setRequestOutTime(int outTime) {
        if (outTime > SPLASH_MAX_REQUEST_TIME) {
            mRequestOutTime = SPLASH_MAX_REQUEST_TIME;
        } else {
            mRequestOutTime = outTime;
        }
    }

    /**
     * Marks the cold load as settled, so its later load, failure and timeout results are no longer
     * forwarded.
     */
    public void setLoadTimeOut() {
        mLoadCallBackFlag = true;
    }

    /**
     * On false it queues a reload 60 s later, replacing any pending one, so a missed show still
     * leads to a fresh ad.
     */
    public boolean showHotSplash() {
        log("showHotSplash ");
        if (mContext != null && showHotSplashAdIfReady()) {
            return true;
        } else {
            if (mHandler != null) {
                mHandler.removeCallbacks(loadHotSplashRunnable);
                mHandler.postDelayed(loadHotSplashRunnable, 60000);
            }
            return false;
        }
    }


    /**
     * Ready only when the AppLovin SDK, looked up through AppLovinInitManager with the current
     * context, reports initialised and the most recently created ad has loaded.
     */
    private boolean adIsReady() {
        if (!AppLovinInitManager.getInstance().getApplovinSdk(mContext).isInitialized()) {
            return false;
        }
        return mAppOpenAd != null && mAppOpenAd.isReady();
    }

    private boolean showSplashAdIfReady() {
        if (adIsReady()) {
            log("splash start show");
            mAppOpenAd.showAd();
            return true;
        } else {
            log("splash is not ready");
            return false;
        }
    }

    /**
     * The touch-close overlay is added through runOnUiThread, and showAd is called right after.
     * Touching the overlay ends the hot splash through closeSplash.
     */
    private boolean showHotSplashAdIfReady() {
        if (adIsReady()) {
            log("hot splash start show");
            ((Activity) mContext).runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            isHotSplashClose = false;
                            getFullScreenView().addFullScreenView(new FullScreenViewUtil.TouchCloseListener() {
                                @Override
                                public void onTouchCloseAd() {
                                    log("splash onTouchCloseAd");
                                    closeSplash(null);
                                }
                            });
                        }
                    }
            );
            mAppOpenAd.showAd();
            return true;
        } else {
            log("splash is not ready");
            return false;
        }
    }

    /**
     * Created on first use with the context current at that time, then reused.
     */
    private FullScreenViewUtil getFullScreenView() {
        if (fullScreenViewUtil == null) {
            fullScreenViewUtil = new FullScreenViewUtil(mContext);
        }
        return fullScreenViewUtil;
    }

    private void removeFullScreenView(){
        if (fullScreenViewUtil != null) {
            fullScreenViewUtil.removeFullScreenView();
        }
    }


    private void log(String msg) {
        LogUtil.LogDByDebug(TAG + msg);
    }

    /**
     * Removes the overlay, posts an immediate reload and reports hidden. The touch path passes a
     * null ad, so onAdHidden must accept null.
     */
    private void closeSplash(MaxAd maxAd) {
        if (isHotSplashClose) {
            return;
        }
        isHotSplashClose = true;
        removeFullScreenView();
        if (mHandler != null) {
            mHandler.removeCallbacks(loadHotSplashRunnable);
            mHandler.post(loadHotSplashRunnable);
        }
        if (mAppOpenSplashListener != null) {
            mAppOpenSplashListener.onAdHidden(maxAd);
        }
    }

    public void setAdReviewListener(AdReviewListener listener) {
        adReviewListener = listener;
    }

    /**
     * Both flows report through these methods. Besides the SDK's own codes, onAdLoadFailed
     * receives code 1 on timeout and 0 when there is no network.
     */
    public interface AppOpenSplashListener {
        void onAdLoaded(MaxAd ad);

        void onAdLoadFailed(String adUnitId, int code, String msg);

        void onAdDisplayed(MaxAd ad);

        void onAdClicked(MaxAd ad);

        void onAdDisplayFailed(MaxAd ad, int code, String msg);

        void onAdHidden(MaxAd ad);
    }

    public interface RevenueListener {
        void onAdRevenuePaid(MaxAd ad);
    }

    public interface AdReviewListener {
        void onCreativeIdGenerated(String creativeId, MaxAd ad);
    }
}
