// Stand-in for the AppLovin MAX SDK (ad review listener): no ad service here.
package com.applovin.mediation;

public interface MaxAdReviewListener {
    void onCreativeIdGenerated(String creativeId, MaxAd ad);
}
