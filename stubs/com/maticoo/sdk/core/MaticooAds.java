// Stand-in for the Maticoo SDK (init, consent and bidding token): no ad service here.
package com.maticoo.sdk.core;

import android.app.Activity;

import com.maticoo.sdk.InitConfiguration;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.UUID;

import adstub.AdStub;

public class MaticooAds {
    public static void init(Activity activity, InitConfiguration configuration, InitCallback callback) {
        AdStub.post(callback::onSuccess);
    }

    public static void setGDPRConsent(boolean consent) {
    }

    public static String getBiddingToken(String placementId, long timestamp) {
        String token = placementId + ":" + timestamp + ":" + UUID.randomUUID();
        return Base64.getEncoder().encodeToString(token.getBytes(StandardCharsets.UTF_8));
    }
}
