/*
 * Starts BidMachine through SdkInitManagerBase, and initPlatforSDK is the hook the base calls. Its
 * callback has only a success path and reports an empty string as the result, because the SDK
 * gives no status object.
 */
package com.jh.adapters;

import android.content.Context;

import io.bidmachine.BidMachine;
import io.bidmachine.InitializationCallback;

/** Inits BidMachine once, with FIRSTID as the source id. */
public class BidmachineSdkManager extends SdkInitManagerBase {
    private static final BidmachineSdkManager instance = new BidmachineSdkManager();

    private BidmachineSdkManager() {
        TAG = "BidmachineSdkManager ";
    }

    public static BidmachineSdkManager getInstance() {
        return instance;
    }

    @Override
    public void initPlatforSDK(Context ctx) {
        BidMachine.initialize(ctx, FIRSTID, new InitializationCallback() {
            @Override
            public void onInitialized() {
                OnInitSuccess("");
            }
        });
    }
}
