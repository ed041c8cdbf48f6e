package config;

/**
 * Interstitial zone config.
 */
public class AdPlatConfigFactory extends PlatformListener {
    /**
     * Close countdown in seconds; a negative value means the default of 5.
     */
    public double countDown;
}
