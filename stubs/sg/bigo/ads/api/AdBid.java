// Stand-in for the Bigo Ads SDK (the bid of a loaded ad): no ad service here.
package sg.bigo.ads.api;

import adstub.AdStub;

public class AdBid {
    // The callers divide the price by 1000, so it is kept in thousandths of the eCPM.
    private final double price = AdStub.price() * 1000;

    AdBid() {
    }

    public double getPrice() {
        return price;
    }

    /**
     * Dropped here; the SDK reports both.
     */
    public void notifyWin(double secondPrice, String secondBidder) {
    }

    public void notifyLoss(double firstPrice, String firstBidder, int lossReason) {
    }
}
