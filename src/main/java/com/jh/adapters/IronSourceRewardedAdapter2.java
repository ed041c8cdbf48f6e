/*
 * Loads and shows IronSource LevelPlay rewarded video in manual-load mode. startRequestAd reads
 * the app key and unit id from config and, unless demand mode is on, starts SDK init. Its success
 * callback runs loadIronAds, which resets price state, registers levelPlayListener and loads.
 * onAdReady records the child placement id, the eCPM (raised to the configured price for a Meta
 * fill below it) and whether this adapter reports data, then notifies success. startShowAd saves
 * bidding prices, registers an impression listener that reports revenue once per show, and shows
 * on the UI thread. The isTimeOut and Activity checks drop callbacks that arrive after a timeout
 * or after the Activity finishes.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.adv.core.AdsManager;
import com.common.common.utils.PriceFormatUtils;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoManualListener;
import com.jh.report.ReportManager;
import com.jh.utils.BiddingReportHelper;
import com.jh.utils.LogUtil;
import com.jh.utils.PurchaseReporter;

import config.PlatConfig;
import config.VideoConfig;
import config.VirtualIdsConfig;
import listener.AdCallback;

public class IronSourceRewardedAdapter2 extends AdPlatAdapter {
    public static final int ADPLAT_ID = 734;
    /**
     * The adapter compares META_NETWORK with the ad network ignoring case. NETWORKNAME is compared
     * case-sensitively, both by TextUtils.equals and by the switch in setWFPlatformId.
     */
    private static final String META_NETWORK = "facebook";
    private static final String NETWORKNAME = "ironsource";
    private VirtualIdsConfig mVirIds = null;
    /**
     * onAdReady sets this field. startShowAd uses it as the report key, and it stays null until an
     * ad has been ready.
     */
    private String childPlacementId;

    /**
     * This field is cleared on each load and set only when isErrorMetaPrice replaces the price, so
     * getAdNetworkName returns "" for every other fill.
     */
    private String adNetWorkName = "";
    private double ecpm = 0;
    private String unitId;

    /**
     * The guard lets only the first impression callback after each startShowAd report revenue.
     */
    private boolean isReportPrice = false;

    public IronSourceRewardedAdapter2(Context context, VideoConfig config, PlatConfig platConfig, AdCallback adCallback) {
        super(context, config, platConfig, adCallback);
    }


    @Override
    public boolean startRequestAd() {
        log(" 广告开始");

        // The config is expected as "appKey,unitId", and fewer than two entries end the request
        // with false.
        String[] adids = adPlatConfig.adIdVals.split(",");
        if (adids.length < 2) {
            return false;
        }
        String appKey = adids[0];
        unitId = adids[1];
        log("appkey : " + appKey);
        log("unitId : " + unitId);

        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(unitId) || ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        // In demand mode the method returns false without init or load. Otherwise it returns true
        // at once, and the outcome arrives later through the init callback and levelPlayListener.
        if(!IronSourceManager.getInstance().isDemandMode()){
            IronSourceManager.getInstance().initIronsourceJhSDK(ctx, appKey,new IronSourceManager.InitCallback() {
                @Override
                public void onInitSuccess() {
                    // Init can finish after a timeout or after the Activity closes, so this state
                    // is checked again before loading.
                    if (ctx != null && !((Activity) ctx).isFinishing() && !isTimeOut) {
                        loadIronAds();
                    }
                }
            });

            return true;
        }


        return false;
    }

    @Override
    protected int getMediationType() {
        return 5;
    }

    @Override
    protected String getAdNetworkName() {
        return adNetWorkName;
    }

    @Override
    public boolean isCacheRequest() {
        return false;
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
    }

    @Override
    public boolean isLoaded() {
        log(" isReady " + IronSource.isRewardedVideoAvailable());
        // The availability check uses the static SDK call, which takes no unit id.
        return IronSource.isRewardedVideoAvailable();
    }

    @Override
    public boolean canShowOrCacheLoad() {
        return false;
    }

    @Override
    public double getSDKPrice() {
        // A zero or negative eCPM is reported as 0. For example, -1 gives 0.
        if (ecpm > 0)
            return ecpm;
        else
            return 0;
    }

    @Override
    public void startShowAd() {
        log(" showAd ");
        // The price is saved under the child placement id from the last onAdReady before the ad is
        // shown.
        ReportManager.getInstance().saveBiddingPrice(childPlacementId, getAdPrice(), getLosePrice(), getLosePlat());
        // Resetting the guard here lets the coming show report its first impression.
        isReportPrice = false;
        IronSourceManager.getInstance().registerImpressionDataListener(unitId,new IronSourceManager.ImpressionDataListener() {
            @Override
            public void onImpressionSuccess(ImpressionData impressionData) {
                if(isReportPrice){
                    return;
                }
                isReportPrice = true;
                log("onImpressionSuccess " + impressionData.toString());
                AdsManager.getInstance().ecpmCallBack(adzConfig.adzType, impressionData.getRevenue());
                String network = impressionData.getAdNetwork();
                boolean isIronSourceNetwork = TextUtils.equals(network,NETWORKNAME);
                if (impressionData.getRevenue() > 0) {
                    // Revenue is scaled by 1,000,000 before formatting, so a revenue of 0.002
                    // becomes 2000.
                    String price = PriceFormatUtils.formatPrice(impressionData.getRevenue() * 1000000);
                    // IronSource's own network reports through reportAdvPrice. Other networks
                    // report under childPlacementId, and both paths then call reportUnionAdvPrice.
                    // Revenue of zero or less skips all three reports.
                    if(isIronSourceNetwork){
                        reportAdvPrice(price,1);
                    }else{
                        ReportManager.getInstance().reportPrice(childPlacementId, price, "");
                    }
                    reportUnionAdvPrice(price);
                }
                // The purchase report is sent for the first impression of each show, even when
                // revenue is zero.
                PurchaseReporter.PurchaseData purchaseData = new PurchaseReporter.PurchaseData(impressionData.getRevenue(), adPlatConfig.platId, adzConfig.adzCode, network, 0);
                purchaseData.setPrecisionTypeStr(impressionData.getPrecision());
                PurchaseReporter.getInstance().reportIrsAppPurchase(purchaseData);
            }
        });

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Availability is checked again on the UI thread. If no ad is available, nothing
                // is shown and no error is raised here.
                if (IronSource.isRewardedVideoAvailable()) {
                    IronSource.showRewardedVideo();
                }
            }
        });
    }


    private void log(String msg) {
        LogUtil.LogDByDebug(adPlatConfig.platId + "------Levelplay Video " + msg);
    }


    private void loadIronAds() {
        // Clearing the price and network name stops values from an earlier fill leaking into this
        // load. The listener is set before loadRewardedVideo so that it receives the result.
        ecpm = 0;
        adNetWorkName = "";
        IronSource.setLevelPlayRewardedVideoManualListener(levelPlayListener);
        IronSource.loadRewardedVideo();
        setRotaRequestTime();
        reportUnionRequest();
    }

    LevelPlayRewardedVideoManualListener levelPlayListener = new LevelPlayRewardedVideoManualListener() {
        @Override
        public void onAdOpened(AdInfo adInfo) {
            log(" onAdOpened");
            notifyVideoStarted();
        }

        @Override
        public void onAdShowFailed(IronSourceError error, AdInfo adInfo) {
            log(" onAdShowFailed");
            notifyShowAdError(error.getErrorCode(), error.getErrorMessage());
        }

        @Override
        public void onAdClicked(Placement placement, AdInfo adInfo) {
            log(" onAdClicked");
            notifyClickAd();
        }

        @Override
        public void onAdRewarded(Placement placement, AdInfo adInfo) {
            log(" onAdRewarded");
            // The reward is notified before completion.
            notifyVideoRewarded("");
            notifyVideoCompleted();
        }

        @Override
        public void onAdClosed(AdInfo adInfo) {
            log(" onAdClosed");
            notifyCloseVideoAd();
        }

        @Override
        public void onAdReady(AdInfo adInfo) {
            log(" onAdReady ");
            if (!isTimeOut && ctx != null && !((Activity) ctx).isFinishing()) {
                log("onVideoAdLoaded network " + adInfo.getAdNetwork() + " adUnit " + adInfo.getAdUnit()
                        + " instanceName " + adInfo.getInstanceName() + " instanceId " + adInfo.getInstanceId()
                        + " Revenue " + adInfo.getRevenue());
                // The child placement id is looked up from the network and instance id, and the
                // virtual ids are then found by that placement id.
                childPlacementId = BiddingReportHelper.getInstance().getIrsBiddingReportPid(adInfo.getAdNetwork(), adInfo.getInstanceId(), adzConfig, unitId, false);
                mVirIds = BiddingReportHelper.getInstance().getIrsVirIdsByUnitid(childPlacementId, unitId);
                // ecpm must be set before isErrorMetaPrice, which compares it with the configured
                // price and may overwrite it.
                ecpm = adInfo.getRevenue();
                if (isErrorMetaPrice(adInfo.getAdNetwork())) {
                    log("isErrorMetaPrice ecpm " + ecpm);
                    reportFilledValueEvent(adInfo.getAdNetwork(), childPlacementId, adInfo.getRevenue());
                    adNetWorkName = adInfo.getAdNetwork();
                }
                // canReportData is settled before success is notified.
                setWFPlatformId(adInfo.getAdNetwork());
                notifyWFRequestAdSuccessWithTimeOut();
            }
        }

        @Override
        public void onAdLoadFailed(IronSourceError error) {
            log(" onAdLoadFailed " + error.toString());
            // A failure that arrives after a timeout or after the Activity finishes is ignored.
            if (!isTimeOut && ctx != null && !((Activity) ctx).isFinishing()) {
                reportRequestAd();
                notifyRequestAdFail(" onAdLoadFailed");
            }
        }
    };

    // Meta 返回的价格低于配置价格时，改用配置价格
    private boolean isErrorMetaPrice(String network) {
        // For example, a configured price of 1.5 with ecpm 0.8 from network "Facebook" sets ecpm
        // to 1.5 and returns true. An ecpm of 2.0, or any non-Meta network, leaves it unchanged
        // and returns false.
        if (ecpm < adPlatConfig.price && META_NETWORK.equalsIgnoreCase(network)) {
            ecpm = adPlatConfig.price;
            return true;
        }
        return false;
    }

    private void setWFPlatformId(String network) {
        // network must not be null, because a switch on a null String throws NullPointerException.
        // Only "ironsource" turns canReportData on and reports the request, and every other
        // network turns it off.
        switch (network) {
            case NETWORKNAME -> {
                canReportData = true;
                reportRequestAd();
            }
            default -> canReportData = false;
        }
    }
}
