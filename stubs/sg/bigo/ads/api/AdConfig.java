// Stand-in for the Bigo Ads SDK (init config; nothing here reads it): no ad service here.
package sg.bigo.ads.api;

public class AdConfig {
    public static class Builder {
        public Builder setAppId(String appId) {
            return this;
        }

        public AdConfig build() {
            return new AdConfig();
        }
    }
}
