// Stand-in for the Mintegral SDK (its init and privacy object): no ad service here.
package com.mbridge.msdk;

import android.content.Context;

import com.mbridge.msdk.out.SDKInitStatusListener;

import java.util.HashMap;
import java.util.Map;

import adstub.AdStub;

public class MBridgeSDK {
    public void setUserPrivateInfoType(Context context, String key, int type) {
    }

    /**
     * Consent, privacy and COPPA settings are ignored in this stub, while the Mintegral SDK
     * applies them to the ads it requests.
     */
    public void setConsentStatus(Context context, int status) {
    }

    public void setCoppaStatus(Context context, boolean restricted) {
    }

    public Map<String, String> getMBConfigurationMap(String appId, String appKey) {
        Map<String, String> map = new HashMap<>();
        map.put("appId", appId);
        map.put("appKey", appKey);
        return map;
    }

    public void init(Map<String, String> configuration, Context context, SDKInitStatusListener listener) {
        AdStub.post(listener::onInitSuccess);
    }
}
