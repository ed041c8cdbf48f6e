/*
 * Carries one platform's settings inside a zone: its SDK ids, how it bids, its price and its share
 * of shows.
 */
package config;

import com.utils.AdsBidType;

/**
 * Config of one platform in a zone.
 */
public class PlatConfig {
    public int platId;
    /**
     * The SDK ids, comma separated, in the order the platform's adapter reads them.
     */
    public String adIdVals;
    /**
     * Defaults to waterfall, so a platform whose config sets no bid type takes part as WTF.
     */
    public AdsBidType bidType = AdsBidType.WTF;
    /**
     * Configured waterfall price; for bidders the floor sent with an S2S request.
     */
    public double price;
    /**
     * Configured share of shows.
     */
    public double percent;
}
