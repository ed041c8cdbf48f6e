/*
 * Base zone config for every ad format: identity, load timeout, a per-platform revenue floor for
 * purchase reports, and free-form custom parameters.
 */
package config;

import java.util.HashMap;
import java.util.Map;

/**
 * Zone config shared by every format. Subclasses add the fields of one format.
 */
public class ZoneConfig {
    public String adzId;
    public String adzCode;
    public int adzType;
    /**
     * Load timeout of every platform in this zone, in ms.
     */
    public int timeout = 10000;
    /**
     * Lowest revenue (in currency units) a purchase report needs, per platform id as a string.
     */
    public Map<String, Double> priceFilterMap;
    /**
     * Starts as an empty map, so a config that sets no custom parameters still has a map to read.
     */
    public Map<String, String> customParams = new HashMap<>();
    public int reqOpzRule;
}
