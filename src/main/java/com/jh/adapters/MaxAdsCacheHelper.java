package com.jh.adapters;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** MAX loads parked after a bid timeout, by key, until a later request takes them. */
public class MaxAdsCacheHelper {
    private static final Map<String, MaxTimeOutAds> ads = new ConcurrentHashMap<>();

    public static MaxTimeOutAds getMaxAds(String key) {
        return ads.get(key);
    }

    public static void putMaxAds(String key, MaxTimeOutAds maxAds) {
        ads.put(key, maxAds);
    }

    public static void removeMaxAds(String key) {
        ads.remove(key);
    }
}
