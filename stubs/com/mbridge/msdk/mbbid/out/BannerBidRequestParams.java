// Stand-in for the Mintegral SDK (banner bid request): no ad service here.
package com.mbridge.msdk.mbbid.out;

public class BannerBidRequestParams {
    final String unitId;

    public BannerBidRequestParams(String placementId, String unitId, int width, int height) {
        this.unitId = unitId;
    }
}
