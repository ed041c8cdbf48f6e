// Stand-in for the Google Mobile Ads (AdMob) SDK (SDK entry point): no ad service here.
package com.google.android.gms.ads;

import android.content.Context;

import adstub.AdStub;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        AdStub.post(() -> listener.onInitializationComplete(new InitializationStatus()));
    }
}
