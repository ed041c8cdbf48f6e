// Stand-in for the BidMachine SDK (init): no ad service here.
package io.bidmachine;

import android.content.Context;

import adstub.AdStub;

public class BidMachine {
    public static void initialize(Context context, String sourceId, InitializationCallback callback) {
        AdStub.post(callback::onInitialized);
    }
}
