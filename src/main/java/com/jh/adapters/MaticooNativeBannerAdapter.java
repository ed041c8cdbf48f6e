/*
 * Loads a Maticoo native ad, renders it into a banner-style view, and adds that view to the
 * container when a show is requested. startRequestAd reads the app and placement ids and
 * initializes the SDK on the first call, loading only once the SDK is already initialized. The
 * shared listener passes each loaded ad to renderBannerView. Request success is reported only
 * after rendering succeeds, which also caches the rendered view for startShowAd.
 * onFinishClearCache destroys the held ad and drops the cached view.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.common.common.utils.DensityUtil;
import com.jh.utils.LogUtil;
import com.jh.view.NativeBannerView;
import com.maticoo.sdk.ad.nativead.AdLoader;
import com.maticoo.sdk.ad.nativead.NativeAd;
import com.maticoo.sdk.ad.nativead.NativeAdListener;
import com.maticoo.sdk.ad.nativead.NativeAdOptions;
import com.maticoo.sdk.ad.nativead.view.MediaView;
import com.maticoo.sdk.ad.nativead.view.NativeAdView;
import com.maticoo.sdk.ad.utils.AdSize;
import com.maticoo.sdk.ad.utils.error.Error;
import com.maticoo.sdk.ad.video.VideoOptions;

import java.util.ArrayList;
import java.util.List;

import listener.AdStatusCallback;
import config.PlatConfig;
import config.AdzConfig;

public class MaticooNativeBannerAdapter extends BannerAdBase {
    private static final String TAG = "------ZMaticoo NativeBanner ";
    public static final int ADPLAT_ID = 259;
    /**
     * Last ad delivered to the listener, kept so onFinishClearCache can destroy it.
     */
    private NativeAd mNativeAd;
    private NativeBannerView mNativeBannerView;
    /**
     * Set only in onRenderSuccess; startShowAd shows nothing while it is still null.
     */
    private NativeBannerView cacheBannerView;
    /**
     * Latches on the first display failure, so a show error is reported at most once for this
     * adapter instance.
     */
    private boolean isReportShowError = false;

    public MaticooNativeBannerAdapter(ViewGroup viewGroup, Context context, AdzConfig adzConfig,
                                      PlatConfig platConfig, AdStatusCallback adStatusCallback) {
        super(viewGroup, context, adzConfig, platConfig, adStatusCallback);
    }

    @Override
    public boolean startRequestAd() {
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        log("startRequestAd ");
        // adIdVals is expected as "appid,placementId", for example "a1,p9" gives appid "a1" and
        // placement "p9"; fewer than two parts rejects the request.
        String[] pids = adPlatConfig.adIdVals.split(",");
        if (pids.length < 2) {
            log("参数配置错误 ");
            return false;
        }
        String appid = pids[0];
        String placementId = pids[1];

        //未初始化时先初始化，本次请求不加载
        if (!MaticooInitManager.getInstance().isInit()) {
            MaticooInitManager.getInstance().initSDK(ctx, appid, null);
            // Returning false reports that this round made no request; the init call gets a null
            // callback, so nothing here loads once init completes.
            return false;
        }
        loadBanner(placementId);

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
                if (cacheBannerView != null) {
                    addAdView(cacheBannerView);
                }
            }
        });
    }

    private void loadBanner(String placementId) {
        // The 100 by 56 ad size matches the media view size of 100 by 56 dp set in
        // renderBannerView.
        NativeAdOptions options = new NativeAdOptions.Builder()
                .setAdSize(new AdSize(100, 56))
                .setRequiredElements(MaticooInitManager.getInstance().getElementList())
                .setLoadListener(mNativeAdListener)
                .build();
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();

        AdLoader loader = new AdLoader.Builder(ctx, placementId)
                .setNativeAdOptions(options)
                .setVideoOptions(videoOptions)
                .build();
        loader.loadAd();
    }


    /**
     * A load only hands the ad to rendering; request success or failure is reported from the
     * render callbacks or from the load-failure paths here.
     */
    private NativeAdListener mNativeAdListener = new NativeAdListener() {
        @Override
        public void onAdLoadSuccess(String placementId, NativeAd ad) {
            // A null ad is treated as a failed request with an empty message.
            if (ad == null) {
                log("onAdLoadFailed ");
                notifyRequestAdFail("");
                return;
            }
            mNativeAd = ad;
            log("onAdLoadSuccess ");
            renderBannerView(ad);
        }

        @Override
        public void onAdLoadFailed(String placementId, Error error) {
            // The message stays empty when the SDK passes no error object.
            String msg = "";
            if (error != null) {
                msg = "errcode: " + error.getCode() + " errMsg: " + error.getMessage();
            }
            log("onAdLoadFailed " + msg);
            notifyRequestAdFail(msg);
        }

        @Override
        public void onAdClicked(String placementId) {
            log("onAdClicked ");
            notifyClickAd();
        }

        @Override
        public void onAdClosed(String placementId) {
        }

        @Override
        public void onAdDisplayFailed(String placementId, Error error) {
            log("onAdDisplayFailed ");
            if(!isReportShowError){
                isReportShowError = true;
                notifyShowAdError(error.getCode(), error.getMessage());
            }

        }

        @Override
        public void onAdDisplayed(String placementId) {
            log("onAdDisplayed ");
            notifyShowAd();
        }
    };

    /**
     * 使用自渲染方式展示广告
     */
    private void renderBannerView(NativeAd nativeAd) {

        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }

        // The NativeAdView wrapper is bound to the ad and given to the builder as the outer
        // layout.
        NativeAdView nativeAdView = new NativeAdView(ctx);
        nativeAdView.setNativeAd(nativeAd);

        MediaView mediaView = new MediaView(ctx);
        mediaView.setMediaContent(nativeAd.getMediaContent());
        // The three text views start empty; the builder receives the headline, body and
        // call-to-action strings along with the views that show them.
        TextView tvTitle = new TextView(ctx);


        TextView tvContent = new TextView(ctx);

        TextView tvButton = new TextView(ctx);

        NativeBannerView.NativeBannerViewBuilder nativeViewBuilder = new NativeBannerView.NativeBannerViewBuilder()
                .setRenderType(1)
                .setNativeAdLayout(nativeAdView)
                .setMediaView(mediaView)
                .setTitle(nativeAd.getHeadline())
                .setTitleView(tvTitle)
                .setDesc(nativeAd.getBody())
                .setDescView(tvContent)
                .setCtaText(nativeAd.getCallToAction())
                .setActionView(tvButton)
                .setMediaLayoutType(1)
                .setMediaH(DensityUtil.dip2px(ctx, 56f))
                .setMediaW(DensityUtil.dip2px(ctx, 100f));
        NativeBannerView bannerView = nativeViewBuilder.build(ctx);
        bannerView.render(new NativeBannerView.RenderListener() {
            @Override
            public void onRenderSuccess(NativeBannerView bannerView) {
                // The rendered view is cached before success is reported, so a show right after
                // the success notice finds it.
                cacheBannerView = bannerView;
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(tvTitle);
                clickableViews.add(tvContent);
                clickableViews.add(tvButton);
                // The title, body and button are registered as clickable next to the media view,
                // so taps on them reach the SDK and come back as onAdClicked.
                nativeAd.registerViewForInteraction(cacheBannerView, mediaView, clickableViews);
                log("onRenderSuccess ");
                notifyRequestAdSuccess();
            }

            @Override
            public void onRenderFail(String msg) {
                // A render failure counts as a failed request, and its message is passed through.
                notifyRequestAdFail(msg);
                log("onRenderFail " + msg);
            }
        });
    }


    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        // Nulling the listener affects only loaders built afterwards, since loadBanner reads the
        // field when building options.
        mNativeAdListener = null;
        // The view is removed only when both the root and the view exist.
        if (rootView != null && mNativeBannerView != null) {
            rootView.removeView(mNativeBannerView);
            mNativeBannerView = null;
        }
        if (mNativeAd != null) {
            mNativeAd.destroy();
            mNativeAd = null;
        }
        if (cacheBannerView != null) {
            cacheBannerView = null;
        }
    }

    private void log(String msg) {
        // Each log line is prefixed with the platform id and the adapter tag.
        LogUtil.LogDByDebug(adPlatConfig.platId + TAG + msg);
    }
}
