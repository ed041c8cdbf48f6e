/*
 * Runs each listed adapter class through load, show and its events with a real SDK call path under
 * Robolectric, one parameterized case per row. create builds the adapter by reflection and fills
 * its constructor from a shared activity, configs and an Events recorder. load repeats zone-like
 * rounds until the adapter reports a load, bidding first when it is not a waterfall type. The test
 * then shows the ad and compares the distinct events in order with what its format should send.
 */
package com.jh.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.utils.AdsBidType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;

import java.lang.reflect.Constructor;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.function.BooleanSupplier;

import bidding.BidRequest;
import bidding.BidResult;
import config.PlatConfig;
import config.ZoneConfig;
import listener.AdCallback;
import listener.AdCallbackListener;
import listener.AdapterListener;
import listener.BiddingAdStatusCallback;

/**
 * Every adapter through its SDK stand-in: load, show, click, close, reward; bidders also bid.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class AdaptersTest {

    /** Records what an adapter tells its listener. */
    static class Events implements AdCallbackListener, BiddingAdStatusCallback, AdCallback, AdapterListener {
        /**
         * Load, show, click, close, reward and completion events in order.
         */
        final List<String> got = new ArrayList<>();
        /**
         * -1 means no price reported yet; 0 means the adapter reported no bid.
         */
        double bid = -1;

        public void onBidPrice(AdapterBase a) {
            bid = a.getAdPrice();
        }

        public void onReceiveAdSuccess(AdapterBase a) {
            got.add("loaded");
        }

        public void onReceiveAdFailed(AdapterBase a, String error) {
            got.add("failed");
        }

        public void onShowAd(AdapterBase a) {
            got.add("shown");
        }

        public void onClickAd(AdapterBase a) {
            got.add("clicked");
        }

        public void onCloseAd(AdapterBase a) {
            got.add("closed");
        }

        public void onVideoCompleted(AdapterBase a) {
            got.add("completed");
        }

        public void onVideoRewarded(AdapterBase a, String reward) {
            got.add("rewarded");
        }
    }

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> rows() {
        // Each row is the class name, an AdsBidType name and the adIdVals string, split on single
        // spaces, so ids may not contain a space.
        String[] rows = {
                "AdmobInterstitialAdapter WTF unit1", "BidmachineC2SInterstitial C2S source1",
                "BigoInterstitial C2S app1,slot1", "LevelPlayInterAdapter WTF key1,unit1",
                "MaticooInterstitialS2SAdapter S2S app1,unit1", "MaxInterstitialC2SAdapter C2S unit1",
                "ZMaticooInterstitialAdapter WTF app1,unit1", "VungleS2SInterstitialAdapter S2S app1,unit1",
                "FacebookBannerBidAdapter S2S 123_456,x", "HeliumBannerAdapter C2S app1,sig1,ad1",
                "InMobiBannerAdapter C2S acc1,123", "LevelPlayBannerAdapter WTF key1,unit1",
                "MaticooNativeBannerAdapter WTF app1,unit1", "MaxBannerAdapter WTF unit1",
                "MaxBannerAdapter2 C2S unit1", "MintegralBidBannerAdapter C2S app1,key1,unit1",
                "MintegralNativeBannerAdapter C2S app1,key1,unit1", "VungleNativeBannerAdapter WTF app1,unit1",
                "InMobiNativeBannerAdapter C2S acc1,123",
                "FiveCorpRewardAdapter WTF app1,slot1", "InMobiInterstitialVideoAdapter C2S acc1,123",
                "IronSourceRewardedAdapter C2S key1,unit1", "IronSourceRewardedAdapter2 WTF key1,unit1",
                "MaxRewardedVideoAdapter C2S unit1", "MaxRewardedVideoAdapter2 WTF unit1",
                "MintegralInterstitialVideoAdapter WTF app1,key1,unit1",
                "MintegralRewardVideoAdapter WTF app1,key1,unit1",
                "MintegralS2SInterstitialVideo S2S app1,key1,unit1",
                "UnityInterstitialToVideoAdapter WTF game1,place1", "UnityVideoAdapter WTF game1,place1",
                "AdmobSplashAdapter WTF unit1", "MaxAppOpenAdapter C2S unit1"};
        List<Object[]> list = new ArrayList<>();
        for (String row : rows) {
            list.add(row.split(" "));
        }
        return list;
    }

    private final String name;
    private final AdsBidType type;
    private final String ids;

    public AdaptersTest(String name, String type, String ids) {
        this.name = name;
        this.type = AdsBidType.valueOf(type);
        this.ids = ids;
    }

    /** Runs the main looper in 20 ms steps, letting worker threads go, until done or 20 s. */
    static void pump(BooleanSupplier done) throws InterruptedException {
        // At most 1000 steps of 20 ms, so 20 s of looper time; it does not assert, so callers
        // check the condition themselves.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(1);
        }
    }

    /** Builds the adapter by its format's constructor, with a zone config of that format. */
    static AdapterBase create(String name, AdsBidType type, String ids, int timeout, Events events) throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PlatConfig plat = new PlatConfig();
        plat.platId = 100;
        plat.adIdVals = ids;
        plat.bidType = type;
        plat.price = 1;
        // Takes the first public constructor, so each adapter is expected to have just one.
        Constructor<?> c = Class.forName("com.jh.adapters." + name).getConstructors()[0];
        Object[] args = new Object[c.getParameterCount()];
        for (int i = 0; i < args.length; i++) {
            Class<?> t = c.getParameterTypes()[i];
            if (t == ViewGroup.class) {
                // Banners get a FrameLayout set as the activity's content, so the ad view goes
                // into a container that is on screen.
                FrameLayout container = new FrameLayout(activity);
                activity.setContentView(container);
                args[i] = container;
            } else if (ZoneConfig.class.isAssignableFrom(t)) {
                // The constructor's own ZoneConfig subclass is built with its no-arg constructor,
                // so each format gets its own config type.
                ZoneConfig zone = (ZoneConfig) t.getConstructor().newInstance();
                zone.adzId = "zone1";
                zone.adzCode = "CODE1";
                zone.timeout = timeout;
                args[i] = zone;
            } else if (t == PlatConfig.class) {
                args[i] = plat;
            } else {
                // Any other parameter gets the activity if it accepts one, otherwise Events, which
                // implements every listener interface used here.
                args[i] = t.isInstance(activity) ? activity : events;
            }
        }
        return (AdapterBase) c.newInstance(args);
    }

    /** Load rounds as the zone runs them, which the adapter wins; the first may only start the SDK's init. */
    static void load(AdapterBase adapter, Events events) throws InterruptedException {
        AdsBidType type = adapter.getBiddingType();
        // Up to three rounds, as the first may only start the SDK's init.
        for (int round = 0; round < 3 && !events.got.contains("loaded"); round++) {
            // Reset so the wait below sees only this round's price.
            events.bid = -1;
            if (type != AdsBidType.WTF) {
                BidRequest request = adapter.handleBidder();
                if (type == AdsBidType.S2S && request != null) {
                    // An S2S adapter that returns a request gets the test's own bid result priced
                    // 2.0, much as a bid server's answer would come back.
                    adapter.onBidResult(new BidResult("bid1", 2.0, "markup1", null, null));
                }
                pump(() -> events.bid >= 0);
                if (events.bid <= 0) {
                    // With no price, the full 20 s is pumped to let the SDK finish init before the
                    // next round.
                    pump(() -> false);
                    continue;
                }
                // The adapter wins at a second price of 0.5 before it is asked to load.
                adapter.checkReceiveBidResult(true, 0.5, "", new HashMap<>());
            }
            adapter.handle(0);
            pump(() -> events.got.contains("loaded") || adapter.mState == AdapterBase.STATE_FAIL);
        }
        // The first event must be the load, with no failure before it.
        assertEquals("loaded", events.got.get(0));
    }

    @Test
    public void loadsShowsAndCloses() throws Exception {
        System.setProperty("adstub.click", "true");
        Events events = new Events();
        // A 60 s timeout, so slow SDK answers do not fail a round.
        AdapterBase adapter = create(name, type, ids, 60000, events);
        load(adapter, events);
        assertTrue("bid " + events.bid, type == AdsBidType.WTF || events.bid > 0);

        // A waterfall splash shows itself as soon as it loads.
        if (!(adapter instanceof SplashAdBase && type == AdsBidType.WTF)) {
            // Every other adapter must be asked to show.
            adapter.startShowAd();
        }
        boolean banner = adapter instanceof BannerAdBase;
        // Banners never close; AdPlatAdapter subclasses are the reward formats, so they also
        // expect rewarded before closed.
        List<String> expected = banner ? Arrays.asList("loaded", "shown", "clicked")
                : adapter instanceof AdPlatAdapter ? Arrays.asList("loaded", "shown", "clicked", "rewarded", "closed")
                : Arrays.asList("loaded", "shown", "clicked", "closed");
        pump(() -> events.got.containsAll(expected));
        // completed is dropped, since only some formats send it.
        events.got.removeIf("completed"::equals);
        // LinkedHashSet drops repeats but keeps first-seen order, so repeated events are allowed
        // but the order must match exactly.
        assertEquals(expected, new ArrayList<>(new LinkedHashSet<>(events.got)));
    }
}
