/*
 * Data model for the widget, read from the saved JSON with Gson. It holds a background asset path,
 * flower stage images, a reference timestamp and an optional tip. parseJson sorts the flower
 * images by id so that GameWidgetManager steps through the stages in id order.
 */
package com.common.widget;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.google.gson.Gson;

import java.util.Collections;
import java.util.List;

@Keep
public class WidgetInfo {
    private String backgroundImage;
    private List<FlowerImage> flowerImages;
    /**
     * Compared with currentTimeMillis()/1000, so it is expected in seconds.
     */
    private long timestamp;
    private TipsImage tipsImage;

    public static WidgetInfo parseJson(String json) {
        // Null or empty input returns null, which updateWidgets treats as no data.
        if (!TextUtils.isEmpty(json)) {
            WidgetInfo widgetInfo = new Gson().fromJson(json, WidgetInfo.class);
            if (widgetInfo != null && widgetInfo.flowerImages != null) {
                // The parsed list is sorted in place. Integer.compare is used instead of
                // subtracting ids, which could overflow for ids far apart.
                Collections.sort(widgetInfo.flowerImages, (o1, o2) -> Integer.compare(o1.getId(), o2.getId()));
            }
            return widgetInfo;
        }
        return null;
    }

    public String getBackgroundImage() {
        return backgroundImage;
    }

    public List<FlowerImage> getFlowerImages() {
        return flowerImages;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public TipsImage getTipsImage() {
        return tipsImage;
    }

    public void setBackgroundImage(String backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    public void setFlowerImages(List<FlowerImage> flowerImages) {
        this.flowerImages = flowerImages;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setTipsImage(TipsImage tipsImage) {
        this.tipsImage = tipsImage;
    }
}
