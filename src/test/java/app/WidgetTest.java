/*
 * Exercises the home-screen flower widget through the router's app-widget provider, using
 * Robolectric's shadow widget manager and alarm manager. Tests store widget JSON with
 * setExternWidgetInfoStatic and place widgets with the game layout. They then read back what was
 * drawn: view visibilities, the countdown text, and the centre pixel colour of each image. They
 * also cover pin-request support, the once-a-second update alarm that is set and cancelled along
 * with the widgets, and the tap that goes through WidgetRouterActivity to the game.
 */
package app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.common.GameActivity;
import com.common.route.Router;
import com.common.route.appwidget.AppWidgetProvider;
import com.common.widget.GameAppWidgetProvider;
import com.common.widget.GameWidgetManager;
import com.common.widget.WidgetRouterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final AppWidgetManager manager = AppWidgetManager.getInstance(app);
    private final AppWidgetProvider route = Router.getProvider(AppWidgetProvider.class);

    /** Flowers listed out of id order: 1 up to 60 s, 2 up to 120 s, 3 after. */
    static String json(long ageSeconds, int tipDelay) {
        // The timestamp is the current time in seconds minus ageSeconds, so the widget sees data
        // that old. For example, age 90 is past flower 1's 60 s and within 120 s, so flower 2 is
        // chosen. The tip shows once the age exceeds tipDelay.
        return "{\"backgroundImage\":\"widget/bg.png\",\"timestamp\":" + (System.currentTimeMillis() / 1000 - ageSeconds)
                + ",\"flowerImages\":[{\"id\":3,\"duration\":300,\"image\":\"widget/flower_3.png\"},"
                + "{\"id\":1,\"duration\":60,\"image\":\"widget/flower_1.png\"},{\"id\":2,\"duration\":120,\"image\":\"widget/flower_2.png\"}],"
                + "\"tipsImage\":{\"delay\":" + tipDelay + ",\"image\":\"widget/tip.png\"}}";
    }

    /**
     * Finds a view by resource id name inside the RemoteViews that the shadow manager holds for
     * that widget.
     */
    private <T extends View> T view(int widgetId, String name) {
        return shadowOf(manager).getViewFor(widgetId).findViewById(app.getResources().getIdentifier(name, "id", app.getPackageName()));
    }

    /**
     * Samples the centre pixel of an ImageView's bitmap, which tells apart which asset image was
     * drawn.
     */
    private int colour(int widgetId, String name) {
        ImageView image = view(widgetId, name);
        android.graphics.Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private int placeWidget() {
        // The provider is told about the new widget, so it draws from the stored data at once; the
        // later tests rely on this.
        return shadowOf(manager).createWidget(GameAppWidgetProvider.class, app.getResources().getIdentifier("game_app_widget", "layout", app.getPackageName()));
    }

    private void disable() {
        // Delivers the broadcast sent when the last widget is removed straight to a new provider
        // instance.
        new GameAppWidgetProvider().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
    }

    @Before
    public void lastWidgetGone() {
        // Runs before every test, so no update alarm from an earlier test is still scheduled.
        disable();
    }

    @Test
    public void dataIsStoredAndPinRequestedOrRefreshed() {
        shadowOf(manager).setRequestPinAppWidgetSupported(true);
        assertTrue(route.isSupportQuickAdd(app));
        // No widget has been placed yet, so none counts as shown.
        assertFalse(route.isShowExternWidget(app));
        // The data is stored even with no widget present. With pin support, the provider also logs
        // that it requests a widget.
        route.setExternWidgetInfoStatic(app, json(90, 7200));
        // The JSON is kept in this preferences file under this key; the age-90 data is the one
        // that names flower_2.
        assertTrue(app.getSharedPreferences("game_widget_flower_data", 0).getString("flower_data", "").contains("flower_2"));
        assertTrue(ShadowLog.getLogsForTag("AppWidgetProviderImp").stream().anyMatch(l -> l.msg.equals("createWidget")));

        int id = placeWidget();
        assertTrue(route.isShowExternWidget(app));
        // With a widget placed, new data redraws it at once. Age 200 is past flower 2's 120 s, so
        // flower 3 is drawn.
        route.setExternWidgetInfoStatic(app, json(200, 7200));
        assertEquals(0xFFE91E63, colour(id, "iv_flower"));
        // notifyWidget redraws from the stored data and leaves the content visible.
        route.notifyWidget(app);
        assertEquals(View.VISIBLE, view(id, "rl_content").getVisibility());
    }

    @Test
    public void withoutPinSupportNoWidgetIsRequested() {
        shadowOf(manager).setRequestPinAppWidgetSupported(false);
        // Without pin support, no pin request is made, and the provider logs that instead.
        assertFalse(route.isSupportQuickAdd(app));
        route.setExternWidgetInfoStatic(app, json(90, 7200));
        assertTrue(ShadowLog.getLogsForTag("AppWidgetProviderImp").stream().anyMatch(l -> l.msg.equals("createWidget no support")));
    }

    @Test
    public void updateDrawsWidgetsFromStoredData() throws Exception {
        int id = placeWidget();
        route.setExternWidgetInfoStatic(app, json(90, 7200));
        // Age 90 with a 7200 s delay: content shown, preview hidden, flower 2 drawn, and the tip
        // still hidden because the delay has not passed.
        assertEquals(View.VISIBLE, view(id, "rl_content").getVisibility());
        assertEquals(View.GONE, view(id, "rl_preview").getVisibility());
        assertEquals(0xFF87CEEB, colour(id, "iv_bg"));
        assertEquals(0xFFFFC107, colour(id, "iv_flower"));
        assertEquals(View.GONE, view(id, "iv_tip").getVisibility());
        // 7200 − 90 leaves 7110 s, which is 1 h 58 m 30 s. The half minute counts as a whole one,
        // giving 01h:59m.
        assertEquals("01h:59m", ((TextView) view(id, "tv_time")).getText().toString());
        route.setExternWidgetInfoStatic(app, json(90, 7260)); // 7170 s left: the minutes carry
        assertEquals("02h:00m", ((TextView) view(id, "tv_time")).getText().toString());

        AlarmManager alarms = app.getSystemService(AlarmManager.class);
        List<ScheduledAlarm> scheduled = shadowOf(alarms).getScheduledAlarms();
        // Drawing a widget schedules exactly one repeating alarm every 1000 ms. Its PendingIntent
        // carries the update action back to the provider.
        assertEquals(1, scheduled.size());
        assertEquals(1000, scheduled.get(0).interval);
        Intent tick = shadowOf(scheduled.get(0).operation).getSavedIntent();
        assertEquals("com.widget.UPDATE_WIDGET_DATA", tick.getAction());

        // tip delay passed: tip shown, countdown hidden; past every duration the last flower stays
        app.getSharedPreferences("game_widget_flower_data", 0).edit().putString("flower_data", json(400, 60)).commit();
        // Writing the preferences directly skips setExternWidgetInfoStatic, so this redraw shows
        // that notifyWidget reads the stored JSON again (age 400, delay 60).
        route.notifyWidget(app);
        assertEquals(View.VISIBLE, view(id, "iv_tip").getVisibility());
        assertEquals(0xFFFF5722, colour(id, "iv_tip"));
        assertEquals(View.GONE, view(id, "tv_time").getVisibility());
        assertEquals(0xFFE91E63, colour(id, "iv_flower"));

        disable();
        // Removing the last widget cancels the update alarm.
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());

        // the alarm is set again, the process dies, and the last widget goes in a new one
        route.notifyWidget(app);
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        // Nulling GameWidgetManager's static instance field by reflection leaves no manager in
        // memory, so disable has to cancel the alarm from a fresh instance.
        java.lang.reflect.Field instance = GameWidgetManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        disable();
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
    }

    @Test
    public void widgetPlacedAfterNewDataDrawsTheNewData() {
        route.setExternWidgetInfoStatic(app, json(90, 7200)); // no pin support: none placed
        new GameAppWidgetProvider().onReceive(app, new Intent("com.widget.UPDATE_WIDGET_DATA")); // the alarm reads it
        // A widget placed after this call must show this newest data rather than what the alarm
        // tick read: flower 3 at age 200, and the tip after the 60 s delay.
        route.setExternWidgetInfoStatic(app, json(200, 60));
        int id = placeWidget();
        assertEquals(0xFFE91E63, colour(id, "iv_flower"));
        assertEquals(View.VISIBLE, view(id, "iv_tip").getVisibility());
    }

    @Test
    public void tapOpensRouterWhichOpensTheGame() {
        int id = placeWidget();
        route.setExternWidgetInfoStatic(app, json(10, 60));
        // Age 10 is within flower 1's 60 s.
        assertEquals(0xFF4CAF50, colour(id, "iv_flower"));
        // Clicking the root view fires its PendingIntent, which starts the router activity rather
        // than the game.
        view(id, "widget_parent").performClick();
        Intent tap = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WidgetRouterActivity.class.getName(), tap.getComponent().getClassName());
        WidgetRouterActivity router = Robolectric.buildActivity(WidgetRouterActivity.class, tap).setup().get();
        // Launched with the tap intent, the router starts GameActivity and then finishes itself.
        assertEquals(GameActivity.class.getName(), shadowOf(router).getNextStartedActivity().getComponent().getClassName());
        assertTrue(router.isFinishing());
    }
}
