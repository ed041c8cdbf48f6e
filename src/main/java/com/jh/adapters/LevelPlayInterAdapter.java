/*
 * Loads and shows an interstitial through the LevelPlay SDK as one platform adapter.
 * startRequestAd reads the app key and ad unit from adPlatConfig.adIdVals and has
 * IronSourceManager initialise the SDK; the init callback then runs loadIronAds, which builds a
 * fresh LevelPlayInterstitialAd with interstitialListener attached. That listener turns SDK load,
 * show, click and close events into the base adapter's notify calls. On load, it also records the
 * filling network's revenue as ecpm and resolves the child placement id. startShowAd saves the bid
 * price, registers an impression listener that reports revenue once per show, and shows the ad on
 * the UI thread.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.adv.core.AdsManager;
import com.common.common.utils.NumberUtil;
import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.jh.report.ReportManager;
import com.jh.utils.BiddingReportHelper;
import com.jh.utils.LogUtil;
import com.jh.utils.PurchaseReporter;
import com.unity3d.mediation.LevelPlayAdError;
import com.unity3d.mediation.LevelPlayAdInfo;
import com.unity3d.mediation.interstitial.LevelPlayInterstitialAd;
import com.unity3d.mediation.interstitial.LevelPlayInterstitialAdListener;

import config.PlatConfig;
import config.InterstitialConfig;
import config.VirtualIdsConfig;
import listener.AdCallbackListener;

public class LevelPlayInterAdapter extends BaseInterstitialAdapter {

    public static final int ADPLAT_ID = 734;
    private static final String NETWORKNAME = "ironsource";
    /**
     * Resolved in onAdLoaded from the filling network and instance; startShowAd saves the bid
     * price under it, and revenue from other networks is reported under it.
     */
    private String childPlacementId;
    /**
     * The second field of adIdVals, set by startRequestAd and used by loadIronAds and the
     * impression listener.
     */
    private String unitId;
    private LevelPlayInterstitialAd mInterstitialAd;
    private VirtualIdsConfig mVirIds = null;
    /**
     * Reset by loadIronAds; it stays empty unless isErrorMetaPrice swaps in the configured price.
     */
    private String adNetWorkName = "";
    private double ecpm = 0;
    /**
     * Reset by each startShowAd, so the impression listener reports only the first impression of
     * that show.
     */
    private boolean isReportPrice = false;

    private static final String META_NETWORK = "facebook";


    public LevelPlayInterAdapter(Context ctx, InterstitialConfig adzConfig,
            PlatConfig adPlatConfig, AdCallbackListener listener) {
        super(ctx, adzConfig, adPlatConfig, listener);
    }

    @Override
    protected String getAdNetworkName() {
        return adNetWorkName;
    }

    @Override
    protected int getMediationType() {
        return 5;
    }

    @Override
    public double getSDKPrice() {
        double sdkPrice = 0;
        // A zero or negative revenue is reported as 0.
        if (ecpm > 0) {
            sdkPrice = ecpm;
        }
        return sdkPrice;
    }

    @Override
    public boolean isCacheRequest() {
        return false;
    }

    @Override
    public boolean isLoaded() {
        log("interstitialAd isReady ");
        return mInterstitialAd != null && mInterstitialAd.isAdReady();
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        if (mInterstitialAd != null) {
            mInterstitialAd = null;
        }
    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        String adId = adPlatConfig.adIdVals;
        // Example: KEY,UNIT gives appkey KEY and unitId UNIT, and any further fields are ignored.
        // KEY, fails here because split drops the trailing empty string and leaves one element;
        // ,UNIT passes this check but fails the empty test below.
        String[] ids = adId.split(",");
        if (ids.length < 2) {
            return false;
        }
        String appkey = ids[0];
        unitId = ids[1];
        log("appkey : " + appkey);
        log("unitId : " + unitId);
        if (TextUtils.isEmpty(appkey) || TextUtils.isEmpty(unitId)) {
            return false;
        }

        if (null == ctx || ((Activity) ctx).isFinishing()) {
            return false;
        }

        // In demand mode no request is made, and the load fails at once.
        if (IronSourceManager.getInstance().isDemandMode()) {
            return false;
        }
        IronSourceManager.getInstance().initIronsourceJhSDK(ctx, appkey,
                new IronSourceManager.InitCallback() {
                    @Override
                    public void onInitSuccess() {
                        // Checked again because initialisation finishes later, when the activity
                        // may have closed or the request may have timed out.
                        if (null == ctx
                                || ((Activity) ctx).isFinishing()) {
                            return;
                        }
                        if (isTimeOut) {
                            return;
                        }
                        loadIronAds();
                    }
                });

        // true only means the request has started; the result comes later through
        // interstitialListener.
        return true;
    }

    @Override
    public boolean canShowOrCacheLoad() {
        return false;
    }

    private void setWFPlatformId(String name) {
        // Only a fill by the IronSource network itself turns data reporting on and counts a
        // request; any other network turns it off.
        switch (name){
            case NETWORKNAME:
                canReportData = true;
                reportRequestAd();
                break;
            default:
                canReportData = false;
        }
    }

    private void loadIronAds() {
        // Cleared so that values from an earlier load do not carry over.
        ecpm = 0;
        adNetWorkName = "";
        // Each load gets a new ad object, and the listener is set on it before loadAd is called.
        mInterstitialAd = new LevelPlayInterstitialAd(unitId);
        mInterstitialAd.setListener(interstitialListener);
        setRotaRequestTime();
        reportUnionRequest();
        mInterstitialAd.loadAd();
    }

    // Create ad listener
    LevelPlayInterstitialAdListener interstitialListener = new LevelPlayInterstitialAdListener() {
        /**
         * Invoked when the interstitial ad was loaded succesfully.
         *
         * @param adInfo interstitial ad info instance, see {@link LevelPlayAdInfo } for details
         */
        @Override
        public void onAdLoaded(LevelPlayAdInfo adInfo) {
            log(" onAdLoaded ");
            // Results that come after a timeout, or once the activity is finishing, are dropped.
            if (isTimeOut || null == ctx || ((Activity) ctx).isFinishing()){
                return;
            }
            log("notifyIronAdLoad adInfo: " + adInfo.toString());
            log("onInterAdLoaded" + " network " + adInfo.getAdNetwork() + " adUnit " + adInfo.getAdFormat() + " instanceName " + adInfo.getInstanceName() + " instanceId " + adInfo.getInstanceId() + " Revenue " + adInfo.getRevenue());
            childPlacementId = BiddingReportHelper.getInstance().getIrsBiddingReportPid(adInfo.getAdNetwork(),adInfo.getInstanceId(),adzConfig,unitId,false);
            mVirIds = BiddingReportHelper.getInstance().getIrsVirIdsByUnitid(childPlacementId,unitId);
            ecpm = adInfo.getRevenue();
            // This may raise ecpm to the configured price; only in that case is a filled-value
            // event reported and the network name kept.
            if(isErrorMetaPrice(adInfo.getAdNetwork())){
                log("isErrorMetaPrice ecpm " + ecpm);
                reportFilledValueEvent(adInfo.getAdNetwork(),childPlacementId,adInfo.getRevenue());
                adNetWorkName = adInfo.getAdNetwork();
            }
            setWFPlatformId(adInfo.getAdNetwork());
            notifyWFRequestAdSuccessWithTimeOut();
        }

        /**
         * Invoked when the ad failed to load.
         *
         * @param ironSourceError object which contains the error code, and description
         */
        @Override
        public void onAdLoadFailed(LevelPlayAdError ironSourceError) {
            log(" onAdLoadFailed " + ironSourceError.toString());
            if (isTimeOut || null == ctx || ((Activity) ctx).isFinishing()){
                    return;
                }
                // The request is counted before the failure is passed on.
                reportRequestAd();
                notifyRequestAdFail(" onAdLoadFailed");
            }

        /**
         * Invoked when the interstitial ad was opened and is visible to the user.
         * This is the impression indication.
         *
         * @param adInfo interstitial ad info instance, see {@link LevelPlayAdInfo } for details
         */
        @Override
        public void onAdDisplayed(LevelPlayAdInfo adInfo) {
            log("onAdDisplayed");
            notifyShowAd();
        }

        /**
         * Invoked when the ad failed to show.
         *
         * @param ironSourceError object which contains the error code, and description
         * @param adInfo          interstitial ad info instance, see {@link LevelPlayAdInfo } for details
         */
        @Override
        public void onAdDisplayFailed(LevelPlayAdError ironSourceError, LevelPlayAdInfo adInfo) {
            log("onAdDisplayFailed");
            notifyShowAdError(ironSourceError.getErrorCode(), ironSourceError.getErrorMessage());
        }

        /**
         * Invoked when end user clicked on the interstitial ad.
         *
         * @param adInfo interstitial ad info instance, see {@link LevelPlayAdInfo } for details
         */
        @Override
        public void onAdClicked(LevelPlayAdInfo adInfo) {
            log("onAdClicked");
            notifyClickAd();
        }

        /**
         * Invoked when the interstitial ad closed and the user is going back to the application.
         *
         * @param adInfo interstitial ad info instance, see {@link LevelPlayAdInfo } for details
         */
        @Override
        public void onAdClosed(LevelPlayAdInfo adInfo) {
            log("onAdClosed");
            notifyCloseAd();
        }

        /**
         * Invoked when the Ad load information is changed
         *
         * @param adInfo contains information about the loaded ad
         */
        @Override
        public void onAdInfoChanged(LevelPlayAdInfo adInfo) {
            log("onAdInfoChanged");
        }
    };

    @Override
    public void startShowAd() {
        log(" startShowAd");
        if (null == ctx || ((Activity) ctx).isFinishing()) {
            return;
        }

        // childPlacementId and the bid price come from the most recent onAdLoaded.
        ReportManager.getInstance().saveBiddingPrice(childPlacementId, getAdPrice(), getLosePrice(),getLosePlat());
        isReportPrice = false;
        // Registered for this unitId on each show; isReportPrice limits reporting to a single
        // impression.
        IronSourceManager.getInstance().registerImpressionDataListener(unitId,new IronSourceManager.ImpressionDataListener() {
            @Override
            public void onImpressionSuccess(final ImpressionData impressionData) {
                if (isReportPrice){
                    return;
                }
                isReportPrice = true;
                log("onImpressionSuccess " + impressionData.toString());
                AdsManager.getInstance().ecpmCallBack(adzConfig.adzType,impressionData.getRevenue());
                String networkName = impressionData.getAdNetwork();
                boolean isIronSource = TextUtils.equals(networkName,NETWORKNAME);
                if(impressionData.getRevenue() > 0){
                    // Revenue is multiplied by one million before formatting, e.g. 0.0025 becomes
                    // 2500.
                    String price = NumberUtil.formatDouble(impressionData.getRevenue() * 1000000);
                    // A fill by IronSource itself is reported through reportAdvPrice; other
                    // networks are reported under the child placement and the unit.
                    if (isIronSource){
                        reportAdvPrice(price,1);
                    }else {
                        ReportManager.getInstance().reportPrice(childPlacementId, price,unitId);
                    }
                    reportUnionAdvPrice(price);
                }
                PurchaseReporter.PurchaseData purchaseData;
                // The last argument is 1 when isIntToVideo() holds, and -1 otherwise.
                purchaseData = new PurchaseReporter.PurchaseData(impressionData.getRevenue(),adPlatConfig.platId,getNewEventAdzCode(),networkName,isIntToVideo() ? 1 : - 1);
                purchaseData.setPrecisionTypeStr(impressionData.getPrecision());
                PurchaseReporter.getInstance().reportIrsAppPurchase(purchaseData);
            }
        });
        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // mInterstitialAd may have been cleared before this runs
                if (mInterstitialAd != null && mInterstitialAd.isAdReady()){
                    log("IronSource showInterstitial ");
                    mInterstitialAd.showAd((Activity)ctx);
                }

            }
        });
    }

    /**
     * Example: with a configured price of 2.0, an ecpm of 0.5 and network Facebook, ecpm becomes
     * 2.0 and the result is true. With network ironsource, or an ecpm of 2.0 or more, ecpm is left
     * as it is and the result is false.
     */
    private boolean isErrorMetaPrice(String networkName){
        if(ecpm < adPlatConfig.price){
            if(META_NETWORK.equalsIgnoreCase(networkName)){//其他渠道没价格时候，meta无价获取原先的价格
                ecpm = adPlatConfig.price;
                return true;
            }else {
                return false;
            }
        }
        return false;
    }


    private void log(String msg) {
        // Prefixes each debug line with platId.
        LogUtil.LogDByDebug(adPlatConfig.platId + "------Levelplay Inter " + msg);
    }
}
