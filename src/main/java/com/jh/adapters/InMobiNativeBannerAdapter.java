/*
 * Shows an InMobi native ad as a banner, both in bidding (C2S) mode and in plain mode.
 * startRequestAd reads an account id and a placement id from the config and makes sure the SDK is
 * initialised. It then loads an InMobiNative on the UI thread, using the shared
 * nativeAdEventListener. That listener reports load success (with a price when bidding), failure,
 * clicks, impressions and dismissal to the base class. startShowAd renders the loaded ad into a
 * NativeBannerView and centres it in rootView. The isloaded and isShowed flags and the inherited
 * isTimeOut flag are shared by the request, the callbacks, render and cleanup.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.common.common.utils.DensityUtil;
import com.common.common.utils.PriceFormatUtils;
import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiNative;
import com.inmobi.ads.listeners.NativeAdEventListener;
import com.jh.utils.LogUtil;
import com.jh.view.NativeBannerView;
import com.jh.view.NativeBannerView.NativeBannerViewBuilder;
import com.jh.view.NativeBannerView.RenderListener;

import java.util.Map;

import listener.BiddingAdStatusCallback;
import config.PlatConfig;
import config.AdzConfig;

public class InMobiNativeBannerAdapter extends BiddingNativeBannerAdapterBase {
    public static final int ADPLAT_C2S_ID = 867;
    public static final int ADPLAT_ID = 107;
    private InMobiNative inMobiNative;
    private NativeBannerView nativeBannerView;
    /**
     * Placement id taken from the second comma-separated config value and passed to the
     * InMobiNative constructor.
     */
    private Long mPid;
    /**
     * Set true only by onAdLoadSucceeded once its timeout and context checks pass; cleared on each
     * new request and in cleanup; returned by isLoaded.
     */
    private boolean isloaded = false;
    /**
     * Set by onAdImpression; onFinishClearCache destroys the ad only when this is true, so an ad
     * that never made an impression is kept.
     */
    private boolean isShowed = false;

    @Override
    public void requestTimeOut() {
        log("requestTimeOut");
        // Once isTimeOut is set, the load callbacks and render return early, so a late result is
        // never reported after the timeout.
        isTimeOut = true;
        if (null != nativeBannerView) {
            nativeBannerView.setTimeOut();
        }
        finish();
    }

    public InMobiNativeBannerAdapter(ViewGroup viewGroup, Context context,
                                     AdzConfig adzConfig, PlatConfig platConfig, BiddingAdStatusCallback adStatusCallback) {
        super(viewGroup, context, adzConfig, platConfig, adStatusCallback);
    }

    @Override
    public boolean startRequestAd() {

        log("广告开始");
        // Clears state left by the previous ad, so isLoaded cannot return true and cleanup cannot
        // destroy the new ad before it loads and makes an impression.
        isloaded = false;
        isShowed = false;
        //配置的ID为appid,pid
        String[] ids = adPlatConfig.adIdVals.split(",");

        // For example, "111,222" gives accountId "111" and placement 222; a value without a comma
        // has one part and fails here.
        if (ids.length < 2) {
            return false;
        }

        String accountId = ids[0];
        mPid = PriceFormatUtils.parseLong(ids[1], 0L);
        log("pid : " + mPid);
        if (TextUtils.isEmpty(accountId) || mPid == null) {
            return false;
        }//无法加载广告

        // The cast assumes ctx is an Activity, which runOnUiThread below also needs.
        if (ctx == null || ((Activity) ctx).isFinishing()) {//上下文为空
            return false;
        }

        // If the SDK is not ready, initialisation is started and this request fails at once
        // instead of waiting for it.
        if (!InMobiSdkManager.getInstance().isInit()) {
            InMobiSdkManager.getInstance().initSDK(ctx, accountId, null);
            return false;
        }

        log("start request");
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (ctx != null && nativeAdEventListener != null) {
                    // Any earlier InMobiNative is destroyed before it is replaced, so at most one
                    // is held at a time.
                    if (inMobiNative != null) {
                        inMobiNative.destroy();
                    }
                    //创建
                    inMobiNative = new InMobiNative(ctx, mPid, nativeAdEventListener);
                    inMobiNative.load();
                }
            }
        });

        return true;
    }

    @Override
    public void receiveBidResult(boolean isWin, double price, String reason, Map<String, Object> extra) {
        super.receiveBidResult(isWin, price, reason, extra);
    }

    @Override
    public void startShowAd() {
        //判断或刷新广告是否为空来决定是否加载
        if (ctx == null || ((Activity) ctx).isFinishing()) {//上下文为空
            return;
        }
        // No ad, or an ad missing either its title or its description, is never shown.
        if (inMobiNative == null || TextUtils.isEmpty(inMobiNative.getAdTitle()) || TextUtils.isEmpty(inMobiNative.getAdDescription())) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // render builds views, so it runs on the UI thread.
                render(ctx, inMobiNative);
            }
        });
    }

    /**
     * 用于回收资源
     */
    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");

        try {
            // The banner view is detached even when there was no impression; only the ad object
            // itself depends on isShowed.
            if (nativeBannerView != null && nativeBannerView.getParent() != null) {
                ((ViewGroup) nativeBannerView.getParent()).removeView(nativeBannerView);
            }
            if (inMobiNative != null && isShowed) {
                // Destroying the ad also resets both flags and reports the banner as closed to the
                // base class.
                inMobiNative.destroy();
                inMobiNative = null;
                isloaded = false;
                isShowed = false;
                notifyCloseAd();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private NativeAdEventListener nativeAdEventListener = new NativeAdEventListener() {
        @Override
        public void onAdLoadSucceeded(@NonNull InMobiNative inMobiNative, @NonNull AdMetaInfo adMetaInfo) {
            super.onAdLoadSucceeded(inMobiNative, adMetaInfo);
            log(" onAdLoadSucceeded ");

            // A result that arrives after a timeout, or when the activity is finishing, is
            // dropped, so isloaded stays false.
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {//已经超时了
                return;
            }

            if (isBidding()) {
                // The bid is divided by 1000 before it is reported; for example, a bid of 2500 is
                // reported as a price of 2.5.
                double price = adMetaInfo.getBid() / 1000d;
                notifyRequestAdSuccess(price);
            } else {
                notifyRequestAdSuccess();
            }

            isloaded = true;
        }

        @Override
        public void onAdLoadFailed(@NonNull InMobiNative inMobiNative, @NonNull InMobiAdRequestStatus inMobiAdRequestStatus) {
            super.onAdLoadFailed(inMobiNative, inMobiAdRequestStatus);
            // Late failures are ignored in the same way as late successes.
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {//已经超时了
                return;
            }
            log("onAdLoadFailed: " + inMobiAdRequestStatus.getMessage() + " " + inMobiAdRequestStatus.getStatusCode());
            notifyRequestAdFail(inMobiAdRequestStatus.getMessage());
        }

        @Override
        public void onAdClicked(@NonNull InMobiNative inMobiNative) {
            super.onAdClicked(inMobiNative);
            log("onAdClicked");
            notifyClickAd();
        }


        @Override
        public void onAdImpression(@NonNull InMobiNative inMobiNative) {
            super.onAdImpression(inMobiNative);
            log("onAdImpressed");
            notifyShowAd();
            // This flag lets onFinishClearCache destroy the ad.
            isShowed = true;
        }

        @Override
        public void onAdFullScreenDismissed(@NonNull InMobiNative inMobiNative) {
            super.onAdFullScreenDismissed(inMobiNative);
            log("onAdFullScreenDismissed");
            // When the full-screen view closes, the base class is told the ad was closed.
            notifyCloseAd();
        }

        @Override
        public void onAdFetchSuccessful(@NonNull InMobiNative inMobiNative, @NonNull AdMetaInfo adMetaInfo) {
            super.onAdFetchSuccessful(inMobiNative, adMetaInfo);
            // This callback only logs; load success is reported from onAdLoadSucceeded.
            log("onAdFetchSuccessful: ");
        }
    };

    /**
     * 生命周期
     */
    @Override
    public void onPause() {
        log("onPause");
        // Pause and resume are forwarded to the current native ad, if there is one.
        if (null != inMobiNative) {
            inMobiNative.pause();
        }
    }

    @Override
    public void onResume() {
        log("onResume");
        if (null != inMobiNative) {
            inMobiNative.resume();
        }
    }

    @Override
    public boolean isLoaded() {
        return isloaded;
    }

    /**
     * If InMobi gives a primary view, the banner uses it as a 100dp-wide media view (render type
     * 1). If not, it falls back to the icon URL (render type 0). With neither, the request fails.
     * The built view is kept only when no timeout has happened, and a successful render replaces
     * whatever rootView holds.
     */
    private void render(Context context, InMobiNative nativeAd) {
        RelativeLayout layout = new RelativeLayout(context);
        // The primary view is asked for at 100dp, the same width later passed to setMediaW, so the
        // media slot matches the view InMobi returns.
        View adView = nativeAd.getPrimaryViewOfWidth(context, layout, layout, DensityUtil.dip2px(context, 100.0F));

        log("getAdIconUrl " + nativeAd.getAdIconUrl());

        NativeBannerView bannerView;
        if (adView != null) {
            bannerView = new NativeBannerViewBuilder().setRenderType(1)
                    .setNativeAdLayout(layout)//通知sdk自渲染视图
                    .setMediaView(adView)
                    .setTitle(nativeAd.getAdTitle())
                    .setDesc(nativeAd.getAdDescription())
                    .setCtaText(nativeAd.getAdCtaText())
                    .setMediaLayoutType(2)
                    .setMediaW(DensityUtil.dip2px(context, 100.0F))
                    .setFixType(1)
                    .setBannerType((((AdzConfig) adzConfig).bannerType))//设置横幅样式
                    .build(context);
        } else {
            // Without a primary view or an icon URL there is nothing to draw, so the request is
            // reported as failed.
            if (TextUtils.isEmpty(nativeAd.getAdIconUrl())) {
                notifyRequestAdFail(" bannerView null");
                return;
            }
            bannerView = new NativeBannerViewBuilder().setRenderType(0)
                    .setNativeAdLayout(layout)//通知sdk自渲染视图
                    .setTitle(nativeAd.getAdTitle())
                    .setDesc(nativeAd.getAdDescription())
                    .setCtaText(nativeAd.getAdCtaText())
                    .setMediaUrl(nativeAd.getAdIconUrl())
                    .setBannerType((((AdzConfig) adzConfig).bannerType))//设置横幅样式
                    .build(context);

        }

        // This check comes after the view is built, so a timeout during the build discards it and
        // nativeBannerView is left unassigned.
        if (isTimeOut || context == null || ((Activity) context).isFinishing()) {//已经超时了
            return;
        }
        nativeBannerView = bannerView;
        bannerView.render(new RenderListener() {
            @Override
            public void onRenderFail(String reason) {
                //渲染失败
                notifyRequestAdFail(" bannerView null");
            }

            @Override
            public void onRenderSuccess(NativeBannerView nativeBannerView) {
                // Bidding results were already reported with their price at load time, so only
                // non-bidding mode reports success here.
                if (!isBidding()) {
                    notifyRequestAdSuccess();
                }

                if (null != rootView && null != nativeBannerView) {
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    // Removing all views first means only this banner stays in rootView, centred.
                    rootView.removeAllViews();
                    rootView.addView(nativeBannerView, lp);

                    nativeBannerView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            log(" adContainer onClick ");
                            if (nativeAd != null) {
                                // Taps on the whole banner are passed to InMobi's
                                // reportAdClickAndOpenLandingPage.
                                nativeAd.reportAdClickAndOpenLandingPage();
                            }
                        }
                    });
                }
            }
        });

    }


    /**
     * 打印日志
     */
    private void log(String msg) {
        // The log prefix shows whether the adapter is running in C2S bidding mode or plain mode.
        LogUtil.LogDByDebug((isBidding() ? adPlatConfig.platId + "------Inmobi C2S Native Banner " : adPlatConfig.platId + "------Inmobi Native Banner ") + msg);
    }

}
