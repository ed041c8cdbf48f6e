// Stand-in for the Mintegral SDK (a bid answer: token and price): no ad service here.
package com.mbridge.msdk.mbbid.out;

import android.content.Context;

public class BidResponsed {
    private final String bidToken;
    private final String price;

    BidResponsed(String bidToken, String price) {
        this.bidToken = bidToken;
        this.price = price;
    }

    public String getBidToken() {
        return bidToken;
    }

    /** The price per thousand impressions scaled the SDK's way: the callers divide it by 1000. */
    public String getPrice() {
        return price;
    }

    public void sendWinNotice(Context context) {
    }

    public void sendLossNotice(Context context, BidLossCode code) {
    }

    @Override
    public String toString() {
        return "BidResponsed{price=" + price + ", bidToken=" + bidToken + "}";
    }
}
