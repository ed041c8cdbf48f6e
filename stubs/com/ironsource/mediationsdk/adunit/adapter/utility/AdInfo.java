// Stand-in for the ironSource SDK (loaded ad info): no ad service here.
package com.ironsource.mediationsdk.adunit.adapter.utility;

import adstub.AdStub;

public class AdInfo {
    private final double revenue = AdStub.price();

    /** Every fill here is ironSource's own. */
    public String getAdNetwork() {
        return "ironsource";
    }

    /**
     * Fixed values here, whatever ad was loaded.
     */
    public String getAdUnit() {
        return "rewarded_video";
    }

    public String getInstanceName() {
        return "Bidding";
    }

    public String getInstanceId() {
        return "0";
    }

    /** The eCPM in USD. */
    public double getRevenue() {
        return revenue;
    }
}
