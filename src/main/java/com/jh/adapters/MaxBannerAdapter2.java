/*
 * Wraps an AppLovin MAX banner as a BannerAdBase. startRequestAd checks the pid, the context and
 * the SDK state, then builds a MaxAdView with review, ad and revenue listeners and loads it. The
 * load callback records the network name, eCPM and sub-platform report keys before notifying
 * success, and startShowAd later adds the view to the root layout on the UI thread, using the
 * height computed at request time. Revenue is reported through reportAdsRevenue, right away for
 * most networks; for the network named by ZMaticooNetWorkName it is reported only after both the
 * show and the revenue callbacks, by whichever of them calls reportJhAdvPrice last.
 * onFinishClearCache detaches and destroys the view.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import listener.AdStatusCallback;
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
import com.jh.utils.BiddingReportHelper;
import com.jh.utils.LogUtil;
import com.jh.utils.PurchaseReporter;
import config.PlatConfig;
import config.AdzConfig;
import config.VirtualIdsConfig;

import java.util.HashMap;

public class MaxBannerAdapter2 extends BannerAdBase {
    public static final int ADPLAT_C2S_ID = 859;//平台id
    private String mPid;
    /**
     * Virtual-id config looked up for the child placement on each load; null means no mapping,
     * which turns bidding reports off in setBidPlatformId.
     */
    private VirtualIdsConfig mVirIds = null;
    private String childPlacementId;
    /**
     * Revenue of the loaded ad, possibly raised to the floor or configured price by
     * isErrorMetaPrice; reset to 0 on every request and returned by getSDKPrice.
     */
    private double ecpm = 0;
    private String mBannerLoadName = "";
    /**
     * Set only when the load revenue was replaced or was not positive, so getAdNetworkName returns
     * empty after a normal load.
     */
    private String adNetWorkName = "";
    /**
     * Makes only the first load or fail callback of a request reach the notify calls; it is reset
     * in startRequestAd.
     */
    private boolean isLoadBack;
    /**
     * Last ad passed to onAdRevenuePaid, read later by reportJhAdvPrice.
     */
    private MaxAd maxRevenueAd = null;
    private String ZMaticooNetWorkName = "ZMaticoo";

    private MaxAdView bannerAdView;
    /**
     * Pixel height computed in startRequestAd and reused by showBannerView for the layout params.
     */
    private int mBannerHeight;

    /**
     * Cleared at the start of each request and filled by setBidPlatformId after a load.
     */
    private volatile HashMap<String, Object> extraReportParameter = new HashMap<>();

    public MaxBannerAdapter2(ViewGroup rootView, Context ctx, AdzConfig adzConfig,
                             PlatConfig platConfig, AdStatusCallback callback) {
        super(rootView, ctx, adzConfig, platConfig, callback);
    }

    @Override
    public HashMap<String, Object> getExtraReportParameter() {
        return extraReportParameter;
    }

    /**
     * Uses floorPrice when bidding, else the configured price, and if ecpm is below it and the
     * loaded network name matches "Facebook" ignoring case, raises ecpm to that price and returns
     * true. Example: ecpm 0.5 with floor 1.2 leaves ecpm at 1.2 and returns true. For any other
     * network it returns false and leaves ecpm alone.
     */
    private boolean isErrorMetaPrice() {
        double price = 0;
        if (isBidding()) {
            price = floorPrice;
        } else {
            price = adPlatConfig.price;
        }
        if (ecpm < price && "Facebook".equalsIgnoreCase(mBannerLoadName)) {
            ecpm = price;
            return true;
        }
        return false;
    }

    @Override
    public boolean isCacheRequest() {
        return false;
    }

    private void log(String msg) {
        LogUtil.LogDByDebug(adPlatConfig.platId + "------Max C2S Banner " + msg);
    }

    /**
     * Sends one revenue event: raw revenue goes to AdsManager. Then, if the price filter allows it
     * and revenue is above 0, the price is sent through reportAdvPrice for the AppLovin and
     * exchange network names and through ReportManager with the child pid for all others, plus the
     * union report. Finally the purchase data is built and handed to reportMaxValue.
     */
    private void reportAdsRevenue(MaxAd ad) {
        AdsManager.getInstance().ecpmCallBack(adzConfig.adzType, ad.getRevenue());
        String adNetworkName = ad.getNetworkName();
        PurchaseReporter.PurchaseData purchaseData;
        boolean canReportPurchase = AdPriceUtils.canReportPurchase(ad.getRevenue(), AdPriceUtils.getAdzPlatByName(adNetworkName), adzConfig.priceFilterMap);
        boolean canCallJhReport = TextUtils.equals(adNetworkName, "AppLovin") || TextUtils.equals(adNetworkName, "APPLOVIN_EXCHANGE");
        int callValidFlag = 1;
        // Revenue from this network before any show callback is treated as invalid: the price is
        // sent as "0" and the purchase report is not marked real.
        if (!isSdkShowCallback() && TextUtils.equals(ZMaticooNetWorkName, adNetworkName)) {
            callValidFlag = 0;
        }

        String adPid = ReportPidHelper.getReportPid(ad, adzConfig, isBidding());
        if (canReportPurchase && ad.getRevenue() > 0) {
            // Example: revenue 0.0025 becomes 2500.0 before formatting.
            String price = PriceFormatUtils.format(ad.getRevenue() * 1000000);//美元转换成微美元
            if (callValidFlag == 0) {
                price = "0";
            }
            if (canCallJhReport) {
                reportAdvPrice(price, 1);
            } else {
                ReportManager.getInstance().reportPrice(adPid, price, mPid);
            }
            reportUnionAdvPrice(price);
        }

        purchaseData = new PurchaseReporter.PurchaseData(ad.getRevenue(), adPlatConfig.platId, adzConfig.adzCode, adNetworkName);
        purchaseData.setInvalidRevenue(!isSdkShowCallback());
        purchaseData.setPrecisionTypeStr(ad.getRevenuePrecision());

        // isRealReport is true only when the price filter passed and the revenue was not made
        // invalid above.
        reportMaxValue(purchaseData, canCallJhReport, adPid, canReportPurchase && callValidFlag != 0);
    }

    /**
     * Waits 2000 ms on the main thread and only then reads the creativeId field, so an id set in
     * the meantime by onCreativeIdGenerated is included.
     */
    private void reportMaxValue(PurchaseReporter.PurchaseData purchaseData, boolean canCallJhReport, String adPid, boolean isRealReport) {
        new Handler(Looper.getMainLooper())
                .postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        purchaseData.setCreativeIdPrimary(creativeId);
                        if (canCallJhReport) {
                            purchaseData.setCreativeId(creativeId);
                        } else {
                            // For networks other than AppLovin's own, the creative id is the one
                            // ReportManager holds for the child pid.
                            purchaseData.setCreativeId(ReportManager.getInstance().getCreativeId(adPid));
                        }
                        PurchaseReporter.getInstance().reportMaxAppPurchase(purchaseData, isRealReport);
                    }
                }, 2000);
    }

    @Override
    public Integer getMaxExchangePlatId() {
        // Returns 871 when bidding and 805 otherwise; used as platformId for exchange loads.
        return isBidding() ? 871 : 805;
    }

    /**
     * Sets canReportData, canReportBidding and the extra report parameters from the loaded network
     * name. Keys put by an earlier load were cleared when the request started.
     */
    private void setBidPlatformId(String networkName) {
        switch (networkName) {
            case "AppLovin":
                canReportData = true;
                break;
            case "APPLOVIN_EXCHANGE":
                canReportData = true;
                //exchange 需要调用jh上报
                extraReportParameter.put("platformId", getMaxExchangePlatId());
                extraReportParameter.put("isSubPlat", 3);
                extraReportParameter.put("pPlatId", adPlatConfig.platId);
                break;
            default:
                //设置为不可用
                canReportData = false;
                // Without a virtual-id mapping, bidding reports are turned off and no sub-platform
                // keys are added.
                if (mVirIds == null) {
                    canReportBidding = false;
                    return;
                } else {
                    if (mVirIds.bidding == 1) {
                        canReportBidding = true;
                    } else {
                        canReportBidding = false;
                    }
                }
                //子平台上报数据
                int isSubPlat = 3;
                extraReportParameter.put("platformId", mVirIds.platformId);
                extraReportParameter.put("adzPlat", mVirIds.adzPlat);
                extraReportParameter.put("adIdVals", mVirIds.virId);
                extraReportParameter.put("isSubPlat", isSubPlat);
                extraReportParameter.put("pPlatId", adPlatConfig.platId);
                break;
        }
    }

    @Override
    public boolean startRequestAd() {
        // Only the first comma-separated entry is used as the ad unit id. An input of "," splits
        // to zero entries, while an empty string gives one empty entry that fails the check below.
        String[] keys = adPlatConfig.adIdVals.split(",");
        if (keys.length < 1) {
            return false;
        }
        mPid = keys[0];
        log("广告开始 pid : " + mPid);
        if (TextUtils.isEmpty(mPid)) {
            return false;
        }

        // ctx must be an Activity; it is cast for the finishing check and for building the view.
        if (null == ctx || ((Activity) ctx).isFinishing()) {
            return false;
        }

        // If InitAtRequest is false the request fails at once. If the SDK is not initialized yet,
        // init is started but this request still fails, and a later request can go ahead.
        if (!AppLovinInitManager.getInstance().InitAtRequest()) return false;
        if (!AppLovinInitManager.getInstance().isInit()) {
            //没有初始化成功一定要去初始化下
            AppLovinInitManager.getInstance().getApplovinSdk(ctx).setMediationProvider("max");
            AppLovinInitManager.getInstance().initSDK(ctx, "",null);
            return false;
        }
        // Per-request state is reset before the new view is built, because the load callback
        // checks isLoadBack and fills ecpm and the report keys again.
        setCreativeId("");
        isLoadBack = false;
        ecpm = 0;
        adNetWorkName = "";
        extraReportParameter.clear();
        bannerAdView = new MaxAdView(mPid, (Activity) ctx);
        bannerAdView.setAdReviewListener(new MaxAdReviewListener() {
            @Override
            public void onCreativeIdGenerated(@NonNull String s, @NonNull MaxAd maxAd) {
                log("creativeId:" + s);
                setCreativeId(s);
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
            public void onAdLoaded(final MaxAd maxAd) {
                // Banner ad is ready to be shown.
                log(" Banner onAdLoaded : ");
                // A null view means onFinishClearCache already ran, so a late load result is
                // dropped.
                if (bannerAdView == null) {
                    return;
                }
                if (isLoadBack) {
                    return;
                }
                isLoadBack = true;

                if (maxAd.getNetworkName() != null) {
                    mBannerLoadName = maxAd.getNetworkName();
                }
                log(" Banner Loaded name : " + mBannerLoadName + " pid " + maxAd.getNetworkPlacement());
                // Resolves the child placement from the network name and placement, then the
                // virtual ids for that placement.
                childPlacementId = BiddingReportHelper.getInstance().getMaxBiddingReportPid(mBannerLoadName, maxAd.getNetworkPlacement(), adzConfig, mPid, isBidding());
                mVirIds = BiddingReportHelper.getInstance().getMaxVirIdsByUnitid(childPlacementId, mPid);

                ecpm = maxAd.getRevenue();
                // isErrorMetaPrice runs first and may raise ecpm; if it did, or revenue is not
                // above 0, the raw revenue is reported as a filled value and the network name is
                // exposed.
                if (isErrorMetaPrice() || ecpm <= 0) {
                    reportFilledValueEvent(mBannerLoadName, childPlacementId, maxAd.getRevenue());
                    adNetWorkName = mBannerLoadName;
                }
                // The report flags and keys are set before success is notified with the possibly
                // raised ecpm.
                setBidPlatformId(mBannerLoadName);
                notifyRequestAdSuccess(ecpm);
                reportUnionBidRequestSuccess(ecpm);

                reportMaxBidPriceRequestSuccess(AdPriceUtils.getMaxPriceSuccessPlat(maxAd, adzConfig, isBidding()), childPlacementId, mPid);

            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                // Banner ad failed to load.
                log(" Banner onAdLoadFailed code: " + error.getCode() + " msg: " + error.getMessage());
                if (isLoadBack) {
                    return;
                }
                isLoadBack = true;
                notifyRequestAdFail("" + error.getCode());
            }

            @Override
            public void onAdDisplayed(MaxAd maxAd) {
                // Banner ad is visible to the user.
                log(" Banner onAdDisplayed : ");
                // Set before reportJhAdvPrice so that a revenue report from here counts as valid
                // in reportAdsRevenue.
                setSdkShowCallback(true);
                reportJhAdvPrice();
            }

            @Override
            public void onAdHidden(MaxAd maxAd) {
                // Banner ad is hidden.
                log(" Banner onAdHidden : ");
                notifyCloseAd();
            }

            @Override
            public void onAdClicked(MaxAd maxAd) {
                // Banner ad is clicked on
                log(" Banner onAdClicked : ");
                notifyClickAd();
            }

            @Override
            public void onAdDisplayFailed(MaxAd maxAd, MaxError error) {
                // Banner ad failed to display
                log(" Banner onAdDisplayFailed : ");
                notifyShowAdError(error.getCode(), error.getMessage());
            }
        });
        bannerAdView.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {
                log("onAdRevenuePaid " + ad);
                // The revenue flag is set even for a null ad; reportJhAdvPrice then returns
                // without clearing it.
                setSdkRevenueCallback(true);
                maxRevenueAd = ad;
                if (ad == null) {
                    return;
                }
                // Otherwise onAdDisplayed calls reportJhAdvPrice, which sends the stored ad once
                // the show has happened.
                if (TextUtils.equals(ad.getNetworkName(), ZMaticooNetWorkName)) {
                    //zmaticoo 平台需在展示回调后上报
                    if (isSdkShowCallback()) {
                        reportJhAdvPrice();
                    }

                } else {
                    log("缓存平台非Zmaticoo 直接上报价格新事件");
                    reportAdsRevenue(ad);
                }
            }


        });

        int bannerHeight;
        // Portrait takes the adaptive height for the Activity's width, landscape the height for a
        // fixed 360 dp width; the dp height is converted to pixels.
        if (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            bannerHeight = MaxAdFormat.BANNER.getAdaptiveSize((Activity) ctx).getHeight();
        } else {
            bannerHeight = MaxAdFormat.BANNER.getAdaptiveSize(360, ctx).getHeight();
        }
        mBannerHeight = AppLovinSdkUtils.dpToPx(ctx, bannerHeight);

        bannerAdView.setExtraParameter("adaptive_banner", "true");
        AmazonVideoManager.getInstance().addMaxAmazonBanner(ctx, adzConfig, bannerAdView);
        // Load the ad
        reportChildBidRequest();
        reportUnionBidRequest();
        // Auto-refresh is stopped on the new view before loading, so the view does not reload on
        // its own.
        stopBannerRefresh();
        if (bannerAdView == null) {
            return false;
        }
        bannerAdView.loadAd();
        setRotaRequestTime();
        return true;
    }

    @Override
    protected String getAdNetworkName() {
        return adNetWorkName;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd ");

        if (null == ctx || ((Activity) ctx).isFinishing()) {
            return;
        }
        // The bidding prices for the child placement are saved before the view is shown.
        ReportManager.getInstance().saveBiddingPrice(childPlacementId, getAdPrice(), getLosePrice(),getLosePlat());
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showBannerView();
            }
        });

    }

    private void showBannerView() {
        // Landscape uses the same 360 dp width that the height was computed for.
        RelativeLayout.LayoutParams lp = null;
        if (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, mBannerHeight);
        } else {
            lp = new RelativeLayout.LayoutParams(DensityUtil.dip2px(ctx, 360), mBannerHeight);
        }
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);//水平居中
        // These two network names get an extra bottom margin.
        if ("Google Admob".equalsIgnoreCase(mBannerLoadName) || "Google Ad Manager".equalsIgnoreCase(mBannerLoadName)) {
            lp.bottomMargin = AdPriceUtils.getAdmobBannerBottomMargin();
        }
        if (bannerAdView == null) {
            return;
        }
        this.addAdView(bannerAdView, lp);
        notifyShowAd();
    }

    private void stopBannerRefresh() {
        if (bannerAdView != null) {
            bannerAdView.setExtraParameter("allow_pause_auto_refresh_immediately", "true");
            bannerAdView.stopAutoRefresh();
        }
    }

    @Override
    public void onPause() {
        if (null != bannerAdView) {
            // Pausing only hides the view; it is not destroyed.
            bannerAdView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        if (null != bannerAdView) {
            bannerAdView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onFinishClearCache() {
        // The view is removed from its parent, its listener detached and it is destroyed; nulling
        // the field makes a late onAdLoaded return early.
        if (rootView != null && (bannerAdView != null)) {
            rootView.removeView(bannerAdView);
        }
        if (bannerAdView != null) {
            bannerAdView.setListener(null);
            bannerAdView.destroy();
            bannerAdView.removeAllViews();
            bannerAdView = null;
        }
    }

    /**
     * Uses up the revenue flag at most once per revenue callback. For the network named by
     * ZMaticooNetWorkName it sends the stored ad through reportAdsRevenue; for others it only
     * clears the flag, because their revenue was already reported in onAdRevenuePaid.
     */
    @Override
    public void reportJhAdvPrice() {

        MaxAd ad = maxRevenueAd;
        log("reportJhAdvPrice isSdkRevenueCallback " + isSdkRevenueCallback() + " isSdkShowCallback " + isSdkShowCallback() + " maxRevenueAd " + maxRevenueAd);
        if (!isSdkRevenueCallback()) {
            return;
        }

        if (ad == null) {
            return;
        }
        setSdkRevenueCallback(false);

        if (!TextUtils.equals(ad.getNetworkName(), ZMaticooNetWorkName)) {
            //针对于非zmaticoo
            return;
        }
        reportAdsRevenue(ad);

    }

    @Override
    protected int getMediationType() {
        return 3;
    }

    @Override
    public double getSDKPrice() {
        return ecpm;
    }
}
