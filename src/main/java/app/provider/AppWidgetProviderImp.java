/*
 * Lets the app check for, pin and refresh its home-screen game widget, and save the data that
 * widget shows. It checks whether any GameAppWidgetProvider instance is placed.
 * setExternWidgetInfoStatic first hands the flower data to GameWidgetManager, then takes one of
 * two paths. If no instance exists, it asks the launcher to pin one. If one does exist, it forces
 * GameWidgetManager to refresh. This class keeps no state of its own; the widget data lives in
 * GameWidgetManager.
 */
package app.provider;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.common.common.utils.LogUtil;
import com.common.route.appwidget.AppWidgetProvider;
import com.common.widget.GameAppWidgetProvider;
import com.common.widget.GameWidgetManager;

public class AppWidgetProviderImp implements AppWidgetProvider{
    /**
     * Does nothing but log when no widget instance is placed, so forceRefresh runs only while at
     * least one widget id is registered.
     */
    private void refreshWidget(Context context) {
        if (!isShowExternWidget(context)) {
            LogUtil.log(TAG, "widget is no add");
            return;
        }
        GameWidgetManager.getInstance().forceRefresh(context);
    }

    private void createWidget(Context context) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName componentName = new ComponentName(context, GameAppWidgetProvider.class);
        // Pin requests need API 26 (O) and a launcher that supports them; otherwise the method
        // only logs and no widget is added.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && appWidgetManager.isRequestPinAppWidgetSupported()) {
            Intent intent = new Intent();
            intent.setComponent(componentName);
            // The success callback is a broadcast to GameAppWidgetProvider with the standard
            // update action, so the provider gets an update once the user accepts the pin.
            intent.setAction("android.appwidget.action.APPWIDGET_UPDATE");
            int pendingFlag;
            // From Android 12 (S) every PendingIntent must declare its mutability, so
            // FLAG_IMMUTABLE is added there; older versions reject nothing without it.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
                pendingFlag = PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;
            }else{
                pendingFlag = PendingIntent.FLAG_UPDATE_CURRENT;
            }
            // Request code 0 with FLAG_UPDATE_CURRENT means repeated calls reuse and update one
            // pending broadcast rather than stacking new ones.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, pendingFlag);
            appWidgetManager.requestPinAppWidget(componentName, null, pendingIntent);
            LogUtil.log(TAG, "createWidget");
        } else {
            LogUtil.log(TAG, "createWidget no support");
        }
    }

    private static final String TAG = "AppWidgetProviderImp";

    @Override
    public boolean isShowExternWidget(Context context) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        int[] ids = appWidgetManager.getAppWidgetIds(new ComponentName(context, GameAppWidgetProvider.class));
        // A null array and an empty array both count as no widget shown.
        boolean isShowWidget = ids != null && ids.length > 0;
        LogUtil.log(TAG, "isShowExternWidget: " + isShowWidget);
        return isShowWidget;
    }

    @Override
    public boolean isSupportQuickAdd(Context context) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // Same test that createWidget uses, so true here means a pin request would actually be
        // issued.
        boolean isSupport = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && appWidgetManager.isRequestPinAppWidgetSupported();
        LogUtil.log(TAG, " isSupportQuickAdd: " + isSupport);
        return isSupport;
    }

    @Override
    public void notifyWidget(Context context) {
        refreshWidget(context);
    }

    @Override
    public void setExternWidgetInfoStatic(Context context, String flowerInfo) {
        LogUtil.log(TAG, "current time " + (System.currentTimeMillis() / 1000)
                + "\nset widget config: " + flowerInfo);
        GameWidgetManager.getInstance().saveFlowerData(context, flowerInfo);

        // The data is saved before the branch, so both paths run after it is stored; for example,
        // a first call with no widget placed goes to createWidget, and later calls refresh.
        if (!isShowExternWidget(context)) {
            createWidget(context);
        } else {
            refreshWidget(context);
        }
    }
}
