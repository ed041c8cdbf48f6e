// Stand-in for the Meta Audience Network SDK (bidder token): no ad service here.
package com.facebook.ads;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.UUID;

public class BidderTokenProvider {
    public static String getBidderToken(Context context) {
        String token = context.getPackageName() + ":" + UUID.randomUUID();
        return Base64.getEncoder().encodeToString(token.getBytes(StandardCharsets.UTF_8));
    }
}
