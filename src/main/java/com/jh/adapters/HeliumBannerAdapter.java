/*
 * Adapts a Chartboost Helium banner to the BannerAdBase request-and-show flow. startRequestAd
 * parses the app id, signature and placement from the config, makes sure the SDK is initialised,
 * and starts a load. When the ad is cached, the auction id, partner and price of the winning bid
 * are read, the partner is mapped to virtual ids for bid reporting, and success is reported with
 * the price. Impressions and clicks become the base class's show and click notifications.
 * startShowAd places the banner centred in rootView, and onFinishClearCache removes and destroys
 * it.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chartboost.heliumsdk.ad.HeliumBannerAd;
import com.chartboost.heliumsdk.ad.HeliumBannerAdListener;
import com.chartboost.heliumsdk.domain.ChartboostMediationAdException;
import com.common.common.utils.PriceFormatUtils;
import com.jh.utils.BiddingReportHelper;
import com.jh.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;
import config.PlatConfig;
import config.AdzConfig;
import config.VirtualIdsConfig;
import listener.AdStatusCallback;

public class HeliumBannerAdapter extends BannerAdBase {
    private String mPartnerName = "";
    /**
     * Filled from the winning bid in onAdCached; setBidPlatformId reads it when it fills the
     * report parameters.
     */
    private VirtualIdsConfig mVirIds = null;
    private HeliumBannerAd mHeliumBannerAd ;
    @Override
    protected int getMediationType() {
        return 73;
    }
    public final static int ADPLAT_C2S_ID = 128;
    /**
     * Returned through getExtraReportParameter; setBidPlatformId writes the bid platform into it
     * once a positively priced bid wins.
     */
    private volatile HashMap<String, Object> extraReportParameter = new HashMap<>();

    public HeliumBannerAdapter(ViewGroup viewGroup, Context context, AdzConfig adzConfig,
                               PlatConfig platConfig, AdStatusCallback statusCallback) {
        super(viewGroup, context, adzConfig, platConfig, statusCallback);
    }

    private void log(String msg) {
        LogUtil.LogDByDebug(adPlatConfig.platId + "------Helium C2S Banner " + msg);
    }

    private void setBidPlatformId() {
        BiddingReportHelper.setChildParam(extraReportParameter, mVirIds, this.adPlatConfig.platId, getMediationType());
    }

    @Override
    public HashMap<String, Object> getExtraReportParameter() {
        return extraReportParameter;
    }

    /**
     * Returns true once a load has started. False means nothing was requested, and that includes a
     * call made while the SDK is uninitialised, which only starts initialisation.
     */
    @Override
    public boolean startRequestAd() {
        log(" 广告开始");

        // adIdVals needs at least three comma-separated parts: "a,b,c" gives app id a, signature b
        // and placement c, and any extra parts are ignored.
        String[] split = adPlatConfig.adIdVals.split(",");
        if (split.length < 3)
            return false;

        String appId = split[0];
        String appSignature = split[1];
        String adId = split[2];
        log("appid : " + appId);
        log("appSignature : " + appSignature);
        log(" pid : " + adId);

        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appSignature) || TextUtils.isEmpty(adId)) {
            return false;
        }
        if (ctx == null || ((Activity)ctx).isFinishing()) {
            return false;
        }

        if (!HeliumInitManager.getInstance().isInit()) {
            HeliumInitManager.getInstance().initSDK(ctx, adPlatConfig.adIdVals, null);
            return false;
        }

        mHeliumBannerAd = new HeliumBannerAd(ctx, adId, HeliumBannerAd.HeliumBannerSize.STANDARD, new HeliumBannerAdListener() {
            @Override
            public void onAdCached(@NonNull String placementName, @NonNull String loadId, @NonNull Map<String, String> winningBidInfo, @Nullable ChartboostMediationAdException error) {
                log(" onAdCached");
                // Values are read from winningBidInfo with empty-string defaults, so a missing key
                // gives an empty creative id or partner name.
                String creativeId = PriceFormatUtils.toStringOrDefault(winningBidInfo.get("auction-id"), "");
                log(" creativeId:" + creativeId);
                setCreativeId(creativeId);
                mPartnerName = PriceFormatUtils.toStringOrDefault(winningBidInfo.get("partner_id"), "");
                mVirIds = BiddingReportHelper.getInstance().getVirIdsByName(adzConfig, mPartnerName, ADPLAT_C2S_ID);
                double price = PriceFormatUtils.toDouble(winningBidInfo.get("price"));
                // The price is divided by 1000, so 2500 becomes 2.5. Only a positive price sets
                // the bid platform and reports a union bid success, but request success is
                // notified even at zero.
                price = price / 1000;
                log("ecpm: " + price);
                if (price > 0) {
                    setBidPlatformId();
                    reportUnionBidRequestSuccess(price);
                }
                notifyRequestAdSuccess(price);
            }

            @Override
            public void onAdImpressionRecorded(@NonNull String placementName) {
                log(" onAdImpressionRecorded");
                notifyShowAd();
            }

            @Override
            public void onAdClicked(@NonNull String placementName) {
                log(" onAdClicked");
                notifyClickAd();
            }

        }).load();

        // Bid requests are reported as soon as the load starts, not when it completes.
        reportChildBidRequest();
        reportUnionBidRequest();
        return true;
    }

    /**
     * On the UI thread, the banner is detached from any earlier parent first, because a view can
     * have only one parent. rootView is then emptied and receives the banner centred at its own
     * size.
     */
    private void showBannerAd() {
        log(" showAdView ");
        if (ctx == null || ((Activity)ctx).isFinishing()) {
            return;
        }

        ((Activity)ctx).runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        log("rootview: " + rootView + " mHeliumBannerAd: " + mHeliumBannerAd);
                        if (rootView != null && mHeliumBannerAd != null) {
                            ViewGroup adParentView = (ViewGroup) mHeliumBannerAd.getParent();
                            if (adParentView != null) {
                                adParentView.removeView(mHeliumBannerAd);
                            }

                            rootView.removeAllViews();
                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

                            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                            rootView.addView(mHeliumBannerAd, layoutParams);

                        }
                    }
                }

        );
    }

    @Override
    public void startShowAd() {
        log(" startShowAd ");
        showBannerAd();
    }

    /**
     * Removes the banner from rootView before clearing and destroying it, then drops the reference
     * so a later show does nothing until a new request.
     */
    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");

        if (mHeliumBannerAd != null) {
            if (rootView != null) {
                rootView.removeView(mHeliumBannerAd);
            }
            mHeliumBannerAd.clearAd();
            mHeliumBannerAd.destroy();
            mHeliumBannerAd = null;
        }
    }
}
