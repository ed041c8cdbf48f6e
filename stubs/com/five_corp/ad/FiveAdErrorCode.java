// Stand-in for the FiveCorp (LINE) ad SDK (error codes): no ad service here.
package com.five_corp.ad;

public enum FiveAdErrorCode {
    NO_AD(1),
    INVALID_STATE(2);

    public final int value;

    FiveAdErrorCode(int value) {
        this.value = value;
    }
}
