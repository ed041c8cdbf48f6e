// Stand-in for the maker's fork of Volley (com.android.volley.toolbox): reads the headers of an answer.
package com.android.volley.toolbox;

import com.android.volley.NetworkResponse;

import java.util.Map;

public class HttpHeaderParser {
    public static Map<String, String> parseCacheHeaders(NetworkResponse response) {
        return response.headers;
    }
}
