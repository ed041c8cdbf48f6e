/*
 * Gives the same report pid as ReportPidHelper and BiddingReportHelper: the network placement, or
 * the MAX unit id when that placement is empty.
 */
package com.jh.utils;

import config.ZoneConfig;

public class MaxReportPidManager {
    private static final MaxReportPidManager instance = new MaxReportPidManager();

    public static MaxReportPidManager getInstance() {
        return instance;
    }

    public String getMaxBiddingReportPid(String networkName, String networkPlacement, ZoneConfig adzConfig, String maxUnitId, boolean isBidding) {
        return BiddingReportHelper.getInstance().getMaxBiddingReportPid(networkName, networkPlacement, adzConfig, maxUnitId, isBidding);
    }
}
