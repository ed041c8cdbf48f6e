/*
 * Wraps a LevelPlay banner view as a BannerAdBase ad source that runs in waterfall or client-side
 * bidding mode, chosen by isBidding(). startRequestAd reads the app key and unit id from adIdVals
 * and starts SDK init if it is not done yet. Otherwise it resets the per-fill price state and
 * starts a load. The banner listener then stores the reported revenue as ecpm, picks the reporting
 * route for the serving network and notifies success or failure. startShowAd registers an
 * impression listener that reports revenue once, then attaches the view on the UI thread.
 * onFinishClearCache detaches and destroys the view.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.adv.core.AdsManager;
import com.common.common.utils.PriceFormatUtils;
import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.jh.report.BiddingReporter;
import com.jh.utils.BiddingReportHelper;
import com.jh.utils.LogUtil;
import com.jh.utils.PurchaseReporter;
import com.unity3d.mediation.LevelPlayAdError;
import com.unity3d.mediation.LevelPlayAdInfo;
import com.unity3d.mediation.LevelPlayAdSize;
import com.unity3d.mediation.banner.LevelPlayBannerAdView;
import com.unity3d.mediation.banner.LevelPlayBannerAdViewListener;

import java.util.HashMap;

import config.PlatConfig;
import config.AdzConfig;
import config.VirtualIdsConfig;
import listener.AdStatusCallback;

public class LevelPlayBannerAdapter extends BannerAdBase {
    public static final int ADPLAT_C2S_ID = 235;
    public static final int ADPLAT_ID = 734;
    private String childPlacementId;
    private String unitId;
    private VirtualIdsConfig mVirIds = null;

    /**
     * Network name for fills from the mediation platform's own network. The switches in
     * setBidPlatformId and setWFPlatformId match it exactly, as does TextUtils.equals in the
     * impression callback, so case matters in all three.
     */
    private static final String NETWORKNAME = "ironsource";
    /**
     * The only network whose under-floor fills isErrorMetaPrice adjusts. Unlike NETWORKNAME, it is
     * matched ignoring case.
     */
    private static final String META_NETWORK = "facebook";
    /**
     * Set only when isErrorMetaPrice lifted the price, so getAdNetworkName stays empty for
     * ordinary fills.
     */
    private String adNetWorkName= "";

    private LevelPlayBannerAdView levelPlayBanner;

    /**
     * Filled by setBidPlatformId with virtual-id reporting fields when a bidding fill comes from
     * another network that has a mapping. Otherwise it stays empty after the clear at request
     * start.
     */
    private volatile HashMap<String, Object> extraReportParameter = new HashMap<>();

    /**
     * Revenue of the current fill as reported by LevelPlayAdInfo, possibly raised to the floor by
     * isErrorMetaPrice. It is 0 until a load succeeds.
     */
    private double ecpm = 0.0;
    public LevelPlayBannerAdapter(ViewGroup adsCon, Context context, AdzConfig adConfig, PlatConfig platConfig, AdStatusCallback statusCallback) {
        super(adsCon, context, adConfig, platConfig, statusCallback);
    }


    /**
     * Per-show guard so the impression listener reports revenue only once. startShowAd resets it
     * before registering the listener.
     */
    private boolean isReportPrice = false;
    @Override
    protected String getAdNetworkName() {
        return adNetWorkName;
    }


    @Override
    public HashMap<String, Object> getExtraReportParameter() {
        return extraReportParameter;
    }

    @Override
    public double getSDKPrice() {
        // A price that is not positive becomes 0, and so does NaN, because !(NaN > 0) is true. For
        // example, ecpm -1.5 gives 0 and ecpm 0.8 gives 0.8.
        double price = ecpm;
        if(!(price > 0)){
            price = 0;
        }
        return price;
    }

    // A Meta fill priced below the floor is raised to the floor price
    private boolean isErrorMetaPrice(String networkName){
        // In bidding the floor is floorPrice, in waterfall it is the configured
        // adPlatConfig.price. Example in bidding: floorPrice 2.0 and ecpm 1.2 from network
        // "Facebook" sets ecpm to 2.0 and returns true. The same ecpm from another network returns
        // false and leaves ecpm unchanged.
        boolean ret = false;
        double curprice;
        if(isBidding()){
            curprice = floorPrice;
        }else {
            curprice = adPlatConfig.price;
        }
        if(ecpm < curprice){
            if(META_NETWORK.equalsIgnoreCase(networkName)){
                this.ecpm = curprice;
                ret = true;
            }
        }
        return ret;
    }

    @Override
    protected int getMediationType() {
        return 5;
    }

    @Override
    public boolean isCacheRequest() {
        return false;
    }

    @Override
    public boolean canShowOrCacheLoad() {
        return false;
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        // The view is taken out of rootView before destroy. The field is then nulled, so
        // showBannerView finds nothing to attach.
        if(rootView != null && levelPlayBanner != null){
            rootView.removeView(levelPlayBanner);
            levelPlayBanner.destroy();
            levelPlayBanner = null;
        }
    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        String adKey = adPlatConfig.adIdVals;
        // adIdVals is expected as "appKey,unitId". Fewer than two comma-separated parts fail the
        // request before any load, and extra parts are ignored.
        String[] platIdStrs = adKey.split(",");
        if(platIdStrs.length < 2) {
            return false;
        }
        String appKey = platIdStrs[0];
        unitId = platIdStrs[1];

        log("appkey : " + appKey);
        log("unitId : " + unitId);

        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(unitId)){
            return false;
        }

        // ctx is cast to Activity, so it must be one. A finishing Activity ends the request with
        // false.
        if(ctx == null || ((Activity) ctx).isFinishing()){
            return false;
        }

        // If the SDK is not initialised, init is started and this attempt returns false without
        // loading. A later request can proceed once init completes.
        if (!IronSourceManager.getInstance().isIronsourceJhInit()){

            IronSourceManager.getInstance().initIronsourceJhSDK(ctx,appKey,null);

            return false;
        }

        // Clear the price, network and extra report fields from the previous fill, so getSDKPrice,
        // getAdNetworkName and getExtraReportParameter never return stale values.
        ecpm = 0;
        adNetWorkName = "";
        extraReportParameter.clear();
        // A new view is built for each request, bound to unitId and fixed to the standard banner
        // size.
        levelPlayBanner = new LevelPlayBannerAdView(ctx, unitId);
        levelPlayBanner.setAdSize(LevelPlayAdSize.BANNER);
        levelPlayBanner.setBannerListener(new LevelPlayBannerAdViewListener() {
            @Override
            public void onAdLoaded(@NonNull LevelPlayAdInfo adInfo) {
                log(" onAdLoaded ");
                if (adInfo == null) {
                    notifyRequestAdFail("");
                    return;
                }
                log("onAdLoaded adInfo: " + adInfo.toString());
                log("onBannerAdLoaded network " + adInfo.getAdNetwork() + " adUnit " + adInfo.getAdFormat() + " instanceName "
                        + adInfo.getInstanceName() + " instanceId " + adInfo.getInstanceId() + " Revenue " + adInfo.getRevenue());
                // Maps the serving network and instance to a child placement id and its virtual-id
                // config. setBidPlatformId and the price reports in startShowAd read both.
                childPlacementId = BiddingReportHelper.getInstance().getIrsBiddingReportPid(adInfo.getAdNetwork(), adInfo.getInstanceId(), adzConfig, unitId, isBidding());
                mVirIds = BiddingReportHelper.getInstance().getIrsVirIdsByUnitid(childPlacementId, unitId);
                ecpm = adInfo.getRevenue();
                // Bidding reports the price along with success. Non-positive revenue counts as a
                // failed bid unless isErrorMetaPrice lifted it. Example: revenue 0 from a network
                // other than META_NETWORK leads to notifyRequestAdFail.
                if(isBidding()){
                    setBidPlatformId(adInfo.getAdNetwork());
                    if(isErrorMetaPrice(adInfo.getAdNetwork())){
                        log("isErrorMetaPrice ecpm " + ecpm);
                        // The filled-value event gets the original revenue from adInfo, not the
                        // lifted ecpm.
                        reportFilledValueEvent(adInfo.getAdNetwork(), childPlacementId, adInfo.getRevenue());
                        adNetWorkName = adInfo.getAdNetwork();
                        notifyRequestAdSuccess(ecpm);
                        reportUnionBidRequestSuccess(ecpm);
                    }else {
                        if(ecpm > 0){
                            notifyRequestAdSuccess(ecpm);
                            reportUnionBidRequestSuccess(ecpm);
                        }else {
                            notifyRequestAdFail("");
                        }
                    }
                }else {
                    // Waterfall success carries no price and is notified even when revenue is
                    // zero.
                    setWFPlatformId(adInfo.getAdNetwork());
                    if(isErrorMetaPrice(adInfo.getAdNetwork())){
                        log("isErrorMetaPrice ecpm " + ecpm);
                        reportFilledValueEvent(adInfo.getAdNetwork(), childPlacementId, adInfo.getRevenue());
                        adNetWorkName = adInfo.getAdNetwork();
                    }
                    notifyRequestAdSuccess();
                }
            }

            @Override
            public void onAdLoadFailed(@NonNull LevelPlayAdError levelPlayAdError) {

                String msg=" onAdLoadFailed 请求失败  msg:"+levelPlayAdError.toString();
                log(msg);
                // In waterfall mode a failure still counts the request via reportRequestAd. On
                // success, setWFPlatformId does that only for own-network fills.
                if(!isBidding()){
                    reportRequestAd();
                }
                notifyRequestAdFail(msg);
            }

            @Override
            public void onAdDisplayed(@NonNull LevelPlayAdInfo adInfo) {
                log(" onAdDisplayed ");
                notifyShowAd();
            }

            @Override
            public void onAdDisplayFailed(@NonNull LevelPlayAdInfo adInfo, @NonNull LevelPlayAdError levelPlayAdError) {
                log(" onAdDisplayFailed ");
                notifyShowAdError(levelPlayAdError.getErrorCode(),levelPlayAdError.getErrorMessage());
            }

            @Override
            public void onAdClicked(@NonNull LevelPlayAdInfo adInfo) {
                log(" onAdClicked ");
                notifyClickAd();
            }

            @Override
            public void onAdLeftApplication(@NonNull LevelPlayAdInfo adInfo) {

            }

            @Override
            public void onAdExpanded(@NonNull LevelPlayAdInfo adInfo) {

            }

            @Override
            public void onAdCollapsed(@NonNull LevelPlayAdInfo adInfo) {

            }
        });
        // Request reports are sent before loadAd, so they are recorded before the load starts.
        if(isBidding()){
            reportChildBidRequest();
            reportUnionBidRequest();
        }else{
            reportUnionRequest();
        }
        levelPlayBanner.loadAd();
        setRotaRequestTime();
        return true;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd ");
        // Stores this fill's price together with the auction's losing price and platform under
        // childPlacementId, which the last onAdLoaded set.
        BiddingReporter.getInstance().saveBiddingPrice(childPlacementId, getAdPrice(), getLosePrice(),getLosePlat());
        isReportPrice = false;
        // The listener is registered before the view is attached, so the first impression can be
        // reported.
        IronSourceManager.getInstance().registerImpressionDataListener(unitId,new IronSourceManager.ImpressionDataListener() {
            @Override
            public void onImpressionSuccess(ImpressionData data) {
                if(isReportPrice){
                    return;
                }
                isReportPrice = true;
                log("onImpressionSuccess " + data.toString());
                AdsManager.getInstance().ecpmCallBack(adzConfig.adzType,data.getRevenue());
                String adNetworkName = data.getAdNetwork();
                boolean isIronsource = TextUtils.equals(adNetworkName,NETWORKNAME);
                if(data.getRevenue() > 0){
                    // Revenue is scaled by 1,000,000 before formatting. For example, 0.0012
                    // becomes 1200.0 and then goes to PriceFormatUtils.
                    String price = PriceFormatUtils.formatPrice(data.getRevenue() * 1000000.0);
                    // Own-network impressions go through reportAdvPrice and other networks through
                    // BiddingReporter with the child placement. reportUnionAdvPrice runs in both
                    // cases, but only when revenue is positive.
                    if(isIronsource ){
                        reportAdvPrice(price, 1);
                    }else {
                        BiddingReporter.getInstance().reportPrice(childPlacementId, price, unitId);
                    }
                    reportUnionAdvPrice(price);
                }

                // The purchase report is sent on the first impression even when revenue is zero.
                PurchaseReporter.PurchaseData purchaseData =  new PurchaseReporter.PurchaseData(data.getRevenue(),adPlatConfig.platId,adzConfig.adzCode,adNetworkName);
                purchaseData.setPrecisionTypeStr(data.getPrecision());
                PurchaseReporter.getInstance().reportIrsAppPurchase(purchaseData);
            }
        });
        showBannerView();
    }

    /**
     * Own-network fills turn canReportData on. For other networks it is turned off, and
     * canReportBidding follows mVirIds.bidding == 1. The virtual ids are then copied into
     * extraReportParameter together with isSubPlat 5 and the parent platId. With no mapping, no
     * extra parameters are added.
     */
    private void setBidPlatformId(String networkName){
        switch (networkName){
            case NETWORKNAME:
                canReportData = true;
                break;
            default:
                canReportData = false;
                if(mVirIds == null){
                    canReportBidding = false;
                }else {
                    if(mVirIds.bidding == 1){
                        canReportBidding = true;
                    }else {
                        canReportBidding = false;
                    }
                    extraReportParameter.put("platformId",mVirIds.platformId);
                    extraReportParameter.put("adzPlat",mVirIds.adzPlat);
                    extraReportParameter.put("adIdVals",mVirIds.virId);
                    extraReportParameter.put("isSubPlat", 5);
                    extraReportParameter.put("pPlatId",adPlatConfig.platId);
                }
                break;
        }
    }

    /**
     * Only own-network waterfall fills enable canReportData and count the request through
     * reportRequestAd.
     */
    private void setWFPlatformId(String networkName){
        switch (networkName){
            case NETWORKNAME:
                canReportData = true;
                reportRequestAd();
                break;
            default:
                canReportData = false;
                break;
        }
    }

    private void showBannerView(){
        if(ctx != null && !((Activity) ctx).isFinishing()){
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    log(" showBannerView");
                    if(levelPlayBanner != null){
                        // An Android View that already has a parent cannot be added to another
                        // ViewGroup, so it is detached first.
                        ViewGroup parent = (ViewGroup)levelPlayBanner.getParent();
                        if(parent != null){
                            parent.removeView(levelPlayBanner);
                        }
                        addAdView(levelPlayBanner);
                    }
                }
            });
        }
    }


    /**
     * The tag differs by mode, so bidding and waterfall logs can be told apart.
     */
    private void log(String msg) {
        String tag;
        if (isBidding()) {
            tag = adPlatConfig.platId + "------"+"Levelplay C2S Banner ";
        } else {
            tag = adPlatConfig.platId + "------" +"Levelplay  Banner ";
        }
        LogUtil.LogDByDebug(tag + msg);
    }
}
