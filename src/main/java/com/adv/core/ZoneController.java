/*
 * The state of a round lives in the collections below. load fills pending, and also waitingBid for
 * bidders. onBidPrice, onReceiveAdSuccess, onReceiveAdFailed and a failed bid request remove
 * entries through answered, and the last answer or the deadline runnable calls endRound. show and
 * onShowAd settle the loaded list, and onCloseAd starts the next round. The controller is every
 * listener the adapters take, and all of this state changes on the main thread's handler: adapter
 * events pass through onMain, and requestBid posts its outcome back.
 */
package com.adv.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jh.adapters.AdPlatAdapter;
import com.jh.adapters.AdapterBase;
import com.jh.utils.LogUtil;
import com.jh.utils.NetworkConsentUtils;
import com.utils.AdsBidType;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import bidding.BidRequest;
import bidding.BidResult;
import config.PlatConfig;
import config.ZoneConfig;
import listener.AdCallback;
import listener.AdCallbackListener;
import listener.AdapterListener;
import listener.BiddingAdStatusCallback;

/**
 * One zone of the ads config. It runs rounds, and each round gives every platform that has no
 * loaded ad a fresh adapter, created by class name, as an adapter serves one request: a
 * waterfall platform loads at once, a bidder bids first (an S2S bid through the bid server) and
 * loads when its price is above 0. A round ends when every platform has answered, or after the
 * zone's timeout. A show takes the loaded ad with the best price; the bidders that loaded learn
 * through checkReceiveBidResult whether they won. A closed ad starts a new round, except in the
 * splash zone. A banner the game asks for is asked again after a round with nothing loaded, after
 * the zone's timeout, until one shows or hideBanner. Adapter events come from any thread and are
 * handled on the main thread.
 */
class ZoneController implements AdCallbackListener, BiddingAdStatusCallback, AdCallback, AdapterListener {
    /**
     * One Gson for all zones: it builds the adapters' configs and the bid request and result JSON.
     */
    private static final Gson GSON = new Gson();

    final String adzCode;
    final int adzType;
    /**
     * In milliseconds, as Handler.postDelayed takes it: both the round deadline and the delay
     * before a banner retry.
     */
    private final int timeout;
    private final AdsManager manager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final JsonObject zone;
    /** The current adapter of each platform of the zone, by its index in plats; null until created. */
    private final List<AdapterBase> adapters = new ArrayList<>();
    /** Platforms of this round that have not answered yet, and the bidders among them still without a price. */
    private final Set<AdapterBase> pending = new HashSet<>();
    private final Set<AdapterBase> waitingBid = new HashSet<>();
    /**
     * Adapters holding an ad ready to show, in load order, so that among equal prices show takes
     * the earliest.
     */
    private final List<AdapterBase> loaded = new ArrayList<>();
    /**
     * The adapter whose ad is on screen, or a waterfall splash that showed itself on load; show
     * does nothing while it is set, and onCloseAd clears it.
     */
    private AdapterBase showing;
    /**
     * True from load until endRound; load returns at once while it is set, so rounds never
     * overlap.
     */
    private boolean running;
    /**
     * A show that was asked for and has not happened yet; endRound and the banner retry act on it.
     */
    private boolean showWanted;
    /**
     * Kept as fields so that removeCallbacks cancels the very Runnable objects that were posted.
     */
    private final Runnable deadline = this::endRound;
    private final Runnable retry = this::load;

    ZoneController(AdsManager manager, JsonObject zone) {
        this.manager = manager;
        this.zone = zone;
        adzCode = zone.get("adzCode").getAsString();
        adzType = zone.get("adzType").getAsInt();
        timeout = zone.get("timeout").getAsInt();
        // One null slot per platform, so slot i of adapters matches entry i of plats. In the first
        // round loaded.contains(null) is false, so every platform is created.
        adapters.addAll(Collections.nCopies(zone.getAsJsonArray("plats").size(), null));
    }

    /**
     * Calls the adapter's format constructor: the game's activity, the banner strip (banner zone)
     * or the game's container, the zone config of the type it takes, the platform config and this
     * controller as its listener.
     */
    private AdapterBase create(JsonObject zone, JsonObject plat) throws ReflectiveOperationException {
        // Takes the first public constructor in the array that getConstructors returns, whose
        // order Java leaves unspecified, and fills its arguments by parameter type.
        Constructor<?> constructor = Class.forName("com.jh.adapters." + plat.get("adapter").getAsString())
                .getConstructors()[0];
        Class<?>[] types = constructor.getParameterTypes();
        Object[] args = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            // Context and ViewGroup match only when a parameter is declared as exactly that type;
            // a subtype parameter falls through to the last branch.
            if (types[i] == Context.class) {
                args[i] = manager.activity;
            } else if (types[i] == ViewGroup.class) {
                args[i] = adzType == AdsManager.ADZ_BANNER ? manager.bannerView : manager.container;
            } else if (types[i] == PlatConfig.class) {
                args[i] = GSON.fromJson(plat, PlatConfig.class);
            } else if (ZoneConfig.class.isAssignableFrom(types[i])) {
                args[i] = GSON.fromJson(zone, types[i]);
            } else {
                // Any other parameter gets this controller, which implements all four listener
                // interfaces.
                args[i] = this;
            }
        }
        // An exception thrown inside the constructor arrives as an InvocationTargetException,
        // which is a ReflectiveOperationException, so load logs it and skips the platform.
        return (AdapterBase) constructor.newInstance(args);
    }

    /** Starts a round with a fresh adapter for every platform that has no loaded ad. */
    void load() {
        if (running) {
            return;
        }
        running = true;
        // A round started by any caller cancels a pending banner retry, which would otherwise only
        // find running set and return.
        handler.removeCallbacks(retry);
        for (int i = 0; i < adapters.size(); i++) {
            AdapterBase adapter = adapters.get(i);
            // A platform keeps its adapter only while that adapter still reports a loaded ad. One
            // whose ad is no longer loaded leaves loaded and gets a fresh adapter.
            if (loaded.contains(adapter) && adapter.isLoaded()) {
                continue;
            }
            loaded.remove(adapter);
            JsonElement plat = zone.getAsJsonArray("plats").get(i);
            try {
                // If creation fails, the platform stays out of pending, so the round does not wait
                // for it, and its old adapter stays in its slot.
                adapter = create(zone, plat.getAsJsonObject());
            } catch (ReflectiveOperationException e) {
                LogUtil.LogE(adzCode + " adapter not created " + plat + " " + e);
                continue;
            }
            adapters.set(i, adapter);
            // Added before the request starts, so an answer that arrives on the main thread during
            // handle already finds the adapter pending.
            pending.add(adapter);
            if (!adapter.isBidding()) {
                adapter.handle(i);
                continue;
            }
            waitingBid.add(adapter);
            // A C2S bidder gives its price later through onBidPrice; only an S2S request goes
            // through the bid server.
            BidRequest request = adapter.handleBidder();
            if (adapter.getBiddingType() == AdsBidType.S2S) {
                // A null S2S request means no bid this round, so the platform leaves both sets.
                if (request == null) {
                    waitingBid.remove(adapter);
                    pending.remove(adapter);
                } else {
                    requestBid(adapter, request);
                }
            }
        }
        // The deadline is posted after every request has started. With a timeout of 3000, for
        // example, the round ends 3 s later even if a platform never answers.
        handler.postDelayed(deadline, timeout);
        // Nothing is pending, for example when every adapter failed to be created or every S2S
        // request was null. The round ends now, and endRound cancels the deadline just posted.
        if (pending.isEmpty()) {
            endRound();
        }
    }

    /** Shows the best loaded ad now, or after the round that is running or that this starts. */
    void show() {
        // Set first, so that a round already running, or one this call starts, shows its ad when
        // it ends. A show asked for while another ad is on screen is kept and happens after the
        // round that the close starts.
        showWanted = true;
        if (running || showing != null) {
            return;
        }
        AdapterBase best = null;
        for (AdapterBase adapter : loaded) {
            // With loaded prices 1.2, 3.5 and 3.5, the first 3.5 wins, because only a strictly
            // higher price replaces best. Ads that are no longer loaded are passed over but stay
            // in the list.
            if (adapter.isLoaded() && (best == null || adapter.getAdPrice() > best.getAdPrice())) {
                best = adapter;
            }
        }
        if (best == null) {
            // Nothing is ready: start a round, whose endRound calls show again because showWanted
            // is still true.
            load();
            return;
        }
        showWanted = false;
        // settle takes the winner out of loaded and tells the bidders the result before the ad is
        // shown.
        settle(best);
        best.addFullScreenView();
        best.startShowAd();
    }

    private void endRound() {
        // Reached from the deadline, from answered on the last answer, or from load when nothing
        // is pending. Clearing the sets makes onBidPrice and onReceiveAdSuccess ignore late
        // answers from this round.
        running = false;
        handler.removeCallbacks(deadline);
        pending.clear();
        waitingBid.clear();
        LogUtil.LogD(adzCode + " round ended, loaded " + loaded.size());
        if (!loaded.isEmpty()) {
            manager.listener.onLoaded(adzCode);
        } else if (showing == null) {
            manager.listener.onFailed(adzCode, "no fill");
            // A banner that is still wanted tries again after timeout ms through retry, which
            // calls load; unwant cancels it.
            if (adzType == AdsManager.ADZ_BANNER && showWanted) {
                handler.postDelayed(retry, timeout);
                return;
            }
            // Other zones drop the wish, so a failed show is reported once and is not retried.
            showWanted = false;
            // A splash zone with no fill still moves on to the app-open splash.
            if (adzType == AdsManager.ADZ_SPLASH) {
                manager.splashEnded();
            }
        }
        // With ads loaded, a waiting show happens now; show returns at once if an ad is already on
        // screen.
        if (showWanted) {
            show();
        }
    }

    /** hideBanner: the banner is no longer wanted, so no round shows it or starts for it. */
    void unwant() {
        showWanted = false;
        handler.removeCallbacks(retry);
    }

    /**
     * The loaded bidders other than the winner lose to the winner's price ("wtf" when a waterfall
     * platform won) and leave the loaded list; a winning bidder learns the best price it beat.
     */
    private void settle(AdapterBase winner) {
        String winnerSide = winner.isBidding() ? winner.getClass().getSimpleName() : "wtf";
        // beaten is the highest price among all other loaded ads, bidder or waterfall, and stays 0
        // when there are none. For example, a winner at 3.0 with bidder A at 2.0 and waterfall W
        // at 2.5: A hears that it lost to 3.0 and leaves loaded, W stays loaded, and a bidding
        // winner hears 2.5.
        double beaten = 0;
        loaded.remove(winner);
        Iterator<AdapterBase> it = loaded.iterator();
        while (it.hasNext()) {
            AdapterBase adapter = it.next();
            beaten = Math.max(beaten, adapter.getAdPrice());
            // Waterfall ads stay loaded for a later show, while a losing bidder is dropped so that
            // no later show picks it.
            if (adapter.isBidding()) {
                adapter.checkReceiveBidResult(false, winner.getAdPrice(), winnerSide, new HashMap<String, Object>());
                it.remove();
            }
        }
        if (winner.isBidding()) {
            winner.checkReceiveBidResult(true, beaten, "", new HashMap<String, Object>());
        }
    }

    /** Posts the S2S bid to the config's bid server; its answer goes to the adapter, which then prices. */
    private void requestBid(final AdapterBase adapter, final BidRequest request) {
        // bidUrl is read on the main thread before the network work is handed off.
        final String bidUrl = manager.config.get("bidUrl").getAsString();
        // Both outcomes of the HTTP exchange are posted back to the handler, so zone state changes
        // only on the main thread.
        NetworkConsentUtils.getInstance().startAsyncTask(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(bidUrl).openConnection();
                // setDoOutput turns the request into a POST that carries the JSON body.
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(GSON.toJson(request).getBytes(StandardCharsets.UTF_8));
                }
                final BidResult result;
                // getInputStream throws an IOException on an HTTP error status, which leads to the
                // catch below.
                try (InputStreamReader in = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
                    result = GSON.fromJson(in, BidResult.class);
                }
                // waitingBid is not changed here; the adapter's later onBidPrice removes the
                // entry.
                handler.post(() -> adapter.onBidResult(result));
            } catch (IOException e) {
                LogUtil.LogE(adzCode + " bid request failed " + e);
                handler.post(() -> {
                    // Acts only while the bid is still awaited. After the round has ended,
                    // waitingBid is already cleared and nothing happens.
                    if (waitingBid.remove(adapter)) {
                        answered(adapter);
                    }
                });
            }
        });
    }

    /**
     * Runs an adapter event at once when it comes on the main thread, so that the zone follows the
     * adapter as it goes (a close starts the next round before the adapter checks for one), and
     * posts it there from other threads.
     */
    private void onMain(Runnable event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            event.run();
        } else {
            handler.post(event);
        }
    }

    /**
     * Ends the round when its last pending platform answers; the running check keeps answers that
     * come after endRound from ending it again.
     */
    private void answered(AdapterBase adapter) {
        pending.remove(adapter);
        if (running && pending.isEmpty()) {
            endRound();
        }
    }

    @Override
    public void onBidPrice(final AdapterBase adapter) {
        onMain(() -> {
            // Only the first price of a bidder that is still awaited counts. A repeated price, or
            // one that comes after the round ended, is dropped.
            if (!waitingBid.remove(adapter)) {
                return;
            }
            LogUtil.LogD(adzCode + " bid " + name(adapter) + " " + adapter.getAdPrice());
            // A price of 0 or less is a pass, so the bidder answers without loading. A price above
            // 0 loads the bidder at its platform index, and it stays pending until that load
            // answers.
            if (adapter.getAdPrice() > 0) {
                adapter.handle(adapters.indexOf(adapter));
            } else {
                answered(adapter);
            }
        });
    }

    /**
     * A waterfall splash shows itself as soon as it loads, so it counts as showing, not as loaded.
     * Only a platform still pending in the running round counts: a load that comes after its round
     * ended timed out, and its show would not be reported.
     */
    @Override
    public void onReceiveAdSuccess(final AdapterBase adapter) {
        onMain(() -> {
            if (!pending.contains(adapter)) {
                return;
            }
            LogUtil.LogD(adzCode + " loaded " + name(adapter) + " price " + adapter.getAdPrice());
            if (adzType == AdsManager.ADZ_SPLASH && !adapter.isBidding()) {
                showing = adapter;
            } else if (!loaded.contains(adapter)) {
                loaded.add(adapter);
            }
            answered(adapter);
        });
    }

    @Override
    public void onReceiveAdFailed(final AdapterBase adapter, final String error) {
        onMain(() -> {
            LogUtil.LogD(adzCode + " failed " + name(adapter) + " " + error);
            // Leaving waitingBid first keeps a late onBidPrice from starting a load for a bidder
            // that has already failed.
            waitingBid.remove(adapter);
            answered(adapter);
        });
    }

    /** Also a splash that showed itself from its load: the other bidders lose to it. */
    @Override
    public void onShowAd(final AdapterBase adapter) {
        onMain(() -> {
            LogUtil.LogD(adzCode + " shown " + name(adapter));
            showing = adapter;
            // Clearing the wish here also covers the waterfall splash that shows itself, which
            // never passes through show.
            showWanted = false;
            settle(adapter);
            manager.listener.onShown(adzCode);
        });
    }

    @Override
    public void onClickAd(AdapterBase adapter) {
        onMain(() -> manager.listener.onClicked(adzCode));
    }

    @Override
    public void onCloseAd(AdapterBase adapter) {
        // The flag is set on the calling thread, before the event may be queued, so the adapter
        // sees it even when the close handling runs later.
        if (adapter instanceof AdPlatAdapter) {
            // The zone loads the platform again, with a fresh adapter: the closed one does not.
            ((AdPlatAdapter) adapter).setNeedOnHiddenReLoad(false);
        }
        onMain(() -> {
            LogUtil.LogD(adzCode + " closed " + name(adapter));
            showing = null;
            manager.listener.onClosed(adzCode);
            // The splash zone runs no more rounds; its close hands over to the app-open splash.
            if (adzType == AdsManager.ADZ_SPLASH) {
                manager.splashEnded();
            } else {
                // Other zones start a new round right after a close, and a show asked for in the
                // meantime waits for it.
                load();
            }
        });
    }

    /**
     * Completion alone reports nothing; the game hears only about a reward.
     */
    @Override
    public void onVideoCompleted(AdapterBase adapter) {
    }

    @Override
    public void onVideoRewarded(AdapterBase adapter, String rewardName) {
        onMain(() -> {
            LogUtil.LogD(adzCode + " rewarded " + name(adapter));
            manager.listener.onRewarded(adzCode);
        });
    }

    private static String name(AdapterBase adapter) {
        return adapter.getClass().getSimpleName();
    }
}
