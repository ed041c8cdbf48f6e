/*
 * Starts IronSource in mediation mode through SdkInitManagerBase and fans the SDK's single
 * impression stream out to per-unit listeners. Adapters register one listener per ad unit. Each
 * impression is routed by its mediation ad unit id, or to the unit registered last when the
 * impression names none. initIronsourceJhSDK wraps a plain InitCallback in the base's
 * AdInitCallback.
 */
package com.jh.adapters;

import android.content.Context;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.ironsource.mediationsdk.sdk.InitializationListener;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Inits IronSource (LevelPlay) once, in mediation mode, and routes the SDK's one impression
 * stream to the listener registered for each ad unit.
 */
public class IronSourceManager extends SdkInitManagerBase {
    private static final IronSourceManager instance = new IronSourceManager();

    /**
     * ConcurrentHashMap lets registration and SDK impression callbacks use the map without extra
     * locking.
     */
    private final Map<String, ImpressionDataListener> impressionListeners = new ConcurrentHashMap<>();
    /**
     * The fallback target for impressions that carry no ad unit id; every registration overwrites
     * it.
     */
    private volatile String lastRegisteredUnit;

    public interface InitCallback {
        void onInitSuccess();
    }

    public interface ImpressionDataListener {
        void onImpressionSuccess(ImpressionData data);
    }

    private IronSourceManager() {
        TAG = "IronSourceManager ";
    }

    public static IronSourceManager getInstance() {
        return instance;
    }

    /** This app inits IronSource only in mediation mode, never demand-only. */
    public boolean isDemandMode() {
        return false;
    }

    public void initIronsourceJhSDK(Context ctx, String appKey, final InitCallback callback) {
        // A null callback is passed on as null. InitCallback has only a success method, so an init
        // failure reaches no caller callback.
        initSDK(ctx, appKey, callback == null ? null : new AdInitCallback() {
            @Override
            public void onInitSucceed(Object o) {
                callback.onInitSuccess();
            }

            @Override
            public void onInitFail(Object o) {
            }
        });
    }

    public boolean isIronsourceJhInit() {
        return isInit();
    }

    /** The listener of an ad unit; a later one for the same unit replaces it. */
    public void registerImpressionDataListener(String unitId, ImpressionDataListener listener) {
        impressionListeners.put(unitId, listener);
        lastRegisteredUnit = unitId;
    }

    @Override
    public void initPlatforSDK(Context ctx) {
        IronSource.addImpressionDataListener(new com.ironsource.mediationsdk.impressionData.ImpressionDataListener() {
            @Override
            public void onImpressionSuccess(ImpressionData data) {
                // The legacy rewarded API names no ad unit: its impression belongs to the ad shown last.
                String unit = data.getMediationAdUnitId();
                if (unit == null || unit.isEmpty()) {
                    unit = lastRegisteredUnit;
                }
                // Example: after "rv1" is registered, an impression with an empty unit id goes to
                // the listener of "rv1". With no registration at all, unit stays null and no
                // listener is called.
                ImpressionDataListener listener = unit == null ? null : impressionListeners.get(unit);
                if (listener != null) {
                    listener.onImpressionSuccess(data);
                }
            }
        });
        IronSource.init(ctx, FIRSTID, new InitializationListener() {
            @Override
            public void onInitializationComplete() {
                OnInitSuccess("");
            }
        });
    }
}
