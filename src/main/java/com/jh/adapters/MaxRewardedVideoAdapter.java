/*
 * Loads and shows AppLovin MAX rewarded ads on the client and turns MAX callbacks into base
 * adapter notifications and price reports. startRequestAd reads the ad unit from adIdVals and
 * ensures the AppLovin SDK is initialised. It then either reuses a MaxTimeOutAds entry that an
 * earlier timed-out request left in MaxAdsCacheHelper, or calls loadAd for a fresh MaxRewardedAd.
 * After a load, notifyAdLoad resolves the child network's placement, price and report parameters
 * following a short delay, and revenue callbacks feed internal, network and purchase reporters.
 * requestC2STimeOut hands a started ad to the cache, and onFinishClearCache detaches the ad only
 * when no timeout occurred.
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
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.common.common.utils.PriceFormatUtils;
import com.jh.report.ReportManager;
import com.jh.utils.AdPriceUtils;
import com.jh.utils.BiddingReportHelper;
import com.jh.utils.LogUtil;
import com.jh.utils.PurchaseReporter;

import java.util.HashMap;

import config.PlatConfig;
import config.VideoConfig;
import config.VirtualIdsConfig;
import listener.AdCallback;

//接入Max的激励SDK 的C2S。
public class MaxRewardedVideoAdapter extends AdPlatAdapter {

    public final static int ADPLAT_C2S_ID = 859;
    /**
     * Set once loadAd runs; requestC2STimeOut caches the ad only if a load was actually started.
     */
    private boolean isStartLoad;
    private MaxRewardedAd rewardedAd;
    /**
     * MAX ad unit id, the first entry of adIdVals; also the key for MaxAdsCacheHelper entries.
     */
    private String mPid;
    /**
     * Child network placement resolved in notifyAdLoad; startShowAd saves bidding prices under it.
     */
    private String childPlacementId;
    /**
     * Looked up from childPlacementId; when null, setBidPlatformId turns off bidding reports for
     * networks other than AppLovin.
     */
    private VirtualIdsConfig mVirIds = null;

    /**
     * Revenue of the loaded ad, reset to 0 for each load; isErrorMetaPrice may raise it to
     * floorPrice.
     */
    private double ecpm = 0;
    /**
     * Cleared at each request start and filled by setBidPlatformId once an ad has loaded.
     */
    private volatile HashMap<String, Object> extraReportParameter = new HashMap<>();
    /**
     * Set only when a fill's price was lifted to the floor or was not positive; returned by
     * getAdNetworkName.
     */
    private String adNetWorkName = "";
    /**
     * When an ad is cached before its creative id is known, the cache entry is registered here so
     * the id is forwarded to it later.
     */
    private MaxAdReviewListener maxCreativeIdListener;
    private boolean isCacheInstance;

    public MaxRewardedVideoAdapter(Context ctx, VideoConfig zoneConfig, PlatConfig platConfig, AdCallback adapterListener) {
        super(ctx, zoneConfig, platConfig, adapterListener);
    }

    @Override
    public HashMap<String, Object> getExtraReportParameter() {
        return extraReportParameter;
    }

    @Override
    public Integer getMaxExchangePlatId() {
        return 871;
    }

    @Override
    protected int getMediationType() {
        return 3;
    }

    @Override
    public boolean isCacheRequest() {
        return false;
    }

    @Override
    public boolean isCanReportWFUserValueGroup() {
        return false;
    }

    /**
     * Listeners for creative id, events and revenue are attached before rewardedAd.loadAd(), then
     * the request time is recorded and bid requests are reported.
     */
    private void loadAd() {
        isStartLoad = true;

        rewardedAd = MaxRewardedAd.getInstance(mPid, (Activity) ctx);

        AmazonVideoManager.getInstance().addMaxAmazonVideo(ctx, adzConfig, rewardedAd);

        // Clears the previous ad's price so a new load starts from zero.
        ecpm = 0;

        rewardedAd.setAdReviewListener(new MaxAdReviewListener() {
            @Override
            public void onCreativeIdGenerated(@NonNull String creativeId, @NonNull MaxAd ad) {
                log("creativeId:" + creativeId);
                setCreativeId(creativeId);
                // Forwards the id to a cache entry registered by requestC2STimeOut, so a later
                // reuse of this ad still gets its creative id.
                if (maxCreativeIdListener != null) {
                    maxCreativeIdListener.onCreativeIdGenerated(creativeId, ad);
                }
            }
        });
        rewardedAd.setListener(rewardedAdListener);

        rewardedAd.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {
                log("onAdRevenuePaid ad " + ad);
                if (ad != null) {
                    log("onAdRevenuePaid  singleShowPrice：" + ad.getRevenue());
                    //cpm价格回调给到广告管理类
                    AdsManager.getInstance().ecpmCallBack(adzConfig.adzType, ad.getRevenue());
                    //父平台名称
                    String platName = ad.getNetworkName();

                    // 判断是否是AppLovin 广告归因 等于AppLovin 就是 true 反之false
                    boolean isReportAppLovin = (TextUtils.equals(platName, "AppLovin")
                            || TextUtils.equals(platName, "APPLOVIN_EXCHANGE"));

                    //价格过滤校验
                    boolean canReport = AdPriceUtils.canReportPurchase(ad.getRevenue(), AdPriceUtils.getAdzPlatByName(platName),adzConfig.priceFilterMap);

                    // 根据竞价获取上报的pid
                    String realReportUnitid = ReportPidHelper.getReportPid(ad,adzConfig, isBidding());

                    // Price reports need a passed price filter and positive revenue; revenue is
                    // scaled by 1,000,000 before formatting, e.g. 0.00125 becomes 1250.
                    if (canReport && ad.getRevenue() > 0) {
                        // 根据ecpm 上报给内部 价格
                        String eCpmPrice = PriceFormatUtils.formatNumber(ad.getRevenue() * 1000000);
                        // AppLovin's own fills are reported with platform id 1 through
                        // reportAdvPrice; other networks go to ReportManager under the resolved
                        // report unit id.
                        if (isReportAppLovin) {//判断是否是AppLovin 广告归因
                            //上层聚合获取到 AppLovin 填充 广告归因上报的平台id
                            int adPlatId = 1;
                            reportAdvPrice(eCpmPrice, adPlatId);
                        } else {
                            // 根据 ecpm 的价格上报指定 平台
                            ReportManager.getInstance().reportPrice(realReportUnitid, eCpmPrice, mPid);
                        }
                        //聚合平台的 聚合 款
                        reportUnionAdvPrice(eCpmPrice);
                    }

                    // Purchase data is built for every non-null revenue callback, even when
                    // canReport is false; the flag is passed on to the reporter.
                    PurchaseReporter.PurchaseData data = new PurchaseReporter.PurchaseData(ad.getRevenue(),
                            adPlatConfig.platId, adzConfig.adzCode,platName,0);
                    data.setPrecisionTypeStr(ad.getRevenuePrecision());

                    reportMaxValue(data,isReportAppLovin,realReportUnitid,canReport);
                }
            }
        });
        rewardedAd.loadAd();
        setRotaRequestTime();

        reportChildBidRequest();
        reportUnionBidRequest();

    }

    private void log(String msg) {
        LogUtil.LogDByDebug(adPlatConfig.platId + "------Max C2S Video " + msg);
    }

    /**
     * Shared by fresh loads and reused cached ads, which get it attached again in startRequestAd.
     */
    MaxRewardedAdListener rewardedAdListener = new MaxRewardedAdListener() {

        @Override
        public void onAdLoaded(MaxAd ad) {
            log(" onAdLoaded");
            notifyAdLoad(ad);
        }

        @Override
        public void onAdDisplayed(MaxAd ad) {
            log(" onAdDisplayed");
            notifyVideoStarted();
        }

        @Override
        public void onAdHidden(MaxAd ad) {
            log(" onAdHidden");
            notifyCloseVideoAd();
        }

        @Override
        public void onAdClicked(MaxAd ad) {
            log("  onAdClicked : ");
            notifyClickAd();
        }

        // A reward counts as both completion and reward.
        @Override
        public void onUserRewarded(MaxAd ad, MaxReward reward) {
            log(" onUserRewarded");
            notifyVideoCompleted();
            notifyVideoRewarded("");
        }

        @Override
        public void onAdLoadFailed(String adUnitId, MaxError error) {
            log("onAdLoadFailed: " + error.getMessage());
            notifyRequestAdFail(error.getMessage());
        }

        @Override
        public void onAdDisplayFailed(MaxAd ad, MaxError error) {
            log("  onAdDisplayFailed : ");
            notifyShowAdError(error.getCode(), error.getMessage());
        }
    };

    /**
     * Null ads are ignored; the rest runs on the main looper after 500 ms, whichever thread
     * delivered the load.
     */
    private void notifyAdLoad(MaxAd ad) {
        log("notifyAdLoad");
        if (ad == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                String maxPlat = null;
                // A null network name becomes "", since the switch in setBidPlatformId would throw
                // on a null String.
                if (ad.getNetworkName() != null) {
                    maxPlat = ad.getNetworkName();
                } else {
                    maxPlat = "";
                }
                //获取子平台id
                log(" Video Loaded name : " + maxPlat + " pid " + ad.getNetworkPlacement());

                childPlacementId = BiddingReportHelper.getInstance()
                        .getMaxBiddingReportPid(maxPlat, ad.getNetworkPlacement(), adzConfig, mPid, isBidding());
                mVirIds = BiddingReportHelper.getInstance().getMaxVirIdsByUnitid(childPlacementId, mPid);

                ecpm = ad.getRevenue();
                // isErrorMetaPrice runs first and may change ecpm. Example: floorPrice 0.5 and a
                // Facebook fill at 0.2 sets ecpm to 0.5, while the filled-value event still
                // reports the raw 0.2.
                if (isErrorMetaPrice(maxPlat) || ecpm <= 0) {
                    reportFilledValueEvent(maxPlat, childPlacementId, ad.getRevenue());
                    adNetWorkName = maxPlat;
                }

                // Must come after mVirIds is assigned, because the default branch of
                // setBidPlatformId reads it.
                setBidPlatformId(maxPlat);

                notifyRequestAdSuccess(ecpm); // 是否传入ecpm价格

                reportUnionBidRequestSuccess(ecpm);


                //MaxBidPrice 上报推送 延迟上报 针对第三方联盟上报
                reportMaxBidPriceRequestSuccess(AdPriceUtils.getMaxPriceSuccessPlat(ad, adzConfig, isBidding()), childPlacementId, mPid);
            }
        }, 500);

    }

    /**
     * Reads creativeId 2 s after the revenue callback, so an id set in that window is included.
     * AppLovin attributions use this ad's creative id; other networks use the one ReportManager
     * holds for the report unit.
     */
    private void reportMaxValue(final PurchaseReporter.PurchaseData data,final boolean isReportAppLovin,final String realReportUnitid,final boolean canReport) {

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                data.setCreativeIdPrimary(creativeId);
                if (isReportAppLovin) {
                    data.setCreativeId(creativeId);
                } else {
                    data.setCreativeId(ReportManager.getInstance().getCreativeId(realReportUnitid));
                }
                PurchaseReporter.getInstance().reportMaxAppPurchase(data, canReport);
            }
        },2000);
    }

    /**
     * Side effect: raises ecpm to floorPrice for a Facebook fill (name matched case-insensitively)
     * priced below the floor, and returns whether it did so.
     */
    private boolean isErrorMetaPrice(String newPlatName) {
        if (ecpm < floorPrice && "Facebook".equalsIgnoreCase(newPlatName)) {
            ecpm = floorPrice;
            return true;
        }
        return false;
    }

    @Override
    public boolean isLoaded() {
        if (rewardedAd != null && rewardedAd.isReady()) {
            log(" isLoad true : ");
            return true;
        }
        return false;
    }

    /**
     * True only while a cache entry exists for the first ad unit and has not finished loading; an
     * empty or missing unit gives false.
     */
    @Override
    public boolean isRequestingC2SInstanceAds() {
        log("isRequestingC2SInstanceAds");
        String pid[] = adPlatConfig.adIdVals.split(",");
        if (pid.length < 1) {
            return false;
        }

        String unitid = pid[0];
        // An empty adIdVals splits into one empty string, which this check catches.
        if (TextUtils.isEmpty(unitid)) {
            return false;
        }

        MaxTimeOutAds maxTimeOutAds = MaxAdsCacheHelper.getMaxAds(unitid);
        if (maxTimeOutAds == null) {
            return false;
        }

        return !maxTimeOutAds.isLoadAds();
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        // After a timeout the ad belongs to the cache entry made by requestC2STimeOut, so it is
        // left intact for later reuse.
        if (rewardedAd != null && !isTimeOut) {
            rewardedAd.setListener(null);
            rewardedAd = null;
        }
    }

    /**
     * 广告缓存超时回调
     */
    @Override
    public void requestC2STimeOut() {
        log("requestC2STimeOut isStartLoad " + isStartLoad + " rewardedAd " + rewardedAd);
        // The rotation start time is copied into the entry so a reuse keeps the original request
        // timing.
        if (isStartLoad) {
            if (rewardedAd != null) {
                MaxTimeOutAds maxTimeOutAds = new MaxTimeOutAds(mPid, rewardedAd);
                maxTimeOutAds.setStartRotaRequestTime(getStartRotaRequestTime());
                if (!TextUtils.isEmpty(creativeId)) {
                    maxTimeOutAds.setCreativeId(creativeId);
                } else {
                    // The creative id is not known yet, so the loadAd review callback forwards it
                    // to this entry.
                    maxCreativeIdListener = maxTimeOutAds;
                }
                MaxAdsCacheHelper.putMaxAds(mPid, maxTimeOutAds);
            }
        }
    }

    @Override
    public boolean startRequestAd() {

        // Resets per-request report state so values from the previous ad are not reported again.
        if (extraReportParameter.size() > 0) {
            extraReportParameter.clear();
        }
        adNetWorkName = "";
        String pid[] = adPlatConfig.adIdVals.split(",");
        if (pid.length < 1) {
            return false;
        }
        mPid = pid[0];
        log("广告开始 pid : " + mPid);

        // ctx is cast to Activity.
        if (TextUtils.isEmpty(mPid) || ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        if (!AppLovinInitManager.getInstance().InitAtRequest()){
            return false;
        }

        AppLovinInitManager.getInstance().getApplovinSdk(ctx).setMediationProvider("max");
        AppLovinInitManager.getInstance().initSDK(ctx, "", new SdkInitManagerBase.AdInitCallback() {
            @Override
            public void onInitSucceed(Object object) {
                log("onInitSucceed");
                // Initialisation can finish after the request timed out or the activity closed; in
                // that case nothing is loaded.
                if (ctx == null || ((Activity) ctx).isFinishing() || isTimeOut) {
                    return;
                }
                String placeid = mPid;
                MaxTimeOutAds maxTimeOutAds = MaxAdsCacheHelper.getMaxAds(placeid);
                // When an entry exists but has not finished loading, neither branch runs, so this
                // call starts no load and sends no notification.
                if (maxTimeOutAds == null) {
                    loadAd();
                } else {
                    // Reuse removes the entry so it is used once, rebinds the listener, restores
                    // or awaits the creative id, then follows the same path as a fresh load
                    // through notifyAdLoad.
                    if (maxTimeOutAds.isLoadAds() && maxTimeOutAds.getRewardedAd() != null) {
                        log("存在缓存，直接使用");
                        isCacheInstance = true;
                        setStartRotaRequestTime(maxTimeOutAds.getStartRotaRequestTime());
                        MaxAdsCacheHelper.removeMaxAds(placeid);
                        rewardedAd = maxTimeOutAds.getRewardedAd();
                        rewardedAd.setListener(rewardedAdListener);
                        if (!TextUtils.isEmpty(maxTimeOutAds.getCreativeId())) {
                            setCreativeId(maxTimeOutAds.getCreativeId());
                        } else {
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
            public void onInitFail(Object object) {
                log("onInitFail");
                notifyRequestAdFail("init fail");
            }
        });

        // true means the request started; the outcome arrives through the notify callbacks.
        return true;
    }

    @Override
    public void startShowAd() {
        log("startShowAd");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }

        // Bidding prices are saved under the child placement before the ad is shown.
        ReportManager.getInstance().saveBiddingPrice(childPlacementId,getAdPrice(),getLosePrice(),getLosePlat());
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
               // Readiness is checked again on the UI thread before showing.
               if (rewardedAd!=null && rewardedAd.isReady()){
                   rewardedAd.showAd((Activity)ctx);
               }
            }
        });
    }

    /**
     * An AppLovin fill enables data reporting with no extra parameters, and the exchange adds its
     * own platform id. Any other network disables data reporting and takes its parameters from
     * mVirIds, with bidding reports only when its bidding flag is 1. No parameters are added when
     * mVirIds is null.
     */
    private void setBidPlatformId(final String platName) {
        switch (platName) {
            case "AppLovin":
                canReportData = true;
                break;
            case "APPLOVIN_EXCHANGE":
                extraReportParameter.put("platformId", getMaxExchangePlatId());
                extraReportParameter.put("isSubPlat", 3);
                extraReportParameter.put("pPlatId", adPlatConfig.platId);
                canReportData = true;
                break;
            default:
                canReportData = false;
                if (null == mVirIds) {
                    canReportBidding = false;
                    return;
                }
                if (mVirIds.bidding == 1) {
                    canReportBidding = true;
                } else {
                    canReportBidding = false;
                }
                extraReportParameter.put("platformId", mVirIds.platformId);
                extraReportParameter.put("adzPlat", mVirIds.adzPlat);
                //扩展Key ID
                extraReportParameter.put("adIdVals", mVirIds.virId);
                //扩展Key isSubPlat
                extraReportParameter.put("isSubPlat", 3);
                //扩展Key pPlatId
                extraReportParameter.put("pPlatId", adPlatConfig.platId);
                break;
        }
    }

    @Override
    protected String getAdNetworkName() {
        return adNetWorkName;
    }


}
