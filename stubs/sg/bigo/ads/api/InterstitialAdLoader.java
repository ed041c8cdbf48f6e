// Stand-in for the Bigo Ads SDK (interstitial loader): no ad service here.
package sg.bigo.ads.api;

import adstub.AdStub;

/**
 * Fill is decided locally by AdStub.fills on the slot id, unlike the Bigo SDK, which requests ads
 * from its servers.
 */
public class InterstitialAdLoader {
    private AdLoadListener<InterstitialAd> listener;

    public void loadAd(InterstitialAdRequest request) {
        AdStub.postLoad(() -> {
            if (listener == null) {
                return;
            }
            if (AdStub.fills(request.slotId)) {
                listener.onAdLoaded(new InterstitialAd());
            } else {
                listener.onError(new AdError(1001, "empty slot id"));
            }
        });
    }

    public static class Builder {
        private final InterstitialAdLoader loader = new InterstitialAdLoader();

        public Builder withAdLoadListener(AdLoadListener<InterstitialAd> listener) {
            loader.listener = listener;
            return this;
        }

        public InterstitialAdLoader build() {
            return loader;
        }
    }
}
