// Stand-in for the InMobi SDK (bid and creative of a fetched ad): no ad service here.
package com.inmobi.ads;

import java.util.UUID;

import adstub.AdStub;

public class AdMetaInfo {
    // The callers divide the bid by 1000, so it is kept in thousandths of the eCPM.
    private final double bid = AdStub.price() * 1000;
    private final String creativeID = UUID.randomUUID().toString();

    AdMetaInfo() {
    }

    public double getBid() {
        return bid;
    }

    public String getCreativeID() {
        return creativeID;
    }
}
