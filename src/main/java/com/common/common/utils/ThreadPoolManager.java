/*
 * Hands out one cached thread pool per name, creating it on the first request and keeping it for
 * the life of the process.
 */
package com.common.common.utils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** One named pool per name; "" is the default pool. */
public class ThreadPoolManager {
    private static final Map<String, ThreadPoolManager> pools = new HashMap<>();
    /**
     * A cached pool starts threads as tasks arrive and reuses idle ones.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * Synchronized guards the plain HashMap, so concurrent first calls for one name share a single
     * pool.
     */
    public static synchronized ThreadPoolManager getInstance(String name) {
        ThreadPoolManager pool = pools.get(name);
        if (pool == null) {
            pool = new ThreadPoolManager();
            pools.put(name, pool);
        }
        return pool;
    }

    public ExecutorService getExecutor() {
        return executor;
    }
}
