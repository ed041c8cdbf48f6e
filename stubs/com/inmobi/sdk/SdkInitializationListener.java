// Stand-in for the InMobi SDK (init callback; a null error means success): no ad service here.
package com.inmobi.sdk;

public interface SdkInitializationListener {
    void onInitializationComplete(Error error);
}
