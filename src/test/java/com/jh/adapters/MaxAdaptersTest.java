package com.jh.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jh.adapters.AdaptersTest.Events;
import com.utils.AdsBidType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import config.AdzConfig;

/**
 * The MAX adapters' report keys and network name when a later load on the same adapter fills from another network.
 */
@RunWith(RobolectricTestRunner.class)
public class MaxAdaptersTest {

    private final Events events = new Events();

    @After
    public void clearProperties() {
        System.clearProperty("adstub.max.network");
        System.clearProperty("adstub.price");
    }

    /** The logged reports of one event. */
    private static List<String> reports(String event) {
        return ShadowLog.getLogsForTag("JhAds").stream().map(item -> item.msg)
                .filter(msg -> msg.startsWith("report " + event + " {")).collect(Collectors.toList());
    }

    /** Runs bid rounds on the adapter until it prices above 0 (the first may only start the SDK's init). */
    private void bid(AdapterBase adapter) throws InterruptedException {
        for (int round = 0; round < 3 && events.bid <= 0; round++) {
            events.bid = -1;
            adapter.handleBidder();
            AdaptersTest.pump(() -> events.bid >= 0);
        }
    }

    /** A MaxBannerAdapter whose SDK refreshes and shows the banner itself, loaded and shown once. */
    private AdapterBase loadedSelfRefreshingBanner() throws Exception {
        AdapterBase adapter = AdaptersTest.create("MaxBannerAdapter", AdsBidType.WTF, "unit1", 60000, events);
        ((AdzConfig) adapter.adzConfig).outAdsPlat = true;
        for (int round = 0; round < 3 && adapter.mState != AdapterBase.STATE_SUCCESS; round++) {
            adapter.handle(0);
            AdaptersTest.pump(() -> adapter.mState == AdapterBase.STATE_SUCCESS || adapter.mState == AdapterBase.STATE_FAIL);
        }
        assertEquals(AdapterBase.STATE_SUCCESS, adapter.mState);
        return adapter;
    }

    /** Runs past the SDK's 30 s refresh of the shown banner. */
    private static void refresh() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
    }

    // Banners

    @Test
    public void bannerRefreshFilledByAppLovinAfterTheExchangeReportsUnderTheParent() throws Exception {
        System.setProperty("adstub.max.network", "APPLOVIN_EXCHANGE");
        loadedSelfRefreshingBanner();
        assertTrue(reports("request").get(0).contains("isSubPlat=3"));

        System.setProperty("adstub.max.network", "AppLovin");
        ShadowLog.clear();
        refresh();
        List<String> requests = reports("request");
        assertEquals(1, requests.size());
        assertFalse(requests.get(0), requests.get(0).contains("isSubPlat"));
    }

    @Test
    public void bannerRefreshAfterARaisedFacebookFillHasNoStaleNetwork() throws Exception {
        System.setProperty("adstub.max.network", "Facebook");
        System.setProperty("adstub.price", "0.5");
        AdapterBase adapter = loadedSelfRefreshingBanner();
        assertEquals("Facebook", adapter.getAdNetworkName());

        System.setProperty("adstub.max.network", "AppLovin");
        System.setProperty("adstub.price", "1.5");
        refresh();
        assertEquals(1.5, adapter.getSDKPrice(), 0);
        assertEquals("", adapter.getAdNetworkName());
    }

    @Test
    public void bannerRequestFilledByAppLovinAfterTheExchangeReportsUnderTheParent() throws Exception {
        System.setProperty("adstub.max.network", "APPLOVIN_EXCHANGE");
        AdapterBase adapter = AdaptersTest.create("MaxBannerAdapter2", AdsBidType.C2S, "unit1", 60000, events);
        bid(adapter);
        assertTrue(reports("bid_success").get(0).contains("isSubPlat=3"));

        System.setProperty("adstub.max.network", "AppLovin");
        ShadowLog.clear();
        events.bid = -1;
        bid(adapter);
        assertTrue(events.bid > 0);
        List<String> bids = reports("bid_success");
        assertEquals(1, bids.size());
        assertFalse(bids.get(0), bids.get(0).contains("isSubPlat"));
    }

    // Interstitial

    @Test
    public void interstitialFillAfterARaisedFacebookFillHasNoStaleNetwork() throws Exception {
        System.setProperty("adstub.max.network", "Facebook");
        System.setProperty("adstub.price", "0.5");
        AdapterBase adapter = AdaptersTest.create("MaxInterstitialC2SAdapter", AdsBidType.C2S, "unit1", 60000, events);
        adapter.setFloorPrice(1.0);
        bid(adapter);
        assertEquals(1.0, events.bid, 0);
        assertEquals("Facebook", adapter.getAdNetworkName());

        System.setProperty("adstub.max.network", "AppLovin");
        System.setProperty("adstub.price", "1.5");
        events.bid = -1;
        bid(adapter);
        assertEquals(1.5, events.bid, 0);
        assertEquals("", adapter.getAdNetworkName());
    }
}
