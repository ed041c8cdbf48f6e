/*
 * Adds the video-only completion and reward events to the core events each adapter reports.
 */
package listener;

import com.jh.adapters.AdapterBase;

/**
 * Video events. A started video comes as onShowAd, a closed one as onCloseAd.
 */
public interface AdCallback extends CoreListener {
    void onVideoCompleted(AdapterBase adapter);

    void onVideoRewarded(AdapterBase adapter, String rewardName);
}
