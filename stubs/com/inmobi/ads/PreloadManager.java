// Stand-in for the InMobi SDK (two-phase load: fetch the bid, then load the ad): no ad service here.
package com.inmobi.ads;

public interface PreloadManager {
    void preload();

    void load();
}
