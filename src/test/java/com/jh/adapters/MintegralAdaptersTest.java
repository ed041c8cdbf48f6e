package com.jh.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.jh.adapters.AdaptersTest.Events;
import com.utils.AdsBidType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.HashMap;

import bidding.BidResult;

/** The Mintegral adapters over several load rounds: bid notices and loads after a cleared cache. */
@RunWith(RobolectricTestRunner.class)
public class MintegralAdaptersTest {
    private final Events events = new Events();

    @Before
    public void initSdk() throws Exception {
        MintegralInitManager.getInstance().initSDK(RuntimeEnvironment.getApplication(), "app1,key1,unit1", null);
        AdaptersTest.pump(() -> MintegralInitManager.getInstance().isInit());
    }

    @After
    public void defaultStandIns() {
        System.clearProperty("adstub.price");
    }

    /** One bid, as the zone asks it; an S2S bid gets its answer from the bid server. */
    private void bid(AdapterBase adapter) throws Exception {
        events.bid = -1;
        adapter.handleBidder();
        if (adapter.getBiddingType() == AdsBidType.S2S) {
            adapter.onBidResult(new BidResult("bid1", 2.0, "markup1", null, null));
        }
        AdaptersTest.pump(() -> events.bid >= 0);
    }

    /** One load round that the bidder wins, up to the load's answer. */
    private void load(AdapterBase adapter) throws Exception {
        int answers = events.got.size() + 1;
        if (adapter.isBidding()) {
            bid(adapter);
            adapter.checkReceiveBidResult(true, 0.5, "", new HashMap<>());
        }
        adapter.handle(0);
        AdaptersTest.pump(() -> events.got.size() >= answers);
    }

    // Bid results

    @Test
    public void bannerBidThatFailsAfterAWonBidSendsNoNoticeForTheOldBid() throws Exception {
        AdapterBase banner = AdaptersTest.create("MintegralBidBannerAdapter", AdsBidType.C2S, "app1,key1,unit1", 3000, events);
        load(banner);
        assertEquals(Arrays.asList("loaded"), events.got);

        System.setProperty("adstub.price", "0");
        bid(banner);
        assertEquals(0, events.bid, 0);
        banner.checkReceiveBidResult(false, 2.0, "MaxBannerAdapter2", new HashMap<>());
        assertEquals(1, ShadowLog.getLogsForTag("MBridgeSDK").size());
    }

    @Test
    public void s2sBidThatGetsNoAnswerAfterAWonBidSendsNoNoticeForTheOldBid() throws Exception {
        AdapterBase video = AdaptersTest.create("MintegralS2SInterstitialVideo", AdsBidType.S2S, "app1,key1,unit1", 3000, events);
        video.handleBidder();
        video.onBidResult(new BidResult("bid1", 2.0, "markup1", null, "http://127.0.0.1:9/loss"));
        video.checkReceiveBidResult(true, 0.5, "", new HashMap<>());

        // The bid server does not answer the second bid.
        video.handleBidder();
        video.checkReceiveBidResult(false, 2.0, "MaxInterstitialC2SAdapter", new HashMap<>());
        Thread.sleep(1000);
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("JhAds")) {
            assertFalse(item.msg, item.msg.contains("/loss"));
        }
    }

    // Loads after onFinishClearCache

    @Test
    public void s2sInterstitialLoadsAgainAfterItsCacheIsCleared() throws Exception {
        loadsAgainAfterClear("MintegralS2SInterstitialVideo", AdsBidType.S2S);
    }

    @Test
    public void interstitialVideoLoadsAgainAfterItsCacheIsCleared() throws Exception {
        loadsAgainAfterClear("MintegralInterstitialVideoAdapter", AdsBidType.WTF);
    }

    @Test
    public void nativeBannerLoadsAgainAfterItsCacheIsCleared() throws Exception {
        loadsAgainAfterClear("MintegralNativeBannerAdapter", AdsBidType.C2S);
    }

    private void loadsAgainAfterClear(String name, AdsBidType type) throws Exception {
        AdapterBase adapter = AdaptersTest.create(name, type, "app1,key1,unit1", 3000, events);
        load(adapter);
        adapter.onFinishClearCache();
        load(adapter);
        assertEquals(Arrays.asList("loaded", "loaded"), events.got);
    }
}
