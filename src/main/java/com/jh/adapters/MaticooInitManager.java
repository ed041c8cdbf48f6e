/*
 * Initializes the Maticoo SDK through a lazily created singleton. initPlatforSDK builds the init
 * configuration from FIRSTID and from any extras stored by setLocalParam. It then picks an
 * activity, applies GDPR consent for EEA users, starts init and routes the result to OnInitSuccess
 * or OnInitFaile.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;

import com.common.common.ActivityHolder;
import com.jh.utils.NetworkConsentUtils;
import com.maticoo.sdk.InitConfiguration;
import com.maticoo.sdk.ad.nativead.NativeAdOptions;
import com.maticoo.sdk.core.InitCallback;
import com.maticoo.sdk.core.MaticooAds;
import com.maticoo.sdk.utils.error.InternalError;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MaticooInitManager extends SdkInitManagerBase {
    /**
     * Marked volatile so that, together with the double-checked lock in getInstance, only one
     * instance is created and other threads see it fully built.
     */
    private static volatile MaticooInitManager instance;

    private Map<String, Object> localParams;

    private MaticooInitManager() {
        TAG = "ZMaticooInitManager ";
    }

    public static MaticooInitManager getInstance() {
        if (instance == null) {
            synchronized (MaticooInitManager.class) {
                if (instance == null) {
                    instance = new MaticooInitManager();
                }
            }
        }
        return instance;
    }

    public List<NativeAdOptions.AdElement>getElementList(){
        // Each call builds a new list holding title, call to action and description.
        List<NativeAdOptions.AdElement>list = new ArrayList<>();
        list.add(NativeAdOptions.AdElement.TITLE);
        list.add(NativeAdOptions.AdElement.CALL_TO_ACTION);
        list.add(NativeAdOptions.AdElement.DESCRIBE);
        return list;

    }
    @Override
    public void initPlatforSDK(Context ctx) {

        InitConfiguration.Builder builder =  new InitConfiguration.Builder()
                .appKey(FIRSTID)
                .logEnable(false);
            // Extras from setLocalParam are used only if they were set before this method runs.
            if (localParams != null) {
                builder.localExtra(localParams);
            }


        InitConfiguration initConfiguration = builder.build();

        Activity act;
        // Falls back to the current activity when ctx is not an Activity. If no activity is
        // available, or it is finishing, init fails at once.
        if (ctx instanceof Activity) {
            act = (Activity) ctx;
        } else {
            act = (Activity) ActivityHolder.getInstance().getCurrentActivity();
        }
        if (act == null || act.isFinishing()) {
            OnInitFaile("");
            return;
        }

        //添加GDPR
        boolean isEEA = NetworkConsentUtils.getInstance().isLocationEea(ctx);
        boolean isAllowPersonalAds = NetworkConsentUtils.getInstance().isAllowPersonalAds(ctx);

        // Consent is set only for users in the EEA: true when personal ads are allowed, false
        // otherwise. Outside the EEA no consent call is made.
        if(isEEA){
            if(isAllowPersonalAds){
                MaticooAds.setGDPRConsent(true);
            } else {
                MaticooAds.setGDPRConsent(false);
            }
        }
        MaticooAds.init(act, initConfiguration, new InitCallback() {
            @Override
            public void onError(InternalError internalError) {
                OnInitFaile(internalError);
            }

            @Override
            public void onSuccess() {
                OnInitSuccess("");
            }
        });
    }

    public void setLocalParam(Map<String, Object> localParams) {
        this.localParams = localParams;
    }
}
