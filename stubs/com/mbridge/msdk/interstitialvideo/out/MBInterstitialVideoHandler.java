// Stand-in for the Mintegral SDK (interstitial video handler): no ad service here.
package com.mbridge.msdk.interstitialvideo.out;

import android.content.Context;

import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

import java.util.UUID;

import adstub.AdStub;

public class MBInterstitialVideoHandler {
    private final MBridgeIds ids;
    private InterstitialVideoListener listener;
    private volatile boolean ready;
    private String requestId;

    public MBInterstitialVideoHandler(Context context, String placementId, String unitId) {
        ids = new MBridgeIds(placementId, unitId);
    }

    public void setInterstitialVideoListener(InterstitialVideoListener listener) {
        this.listener = listener;
    }

    public boolean isReady() {
        return ready;
    }

    public String getRequestId() {
        return requestId;
    }

    public void load() {
        AdStub.postLoad(() -> {
            InterstitialVideoListener l = listener;
            if (!AdStub.fills(ids.getUnitId())) {
                if (l != null) {
                    l.onVideoLoadFail(ids, "empty unit id");
                }
                return;
            }
            requestId = UUID.randomUUID().toString();
            ready = true;
            if (l != null) {
                l.onLoadSuccess(ids);
                l.onVideoLoadSuccess(ids);
            }
        });
    }

    public void show() {
        boolean wasReady = ready;
        ready = false;
        // No ad screen opens here, and the whole callback run, close included, happens in one
        // posted task; the Mintegral SDK calls onAdClose only once the user closes the full-screen
        // ad.
        AdStub.post(() -> {
            InterstitialVideoListener l = listener;
            if (l == null) {
                return;
            }
            if (!wasReady) {
                l.onShowFail(ids, "no ad ready");
                return;
            }
            l.onAdShow(ids);
            if (AdStub.clicks()) {
                l.onVideoAdClicked(ids);
            }
            l.onVideoComplete(ids);
            l.onEndcardShow(ids);
            l.onAdClose(ids, new RewardInfo(true));
        });
    }
}
