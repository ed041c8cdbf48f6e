/*
 * Maps a network filled through a mediation SDK to the ids it is reported under.
 */
package config;

/**
 * Ids under which a network that a mediation SDK filled for is reported.
 */
public class VirtualIdsConfig {
    /**
     * 1 when the network's bidding is reported.
     */
    public int bidding;
    public int platformId;
    public int adzPlat;
    public String virId;
}
