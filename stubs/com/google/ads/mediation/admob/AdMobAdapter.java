// Stand-in for the Google Mobile Ads (AdMob) SDK (AdMob's own adapter class, the key of its request extras): no ad service here.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
