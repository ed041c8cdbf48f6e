package com.jh.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jh.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Inits one SDK once. The first initSDK splits its ids ("first,second,...") into FIRSTID and
 * SECONDID and runs initPlatforSDK. Callers that come while init runs are queued and answered
 * later on the main thread; callers after a successful init are answered at once. A failed init
 * can be tried again by the next initSDK.
 */
public abstract class SdkInitManagerBase {
    protected String TAG = "";
    protected String FIRSTID = "";
    protected String SECONDID = "";
    protected String initErrorMsg = "";

    private boolean isInit = false;
    private boolean isIniting = false;
    private Object initResult;
    private final List<AdInitCallback> callbacks = new ArrayList<>();

    public interface AdInitCallback {
        void onInitSucceed(Object o);

        void onInitFail(Object o);
    }

    public void initSDK(Context ctx, String ids, AdInitCallback callback) {
        boolean start = false;
        synchronized (this) {
            if (!isInit) {
                if (callback != null) {
                    callbacks.add(callback);
                }
                if (isIniting) {
                    return;
                }
                isIniting = start = true;
                String[] parts = ids.split(",");
                FIRSTID = parts[0];
                SECONDID = parts.length > 1 ? parts[1] : "";
            }
        }
        if (start) {
            log("initPlatforSDK FIRSTID " + FIRSTID);
            initPlatforSDK(ctx);
        } else if (callback != null) {
            callback.onInitSucceed(initResult);
        }
    }

    public synchronized boolean isInit() {
        return isInit;
    }

    public abstract void initPlatforSDK(Context ctx);

    /** Marks init done, pushes the privacy states, then answers the queued callbacks. */
    protected void OnInitSuccess(final Object result) {
        final List<AdInitCallback> waiting;
        synchronized (this) {
            isInit = true;
            isIniting = false;
            initResult = result;
            waiting = new ArrayList<>(callbacks);
            callbacks.clear();
        }
        log("init success");
        updatePrivacyStates();
        onMainThread(new Runnable() {
            @Override
            public void run() {
                for (AdInitCallback callback : waiting) {
                    callback.onInitSucceed(result);
                }
            }
        });
    }

    /** Ends this init attempt, so a later initSDK tries again, and fails the queued callbacks. */
    protected void OnInitFaile(final Object error) {
        final List<AdInitCallback> waiting;
        synchronized (this) {
            isIniting = false;
            waiting = new ArrayList<>(callbacks);
            callbacks.clear();
        }
        log("init fail " + error);
        onMainThread(new Runnable() {
            @Override
            public void run() {
                for (AdInitCallback callback : waiting) {
                    callback.onInitFail(error);
                }
            }
        });
    }

    /** Pushes the user's privacy states (consent, age) to the SDK; nothing by default. */
    public void updatePrivacyStates() {
    }

    protected void log(String msg) {
        LogUtil.LogDByDebug(TAG + msg);
    }

    private void onMainThread(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
