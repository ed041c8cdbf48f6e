/*
 * Converts dp to pixels and reads the screen size from the context's display metrics.
 */
package com.common.common.utils;

import android.content.Context;

public class DensityUtil {
    public static int dip2px(Context ctx, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 10 dp at density 2.75 is 27.5,
        // and adding 0.5 gives 28.
        return (int) (dp * ctx.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(Context ctx, float dp) {
        return dip2px(ctx, dp);
    }

    public static int getScreenWidth(Context ctx) {
        return ctx.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context ctx) {
        return ctx.getResources().getDisplayMetrics().heightPixels;
    }
}
