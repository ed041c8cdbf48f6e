// Stand-in for the BidMachine SDK (content type of a request): no ad service here.
package io.bidmachine;

public enum AdContentType {
    /**
     * Only All exists here; the SDK also has Video and Static.
     */
    All
}
