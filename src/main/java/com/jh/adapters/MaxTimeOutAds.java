/*
 * Wraps one AppLovin MAX interstitial, rewarded or app-open ad and tracks its load against a
 * 50-second deadline. Each constructor posts a timeout task on the main-thread handler and then
 * attaches the listener that matches the ad type. A successful load removes the task, keeps the
 * MaxAd and marks the wrapper loaded. A failed load, a null ad, or the deadline firing first all
 * evict the entry under adsKey through MaxAdsCacheHelper. Once the deadline has fired, the
 * isDeadLine flag makes every later load callback a no-op, and creative IDs from the review
 * callback are stored and forwarded.
 */
package com.jh.adapters;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxAppOpenAd;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.jh.utils.LogUtil;

/**
 * Implementing MaxAdReviewListener lets this object receive creative-ID callbacks itself, so it
 * can keep the ID before passing it on to an optional outer listener.
 */
public class MaxTimeOutAds implements MaxAdReviewListener {

    /**
     * The trailing space in the prefix separates it from each message that log() appends.
     */
    private final String TAG = "MaxTimeOutAds ";
    /**
     * The value is in milliseconds (50 * 1000 = 50000) because it goes straight to
     * Handler.postDelayed.
     */
    private final int DEADLINE_TIMEOUT = 50 * 1000;//50秒一个超时时间

    /**
     * Cache key that removeCacheInstance passes to MaxAdsCacheHelper.removeMaxAds, so it must
     * match the key the entry was stored under; each constructor sets it to placementId.
     */
    private String adsKey = "";

    /**
     * Bound to the main looper, so the deadline task runs on the main thread; posting and removal
     * both go through this one handler, which removeCallbacks needs in order to find the task.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    //获取请求成功回调返回的广告对象
    private MaxAd adInfo;
    //获取请求成功回调返回广告对象
    private MaxInterstitialAd interstitialAd;
    //获取请求成功回调返回广告对象
    private MaxRewardedAd rewardedAd;
    //开屏对象
    private MaxAppOpenAd maxAppOpenAd;
    //超时时间是否已到
    private boolean isDeadLine;
    //广告是否已加载成功
    private boolean isLoadAds = false;


    //计算请求的起始时间
    private double startRotaRequestTime = System.currentTimeMillis();

    /**
     * Each constructor builds all three listener fields, but only the one matching its ad type is
     * passed to setListener; the other two are never attached by this class.
     */
    private MaxAdListener intListener;
    private MaxRewardedAdListener videoListener;

    private MaxAdListener hotSplashListener;

    /**
     * Optional downstream receiver for creative IDs; while it is null, onCreativeIdGenerated only
     * records the ID locally.
     */
    private MaxAdReviewListener maxAdReviewListener;
    /**
     * Stays null until onCreativeIdGenerated or setCreativeId supplies a value.
     */
    private String creativeId;

    /**
     * Interstitial variant: it creates the listeners and the deadline task, posts the task, and
     * then hands intListener to the ad, so the timer starts before any load callback can arrive.
     */
    public MaxTimeOutAds(@NonNull String placementId, MaxInterstitialAd interstitialAd) {
        hotSplashListener = new MaxAdListener() {
            @Override
            public void onAdLoaded(@NonNull MaxAd maxAd) {
                log("onAdLoaded hotSplashListener isDeadLine " + isDeadLine + maxAd);
                // After the deadline has fired, the cache entry is already gone, so returning here
                // stops a late load from marking an evicted wrapper as loaded.
                if (isDeadLine) {
                    return;
                }
                onAdCache(maxAd);
            }

            @Override
            public void onAdDisplayed(@NonNull MaxAd maxAd) {
                log("onAdDisplayed");
            }

            @Override
            public void onAdClicked(@NonNull MaxAd maxAd) {
                log("onAdClicked");

            }

            @Override
            public void onAdHidden(@NonNull MaxAd maxAd) {
                log("onAdHidden");

            }

            @Override
            public void onAdLoadFailed(@NonNull String adUnitId, @NonNull MaxError error) {
                log("onAdLoadFailed hotSplashListener maxError " + error + " isDeadLine " + isDeadLine);
                // A failure after the deadline is ignored because the timeout already removed the
                // cache entry, which avoids a second removal.
                if (isDeadLine) {
                    return;
                }
                onAdCacheFail();

            }

            @Override
            public void onAdDisplayFailed(@NonNull MaxAd maxAd, @NonNull MaxError error) {
                log("onAdDisplayFailed");

            }
        };


        intListener = new MaxAdListener() {
            @Override
            public void onAdLoaded(@NonNull MaxAd maxAd) {
                log("onAdLoaded intListener isDeadLine " + isDeadLine + " maxAd " + maxAd);
                if (isDeadLine) {
                    return;
                }
                onAdCache(maxAd);
            }

            @Override
            public void onAdDisplayed(@NonNull MaxAd maxAd) {
                log("onAdDisplayed");

            }

            @Override
            public void onAdClicked(@NonNull MaxAd maxAd) {
                log("onAdClicked");
            }

            @Override
            public void onAdHidden(@NonNull MaxAd maxAd) {
                log("onAdHidden");
            }

            @Override
            public void onAdLoadFailed(@NonNull String adUnitId, @NonNull MaxError error) {
                log("onAdLoadFailed intListener isDeadLine " + isDeadLine);
                if (isDeadLine) {
                    return;
                }
                onAdCacheFail();

            }

            @Override
            public void onAdDisplayFailed(@NonNull MaxAd maxAd, @NonNull MaxError error) {
                log("onAdDisplayFailed");
            }
        };

        videoListener = new MaxRewardedAdListener() {
            @Override
            public void onUserRewarded(@NonNull MaxAd ad, @NonNull MaxReward reward) {
                log("onUserRewarded");
            }

            @Override
            public void onAdDisplayed(@NonNull MaxAd ad) {
                log("onAdDisplayed");
            }

            @Override
            public void onAdClicked(@NonNull MaxAd ad) {
                log("onAdClicked");
            }

            @Override
            public void onAdHidden(@NonNull MaxAd ad) {
                log("onAdHidden");
            }

            @Override
            public void onAdDisplayFailed(@NonNull MaxAd ad, @NonNull MaxError error) {
                log("onAdDisplayFailed");
            }

            @Override
            public void onAdLoaded(@NonNull MaxAd maxAd) {
                log("onAdLoaded videoListener isDeadLine " + isDeadLine + " maxAd " + maxAd);
                if (isDeadLine) {
                    return;
                }
                onAdCache(maxAd);
            }

            @Override
            public void onAdLoadFailed(@NonNull String adUnitId, @NonNull MaxError error) {
                log("onAdLoadFailed videoListener isDeadLine " + isDeadLine);
                if (isDeadLine) {
                    return;
                }
                onAdCacheFail();
            }
        };

        // The timeout path: it sets isDeadLine first so that load callbacks arriving afterwards
        // are dropped, then evicts the cache entry; isLoadAds keeps its earlier value.
        deanLineTimeOutRunnable = new Runnable() {
            @Override
            public void run() {
                log("deanLineTimeOutRunnable");
                isDeadLine = true;
                removeCacheInstance();
            }
        };

        // The log uses the raw parameters before the fields are assigned, so it shows exactly what
        // the caller passed in.
        log(" create timeOut MaxAds  adsKey " + placementId + " interstitialAd：" + interstitialAd);

        adsKey = placementId;
        // deanLineTimeOutRunnable was assigned above; posting before that assignment would leave
        // nothing that removeDeadLineTimeOutRunnable could later cancel.
        putDeadLineTimeOutRunnable();
        this.interstitialAd = interstitialAd;
        // Only intListener is wired to the interstitial, so load results reach onAdCache or
        // onAdCacheFail through that listener alone.
        this.interstitialAd.setListener(intListener);
    }


    /**
     * Rewarded variant: it follows the same order as the interstitial constructor, but stores the
     * ad in rewardedAd and attaches videoListener.
     */
    public MaxTimeOutAds(@NonNull String placementId, MaxRewardedAd videoAd) {

        hotSplashListener = new MaxAdListener() {
            @Override
            public void onAdLoaded(@NonNull MaxAd maxAd) {
                log("onAdLoaded hotSplashListener isDeadLine " + isDeadLine + maxAd);
                if (isDeadLine) {
                    return;
                }
                onAdCache(maxAd);
            }

            @Override
            public void onAdDisplayed(@NonNull MaxAd maxAd) {
                log("onAdDisplayed");
            }

            @Override
            public void onAdClicked(@NonNull MaxAd maxAd) {
                log("onAdClicked");

            }

            @Override
            public void onAdHidden(@NonNull MaxAd maxAd) {
                log("onAdHidden");

            }

            @Override
            public void onAdLoadFailed(@NonNull String adUnitId, @NonNull MaxError error) {
                log("onAdLoadFailed hotSplashListener maxError " + error + " isDeadLine " + isDeadLine);
                if (isDeadLine) {
                    return;
                }
                onAdCacheFail();

            }

            @Override
            public void onAdDisplayFailed(@NonNull MaxAd maxAd, @NonNull MaxError error) {
                log("onAdDisplayFailed");

            }
        };


        intListener = new MaxAdListener() {
            @Override
            public void onAdLoaded(@NonNull MaxAd maxAd) {
                log("onAdLoaded intListener isDeadLine " + isDeadLine + " maxAd " + maxAd);
                if (isDeadLine) {
                    return;
                }
                onAdCache(maxAd);
            }

            @Override
            public void onAdDisplayed(@NonNull MaxAd maxAd) {
                log("onAdDisplayed");

            }

            @Override
            public void onAdClicked(@NonNull MaxAd maxAd) {
                log("onAdClicked");
            }

            @Override
            public void onAdHidden(@NonNull MaxAd maxAd) {
                log("onAdHidden");
            }

            @Override
            public void onAdLoadFailed(@NonNull String adUnitId, @NonNull MaxError error) {
                log("onAdLoadFailed intListener isDeadLine " + isDeadLine);
                if (isDeadLine) {
                    return;
                }
                onAdCacheFail();

            }

            @Override
            public void onAdDisplayFailed(@NonNull MaxAd maxAd, @NonNull MaxError error) {
                log("onAdDisplayFailed");
            }
        };

        videoListener = new MaxRewardedAdListener() {
            @Override
            public void onUserRewarded(@NonNull MaxAd ad, @NonNull MaxReward reward) {
                log("onUserRewarded");
            }

            @Override
            public void onAdDisplayed(@NonNull MaxAd ad) {
                log("onAdDisplayed");
            }

            @Override
            public void onAdClicked(@NonNull MaxAd ad) {
                log("onAdClicked");
            }

            @Override
            public void onAdHidden(@NonNull MaxAd ad) {
                log("onAdHidden");
            }

            @Override
            public void onAdDisplayFailed(@NonNull MaxAd ad, @NonNull MaxError error) {
                log("onAdDisplayFailed");
            }

            @Override
            public void onAdLoaded(@NonNull MaxAd maxAd) {
                log("onAdLoaded videoListener isDeadLine " + isDeadLine + " maxAd " + maxAd);
                if (isDeadLine) {
                    return;
                }
                onAdCache(maxAd);
            }

            @Override
            public void onAdLoadFailed(@NonNull String adUnitId, @NonNull MaxError error) {
                log("onAdLoadFailed videoListener isDeadLine " + isDeadLine);
                if (isDeadLine) {
                    return;
                }
                onAdCacheFail();
            }
        };

        // Same deadline behaviour as the other constructors: set the flag, then evict the cache
        // entry under adsKey.
        deanLineTimeOutRunnable = new Runnable() {
            @Override
            public void run() {
                log("deanLineTimeOutRunnable");
                isDeadLine = true;
                removeCacheInstance();
            }
        };

        log(" create timeOut MaxAds  adsKey " + placementId + " rewardedAd：" + videoAd);

        adsKey = placementId;
        putDeadLineTimeOutRunnable();
        this.rewardedAd = videoAd;
        // videoListener's onAdLoaded and onAdLoadFailed drive the cache state; its reward and
        // display callbacks only log.
        this.rewardedAd.setListener(videoListener);
    }


    /**
     * App-open variant: it follows the same sequence, but stores the ad in maxAppOpenAd and
     * attaches hotSplashListener.
     */
    public MaxTimeOutAds(@NonNull String placementId, MaxAppOpenAd maxAppOpenAd) {
        hotSplashListener = new MaxAdListener() {
            @Override
            public void onAdLoaded(@NonNull MaxAd maxAd) {
                log("onAdLoaded hotSplashListener isDeadLine " + isDeadLine + maxAd);
                if (isDeadLine) {
                    return;
                }
                onAdCache(maxAd);
            }

            @Override
            public void onAdDisplayed(@NonNull MaxAd maxAd) {
                log("onAdDisplayed");
            }

            @Override
            public void onAdClicked(@NonNull MaxAd maxAd) {
                log("onAdClicked");

            }

            @Override
            public void onAdHidden(@NonNull MaxAd maxAd) {
                log("onAdHidden");

            }

            @Override
            public void onAdLoadFailed(@NonNull String adUnitId, @NonNull MaxError error) {
                log("onAdLoadFailed hotSplashListener maxError " + error + " isDeadLine " + isDeadLine);
                if (isDeadLine) {
                    return;
                }
                onAdCacheFail();

            }

            @Override
            public void onAdDisplayFailed(@NonNull MaxAd maxAd, @NonNull MaxError error) {
                log("onAdDisplayFailed");

            }
        };


        intListener = new MaxAdListener() {
            @Override
            public void onAdLoaded(@NonNull MaxAd maxAd) {
                log("onAdLoaded intListener isDeadLine " + isDeadLine + " maxAd " + maxAd);
                if (isDeadLine) {
                    return;
                }
                onAdCache(maxAd);
            }

            @Override
            public void onAdDisplayed(@NonNull MaxAd maxAd) {
                log("onAdDisplayed");

            }

            @Override
            public void onAdClicked(@NonNull MaxAd maxAd) {
                log("onAdClicked");
            }

            @Override
            public void onAdHidden(@NonNull MaxAd maxAd) {
                log("onAdHidden");
            }

            @Override
            public void onAdLoadFailed(@NonNull String adUnitId, @NonNull MaxError error) {
                log("onAdLoadFailed intListener isDeadLine " + isDeadLine);
                if (isDeadLine) {
                    return;
                }
                onAdCacheFail();

            }

            @Override
            public void onAdDisplayFailed(@NonNull MaxAd maxAd, @NonNull MaxError error) {
                log("onAdDisplayFailed");
            }
        };

        videoListener = new MaxRewardedAdListener() {
            @Override
            public void onUserRewarded(@NonNull MaxAd ad, @NonNull MaxReward reward) {
                log("onUserRewarded");
            }

            @Override
            public void onAdDisplayed(@NonNull MaxAd ad) {
                log("onAdDisplayed");
            }

            @Override
            public void onAdClicked(@NonNull MaxAd ad) {
                log("onAdClicked");
            }

            @Override
            public void onAdHidden(@NonNull MaxAd ad) {
                log("onAdHidden");
            }

            @Override
            public void onAdDisplayFailed(@NonNull MaxAd ad, @NonNull MaxError error) {
                log("onAdDisplayFailed");
            }

            @Override
            public void onAdLoaded(@NonNull MaxAd maxAd) {
                log("onAdLoaded videoListener isDeadLine " + isDeadLine + " maxAd " + maxAd);
                if (isDeadLine) {
                    return;
                }
                onAdCache(maxAd);
            }

            @Override
            public void onAdLoadFailed(@NonNull String adUnitId, @NonNull MaxError error) {
                log("onAdLoadFailed videoListener isDeadLine " + isDeadLine);
                if (isDeadLine) {
                    return;
                }
                onAdCacheFail();
            }
        };


        deanLineTimeOutRunnable = new Runnable() {
            @Override
            public void run() {
                log("deanLineTimeOutRunnable");
                isDeadLine = true;
                removeCacheInstance();
            }
        };

        log(" create timeOut MaxAds  adsKey " + placementId + " mMaxAppOpenAd：" + maxAppOpenAd);

        adsKey = placementId;
        putDeadLineTimeOutRunnable();
        this.maxAppOpenAd = maxAppOpenAd;
        // hotSplashListener is the only one of the three listeners this constructor attaches.
        this.maxAppOpenAd.setListener(hotSplashListener);
    }


    /**
     * Every message goes through LogUtil.LogDByDebug with the TAG prefix.
     */
    private void log(String s) {
        LogUtil.LogDByDebug(TAG + s);
    }

    //获取缓存，有值就是缓存
    private void onAdCache(MaxAd adInfo) {
        // Success path. Example: the ad loads 3 s after construction, so the pending 50 s task is
        // cancelled, adInfo is kept and isLoadAds becomes true; the cache entry stays in place for
        // a caller to use.
        log("onAdCache adInfo " + adInfo);
        // The task is cancelled before anything else so it cannot later evict an entry that has
        // just loaded.
        removeDeadLineTimeOutRunnable();
        // A null ad is treated like a failure for the cache, since the entry is removed, but
        // isLoadAds is not touched here.
        if (adInfo == null) {
            removeCacheInstance();
        } else {
            this.adInfo = adInfo;
            isLoadAds = true;
        }
    }

    //缓存请求失败
    private void onAdCacheFail() {
        // Failure path: the timer is cancelled so the timeout cannot run a second removal, the
        // loaded flag is cleared, and the entry is evicted.
        log("onAdCacheFail");
        removeDeadLineTimeOutRunnable();
        isLoadAds = false;
        removeCacheInstance();
    }

    //添加失效超时
    private void putDeadLineTimeOutRunnable() {
        // This runs once per constructor call; the task fires 50000 ms later unless onAdCache or
        // onAdCacheFail removes it first.
        handler.postDelayed(deanLineTimeOutRunnable, DEADLINE_TIMEOUT);
    }

    //失效超时任务
    private Runnable deanLineTimeOutRunnable;

    //移除缓存实例
    private void removeCacheInstance() {
        // Shared by the failure path, the null-ad case and the deadline task, so every outcome
        // except a successful load evicts the entry under adsKey.
        log("removeCacheInstance ");
        MaxAdsCacheHelper.removeMaxAds(adsKey);
    }


    private void removeDeadLineTimeOutRunnable() {
        log("removeDeadLineTimeOutRunnable");
        // This has no effect if the task has already run or was already removed, so calling it
        // more than once is harmless.
        handler.removeCallbacks(deanLineTimeOutRunnable);
    }

    /**
     * This stays null until a non-null ad reaches onAdCache before the deadline.
     */
    protected MaxAd getAdInfo() {
        return adInfo;
    }

    /**
     * This returns whatever onCreativeIdGenerated or setCreativeId last stored, or null if neither
     * has been called.
     */
    public String getCreativeId() {
        return creativeId;
    }

    public MaxInterstitialAd getInterstitialAd() {
        return interstitialAd;
    }

    public MaxAppOpenAd getMaxAppOpenAd() {
        return maxAppOpenAd;
    }

    public MaxRewardedAd getRewardedAd() {
        return rewardedAd;
    }

    /**
     * The default is the wall-clock time in milliseconds when the object was created, widened to
     * double; setStartRotaRequestTime can replace it.
     */
    public double getStartRotaRequestTime() {
        return startRotaRequestTime;
    }

    /**
     * This becomes true only in onAdCache with a non-null ad, and onAdCacheFail resets it to
     * false.
     */
    protected boolean isLoadAds() {
        return isLoadAds;
    }

    /**
     * The ID is stored before it is forwarded, so getCreativeId already returns it while the outer
     * listener runs.
     */
    @Override
    public void onCreativeIdGenerated(@NonNull String s, @NonNull MaxAd maxAd) {
        setCreativeId(s);
        if (maxAdReviewListener != null)
            maxAdReviewListener.onCreativeIdGenerated(s, maxAd);
    }

    public void setCreativeId(String creativeId) {
        this.creativeId = creativeId;
    }

    /**
     * The listener may be null, in which case onCreativeIdGenerated skips forwarding.
     */
    public void setMaxAdReviewListener(MaxAdReviewListener maxAdReviewListener) {
        this.maxAdReviewListener = maxAdReviewListener;
    }

    /**
     * This overrides the construction-time value that getStartRotaRequestTime returns.
     */
    public void setStartRotaRequestTime(double startRotaRequestTime) {
        this.startRotaRequestTime = startRotaRequestTime;
    }
}
