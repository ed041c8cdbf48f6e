/*
 * Picks the app-open ad orientation constant from the activity's current configuration.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.res.Configuration;

import com.google.android.gms.ads.appopen.AppOpenAd;

public class ActivityUtils {
    /** The app-open ad orientation that matches the activity's current orientation. */
    public static int getOrientation(Activity activity) {
        // Any orientation other than landscape, including undefined, gives portrait.
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return AppOpenAd.APP_OPEN_AD_ORIENTATION_LANDSCAPE;
        }
        return AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT;
    }
}
