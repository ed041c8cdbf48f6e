package com.jh.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.common.common.UserAppHelper;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The net controller: tasks wait until the network is up, then run once on the main thread. While
 * tasks wait, the network is checked again every CHECK_INTERVAL ms. A task added under a key that
 * is still waiting replaces the earlier one.
 */
public class TaskTimer {
    private static final long CHECK_INTERVAL = 5000;
    private static final TaskTimer instance = new TaskTimer();

    private final Map<String, TaskTimeDownListener> tasks = new LinkedHashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable check = new Runnable() {
        @Override
        public void run() {
            runTasksIfOnline();
        }
    };

    public interface TaskTimeDownListener {
        void taskTimeDown();
    }

    public static TaskTimer getInstance() {
        return instance;
    }

    public void addTimeTask(String key, TaskTimeDownListener listener) {
        synchronized (tasks) {
            tasks.put(key, listener);
        }
        handler.removeCallbacks(check);
        handler.post(check);
    }

    /** True when there is no network, so requests must fail at once. */
    public boolean isStopRequestWithNoNet() {
        Context ctx = UserAppHelper.getContext();
        if (ctx == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info == null || !info.isConnected();
    }

    private void runTasksIfOnline() {
        if (isStopRequestWithNoNet()) {
            handler.postDelayed(check, CHECK_INTERVAL);
            return;
        }
        while (true) {
            TaskTimeDownListener task;
            synchronized (tasks) {
                Iterator<TaskTimeDownListener> it = tasks.values().iterator();
                if (!it.hasNext()) {
                    return;
                }
                task = it.next();
                it.remove();
            }
            task.taskTimeDown();
        }
    }
}
