// Stand-in for the Unity LevelPlay SDK (loaded ad info): no ad service here.
package com.unity3d.mediation;

import adstub.AdStub;

public class LevelPlayAdInfo {
    private final String adUnitId;
    private final String adFormat;
    private final double revenue = AdStub.price();

    public LevelPlayAdInfo(String adUnitId, String adFormat) {
        this.adUnitId = adUnitId;
        this.adFormat = adFormat;
    }

    /** Every fill here is ironSource's own. */
    public String getAdNetwork() {
        return "ironsource";
    }

    public String getAdFormat() {
        return adFormat;
    }

    public String getInstanceName() {
        // Fixed here, and so is the id below; LevelPlay reports the name and id of the instance
        // that served the ad.
        return "Bidding";
    }

    public String getInstanceId() {
        return "0";
    }

    /** The eCPM in USD. */
    public double getRevenue() {
        return revenue;
    }

    @Override
    public String toString() {
        return "LevelPlayAdInfo{adUnitId=" + adUnitId + ", adFormat=" + adFormat + ", adNetwork=ironsource, revenue=" + revenue + "}";
    }
}
