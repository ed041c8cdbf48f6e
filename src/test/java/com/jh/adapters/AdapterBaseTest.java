/*
 * Checks AdapterBase's load and bid rules with probe adapters whose SDK calls do nothing. Each
 * test starts loads or bids through handle and handleBidder, calls the notify methods by hand to
 * act as the SDK, and moves the fake main-looper clock to make the 1000 ms timeout fire or pass.
 * Events, shared with AdaptersTest, records what reaches the listener: got holds load and show
 * events, and bid holds the last reported price.
 */
package com.jh.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jh.adapters.AdaptersTest.Events;
import com.utils.AdsBidType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

import bidding.BidRequest;
import config.PlatConfig;
import config.VideoConfig;
import config.InterstitialConfig;

/**
 * The load rules of the core: timeout, late results, the floor, C2S with and without preload.
 */
@RunWith(RobolectricTestRunner.class)
public class AdapterBaseTest {

    /** An adapter whose SDK never answers by itself. */
    static class Probe extends AdPlatAdapter {
        /**
         * Decides both isPreLoadBid and whether preLoadBid returns a request.
         */
        final boolean preload;
        int requests;
        /**
         * Counts calls to requestC2STimeOut, the hook run when a C2S load outlasts the timeout.
         */
        int c2sTimeOuts;

        Probe(AdsBidType type, boolean preload, Events events) {
            super(Robolectric.buildActivity(android.app.Activity.class).setup().get(), new VideoConfig(),
                    new PlatConfig(), events);
            this.preload = preload;
            // A 1000 ms zone timeout, so idling 1500 ms or more always passes it.
            adzConfig.adzId = "zone1";
            adzConfig.timeout = 1000;
            adPlatConfig.bidType = type;
        }

        @Override
        public boolean startRequestAd() {
            requests++;
            return true;
        }

        @Override
        public void startShowAd() {
        }

        @Override
        public void onFinishClearCache() {
        }

        @Override
        protected boolean isPreLoadBid() {
            return preload;
        }

        @Override
        protected BidRequest preLoadBid() {
            // With no preload, no bid request is returned.
            return preload ? new BidRequest() : null;
        }

        @Override
        public void requestC2STimeOut() {
            c2sTimeOuts++;
        }
    }

    /** An interstitial whose SDK never answers, or whose request does not start. */
    static class InterProbe extends BaseInterstitialAdapter {
        /**
         * What startRequestAd returns; false means the SDK request never began.
         */
        final boolean starts;

        InterProbe(AdsBidType type, boolean starts, Events events) {
            super(Robolectric.buildActivity(android.app.Activity.class).setup().get(), new InterstitialConfig(),
                    new PlatConfig(), events);
            this.starts = starts;
            adzConfig.adzId = "zone1";
            adzConfig.timeout = 1000;
            adPlatConfig.bidType = type;
        }

        @Override
        public boolean startRequestAd() {
            return starts;
        }

        @Override
        public boolean isLoaded() {
            // Always false, so whether a success counts rests on the base class's own state.
            return false;
        }

        @Override
        public void startShowAd() {
        }

        @Override
        public void onFinishClearCache() {
        }
    }

    /**
     * A fresh instance per test, so got and bid start empty and at -1.
     */
    private final Events events = new Events();

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void loadThatNeverAnswersTimesOutOnceAndLateResultsAreDropped() throws Exception {
        // The waterfall and S2S types must both follow the same timeout rule.
        for (AdsBidType type : Arrays.asList(AdsBidType.WTF, AdsBidType.S2S)) {
            events.got.clear();
            Probe probe = new Probe(type, false, events);
            probe.handle(0);
            // The request may start off the main thread, so the test waits until the probe saw it.
            AdaptersTest.pump(() -> probe.requests == 1);
            // Well past the 1000 ms timeout, which gives exactly one failure.
            idle(5000);
            assertEquals(Collections.singletonList("failed"), events.got);
            probe.notifyRequestAdSuccess();
            // Both late answers must be dropped: no loaded event, no second failure, and the state
            // stays FAIL.
            probe.notifyRequestAdFail("late");
            idle(1000);
            assertEquals(type + "", Collections.singletonList("failed"), events.got);
            assertEquals(AdapterBase.STATE_FAIL, probe.mState);
        }
    }

    @Test
    public void interstitialFailsWhenItsRequestDoesNotStartAndDropsSuccessAfterItsTimeout() throws Exception {
        new InterProbe(AdsBidType.WTF, false, events).handle(0);
        // A request that does not start fails at once rather than waiting for the timeout.
        AdaptersTest.pump(() -> !events.got.isEmpty());
        assertEquals(Collections.singletonList("failed"), events.got);
        InterProbe bidder = new InterProbe(AdsBidType.S2S, true, events);
        bidder.handle(0);
        // The S2S interstitial starts its request but never answers, so its timeout gives the
        // second failure.
        AdaptersTest.pump(() -> events.got.size() == 2);
        bidder.notifyRequestAdSuccess();
        // The late success is ignored: got is unchanged.
        idle(1000);
        assertEquals(Arrays.asList("failed", "failed"), events.got);
    }

    @Test
    public void successCountsOnceAndCloseAllowsTheNextLoad() throws Exception {
        Probe probe = new Probe(AdsBidType.WTF, false, events);
        probe.handle(0);
        AdaptersTest.pump(() -> probe.requests == 1);
        probe.notifyRequestAdSuccess();
        // The duplicate success must not add a second loaded event.
        probe.notifyRequestAdSuccess();
        // Idling past the timeout shows that a success cancels it: no failure follows.
        idle(5000);
        probe.notifyVideoStarted();
        probe.notifyVideoRewarded("");
        probe.notifyCloseVideoAd();
        // The second close is dropped, and the state is back at START, ready for the next load.
        probe.notifyCloseVideoAd();
        assertEquals(Arrays.asList("loaded", "shown", "rewarded", "closed"), events.got);
        assertEquals(AdapterBase.STATE_START, probe.mState);
    }

    @Test
    public void bidUnderTheFloorLosesToTheWaterfall() {
        Probe probe = new Probe(AdsBidType.C2S, true, events);
        // A 1.0 floor, so the 0.8 bid below it loses.
        probe.setFloorPrice(1.0);
        probe.handleBidder();
        probe.notifyBidPrice(0.8);
        // The bid is reported to the listener as 0, that is, no bid.
        assertEquals(0, events.bid, 0);
        assertEquals("wtf", probe.getLosePlat());
        // The lose price is set at the floor; the test allows values from 1.0 up to just under
        // 1.01.
        assertTrue(probe.getLosePrice() >= 1.0 && probe.getLosePrice() < 1.01);
        // The same probe bids again; 1.5 clears the floor and is reported as is.
        probe.handleBidder();
        probe.notifyBidPrice(1.5);
        assertEquals(1.5, events.bid, 0);
    }

    @Test
    public void preloadedBidThatComesLateCountsAsNoBid() {
        Probe probe = new Probe(AdsBidType.C2S, true, events);
        probe.handleBidder();
        // 1500 ms passes the 1000 ms timeout with no price, so no bid is reported.
        idle(1500);
        assertEquals(0, events.bid, 0);
        probe.notifyBidPrice(2.0);
        // A price that arrives after the timeout is not taken as the ad's price.
        assertEquals(0, probe.getAdPrice(), 0);
    }

    @Test
    public void c2sWithoutPreloadLoadsInTheBidAndTheWinnerIsNotLoadedAgain() throws Exception {
        Probe probe = new Probe(AdsBidType.C2S, false, events);
        probe.handleBidder();
        AdaptersTest.pump(() -> probe.requests == 1);
        // Without preload the bid is the load itself: a success with a price reports that price as
        // the bid.
        probe.notifyRequestAdSuccess(2.0);
        assertEquals(2.0, events.bid, 0);
        // The bidder wins at a second price of 1.2. The handle(0) that follows must reuse the
        // loaded ad: one request, one loaded event.
        probe.checkReceiveBidResult(true, 1.2, "", new HashMap<>());
        probe.handle(0);
        idle(1000);
        assertEquals(Collections.singletonList("loaded"), events.got);
        assertEquals(1, probe.requests);

        Probe slow = new Probe(AdsBidType.C2S, false, events);
        slow.handleBidder();
        AdaptersTest.pump(() -> slow.requests == 1);
        // This probe never answers, so after the timeout it reports no bid and its timeout hook
        // runs exactly once.
        idle(1500);
        assertEquals(0, events.bid, 0);
        assertEquals(1, slow.c2sTimeOuts);
        // A C2S timeout adds no failed event to got.
        assertEquals(Collections.singletonList("loaded"), events.got);
    }

    @Test
    public void malformedIdsFailTheLoad() throws Exception {
        // Ids made of a lone comma must fail both a waterfall load and a C2S bid.
        AdapterBase waterfall = AdaptersTest.create("MaxRewardedVideoAdapter2", AdsBidType.WTF, ",", 1000, events);
        waterfall.handle(0);
        AdaptersTest.pump(() -> waterfall.mState == AdapterBase.STATE_FAIL);
        AdapterBase bidder = AdaptersTest.create("MaxInterstitialC2SAdapter", AdsBidType.C2S, ",", 1000, events);
        bidder.handleBidder();
        // The bidder must report 0, no bid, rather than leaving bid at -1.
        AdaptersTest.pump(() -> events.bid == 0);
        idle(5000);
        assertEquals(AdapterBase.STATE_FAIL, waterfall.mState);
        assertEquals(0, events.bid, 0);
        // Only the waterfall adds a failed event; the bidder's failure shows up only as the 0 bid.
        assertEquals(Collections.singletonList("failed"), events.got);
    }
}
