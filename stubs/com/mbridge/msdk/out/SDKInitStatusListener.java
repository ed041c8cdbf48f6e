// Stand-in for the Mintegral SDK (init callback): no ad service here.
package com.mbridge.msdk.out;

public interface SDKInitStatusListener {
    void onInitSuccess();

    void onInitFail(String msg);
}
