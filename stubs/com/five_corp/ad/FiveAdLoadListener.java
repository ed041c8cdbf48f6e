// Stand-in for the FiveCorp (LINE) ad SDK (load callbacks): no ad service here.
package com.five_corp.ad;

public interface FiveAdLoadListener {
    void onFiveAdLoad(FiveAdInterface ad);

    void onFiveAdLoadError(FiveAdInterface ad, FiveAdErrorCode errorCode);
}
