// Stand-in for the ironSource SDK (init listener): no ad service here.
package com.ironsource.mediationsdk.sdk;

public interface InitializationListener {
    void onInitializationComplete();
}
