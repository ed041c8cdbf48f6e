// Stand-in for the BidMachine SDK (auction result): no ad service here.
package io.bidmachine.models;

public class AuctionResult {
    private final double price;
    private final String creativeId;

    public AuctionResult(double price, String creativeId) {
        this.price = price;
        this.creativeId = creativeId;
    }

    /** Thousandths of the eCPM: the callers divide it by 1000. */
    public double getPrice() {
        return price;
    }

    public String getCreativeId() {
        return creativeId;
    }
}
