// Stand-in for the Chartboost Mediation (Helium) SDK (banner callbacks): no ad service here.
package com.chartboost.heliumsdk.ad;

import com.chartboost.heliumsdk.domain.ChartboostMediationAdException;

import java.util.Map;

public interface HeliumBannerAdListener {
    void onAdCached(String placementName, String loadId, Map<String, String> winningBidInfo, ChartboostMediationAdException error);

    void onAdImpressionRecorded(String placementName);

    void onAdClicked(String placementName);
}
