package com.jh.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * A transparent overlay over the activity while a full-screen ad shows. A touch on it means the
 * user is back in the app without the SDK's close callback: the overlay goes and the listener is
 * told to close the ad.
 */
public class FullScreenViewUtil {
    private final Context ctx;
    private View overlay;

    public interface TouchCloseListener {
        void onTouchCloseAd();
    }

    public FullScreenViewUtil(Context ctx) {
        this.ctx = ctx;
    }

    public void addFullScreenView(final TouchCloseListener listener) {
        if (!(ctx instanceof Activity)) {
            return;
        }
        final Activity activity = (Activity) ctx;
        activity.runOnUiThread(new Runnable() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public void run() {
                removeOverlay();
                overlay = new View(activity);
                overlay.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        removeOverlay();
                        listener.onTouchCloseAd();
                        return true;
                    }
                });
                ((ViewGroup) activity.getWindow().getDecorView()).addView(overlay,
                        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        });
    }

    public void removeFullScreenView() {
        if (ctx instanceof Activity) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    removeOverlay();
                }
            });
        }
    }

    private void removeOverlay() {
        if (overlay != null && overlay.getParent() != null) {
            ((ViewGroup) overlay.getParent()).removeView(overlay);
        }
        overlay = null;
    }
}
