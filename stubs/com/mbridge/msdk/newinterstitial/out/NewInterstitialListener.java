// Stand-in for the Mintegral SDK (bid interstitial callbacks): no ad service here.
package com.mbridge.msdk.newinterstitial.out;

import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

public interface NewInterstitialListener {
    void onLoadCampaignSuccess(MBridgeIds ids);

    void onResourceLoadSuccess(MBridgeIds ids);

    void onResourceLoadFail(MBridgeIds ids, String msg);

    void onAdShow(MBridgeIds ids);

    void onShowFail(MBridgeIds ids, String msg);

    void onAdClose(MBridgeIds ids, RewardInfo info);

    void onVideoComplete(MBridgeIds ids);

    void onEndcardShow(MBridgeIds ids);

    void onAdClicked(MBridgeIds ids);

    void onAdCloseWithNIReward(MBridgeIds ids, RewardInfo info);
}
