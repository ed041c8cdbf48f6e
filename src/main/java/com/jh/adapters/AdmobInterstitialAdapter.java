/*
 * Loads and shows one AdMob interstitial per request and turns the SDK's callbacks into the
 * adapter's notify and report calls. startRequestAd takes the unit id from the platform config and
 * waits for SDK init. It then loads on the UI thread through the shared mInterAdLoadListener. When
 * the load succeeds, that listener stores the ad, decides whether data reporting applies and
 * attaches the paid-event and full-screen callbacks. The isShow and isClick flags are reset per
 * request, so show and click are each reported at most once.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import listener.AdCallbackListener;
import config.PlatConfig;
import config.InterstitialConfig;

import com.adv.core.AdsManager;
import com.common.common.utils.PriceFormatUtils;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.jh.report.ShowPriceReporter;
import com.jh.utils.AdResultReporter;
import com.jh.utils.LogUtil;
import com.jh.utils.PurchaseReporter;
import com.jh.utils.PurchaseReporter.PurchaseData;

public class AdmobInterstitialAdapter extends BaseInterstitialAdapter {
    /**
     * Loaded ads from AdMob's own adapter count as stale after this many seconds, which is one
     * hour; the value is compared with second-based timestamps, not milliseconds.
     */
    public static final int ADPLAT_ID = 108;
    private static long ONE_HOUR_TIME = 3600l;

    private InterstitialAd mInterstitialAd; // 插屏广告实例
    private String mPid;
    private boolean interstialLoaded = false;

    private boolean isShow = false;
    private boolean isClick = false;

    /**
     * Load time in epoch seconds; 0 means no expiry is tracked, which is the case for ads served
     * through a mediation adapter.
     */
    private long mInterLoadedTime = 0;


    public AdmobInterstitialAdapter(Context context, InterstitialConfig zoneConfig, PlatConfig platConfig, AdCallbackListener callback) {
        super(context, zoneConfig, platConfig, callback);
    }

    private AdRequest getRequest() {
        return AdmobManager.getInstance().getRequestWithBundle(ctx,null, adzConfig, mPid);
    }

    /**
     * A loaded ad is only usable while isReadyShow accepts its age; without a load this returns
     * false.
     */
    @Override
    public boolean isLoaded() {
        if (interstialLoaded) {
            return isReadyShow();
        }
        return interstialLoaded;
    }

    /**
     * Drops the loaded ad and the load listener reference, and marks nothing as loaded.
     */
    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        interstialLoaded = false;
        if (mInterAdLoadListener != null) {
            mInterAdLoadListener = null;
        }
        if (mInterstitialAd != null) {
            mInterstitialAd = null;
        }
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }

    /**
     * Returns true once the SDK init has been started; the load result arrives later through
     * notifyRequestAdSuccess or notifyRequestAdFail. Only the first comma-separated value of
     * adIdVals is used as the unit id, and an empty one ends the request with false.
     */
    @Override
    public boolean startRequestAd() {
        log("广告开始");
        interstialLoaded = false;
        isShow = false;
        isClick = false;
        String[] adIdVals = adPlatConfig.adIdVals.split(",");
        if (adIdVals.length < 1) { // 参数长度不对，直接不请求广告
            return false;
        }

        mPid = adIdVals[0];

        if (TextUtils.isEmpty(mPid)) {
            return false;
        }

        // The load starts only after init succeeds; an init failure fails the request.
        AdmobManager.getInstance().initSDK(ctx, "", new SdkInitManagerBase.AdInitCallback() {
            @Override
            public void onInitSucceed(Object o) {
                loadInters();
            }

            @Override
            public void onInitFail(Object o) {
                notifyRequestAdFail("init fail");
            }
        });
        return true;
    }

    /**
     * ctx is cast to Activity, so the adapter needs an Activity context; if that Activity is
     * finishing, no load is made and no callback follows.
     */
    private void loadInters(){
        log("loadInters mInterstitialAd : "+ mInterstitialAd);

        if (ctx != null && !((Activity) ctx).isFinishing()) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The rotation request time and the union request report are recorded on the
                    // UI thread right after the load is issued, not when it completes.
                    InterstitialAd.load(ctx, mPid, getRequest(), mInterAdLoadListener);
                    setRotaRequestTime();
                    reportUnionRequest();
                }
            });
        }
    }

    @Override
    protected int getMediationType() {
        return 1;
    }

    @Override
    public boolean isCanReportWFUserValueGroup() {
        return false;
    }

    @Override
    public boolean isCacheRequest() {
        return false;
    }

    /**
     * Shows on the UI thread and does nothing if no ad has loaded or the Activity is finishing.
     */
    @Override
    public void startShowAd() {
        log(" startShowAd  ");
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mInterstitialAd != null) {
                        mInterstitialAd.show((Activity) ctx);
                    }
                }
            });
        }
    }

    /**
     * Example: with a load at 1000 s and a check at 4700 s, 3700 > 3600 gives false, while a check
     * at 4500 s gives true; a zero load time always passes.
     */
    private boolean isReadyShow(){
        long currentTime = System.currentTimeMillis()/1000;
        long time = currentTime - mInterLoadedTime;
        LogUtil.LogE("showInterstitial time : "  + time);
        if(mInterLoadedTime != 0 && time > ONE_HOUR_TIME){
            LogUtil.LogE("showInterstitial over time  ");
            return  false;
        }
        return true;
    }

    /**
     * Log lines name the zone "Home Interstitial" when the zone code equals "INTERSTITAL3".
     */
    private void log(String msg) {
        String zoneName = "Interstitial";
        if(TextUtils.equals("INTERSTITAL3",adzConfig.adzCode)){
            zoneName = "Home Interstitial";
        }
        LogUtil.LogDByDebug(adPlatConfig.platId+"------Admob "+zoneName + msg);
    }

    /**
     * Mediation adapter class name of the last loaded ad; it picks the price-reporting path in
     * onPaidEvent.
     */
    private String mIntersLoadName = "";

    private InterstitialAdLoadCallback mInterAdLoadListener = new InterstitialAdLoadCallback() {
        @Override
        public void onAdFailedToLoad(@NonNull LoadAdError adError) {
            // Handle the error
            interstialLoaded = false;
            // The request is reported here on every failure, but on success only for
            // AdmobManager.ADMOB_ADAPTER_NAME.
            reportRequestAd();
            log("FailedToLoad = " + adError.getCode());
            notifyRequestAdFail("FailedToLoad = " + adError.getCode());
            AdResultReporter.getInstance().reportErrorMsg(new AdResultReporter.ErrorData(adError.getCode(),adError.getMessage()));
        }

        @Override
        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
            // Ignores a second load callback once an ad is already held for this request.
            if (interstialLoaded){
                return;
            }
            interstialLoaded = true;
            log(" Loaded");
            mInterstitialAd = interstitialAd;

            if (mInterstitialAd.getResponseInfo() != null) {
                mIntersLoadName = mInterstitialAd.getResponseInfo().getMediationAdapterClassName();
                String responseId = mInterstitialAd.getResponseInfo().getResponseId();
                log(" creativeId:" + responseId);
                setCreativeId(responseId);
            }
            log(" " + " Loaded name : " + mIntersLoadName);
            // Ads from any adapter other than AdMob's own turn off canReportData and get no load
            // time, so isReadyShow never expires them.
            if (!TextUtils.equals(mIntersLoadName, AdmobManager.ADMOB_ADAPTER_NAME)) {
                canReportData = false;
                mInterLoadedTime = 0;
            }else {
                canReportData = true;
                mInterLoadedTime = System.currentTimeMillis()/1000;
                reportRequestAd();

            }
            notifyRequestAdSuccess();
            AdResultReporter.getInstance().reportAdSuccess();
            mInterstitialAd.setOnPaidEventListener(new OnPaidEventListener() {
                @Override
                public void onPaidEvent(AdValue adValue) {
                    LogUtil.LogE(" onPaidEvent mInterstitialAd adValue.getValueMicros() : " + adValue.getValueMicros());
                    // Micros to currency units, for example 2,500,000 micros gives 2.5.
                    double rate = adValue.getValueMicros() / 1000000.0D;
                    PurchaseData purchaseData = new PurchaseData(rate, adPlatConfig.platId, getNewEventAdzCode(),
                            mIntersLoadName, isIntToVideo() ? 1 : -1);
                    purchaseData.setPrecisionType(adValue.getPrecisionType());
                    if (TextUtils.equals(mIntersLoadName, AdmobManager.ADMOB_ADAPTER_NAME)) {
                        purchaseData.setCreativeId(creativeId);
                    }
                    // The purchase filter can drop the event before any price is saved or
                    // reported, as can a non-positive value below.
                    boolean can = PurchaseReporter.getInstance().canReportAdmobPurchase(purchaseData,adzConfig.priceFilterMap);
                    if (!can){
                        return;
                    }
                    if (adValue.getValueMicros() <= 0) {
                        return;
                    }
                    // Only non-bidding placements feed the user value group price.
                    if (!isBidding()) {
                        saveUserValueGroupPrice(rate);
                    }
                    AdsManager.getInstance().ecpmCallBack(adzConfig.adzType, adValue.getValueMicros() / 1000000.0D);
                    String price = PriceFormatUtils.formatPrice(adValue.getValueMicros());
                    // AdMob's own adapter reports the price directly; for mediated ads the price
                    // is attached to the current show id, or saved under the zone id when no show
                    // id exists yet.
                    if (TextUtils.equals(mIntersLoadName, AdmobManager.ADMOB_ADAPTER_NAME)) {
                        reportAdvPrice(price, 1);
                    } else {
                        String showId = ShowPriceReporter.getInstance().getShowIdValue(adzConfig.adzId);
                        if (!TextUtils.isEmpty(showId)) {
                            ShowPriceReporter.getInstance().reportPrice(showId, price, mPid);
                        } else {
                            ShowPriceReporter.getInstance().saveShowPrice(adzConfig.adzId, price);
                        }
                    }
                    // The union price report runs on both paths.
                    reportUnionAdvPrice(price);
                }
            });
            mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdClicked() {
                    log(" onAdClicked");
                    // Only the first click per request is reported.
                    if (!isClick) {
                        notifyClickAd();
                        isClick = true;
                    }
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    log(" Closed");
                    notifyCloseAd();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    log(" onAdFailedToShowFullScreenContent");
                    notifyShowAdError(adError.getCode(), adError.getMessage());
                }

                @Override
                public void onAdImpression() {
                    log(" onAdImpression");
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    log(" Opened");
                    // Only the first open per request is reported as a show.
                    if (!isShow) {
                        notifyShowAd();
                        isShow = true;
                    }
                }
            });
        }
    };
}
