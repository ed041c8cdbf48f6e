package com.jh.adapters;

import static org.junit.Assert.assertEquals;

import com.jh.adapters.AdaptersTest.Events;
import com.utils.AdsBidType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;

/**
 * The Maticoo and Unity adapters: a load whose SDK init fails ends as failed.
 */
@RunWith(RobolectricTestRunner.class)
public class MaticooUnityAdaptersTest {

    /** Loads with an empty app id, which the SDK's init refuses, and returns what the listener got. */
    private static List<String> loadWithFailingInit(String name, SdkInitManagerBase manager) throws Exception {
        // An earlier test in this JVM may have inited the SDK already.
        Field isInit = SdkInitManagerBase.class.getDeclaredField("isInit");
        isInit.setAccessible(true);
        isInit.setBoolean(manager, false);
        Events events = new Events();
        AdapterBase adapter = AdaptersTest.create(name, AdsBidType.WTF, ",unit1", 60000, events);
        adapter.handle(0);
        AdaptersTest.pump(() -> !events.got.isEmpty());
        return events.got;
    }

    @Test
    public void maticooInterstitialFailsWhenInitFails() throws Exception {
        assertEquals(Collections.singletonList("failed"),
                loadWithFailingInit("ZMaticooInterstitialAdapter", MaticooInitManager.getInstance()));
    }

    @Test
    public void unityInterstitialToVideoFailsWhenInitFails() throws Exception {
        assertEquals(Collections.singletonList("failed"),
                loadWithFailingInit("UnityInterstitialToVideoAdapter", UnityAdsManager.getInstance()));
    }
}
