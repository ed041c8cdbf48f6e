/*
 * Contract for the network init adapters: which platform ids an adapter serves, app-level init
 * with an app key, and refreshing the privacy state.
 */
package com.jh.adapters;

import android.app.Application;

/** App-level early init of one ad network, for the platform ids it covers. */
public abstract class BaseSdkInitAdapter {
    public abstract int[] getPLAT_IDS();

    public abstract void initAdsSdk(Application application, String appKey);

    public abstract void updatePrivacyStates();
}
