// Stand-in for the Mintegral SDK (reason sent with a lost bid): no ad service here.
package com.mbridge.msdk.mbbid.out;

public class BidLossCode {
    public static BidLossCode bidPriceNotHighest() {
        return new BidLossCode();
    }
}
