/*
 * Starts Audience Network through SdkInitManagerBase and gives out its bidder token for bid
 * requests. The init result decides the path. On success the InitResult goes to OnInitSuccess. On
 * failure the SDK message is kept in initErrorMsg and also passed to OnInitFaile.
 */
package com.jh.adapters;

import android.content.Context;

import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.BidderTokenProvider;

/** Inits Meta Audience Network once, and gives its bidder token. */
public class FacebookSdkManager extends SdkInitManagerBase {
    private static final FacebookSdkManager instance = new FacebookSdkManager();

    private FacebookSdkManager() {
        TAG = "FacebookSdkManager ";
    }

    public static FacebookSdkManager getInstance() {
        return instance;
    }

    @Override
    public void initPlatforSDK(Context ctx) {
        AudienceNetworkAds.buildInitSettings(ctx).withInitListener(new AudienceNetworkAds.InitListener() {
            @Override
            public void onInitialized(AudienceNetworkAds.InitResult result) {
                if (result.isSuccess()) {
                    OnInitSuccess(result);
                } else {
                    // Stored before the failure is reported, so the message is already set when
                    // OnInitFaile runs.
                    initErrorMsg = result.getMessage();
                    OnInitFaile(result.getMessage());
                }
            }
        }).initialize();
    }

    /** The bidder token of a bid request (blocks; call it off the UI thread). */
    public String getFaceBookToken(Context ctx) {
        return BidderTokenProvider.getBidderToken(ctx);
    }
}
