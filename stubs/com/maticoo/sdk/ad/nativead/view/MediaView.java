// Stand-in for the Maticoo SDK (native media view): no ad service here.
package com.maticoo.sdk.ad.nativead.view;

import android.content.Context;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context) {
        super(context);
    }

    /**
     * Draws nothing here; the SDK's MediaView shows the media.
     */
    public void setMediaContent(String mediaContent) {
    }
}
