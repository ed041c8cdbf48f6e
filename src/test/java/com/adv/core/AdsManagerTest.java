/*
 * Runs the ads singleton end to end under Robolectric, from the launcher activity's start to
 * shows, reloads and bid reports. Each test calls start, which reads the config from the
 * application, appends any extra zones, points bidUrl at a local BidServer and launches
 * GameActivity. The listener it installs appends "CODE event" strings to events and stamps each
 * failure's uptime in failTimes. await then pumps the main looper in fake-time steps so posted
 * timeouts and retries fire, while short real sleeps let worker threads finish. Properties
 * prefixed adstub set load delay and price per test and are cleared after each one; the click
 * property stays set for the whole class.
 */
package com.adv.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.common.common.GameActivity;
import com.google.gson.JsonParser;
import com.jh.adapters.AppLovinInitManager;
import com.jh.adapters.FakeBidder;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import bidserver.BidServer;

/** The game's ads from its start, through the SDK stand-ins and the bid server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AdsManagerTest {
    /**
     * Shared by every test in the class; started once, and start reads its port for each launch's
     * bidUrl.
     */
    private static BidServer bidServer;
    /**
     * Events in arrival order; has compares counts, so a repeated event must really occur that
     * many times.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * One entry per failed event, taken from the fake uptime clock, so retry spacing can be
     * measured in looper time.
     */
    private final List<Long> failTimes = new ArrayList<>();
    /**
     * getInstance returns the shared instance; start re-reads its config and replaces its listener
     * before each launch.
     */
    private final AdsManager ads = AdsManager.getInstance();
    /**
     * Set by a single test before start, to swap the VIDEO zone's waterfall entry for the C2S one.
     */
    private boolean c2sIronSource;

    @BeforeClass
    public static void startBidServer() throws IOException {
        // Port 0 lets the system pick a free port.
        bidServer = BidServer.start(0);
        // Never cleared, so it holds for every test; the show tests await a clicked event after
        // each shown one.
        System.setProperty("adstub.click", "true");
    }

    @After
    public void defaultStandIns() {
        // Cleared after each test so one test's slow loads or fixed price do not carry into the
        // next.
        System.clearProperty("adstub.load.ms");
        System.clearProperty("adstub.price");
    }

    /** The launcher activity starts the ads, with zones added to the config; the game's listener records their events. */
    private ActivityController<GameActivity> start(String... zones) {
        ads.readConfig(RuntimeEnvironment.getApplication());
        for (String zone : zones) {
            // Extra zones go onto the end of the zones array of the config just read, before the
            // activity starts the ads.
            ads.config.getAsJsonArray("zones").add(JsonParser.parseString(zone));
        }
        if (c2sIronSource) {
            // Rewrites the serialized config text: the waterfall entry
            // (IronSourceRewardedAdapter2, platId 734, WTF) becomes IronSourceRewardedAdapter,
            // platId 235, C2S. If the text does not match exactly, replace changes nothing; the
            // test then catches that with its own assertion.
            ads.config = JsonParser.parseString(ads.config.toString().replace(
                    "IronSourceRewardedAdapter2\",\"platId\":734,\"adIdVals\":\"levelplay-app-key,ironsource-reward-unit-2\",\"bidType\":\"WTF",
                    "IronSourceRewardedAdapter\",\"platId\":235,\"adIdVals\":\"levelplay-app-key,ironsource-reward-unit\",\"bidType\":\"C2S")).getAsJsonObject();
        }
        // Added after the optional reparse, so the bid URL is not lost when the config object is
        // replaced.
        ads.config.addProperty("bidUrl", "http://localhost:" + bidServer.getPort() + "/bid");
        ads.setAdsListener(new AdsListener() {
            public void onLoaded(String code) { events.add(code + " loaded"); }
            public void onShown(String code) { events.add(code + " shown"); }
            public void onClicked(String code) { events.add(code + " clicked"); }
            public void onClosed(String code) { events.add(code + " closed"); }
            public void onRewarded(String code) { events.add(code + " rewarded"); }
            public void onFailed(String code, String error) {
                events.add(code + " failed");
                // Appended in step with the failed event, so failTimes lines up one to one with
                // the failures.
                failTimes.add(SystemClock.uptimeMillis());
            }
            // Only the value is recorded, so "ecpm 2.3" matches a report from any zone.
            public void onEcpm(int adzType, double ecpm) { events.add("ecpm " + ecpm); }
        });
        // setup takes the activity through create, start and resume, which starts the ads.
        return Robolectric.buildActivity(GameActivity.class).setup();
    }

    /** A zone of interstitials (banners with adzType 1) and the given timeout. */
    private static String zoneConfig(String code, int adzType, int timeout, String plats) {
        // Lenient JSON with unquoted keys. For example, zoneConfig("SLOW", 2, 1000, p) gives
        // {adzId:9,adzCode:SLOW,adzType:2,timeout:1000,countDown:0,plats:[p]}; every added zone
        // shares adzId 9, which the log filters below match on.
        return "{adzId:9,adzCode:" + code + ",adzType:" + adzType + ",timeout:" + timeout + ",countDown:0,plats:[" + plats + "]}";
    }

    /** Runs the main looper in 20 ms steps, letting worker threads go, until done or 40 s. */
    private void await(BooleanSupplier done) throws InterruptedException {
        // 2000 steps of 20 ms allow 40 s of looper time. idleFor only moves the fake clock, so the
        // 1 ms sleep gives background threads real time to post their results.
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(1);
        }
        // The event list is the failure message, showing what arrived instead.
        assertTrue(events.toString(), done.getAsBoolean());
    }

    /** Until the events hold expected, repeats included. */
    private void await(String... expected) throws InterruptedException {
        await(() -> has(expected));
    }

    private boolean has(String... expected) {
        for (String e : expected) {
            // Checks multiset containment. For example, ("APP_OPEN shown", "APP_OPEN shown") needs
            // two such events; a duplicate is checked twice, which gives the same answer.
            if (Collections.frequency(events, e) < Collections.frequency(Arrays.asList(expected), e)) {
                return false;
            }
        }
        return true;
    }

    /** The zones' first rounds, which also start the SDKs, have ended. */
    private void startAndSettle() throws InterruptedException {
        start();
        // The banner round counts as ended whether it loaded or failed.
        await(() -> events.contains("BANNER loaded") || events.contains("BANNER failed"));
        await("SPLASH closed", "APP_OPEN closed");
        // Cleared so the test's own awaits count only events after the launch rounds.
        events.clear();
    }

    @Test
    public void splashAtStartThenColdAndHotAppOpen() throws InterruptedException {
        ActivityController<GameActivity> game = start();
        // APP_OPEN loaded is expected twice: once before the first show and once for the reload
        // after that ad closes.
        await("SPLASH shown", "SPLASH closed", "APP_OPEN loaded", "APP_OPEN shown", "APP_OPEN closed", "APP_OPEN loaded");
        // Sends the game to the background and back, so the second app-open show comes from a
        // return to the foreground rather than a launch.
        game.pause().stop().restart().start().resume();
        // Counts include the launch round's events, so two of each means exactly one more show and
        // close.
        await("APP_OPEN shown", "APP_OPEN shown", "APP_OPEN closed", "APP_OPEN closed");
    }

    /**
     * The launch round ends with no banner (in a new process the banner SDKs are still starting;
     * here the loads outlast the zone's timeout); the wanted banner is asked again.
     */
    @Test
    public void bannerAskedAtLaunchShowsInItsStripAndHides() throws InterruptedException {
        // 6000 ms loads outlast the banner zone's timeout, so the round started at launch fails.
        System.setProperty("adstub.load.ms", "6000");
        start();
        ads.showAd("BANNER");
        await("BANNER failed");
        // Loads are fast again, so the repeated request for the banner can fill.
        System.clearProperty("adstub.load.ms");
        await("BANNER shown", "BANNER clicked");
        // The strip holds exactly the one shown banner.
        assertEquals(1, ads.bannerView.getChildCount());
        assertTrue(ads.bannerView.getChildAt(0).isShown());
        ads.hideBanner();
        assertEquals(View.GONE, ads.bannerView.getVisibility());
    }

    @Test
    public void bannerThatNeverFillsIsAskedEachRoundUntilHidden() throws InterruptedException {
        // Empty adIdVals make both platforms fail, so every round of this banner zone ends in
        // failure after at most its 1000 ms timeout.
        start(zoneConfig("NOBANNER", 1, 1000, "{adapter:MaxBannerAdapter,adIdVals:''},{adapter:MaxBannerAdapter2,bidType:C2S,adIdVals:''}"));
        ads.showAd("NOBANNER");
        ads.showAd("NOBANNER");
        // Two failures come from the showAd calls and the rest from retries.
        await(() -> Collections.frequency(events, "NOBANNER failed") >= 4);
        // Each showAd's round fails at once (no ids); the retries after them keep the timeout apart.
        for (int i = 2; i < failTimes.size(); i++) {
            assertTrue(failTimes.toString(), failTimes.get(i) - failTimes.get(i - 1) >= 1000);
        }
        ads.hideBanner();
        int failed = Collections.frequency(events, "NOBANNER failed");
        // Five more seconds of looper time with no new failures shows that hideBanner stopped the
        // retries.
        long end = SystemClock.uptimeMillis() + 5000;
        await(() -> SystemClock.uptimeMillis() > end);
        assertEquals(failed, Collections.frequency(events, "NOBANNER failed"));
    }

    @Test
    public void interstitialShowsThenLoadsAgain() throws InterruptedException {
        startAndSettle();
        ads.showAd("INTERSTITIAL");
        await("INTERSTITIAL shown", "INTERSTITIAL clicked", "INTERSTITIAL closed");
        // A load after the first close shows that the zone loads again once an ad closes.
        await(() -> events.lastIndexOf("INTERSTITIAL loaded") > events.indexOf("INTERSTITIAL closed"));
    }

    /** Each round's bidders learn at its show whether they won: two bid results a round. */
    @Test
    public void everyRoundTellsItsBidders() throws InterruptedException {
        start(zoneConfig("BIDS", 2, 5000, "{adapter:BigoInterstitial,bidType:C2S,adIdVals:'bigo-app,bids-slot'},"
                + "{adapter:MaxInterstitialC2SAdapter,bidType:C2S,adIdVals:'max-bids'}"));
        await("BIDS loaded");
        ads.showAd("BIDS");
        await("BIDS closed");
        // The second round's load must come after the first close before the next show can
        // succeed.
        await(() -> events.lastIndexOf("BIDS loaded") > events.indexOf("BIDS closed"));
        ads.showAd("BIDS");
        await("BIDS shown", "BIDS shown");
        // Two bidders over two rounds give four bid_result reports for this zone.
        assertEquals(4, ShadowLog.getLogs().stream().filter(l -> l.msg.startsWith("report bid_result {adzId=9, adzCode=BIDS,")).count());
    }

    @Test
    public void interstitialLoadTimesAreDurations() throws InterruptedException {
        start();
        await("INTERSTITIAL loaded");
        // Captures the ms field of each interstitial request_success log line.
        Pattern report = Pattern.compile("report request_success \\{.*adzCode=INTERSTITIAL.*ms=(\\d+)");
        int reports = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            Matcher m = report.matcher(item.msg);
            if (m.find()) {
                reports++;
                // Each value must be under 10 s, which a duration from these short loads meets and
                // a clock reading would not.
                assertTrue(item.msg, Long.parseLong(m.group(1)) < 10000);
            }
        }
        // At least one line must match, so the loop above did not pass without checking anything.
        assertTrue(reports > 0);
    }

    /** The MAX bid's eCPM is compared with the waterfall's price, and reaches the game in that unit. */
    @Test
    public void maxBidWithTheBestEcpmWinsAMixedZone() throws InterruptedException {
        // Every adstub bid is priced 2.3, above the 0.9 waterfall price below.
        System.setProperty("adstub.price", "2.3");
        start(zoneConfig("MIX", 2, 5000, "{adapter:AdmobInterstitialAdapter,adIdVals:'admob-mix',price:0.9},"
                + "{adapter:MaxInterstitialC2SAdapter,bidType:C2S,adIdVals:'max-mix'}"));
        // Also waits for that SDK's init, so the C2S bidder really took part in the round that
        // loaded.
        await(() -> has("MIX loaded") && AppLovinInitManager.getInstance().isInit());
        ads.showAd("MIX");
        await("MIX shown", "ecpm 2.3");
        // The log line names the adapter that showed, which proves the bid beat the waterfall
        // price.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.equals("MIX shown MaxInterstitialC2SAdapter")));
    }

    /** A C2S load that outlasts the zone's timeout fails that round only. */
    @Test
    public void bidderThatTimedOutBidsAgainNextRound() throws InterruptedException {
        // 2000 ms loads outlast the zone's 1000 ms timeout.
        System.setProperty("adstub.load.ms", "2000");
        start(zoneConfig("SLOW", 2, 1000, "{adapter:BigoInterstitial,bidType:C2S,adIdVals:'bigo-app,slow-slot'}"));
        await("SLOW failed");
        // Fast loads again, so the next round can succeed.
        System.clearProperty("adstub.load.ms");
        ads.showAd("SLOW");
        await("SLOW shown");
    }

    /** The timed-out MAX load is parked, and the next round's request shows it though loads are still slow. */
    @Test
    public void slowMaxLoadParkedAtTheTimeoutIsShownNext() throws InterruptedException {
        // 3000 ms loads against a 1500 ms timeout fail the first round.
        System.setProperty("adstub.load.ms", "3000");
        start(zoneConfig("MAXSLOW", 2, 1500, "{adapter:MaxInterstitialC2SAdapter,bidType:C2S,adIdVals:'max-slow'}"));
        await("MAXSLOW failed");
        long loaded = SystemClock.uptimeMillis() + 3000;
        // Another 3000 ms lets the parked load finish. The property stays at 3000, so a new load
        // could not beat the timeout; only the parked ad can be shown.
        await(() -> SystemClock.uptimeMillis() > loaded);
        ads.showAd("MAXSLOW");
        await("MAXSLOW shown");
    }

    @Test
    public void videoRewardReachesTheGame() throws InterruptedException {
        startAndSettle();
        ads.showAd("VIDEO");
        await("VIDEO shown", "VIDEO rewarded", "VIDEO closed");
    }

    /** A closed video is loaded again once, by the zone: the unit's one MAX ad answers that load. */
    @Test
    public void maxWaterfallVideoLoadsOnceAfterEachClose() throws InterruptedException {
        // A single waterfall platform priced 1.15 in a type 4 zone with a 5000 ms timeout.
        start(zoneConfig("WF", 4, 5000, "{adapter:MaxRewardedVideoAdapter2,adIdVals:'max-reward-wf-9',price:1.15}"));
        await("WF loaded");
        for (int closed = 1; closed <= 5; closed++) {
            ads.showAd("WF");
            int shows = closed;
            // && binds tighter than ||, so any failure ends the wait at once; the assertion after
            // the loop rules failure out. Otherwise each pass waits for the n-th close and a load
            // after it.
            await(() -> Collections.frequency(events, "WF closed") == shows
                    && events.lastIndexOf("WF loaded") > events.lastIndexOf("WF closed") || events.contains("WF failed"));
        }
        assertFalse(events.toString(), events.contains("WF failed"));
        // Six union requests: the first load plus one reload after each of the five closes; more
        // would mean a close triggered a second load.
        assertEquals(6, ShadowLog.getLogs().stream().filter(l -> l.msg.startsWith("report union_request {adzId=9, adzCode=WF,")).count());
    }

    /** The C2S ironSource adapter shares the SDK's one rewarded ad and listener with the waterfall one: it runs in its place. */
    @Test
    public void c2sIronSourceVideoRewardReachesTheGame() throws InterruptedException {
        c2sIronSource = true;
        startAndSettle();
        // Confirms the rewrite in start took effect, so the test does not pass on the waterfall
        // adapter.
        assertTrue(ads.config.toString().contains("\"IronSourceRewardedAdapter\",\"platId\":235"));
        ads.showAd("VIDEO");
        await("VIDEO shown", "VIDEO rewarded", "VIDEO closed");
    }

    @Test
    public void bestBidIsShownAndTheOthersLose() throws InterruptedException {
        start();
        // FakeBidder.all is static. Clearing it leaves only this zone's bidders, whose adIdVals
        // give their prices.
        FakeBidder.all.clear();
        // The ZoneController is built straight from JSON, outside the ads config, and asked to
        // show.
        zone("BIDS", "{adapter:FakeBidder,bidType:C2S,adIdVals:'1.0'},{adapter:FakeBidder,bidType:C2S,adIdVals:'3.0'},"
                + "{adapter:FakeBidder,bidType:C2S,adIdVals:'2.0'}").show();
        await("BIDS shown");
        for (FakeBidder bidder : FakeBidder.all) {
            boolean best = bidder.getAdPrice() == 3.0;
            assertEquals(best, bidder.shown);
            assertEquals(best, bidder.won);
            // With bids 1.0, 3.0 and 2.0, the 3.0 bidder wins and its lose price is the
            // runner-up's 2.0; the others are told the winning 3.0.
            assertEquals(best ? 2.0 : 3.0, bidder.getLosePrice(), 0);
        }
    }

    @Test
    public void zoneWhosePlatformsAllFailReportsIt() throws InterruptedException {
        start();
        // All three platforms have empty ids, one of each bid type, so nothing can fill.
        zone("NONE", "{adapter:AdmobInterstitialAdapter,adIdVals:''},{adapter:MaxInterstitialC2SAdapter,bidType:C2S,adIdVals:''},"
                + "{adapter:VungleS2SInterstitialAdapter,bidType:S2S,adIdVals:''}").show();
        await("NONE failed");
        assertFalse(events.contains("NONE shown"));
    }

    private ZoneController zone(String code, String plats) {
        // Fixed adzId 9, interstitial type 2 and 5000 ms timeout; only the code and platforms
        // vary.
        return new ZoneController(ads, JsonParser.parseString(
                "{adzId:9,adzCode:" + code + ",adzType:2,timeout:5000,plats:[" + plats + "]}").getAsJsonObject());
    }
}
