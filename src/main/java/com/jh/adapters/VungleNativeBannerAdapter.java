/*
 * Shows a Vungle native ad as a banner. startRequestAd checks the appId,placementId config and
 * starts SDK initialisation when it is needed, failing that request. Otherwise it creates a
 * NativeAd, attaches the shared adListener and loads it. onAdLoaded reports success only when the
 * ad has a title. startShowAd then builds a NativeBannerView on the UI thread around a Vungle
 * MediaView, registers the frame layout for interaction and passes the result to addAdView.
 * onFinishClearCache drops the listener, removes the layout and unregisters the ad.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.common.common.utils.DensityUtil;
import com.jh.utils.LogUtil;
import com.jh.view.NativeBannerView;
import com.jh.view.NativeBannerView.NativeBannerViewBuilder;
import com.jh.view.NativeBannerView.RenderListener;
import com.vungle.ads.BaseAd;
import com.vungle.ads.NativeAd;
import com.vungle.ads.NativeAdListener;
import com.vungle.ads.VungleError;
import com.vungle.ads.internal.ui.view.MediaView;

import java.util.ArrayList;
import java.util.List;

import listener.AdStatusCallback;
import config.PlatConfig;
import config.AdzConfig;

public class VungleNativeBannerAdapter extends BannerAdBase {
    public static final int ADPLAT_ID = 196;//平台id
    private static final String TAG = "------Vungle Native Banner ";
    /**
     * Created on each loadAd call; read by the listener and by the renderer, and set to null in
     * cleanup.
     */
    private NativeAd mNativeAd;
    /**
     * The layout given to the builder as the native ad layout and registered with Vungle as the
     * only clickable view.
     */
    private FrameLayout mBannerLayout;

    private String placementId;

    public VungleNativeBannerAdapter(ViewGroup viewGroup, Context context,
                                     AdzConfig adzConfig, PlatConfig platConfig, AdStatusCallback adStatusCallback) {
        super(viewGroup, context, adzConfig, platConfig, adStatusCallback);
    }

    @Override
    public boolean startRequestAd() {

        // The cast assumes ctx is an Activity; a missing or finishing activity fails the request.
        if (ctx != null && !((Activity) ctx).isFinishing()) {

            String[] ids = adPlatConfig.adIdVals.split(",");

            if (ids.length < 2) {
                return false;
            }

            String appId = ids[0];
            placementId = ids[1];

            log("广告开始 appId：" + appId + " placementId:" + placementId);

            if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(placementId)) {
                log("ID 填写异常");
                return false;
            }
            // If the SDK is not initialised, initialisation is started with the appId and this
            // request fails at once.
            if (!VungleInitManager.getInstance().isInit()) {
                VungleInitManager.getInstance().initSDK(ctx, ids[0], null);
                log(" vungle not init");
                return false;
            }

            loadAd();
            return true;
        }
        return false;
    }

    private void loadAd() {
        mNativeAd = new NativeAd(ctx, placementId);
        mNativeAd.setAdListener(adListener);
        mNativeAd.load(null);
    }

    @Override
    public void startShowAd() {
        log(" startShowAd ");
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The ad and its title are checked again on the UI thread, because cleanup may
                    // have cleared mNativeAd since the task was posted.
                    if (null != mNativeAd && !TextUtils.isEmpty(mNativeAd.getAdTitle())) {
                        renderBannerView();
                    }
                }
            });
        }
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        this.adListener = null;
        if (null != rootView) {
            rootView.removeView(mBannerLayout);
        }
        if (null != mNativeAd) {
            // unregisterView releases the views bound by registerViewForInteraction before the ad
            // reference is dropped.
            mNativeAd.unregisterView();
            mNativeAd = null;
        }
    }

    NativeAdListener adListener = new NativeAdListener() {

        @Override
        public void onAdLoaded(@NonNull BaseAd baseAd) {
            log("onAdLoaded ");
            // The creative id is recorded even when the title check below fails; it falls back to
            // an empty string when baseAd is null.
            setCreativeId(baseAd != null ? baseAd.getCreativeId() : "");
            // A load with an empty title cannot be drawn, so it is reported as a failure.
            if (null != mNativeAd && !TextUtils.isEmpty(mNativeAd.getAdTitle())) {
                notifyRequestAdSuccess();
            } else {
                notifyRequestAdFail("title empty");
            }
        }

        @Override
        public void onAdStart(@NonNull BaseAd baseAd) {

        }

        @Override
        public void onAdImpression(@NonNull BaseAd baseAd) {
            log("onAdImpression ");
            notifyShowAd();

        }

        @Override
        public void onAdEnd(@NonNull BaseAd baseAd) {
            log("onAdEnd ");
        }

        @Override
        public void onAdClicked(@NonNull BaseAd baseAd) {
            log("onAdClicked ");
            notifyClickAd();
        }

        @Override
        public void onAdLeftApplication(@NonNull BaseAd baseAd) {

        }

        @Override
        public void onAdFailedToLoad(@NonNull BaseAd baseAd, @NonNull VungleError vungleError) {
            log("onAdFailedToLoad " + vungleError.getErrorMessage());
            notifyRequestAdFail(vungleError.getErrorMessage());
        }

        @Override
        public void onAdFailedToPlay(@NonNull BaseAd baseAd, @NonNull VungleError vungleError) {
            // Play failures are reported as show errors with Vungle's code and message, not as
            // load failures.
            notifyShowAdError(vungleError.getCode(), vungleError.getErrorMessage());
        }
    };


    /**
     * Media slot is 100dp wide by 56dp high with media layout type 1. The title, body and
     * call-to-action text come from mNativeAd.
     */
    private void renderBannerView() {
        MediaView mediaView = new MediaView(ctx);
        mBannerLayout = new FrameLayout(ctx);

        NativeBannerViewBuilder nativeBannerViewBuilder = new NativeBannerViewBuilder();
        nativeBannerViewBuilder.setRenderType(1)
                .setNativeAdLayout(mBannerLayout)//通知sdk自渲染视图
                .setMediaView(mediaView)
                .setTitle(mNativeAd.getAdTitle())
                .setDesc(mNativeAd.getAdBodyText())
                .setCtaText(mNativeAd.getAdCallToActionText())
                .setMediaLayoutType(1)
                .setMediaH(DensityUtil.dip2px(ctx, 56.0F))
                .setMediaW(DensityUtil.dip2px(ctx, 100.0F))
                .build(ctx).render(new RenderListener() {
                    @Override
                    public void onRenderFail(String reason) {
                        log("onRenderFail ");
                        // A render failure is reported as a failed request.
                        notifyRequestAdFail(reason);
                    }

                    @Override
                    public void onRenderSuccess(NativeBannerView nativeBannerView) {
                        log("onRenderSuccess ");

                        List<View> clickViews = new ArrayList<View>();
                        clickViews.add(mBannerLayout);
                        // Binds the ad to mBannerLayout with mediaView as its media slot, and
                        // makes mBannerLayout the only click target.
                        mNativeAd.registerViewForInteraction(mBannerLayout, mediaView, null, clickViews);
                        addAdView(nativeBannerView);
                    }
                });
    }

    /**
     * 打印日志
     */
    private void log(String msg) {
        LogUtil.LogDByDebug(adPlatConfig.platId + TAG + msg);
    }
}
