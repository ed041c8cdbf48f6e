/*
 * Holds the tip image's asset path and its delay in seconds after the widget timestamp; both are
 * filled by Gson.
 */
package com.common.widget;

import androidx.annotation.Keep;

@Keep
class TipsImage {
    private int delay;
    private String image;

    public int getDelay() {
        return delay;
    }

    public String getImage() {
        return image;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
