/*
 * An immutable answer that Gson builds in ZoneController.requestBid from the bid server's JSON,
 * matching keys to these field names; the adapter then receives it through onBidResult.
 */
package bidding;

/**
 * The bid server's answer to one S2S BidRequest.
 */
public class BidResult {
    /**
     * A key missing from the JSON leaves its string null and the price 0.
     */
    private final String bidId;
    private final double price;
    private final String payLoad;
    private final String nurl;
    private final String lurl;

    public BidResult(String bidId, double price, String payLoad, String nurl, String lurl) {
        this.bidId = bidId;
        this.price = price;
        this.payLoad = payLoad;
        this.nurl = nurl;
        this.lurl = lurl;
    }

    public String getBidId() {
        return bidId;
    }

    public double getPrice() {
        return price;
    }

    public String getPayLoad() {
        return payLoad;
    }

    public String getNurl() {
        return nurl;
    }

    public String getLurl() {
        return lurl;
    }
}
