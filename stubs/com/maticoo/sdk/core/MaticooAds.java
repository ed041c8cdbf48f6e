// Stand-in for the Maticoo SDK (init, consent and bidding token): no ad service here.
package com.maticoo.sdk.core;

import android.app.Activity;

import com.maticoo.sdk.InitConfiguration;
import com.maticoo.sdk.utils.error.InternalError;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.UUID;

import adstub.AdStub;

public class MaticooAds {
    /** Init fails without an app key. */
    public static void init(Activity activity, InitConfiguration configuration, InitCallback callback) {
        String appKey = configuration.getAppKey();
        if (appKey == null || appKey.isEmpty()) {
            AdStub.post(() -> callback.onError(new InternalError()));
            return;
        }
        AdStub.post(callback::onSuccess);
    }

    /**
     * The consent is ignored in this stub; the Maticoo SDK applies it to its ad requests.
     */
    public static void setGDPRConsent(boolean consent) {
    }

    public static String getBiddingToken(String placementId, long timestamp) {
        String token = placementId + ":" + timestamp + ":" + UUID.randomUUID();
        return Base64.getEncoder().encodeToString(token.getBytes(StandardCharsets.UTF_8));
    }
}
