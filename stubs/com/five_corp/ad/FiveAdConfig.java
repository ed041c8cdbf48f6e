// Stand-in for the FiveCorp (LINE) ad SDK (init config; nothing here reads it): no ad service here.
package com.five_corp.ad;

public class FiveAdConfig {
    public FiveAdConfig(String appId) {
    }
}
