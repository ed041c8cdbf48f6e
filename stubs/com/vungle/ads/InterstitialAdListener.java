// Stand-in for the Vungle/Liftoff SDK (interstitial callbacks): no ad service here.
package com.vungle.ads;

public interface InterstitialAdListener extends BaseAdListener {
}
