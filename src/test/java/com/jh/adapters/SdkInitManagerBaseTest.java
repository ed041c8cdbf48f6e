package com.jh.adapters;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SdkInitManagerBaseTest {
    static class Manager extends SdkInitManagerBase {
        int inits;

        @Override
        public void initPlatforSDK(Context ctx) {
            inits++;
        }
    }

    static class Answers implements SdkInitManagerBase.AdInitCallback {
        final List<String> got = new ArrayList<>();

        public void onInitSucceed(Object o) {
            got.add("ok");
        }

        public void onInitFail(Object o) {
            got.add("fail " + o);
        }
    }

    private final Context ctx = RuntimeEnvironment.getApplication();
    private final Manager manager = new Manager();

    @Test
    public void initsOnceQueuesCallersThenAnswersLaterCallersAtOnce() {
        Answers first = new Answers(), second = new Answers(), later = new Answers();
        manager.initSDK(ctx, "appId,appKey,unit", first);
        manager.initSDK(ctx, "other", second);
        assertEquals(1, manager.inits);
        assertEquals("appId", manager.FIRSTID);
        assertEquals("appKey", manager.SECONDID);

        manager.OnInitSuccess("");
        assertTrue(first.got.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("ok"), first.got);
        assertEquals(List.of("ok"), second.got);

        manager.initSDK(ctx, "other", later);
        assertEquals(List.of("ok"), later.got);
        assertEquals(1, manager.inits);
        assertTrue(manager.isInit());
    }

    @Test
    public void failedInitFailsQueuedCallersAndCanBeTriedAgain() {
        Answers answers = new Answers();
        manager.initSDK(ctx, "appId", answers);
        manager.OnInitFaile("no activity");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("fail no activity"), answers.got);
        assertFalse(manager.isInit());

        manager.initSDK(ctx, "appId", null);
        assertEquals(2, manager.inits);
    }
}
