// Stand-in for the Mintegral SDK (reward video handler): no ad service here.
package com.mbridge.msdk.out;

import android.content.Context;

import java.util.UUID;

import adstub.AdStub;

public class MBRewardVideoHandler {
    private final MBridgeIds ids;
    private RewardVideoListener listener;
    private volatile boolean ready;
    private String requestId;

    public MBRewardVideoHandler(Context context, String placementId, String unitId) {
        ids = new MBridgeIds(placementId, unitId);
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    public boolean isReady() {
        return ready;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getCreativeIdWithUnitId() {
        return ids.getUnitId() + "_" + requestId;
    }

    public void load() {
        AdStub.postLoad(() -> {
            RewardVideoListener l = listener;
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
        // No ad screen opens, and RewardInfo always says the view was complete; the Mintegral SDK
        // closes only when the user does and reports an incomplete view when the video was
        // skipped.
        AdStub.post(() -> {
            RewardVideoListener l = listener;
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
