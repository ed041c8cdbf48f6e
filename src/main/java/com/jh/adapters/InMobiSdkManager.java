/*
 * Starts InMobi through SdkInitManagerBase, with a GDPR consent object built from
 * NetworkConsentUtils at init time. The listener's Error is null on success. Otherwise its message
 * goes to initErrorMsg and the Error to OnInitFaile.
 */
package com.jh.adapters;

import android.content.Context;

import com.inmobi.sdk.InMobiSdk;
import com.inmobi.sdk.SdkInitializationListener;
import com.jh.utils.NetworkConsentUtils;

import org.json.JSONException;
import org.json.JSONObject;

/** Inits the InMobi SDK once, with FIRSTID as the account id. */
public class InMobiSdkManager extends SdkInitManagerBase {
    private static final InMobiSdkManager instance = new InMobiSdkManager();

    private InMobiSdkManager() {
        TAG = "InMobiSdkManager ";
    }

    public static InMobiSdkManager getInstance() {
        return instance;
    }

    @Override
    public void initPlatforSDK(Context ctx) {
        // GDPR: "gdpr" says whether it applies (EEA), "gdpr_consent_available" whether the user agreed.
        JSONObject consent = new JSONObject();
        try {
            consent.put("gdpr", NetworkConsentUtils.getInstance().isLocationEea(ctx) ? "1" : "0");
            // Sent as a JSON boolean, while "gdpr" is the string "1" or "0". For a user outside
            // the EEA this gives "0" together with whatever consent flag is stored.
            consent.put("gdpr_consent_available", NetworkConsentUtils.getInstance().isAllowPersonalAds(ctx));
        } catch (JSONException e) {
            log(e.getMessage());
        }
        InMobiSdk.init(ctx, FIRSTID, consent, new SdkInitializationListener() {
            @Override
            public void onInitializationComplete(Error error) {
                if (error == null) {
                    OnInitSuccess("");
                } else {
                    initErrorMsg = error.getMessage();
                    OnInitFaile(error);
                }
            }
        });
    }
}
