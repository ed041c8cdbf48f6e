// Stand-in for the maker's fork of Volley (com.android.volley): a parsed response and the listener types.
package com.android.volley;

import java.util.Map;

public class Response<T> {
    public interface Listener<T> {
        void onResponse(T response);
    }

    public interface ErrorListener {
        void onErrorResponse(VolleyError error);
    }

    public final T result;

    private Response(T result) {
        this.result = result;
    }

    /** The headers are unused: this replacement keeps no cache. */
    public static <T> Response<T> success(T result, Map<String, String> cacheHeaders) {
        return new Response<>(result);
    }
}
