// Stand-in for the Mintegral SDK (interstitial video callbacks): no ad service here.
package com.mbridge.msdk.interstitialvideo.out;

import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

public interface InterstitialVideoListener {
    void onLoadSuccess(MBridgeIds ids);

    void onVideoLoadSuccess(MBridgeIds ids);

    void onVideoLoadFail(MBridgeIds ids, String errorMsg);

    void onAdShow(MBridgeIds ids);

    void onShowFail(MBridgeIds ids, String errorMsg);

    void onAdClose(MBridgeIds ids, RewardInfo info);

    void onVideoAdClicked(MBridgeIds ids);

    void onVideoComplete(MBridgeIds ids);

    void onEndcardShow(MBridgeIds ids);

    void onAdCloseWithIVReward(MBridgeIds ids, RewardInfo info);
}
