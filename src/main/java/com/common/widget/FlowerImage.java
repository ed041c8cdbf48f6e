/*
 * Holds one image entry with an id, a duration and an image path, exposed only through getters;
 * @Keep keeps the class and its members through code shrinking.
 */
package com.common.widget;

import androidx.annotation.Keep;

/**
 * duration is in seconds after WidgetInfo's timestamp; image is an asset path.
 */
@Keep
class FlowerImage {
    private int id;
    private long duration;
    private String image;

    public int getId() {
        return id;
    }

    public long getDuration() {
        return duration;
    }

    public String getImage() {
        return image;
    }
}
