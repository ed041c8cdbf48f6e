// Stand-in for the Google Mobile Ads (AdMob) SDK (load error): no ad service here.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
