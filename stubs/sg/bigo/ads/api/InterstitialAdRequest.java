// Stand-in for the Bigo Ads SDK (interstitial request): no ad service here.
package sg.bigo.ads.api;

public class InterstitialAdRequest {
    String slotId;

    public static class Builder {
        private final InterstitialAdRequest request = new InterstitialAdRequest();

        public Builder withSlotId(String slotId) {
            request.slotId = slotId;
            return this;
        }

        public InterstitialAdRequest build() {
            return request;
        }
    }
}
