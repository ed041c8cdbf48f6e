package com.jh.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Counts events by key, e.g. the shows of a platform in a zone under "<adzId>_<platId>_2". */
public class ShowCountManager {
    private static final ShowCountManager instance = new ShowCountManager();

    private final Map<String, Double> counts = new ConcurrentHashMap<>();

    public static ShowCountManager getInstance() {
        return instance;
    }

    public double getNumCount(String key) {
        Double count = counts.get(key);
        return count == null ? 0 : count;
    }

    /** Adds one to the count under key and returns the new count. */
    public double addNumCount(String key) {
        return counts.merge(key, 1.0, Double::sum);
    }
}
