// Stand-in for the Google Mobile Ads (AdMob) SDK (response info): no ad service here.
package com.google.android.gms.ads;

import java.util.UUID;

public class ResponseInfo {
    private final String responseId = UUID.randomUUID().toString();

    public String getResponseId() {
        return responseId;
    }

    /** Every fill here is AdMob's own, so this names AdMob's own adapter. */
    public String getMediationAdapterClassName() {
        return "com.google.ads.mediation.admob.AdMobAdapter";
    }
}
