/*
 * Runs a Mintegral native ad as a client-side bidding banner. preLoadBid asks Mintegral's
 * BidManager for a price and keeps the bid response. receiveBidResult sends the win or loss notice
 * back on that response. startRequestAd loads the native ad with the kept bid token. The load
 * listener checks the first campaign, renders it into a NativeBannerView and caches that view, and
 * startShowAd registers it for tracking and attaches it to the banner container.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import bidding.BidRequest;
import listener.AdStatusCallback;
import com.jh.utils.LogUtil;
import com.jh.view.NativeBannerView;
import com.mbridge.msdk.mbbid.out.BidListennning;
import com.mbridge.msdk.mbbid.out.BidLossCode;
import com.mbridge.msdk.mbbid.out.BidManager;
import com.mbridge.msdk.mbbid.out.BidResponsed;
import com.mbridge.msdk.out.Campaign;
import com.mbridge.msdk.out.Frame;
import com.mbridge.msdk.out.MBBidNativeHandler;
import com.mbridge.msdk.out.NativeListener;
import com.mbridge.msdk.widget.MBAdChoice;
import config.PlatConfig;
import config.AdzConfig;

import java.util.List;
import java.util.Map;

public class MintegralNativeBannerAdapter extends BannerAdBase {
    String unitId;
    /**
     * Created on the UI thread in startRequestAd and released in onFinishClearCache.
     */
    private MBBidNativeHandler mMBNativeHandler;
    private NativeBannerView mNativeBannerView;
    /**
     * First campaign of the last successful load; startShowAd uses it to register the view.
     */
    private Campaign campaign = null;
    /**
     * View that rendered successfully and is waiting to be shown. It is set only in
     * onRenderSuccess.
     */
    private NativeBannerView cacheNativeBannerView = null;
    /**
     * Bid response from the latest successful bid. It is null after a failed bid and reset at the
     * start of each preLoadBid.
     */
    private BidResponsed responsed;
    public static final int ADPLAT_C2S_ID = 327;

    public MintegralNativeBannerAdapter(ViewGroup viewGroup, Context context, AdzConfig adzConfig,
                                        PlatConfig platConfig, AdStatusCallback adStatusCallback) {
        super(viewGroup, context, adzConfig, platConfig, adStatusCallback);
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        if (mMBNativeHandler != null) {
            // The bid handler is released before its listener is removed and the reference is
            // dropped, so later load events no longer reach this adapter.
            mMBNativeHandler.bidRelease();
            mMBNativeHandler.setAdListener(null);
            mMBNativeHandler = null;
        }
        if (campaign != null) {
            campaign = null;
        }
        if (cacheNativeBannerView != null) {
            cacheNativeBannerView = null;
        }
    }

    @Override
    protected BidRequest preLoadBid() {
        log(" preLoadBid");
        // Clearing first keeps a response from an earlier round from being used to load or
        // notified of a result in this round.
        responsed = null;
        // adIdVals must hold three comma-separated parts. The bid uses the third part as the unit
        // id.
        String[] split = this.adPlatConfig.adIdVals.split(",");
        if (split.length < 3) {
            return null;
        }
        unitId = split[2];

        if (TextUtils.isEmpty(unitId)) {
            return null;
        }

        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return null;
        }

        // If the SDK is not ready yet, initialisation starts and this round returns no bid
        // request.
        if (!MintegralInitManager.getInstance().isInit()) {
            MintegralInitManager.getInstance().initSDK(ctx, adPlatConfig.adIdVals, null);
            return null;
        }
        BidManager mBidManager =
                new BidManager("",unitId);
        mBidManager.setBidListener(new BidListennning() {
            @Override
            public void onFailed(String s) {
                log("onFailed msg "+s);

                // A failed bid is reported as price 0.
                notifyBidPrice(0);
            }

            @Override
            public void onSuccessed(BidResponsed bidResponsed) {
                log("onSuccessed bidResponsed "+bidResponsed);
                if(bidResponsed == null || TextUtils.isEmpty(bidResponsed.getBidToken()) || TextUtils.isEmpty(bidResponsed.getPrice())){
                    notifyBidPrice(0);
                    return;
                }
                // The price string is divided by 1000; for example, "1500" becomes a bid of 1.5.
                double bidPrice = Double.parseDouble(bidResponsed.getPrice())/1000;
                // The response is stored before notifyBidPrice, so it is already set when a bid
                // result arrives.
                responsed = bidResponsed ;
                notifyBidPrice(bidPrice);
            }
        });
        mBidManager.bid();
        return new BidRequest();
    }

    @Override
    public void receiveBidResult(boolean isWin, double price, String s, Map<String, Object> map) {
        super.receiveBidResult(isWin, price, s, map);
        // With no stored response there is nothing to notify Mintegral about.
        if(responsed == null){
            return;
        }
        if (isWin){
            responsed.sendWinNotice(ctx);
        }else {
            // Every loss is reported with the reason that the bid price was not the highest.
            responsed.sendLossNotice(ctx, BidLossCode.bidPriceNotHighest());
        }

    }

    /**
     * startRequestAd loads only with a token from a response that preLoadBid stored.
     */
    @Override
    protected boolean isPreLoadBid() {
        return true;
    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        String[] split = this.adPlatConfig.adIdVals.split(",");
        if (split.length < 3) {
            return false;
        }
        final String appId = split[0];
        final String appKey = split[1];
        final String adUnitId = split[2];

        log(" unitid: " + adUnitId);

        // appId and the unit id must not be empty. appKey is not checked.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(adUnitId)) {
            return false;
        }

        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Asks for a single ad and allows video creatives.
                Map<String, Object> properties = MBBidNativeHandler.getNativeProperties("",adUnitId);
                properties.put("ad_num", 1);
                properties.put("videoSupport", true);
                mMBNativeHandler =
                        new MBBidNativeHandler(properties, ctx);
                // The listener is attached before bidLoad so that load callbacks are delivered.
                mMBNativeHandler.setAdListener(mNativeAdListener);

                // Loads with the token of the bid won in preLoadBid
                if(mMBNativeHandler != null && responsed != null){
                    // If no bid response is stored, the handler is created but nothing is loaded.
                    mMBNativeHandler.bidLoad(responsed.getBidToken());
                }
            }
        });
        return true;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd ");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The ad is shown only after a render succeeded; until then the show call does
                // nothing.
                if (mMBNativeHandler != null && campaign != null && cacheNativeBannerView != null) {
                    mMBNativeHandler.registerView(cacheNativeBannerView, campaign);
                    // The view fills the container's width, wraps its content height and is
                    // centred in the parent.
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
                    addAdView(cacheNativeBannerView, layoutParams);
                }
            }
        });
    }


    private NativeListener.NativeAdListener mNativeAdListener = new NativeListener.NativeAdListener() {
        @Override
        public void onAdLoaded(List<Campaign> list, int i) {
            log("onAdLoaded");
            // An empty list, a missing campaign, an empty app name or an empty image URL each fail
            // the request before any view is built.
            if (list == null || list.isEmpty()) {
                log("素材加载错误");
                notifyRequestAdFail("素材加载错误");
                return;
            }
            campaign = list.get(0);
            if (campaign == null || TextUtils.isEmpty(campaign.getAppName())) {
                log("素材加载错误");
                notifyRequestAdFail("素材加载错误");
                return;
            }

            if (TextUtils.isEmpty(campaign.getImageUrl())) {
                notifyRequestAdFail("url is null");
                return;
            }
            String title = campaign.getAppName();
            String desc = campaign.getAppDesc();
            String ctaText;
            // A null call-to-action text falls back to "look over now". An empty string is kept as
            // it is.
            if (campaign.getAdCall() == null) {
                ctaText = "look over now";
            } else {
                ctaText = campaign.getAdCall();
            }

            // The creative id is recorded before rendering so it is available once the load
            // succeeds.
            if (mMBNativeHandler != null) {
                String creativeId = mMBNativeHandler.getCreativeIdWithUnitId();
                log("creativeId:" + creativeId);
                setCreativeId(creativeId);
            }

            if (ctx != null && !((Activity) ctx).isFinishing()) {
                MBAdChoice mbAdChoice = new MBAdChoice(ctx);
                mbAdChoice.setCampaign(campaign);

                // Builds a view of render type 0 holding title, image, description, call-to-action
                // and Mintegral's ad-choice view.
                NativeBannerView.NativeBannerViewBuilder nativeBannerViewBuilder = new NativeBannerView.NativeBannerViewBuilder();
                mNativeBannerView = nativeBannerViewBuilder.setRenderType(0)
                        .setNativeAdLayout(new RelativeLayout(ctx))
                        .setTitle(title)
                        .setMediaUrl(campaign.getImageUrl())
                        .setDesc(desc)
                        .setCtaText(ctaText)
                        .setAdOptionsView(mbAdChoice)
                        .build(ctx);

                mNativeBannerView.render(new NativeBannerView.RenderListener() {
                    @Override
                    public void onRenderSuccess(NativeBannerView nativeBannerView) {
                        log("onRenderSuccess");
                        // The rendered view is cached before success is reported, so a show that
                        // follows finds it.
                        cacheNativeBannerView = nativeBannerView;
                        notifyRequestAdSuccess();
                    }

                    @Override
                    public void onRenderFail(String s) {
                        log("onRenderFail: " + s);
                        notifyRequestAdFail("onRenderFail");
                    }
                });
            }

        }

        @Override
        public void onAdLoadError(String s) {
            log("onAdLoadError: " + s);
            notifyRequestAdFail("onAdLoadError");
        }

        @Override
        public void onAdClick(Campaign campaign) {
            log("onAdClick");
            notifyClickAd();
        }

        @Override
        public void onAdFramesLoaded(List<Frame> list) {
            log("onAdFramesLoaded");
        }

        @Override
        public void onLoggingImpression(int i) {
            log("onLoggingImpression");
            // An impression reported by Mintegral is forwarded as the ad being shown.
            notifyShowAd();
        }
    };


    private void log(String msg) {
        LogUtil.LogDByDebug(adPlatConfig.platId + "------Mintegral C2S Native Banner " + msg);
    }

}
