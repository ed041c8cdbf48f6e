// Stand-in for the AppLovin MAX SDK (a loaded ad): no ad service here.
package com.applovin.mediation;

import adstub.AdStub;

public class MaxAd {
    private final String adUnitId;
    /** The eCPM in USD, which the callers take as the ad's price and pass on as its ecpm. */
    private final double revenue = AdStub.price();

    public MaxAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    /** Every fill here is AppLovin's own demand. */
    public String getNetworkName() {
        return "AppLovin";
    }

    public String getNetworkPlacement() {
        return adUnitId;
    }

    public double getRevenue() {
        return revenue;
    }

    public String getRevenuePrecision() {
        return "estimated";
    }

    @Override
    public String toString() {
        return "MaxAd{adUnitId=" + adUnitId + ", network=AppLovin, revenue=" + revenue + "}";
    }
}
