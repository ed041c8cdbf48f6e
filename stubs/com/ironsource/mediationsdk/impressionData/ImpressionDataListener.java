// Stand-in for the ironSource SDK (impression data listener): no ad service here.
package com.ironsource.mediationsdk.impressionData;

public interface ImpressionDataListener {
    void onImpressionSuccess(ImpressionData data);
}
