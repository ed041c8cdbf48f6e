// Shared by the ad SDK stand-ins in stubs/ (not part of any SDK): main-looper delivery, fill rule, and the price and load-time settings.
package adstub;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdStub {
    /** Callbacks go out later on the main looper, never from inside the call that caused them. */
    public static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }

    /** A load's result comes after the load time: -Dadstub.load.ms=..., default 0 (at once). */
    public static void postLoad(Runnable result) {
        new Handler(Looper.getMainLooper()).postDelayed(result, Long.getLong("adstub.load.ms", 0));
    }

    /** Posts the callback once the view is on screen: at once when it already is. */
    public static void postWhenAttached(View view, Runnable callback) {
        if (view.isAttachedToWindow()) {
            post(callback);
            return;
        }
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                post(callback);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    /** A load fills unless its unit or placement id is empty. */
    public static boolean fills(String unitId) {
        return unitId != null && !unitId.isEmpty();
    }

    /** The eCPM in USD that every stand-in's price or revenue derives from: -Dadstub.price=..., default 1.5. */
    public static double price() {
        return Double.parseDouble(System.getProperty("adstub.price", "1.5"));
    }

    /** Whether a shown ad is also clicked: -Dadstub.click=true. */
    public static boolean clicks() {
        return Boolean.getBoolean("adstub.click");
    }
}
