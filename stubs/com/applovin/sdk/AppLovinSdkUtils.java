// Stand-in for the AppLovin MAX SDK (utilities): no ad service here.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdkUtils {
    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Holds only a height, while MAX's Size also gives getWidth.
     */
    public static class Size {
        private final int height;

        public Size(int height) {
            this.height = height;
        }

        /** In dp. */
        public int getHeight() {
            return height;
        }
    }
}
