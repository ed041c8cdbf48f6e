// Stand-in for the Maticoo SDK (init config; nothing here reads it): no ad service here.
package com.maticoo.sdk;

import java.util.Map;

public class InitConfiguration {
    public static class Builder {
        public Builder appKey(String appKey) {
            return this;
        }

        public Builder logEnable(boolean logEnable) {
            return this;
        }

        public Builder localExtra(Map<String, Object> localExtra) {
            return this;
        }

        public InitConfiguration build() {
            return new InitConfiguration();
        }
    }
}
