package com.jh.adapters;

import com.applovin.mediation.MaxAd;
import com.jh.utils.BiddingReportHelper;

import config.ZoneConfig;

public class ReportPidHelper {
    /** The report id of a MAX revenue event: the same child report pid the load path computes. */
    public static String getReportPid(MaxAd ad, ZoneConfig adzConfig, boolean isBidding) {
        return BiddingReportHelper.getInstance().getMaxBiddingReportPid(ad.getNetworkName(), ad.getNetworkPlacement(),
                adzConfig, ad.getAdUnitId(), isBidding);
    }
}
