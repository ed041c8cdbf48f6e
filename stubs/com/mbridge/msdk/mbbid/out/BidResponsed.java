// Stand-in for the Mintegral SDK (a bid answer: token and price): no ad service here.
package com.mbridge.msdk.mbbid.out;

import android.content.Context;
import android.util.Log;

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

    /** The notices would go to the ad service; here they are logged under the tag MBridgeSDK. */
    public void sendWinNotice(Context context) {
        Log.d("MBridgeSDK", "win notice " + bidToken);
    }

    public void sendLossNotice(Context context, BidLossCode code) {
        Log.d("MBridgeSDK", "loss notice " + bidToken);
    }

    @Override
    public String toString() {
        return "BidResponsed{price=" + price + ", bidToken=" + bidToken + "}";
    }
}
