package config;

/**
 * Video zone config.
 */
public class AdPlatConfig extends PlatformListener {
}
