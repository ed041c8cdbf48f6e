package config;

/**
 * Interstitial zone config.
 */
public class InterstitialConfig extends ZoneConfig {
    /**
     * Close countdown in seconds; a negative value means the default of 5.
     */
    public double countDown;
}
