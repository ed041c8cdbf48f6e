// Stand-in for the InMobi SDK (init): no ad service here.
package com.inmobi.sdk;

import android.content.Context;

import org.json.JSONObject;

import adstub.AdStub;

public class InMobiSdk {
    public static void init(Context context, String accountId, JSONObject consent, SdkInitializationListener listener) {
        // Always succeeds here; the account id and the consent object are never read.
        AdStub.post(() -> listener.onInitializationComplete(null));
    }
}
