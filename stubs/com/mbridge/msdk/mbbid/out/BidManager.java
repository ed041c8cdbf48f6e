// Stand-in for the Mintegral SDK (client-side bidding): no ad service here.
package com.mbridge.msdk.mbbid.out;

import android.content.Context;

import java.util.UUID;

import adstub.AdStub;

public class BidManager {
    private static final String BUYER_UID = UUID.randomUUID().toString();
    private final String unitId;
    private BidListennning listener;

    public BidManager(BannerBidRequestParams params) {
        unitId = params.unitId;
    }

    public BidManager(String placementId, String unitId) {
        this.unitId = unitId;
    }

    public void setBidListener(BidListennning listener) {
        this.listener = listener;
    }

    /**
     * Success or failure is decided here from AdStub's fill and price checks, where the SDK asks
     * its bidding server.
     */
    public void bid() {
        AdStub.post(() -> {
            if (listener == null) {
                return;
            }
            if (!AdStub.fills(unitId)) {
                listener.onFailed("empty unit id");
            } else if (AdStub.price() <= 0) {
                listener.onFailed("no bid");
            } else {
                listener.onSuccessed(new BidResponsed(UUID.randomUUID().toString(), String.valueOf(AdStub.price() * 1000)));
            }
        });
    }

    public static String getBuyerUid(Context context) {
        return BUYER_UID;
    }
}
