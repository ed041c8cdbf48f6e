/*
 * Holds the banner-only settings that sit on top of the shared zone config fields.
 */
package config;

/**
 * Banner zone config.
 */
public class AdzConfig extends ZoneConfig {
    public int bannerType;
    /**
     * The banner SDK refreshes and shows new loads itself, instead of the zone's rotation.
     */
    public boolean outAdsPlat;
}
