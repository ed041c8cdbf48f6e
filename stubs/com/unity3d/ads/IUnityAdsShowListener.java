// Stand-in for the Unity Ads SDK (show listener): no ad service here.
package com.unity3d.ads;

public interface IUnityAdsShowListener {
    void onUnityAdsShowStart(String placementId);

    void onUnityAdsShowClick(String placementId);

    void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state);

    void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message);
}
