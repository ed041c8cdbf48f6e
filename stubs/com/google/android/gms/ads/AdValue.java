// Stand-in for the Google Mobile Ads (AdMob) SDK (paid event value): no ad service here.
package com.google.android.gms.ads;

public class AdValue {
    private final long valueMicros;

    public AdValue(long valueMicros) {
        this.valueMicros = valueMicros;
    }

    /** The value of one impression in micros of a US dollar. */
    public long getValueMicros() {
        return valueMicros;
    }

    /** 1 = estimated. */
    public int getPrecisionType() {
        // Always 1 here, whatever the event, unlike the real SDK, which reports each paid event's
        // own precision.
        return 1;
    }
}
