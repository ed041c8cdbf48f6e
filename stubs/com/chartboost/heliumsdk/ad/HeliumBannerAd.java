// Stand-in for the Chartboost Mediation (Helium) SDK (banner view): no ad service here; its impression comes once it is on screen.
package com.chartboost.heliumsdk.ad;

import android.content.Context;
import android.widget.FrameLayout;

import com.chartboost.heliumsdk.domain.ChartboostMediationAdException;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import adstub.AdStub;

public class HeliumBannerAd extends FrameLayout {
    public enum HeliumBannerSize {
        STANDARD
    }

    private final String placementName;
    private HeliumBannerAdListener listener;
    private boolean loaded;
    private boolean impressed;

    public HeliumBannerAd(Context context, String placementName, HeliumBannerSize size, HeliumBannerAdListener listener) {
        super(context);
        this.placementName = placementName;
        this.listener = listener;
    }

    /** Starts the auction; the winning bid's "price" is in thousandths of the eCPM, as the callers divide it by 1000. */
    public HeliumBannerAd load() {
        String loadId = UUID.randomUUID().toString();
        AdStub.postLoad(() -> {
            if (listener == null) {
                return;
            }
            Map<String, String> winningBidInfo = new HashMap<>();
            if (!AdStub.fills(placementName)) {
                listener.onAdCached(placementName, loadId, winningBidInfo, new ChartboostMediationAdException("empty placement"));
                return;
            }
            winningBidInfo.put("price", String.valueOf(AdStub.price() * 1000));
            winningBidInfo.put("auction-id", UUID.randomUUID().toString());
            loaded = true;
            impressed = false;
            listener.onAdCached(placementName, loadId, winningBidInfo, null);
        });
        return this;
    }

    public void clearAd() {
        loaded = false;
    }

    public void destroy() {
        listener = null;
        loaded = false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loaded && !impressed) {
            impressed = true;
            AdStub.post(() -> {
                if (listener != null) {
                    listener.onAdImpressionRecorded(placementName);
                }
                if (listener != null && AdStub.clicks()) {
                    listener.onAdClicked(placementName);
                }
            });
        }
    }
}
