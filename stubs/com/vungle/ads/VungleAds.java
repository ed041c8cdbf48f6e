// Stand-in for the Vungle/Liftoff SDK (init and bidding token): no ad service here.
package com.vungle.ads;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.UUID;

import adstub.AdStub;

public class VungleAds {
    public static void init(Context context, String appId, InitializationListener listener) {
        // Always succeeds here; the SDK can report onError.
        AdStub.post(listener::onSuccess);
    }

    public static String getBiddingToken(Context context) {
        String token = context.getPackageName() + ":" + UUID.randomUUID();
        return Base64.getEncoder().encodeToString(token.getBytes(StandardCharsets.UTF_8));
    }
}
