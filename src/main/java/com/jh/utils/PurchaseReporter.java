package com.jh.utils;

import com.jh.report.ReportManager;

import java.util.LinkedHashMap;
import java.util.Map;

/** Reports the revenue of each shown ad (an ad "purchase"). */
public class PurchaseReporter {
    private static final PurchaseReporter instance = new PurchaseReporter();

    public static PurchaseReporter getInstance() {
        return instance;
    }

    /** One impression's revenue, in currency units, and where it came from. */
    public static class PurchaseData {
        final Map<String, Object> values = new LinkedHashMap<>();
        final double revenue;
        final String networkName;

        public PurchaseData(double revenue, int platId, String adzCode, String networkName) {
            this.revenue = revenue;
            this.networkName = networkName;
            values.put("revenue", revenue);
            values.put("platId", platId);
            values.put("adzCode", adzCode);
            values.put("networkName", networkName);
        }

        /** kind: 1 for an interstitial shown as a video, -1 for an interstitial, 0 for a rewarded video. */
        public PurchaseData(double revenue, int platId, String adzCode, String networkName, int kind) {
            this(revenue, platId, adzCode, networkName);
            values.put("kind", kind);
        }

        public void setPrecisionType(int precisionType) {
            values.put("precisionType", precisionType);
        }

        public void setPrecisionTypeStr(String precisionType) {
            values.put("precisionType", precisionType);
        }

        public void setCreativeId(String creativeId) {
            values.put("creativeId", creativeId);
        }

        public void setCreativeIdPrimary(String creativeId) {
            values.put("creativeIdPrimary", creativeId);
        }

        public void setInvalidRevenue(boolean invalidRevenue) {
            values.put("invalidRevenue", invalidRevenue);
        }

        public void setShowType(int showType) {
            values.put("showType", showType);
        }
    }

    /** Applies the zone's price filter to an AdMob purchase, and reports it when it passes. */
    public boolean canReportAdmobPurchase(PurchaseData data, Map<String, Double> priceFilterMap) {
        boolean can = AdPriceUtils.canReportPurchase(data.revenue, AdPriceUtils.getAdzPlatByName(data.networkName), priceFilterMap);
        if (can && data.revenue > 0) {
            ReportManager.getInstance().report("admob_purchase", data.values);
        }
        return can;
    }

    public void reportIrsAppPurchase(PurchaseData data) {
        ReportManager.getInstance().report("irs_purchase", data.values);
    }

    /** isRealReport false: the revenue is reported but marked as not counted. */
    public void reportMaxAppPurchase(PurchaseData data, boolean isRealReport) {
        Map<String, Object> values = new LinkedHashMap<>(data.values);
        values.put("real", isRealReport);
        ReportManager.getInstance().report("max_purchase", values);
    }
}
