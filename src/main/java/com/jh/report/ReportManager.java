package com.jh.report;

import com.jh.utils.LogUtil;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Reports for the statistics server. That server is not part of this project, so report() is the
 * one sink every report goes to, and it logs the values.
 */
public class ReportManager {
    private static final ReportManager instance = new ReportManager();

    /** The bid saved before a show, by child placement id: ad price, lose price, losing platform. */
    private final Map<String, Object[]> biddingPrices = new ConcurrentHashMap<>();

    public static ReportManager getInstance() {
        return instance;
    }

    /** The one sink of all ad reports. */
    public void report(String event, Map<String, Object> values) {
        LogUtil.LogD("report " + event + " " + values);
    }

    /** Keeps this placement's bid, lose price and losing platform for its price report. */
    public void saveBiddingPrice(String childPid, double adPrice, double losePrice, String losePlat) {
        if (childPid != null) {
            biddingPrices.put(childPid, new Object[]{adPrice, losePrice, losePlat});
        }
    }

    /** Reports the micro-unit price of a mediated network's placement, with its saved bid. */
    public void reportPrice(String reportPid, String price, String parentUnitId) {
        Map<String, Object> values = new LinkedHashMap<>();
        values.put("pid", reportPid);
        values.put("price", price);
        values.put("parentUnitId", parentUnitId);
        Object[] bid = reportPid == null ? null : biddingPrices.get(reportPid);
        if (bid != null) {
            values.put("adPrice", bid[0]);
            values.put("losePrice", bid[1]);
            values.put("losePlat", bid[2]);
        }
        report("child_price", values);
    }

    /**
     * The creative id that the statistics server recorded for a report pid. That server is not
     * here, so there is none.
     */
    public String getCreativeId(String reportPid) {
        return null;
    }
}
