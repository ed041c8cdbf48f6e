/*
 * The launcher activity makes a FrameLayout its whole content and hands it to AdsManager, which
 * adds its banner strip to it. Its lifecycle hooks then drive the hot splash and the router's
 * resume and game tasks.
 */
package com.common.common;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.adv.core.AdsManager;
import com.common.route.Router;
import com.common.route.task.TaskProvider;

/** The launcher activity: it holds the game's view container. */
public class GameActivity extends Activity {
    private FrameLayout container;
    private boolean resumedOnce;

    public FrameLayout getContainer() {
        return container;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        container = new FrameLayout(this);
        setContentView(container);
        // init runs on every onCreate, so a recreated activity gets new zone controllers around
        // its new container.
        AdsManager.getInstance().init(this, container);
    }

    /** Back from the background: the hot splash. */
    @Override
    protected void onRestart() {
        // onRestart runs only after the activity was stopped, so the first start never asks for
        // the hot splash.
        super.onRestart();
        AdsManager.getInstance().showHotSplash();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // executeResume runs on every resume, executeGame only on the first resume of this
        // activity instance.
        Router.getProvider(TaskProvider.class).executeResume();
        // The first resume is when the game's first scene is up.
        if (!resumedOnce) {
            resumedOnce = true;
            Router.getProvider(TaskProvider.class).executeGame();
        }
    }
}
