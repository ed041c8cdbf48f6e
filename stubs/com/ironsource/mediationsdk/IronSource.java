// Stand-in for the ironSource SDK (static API: init, rewarded video, impression data): no ad service here.
package com.ironsource.mediationsdk;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import adstub.AdStub;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InitializationListener;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoManualListener;

public class IronSource {
    private static final List<ImpressionDataListener> IMPRESSION_LISTENERS = new CopyOnWriteArrayList<>();
    /** Set once init has finished; a rewarded load fills only with an app key. */
    private static volatile String appKey;
    private static volatile LevelPlayRewardedVideoManualListener rewardedListener;
    private static volatile AdInfo rewardedAd;

    /**
     * The key is only stored; init always completes, whatever its value.
     */
    public static void init(Context context, String key, InitializationListener listener) {
        AdStub.post(() -> {
            appKey = key;
            listener.onInitializationComplete();
        });
    }

    public static void addImpressionDataListener(ImpressionDataListener listener) {
        IMPRESSION_LISTENERS.add(listener);
    }

    /** Stand-in only: every shown ad, LevelPlay ad units included, reports its impression here, as the SDK's one impression stream. */
    public static void deliverImpression(ImpressionData data) {
        AdStub.post(() -> {
            for (ImpressionDataListener l : IMPRESSION_LISTENERS) {
                l.onImpressionSuccess(data);
            }
        });
    }

    public static void setLevelPlayRewardedVideoManualListener(LevelPlayRewardedVideoManualListener listener) {
        rewardedListener = listener;
    }

    public static void loadRewardedVideo() {
        if (!AdStub.fills(appKey)) {
            send(l -> l.onAdLoadFailed(new IronSourceError(508, "Init has not finished with an app key")));
            return;
        }
        AdInfo info = new AdInfo();
        AdStub.postLoad(() -> {
            rewardedAd = info;
            LevelPlayRewardedVideoManualListener l = rewardedListener;
            if (l != null) {
                l.onAdReady(info);
            }
        });
    }

    public static boolean isRewardedVideoAvailable() {
        return rewardedAd != null;
    }

    public static void showRewardedVideo() {
        AdInfo info = rewardedAd;
        rewardedAd = null;
        if (info == null) {
            send(l -> l.onAdShowFailed(new IronSourceError(509, "No ads to show"), new AdInfo()));
            return;
        }
        Placement placement = new Placement();
        send(l -> l.onAdOpened(info));
        deliverImpression(new ImpressionData(""));
        if (AdStub.clicks()) {
            send(l -> l.onAdClicked(placement, info));
        }
        // Every show in this stub earns the reward, with no user watching.
        send(l -> l.onAdRewarded(placement, info));
        send(l -> l.onAdClosed(info));
    }

    private static void send(Consumer<LevelPlayRewardedVideoManualListener> call) {
        AdStub.post(() -> {
            LevelPlayRewardedVideoManualListener l = rewardedListener;
            if (l != null) {
                call.accept(l);
            }
        });
    }
}
