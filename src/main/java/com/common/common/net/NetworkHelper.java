/*
 * Reports whether the device has a connected active network, reading ConnectivityManager on each
 * call through one shared instance.
 */
package com.common.common.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkHelper {
    private static final NetworkHelper instance = new NetworkHelper();

    public static NetworkHelper getInstance() {
        return instance;
    }

    public boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // With no active network the info is null, which counts as not connected.
        return info != null && info.isConnected();
    }
}
