// Stand-in for the Maticoo SDK (native ad options): no ad service here.
package com.maticoo.sdk.ad.nativead;

import com.maticoo.sdk.ad.utils.AdSize;

import java.util.List;

public class NativeAdOptions {
    NativeAdListener listener;

    public enum AdElement {
        TITLE, CALL_TO_ACTION, DESCRIBE
    }

    public static class Builder {
        private final NativeAdOptions options = new NativeAdOptions();

        /**
         * This builder drops the size here, and the required elements below, while the SDK's
         * builder applies them to the request; only the listener reaches the built options.
         */
        public Builder setAdSize(AdSize size) {
            return this;
        }

        public Builder setRequiredElements(List<AdElement> elements) {
            return this;
        }

        public Builder setLoadListener(NativeAdListener listener) {
            options.listener = listener;
            return this;
        }

        public NativeAdOptions build() {
            return options;
        }
    }
}
