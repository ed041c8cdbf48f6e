package com.jh.utils;

import config.PlatformListener;

public class MaxReportPidManager {
    private static final MaxReportPidManager instance = new MaxReportPidManager();

    public static MaxReportPidManager getInstance() {
        return instance;
    }

    public String getMaxBiddingReportPid(String networkName, String networkPlacement, PlatformListener adzConfig, String maxUnitId, boolean isBidding) {
        return BiddingReportHelper.getInstance().getMaxBiddingReportPid(networkName, networkPlacement, adzConfig, maxUnitId, isBidding);
    }
}
