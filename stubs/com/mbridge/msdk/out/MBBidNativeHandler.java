// Stand-in for the Mintegral SDK (native ad handler that loads a bid): no ad service here.
package com.mbridge.msdk.out;

import android.content.Context;
import android.view.View;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import adstub.AdStub;

public class MBBidNativeHandler {
    private final String unitId;
    private NativeListener.NativeAdListener listener;
    private String requestId;
    private View registered;

    public static Map<String, Object> getNativeProperties(String placementId, String unitId) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("placement_id", placementId);
        properties.put("unit_id", unitId);
        return properties;
    }

    public MBBidNativeHandler(Map<String, Object> properties, Context context) {
        unitId = (String) properties.get("unit_id");
    }

    public void setAdListener(NativeListener.NativeAdListener listener) {
        this.listener = listener;
    }

    public void bidLoad(String token) {
        AdStub.postLoad(() -> {
            if (listener == null) {
                return;
            }
            if (!AdStub.fills(unitId)) {
                listener.onAdLoadError("empty unit id");
                return;
            }
            requestId = UUID.randomUUID().toString();
            listener.onAdLoaded(Collections.singletonList(new Campaign()), 0);
        });
    }

    /** The impression is logged once the registered view is on screen. */
    public void registerView(View view, Campaign campaign) {
        registered = view;
        Runnable impression = () -> {
            if (registered != view || listener == null) {
                return;
            }
            listener.onLoggingImpression(0);
            // The click comes from AdStub here; the Mintegral SDK reports onAdClick when the user
            // taps the registered view.
            if (AdStub.clicks()) {
                listener.onAdClick(campaign);
            }
        };
        AdStub.postWhenAttached(view, impression);
    }

    public void bidRelease() {
        registered = null;
    }

    public String getCreativeIdWithUnitId() {
        return unitId + "_" + requestId;
    }
}
