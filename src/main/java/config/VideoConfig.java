package config;

/**
 * Video zone config.
 */
public class VideoConfig extends ZoneConfig {
}
