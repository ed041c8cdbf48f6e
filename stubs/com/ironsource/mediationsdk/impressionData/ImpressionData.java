// Stand-in for the ironSource SDK (impression-level revenue data): no ad service here.
package com.ironsource.mediationsdk.impressionData;

import adstub.AdStub;

public class ImpressionData {
    private final String mediationAdUnitId;
    /** The eCPM in USD, which the callers pass on as the ad's ecpm. */
    private final double revenue = AdStub.price();

    public ImpressionData(String mediationAdUnitId) {
        this.mediationAdUnitId = mediationAdUnitId;
    }

    /** The LevelPlay ad unit id; "" for the rewarded video of the legacy API, which names no ad unit. */
    public String getMediationAdUnitId() {
        return mediationAdUnitId;
    }

    public double getRevenue() {
        return revenue;
    }

    public String getAdNetwork() {
        return "ironsource";
    }

    public String getPrecision() {
        // Always "BID" in this stub, whatever the impression.
        return "BID";
    }

    @Override
    public String toString() {
        return "ImpressionData{mediationAdUnitId=" + mediationAdUnitId + ", adNetwork=ironsource, revenue=" + revenue + "}";
    }
}
