// Stand-in for the Maticoo SDK (interstitial, a static API keyed by placement id): no ad service here.
package com.maticoo.sdk.ad.interstitial;

import com.maticoo.sdk.ad.utils.error.Error;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import adstub.AdStub;

public class InterstitialAd {
    private static final Map<String, InterstitialAdListener> LISTENERS = Collections.synchronizedMap(new HashMap<>());
    private static final Set<String> READY = Collections.synchronizedSet(new HashSet<>());

    public static void setAdListener(String placementId, InterstitialAdListener listener) {
        LISTENERS.put(placementId, listener);
    }

    public static void loadAd(String placementId) {
        AdStub.postLoad(() -> {
            InterstitialAdListener l = LISTENERS.get(placementId);
            if (!AdStub.fills(placementId)) {
                if (l != null) {
                    l.onAdLoadFailed(placementId, new Error(2001, "empty placement id"));
                }
                return;
            }
            READY.add(placementId);
            if (l != null) {
                l.onAdLoadSuccess(placementId);
            }
        });
    }

    /** Loads the ad that a server bid won; the request id names that bid. */
    public static void loadAd(String placementId, String requestId) {
        // The request id is ignored here, so this loads just as the one-argument load does, tied
        // to no bid.
        loadAd(placementId);
    }

    public static boolean isReady(String placementId) {
        return READY.contains(placementId);
    }

    public static void showAd(String placementId) {
        boolean wasReady = READY.remove(placementId);
        AdStub.post(() -> {
            InterstitialAdListener l = LISTENERS.get(placementId);
            if (l == null) {
                return;
            }
            if (!wasReady) {
                l.onAdDisplayFailed(placementId, new Error(2002, "no ad ready"));
                return;
            }
            l.onAdDisplayed(placementId);
            if (AdStub.clicks()) {
                l.onAdClicked(placementId);
            }
            l.onAdClosed(placementId);
        });
    }

    public static void destroy(String placementId) {
        LISTENERS.remove(placementId);
        READY.remove(placementId);
    }
}
