/*
 * Runs a Max (AppLovin) interstitial as a client-to-server bidding participant. startRequestAd
 * resets the report state, reads the unit id and initializes the SDK. Once init succeeds, it
 * either loads a new MaxInterstitialAd or takes over an instance that an earlier timed-out round
 * stored in MaxAdsCacheHelper under the key "unitId_" plus the adz key. Each loaded ad goes
 * through notifyAdLoad, which waits 500 ms on the main thread and then resolves the child
 * placement, the sub-platform ids, the ecpm and the extra report parameters before reporting
 * success with the price. The revenue listener reports each paid impression and, two seconds
 * later, the purchase data with creative ids. On timeout, requestC2STimeOut stores the instance
 * for reuse, and onFinishClearCache leaves timed-out instances untouched.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.adv.core.AdsManager;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.common.common.utils.PriceFormatUtils;
import com.jh.report.ReportManager;
import com.jh.utils.AdPriceUtils;
import com.jh.utils.BiddingReportHelper;
import com.jh.utils.LogUtil;
import com.jh.utils.PurchaseReporter;

import java.util.HashMap;

import listener.AdCallbackListener;
import config.PlatConfig;
import config.InterstitialConfig;
import config.VirtualIdsConfig;

public class MaxInterstitialC2SAdapter extends BaseInterstitialAdapter {
    public static final int ADPLAT_C2S_ID = 859;
    private String mPid;
    private MaxInterstitialAd interstitialAd;
    private boolean isCacheInstance; //是否使用了缓流中的插个实例
    private VirtualIdsConfig mVirIds = null; //max 的 子平台信息
    // 渠道名
    private String adNetWorkName = "";
    //子网络广告位id
    private String childPlacementId;
    /**
     * Set by requestC2STimeOut to the cache entry when no creative id exists yet; the review
     * listener set in loadAd then forwards a late id to that entry.
     */
    private MaxAdReviewListener maxCreativeIdListener;
    private boolean isStartLoad; //是否走过max 加载逻辑
    /**
     * Cleared at the start of each request, filled by setBidPlatformId, and handed out by
     * getExtraReportParameter.
     */
    private volatile HashMap<String, Object> extraReportParameter = null;

    public MaxInterstitialC2SAdapter(Context context, InterstitialConfig zoneConfig, PlatConfig platConfig, AdCallbackListener callbackListener) {
        super(context, zoneConfig, platConfig, callbackListener);
        extraReportParameter = new HashMap<>();
    }

    @Override
    protected int getMediationType() {
        return 3;
    }

    @Override
    protected String getAdNetworkName() {
        return adNetWorkName;
    }

    @Override
    public boolean isLoaded() {
        if (interstitialAd != null && interstitialAd.isReady()) {
            log(" isInterstitialReady true : ");
            return true;
        }
        return false;
    }

    @Override
    public boolean isCacheRequest() {
        return false;
    }

    @Override
    public HashMap<String, Object> getExtraReportParameter() {
        return extraReportParameter;
    }

    /**
     * Reset to 0 in loadAd, set from the ad revenue in notifyAdLoad, and possibly raised to the
     * floor by isErrorMetaPrice.
     */
    private double ecpm = 0;

    @Override
    public Integer getMaxExchangePlatId() {
        return 871;
    }

    @Override
    public boolean isCanReportWFUserValueGroup() {
        return false;
    }

    @Override
    public boolean isRequestingC2SInstanceAds() {
        log("isRequestingC2SInstanceAds");
        // Only the first comma-separated value is used, as the Max unit id.
        String[] pids = adPlatConfig.adIdVals.split(",");
        if (pids.length < 1) {
            return false;
        }
        String placementId = pids[0];
        if (TextUtils.isEmpty(placementId)) {
            return false;
        }
        // Built the same way as the keys used in onInitSucceed and requestC2STimeOut, so all three
        // find the same cache entry.
        String key = placementId + "_" + getPlatAdzCodeAdzTypeKey();
        MaxTimeOutAds maxTimeOutAds = MaxAdsCacheHelper.getMaxAds(key);
        if (maxTimeOutAds == null) {
            return false;
        }
        // True only when a timed-out instance is cached under this key and its isLoadAds reports
        // false.
        return !maxTimeOutAds.isLoadAds();
    }


    @Override
    public boolean startRequestAd() {
        // Clearing stops parameters from the previous round from being reported with this one.
        if (extraReportParameter.size() > 0) {
            extraReportParameter.clear();
        }
        adNetWorkName = "";

        String[] pids = adPlatConfig.adIdVals.split(",");
        if (pids.length < 1) {
            return false;
        }
        mPid = pids[0];
        log("广告开始 pid : " + mPid);
        if (TextUtils.isEmpty(mPid)) {
            return false;
        }
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        // When InitAtRequest returns false, the request is abandoned before the SDK is touched.
        if (!AppLovinInitManager.getInstance().InitAtRequest()) {
            return false;
        }
        AppLovinInitManager.getInstance().getApplovinSdk(ctx).setMediationProvider("max");
        AppLovinInitManager.getInstance().initSDK(ctx, "", new SdkInitManagerBase.AdInitCallback() {
            @Override
            public void onInitSucceed(Object result) {
                log("onInitSucceed");
                if (ctx == null || ((Activity) ctx).isFinishing()) {
                    return;
                }

                // If the round timed out while init was running, no load starts and no cached
                // instance is taken.
                if (isTimeOut) {
                    return;
                }

                String key = (mPid + "_" + getPlatAdzCodeAdzTypeKey());
                MaxTimeOutAds maxTimeOutAds = MaxAdsCacheHelper.getMaxAds(key);
                if (maxTimeOutAds == null) {
                    loadAd();
                } else {
                    // The cached instance is used only if it has finished loading and still holds
                    // an ad.
                    if (maxTimeOutAds.isLoadAds() && maxTimeOutAds.getInterstitialAd() != null) {
                        log("存在缓存，直接使用");
                        isCacheInstance = true;
                        // Removing the entry first means later requests cannot take the same
                        // instance.
                        MaxAdsCacheHelper.removeMaxAds(key);
                        // The cached request time is restored, so timing covers the first request,
                        // not this reuse.
                        setStartRotaRequestTime(maxTimeOutAds.getStartRotaRequestTime());
                        interstitialAd = maxTimeOutAds.getInterstitialAd();
                        // Rebinding the listener sends show, hide and click callbacks for the
                        // reused instance to this adapter.
                        interstitialAd.setListener(maxAdListener);
                        // If the entry has no creative id yet, a listener on the entry sets it
                        // here once the id is generated.
                        if (!TextUtils.isEmpty(maxTimeOutAds.getCreativeId())){
                            setCreativeId(maxTimeOutAds.getCreativeId());
                        }else {
                            maxTimeOutAds.setMaxAdReviewListener(new MaxAdReviewListener() {
                                @Override
                                public void onCreativeIdGenerated(@NonNull String creativeId, @NonNull MaxAd ad) {
                                    setCreativeId(creativeId);
                                }
                            });
                        }
                        notifyAdLoad(maxTimeOutAds.getAdInfo());

                    }
                }
            }

            @Override
            public void onInitFail(Object result) {
                log("onInitFail");
                notifyRequestAdFail("init fail");
            }
        });
        return true;

    }

    @Override
    public void requestC2STimeOut() {
        log("requestC2STimeOut isStartLoad " + isStartLoad + " interstitialAd " + interstitialAd);
        // Only an instance this adapter actually started loading is stored; a reused instance is
        // cached again only if it is still held here.
        if (isStartLoad && interstitialAd != null) {
            //超时的资源 进行放入到对应缓存中
            String key = (mPid + "_" + getPlatAdzCodeAdzTypeKey());
            MaxTimeOutAds maxAds = new MaxTimeOutAds(key, interstitialAd);
            maxAds.setStartRotaRequestTime(getStartRotaRequestTime());
            if (!TextUtils.isEmpty(creativeId)){
                maxAds.setCreativeId(creativeId);
            } else {
                // With no creative id yet, the review listener in loadAd forwards the id to this
                // entry when it arrives.
                maxCreativeIdListener = maxAds;
            }
            MaxAdsCacheHelper.putMaxAds(key, maxAds);
        }
    }

    @Override
    public void startShowAd() {
        log("startShowAd");
        Context context = this.ctx;
        if (context == null || ((Activity) context).isFinishing()) {
            return;
        }
        // The bidding price for the child placement is saved before the ad is shown.
        ReportManager.getInstance().saveBiddingPrice(childPlacementId, getAdPrice(), getLosePrice(), getLosePlat());
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Readiness is checked again on the UI thread, since the ad may have changed state
                // after startShowAd was called.
                if (interstitialAd != null && interstitialAd.isReady()) {
                    interstitialAd.showAd((Activity) ctx);
                }
            }
        });
    }


    private void loadAd() {
        isStartLoad = true;
        // Each load creates a fresh instance bound to the current Activity.
        interstitialAd = new MaxInterstitialAd(mPid, ((Activity) ctx));
        //调用 Amazon
        AmazonVideoManager.getInstance().addMaxAmazonInterstitial(ctx, adzConfig, interstitialAd);
        ecpm = 0;
        interstitialAd.setListener(maxAdListener);
        interstitialAd.setAdReviewListener(new MaxAdReviewListener() {
            @Override
            public void onCreativeIdGenerated(@NonNull String s, @NonNull MaxAd maxAd) {
                log("creativeId:" + s);
                setCreativeId(s);
                if(maxCreativeIdListener != null){
                    maxCreativeIdListener.onCreativeIdGenerated(s,maxAd);
                }
            }
        });
        interstitialAd.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd maxAd) {
                log("onAdRevenuePaid " + maxAd);
                if (maxAd != null) {
                    log("onAdRevenuePaid  singleShowPrice：" + maxAd.getRevenue());
                    AdsManager.getInstance().ecpmCallBack(adzConfig.adzType, maxAd.getRevenue());
                    String networkName = maxAd.getNetworkName();
                    boolean isApplovin = false;
                    if (TextUtils.equals(networkName, "AppLovin") || TextUtils.equals(networkName, "APPLOVIN_EXCHANGE")) {
                        isApplovin = true;
                    }
                    boolean isValueCanReport = AdPriceUtils.canReportPurchase(maxAd.getRevenue(), AdPriceUtils.getAdzPlatByName(networkName), adzConfig.priceFilterMap);
                    String reportPid = ReportPidHelper.getReportPid(maxAd, adzConfig, isBidding());
                    if (isValueCanReport && maxAd.getRevenue() > 0) {
                        // Revenue is multiplied by 1,000,000 before formatting; for example 0.0025
                        // becomes 2500.
                        String price = PriceFormatUtils.formatPrice(maxAd.getRevenue() * 1000000);
                        // AppLovin's own networks report through reportAdvPrice; other networks
                        // report through ReportManager under the child report pid.
                        if (isApplovin) {
                            reportAdvPrice(price, 1);
                        } else {
                            ReportManager.getInstance().reportPrice(reportPid, price, mPid);
                        }
                        reportUnionAdvPrice(price);
                    }

                    // The last argument is 1 for an interstitial shown as video and -1 otherwise.
                    PurchaseReporter.PurchaseData purchaseData = new PurchaseReporter.PurchaseData(maxAd.getRevenue(), adPlatConfig.platId, getNewEventAdzCode(), networkName, (isIntToVideo() ? 1 : -1));
                    purchaseData.setPrecisionTypeStr(maxAd.getRevenuePrecision());
                    reportMaxValue(purchaseData, isApplovin, reportPid, isValueCanReport);
                }

            }
        });
        interstitialAd.loadAd();
        // The request time and the bid-request reports are recorded only after loadAd has been
        // issued.
        setRotaRequestTime();
        reportChildBidRequest();
        reportUnionBidRequest();
    }


    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        if (interstitialAd != null) {
            // A timed-out instance keeps its listener and reference, because requestC2STimeOut may
            // have placed it in the cache for a later round.
            if (!isTimeOut) {
                interstitialAd.setListener(null);
                interstitialAd = null;
            }
        }
    }

    MaxAdListener maxAdListener = new MaxAdListener() {

        @Override
        public void onAdLoaded(MaxAd ad) {
            log(" onAdLoaded ");
            notifyAdLoad(ad);
        }

        @Override
        public void onAdLoadFailed(String s, MaxError maxError) {
            log(" onAdLoadFailed : " + maxError.getMessage());
            notifyRequestAdFail(maxError.getMessage());
        }

        @Override
        public void onAdDisplayed(MaxAd maxAd) {
            log(" onAdDisplayed ");
            notifyShowAd();
        }

        @Override
        public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
            log(" onAdDisplayFailed :" + maxError.getMessage());
            notifyShowAdError(maxError.getCode(), maxError.getMessage());
        }

        @Override
        public void onAdHidden(MaxAd maxAd) {
            log(" onAdHidden ");
            notifyCloseAd();
        }

        @Override
        public void onAdClicked(MaxAd maxAd) {
            log(" onAdClicked ");
            notifyClickAd();
        }
    };

    private void notifyAdLoad(MaxAd ad) {
        if (ad == null) {
            return;
        }

        // The work runs 500 ms later on the main looper; the local adNetWorkName shadows the field
        // and defaults to empty when the network name is null.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                String adNetWorkName = "";
                if (ad.getNetworkName() != null) {
                    adNetWorkName = ad.getNetworkName();
                }
                log(" Inter Loaded name : " + adNetWorkName + " pid " + ad.getNetworkPlacement());
                childPlacementId = BiddingReportHelper.getInstance().getMaxBiddingReportPid(adNetWorkName, ad.getNetworkPlacement(),adzConfig,mPid,isBidding());
                mVirIds = BiddingReportHelper.getInstance().getMaxVirIdsByUnitid(childPlacementId, mPid);
                ecpm = ad.getRevenue();

                // The field receives the network name only when the Facebook floor was applied or
                // the ecpm is 0 or less.
                if (isErrorMetaPrice(adNetWorkName) || ecpm <= 0) {
                    reportFilledValueEvent(adNetWorkName, childPlacementId, ad.getRevenue());
                    MaxInterstitialC2SAdapter.this.adNetWorkName = adNetWorkName;
                }

                setBidPlatformId(adNetWorkName);
                // Success is reported with the final ecpm, which may have been raised to the floor
                // price.
                notifyRequestAdSuccess(ecpm);
                reportUnionBidRequestSuccess(ecpm);
                reportMaxBidPriceRequestSuccess(AdPriceUtils.getMaxPriceSuccessPlat(ad,adzConfig,isBidding()), childPlacementId, mPid);
            }
        }, 500);
    }

    private void reportMaxValue(final PurchaseReporter.PurchaseData purchaseData, final boolean isApplovin, final String reportPid, final boolean isValueCanReport) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // The creative id is read two seconds after the revenue callback, so an id
                // generated during that wait is included.
                purchaseData.setCreativeIdPrimary(creativeId);
                if (isApplovin) {
                    purchaseData.setCreativeId(creativeId);
                } else {
                    purchaseData.setCreativeId(ReportManager.getInstance().getCreativeId(reportPid));
                }
                PurchaseReporter.getInstance().reportMaxAppPurchase(purchaseData, isValueCanReport);
            }
        }, 2 * 1000);
    }

    private void setBidPlatformId(String networkName) {
        //AppLovin 渠道用自身配置上报，其他渠道用子平台信息上报
        switch (networkName) {
            case "APPLOVIN_EXCHANGE":
                extraReportParameter.put("platformId", getMaxExchangePlatId());
                extraReportParameter.put("isSubPlat", 3);
                extraReportParameter.put("pPlatId", adPlatConfig.platId);
                canReportData = true;
                break;
            case "AppLovin":
                canReportData = true;
                break;
            default:
                canReportData = false;
                if (mVirIds == null) {
                    canReportBidding = false;
                } else {
                    canReportBidding = mVirIds.bidding == 1;
                    extraReportParameter.put("platformId", mVirIds.platformId);
                    extraReportParameter.put("adzPlat", mVirIds.adzPlat);
                    extraReportParameter.put("adIdVals", mVirIds.virId);
                    extraReportParameter.put("isSubPlat", 3);
                    extraReportParameter.put("pPlatId", adPlatConfig.platId);
                }
                break;
        }
    }

    private boolean isErrorMetaPrice(String adNetWorkName) {
        //Facebook 渠道价格低于底价时，按底价计算
        if (ecpm < floorPrice && "Facebook".equalsIgnoreCase(adNetWorkName)) {
            ecpm = floorPrice;
            return true;
        }
        return false;
    }


    private void log(String msg) {
        // Each log line is prefixed with the platform id and a fixed adapter tag.
        LogUtil.LogDByDebug(adPlatConfig.platId + "------Max C2S Interstitial " + msg);
    }


}
