/*
 * Runs the game's ads from one singleton. init reads the config if needed, adds the banner strip
 * to the game's container, starts SdkInitAdapter's SDKs, builds a ZoneController per config zone,
 * then shows the splash zone and starts loading the rest. Controllers reach back through the
 * package-private fields activity, container, bannerView, config and listener, so init must run
 * before showAd or hideBanner. When the splash zone ends, splashEnded starts AppOpenAdManager's
 * cold splash once; that splash's close or failure loads the hot splash, which showHotSplash shows
 * when the game returns.
 */
package com.adv.core;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.applovin.mediation.MaxAd;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jh.adapters.AppLovinInitManager;
import com.jh.adapters.AppOpenAdManager;
import com.jh.adapters.BaseSdkInitAdapter;
import com.jh.adapters.SdkInitAdapter;
import com.jh.adapters.SdkInitManagerBase;
import com.jh.utils.LogUtil;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The game's ads: the zones of the ads config asset, shown by zone code, with one listener for
 * their events. Zone types (adzType): 1 banner, 2 interstitial, 3 splash, 4 video.
 */
public class AdsManager {
    /**
     * Only the banner and splash types change how a zone behaves, so only they have constants.
     */
    static final int ADZ_BANNER = 1;
    static final int ADZ_SPLASH = 3;
    /** The zone code of AppOpenAdManager's cold and hot splash in the listener's events. */
    public static final String APP_OPEN = "APP_OPEN";

    /**
     * Created eagerly with the class, so getInstance needs no lock.
     */
    private static final AdsManager instance = new AdsManager();

    /**
     * The parsed asset: zones, appKeys, and the optional appOpenUnitId and bidUrl read by
     * splashEnded and ZoneController.requestBid.
     */
    JsonObject config;
    Activity activity;
    ViewGroup container;
    /** The banner strip at the bottom of the game's container. */
    ViewGroup bannerView;
    /**
     * A listener that does nothing, so events that come before setAdsListener go nowhere instead
     * of to a null listener.
     */
    AdsListener listener = new AdsListener() {
    };
    /**
     * A LinkedHashMap keeps the config's zone order, so init shows and loads zones in that order;
     * a duplicate adzCode replaces the earlier controller.
     */
    private final Map<String, ZoneController> zones = new LinkedHashMap<>();
    /**
     * appOpenStarted lets splashEnded act once per init; hotSplash lets startHotSplash act once
     * and tells the app-open listener whether an event belongs to the cold or the hot splash.
     */
    private boolean appOpenStarted;
    private boolean hotSplash;

    public static AdsManager getInstance() {
        return instance;
    }

    /** Reads the ads config asset, ads_config.json. */
    public void readConfig(Context ctx) {
        // Try-with-resources closes the asset's reader. Only an IOException is caught, so
        // malformed JSON, or a top level that is not an object, throws out of readConfig.
        try (InputStreamReader reader = new InputStreamReader(ctx.getAssets().open("ads_config.json"),
                StandardCharsets.UTF_8)) {
            config = JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            LogUtil.LogE("ads config not read " + e);
        }
    }

    public void setAdsListener(AdsListener adsListener) {
        listener = adsListener;
    }

    /**
     * Starts the ads on the game's activity: SdkInitAdapter's SDKs, a controller per zone, the
     * splash zone shown at once and the other zones loading. Banners show in a strip at the bottom
     * of container.
     */
    public void init(Activity act, ViewGroup gameContainer) {
        // The game may call readConfig itself earlier; here it runs only when that has not
        // produced a config.
        if (config == null) {
            readConfig(act);
        }
        activity = act;
        container = gameContainer;
        // The strip spans the container's width at its bottom and is as tall as its content;
        // banner adapters receive it as their ViewGroup.
        bannerView = new RelativeLayout(act);
        container.addView(bannerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        // The SDKs are asked to start before any controller is built, so before any adapter is
        // created.
        initSdks();
        // Resetting the flags and clearing the map lets init run again, as GameActivity does on
        // every onCreate, without the old controllers staying in use.
        appOpenStarted = false;
        hotSplash = false;
        zones.clear();
        for (JsonElement zone : config.getAsJsonArray("zones")) {
            ZoneController controller = new ZoneController(this, zone.getAsJsonObject());
            zones.put(controller.adzCode, controller);
        }
        for (ZoneController zone : zones.values()) {
            // show on a zone with nothing loaded starts a round and shows once it ends, so the
            // splash appears as soon as its round has an ad.
            if (zone.adzType == ADZ_SPLASH) {
                zone.show();
            } else {
                zone.load();
            }
        }
    }

    /** SdkInitAdapter inits the SDK of each of its platform ids that has an app key in the config. */
    private void initSdks() {
        // appKeys maps a platform id, written as a string, to its app key; platform 7, for
        // example, is looked up under "7". Ids without a key are skipped.
        JsonObject appKeys = config.getAsJsonObject("appKeys");
        BaseSdkInitAdapter sdkInit = new SdkInitAdapter();
        for (int platId : sdkInit.getPLAT_IDS()) {
            JsonElement appKey = appKeys.get(String.valueOf(platId));
            if (appKey != null) {
                sdkInit.initAdsSdk(activity.getApplication(), appKey.getAsString());
            }
        }
    }

    /** Shows the zone's best loaded ad; when none is loaded, it loads and shows once done. */
    public void showAd(String adzCode) {
        // The lookup runs on the caller's thread, so an unknown code fails at once through the
        // listener without going to the UI thread.
        final ZoneController zone = zones.get(adzCode);
        if (zone == null) {
            listener.onFailed(adzCode, "no such zone");
            return;
        }
        // Zone state and views change only on the UI thread, the same thread on which
        // ZoneController handles adapter events.
        activity.runOnUiThread(() -> {
            // Showing the strip again undoes an earlier hideBanner before the banner shows.
            if (zone.adzType == ADZ_BANNER) {
                bannerView.setVisibility(View.VISIBLE);
            }
            zone.show();
        });
    }

    public void hideBanner() {
        // Nothing is removed from the strip here; it is only hidden, and each banner zone drops
        // its pending show and retry.
        activity.runOnUiThread(() -> {
            bannerView.setVisibility(View.GONE);
            for (ZoneController zone : zones.values()) {
                if (zone.adzType == ADZ_BANNER) {
                    zone.unwant();
                }
            }
        });
    }

    /** The eCPM of a shown ad, in USD: the unit its price has too. */
    public void ecpmCallBack(int adzType, double ecpm) {
        LogUtil.LogD("ecpmCallBack adzType " + adzType + " ecpm " + ecpm);
        listener.onEcpm(adzType, ecpm);
    }

    /**
     * The splash zone is done (closed or failed): AppOpenAdManager's cold splash follows, once
     * AppLovin is up; it shows as soon as it loads.
     */
    void splashEnded() {
        // Both a splash zone with no fill and a closed splash call here; the flag and the config
        // key allow only one cold splash per init.
        if (appOpenStarted || !config.has("appOpenUnitId")) {
            return;
        }
        appOpenStarted = true;
        // The manager gets the activity and the listener before AppLovin starts, so the load
        // started on success already reports to appOpenListener.
        AppOpenAdManager.getInstance().initSplash(activity);
        AppOpenAdManager.getInstance().setAdListener(appOpenListener);
        AppLovinInitManager.getInstance().initSDK(activity, "", new SdkInitManagerBase.AdInitCallback() {
            @Override
            public void onInitSucceed(Object result) {
                AppOpenAdManager.getInstance().loadSplash(config.get("appOpenUnitId").getAsString());
            }

            @Override
            public void onInitFail(Object result) {
            }
        });
    }

    /** The end of the cold splash loads the hot splash, which AppOpenAdManager reloads itself. */
    private void startHotSplash() {
        // A failed load, a failed display and a hide all call here; the flag keeps the hot splash
        // from being set up twice.
        if (hotSplash) {
            return;
        }
        hotSplash = true;
        // The cold splash's end dropped the manager's context.
        AppOpenAdManager.getInstance().initSplash(activity);
        AppOpenAdManager.getInstance().loadHotSplash(config.get("appOpenUnitId").getAsString());
    }

    /** The game is back in the foreground: the hot splash shows if it has loaded. */
    public void showHotSplash() {
        // Before the cold splash has ended there is no hot splash, so a return to the foreground
        // shows nothing.
        if (hotSplash) {
            AppOpenAdManager.getInstance().showHotSplash();
        }
    }

    /**
     * Serves both splashes; hotSplash tells them apart, as it turns true only when the cold splash
     * ends.
     */
    private final AppOpenAdManager.AppOpenSplashListener appOpenListener = new AppOpenAdManager.AppOpenSplashListener() {
        @Override
        public void onAdLoaded(MaxAd ad) {
            LogUtil.LogD(APP_OPEN + " loaded" + (hotSplash ? " (hot)" : " (cold)"));
            listener.onLoaded(APP_OPEN);
            // Only the cold splash shows as soon as it loads; a hot splash that loads waits for
            // showHotSplash.
            if (!hotSplash) {
                AppOpenAdManager.getInstance().showSplash();
            }
        }

        @Override
        public void onAdLoadFailed(String adUnitId, int code, String msg) {
            LogUtil.LogD(APP_OPEN + " failed " + msg);
            listener.onFailed(APP_OPEN, msg);
            // A failed cold load goes straight on to the hot splash; after a failed hot load
            // startHotSplash returns at once.
            startHotSplash();
        }

        @Override
        public void onAdDisplayed(MaxAd ad) {
            LogUtil.LogD(APP_OPEN + " shown" + (hotSplash ? " (hot)" : " (cold)"));
            listener.onShown(APP_OPEN);
        }

        @Override
        public void onAdClicked(MaxAd ad) {
            listener.onClicked(APP_OPEN);
        }

        @Override
        public void onAdDisplayFailed(MaxAd ad, int code, String msg) {
            LogUtil.LogD(APP_OPEN + " failed " + msg);
            listener.onFailed(APP_OPEN, msg);
            startHotSplash();
        }

        @Override
        public void onAdHidden(MaxAd ad) {
            LogUtil.LogD(APP_OPEN + " closed" + (hotSplash ? " (hot)" : " (cold)"));
            listener.onClosed(APP_OPEN);
            startHotSplash();
        }
    };
}
