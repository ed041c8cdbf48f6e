// Stand-in for the Unity Ads SDK (static API: init, load, show): no ad service here.
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import adstub.AdStub;

public class UnityAds {
    /** Placements loaded and not shown yet. */
    private static final Set<String> LOADED = ConcurrentHashMap.newKeySet();

    /** Init fails without a game id. */
    public static void initialize(Context context, String gameId, boolean testMode, IUnityAdsInitializationListener listener) {
        // testMode is ignored in this stub; Unity Ads serves test ads when it is true.
        if (gameId == null || gameId.isEmpty()) {
            AdStub.post(() -> listener.onInitializationFailed(UnityAdsInitializationError.INVALID_ARGUMENT, "Empty game id"));
            return;
        }
        AdStub.post(listener::onInitializationComplete);
    }

    public static void load(String placementId, IUnityAdsLoadListener listener) {
        if (!AdStub.fills(placementId)) {
            AdStub.postLoad(() -> listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.INVALID_ARGUMENT, "Empty placement id"));
            return;
        }
        AdStub.postLoad(() -> {
            LOADED.add(placementId);
            listener.onUnityAdsAdLoaded(placementId);
        });
    }

    public static void show(Activity activity, String placementId, IUnityAdsShowListener listener) {
        if (placementId == null || !LOADED.remove(placementId)) {
            AdStub.post(() -> listener.onUnityAdsShowFailure(placementId, UnityAdsShowError.NOT_READY, "Placement " + placementId + " is not ready"));
            return;
        }
        // No ad is shown here and the completion state is always COMPLETED, whereas Unity Ads
        // opens the ad and reports SKIPPED when the user skips it.
        AdStub.post(() -> listener.onUnityAdsShowStart(placementId));
        if (AdStub.clicks()) {
            AdStub.post(() -> listener.onUnityAdsShowClick(placementId));
        }
        AdStub.post(() -> listener.onUnityAdsShowComplete(placementId, UnityAdsShowCompletionState.COMPLETED));
    }

    public enum UnityAdsInitializationError {
        INVALID_ARGUMENT
    }

    public enum UnityAdsLoadError {
        INVALID_ARGUMENT
    }

    public enum UnityAdsShowError {
        NOT_READY
    }

    public enum UnityAdsShowCompletionState {
        COMPLETED
    }
}
