/*
 * Receives a widget tap, starts the app's launch intent if the package has one, and closes itself
 * within onCreate.
 */
package com.common.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/** Target of a widget tap: opens the app's launcher activity, then finishes. */
public class WidgetRouterActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
        // getLaunchIntentForPackage returns null when the package has no launcher activity; the
        // activity then just closes.
        if (launch != null) {
            startActivity(launch);
        }
        // finish() runs in both cases, so this activity never stays on the back stack.
        finish();
    }
}
