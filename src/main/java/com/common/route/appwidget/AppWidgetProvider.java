/*
 * Declares the widget operations the app implements, each taking the caller's Context.
 */
package com.common.route.appwidget;

import android.content.Context;

public interface AppWidgetProvider {
    boolean isShowExternWidget(Context context);

    boolean isSupportQuickAdd(Context context);

    void notifyWidget(Context context);

    void setExternWidgetInfoStatic(Context context, String flowerInfo);
}
