// Stand-in for the BidMachine SDK (interstitial callbacks): no ad service here.
package io.bidmachine.interstitial;

import io.bidmachine.utils.BMError;

public interface InterstitialListener {
    void onAdLoaded(InterstitialAd ad);

    void onAdLoadFailed(InterstitialAd ad, BMError error);

    void onAdExpired(InterstitialAd ad);

    void onAdShowFailed(InterstitialAd ad, BMError error);

    void onAdImpression(InterstitialAd ad);

    void onAdClicked(InterstitialAd ad);

    void onAdClosed(InterstitialAd ad, boolean finished);
}
