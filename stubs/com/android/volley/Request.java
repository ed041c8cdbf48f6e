// Stand-in for the maker's fork of Volley (com.android.volley): a request, with the fork's three hooks.
package com.android.volley;

import java.util.Map;

public abstract class Request<T> {
    public interface Method {
        int GET = 0;
        int POST = 1;
    }

    private final int method;
    private final String url;
    private final Response.ErrorListener errorListener;
    private Object tag;

    public Request(int method, String url, Response.ErrorListener errorListener) {
        this.method = method;
        this.url = url;
        this.errorListener = errorListener;
    }

    public int getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    public Request<?> setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    /** Form fields of a POST. */
    protected Map<String, String> getParams() throws AuthFailureError {
        return null;
    }

    /** The fork's business name of the request. */
    public String getBizName() {
        return null;
    }

    /** The fork's own encryption of the request; not known here, so never applied. */
    protected boolean useFrameworkEncryption() {
        return false;
    }

    /** The fork's routing through an API gateway; not known here, so never applied. */
    public boolean isUseApiSix() {
        return false;
    }

    protected abstract Response<T> parseNetworkResponse(NetworkResponse response);

    protected abstract void deliverResponse(T response);

    public void deliverError(VolleyError error) {
        if (errorListener != null) {
            errorListener.onErrorResponse(error);
        }
    }
}
