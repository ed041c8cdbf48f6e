// Stand-in for the Mintegral SDK (interstitial handler that loads a server bid): no ad service here.
package com.mbridge.msdk.newinterstitial.out;

import android.content.Context;

import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

import java.util.UUID;

import adstub.AdStub;

public class MBBidInterstitialVideoHandler {
    private final MBridgeIds ids;
    private NewInterstitialListener listener;
    private volatile boolean ready;
    private String requestId;

    public MBBidInterstitialVideoHandler(Context context, String placementId, String unitId) {
        ids = new MBridgeIds(placementId, unitId);
    }

    public void setInterstitialVideoListener(NewInterstitialListener listener) {
        this.listener = listener;
    }

    public boolean isBidReady() {
        return ready;
    }

    public String getRequestId() {
        return requestId;
    }

    public void loadFromBid(String payload) {
        AdStub.postLoad(() -> {
            NewInterstitialListener l = listener;
            if (!AdStub.fills(ids.getUnitId())) {
                if (l != null) {
                    l.onResourceLoadFail(ids, "empty unit id");
                }
                return;
            }
            requestId = UUID.randomUUID().toString();
            ready = true;
            if (l != null) {
                l.onLoadCampaignSuccess(ids);
                l.onResourceLoadSuccess(ids);
            }
        });
    }

    public void showFromBid() {
        boolean wasReady = ready;
        ready = false;
        // No ad screen opens here, and the whole callback run, close included, happens in one
        // posted task; the Mintegral SDK calls onAdClose only once the user closes the full-screen
        // ad.
        AdStub.post(() -> {
            NewInterstitialListener l = listener;
            if (l == null) {
                return;
            }
            if (!wasReady) {
                l.onShowFail(ids, "no ad ready");
                return;
            }
            l.onAdShow(ids);
            if (AdStub.clicks()) {
                l.onAdClicked(ids);
            }
            l.onVideoComplete(ids);
            l.onEndcardShow(ids);
            l.onAdClose(ids, new RewardInfo(true));
        });
    }
}
