/*
 * Runs one Maticoo interstitial through a server-to-server bid. preLoadBid builds a BidRequest
 * from the comma-separated app and placement ids plus a bidding token, and onBidResult stores the
 * returned bid and its id. startRequestAd then loads the ad with that bid id. The shared
 * placementId and requestId fields tie load, readiness checks, display and cleanup to the same
 * placement. SDK listener callbacks are forwarded to the base class notify methods, and a display
 * failure is reported as an error plus a close, at most once per adapter instance.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.jh.utils.LogUtil;
import com.maticoo.sdk.ad.interstitial.InterstitialAd;
import com.maticoo.sdk.ad.interstitial.InterstitialAdListener;
import com.maticoo.sdk.core.MaticooAds;

import java.util.Map;

import bidding.BidRequest;
import bidding.BidResult;
import config.PlatConfig;
import config.InterstitialConfig;
import listener.AdCallbackListener;

//接入Maticoo插页SDK 的S2S。
public class MaticooInterstitialS2SAdapter extends BaseInterstitialAdapter {

    public static final int ADPLAT_S2S_ID = 256;

    private final static String TAG = "------ZMaticoo S2S Interstitial ";

	/**
	 * Second comma-separated entry of adIdVals, set in preLoadBid; every SDK call here (ready,
	 * load, show, destroy) is keyed on it.
	 */
	private String placementId;
    /**
     * Bid id from the server result; startRequestAd refuses to load while it is empty, so
     * onBidResult must run before a load.
     */
    private String requestId;
    /**
     * Kept so receiveBidResult can send the win or loss notice to this bid's nurl or lurl.
     */
    private BidResult resultBidder;
    /**
     * Set by the first display failure and not cleared in this class, so later display failures
     * only log.
     */
    private boolean isReportShowError = false;

    public MaticooInterstitialS2SAdapter(Context ctx, InterstitialConfig zoneConfig, PlatConfig platConfig,
                                         AdCallbackListener adapterListener) {
        super(ctx, zoneConfig, platConfig, adapterListener);
    }

    @Override
    public boolean isLoaded() {
        // Depends on placementId, so the answer only refers to a real placement after preLoadBid
        // has stored it.
        return InterstitialAd.isReady(placementId);
    }

    @Override
    protected BidRequest preLoadBid() {
        log(" preLoadBid:" + adPlatConfig.adIdVals);

        // adIdVals must hold at least "appId,placementId", e.g. "A,P" gives pids[0]="A" and
        // pids[1]="P"; fewer entries yield no bid request.
        String[] pids = adPlatConfig.adIdVals.split(",");
        if (pids.length < 2) {
            return null;
        }
        // When the SDK is not initialised, this call starts initialisation with the app id and
        // returns no request, so bidding can only happen on a later call.
        if (!MaticooInitManager.getInstance().isInit()) {
            // 中途初始化 SDK
            MaticooInitManager.getInstance().initSDK(ctx, pids[0], null);
            return null;
        }
        placementId = pids[1];
        long timeStamp = System.currentTimeMillis();
        // Token and request carry the same timestamp.
        String token = MaticooAds.getBiddingToken(placementId, timeStamp);
        //上报数据
        BidRequest bidRequest = new BidRequest()
                .setAppId(pids[0])
                .setPlacementId(placementId)
                .setPlatId("163")
                .setAdzTag(adPlatConfig.platId + "")
                .setToken(token)
                .setTimestamp(timeStamp)
                .setzKey(adzConfig.adzCode)
                .setAdzType(adzConfig.adzType)
				;
        // 上报底价数据
        boolean isReturnFloorPrice = !TextUtils.equals(adzConfig.customParams.get("s2s_return_floor_price"), "0");
        // The floor is sent unless custom param s2s_return_floor_price is exactly "0"; a missing
        // key also counts as enabled, because TextUtils.equals(null, "0") is false.
        if (isReturnFloorPrice) {
            bidRequest.setS2s_return_floor_price(isReturnFloorPrice);
            bidRequest.setBidFloor(getConfigAdPrice());
            bidRequest.setBidFloorCur("USD");
        }

        return bidRequest;
    }

    @Override
    public void onBidResult(BidResult bidResult) {
        log(" onBidResult");
        this.resultBidder = bidResult;
        // The bid id gates startRequestAd and is passed to loadAd, tying the load to this bid.
        this.requestId = bidResult.getBidId();
        notifyBidPrice(bidResult.getPrice());
    }

    @Override
    public void receiveBidResult(boolean isWin, double price, String lossNotifyType, Map<String, Object> ext) {
        super.receiveBidResult(isWin, price, lossNotifyType, ext);
        // Without a stored bid there is no win or loss url to notify, so only the base class
        // handling runs.
        if (resultBidder == null) {
            return;
        }
        notifyDisplayWinner(isWin, resultBidder.getNurl(), resultBidder.getLurl(), price, lossNotifyType);
    }

    @Override
    public boolean startRequestAd() {
        // ctx is cast to Activity; the request is refused when it is finishing or no bid id is
        // known.
        if (ctx == null || ((Activity) ctx).isFinishing() || TextUtils.isEmpty(requestId)) {
            return false;
        }
        log("startRequestAd ");
        loadInter();
        return true;
    }

    private void loadInter() {
        // The listener is attached before loadAd so load success and failure callbacks reach this
        // adapter.
        InterstitialAd.setAdListener(placementId, mInterstitialAdListener);
        InterstitialAd.loadAd(placementId, requestId);
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        InterstitialAd.destroy(placementId);
        mInterstitialAdListener = null;
    }

    @Override
    public void startShowAd() {
        log("startShowAd");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Readiness is checked again on the UI thread; if the ad is not ready by then,
                // nothing is shown and nothing is reported.
                if (isLoaded()) {
                    InterstitialAd.showAd(placementId);
                }
            }
        });
    }

    private void log(String msg) {
        LogUtil.LogDByDebug(adPlatConfig.platId + TAG + msg);
    }
	
	private InterstitialAdListener mInterstitialAdListener = new InterstitialAdListener() {
        @Override
        public void onAdClicked(String placementId) {
            log("onAdClicked ");
            notifyClickAd();
        }

        @Override
        public void onAdClosed(String placementId) {
            log("onAdClosed ");
            notifyCloseAd();
        }

        @Override
        public void onAdDisplayFailed(String placementId, com.maticoo.sdk.ad.utils.error.Error error) {
            String msg = "";
            if (error != null) {
                msg = "errcode: " + error.getCode() + " errMsg: " + error.getMessage();
            }
            log("onAdDisplayFailed " + msg);
            // Only the first display failure reports an error and a close; repeats just log.
            if (isReportShowError) {
                return;
            }
            isReportShowError = true;
            notifyShowAdError(0, msg);
            notifyCloseAd();
        }

        @Override
        public void onAdDisplayed(String placementId) {
            log("onAdDisplayed ");
            notifyShowAd();
        }

        @Override
        public void onAdLoadFailed(String placementId, com.maticoo.sdk.ad.utils.error.Error error) {
            String msg = "";
            if (error != null) {
                msg = "errcode: " + error.getCode() + " errMsg: " + error.getMessage();
            }
            log("onAdLoadFailed " + msg);
            notifyRequestAdFail(msg);
        }

        @Override
        public void onAdLoadSuccess(String placementId) {
            log("onAdLoadSuccess ");
            notifyRequestAdSuccess();
        }
    };
}
