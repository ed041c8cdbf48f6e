/*
 * Wraps an InMobi banner for a client-side bidding flow. preLoadBid builds the banner on the UI
 * thread and starts a preload whose fetch callback reports a bid price. startRequestAd then loads
 * the preloaded ad, and startShowAd moves its container into rootView. Two volatile flags, shared
 * by startShowAd and the impression callback, make sure the show notification goes out whether the
 * impression comes before or after the banner is placed. onPause, onResume and onFinishClearCache
 * pass lifecycle calls on to the banner when one exists.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import bidding.BidRequest;
import listener.AdStatusCallback;
import com.common.common.utils.DensityUtil;
import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;
import com.inmobi.ads.listeners.BannerAdEventListener;
import com.jh.utils.LogUtil;
import config.PlatConfig;
import config.AdzConfig;

import java.util.Map;

public class InMobiBannerAdapter extends BannerAdBase {

    public static final int ADPLAT_C2S_ID = 850;

    //广告实例
    private InMobiBanner bannerAd;

    //广告容器
    private RelativeLayout adContainer;
    //是否调用了 startShowAd
    private volatile boolean startShowBannerAd = false;
    /**
     * Set when an impression arrives before startShowAd has run. startShowAd then sends the
     * pending show notification once the container is attached. Cleared at the start of each
     * preload.
     */
    private volatile boolean isNotifyShow = false;

    public InMobiBannerAdapter(ViewGroup viewGroup, Context context, AdzConfig adzConfig, PlatConfig platConfig,
            AdStatusCallback adapterListener) {
        super(viewGroup, context, adzConfig, platConfig, adapterListener);
    }

    @Override
    protected boolean isPreLoadBid() {
        return true;
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        // Releases the SDK banner and drops the container, so the next preLoadBid builds both
        // again.
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        if (adContainer != null) {
            adContainer = null;
        }
    }

    @Override
    public void onPause() {
        log("onPause");
        if (bannerAd != null) {
            bannerAd.pause();
        }
    }

    @Override
    public void onResume() {
        log("onResume");
        if (null != bannerAd) {
            bannerAd.resume();
        }
    }

    @Override
    protected BidRequest preLoadBid() {
        log(" preLoadBid");
        // ctx is cast to Activity; a missing context or a finishing activity yields no bid.
        if (null == ctx || ((Activity) ctx).isFinishing()) {
            return null;
        }

        // The first comma-separated part goes to SDK init, and the second is the placement id.
        // With fewer than two parts there is no bid. A non-numeric second part makes parseLong
        // throw NumberFormatException.
        String[] keys = adPlatConfig.adIdVals.split(",");
        if (keys.length < 2) {
            return null;
        }

        final Long placementId = Long.parseLong(keys[1]);

        // If the SDK is not ready yet, init is started and this bid round returns null instead of
        // waiting for it.
        if (!InMobiSdkManager.getInstance().isInit()) {
            InMobiSdkManager.getInstance().initSDK(ctx, keys[0], null);
            return null;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Clears state from any earlier round so that an old impression flag or container
                // cannot carry over to the new banner.
                adContainer = null;
                startShowBannerAd = false;
                isNotifyShow = false;
                bannerAd = new InMobiBanner(ctx, placementId);
                // With auto refresh off, the banner shows only what this adapter explicitly loads.
                bannerAd.setEnableAutoRefresh(false);
                bannerAd.setAnimationType(InMobiBanner.AnimationType.ANIMATION_OFF);
                adContainer = new RelativeLayout(ctx);
                // The banner is centred at 320x50 dp inside its own container, which startShowAd
                // later moves into rootView.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DensityUtil.dip2px(ctx, 320),
                        DensityUtil.dip2px(ctx, 50));
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                adContainer.addView(bannerAd, layoutParams);
                bannerAd.setListener(new BannerAdEventListener() {
                    @Override
                    public void onAdDismissed(InMobiBanner inMobiBanner) {
                        log(" onAdDismissed ");
                        notifyCloseAd();
                    }

                    @Override
                    public void onAdDisplayed(InMobiBanner inMobiBanner) {
                        log(" onAdDisplayed ");
                    }

                    @Override
                    public void onAdFetchFailed(@NonNull InMobiBanner inMobiBanner,
                            @NonNull InMobiAdRequestStatus inMobiAdRequestStatus) {
                        log(" onAdFetchFailed inMobiAdRequestStatus " + inMobiAdRequestStatus.getMessage());
                        // A failed fetch is reported as a zero bid price rather than as a request
                        // failure.
                        notifyBidPrice(0);
                    }

                    @Override
                    public void onAdClicked(@NonNull InMobiBanner inMobiBanner, Map<Object, Object> map) {
                        log(" onAdClicked ");
                        notifyClickAd();
                    }

                    @Override
                    public void onAdFetchSuccessful(@NonNull InMobiBanner inMobiBanner,
                            @NonNull AdMetaInfo adMetaInfo) {
                        log(" onAdFetchSuccessful ");
                        // The bid is divided by 1000 before being reported; for example, a bid of
                        // 2.5 becomes 0.0025.
                        double ecpm = adMetaInfo.getBid() / 1000;
                        log("inmobi auction success price " + ecpm);
                        notifyBidPrice(ecpm);
                    }

                    @Override
                    public void onAdImpression(@NonNull InMobiBanner inMobiBanner) {
                        log(" onAdImpression ");
                        // If startShowAd has already run, the show is reported now; otherwise it
                        // waits in isNotifyShow.
                        if (startShowBannerAd) {
                            notifyShowAd();
                        } else {
                            isNotifyShow = true;
                        }

                    }

                    @Override
                    public void onAdLoadFailed(@NonNull InMobiBanner inMobiBanner,
                            @NonNull InMobiAdRequestStatus inMobiAdRequestStatus) {
                        log(" onAdLoadFailed ");
                        // Load failures are reported with an empty message, and the SDK status is
                        // not passed on.
                        notifyRequestAdFail("");
                    }

                    @Override
                    public void onAdLoadSucceeded(@NonNull InMobiBanner inMobiBanner,
                            @NonNull AdMetaInfo adMetaInfo) {
                        log(" onAdLoadSucceeded ");
                        String creativeId = adMetaInfo.getCreativeID();
                        log("creativeId:" + creativeId);
                        setCreativeId(creativeId);
                        notifyRequestAdSuccess();
                    }

                });
                log("banner preload ");
                if (null != bannerAd) {
                    // Preload only fetches the ad and produces the price; the actual load is
                    // triggered later by startRequestAd.
                    bannerAd.getPreloadManager().preload();
                }

            }
        });

        // An empty BidRequest signals that a bid is under way, while the price itself comes
        // through the listener.
        return new BidRequest();

    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");
        if (null == ctx || ((Activity) ctx).isFinishing()) {
            return false;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Relies on the runnable posted by preLoadBid having already created bannerAd. The
                // result comes back through onAdLoadSucceeded or onAdLoadFailed.
                bannerAd.getPreloadManager().load();
            }
        });
        return true;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd ");
        // Set before the activity check, so an impression arriving afterwards reports the show at
        // once.
        startShowBannerAd = true;
        if (null == ctx || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //广告位置设置
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DensityUtil.dip2px(ctx, 320),
                        DensityUtil.dip2px(ctx, 50));
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                // Replaces whatever rootView held with this banner's container, then sends a show
                // that an earlier impression already earned.
                if (rootView != null && adContainer != null) {
                    rootView.removeAllViews();
                    rootView.addView(adContainer, layoutParams);
                    if (isNotifyShow) {
                        notifyShowAd();
                    }
                }
            }
        });
    }

    private void log(String msg) {
        LogUtil.LogDByDebug(adPlatConfig.platId + "------Inmobi C2S Banner " + msg);
    }
}
