// Stand-in for the AppLovin MAX SDK (ad format): no ad service here.
package com.applovin.mediation;

import android.app.Activity;
import android.content.Context;

import com.applovin.sdk.AppLovinSdkUtils;

public class MaxAdFormat {
    public static final MaxAdFormat BANNER = new MaxAdFormat();

    private MaxAdFormat() {
    }

    public AppLovinSdkUtils.Size getAdaptiveSize(Activity activity) {
        return getAdaptiveSize(activity.getResources().getConfiguration().screenWidthDp, activity);
    }

    /** A banner is 50 dp high, or 90 dp (leader) from a 728 dp width on. */
    public AppLovinSdkUtils.Size getAdaptiveSize(int widthDp, Context context) {
        return new AppLovinSdkUtils.Size(widthDp >= 728 ? 90 : 50);
    }
}
