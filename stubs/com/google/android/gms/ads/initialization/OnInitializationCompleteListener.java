// Stand-in for the Google Mobile Ads (AdMob) SDK (initialization listener): no ad service here.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
