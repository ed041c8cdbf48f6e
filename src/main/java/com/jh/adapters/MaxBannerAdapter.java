/*
 * Requests and shows AppLovin MAX banners in two modes chosen by isOutAdsPlat(). startRequestAd
 * checks the pid, the context and AppLovin initialization, then either reloads the existing
 * MaxAdView or builds one with review, load, and revenue listeners, an adaptive height and Amazon
 * parameters. In the normal mode only the first load result per adapter is reported, and
 * auto-refresh is stopped. In the out mode each refresh goes through setOnOutBannerAdLoaded, which
 * either shows the banner again or hands it to the parent. setWFPlatformId and
 * extraReportParameter decide which platform a request is reported under. Revenue is reported two
 * seconds after the paid callback; ZMaticoo revenue also waits for the display callback.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.adv.core.AdsManager;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdkUtils;
import com.common.common.utils.DensityUtil;
import com.common.common.utils.PriceFormatUtils;
import com.jh.report.ReportManager;
import com.jh.utils.AdPriceUtils;
import com.jh.utils.LogUtil;
import com.jh.utils.MaxReportPidManager;
import com.jh.utils.PurchaseReporter;

import java.util.HashMap;

import config.PlatConfig;
import config.AdzConfig;
import listener.AdStatusCallback;

public class MaxBannerAdapter extends BannerAdBase {
    //广告平台id
    public static final int ADPLAT_ID = 760;
    //广告id
    private String mPid;
    //广告
    private MaxAdView bannerAdView;
    /**
     * Pixel height computed once when the view is built and reused for every layout in
     * showBannerView.
     */
    private int mBannerHeight;

    /**
     * Report pid resolved for the network that filled the last load; startShowAd saves the bidding
     * price under it.
     */
    private String childPlacementId;
    //是否已回调加载结果
    private boolean isLoadBack;

    public MaxBannerAdapter(ViewGroup viewGroup, Context context, AdzConfig adzConfig, PlatConfig platConfig
            , AdStatusCallback adapterListener) {
        super(viewGroup, context, adzConfig, platConfig, adapterListener);

    }

    @Override
    protected String getAdNetworkName() {
        // Non-empty only after a load whose price was raised to the floor or was zero or less.
        return adNetWorkName;
    }

    @Override
    public boolean canShowOrCacheLoad() {
        return !isOutAdsPlat();
    }
    /**
     * 是否缓存请求
     *
     * @return
     */
    @Override
    public boolean isCacheRequest() {
        return false;
    }

    /**
     * 检测Facebook平台价格是否低于底价
     *
     * @return
     */
    private boolean isErrorMetaPrice() {
        // The floor is floorPrice when bidding, otherwise the configured price. Example: bidding
        // with floorPrice 0.5, a Facebook ad at ecpm 0.2 raises ecpm to 0.5 and returns true; any
        // other network returns false at any price.
        double realPrice = 0;
        if (isBidding()) {
            realPrice = floorPrice;
        } else {
            realPrice = adPlatConfig.price;
        }

        if (ecpm < realPrice && "Facebook".equalsIgnoreCase(mBannerLoadName)) {
            ecpm = realPrice;
            return true;
        }
        return false;
    }

    /**
     * Revenue of the last loaded ad, possibly raised by isErrorMetaPrice; getSDKPrice returns it.
     */
    private double ecpm = 0.0;
    @Override
    protected int getMediationType() {
        return 3;
    }

    /**
     * 开始请求广告
     *
     * @return
     */
    @Override
    public boolean startRequestAd() {
        // Same parsing as the other adapters: the first comma-separated entry is the MAX ad unit
        // id.
        String[] keys = adPlatConfig.adIdVals.split(",");
        if (keys.length < 1) {
            return false;
        }
        mPid = keys[0];
        log("广告开始 pid : " + mPid);
        if (TextUtils.isEmpty(mPid)) {
            return false;
        }

        // ctx is cast to Activity below, so a non-Activity context would fail here.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        // When AppLovinInitManager does not allow initializing at request time, the request fails
        // at once.
        if(!AppLovinInitManager.getInstance().InitAtRequest()){
            return false;
        }
        // When the SDK is not ready yet, initialization is started with the "max" mediation
        // provider and this request fails; a later request can load once init completes.
        if (!AppLovinInitManager.getInstance().isInit()) {
            log(" no init no request ");
            AppLovinInitManager.getInstance().getApplovinSdk(ctx).setMediationProvider("max");
            AppLovinInitManager.getInstance().initSDK(ctx, "",null);
            return false;
        }
        // Reuse path: the listeners set when the view was first built still apply, so only the
        // union report, the rotation time and the reload are needed.
        if (null != bannerAdView) {
            //复用请求 上报
            reportMaxUnionRequest();
            setStartRotaRequestTime(System.currentTimeMillis());
            bannerAdView.loadAd();
        } else {
            bannerAdView = new MaxAdView(mPid, (Activity) ctx);
            bannerAdView.setAdReviewListener(new MaxAdReviewListener() {
                @Override
                public void onCreativeIdGenerated(@NonNull String creativeId, @NonNull MaxAd ad) {
                    log("creativeId:" + creativeId);
                    setCreativeId(creativeId);
                }
            });
            bannerAdView.setListener(new MaxAdViewAdListener() {
                @Override
                public void onAdExpanded(MaxAd maxAd) {
                    log(" Banner onAdExpanded : ");
                }

                @Override
                public void onAdCollapsed(MaxAd maxAd) {
                    log(" Banner onAdCollapsed : ");
                }

                @Override
                public void onAdLoaded(MaxAd maxAd) {
                    log(" Banner onAdLoaded : " + "maxAd " + maxAd + " isOutAdsPlat " + isOutAdsPlat());
                    // Out-mode loads come from auto-refresh and are handled on each refresh;
                    // normal-mode loads count once per adapter.
                    if (isOutAdsPlat()) {
                        setOnOutBannerAdLoaded(maxAd);
                    } else {
                        setOnBannerAdLoaded(maxAd);
                    }


                }

                @Override
                public void onAdDisplayed(MaxAd maxAd) {
                    log(" Banner onAdDisplayed : ");
                    // Marks that the ad was displayed so that a cached ZMaticoo revenue can now be
                    // reported by reportJhAdvPrice.
                    setSdkShowCallback(true);
                    //显示回调
                    reportJhAdvPrice();


                }

                @Override
                public void onAdHidden(MaxAd maxAd) {
                    log(" Banner onAdHidden : ");
                    notifyCloseAd();
                }


                @Override
                public void onAdClicked(MaxAd maxAd) {
                    log(" Banner onAdClicked : ");
                    notifyClickAd();

                }

                @Override
                public void onAdLoadFailed(String s, MaxError maxError) {
                    log(" Banner onAdLoadFailed code: " + maxError.getCode() + " msg: " + maxError.getMessage() + " isOutAdsPlat " + isOutAdsPlat());

                    // In the out mode a failure is reported under the parent platform. If an
                    // earlier APPLOVIN_EXCHANGE load left entries in extraReportParameter, they
                    // are copied, cleared for the failure reports and then put back.
                    if (isOutAdsPlat()) {


                        // 备份扩展参数
                        HashMap<String, Object> extraParameter = new HashMap<>(getExtraReportParameter());
                        // 备份原始平台信息用于恢复
                        boolean backupCanReport = canReportData;
                        //复用场景。重置已有缓存值
                        if (!extraParameter.isEmpty()) {
                            canReportData = true;
                            // 清空原有扩展参数
                            extraReportParameter.clear();

                        }

                        //adapter层参数 上报数据
                        if (needReportMaxUnionRequest) {
                            reportMaxUnionRequest();
                        }
                        //父平台上报
                        reportRequestAd();
                        notifyRequestAdFail("" + maxError.getCode());
                        //恢复父平台上报
                        if (!extraParameter.isEmpty()) {
                            // 恢复原始平台标识
                            canReportData = backupCanReport;
                            // 恢复扩展参数集合
                            extraReportParameter.putAll(extraParameter);

                        }
                        // Resets the rotation start so the next refresh interval counts from this
                        // failure.
                        setStartRotaRequestTime(System.currentTimeMillis());
                    } else {
                        // Once a load result has been reported, here or in setOnBannerAdLoaded,
                        // later results are ignored.
                        if (isLoadBack) {
                            return;
                        }
                        isLoadBack = true;
                        //失败上报
                        reportRequestAd();
                        notifyRequestAdFail("" + maxError.getCode());
                    }

                }

                @Override
                public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
                    log(" Banner onAdDisplayFailed : ");
                    notifyShowAdError(maxError.getCode(), maxError.getMessage());
                }
            });
            bannerAdView.setRevenueListener(new MaxAdRevenueListener() {
                @Override
                public void onAdRevenuePaid(@NonNull MaxAd maxAd) {
                    log("onAdRevenuePaid " + maxAd);
                    // Revenue is handled 2000 ms after the callback. A ZMaticoo ad is reported now
                    // only if onAdDisplayed already ran; otherwise onAdDisplayed reports it
                    // through reportJhAdvPrice. Other networks are reported at once.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setSdkRevenueCallback(true);
                            maxRevenueAd = maxAd;
                            if (maxRevenueAd != null) {
                                if (TextUtils.equals(maxRevenueAd.getNetworkName(), ZMaticooNetWorkName)) {
                                    if (isSdkShowCallback()) {
                                        reportJhAdvPrice();
                                    }
                                } else {
                                    //缓存策略非zmatioo 无法上报。直接上报价格事件
                                    log("缓存平台非Zmaticoo 直接上报价格新事件");
                                    reportAdsRevenue(maxAd);
                                }
                            }

                        }
                    }, 2000);

                }
            });

            int bannerHeight;
            // Portrait uses the adaptive height for the Activity width; landscape uses the height
            // for a 360 dp width, matching the width given in showBannerView.
            if (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                bannerHeight = MaxAdFormat.BANNER.getAdaptiveSize((Activity) ctx).getHeight();
            } else {
                bannerHeight = MaxAdFormat.BANNER.getAdaptiveSize(360, ctx).getHeight();
            }

            mBannerHeight =  AppLovinSdkUtils.dpToPx(ctx, bannerHeight);

            bannerAdView.setExtraParameter("adaptive_banner", "true");//自适应大小
            //放入Amazon设置额外的参数
            AmazonBannerManager.getInstance().addMaxAmazonBanner(ctx, adzConfig, bannerAdView);
            //首次上报
            reportMaxUnionRequest();
            setStartRotaRequestTime(System.currentTimeMillis());
            // In the normal mode auto-refresh is stopped, so the view serves a single ad per
            // request.
            if (!isOutAdsPlat()) {
                setStopBannerAutoRefresh(true);
            }
            if (bannerAdView == null) {
                return false;
            }
            bannerAdView.loadAd();

        }

        return true;
    }

    // 显示Banner
    @Override
    public void startShowAd() {
        log(" startShowAd ");

        // A finished Activity gets no banner and no saved bidding price.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        // 回调前保存竞价价格
        ReportManager.getInstance().saveBiddingPrice(childPlacementId, getAdPrice(), getLosePrice(), getLosePlat());

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showBannerView();
            }
        });
    }

    // 显示Banner的布局
    private void showBannerView() {
        // Portrait banners span the parent width and landscape banners are 360 dp wide; both are
        // centered horizontally at the mBannerHeight computed at creation.
        RelativeLayout.LayoutParams bannerLayoutParams = null;
        if (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            bannerLayoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    mBannerHeight);
        } else {
            bannerLayoutParams = new RelativeLayout.LayoutParams(DensityUtil.dp2px(ctx, 360),
                    mBannerHeight);
        }
        bannerLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        // Banners filled by Google Admob or Google Ad Manager get an extra bottom margin from
        // AdPriceUtils.
        if ("Google Admob".equalsIgnoreCase(mBannerLoadName) ||"Google Ad Manager".equalsIgnoreCase(mBannerLoadName)) {
            bannerLayoutParams.bottomMargin = AdPriceUtils.getAdmobBannerBottomMargin();
        }

        if (bannerAdView == null) {
            return;
        }
        notifyShowAd();
        // Banner的布局中添加Banner广告
        addAdView(bannerAdView, bannerLayoutParams);
        setAutoRefreshShow(false);
        // After a banner is shown, the next out-mode load or failure reports a union request
        // again.
        needReportMaxUnionRequest = true;
        bannerAdView.setVisibility(View.VISIBLE);

        // This only starts refreshing in the out mode; see startAutoRefreshShow.
        startAutoRefreshShow();
    }

    @Override
    public void onPause() {
        log("onPause");
        if (null != bannerAdView) {
            // Pause and resume only toggle visibility; auto-refresh is left as it is.
            bannerAdView.setVisibility(View.GONE);
        }

    }

    @Override
    public void onResume() {
        log("onResume");
        if (null != bannerAdView) {
            bannerAdView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onFinishClearCache() {
        // In the out mode the view is kept alive so that its auto-refresh can continue.
        if (isOutAdsPlat()) {
            return;
        }
        if (rootView != null && bannerAdView != null) {
            rootView.removeView(bannerAdView);
        }
        if (null != bannerAdView) {
            // The listener is removed before destroy so that late SDK callbacks no longer reach
            // this adapter.
            bannerAdView.setListener(null);
            bannerAdView.destroy();
            bannerAdView.removeAllViews();
            bannerAdView = null;
        }


    }


    private void log(String msg) {
        LogUtil.LogDByDebug(adPlatConfig.platId + "------Max Banner " + msg);
    }

    /**
     * Network name of the last loaded ad, empty until the first load. It drives the Facebook price
     * check, the Admob margin and setWFPlatformId.
     */
    private String mBannerLoadName = "";
    //广告平台name 用于上报
    private String adNetWorkName = "";

    private void setOnBannerAdLoaded(MaxAd maxAd) {
        // The first result of a normal-mode load is handled once, then isLoadBack blocks repeats.
        if (bannerAdView == null || isLoadBack) {
            return;
        }
        isLoadBack = true;
        if (maxAd.getNetworkName() != null) {
            mBannerLoadName = maxAd.getNetworkName();
        }
        log(" Banner Loaded name : " + mBannerLoadName + " pid " + maxAd.getNetworkPlacement());
        childPlacementId = MaxReportPidManager.getInstance().getMaxBiddingReportPid(mBannerLoadName, maxAd.getNetworkPlacement(), adzConfig, mPid, isBidding());
        ecpm = maxAd.getRevenue();
        //检测Facebook平台价格
        // The filled-value event receives the raw revenue, not the raised ecpm. adNetWorkName is
        // set only here, so getAdNetworkName stays empty for ads priced normally.
        if (isErrorMetaPrice() || ecpm <= 0) {
            //成功回调事件
            reportFilledValueEvent(mBannerLoadName, childPlacementId, maxAd.getRevenue());
            adNetWorkName = mBannerLoadName;

        }

        // Report parameters are set for the filling network before success is notified.
        setWFPlatformId(mBannerLoadName);

        //广告加载成功
        notifyRequestAdSuccess();
        reportMaxBidPriceRequestSuccess(AdPriceUtils.getMaxPriceSuccessPlat(maxAd, adzConfig, isBidding()), childPlacementId, mPid);

    }

    /**
     * Handles every out-mode load, including auto-refreshes. Unlike the normal mode, adNetWorkName
     * is cleared before each price check.
     */
    private void setOnOutBannerAdLoaded(MaxAd maxAd) {
        if (needReportMaxUnionRequest) {
            //再次补充上报一次unionRequest
            reportMaxUnionRequest();
        }

        if (maxAd.getNetworkName() != null) {
            mBannerLoadName = maxAd.getNetworkName();
        }
        log(" Banner Loaded name : " + mBannerLoadName + " pid " + maxAd.getNetworkPlacement());
        childPlacementId = MaxReportPidManager.getInstance().getMaxBiddingReportPid(mBannerLoadName, maxAd.getNetworkPlacement(), adzConfig, mPid, isBidding());

        ecpm = maxAd.getRevenue();
        adNetWorkName = "";
        //检测Facebook平台价格
        if (isErrorMetaPrice() || ecpm <= 0) {
            //成功回调事件
            reportFilledValueEvent(mBannerLoadName, childPlacementId, maxAd.getRevenue());
            adNetWorkName = mBannerLoadName;

        }
        setWFPlatformId(mBannerLoadName);

        reportMaxBidPriceRequestSuccess(AdPriceUtils.getMaxPriceSuccessPlat(maxAd, adzConfig, isBidding()), childPlacementId, mPid);


        // If auto-refresh was stopped, it stays stopped, the reuse parameters are reset and the
        // parent decides when to show. Otherwise the refreshed banner is shown at once.
        if (isStopBannerAutoRefresh()) {
            setStopBannerAutoRefresh(true);
            resetReuseBannerBaseParameter();
            //父类控制展示
            notifyRequestAdSuccess();
        } else {
            notifyAutoRefreshRequestAdSuccess();
            setAutoRefreshShow(true);
            startShowAd();
        }
        //重置轮播时间
        setStartRotaRequestTime(System.currentTimeMillis());

    }

    // 根据加载平台设置上报参数
    private void setWFPlatformId(String mBannerLoadName) {
        // AppLovin reports under the parent platform. APPLOVIN_EXCHANGE adds the exchange platform
        // id, the sub-platform flag and the parent id to extraReportParameter. Any other network
        // turns parent reporting off. The entries of an earlier load are cleared first.
        extraReportParameter.clear();
        // mBannerLoadName is never null here because it starts as "" and is only overwritten with
        // non-null network names.
        switch (mBannerLoadName) {
            case "AppLovin":
                //默认走父平台上报
                canReportData = true;
                reportRequestAd();
                break;
            case "APPLOVIN_EXCHANGE":
                canReportData = true;
                //Max联盟平台
                extraReportParameter.put("platformId", getMaxExchangePlatId());
                extraReportParameter.put("isSubPlat", 3);
                //parent
                extraReportParameter.put("pPlatId", adPlatConfig.platId);
                reportRequestAd();
                break;
            default:
                canReportData = false;
                break;
        }
    }


    /**
     * 返回当前广告的ecpm
     */
    @Override
    public double getSDKPrice() {
        return ecpm;
    }

    //缓存收益回调的广告
    private MaxAd maxRevenueAd = null;
    /**
     * Compared against MaxAd.getNetworkName() to pick the delayed revenue path.
     */
    private String ZMaticooNetWorkName = "ZMaticoo";

    /**
     * Passes revenue to AdsManager, then reports a price and a purchase. Example: revenue 0.0025
     * gives about 2500 before PriceFormatUtils formats it. A ZMaticoo ad with no display callback
     * reports "0" and a purchase marked invalid. The show flag is cleared at the end, so each
     * display reports once.
     */
    private void reportAdsRevenue(MaxAd maxAd) {
        setSdkRevenueCallback(false);
        //价格赋值
        AdsManager.getInstance().ecpmCallBack(adzConfig.adzType, maxAd.getRevenue());
        String networkName = maxAd.getNetworkName();
        boolean canReport = AdPriceUtils.canReportPurchase(maxAd.getRevenue(), AdPriceUtils.getAdzPlatByName(networkName), adzConfig.priceFilterMap);
        boolean canReport2SubPlat = TextUtils.equals(networkName, "AppLovin") || TextUtils.equals(networkName, "APPLOVIN_EXCHANGE");
        boolean isNotCacheRequestCallShowNetWork = isSdkShowCallback() || !TextUtils.equals(ZMaticooNetWorkName, networkName);

        // purchase report
        String purchasePid = ReportPidHelper.getReportPid(maxAd, adzConfig, isBidding());

        // The non-short-circuit & evaluates both sides and gives the same result as && here.
        if (canReport & maxAd.getRevenue() > 0) {
            String price = PriceFormatUtils.formatPrice(maxAd.getRevenue() * 1000000.0f);
            if (!isNotCacheRequestCallShowNetWork) {
                price = "0";
            }

            // AppLovin and exchange fills report through the parent; other networks report through
            // ReportManager under the resolved pid.
            if (canReport2SubPlat) {
                reportAdvPrice(price, 1);
            } else {
                ReportManager.getInstance().reportPrice(purchasePid, price, mPid);
            }

            reportUnionAdvPrice(price);
        }


        PurchaseReporter.PurchaseData purchaseData = new PurchaseReporter.PurchaseData(maxAd.getRevenue(), adPlatConfig.platId,
                adzConfig.adzCode, networkName);
        //未收到展示回调时收益无效
        purchaseData.setInvalidRevenue(!isSdkShowCallback());
        purchaseData.setPrecisionTypeStr(maxAd.getRevenuePrecision());
        purchaseData.setCreativeIdPrimary(creativeId);
        if (canReport2SubPlat) {
            purchaseData.setCreativeId(creativeId);
        } else {
            purchaseData.setCreativeId(ReportManager.getInstance().getCreativeId(purchasePid));
        }

        PurchaseReporter.getInstance().reportMaxAppPurchase(purchaseData, canReport && isNotCacheRequestCallShowNetWork);
        //数据输出完成之后
        setSdkShowCallback(false);
    }

    @Override
    public void reportJhAdvPrice() {

        log("reportJhAdvPrice isSdkRevenueCallback " + isSdkRevenueCallback()
                + " isSdkShowCallback " + isSdkShowCallback() + " maxRevenueAd " + maxRevenueAd);
        // The revenue flag is cleared before reporting, so a cached revenue is handled at most
        // once.
        if (isSdkRevenueCallback() && maxRevenueAd != null) {
            setSdkRevenueCallback(false);
            if (TextUtils.equals(maxRevenueAd.getNetworkName(),
                    ZMaticooNetWorkName)) {
                reportAdsRevenue(maxRevenueAd);
            }
        }

    }

    //Max联盟id
    @Override
    public Integer getMaxExchangePlatId() {
        // Returns one fixed exchange id when bidding and another otherwise; setWFPlatformId puts
        // it in the report parameters.
        return isBidding() ? 871 : 805;
    }

    /**
     * The live map is returned by getExtraReportParameter, so callers see every clear and put made
     * by setWFPlatformId and the failure path.
     */
    private volatile HashMap<String, Object> extraReportParameter = new HashMap<>();


    /**
     * 子平台声明 父平台请求的上报
     *
     * @return
     */
    @Override
    public HashMap<String, Object> getExtraReportParameter() {
        return extraReportParameter;
    }

    /**
     * Set after a banner is shown and cleared whenever a union request is reported, so each
     * showing causes at most one extra union report.
     */
    private volatile boolean needReportMaxUnionRequest = false;

    /**
     * 联盟请求上报
     */
    private void reportMaxUnionRequest() {
        //只报告union
        needReportMaxUnionRequest = false;
        reportUnionRequest();
    }

    @Override
    public void setStopBannerAutoRefresh(boolean isStop) {
        log(" setStopBannerAutoRefresh " + isStop + " bannerAdView " + bannerAdView);
        super.setStopBannerAutoRefresh(isStop);
        // Stopping also stops the SDK auto-refresh on the view, if there is one.
        if (isStop) {
            stopAutoRefreshShow();
        }
    }

    @Override
    public void startAutoRefreshShow() {

        // Only the out mode lets the SDK refresh the banner by itself.
        if (bannerAdView != null && isOutAdsPlat()) {
            super.setStopBannerAutoRefresh(false);
            bannerAdView.startAutoRefresh();
        }
    }

    @Override
    public void stopAutoRefreshShow() {
        // 停止
        if (bannerAdView != null) {
            super.setStopBannerAutoRefresh(true);
            // The parameter is set before stopAutoRefresh is called.
            bannerAdView.setExtraParameter("allow_pause_auto_refresh_immediately", "true");
            bannerAdView.stopAutoRefresh();
        }
    }


}
