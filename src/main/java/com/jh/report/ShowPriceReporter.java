package com.jh.report;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Links a mediated AdMob fill's price to the show it paid for. A show gets an id per zone through
 * newShowId; a price that comes before the zone has a show id is kept and reported with the next
 * one.
 */
public class ShowPriceReporter {
    private static final ShowPriceReporter instance = new ShowPriceReporter();

    private final Map<String, String> showIds = new ConcurrentHashMap<>();
    private final Map<String, String> savedPrices = new ConcurrentHashMap<>();

    public static ShowPriceReporter getInstance() {
        return instance;
    }

    /** The id of the zone's current show, or null when it has none. */
    public String getShowIdValue(String adzId) {
        return showIds.get(adzId);
    }

    public void reportPrice(String showId, String price, String pid) {
        Map<String, Object> values = new LinkedHashMap<>();
        values.put("showId", showId);
        values.put("price", price);
        values.put("pid", pid);
        ReportManager.getInstance().report("show_price", values);
    }

    public void saveShowPrice(String adzId, String price) {
        savedPrices.put(adzId, price);
    }

    /** Starts a show of the zone: a new show id, which also takes the price kept for the zone. */
    public String newShowId(String adzId) {
        String showId = UUID.randomUUID().toString();
        showIds.put(adzId, showId);
        String price = savedPrices.remove(adzId);
        if (price != null) {
            reportPrice(showId, price, "");
        }
        return showId;
    }
}
