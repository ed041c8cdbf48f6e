/*
 * One shared instance inits Unity Ads through SdkInitManagerBase: the base calls initPlatforSDK
 * once, the listener answers through OnInitSuccess or OnInitFaile, and a success runs
 * updatePrivacyStates before the queued callbacks.
 */
package com.jh.adapters;

import android.content.Context;

import com.common.common.UserAppHelper;
import com.jh.utils.AgeRestrictionUtils;
import com.jh.utils.NetworkConsentUtils;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.metadata.MetaData;

/** Inits Unity Ads once, with FIRSTID as the game id. */
public class UnityAdsManager extends SdkInitManagerBase {
    private static final UnityAdsManager instance = new UnityAdsManager();

    /**
     * Private, so every caller shares one instance and one init state.
     */
    private UnityAdsManager() {
        TAG = "UnityAdsManager ";
    }

    public static UnityAdsManager getInstance() {
        return instance;
    }

    @Override
    public void initPlatforSDK(Context ctx) {
        // The false argument turns off Unity's test mode.
        UnityAds.initialize(ctx, FIRSTID, false, new IUnityAdsInitializationListener() {
            @Override
            public void onInitializationComplete() {
                OnInitSuccess("");
            }

            @Override
            public void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message) {
                // Set before OnInitFaile, so it is in place when the failure callbacks run.
                initErrorMsg = message;
                OnInitFaile(error);
            }
        });
    }

    /** GDPR consent for EEA users, and no behavioural ads for age-restricted users. */
    @Override
    public void updatePrivacyStates() {
        Context ctx = UserAppHelper.getContext();
        MetaData metaData = new MetaData(ctx);
        if (NetworkConsentUtils.getInstance().isLocationEea(ctx)) {
            // Outside the EEA no gdpr.consent key is set.
            metaData.set("gdpr.consent", NetworkConsentUtils.getInstance().isAllowPersonalAds(ctx));
        }
        metaData.set("user.nonbehavioral", AgeRestrictionUtils.isAgeRestrictedUser());
        metaData.commit();
    }
}
