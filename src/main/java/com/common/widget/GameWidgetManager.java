/*
 * Draws the home-screen widget from JSON saved in SharedPreferences. The JSON is parsed into a
 * cached WidgetInfo and drawn onto each widget instance through RemoteViews, with its images read
 * from assets. The time elapsed since the stored timestamp picks the flower stage image and
 * decides whether the tip image or a countdown is shown. After the first update that finds data, a
 * repeating alarm sends the update action to GameAppWidgetProvider, which calls refreshWidgets so
 * the stages and the countdown move on. saveFlowerData and forceRefresh clear the cache so that
 * the next draw parses the stored JSON again.
 */
package com.common.widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.common.common.utils.LogUtil;

import java.io.InputStream;
import java.util.List;

import resource.ResUtils;

public class GameWidgetManager {

    /**
     * volatile is needed for the double-checked locking in getInstance, so that another thread
     * never sees a half-built instance.
     */
    private static volatile GameWidgetManager instance;

    private GameWidgetManager() {

    }

    public static GameWidgetManager getInstance() {
        if (instance == null) {
            synchronized (GameWidgetManager.class) {
                if (instance == null) {
                    instance = new GameWidgetManager();
                }
            }
        }
        return instance;
    }

    /**
     * Cached until forceRefresh or saveFlowerData clears it, so what was stored last is drawn next.
     */
    private WidgetInfo widgetInfo;
    /**
     * A non-null alarmIntent means this instance has set the alarm; scheduleRefresh uses it as a
     * set-once flag and cancelAlarm clears it.
     */
    private AlarmManager alarmManager;
    private PendingIntent alarmIntent;

    /**
     * -1 means the id is not yet resolved. initResourceIds checks only layoutId, so all eight ids
     * are resolved together by name through ResUtils.
     */
    private int layoutId = -1;
    private int widgetParentId = -1;
    private int bgImageId = -1;
    private int flowerImageId = -1;
    private int tipImageId = -1;
    private int previewLayoutId = -1;
    private int contentLayoutId = -1;
    private int timeTextId = -1;

    /**
     * Returns "" when nothing has been saved, and updateWidgets treats that as no data.
     */
    private String loadFlowerData(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("game_widget_flower_data", Context.MODE_PRIVATE);
        return sharedPreferences.getString("flower_data", "");
    }

    /**
     * The alarm uses ELAPSED_REALTIME_WAKEUP, so it counts time since boot and may wake the
     * device. It first fires at once and then repeats with a 1000 ms interval.
     */
    private void scheduleRefresh(Context context) {
        if (alarmIntent != null) {
            return;
        }
        LogUtil.d("AppWidgetManager", "设置定时器，保证刷新及时性");

        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // 创建Intent来触发onReceive方法
        ComponentName provider = new ComponentName(context, GameAppWidgetProvider.class);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // The ids are captured at scheduling time; onReceive does not read this extra, because
        // refreshWidgets queries the ids again on every tick.
        final int[] appWidgetIds = appWidgetManager.getAppWidgetIds(provider);
        Intent intent = new Intent(context, GameAppWidgetProvider.class);
        intent.setAction("com.widget.UPDATE_WIDGET_DATA");
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);

        // Android 12+ 要求显式指定可变性，这里使用不可变的PendingIntent
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        // Request code 0 and the same component and action let cancelAlarm rebuild an equal
        // PendingIntent later. PendingIntent matching ignores extras, so its intent without the id
        // array still finds this one.
        alarmIntent = PendingIntent.getBroadcast(context, 0, intent, flags);

        // 设置定时任务
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime(),
                1000, alarmIntent);
    }

    /**
     * imagePath is a path inside assets. Returns null if the file cannot be opened or
     * decoded.
     */
    private Bitmap loadBitmap(Context context, String imagePath) {
        // try-with-resources closes the asset stream. A missing file or any decoding exception
        // ends up as a null return.
        try (InputStream inputStream = context.getResources().getAssets().open(imagePath)) {
            return BitmapFactory.decodeStream(inputStream);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return null;
    }

    private void setWidgetClickIntent(Context context, RemoteViews remoteViews) {
        // 创建点击Intent，使用不可变修饰符兼容Android 12+
        Intent clickIntent = new Intent(context, WidgetRouterActivity.class);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent clickPendingIntent = PendingIntent.getActivity(context, 0, clickIntent, flags);
        // The click is bound to the widget_parent view, so a tap anywhere on that view opens
        // WidgetRouterActivity.
        remoteViews.setOnClickPendingIntent(widgetParentId, clickPendingIntent);
    }

    /**
     * Minutes round up and carry into the hours. Example: 3661 s is 61.02 min, which rounds up to
     * 62, giving "01h:02m"; 7170 s rounds up to 120 min, giving "02h:00m".
     */
    private String formatRemainingTime(long remainingSeconds) {
        long totalMinutes = (remainingSeconds + 59) / 60;
        int hours = (int) (totalMinutes / 60);
        int minutes = (int) (totalMinutes % 60);
        return String.format("%02dh:%02dm", hours, minutes); // 格式化为 "00h:00m"
    }

    /**
     * The list arrives sorted by id from parseJson, and the first image whose duration exceeds
     * timeGap wins. For example, with durations 60, 300 and 900, a timeGap of 120 picks the second
     * image; a timeGap of 1000 falls through to the last one.
     */
    private String pickFlowerImage(WidgetInfo widgetInfo, long timeGap) {
        List<FlowerImage> flowerImages = widgetInfo.getFlowerImages();
        if (flowerImages == null || flowerImages.isEmpty()) {
            return null;
        }
        int currentIndex = flowerImages.size() - 1;

        // 找到对应的图片索引
        for (int i = 0; i < flowerImages.size(); i++) {
            FlowerImage flowerImage = flowerImages.get(i);
            if (timeGap < flowerImage.getDuration()) {
                // 找到对应的图片索引，加载并显示图片
                return flowerImage.getImage();
            }
        }

        return flowerImages.get(currentIndex).getImage();
    }

    private void initResourceIds() {
        if (layoutId < 0) {
            layoutId = ResUtils.getResId("layout", "game_app_widget");
            widgetParentId = ResUtils.getResId("id", "widget_parent");
            bgImageId = ResUtils.getResId("id", "iv_bg");
            flowerImageId = ResUtils.getResId("id", "iv_flower");
            tipImageId = ResUtils.getResId("id", "iv_tip");
            previewLayoutId = ResUtils.getResId("id", "rl_preview");
            contentLayoutId = ResUtils.getResId("id", "rl_content");
            timeTextId = ResUtils.getResId("id", "tv_time");
        }
    }

    private void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId, WidgetInfo widgetInfo) {
        // A fresh RemoteViews is built on each call, so every visibility and image is set
        // explicitly here rather than kept from the previous draw.
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), layoutId);

        setWidgetClickIntent(context, remoteViews);

        remoteViews.setViewVisibility(contentLayoutId, View.VISIBLE);
        remoteViews.setViewVisibility(previewLayoutId, View.GONE);

        // With an empty path the background is left as the layout defines it.
        if (!TextUtils.isEmpty(widgetInfo.getBackgroundImage())) {
            Bitmap bitmap = loadBitmap(context, widgetInfo.getBackgroundImage());
            remoteViews.setImageViewBitmap(bgImageId, bitmap);
        }

        // Seconds since the epoch, so the stored timestamp must be in seconds. A timestamp 1000 s
        // in the past gives a timeGap of 1000.
        long currentTime = System.currentTimeMillis() / 1000;
        long timeGap = currentTime - widgetInfo.getTimestamp();
        LogUtil.d("AppWidgetManager", "updateAppWidget timeGap: " + timeGap);

        String image = pickFlowerImage(widgetInfo, timeGap);
        if (!TextUtils.isEmpty(image)) {
            Bitmap bitmap = loadBitmap(context, image);
            remoteViews.setImageViewBitmap(flowerImageId, bitmap);
            remoteViews.setViewVisibility(flowerImageId, View.VISIBLE);
        } else {
            remoteViews.setViewVisibility(flowerImageId, View.GONE);
        }

        TipsImage tipsImage = widgetInfo.getTipsImage();
        // The tip appears once timeGap reaches the delay and an image path exists, and the
        // countdown is hidden while the tip shows.
        if (tipsImage != null && tipsImage.getDelay() <= timeGap && !TextUtils.isEmpty(tipsImage.getImage())) {
            // 展示
            Bitmap bitmap = loadBitmap(context, tipsImage.getImage());
            remoteViews.setImageViewBitmap(tipImageId, bitmap);
            remoteViews.setViewVisibility(tipImageId, View.VISIBLE);
            remoteViews.setViewVisibility(timeTextId, View.GONE);
        } else {
            remoteViews.setViewVisibility(tipImageId, View.GONE);
            if (tipsImage != null) {
                // For example, a delay of 3600 with a timeGap of 1200 leaves 2400 s, shown as
                // "00h:40m". If the delay has passed but the tip has no image, this is zero or
                // less, so neither the tip nor the time is shown.
                int remainingTime = tipsImage.getDelay() - (int) timeGap;
                if (remainingTime > 0) {
                    remoteViews.setViewVisibility(timeTextId, View.VISIBLE);
                    String formattedTime = formatRemainingTime(remainingTime);
                    remoteViews.setTextViewText(timeTextId, formattedTime);
                } else {
                    remoteViews.setViewVisibility(timeTextId, View.GONE);
                }
            } else {
                remoteViews.setViewVisibility(timeTextId, View.GONE);
            }
        }

        appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
    }

    /**
     * When no data has been stored, this returns before scheduleRefresh, so the alarm only starts
     * once data exists.
     */
    public void updateWidgets(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        LogUtil.d("AppWidgetManager", "onUpdateReal: ");

        // 读取缓存的 widgetInfo
        if (widgetInfo == null) {
            String flowerData = loadFlowerData(context);
            if (!TextUtils.isEmpty(flowerData)) {
                widgetInfo = WidgetInfo.parseJson(flowerData);
            }
        }

        if (widgetInfo == null) {
            return;
        }

        // 初始化资源 ID
        initResourceIds();

        // 更新所有 Widget 实例
        for (int appWidgetId : appWidgetIds) {
            updateWidget(context, appWidgetManager, appWidgetId, widgetInfo);
        }

        // 如果没有定时任务，更新收到时重新设置下定时器保证刷新的及时性
        scheduleRefresh(context);
    }

    /**
     * Redraws all instances of GameAppWidgetProvider, not just ids passed in by the system.
     */
    public void refreshWidgets(Context context) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName provider = new ComponentName(context, GameAppWidgetProvider.class);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(provider);
        updateWidgets(context, appWidgetManager, appWidgetIds);
    }

    /**
     * Dropping the cache makes updateWidgets parse the stored JSON again before drawing.
     */
    public void forceRefresh(Context context) {
        widgetInfo = null;
        refreshWidgets(context);
    }

    /**
     * In a new process the fields are empty, so an equal PendingIntent finds the alarm that an
     * earlier process set. Clearing alarmIntent lets scheduleRefresh create a new alarm on the
     * next update that has data.
     */
    public void cancelAlarm(Context context) {
        if (alarmIntent == null) {
            Intent intent = new Intent(context, GameAppWidgetProvider.class);
            intent.setAction("com.widget.UPDATE_WIDGET_DATA");
            int flags = PendingIntent.FLAG_NO_CREATE;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                flags |= PendingIntent.FLAG_IMMUTABLE;
            }
            alarmIntent = PendingIntent.getBroadcast(context, 0, intent, flags);
            alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        }
        if (alarmIntent != null && alarmManager != null) {
            // Both fields are cleared after cancelling, so a later update can schedule a fresh
            // alarm.
            alarmManager.cancel(alarmIntent);
            alarmIntent = null;
            alarmManager = null;
        }
    }

    /**
     * apply() updates the in-memory preferences at once, so the next loadFlowerData sees the new
     * data. Nothing is redrawn here; the next alarm tick or a refreshWidgets call draws it.
     */
    public void saveFlowerData(Context context, String data) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("game_widget_flower_data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("flower_data", data);
        editor.apply();
        widgetInfo = null;
    }
}
