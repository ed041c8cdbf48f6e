package com.common.common;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

/** The launcher activity: it holds the game's view container. */
public class GameActivity extends Activity {
    private FrameLayout container;

    public FrameLayout getContainer() {
        return container;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        container = new FrameLayout(this);
        setContentView(container);
    }
}
