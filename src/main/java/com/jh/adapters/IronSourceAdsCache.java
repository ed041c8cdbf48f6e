/*
 * Static map from key to parked IronSource loads; ConcurrentHashMap lets SDK callbacks and
 * requests use it without extra locking. IronSourceAdsInfo removes its own entry when the load
 * fails or its deadline passes.
 */
package com.jh.adapters;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** IronSource rewarded loads parked after a bid timeout, by key, until a later request takes them. */
public class IronSourceAdsCache {
    private static final Map<String, IronSourceAdsInfo> ads = new ConcurrentHashMap<>();

    public static IronSourceAdsInfo getIronSourceAds(String key) {
        return ads.get(key);
    }

    public static void putIronSourceAds(String key, IronSourceAdsInfo info) {
        ads.put(key, info);
    }

    public static void removeIronSourceAds(String key) {
        ads.remove(key);
    }
}
