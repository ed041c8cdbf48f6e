/*
 * Routes SDK initialisation and privacy-state updates for the platform ids in PLAT_IDS to
 * UnityAdsManager; privacy updates are sent only once that SDK reports it is initialised.
 */
package com.jh.adapters;

import android.app.Application;

public class SdkInitAdapter extends BaseSdkInitAdapter {

    public static final int[] PLAT_IDS = {642, 244};

    @Override
    public int[] getPLAT_IDS() {
        return PLAT_IDS;
    }

    @Override
    public void initAdsSdk(Application application, String appKey) {
        UnityAdsManager.getInstance().initSDK(application, appKey, null);
    }

	/**
	 * 用户隐私权限信息
	 */
    @Override
    public void updatePrivacyStates() {
        if(UnityAdsManager.getInstance().isInit()){
            UnityAdsManager.getInstance().updatePrivacyStates();
        }
    }

}
