/*
 * Serves Mintegral header-bid banners as a pre-loading bidding source. preLoadBid runs first: it
 * reads the unit id from adIdVals, starts SDK init if needed, and asks BidManager for a bid. The
 * bid's price, or 0, goes to notifyBidPrice, and a successful BidResponsed is kept.
 * receiveBidResult sends the win or loss notice for that stored bid. startRequestAd builds an
 * MBBannerView on the UI thread and loads it from the stored bid token, and startShowAd attaches
 * it. Pause, resume and clear-cache are passed on to the view.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.common.common.ActivityHolder;
import com.common.common.utils.DensityUtil;
import com.jh.utils.LogUtil;
import com.mbridge.msdk.mbbid.out.BannerBidRequestParams;
import com.mbridge.msdk.mbbid.out.BidListennning;
import com.mbridge.msdk.mbbid.out.BidLossCode;
import com.mbridge.msdk.mbbid.out.BidManager;
import com.mbridge.msdk.mbbid.out.BidResponsed;
import com.mbridge.msdk.out.BannerAdListener;
import com.mbridge.msdk.out.BannerSize;
import com.mbridge.msdk.out.MBBannerView;
import com.mbridge.msdk.out.MBridgeIds;

import java.util.Map;

import bidding.BidRequest;
import config.PlatConfig;
import config.AdzConfig;
import listener.AdStatusCallback;

public class MintegralBidBannerAdapter extends BannerAdBase {

    public static final int ADPLAT_C2S_ID = 326;
    private MBBannerView mMBBannerView;
    /**
     * Set by preLoadBid. The banner in startRequestAd is initialised with this field, not with the
     * locally parsed bannerUnitId, so preLoadBid must have run first.
     */
    String unitId;
    /**
     * This round's successful bid, cleared as each bid starts. startRequestAd uses its token, and
     * receiveBidResult uses it for the win/loss notice.
     */
    private BidResponsed responsed;
    public MintegralBidBannerAdapter(ViewGroup adsCon, Context context, AdzConfig adConfig, PlatConfig platConfig, AdStatusCallback statusCallback) {
        super(adsCon, context, adConfig, platConfig, statusCallback);
    }
    @Override
    protected boolean isPreLoadBid() {
        return true;
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        // release runs on the UI thread and only while the Activity is alive.
        if(ctx != null && !((Activity) ctx).isFinishing()){
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mMBBannerView != null) {
                        mMBBannerView.release();
                    }
                }
            });
        }
    }

    @Override
    public void onPause() {
        if(mMBBannerView != null){
            mMBBannerView.onPause();
        }
    }

    @Override
    public void onResume() {
        if(mMBBannerView != null){
            mMBBannerView.onResume();
        }
    }

    @Override
    protected BidRequest preLoadBid() {
        log(" preLoadBid");
        // Cleared first, so a skipped or failed bid leaves no earlier token for startRequestAd or
        // receiveBidResult.
        responsed = null;
        // At least three comma-separated parts are needed. Only the third, the unit id, is used
        // here, while initSDK receives the whole string.
        String[] platIdStrs = adPlatConfig.adIdVals.split(",");
        if(platIdStrs.length < 3) {
            return null;
        }
        unitId = platIdStrs[2];
        if (TextUtils.isEmpty(unitId)){
            return null;
        }

        if(ctx == null || ((Activity) ctx).isFinishing()){
            return null;
        }

        // If the SDK is not initialised, init is started and null is returned, so this round
        // places no bid.
        if (!MintegralInitManager.getInstance().isInit()) {
            MintegralInitManager.getInstance().initSDK(ctx, adPlatConfig.adIdVals, null);
            return null;
        }
        // The bid is sized to full screen width by 56dp, the same size startRequestAd uses for
        // portrait banners.
        BidManager bidManager = new BidManager(new BannerBidRequestParams("", unitId, DensityUtil.getScreenWidth(ctx),DensityUtil.dip2px(ctx, 56)));
        bidManager.setBidListener(new BidListennning() {
            @Override
            public void onFailed(String msg) {
                log("onFailed" + " msg " + msg);
                notifyBidPrice(0);
            }

            @Override
            public void onSuccessed(BidResponsed bidResponsed) {
                log("onSuccessed" +  " bidResponsed " + bidResponsed);
                if(bidResponsed != null && !TextUtils.isEmpty(bidResponsed.getBidToken()) && !TextUtils.isEmpty(bidResponsed.getPrice())){
                    // The bid price is divided by 1000 before it is passed on, so "1500" becomes
                    // 1.5. A missing token or price reports 0 and keeps no bid.
                    double price = Double.parseDouble(bidResponsed.getPrice()) / 1000;
                    responsed = bidResponsed;
                    notifyBidPrice(price);
                }else {
                    notifyBidPrice(0);
                }
            }
        });
        bidManager.bid();
        // The price arrives later through notifyBidPrice from the listener above, not through this
        // return value.
        return new BidRequest();
    }

    @Override
    public void receiveBidResult(boolean isWin, double price, String lossType, Map<String, Object> lossExt) {
        // The base class handles the result first. A notice is sent only when this round produced
        // a stored bid.
        super.receiveBidResult(isWin, price, lossType, lossExt);

        if (responsed == null){
            return;
        }

        if (isWin) {
            responsed.sendWinNotice(ctx);
        } else {
            // A loss always uses bidPriceNotHighest, whatever lossType says.
            responsed.sendLossNotice(ctx, BidLossCode.bidPriceNotHighest());
        }
    }

    @Override
    public boolean startRequestAd() {

        log(" 广告开始");
        String[] platIdStrs = adPlatConfig.adIdVals.split(",");
        // startRequestAd checks the same three-part layout. It needs the first part, the app key,
        // and the third, the banner unit id, to be non-empty.
        if(platIdStrs.length < 3) {
            return false;
        }
        String appKey = platIdStrs[0];
        String appId = platIdStrs[1];
        String bannerUnitId = platIdStrs[2];
        log(" unitid: " + bannerUnitId);
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(bannerUnitId)){
            return false;
        }

        if(ctx == null || ((Activity) ctx).isFinishing()){
            return false;
        }

        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Orientation is judged by screen size. Landscape uses BannerSize(4, 320, 50), and
                // portrait uses full screen width by 56dp.
                int width = DensityUtil.getScreenWidth(ActivityHolder.getActivity());
                int height = DensityUtil.getScreenHeight(ActivityHolder.getActivity());
                mMBBannerView = new MBBannerView(ctx);
                if (width > height) {
                    mMBBannerView.init(new BannerSize(4, 320, 50), "", unitId);
                }else {
                    mMBBannerView.init(new BannerSize(5, DensityUtil.getScreenWidth(ctx), DensityUtil.dip2px(ctx, 56)), "", unitId);
                }
                mMBBannerView.setAllowShowCloseBtn(false);
                mMBBannerView.setRefreshTime(0);
                mMBBannerView.setBannerAdListener(new BannerAdListener() {
                    @Override
                    public void closeFullScreen(MBridgeIds mBridgeIds) {
                        log("banner closeFullScreen");
                    }

                    @Override
                    public void onClick(MBridgeIds mBridgeIds) {
                        log("banner Clicked");
                        notifyClickAd();
                    }

                    @Override
                    public void onCloseBanner(MBridgeIds mBridgeIds) {
                        log(" onCloseBanner");
                        notifyCloseAd();
                    }

                    @Override
                    public void onLeaveApp(MBridgeIds mBridgeIds) {
                        log("banner onLeaveApp");
                    }

                    @Override
                    public void onLoadFailed(MBridgeIds mBridgeIds, String s) {
                        log("onLoadFailed: " + s);
                        notifyRequestAdFail("");
                    }

                    @Override
                    public void onLoadSuccessed(MBridgeIds mBridgeIds) {
                        log("onLoadSuccessed");
                        // Success is notified first. The view's request id is then read and stored
                        // as the creative id.
                        notifyRequestAdSuccess();
                        String creativeId = mMBBannerView.getRequestId();
                        log("creativeId:" + creativeId);
                        setCreativeId(creativeId);
                    }

                    @Override
                    public void onLogImpression(MBridgeIds mBridgeIds) {
                        log("onLogImpression");
                        notifyShowAd();
                    }

                    @Override
                    public void showFullScreen(MBridgeIds mBridgeIds) {
                        log("banner showFullScreen");
                    }
                });
                // Without a stored bid token the view is built but never loaded, so no load
                // callback fires, even though startRequestAd has already returned true.
                if(mMBBannerView != null && responsed != null){
                    mMBBannerView.loadFromBid(responsed.getBidToken());
                }
            }
        });

        // Returns true once the work is posted to the UI thread. The load outcome arrives through
        // the listener.
        return true;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd ");
        if(ctx != null && !((Activity) ctx).isFinishing()){
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The view exists only after startRequestAd's UI-thread task has run.
                    if(mMBBannerView != null){
                        addAdView(mMBBannerView);
                    }
                }
            });
        }
    }

    private void log(String msg) {
        LogUtil.LogDByDebug(adPlatConfig.platId + "------"+"Mintegral C2S Banner " + msg);
    }
}
