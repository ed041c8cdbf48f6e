package com.adv.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.common.common.GameActivity;
import com.google.gson.JsonParser;
import com.jh.adapters.FakeBidder;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import bidserver.BidServer;

/** The game's ads from its start, through the SDK stand-ins and the bid server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AdsManagerTest {
    private static BidServer bidServer;
    private final List<String> events = new ArrayList<>();
    private final AdsManager ads = AdsManager.getInstance();
    private boolean c2sIronSource;

    @BeforeClass
    public static void startBidServer() throws IOException {
        bidServer = BidServer.start(0);
        System.setProperty("adstub.click", "true");
    }

    /** The launcher activity starts the ads; the game's listener records their events. */
    private ActivityController<GameActivity> start() {
        ads.readConfig(RuntimeEnvironment.getApplication());
        if (c2sIronSource) {
            ads.config = JsonParser.parseString(ads.config.toString().replace(
                    "IronSourceRewardedAdapter2\",\"platId\":734,\"adIdVals\":\"levelplay-app-key,ironsource-reward-unit-2\",\"bidType\":\"WTF",
                    "IronSourceRewardedAdapter\",\"platId\":235,\"adIdVals\":\"levelplay-app-key,ironsource-reward-unit\",\"bidType\":\"C2S")).getAsJsonObject();
        }
        ads.config.addProperty("bidUrl", "http://localhost:" + bidServer.getPort() + "/bid");
        ads.setAdsListener(new AdsListener() {
            public void onLoaded(String code) { events.add(code + " loaded"); }
            public void onShown(String code) { events.add(code + " shown"); }
            public void onClicked(String code) { events.add(code + " clicked"); }
            public void onClosed(String code) { events.add(code + " closed"); }
            public void onRewarded(String code) { events.add(code + " rewarded"); }
            public void onFailed(String code, String error) { events.add(code + " failed"); }
        });
        return Robolectric.buildActivity(GameActivity.class).setup();
    }

    /** Runs the main looper in 20 ms steps, letting worker threads go, until done or 40 s. */
    private void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(1);
        }
        assertTrue(events.toString(), done.getAsBoolean());
    }

    /** Until the events hold expected, repeats included. */
    private void await(String... expected) throws InterruptedException {
        await(() -> has(expected));
    }

    private boolean has(String... expected) {
        for (String e : expected) {
            if (Collections.frequency(events, e) < Collections.frequency(Arrays.asList(expected), e)) {
                return false;
            }
        }
        return true;
    }

    /** The zones' first rounds, which also start the SDKs, have ended. */
    private void startAndSettle() throws InterruptedException {
        start();
        await(() -> events.contains("BANNER loaded") || events.contains("BANNER failed"));
        await("SPLASH closed", "APP_OPEN closed");
        events.clear();
    }

    @Test
    public void splashAtStartThenColdAndHotAppOpen() throws InterruptedException {
        ActivityController<GameActivity> game = start();
        await("SPLASH shown", "SPLASH closed", "APP_OPEN loaded", "APP_OPEN shown", "APP_OPEN closed", "APP_OPEN loaded");
        game.pause().stop().restart().start().resume();
        await("APP_OPEN shown", "APP_OPEN shown", "APP_OPEN closed", "APP_OPEN closed");
    }

    @Test
    public void bannerShowsInItsStripAndHides() throws InterruptedException {
        startAndSettle();
        ads.showAd("BANNER");
        await("BANNER shown", "BANNER clicked");
        assertEquals(1, ads.bannerView.getChildCount());
        ads.hideBanner();
        assertEquals(View.GONE, ads.bannerView.getVisibility());
    }

    @Test
    public void interstitialShowsThenLoadsAgain() throws InterruptedException {
        startAndSettle();
        ads.showAd("INTERSTITIAL");
        await("INTERSTITIAL shown", "INTERSTITIAL clicked", "INTERSTITIAL closed");
        await(() -> events.lastIndexOf("INTERSTITIAL loaded") > events.indexOf("INTERSTITIAL closed"));
    }

    @Test
    public void videoRewardReachesTheGame() throws InterruptedException {
        startAndSettle();
        ads.showAd("VIDEO");
        await("VIDEO shown", "VIDEO rewarded", "VIDEO closed");
    }

    /** The C2S ironSource adapter shares the SDK's one rewarded ad and listener with the waterfall one: it runs in its place. */
    @Test
    public void c2sIronSourceVideoRewardReachesTheGame() throws InterruptedException {
        c2sIronSource = true;
        startAndSettle();
        assertTrue(ads.config.toString().contains("\"IronSourceRewardedAdapter\",\"platId\":235"));
        ads.showAd("VIDEO");
        await("VIDEO shown", "VIDEO rewarded", "VIDEO closed");
    }

    @Test
    public void bestBidIsShownAndTheOthersLose() throws InterruptedException {
        start();
        FakeBidder.all.clear();
        zone("BIDS", "{adapter:FakeBidder,bidType:C2S,adIdVals:'1.0'},{adapter:FakeBidder,bidType:C2S,adIdVals:'3.0'},"
                + "{adapter:FakeBidder,bidType:C2S,adIdVals:'2.0'}").show();
        await("BIDS shown");
        for (FakeBidder bidder : FakeBidder.all) {
            boolean best = bidder.getAdPrice() == 3.0;
            assertEquals(best, bidder.shown);
            assertEquals(best, bidder.won);
            assertEquals(best ? 2.0 : 3.0, bidder.getLosePrice(), 0);
        }
    }

    @Test
    public void zoneWhosePlatformsAllFailReportsIt() throws InterruptedException {
        start();
        zone("NONE", "{adapter:AdmobInterstitialAdapter,adIdVals:''},{adapter:MaxInterstitialC2SAdapter,bidType:C2S,adIdVals:''},"
                + "{adapter:VungleS2SInterstitialAdapter,bidType:S2S,adIdVals:''}").show();
        await("NONE failed");
        assertFalse(events.contains("NONE shown"));
    }

    private ZoneController zone(String code, String plats) {
        return new ZoneController(ads, JsonParser.parseString(
                "{adzId:9,adzCode:" + code + ",adzType:2,timeout:5000,plats:[" + plats + "]}").getAsJsonObject());
    }
}
