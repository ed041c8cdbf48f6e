// Stand-in for the AppLovin MAX SDK (rewarded ad listener): no ad service here.
package com.applovin.mediation;

public interface MaxRewardedAdListener extends MaxAdListener {
    void onUserRewarded(MaxAd ad, MaxReward reward);
}
