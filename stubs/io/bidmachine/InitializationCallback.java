// Stand-in for the BidMachine SDK (init callback): no ad service here.
package io.bidmachine;

public interface InitializationCallback {
    void onInitialized();
}
