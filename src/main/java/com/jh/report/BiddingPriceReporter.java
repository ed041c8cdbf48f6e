/*
 * A single shared instance that passes bid prices to ReportManager: saveBiddingPrice keeps a
 * placement's bid, and a later reportPrice under the same pid adds it to the price report.
 */
package com.jh.report;

public class BiddingPriceReporter {
    private static final BiddingPriceReporter instance = new BiddingPriceReporter();

    public static BiddingPriceReporter getInstance() {
        return instance;
    }

    public void saveBiddingPrice(String childPid, double adPrice, double losePrice, String losePlat) {
        ReportManager.getInstance().saveBiddingPrice(childPid, adPrice, losePrice, losePlat);
    }

    public void reportPrice(String reportPid, String price, String parentUnitId) {
        ReportManager.getInstance().reportPrice(reportPid, price, parentUnitId);
    }
}
