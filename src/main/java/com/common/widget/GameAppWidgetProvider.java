/*
 * Receives the home-screen widget broadcasts and hands each one to the GameWidgetManager
 * singleton. onUpdate draws the given widget ids. The custom update action, sent by the manager's
 * repeating alarm, redraws every instance. onDisabled cancels that alarm once the last widget is
 * removed.
 */
package com.common.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class GameAppWidgetProvider extends AppWidgetProvider {

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        GameWidgetManager.getInstance().cancelAlarm(context);
        Log.d("GameAppWidget", "widget onDisabled! ");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // super.onReceive runs first so that the standard widget actions reach onUpdate and
        // onDisabled. The custom action is not handled there, so it is checked here.
        super.onReceive(context, intent);
        // This action string must equal the one used in GameWidgetManager's scheduleRefresh and
        // cancelAlarm, or alarm ticks will not redraw anything.
        if ("com.widget.UPDATE_WIDGET_DATA".equals(intent.getAction())) {
            GameWidgetManager.getInstance().refreshWidgets(context);
        }
        Log.d("GameAppWidget", "widget onReceive: " + intent.getAction());
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Log.d("GameAppWidget", "widget onUpdate");
        GameWidgetManager.getInstance().updateWidgets(context, appWidgetManager, appWidgetIds);
    }
}
