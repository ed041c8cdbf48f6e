// Stand-in for the FiveCorp (LINE) ad SDK (init; the SDK's init is synchronous and has no callback): no ad service here.
package com.five_corp.ad;

import android.content.Context;

public class FiveAd {
    private static volatile boolean initialized;

    public static void initialize(Context context, FiveAdConfig config) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
