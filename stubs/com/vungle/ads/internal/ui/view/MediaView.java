// Stand-in for the Vungle/Liftoff SDK (native media view): no ad service here.
package com.vungle.ads.internal.ui.view;

import android.content.Context;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context) {
        super(context);
    }
}
