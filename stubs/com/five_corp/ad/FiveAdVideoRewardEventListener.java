// Stand-in for the FiveCorp (LINE) ad SDK (rewarded video events): no ad service here.
package com.five_corp.ad;

public interface FiveAdVideoRewardEventListener {
    default void onImpression(FiveAdVideoReward ad) {
    }

    default void onClick(FiveAdVideoReward ad) {
    }

    default void onPlay(FiveAdVideoReward ad) {
    }

    default void onPause(FiveAdVideoReward ad) {
    }

    default void onFullScreenOpen(FiveAdVideoReward ad) {
    }

    default void onFullScreenClose(FiveAdVideoReward ad) {
    }

    default void onViewThrough(FiveAdVideoReward ad) {
    }

    default void onReward(FiveAdVideoReward ad) {
    }

    void onViewError(FiveAdVideoReward ad, FiveAdErrorCode errorCode);
}
