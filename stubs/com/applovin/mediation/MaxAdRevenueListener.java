// Stand-in for the AppLovin MAX SDK (revenue listener): no ad service here.
package com.applovin.mediation;

public interface MaxAdRevenueListener {
    void onAdRevenuePaid(MaxAd ad);
}
