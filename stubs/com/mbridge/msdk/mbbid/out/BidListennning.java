// Stand-in for the Mintegral SDK (bid callbacks; the name is the SDK's): no ad service here.
package com.mbridge.msdk.mbbid.out;

public interface BidListennning {
    void onFailed(String msg);

    void onSuccessed(BidResponsed bidResponsed);
}
