// Stand-in for the maker's fork of Volley (com.android.volley): one request queue per process.
package com.android.volley;

import android.content.Context;

public class VolleySingleton {
    private static VolleySingleton instance;
    private final RequestQueue requestQueue = new RequestQueue();

    /** The context is unused: this replacement keeps no cache on disk. */
    public static synchronized VolleySingleton getInstance(Context context) {
        if (instance == null) {
            instance = new VolleySingleton();
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }
}
