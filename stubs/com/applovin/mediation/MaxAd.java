// Stand-in for the AppLovin MAX SDK (a loaded ad): no ad service here.
package com.applovin.mediation;

import adstub.AdStub;

public class MaxAd {
    private final String adUnitId;
    /** The eCPM in USD, which the callers take as the ad's price and pass on as its ecpm. */
    private final double revenue = AdStub.price();
    /** The network that filled: -Dadstub.max.network=..., default AppLovin's own demand. */
    private final String networkName = System.getProperty("adstub.max.network", "AppLovin");

    public MaxAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getNetworkName() {
        return networkName;
    }

    public String getNetworkPlacement() {
        return adUnitId;
    }

    public double getRevenue() {
        return revenue;
    }

    public String getRevenuePrecision() {
        // Always "estimated" here, while MAX also reports "exact" or "publisher_defined", by
        // network.
        return "estimated";
    }

    @Override
    public String toString() {
        return "MaxAd{adUnitId=" + adUnitId + ", network=" + networkName + ", revenue=" + revenue + "}";
    }
}
