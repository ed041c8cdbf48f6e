/*
 * Shows an AppLovin MAX app-open ad as a splash, either as a bidding participant or as a waterfall
 * entry. startRequestAd reads the ad unit id, and loadAd creates a fresh MaxAppOpenAd with its
 * listeners. onAdLoaded stores the revenue as ecpm and resolves the child placement and virtual
 * ids for the serving network. It then either reports a bid price or, in waterfall mode, reports
 * success and shows at once. The revenue listener reports prices and posts purchase data two
 * seconds later, and two helpers decide from the network name whether data is reportable and fill
 * extraReportParameter.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import listener.AdapterListener;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAppOpenAd;
import com.common.common.utils.PriceFormatUtils;
import com.jh.report.ReportManager;
import com.jh.utils.AdPriceUtils;
import com.jh.utils.BiddingReportHelper;
import com.jh.utils.LogUtil;
import com.jh.utils.PurchaseReporter;
import com.jh.utils.PurchaseReporter.PurchaseData;
import config.PlatConfig;
import config.ZoneConfig;
import config.VirtualIdsConfig;

import java.util.HashMap;

public class MaxAppOpenAdapter extends SplashAdBase {
    public final static int ADPLAT_C2S_ID = 859;
    public static final int ADPLAT_ID = 760;
    private final static String TAG = "------Max Splash ";
    /**
     * Together with NETWORK_NAME_EXCHANGE, marks an ad served by AppLovin itself. Any other
     * network name is treated as a third-party network in price reporting and platform-id
     * selection.
     */
    private final static String NETWORK_NAME = "AppLovin";
    private final static String NETWORK_NAME_EXCHANGE = "APPLOVIN_EXCHANGE";
    private MaxAppOpenAd mMaxAppOpenAd;
    // pid
    private String mPid;
    /**
     * Set in onAdLoaded from the serving network and placement. startShowAd saves the bidding
     * price under it, so it stays null until a load succeeds.
     */
    private String childPlacementId;
    /**
     * Virtual ids looked up for the child placement. A null value turns bid reporting off for
     * third-party networks in setBidPlatformId.
     */
    private VirtualIdsConfig mVirIds = null;


    public MaxAppOpenAdapter(ViewGroup viewGroup, Context context, ZoneConfig zoneConfig,
                          PlatConfig platConfig, AdapterListener adapterListener) {
        super(viewGroup, context, zoneConfig, platConfig, adapterListener);
    }

    @Override
    public boolean isLoaded() {
        // True only after a successful load; startShowAd calls showAd only when this holds.
        return mMaxAppOpenAd != null && mMaxAppOpenAd.isReady();
    }


    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut");
    }


    @Override
    public boolean startRequestAd() {
        if (null == ctx || ((Activity) ctx).isFinishing()) {
            return false;
        }
        // The first comma-separated part is the MAX ad unit id, and an empty id stops the request.
        String[] keys = adPlatConfig.adIdVals.split(",");
        if (keys.length < 1) {
            return false;
        }
        mPid = keys[0];
        log("广告开始 pid : " + mPid);
        if (TextUtils.isEmpty(mPid)) {
            return false;
        }
        // Clears the previous ad's creative id before the review listener sets a new one.
        setCreativeId("");
        if (isBidding()) {
            reportChildBidRequest();
        }
        loadAd();
        return true;
    }

    @Override
    public double getSDKPrice() {
        // Any value that is not positive is reported as 0; for example, 0.004 stays 0.004 and -1
        // gives 0.
        if (ecpm > 0) {
            return ecpm;
        }
        return 0;
    }

    @Override
    public boolean isCacheRequest() {
        return false;
    }

    private double ecpm = 0;
    /**
     * Filled by setWFPlatformId and setBidPlatformId according to the serving network, and
     * returned as is by getExtraReportParameter.
     */
    private volatile HashMap<String, Object> extraReportParameter = new HashMap<>();

    @Override
    public HashMap<String, Object> getExtraReportParameter() {
        return extraReportParameter;
    }

    private void loadAd() {
        // Each load starts from a new ad object and zero ecpm, so getSDKPrice returns 0 until
        // onAdLoaded sets a new revenue.
        ecpm = 0;
        mMaxAppOpenAd = new MaxAppOpenAd(mPid,ctx);
        
        mMaxAppOpenAd.setListener(maxAdListener);
        mMaxAppOpenAd.setRevenueListener(maxAdRevenueListener);
        mMaxAppOpenAd.setAdReviewListener(new MaxAdReviewListener() {
            @Override
            public void onCreativeIdGenerated(@NonNull String creativeId, @NonNull MaxAd ad) {
                log("creativeId:" + creativeId);
                setCreativeId(creativeId);
            }
        });
        mMaxAppOpenAd.loadAd();
    }
    @Override
    public void startShowAd() {
        log("startShowAd ");
        // Records the win price, losing price and losing platform for the child placement before
        // the show is attempted.
        ReportManager.getInstance().saveBiddingPrice(childPlacementId, getAdPrice(), getLosePrice(), getLosePlat());
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {


                // Checked on the UI thread. If the ad is not ready, nothing is shown and no
                // display callback follows.
                if (isLoaded()) {

                    mMaxAppOpenAd.showAd();


                }
            }
        });
    }

    private MaxAdListener maxAdListener = new MaxAdListener() {

        @Override
        public void onAdClicked(MaxAd ad) {
            log("onAdClicked: ");
            notifyClickAd();

        }

        @Override
        public void onAdDisplayFailed(MaxAd ad, MaxError error) {
            // A display failure reports the error and then a close, so the splash flow ends
            // instead of waiting.
            int errorCode = error.getCode();
            String errorMsg = error.getMessage();
            log("onAdLoadFailed: errorCode: " + errorCode + " errorMsg: " + errorMsg);
            notifyShowAdError(errorCode, errorMsg);
            notifyCloseAd();

        }

        @Override
        public void onAdDisplayed(MaxAd ad) {
            log("onAdDisplayed: ");
            notifyShowAd();

        }

        @Override
        public void onAdHidden(MaxAd ad) {
            log("onAdHidden: ");
            notifyCloseAd();

        }

        @Override
        public void onAdLoadFailed(String adUnitId, MaxError error) {
            // Results that arrive after a timeout, or once the activity is finishing, are dropped.
            if (isTimeOut || null == ctx || ((Activity) ctx).isFinishing()) {
                return;
            }

            int errorCode = error.getCode();
            String errorMsg = error.getMessage();
            log("onAdLoadFailed: errorCode: " + errorCode + " errorMsg: " + errorMsg);
            // In waterfall mode the request is reported here. In bidding mode,
            // reportChildBidRequest already ran in startRequestAd.
            if (!isBidding()) {
                reportRequestAd();
            }
            notifyRequestAdFail(errorMsg);

        }

        @Override
        public void onAdLoaded(MaxAd ad) {
            if (isTimeOut || null == ctx || ((Activity) ctx).isFinishing()) {
                return;
            }
            log("onAdLoaded ");
            String mSplashLoadName = "";
            // Defaults to an empty string, so the string switch in the platform-id helpers never
            // receives null, which would throw NullPointerException.
            if (ad.getNetworkName() != null) {
                mSplashLoadName = ad.getNetworkName();
            }
            log("mSplashLoadName: " + mSplashLoadName);


            // Maps the serving network and its placement to the child placement id used for
            // reporting, then looks up that id's virtual ids.
            childPlacementId = BiddingReportHelper.getInstance().getMaxBiddingReportPid(mSplashLoadName,
                 ad.getNetworkPlacement(),adzConfig,mPid,isBidding());
            mVirIds = BiddingReportHelper.getInstance().getMaxVirIdsByUnitid(childPlacementId, mPid);
            ecpm = ad.getRevenue();

            // Bidding mode hands ecpm over as the bid price. Waterfall mode reports success and
            // shows right away without waiting for an outside show call.
            if (isBidding()) {
                setBidPlatformId(mSplashLoadName);
                notifyPriceSuccess(ecpm);
            } else {
                setWFPlatformId(mSplashLoadName);
                notifyRequestAdSuccess();
                startShowAd();
            }
        }
    };

    private MaxAdRevenueListener maxAdRevenueListener = new MaxAdRevenueListener() {
        @Override
        public void onAdRevenuePaid(MaxAd ad) {
            log("onAdRevenuePaid " + ad);
            if (ad != null) {

                String networkName = ad.getNetworkName();
                // Both the plain AppLovin name and the exchange name count as AppLovin here.
                boolean isAppLovin = TextUtils.equals(networkName, NETWORK_NAME) || TextUtils.equals(networkName, NETWORK_NAME_EXCHANGE);

                // A price is reported only when the network's filter allows it and revenue is
                // positive. For example, revenue 0.0025 is scaled to 2500 before formatting. It
                // then goes through reportAdvPrice for AppLovin and through ReportManager under
                // the report pid otherwise.
                boolean canReportPurchase = AdPriceUtils.canReportPurchase(ad.getRevenue(), AdPriceUtils.getAdzPlatByName(networkName), adzConfig.priceFilterMap);
                final String adReportPid = ReportPidHelper.getReportPid(ad, adzConfig, isBidding());
                if (canReportPurchase && ad.getRevenue() > 0) {
                    String formatPrice = PriceFormatUtils.formatPrice(ad.getRevenue() * 1E06);
                    if (isAppLovin) {
                        reportAdvPrice(formatPrice, 1);
                    } else {
                        ReportManager.getInstance().reportPrice(adReportPid, formatPrice, mPid);
                    }
                }

                // Purchase data is built for every non-null ad, and the filter result is passed on
                // as isRealReport.
                PurchaseData purchaseData = new PurchaseData(ad.getRevenue(), adPlatConfig.platId, adzConfig.adzCode, networkName);
                purchaseData.setPrecisionTypeStr(ad.getRevenuePrecision());
                reportMaxValue(purchaseData, isAppLovin, adReportPid, canReportPurchase);


            }
        }
    };

    private void reportMaxValue(PurchaseData purchaseData, boolean isAppLovin, String adReportPid, boolean isRealReport) {
        // Runs 2000 ms later on the main thread, so creativeId is read at that point rather than
        // when revenue was paid. Third-party networks take the creative id that ReportManager
        // holds for the report pid.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                purchaseData.setCreativeIdPrimary(creativeId);
                if (isAppLovin) {
                    purchaseData.setCreativeId(creativeId);
                } else {
                    purchaseData.setCreativeId(ReportManager.getInstance().getCreativeId(adReportPid));
                }
                PurchaseReporter.getInstance().reportMaxAppPurchase(purchaseData, isRealReport);

            }
        }, 2000);
    }


    private void setWFPlatformId(String platformName) {
        // In waterfall mode only AppLovin and its exchange are reportable, and both report the
        // request here. The exchange also gets fixed platform fields with this adapter's platId as
        // parent. Any other network turns data reporting off.
        switch (platformName) {
            case NETWORK_NAME:
                canReportData = true;
                reportRequestAd();
                reportRequest();
                break;


            case NETWORK_NAME_EXCHANGE:
                canReportData = true;
                extraReportParameter.put("platformId", 805);
                extraReportParameter.put("isSubPlat", 3);
                extraReportParameter.put("pPlatId", adPlatConfig.platId);
                reportRequestAd();
                reportRequest();
                break;
            default:
                canReportData = false;
                break;

        }
    }

    private void setBidPlatformId(String name) {
        // Bidding mode marks only AppLovin and its exchange as reportable. The exchange gets its
        // own fixed platform fields. Other networks fall back to the virtual ids.
        switch (name) {
            case NETWORK_NAME:
                canReportData = true;
                break;

            case NETWORK_NAME_EXCHANGE:
                canReportData = true;
                extraReportParameter.put("platformId", 871);
                extraReportParameter.put("isSubPlat", 3);
                extraReportParameter.put("pPlatId", adPlatConfig.platId);
                break;

            default:
                canReportData = false;
                // Without virtual ids, bid reporting is off and no extra fields are added.
                // Otherwise bid reporting follows mVirIds.bidding == 1, and the virtual platform
                // fields are sent with isSubPlat 3.
                if (mVirIds == null) {
                    canReportBidding = false;
                    break;
                } else if (mVirIds.bidding == 1) {
                    canReportBidding = true;
                } else {
                    canReportBidding = false;
                }

                int isSubPlat = 3;
                extraReportParameter.put("platformId", mVirIds.platformId);
                extraReportParameter.put("adzPlat", mVirIds.adzPlat);
                extraReportParameter.put("adIdVals", mVirIds.virId);
                extraReportParameter.put("isSubPlat", isSubPlat);
                extraReportParameter.put("pPlatId", adPlatConfig.platId);
                break;

        }
    }

    private void log(String msg) {
        // Bidding and waterfall instances log under different tags, so both flows can be told
        // apart in the debug output.
        if (isBidding()) {
            LogUtil.LogDByDebug(adPlatConfig.platId + "------Max C2S Splash " + msg);
        } else {
            LogUtil.LogDByDebug(adPlatConfig.platId + TAG + msg);
        }
    }
}
