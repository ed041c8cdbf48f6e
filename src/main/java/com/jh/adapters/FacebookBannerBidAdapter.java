/*
 * Requests, loads and shows a Facebook banner whose price is set by a bid. preLoadBid checks the
 * Activity, the ad-id config, SDK init and the Facebook token, then builds the BidRequest and
 * stores mPlacementId. onBidResult keeps the returned payload and passes the price to
 * notifyBidPrice. startRequestAd then builds an AdView from the stored placement and payload and
 * loads it, with adListener turning SDK events into base-class notifications. startShowAd puts the
 * banner into rootView on the UI thread, and onFinishClearCache detaches and destroys it.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.common.common.utils.PriceFormatUtils;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdView;
import com.jh.utils.LogUtil;

import bidding.BidRequest;
import bidding.BidResult;
import config.PlatConfig;
import config.AdzConfig;
import listener.AdStatusCallback;

public class FacebookBannerBidAdapter extends BannerAdBase {

    /**
     * mPlacementId is set by preLoadBid, and bidPayLoad starts empty until onBidResult fills it;
     * startRequestAd reads both, so it relies on that call order.
     */
    private String mPlacementId,bidPayLoad="";
    public static final int ADPLAT_BKS_ID = 737;// 平台id
    private AdView mFacebookBanner;
    private BidResult resultBidder;

    public FacebookBannerBidAdapter(ViewGroup viewGroup, Context ctx, AdzConfig adzConfig, PlatConfig platConfig, AdStatusCallback adStatusCallback) {
        super(viewGroup, ctx, adzConfig, platConfig, adStatusCallback);

    }

    private void log(String msg) {
        LogUtil.LogDByDebug(adPlatConfig.platId + "------Facebook BKS Banner " + msg);
    }

    @Override
    public void onBidResult(BidResult bidResult) {
        log(" onBidResult");
        this.resultBidder =bidResult;
        // The payload is copied out because startRequestAd passes it twice, to the AdView
        // constructor and to withBid.
        bidPayLoad = resultBidder.getPayLoad();
        notifyBidPrice(resultBidder.getPrice());
    }
    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        // The banner is taken out of the layout before it is destroyed, so rootView is not left
        // holding a destroyed view.
        if (rootView != null) {
            rootView.removeView(mFacebookBanner);
        }

        if (mFacebookBanner != null) {
            mFacebookBanner.destroy();
            // Clearing the reference makes the null check in startShowAd skip a banner that has
            // already been destroyed.
            mFacebookBanner = null;
        }
    }

    @Override
    protected BidRequest preLoadBid() {
        log(" preLoadBid");
        // A null return means no bid this round. The cast requires ctx to be an Activity, or a
        // ClassCastException is thrown.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return null;
        }
        String[] adids = adPlatConfig.adIdVals.split(",");
        // At least two comma-separated entries are required, even though only the first is read
        // below.
        if (adids.length < 2) {
            return null;
        }
        // When the SDK is not yet initialized, initialization is started and this round gives no
        // bid.
        if (!FacebookSdkManager.getInstance().isInit()) {
            log(" sdk no Init");
            FacebookSdkManager.getInstance().initSDK(ctx,"",null);
            return null;
        }
        // The app id is the text before the first underscore, while the placement id is the whole
        // first entry. For example, "12_34,x" gives app id "12" and placement "12_34". An entry
        // with no underscore gives the whole entry for both.
        String[] str = adids[0].split("_");
        String app_id = str[0];
        mPlacementId = adids[0];

        String facebooktoken = FacebookSdkManager.getInstance().getFaceBookToken(ctx);
        if(TextUtils.isEmpty(facebooktoken)){
            log(" no Token");
            return null;
        }
        // Without a token there is no request. The banner is sent with instl 0 and a fixed
        // impression id.
        return new BidRequest()
                .setBidName("facebook" + "_" + adPlatConfig.platId)
                .setPlatId(PriceFormatUtils.formatPrice(adPlatConfig.platId))
                .setAppId(app_id)
                .setPlacementId(mPlacementId)
                .setToken(facebooktoken)
                .setInstl(0)
                .setAdzType(adzConfig.adzType)
                .setImpressionId("FB Ad Impression")
                ;
    }


    /**
     * Impressions are counted in onLoggingImpression, when the SDK logs them, not when the view is
     * attached in startShowAd.
     */
    private AdListener adListener = new AdListener() {
        @Override
        public void onError(Ad ad, AdError adError) {
            log("onError:" + adError.getErrorMessage());
            notifyRequestAdFail(adError.getErrorMessage());
        }

        @Override
        public void onAdLoaded(Ad ad) {
            log("onAdLoaded");
            notifyRequestAdSuccess();
        }

        @Override
        public void onAdClicked(Ad ad) {
            log(" onAdClicked");
            notifyClickAd();
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            log(" onLoggingImpression");
            notifyShowAd();
        }


    };

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");

        try {
            // If construction or loading throws, the exception is printed and swallowed and the
            // method still returns true. In that case no listener callback comes from this call.
            mFacebookBanner = new AdView(ctx,mPlacementId,bidPayLoad);
            mFacebookBanner.loadAd(mFacebookBanner.buildLoadAdConfig()
                    .withAdListener(adListener)
                    .withBid(bidPayLoad)
                    .build());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd ");
        // The views are changed inside runOnUiThread, because Android views may only be touched
        // from the UI thread.
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (rootView != null && mFacebookBanner != null) {
                        // The banner takes the full width and wraps its height, and it is centered
                        // in the parent.
                        RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        layout.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                        // Clearing rootView first leaves this banner as its only child.
                        rootView.removeAllViews();
                        rootView.addView(mFacebookBanner,layout);
                    }
                }
            });
        }
    }





}
