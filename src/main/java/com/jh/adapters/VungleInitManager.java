/*
 * A lazily created singleton that starts the Vungle SDK and applies privacy settings through the
 * SdkInitManagerBase hooks. initPlatforSDK calls VungleAds.init with the application context and
 * FIRSTID. On success it sets GDPR consent only for users located in the EEA and then calls
 * OnInitSuccess. On error it records the message and calls OnInitFaile.
 */
package com.jh.adapters;

import android.content.Context;

import androidx.annotation.NonNull;

import com.common.common.ActivityHolder;
import com.jh.utils.AgeRestrictionUtils;
import com.jh.utils.NetworkConsentUtils;
import com.vungle.ads.InitializationListener;
import com.vungle.ads.VungleAds;
import com.vungle.ads.VungleError;
import com.vungle.ads.VunglePrivacySettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VungleInitManager extends SdkInitManagerBase {

    private static volatile VungleInitManager instance;

    private List<String> firstInitPidList = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Double-checked locking on the volatile field means only one manager is ever built.
     */
    public static VungleInitManager getInstance() {
        if (instance == null) {
            synchronized (VungleInitManager.class) {
                if (instance == null) {
                    instance = new VungleInitManager();
                }
            }
        }
        return instance;
    }

    private VungleInitManager(){
        this.TAG = "VungleInitManager ";
    }

    @Override
    public void initPlatforSDK(Context context) {
        try {
            // The application context comes from ActivityHolder's activity. The passed context is
            // used only for the consent checks. An exception thrown from init is logged and
            // swallowed here.
            VungleAds.init(ActivityHolder.getActivity().getApplicationContext(), FIRSTID, new InitializationListener() {
                @Override
                public void onSuccess() {
                    boolean isEu = NetworkConsentUtils.getInstance().isLocationEea(context);
                    boolean isAllow = NetworkConsentUtils.getInstance().isAllowPersonalAds(context);
                    // Gdpr
                    if (isEu) {
                        VunglePrivacySettings.setGDPRStatus(isAllow, "");
                    }

                    OnInitSuccess("");
                }

                @Override
                public void onError(@NonNull VungleError vungleError) {
                    if(vungleError != null){
                        initErrorMsg = vungleError.getErrorMessage();
                    }
                    OnInitFaile(vungleError);
                }
            });
        } catch (Exception e) {
            log(e.getLocalizedMessage());
        }
    }

    public void setChildDirected(boolean isAgeRestrictedUser){
        VunglePrivacySettings.setCOPPAStatus(isAgeRestrictedUser);
    }

    @Override
    public void updatePrivacyStates() {
        // COPPA status is set again from AgeRestrictionUtils each time privacy states are updated.
        setChildDirected(AgeRestrictionUtils.isAgeRestrictedUser());
    }
}
