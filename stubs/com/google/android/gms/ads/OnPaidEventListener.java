// Stand-in for the Google Mobile Ads (AdMob) SDK (paid event listener): no ad service here.
package com.google.android.gms.ads;

public interface OnPaidEventListener {
    void onPaidEvent(AdValue value);
}
