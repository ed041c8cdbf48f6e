/*
 * Adds video events on top of AdapterBase. A start goes through the base show path; completion and
 * reward are reported and then passed to the listener if it is an AdCallback, the type it is held
 * as being CoreListener. A close runs the base close and may start a new load through handle(0).
 */
package com.jh.adapters;

import android.content.Context;

import config.PlatConfig;
import config.VideoConfig;
import listener.AdCallback;

/**
 * Base of the video adapters. A video's start is its show, and its close its close; completion
 * and reward come in either order.
 */
public abstract class AdPlatAdapter extends AdapterBase {
    /**
     * Loads made by this adapter after a hidden video (setNeedOnHiddenReLoad).
     */
    protected int reLoadTime;
    private boolean needOnHiddenReLoad;

    public AdPlatAdapter(Context context, VideoConfig zoneConfig, PlatConfig platConfig, AdCallback callback) {
        super(context, zoneConfig, platConfig, callback);
    }

    public void notifyVideoStarted() {
        notifyShowAd();
    }

    public void notifyVideoCompleted() {
        // Reported before the listener call; report() does not use the listener, so the event is
        // still sent after finish().
        report("video_completed", ANY);
        if (coreCallback instanceof AdCallback) {
            ((AdCallback) coreCallback).onVideoCompleted(this);
        }
    }

    public void notifyVideoRewarded(String rewardName) {
        report("video_rewarded", ANY, "reward", rewardName);
        if (coreCallback instanceof AdCallback) {
            ((AdCallback) coreCallback).onVideoRewarded(this, rewardName);
        }
    }

    /**
     * Closes the video; it may come without a start, after a show error. When a reload was asked
     * for and the listener did not take it over (setNeedOnHiddenReLoad(false)), the adapter loads
     * again itself.
     */
    public void notifyCloseVideoAd() {
        notifyCloseAd();
        // A first close has just set STATE_START; after a repeated close the state is whatever the
        // last load left, so a load already under way is not started twice.
        if (needOnHiddenReLoad && mState == STATE_START) {
            // Cleared before reloading, so one hidden video gives at most one reload.
            needOnHiddenReLoad = false;
            reLoadTime++;
            // handle(0) goes through AdapterBase's load path, with its timeout and result checks.
            handle(0);
        }
    }

    public void setNeedOnHiddenReLoad(boolean reload) {
        needOnHiddenReLoad = reload;
    }

    /**
     * Time in ms a show may take to start.
     */
    public int getShowOutTime() {
        // Uses the zone's load timeout.
        return getReqOutTime();
    }
}
