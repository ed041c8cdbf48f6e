package com.jh.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.jh.adapters.AdaptersTest.Events;
import com.utils.AdsBidType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;

/**
 * The InMobi and Five adapters over more than one load: a cleared cache, a reload, a later show.
 */
@RunWith(RobolectricTestRunner.class)
public class InMobiFiveAdaptersTest {

    // Five rewarded video

    @Test
    public void fiveVideoReportsItsEventsAfterTheCacheIsClearedAndItLoadsAgain() throws Exception {
        Events events = new Events();
        AdapterBase adapter = AdaptersTest.create("FiveCorpRewardAdapter", AdsBidType.WTF, "app1,slot1", 60000, events);
        events.got.clear();
        AdaptersTest.load(adapter, events);
        adapter.startShowAd();
        AdaptersTest.pump(() -> events.got.contains("closed"));
        adapter.onFinishClearCache();

        events.got.clear();
        AdaptersTest.load(adapter, events);
        adapter.startShowAd();
        AdaptersTest.pump(() -> events.got.contains("closed"));
        assertTrue(events.got.toString(), events.got.containsAll(Arrays.asList("shown", "rewarded", "closed")));
    }

    // InMobi native banner

    @Test
    public void inMobiNativeBannerIsNotLoadedOnceItsShownAdIsCleared() throws Exception {
        Events events = new Events();
        AdapterBase adapter = AdaptersTest.create("InMobiNativeBannerAdapter", AdsBidType.C2S, "acc1,123", 60000, events);
        events.got.clear();
        AdaptersTest.load(adapter, events);
        adapter.startShowAd();
        AdaptersTest.pump(() -> events.got.contains("shown"));
        adapter.onFinishClearCache();

        assertFalse(adapter.isLoaded());
        adapter.startShowAd();
    }

    // InMobi banner

    @Test
    public void inMobiBannerShownAfterAnEarlyImpressionCountsEachLaterShowOnce() throws Exception {
        Events events = new Events();
        AdapterBase adapter = AdaptersTest.create("InMobiBannerAdapter", AdsBidType.C2S, "acc1,123", 60000, events);
        events.got.clear();
        AdaptersTest.load(adapter, events);
        // The banner is on screen, and has its impression, before the zone shows it.
        Field container = InMobiBannerAdapter.class.getDeclaredField("adContainer");
        container.setAccessible(true);
        ((BannerAdBase) adapter).rootView.addView((View) container.get(adapter));
        AdaptersTest.pump(() -> false);
        adapter.startShowAd();
        AdaptersTest.pump(() -> events.got.contains("shown"));

        events.got.clear();
        AdaptersTest.load(adapter, events);
        adapter.startShowAd();
        AdaptersTest.pump(() -> false);
        assertEquals(events.got.toString(), 1, Collections.frequency(events.got, "shown"));
    }
}
