/*
 * Lazily created singleton that starts the Mintegral SDK on the main thread. For EEA users it
 * first applies the personal-ads consent. It then passes the init result to the base class through
 * OnInitSuccess or OnInitFaile, recording the failure message. updatePrivacyStates separately
 * pushes the age-restricted status to the SDK as its COPPA setting.
 */
package com.jh.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.common.common.ActivityHolder;
import com.jh.utils.NetworkConsentUtils;
import com.jh.utils.UserAgeHelper;
import com.mbridge.msdk.MBridgeSDK;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.mbridge.msdk.out.SDKInitStatusListener;

import java.util.Map;

public class MintegralInitManager extends SdkInitManagerBase {
    private static volatile MintegralInitManager instance;

    /**
     * Double-checked locking on a volatile field creates a single instance even when several
     * threads call at once.
     */
    public static MintegralInitManager getInstance() {
        if (instance == null) {
            synchronized (MintegralInitManager.class) {
                if (instance == null) {
                    instance = new MintegralInitManager();
                }
            }
        }
        return instance;
    }

    private MintegralInitManager() {
        TAG = "MintegralInitManager ";
    }

    /**
     * This field defaults to the factory SDK, and setBridgeSDK can replace it. The replacement
     * only affects inits that run after it is set.
     */
    private MBridgeSDK mBridgeSDK = MBridgeSDKFactory.getMBridgeSDK();

    @Override
    public void initPlatforSDK(final Context context) {
        // Off the main thread, the init is posted to the main looper and runs later, not before
        // this method returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            initMtgSDK(context);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    initMtgSDK(context);
                }
            });
        }
    }


    private void initMtgSDK(Context context) {
        boolean isEEA = NetworkConsentUtils.getInstance().isLocationEea(context);
        boolean isAllowPersonalAds = NetworkConsentUtils.getInstance().isAllowPersonalAds(context);
        // Privacy type and consent are set only for EEA users, and outside the EEA neither call is
        // made.
        if (isEEA) {
            if (isAllowPersonalAds) {
                mBridgeSDK.setUserPrivateInfoType(context, "authority_all_info", 1);
                // 设置GDPR用户同意状态
                mBridgeSDK.setConsentStatus(context, 1);
            } else {
                mBridgeSDK.setUserPrivateInfoType(context, "authority_all_info", 0);
                mBridgeSDK.setConsentStatus(context, 0);
            }
        }
        Map<String, String> configurationMap = mBridgeSDK.getMBConfigurationMap(FIRSTID, SECONDID);
        mBridgeSDK.init(configurationMap, context, new SDKInitStatusListener() {

            @Override
            public void onInitSuccess() {
                OnInitSuccess("");
            }

            @Override
            public void onInitFail(String msg) {
                // The message is stored before the base class is notified of the failure.
                initErrorMsg = msg;
                OnInitFaile(msg);
            }
        });
    }


    /**
     * 设置本地注入的 SDK
     */
    public void setBridgeSDK(MBridgeSDK sdk) {
        this.mBridgeSDK = sdk;
    }


    /**
     * 设置是否为年龄受限用户
     *
     * @param isAgeRestrictedUser 是否为年龄受限用户
     */
    public void setChildDirected(boolean isAgeRestrictedUser, Context ctx) {
        if (ctx != null) {
            // The COPPA status goes to the factory SDK instance, not to mBridgeSDK. With a null
            // context nothing is set.
            MBridgeSDKFactory.getMBridgeSDK().setCoppaStatus(ctx, isAgeRestrictedUser);
        }
    }

    @Override
    public void updatePrivacyStates() {
        setChildDirected(UserAgeHelper.isAgeRestrictedUser(), ActivityHolder.getContext());

    }

}
