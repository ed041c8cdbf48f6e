// Stand-in for the maker's fork of Volley (com.android.volley): a raw HTTP answer.
package com.android.volley;

import java.util.Map;

public class NetworkResponse {
    public final int statusCode;
    public final byte[] data;
    public final Map<String, String> headers;

    public NetworkResponse(int statusCode, byte[] data, Map<String, String> headers) {
        this.statusCode = statusCode;
        this.data = data;
        this.headers = headers;
    }
}
