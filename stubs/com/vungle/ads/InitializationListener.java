// Stand-in for the Vungle/Liftoff SDK (init callback): no ad service here.
package com.vungle.ads;

public interface InitializationListener {
    void onSuccess();

    void onError(VungleError error);
}
