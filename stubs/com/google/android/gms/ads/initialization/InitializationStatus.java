// Stand-in for the Google Mobile Ads (AdMob) SDK (initialization status): no ad service here.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
