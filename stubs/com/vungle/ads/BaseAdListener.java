// Stand-in for the Vungle/Liftoff SDK (callbacks shared by its ad formats): no ad service here.
package com.vungle.ads;

public interface BaseAdListener {
    void onAdLoaded(BaseAd ad);

    void onAdStart(BaseAd ad);

    void onAdImpression(BaseAd ad);

    void onAdEnd(BaseAd ad);

    void onAdClicked(BaseAd ad);

    void onAdLeftApplication(BaseAd ad);

    void onAdFailedToLoad(BaseAd ad, VungleError error);

    void onAdFailedToPlay(BaseAd ad, VungleError error);
}
