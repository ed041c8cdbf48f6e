// Stand-in for the Maticoo SDK (init config): no ad service here.
package com.maticoo.sdk;

import java.util.Map;

public class InitConfiguration {
    private String appKey;

    public String getAppKey() {
        return appKey;
    }

    public static class Builder {
        private String appKey;

        public Builder appKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        /**
         * Ignored in this stub, like localExtra; only the app key is kept.
         */
        public Builder logEnable(boolean logEnable) {
            return this;
        }

        public Builder localExtra(Map<String, Object> localExtra) {
            return this;
        }

        public InitConfiguration build() {
            InitConfiguration configuration = new InitConfiguration();
            configuration.appKey = appKey;
            return configuration;
        }
    }
}
