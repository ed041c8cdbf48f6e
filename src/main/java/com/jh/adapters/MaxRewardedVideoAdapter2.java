/*
 * Loads and shows an AppLovin MAX rewarded ad and reports its winning network, price and revenue.
 * startRequestAd checks the first id, sets the "max" mediation provider and initializes the SDK,
 * and after a successful init it calls loadAd. loadAd reuses or creates the MaxRewardedAd for the
 * unit, attaches review, ad and revenue listeners, and starts loading. On load it waits 200 ms,
 * then resolves the child placement and ecpm, decides whether the request can be reported, and
 * notifies success. Revenue callbacks report prices at once and report purchase data 2 seconds
 * later. The callbacks share ecpm, childPlacementId, adNetWorkName, extraReportParameter and
 * creativeId.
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

import config.PlatConfig;
import config.VideoConfig;
import config.VirtualIdsConfig;
import listener.AdCallback;

import java.util.HashMap;

/**
 * 功能：MAX 激励聚合的广告
 */
public class MaxRewardedVideoAdapter2 extends AdPlatAdapter {
    public static final int ADPLAT_ID = 760;
    private String mPid;
    private VirtualIdsConfig mVirIds = null;
    private MaxRewardedAd rewardedAd;
    /**
     * Reset to 0 on each load and set from the loaded ad's revenue; isErrorMetaPrice may raise it
     * for Facebook, and getSDKPrice returns it.
     */
    private double ecpm=0;
    /**
     * Resolved in the delayed load handler and later used by startShowAd to save the bidding
     * price.
     */
    private String childPlacementId;
    /**
     * Cleared at each request and filled only when APPLOVIN_EXCHANGE wins, then returned by
     * getExtraReportParameter.
     */
    private volatile HashMap<String, Object> extraReportParameter = new HashMap<>();//额外需要上报的参数

    /**
     * Stays empty unless the loaded price was corrected or was zero or less, and getAdNetworkName
     * returns it.
     */
    private String adNetWorkName="";//子成员的名称
    public MaxRewardedVideoAdapter2(Context ctx, VideoConfig cfg, PlatConfig platConfig, final AdCallback adCallback) {
        super(ctx, cfg, platConfig, adCallback);
    }

    //log日志
    private void log(String msg) {
        LogUtil.LogDByDebug(adPlatConfig.platId + "------Max Video " + msg);
    }

    @Override
    public boolean startRequestAd() {

        setNeedOnHiddenReLoad(true);

        // Drops exchange parameters left from the previous load so they are not reported with this
        // request.
        if (extraReportParameter.size()>0){
            extraReportParameter.clear();
        }

        // Only the first part is used; an input such as "," yields no parts, and an empty first
        // part is rejected just below.
        String[] ids = adPlatConfig.adIdVals.split(",");
        if (ids.length < 1) {
            return false;
        }

        final String pid = ids[0];
        log("广告开始 pid : " + pid);

        if(TextUtils.isEmpty(pid)){
            return false;
        }

        if (ctx == null || ((Activity) ctx).isFinishing()){
            return false;
        }

        setCreativeId("");
        adNetWorkName="";
        // When InitAtRequest returns false, the request fails at once with false and nothing is
        // notified.
        if (!AppLovinInitManager.getInstance().InitAtRequest()){
            return false;
        }
        AppLovinInitManager.getInstance().getApplovinSdk(ctx).setMediationProvider("max");
        // The init callback may arrive later, so onInitSucceed checks again that the Activity is
        // still alive before loading.
        AppLovinInitManager.getInstance().initSDK(ctx, "", new SdkInitManagerBase.AdInitCallback() {
            @Override
            public void onInitSucceed(Object obj) {
                if (ctx == null || ((Activity) ctx).isFinishing()){
                    return;
                }
                log("onInitSucceed");
                loadAd(pid);//加载广告
            }

            @Override
            public void onInitFail(Object obj) {
                notifyRequestAdFail("init fail");
            }
        });
        return true;
    }

    private void loadAd(final String pid) {

        // The existing MaxRewardedAd is reused for the same unit id; a new one is created, and
        // registered with the Amazon video manager, only when none exists or the pid has changed.
        if(rewardedAd == null || !pid.equals(mPid)){
            rewardedAd = MaxRewardedAd.getInstance(pid, (Activity) ctx);

            AmazonVideoManager.getInstance().addMaxAmazonVideo(ctx,adzConfig,rewardedAd);

        }
        mPid = pid;
        // ecpm is reset so that a load which never succeeds leaves getSDKPrice at 0.
        ecpm=0;
        // Listeners are set again on every load and replace those of any earlier load on a reused
        // instance.
        rewardedAd.setAdReviewListener(new MaxAdReviewListener() {
            @Override
            public void onCreativeIdGenerated(@NonNull String creativeId, @NonNull MaxAd maxAd) {
                log("creativeId:" + creativeId);
                setCreativeId(creativeId);
            }
        });
        rewardedAd.setListener(new MaxRewardedAdListener() {

            @Override
            public void onAdLoaded(MaxAd ad) {
                log(" onAdLoaded");

                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // If the request has timed out or the Activity is finishing by the time
                        // the 200 ms delay ends, the loaded result is dropped without
                        // notification.
                        if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                            return;
                        }
                        String networkName = "";
                        if (ad.getNetworkName() != null) {
                            networkName = ad.getNetworkName();
                        }
                        log(" Video Loaded name : " + networkName+" pid "+ad.getNetworkPlacement());
                        childPlacementId = BiddingReportHelper.getInstance().getMaxBiddingReportPid(networkName, ad.getNetworkPlacement(), adzConfig, mPid, isBidding());
                        mVirIds = BiddingReportHelper.getInstance().getMaxVirIdsByUnitid(childPlacementId, mPid);
                        ecpm = ad.getRevenue();

                        // isErrorMetaPrice runs first and may raise ecpm before the zero check.
                        // For example, Facebook revenue 0.001 with a configured price of 0.003
                        // sets ecpm to 0.003 and reports the filled value with the raw 0.001.
                        if (isErrorMetaPrice(networkName) || ecpm <= 0) {
                            reportFilledValueEvent(networkName, childPlacementId, ad.getRevenue());
                            adNetWorkName = networkName;
                        }

                        // Must run before the success notification so that canReportData and the
                        // exchange parameters are already set.
                        setWFPlatformId(networkName);
                        notifyWFRequestAdSuccessWithTimeOut();//通知聚合车头广告加载成功了
                        reportMaxBidPriceRequestSuccess(AdPriceUtils.getMaxPriceSuccessPlat(ad, adzConfig, isBidding()), childPlacementId, mPid);
                    }
                }, 200);
            }

            @Override
            public void onAdLoadFailed(String adUnitId, final MaxError error) {
                log("onAdLoadFailed: " + error.getMessage());
                // A failure after a timeout or while the Activity is finishing is ignored;
                // otherwise the request is marked reported before the failure is sent.
                if (!isTimeOut && ctx != null && !((Activity) ctx).isFinishing()) {
                    reportRequestAd();//标记已上报
                    notifyRequestAdFail(error.getMessage());
                }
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

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                log("  onAdDisplayFailed : ");
                notifyShowAdError(error.getCode(), error.getMessage());
            }

            @Override
            public void onUserRewarded(MaxAd maxAd, MaxReward maxReward) {
                log(" onUserRewarded");
                // MAX gives a single reward callback, so completion and reward are both notified
                // from it.
                notifyVideoCompleted();
                notifyVideoRewarded("");
            }
        });
        rewardedAd.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(final MaxAd ad) {
                log("onAdRevenuePaid ad "+ad);
                if(ad!=null){
                    double singleShowPrice = ad.getRevenue();
                    log("onAdRevenuePaid  singleShowPrice："+singleShowPrice);
                    // Only a waterfall (non-bidding) load saves revenue into the user value group.
                    if (!isBidding()){
                        saveUserValueGroupPrice(singleShowPrice);
                    }

                    AdsManager.getInstance().ecpmCallBack(adzConfig.adzType, ad.getRevenue());
                    String networkName = ad.getNetworkName();
                    // AppLovin's own network and its exchange are reported through the adapter's
                    // price path, and every other network goes through ReportManager.
                    boolean isAppLovin = (TextUtils.equals(networkName, "AppLovin") || TextUtils.equals(networkName, "APPLOVIN_EXCHANGE"));
                    //是否可以上报数据
                    boolean canReport = AdPriceUtils.canReportPurchase(ad.getRevenue(), AdPriceUtils.getAdzPlatByName(networkName), adzConfig.priceFilterMap);
                    String childPlacementId = ReportPidHelper.getReportPid(ad, adzConfig, isBidding());
                    // Worked example: revenue 0.0025 is multiplied by 1000000 to give 2500 before
                    // formatting; zero revenue, or a price that the filter blocks, skips these
                    // reports.
                    if (canReport && ad.getRevenue() > 0) {
                        String price = PriceFormatUtils.format(ad.getRevenue() * 1000000);
                        if (isAppLovin) {
                            reportAdvPrice(price, 1);
                        } else {
                            ReportManager.getInstance().reportPrice(childPlacementId, price, mPid);
                        }
                        reportUnionAdvPrice(price);
                    }
                    // The purchase data is built even when canReport is false, and the flag is
                    // passed on for PurchaseReporter to use.
                    PurchaseReporter.PurchaseData data = new PurchaseReporter.PurchaseData(ad.getRevenue(), adPlatConfig.platId, adzConfig.adzCode, networkName, 0);
                    data.setPrecisionTypeStr(ad.getRevenuePrecision());
                    reportMaxValue(data, isAppLovin, childPlacementId, canReport);
                }
            }
        });
        rewardedAd.loadAd();
        setRotaRequestTime();
        reportUnionRequest();
    }

    /**
     * Only "AppLovin" and "APPLOVIN_EXCHANGE" enable canReportData and report the request; the
     * exchange also records platformId 805, isSubPlat 3 and the parent platId. adName is never
     * null here because the caller defaults it to "".
     */
    private void setWFPlatformId(String adName) {
        switch (adName) {
            case "AppLovin":
                canReportData = true;
                reportRequestAd();
                break;
            case "APPLOVIN_EXCHANGE":
                canReportData = true;
                extraReportParameter.put("platformId",getMaxExchangePlatId());
                extraReportParameter.put("isSubPlat", 3);
                extraReportParameter.put("pPlatId", adPlatConfig.platId);
                reportRequestAd();
                break;
            default:
                canReportData = false;
                break;

        }
    }

    /**
     * Applies only to Facebook (any letter case) when ecpm is below the configured price, and it
     * then lifts ecpm to that price.
     */
    private boolean isErrorMetaPrice(String adName) {
        if (ecpm < adPlatConfig.price && "Facebook".equalsIgnoreCase(adName)){
            ecpm = adPlatConfig.price;
            return true;
        }
        return false;
    }

    private void reportMaxValue(final PurchaseReporter.PurchaseData data, final boolean isAppLovin, final String childPlacementId, final boolean canReport) {
        // creativeId is read when the 2-second delay ends and not when the task is posted, so a
        // value set in the meantime is included.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
            data.setCreativeIdPrimary(creativeId);
            if (isAppLovin) {
                data.setCreativeId(creativeId);
            } else {
                //延迟2秒后获取值
                data.setCreativeId(ReportManager.getInstance().getCreativeId(childPlacementId));
            }
            if (adzConfig.reqOpzRule == 777) {
                // Under rule 777, showType is 1 when a reload has happened and 0 otherwise.
                data.setShowType(reLoadTime > 0 ? 1 : 0);
            }
            PurchaseReporter.getInstance().reportMaxAppPurchase(data, canReport);
            }
        },2000);
    }

    @Override
    public double getSDKPrice() {
        return ecpm;
    }

    @Override
    public boolean isLoaded() {
        if (rewardedAd != null && rewardedAd.isReady()) {
            log(" isLoad true : ");
            return true;
        }
        return false;
    }


    @Override
    public HashMap<String, Object> getExtraReportParameter() {
        return extraReportParameter;
    }

    @Override
    public void startShowAd() {
        log("startShowAd");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        // Saves the bid, lose price and lose platform for the child placement before showing.
        ReportManager.getInstance().saveBiddingPrice(childPlacementId, getAdPrice(),getLosePrice(),getLosePlat());
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (rewardedAd != null && rewardedAd.isReady()) {
                    rewardedAd.showAd(((Activity) ctx));
                }
            }
        });


    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        if (rewardedAd != null) {
            // The listener is detached before the reference is dropped, so callbacks from the old
            // instance no longer reach this adapter.
            rewardedAd.setListener(null);
            rewardedAd = null;
        }
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }

    @Override
    public boolean isCacheRequest() {
        return false;
    }

    @Override
    protected String getAdNetworkName() {
        return adNetWorkName;
    }

    @Override
    protected int getMediationType() {
        return 3;
    }

    @Override
    public Integer getMaxExchangePlatId() {
        // This id is the platformId recorded in extraReportParameter for exchange wins.
        return 805;
    }

    @Override
    public boolean isCanReportWFUserValueGroup() {
        return false;
    }


}
