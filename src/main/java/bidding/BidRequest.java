/*
 * Holds one bid's fields, set through chained setters that each return the same object, so an
 * adapter can build a request in one expression. There are no getters: ZoneController.requestBid
 * turns the object into the JSON body it posts to the bid server with Gson, which reads the fields
 * directly and uses each field's name as its key. Renaming a field therefore changes the request
 * the server receives, and the odd names, such as s2s_return_floor_price, are keys as they stand.
 */
package bidding;

/**
 * A bid of one adapter. C2S adapters return it empty to say a bid is under way; S2S adapters fill
 * it for the bid server.
 */
public class BidRequest {
    /**
     * Primitive fields that are never set go out as 0 or false. String fields left null are left
     * out of the JSON, since Gson skips null fields by default.
     */
    private String appId;
    private String placementId;
    private String platId;
    private String adzTag;
    private String token;
    private long timestamp;
    private String zKey;
    private int adzType;
    private int instl;
    private String sdkVer;
    private String bidName;
    private String impressionId;
    private boolean s2s_return_floor_price;
    private double bidFloor;
    private String bidFloorCur;

    public BidRequest setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public BidRequest setPlacementId(String placementId) {
        this.placementId = placementId;
        return this;
    }

    public BidRequest setPlatId(String platId) {
        this.platId = platId;
        return this;
    }

    public BidRequest setAdzTag(String adzTag) {
        this.adzTag = adzTag;
        return this;
    }

    public BidRequest setToken(String token) {
        this.token = token;
        return this;
    }

    public BidRequest setTimestamp(long timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    /**
     * The setter name keeps zKey's lower-case z directly after set.
     */
    public BidRequest setzKey(String zKey) {
        this.zKey = zKey;
        return this;
    }

    public BidRequest setAdzType(int adzType) {
        this.adzType = adzType;
        return this;
    }

    public BidRequest setInstl(int instl) {
        this.instl = instl;
        return this;
    }

    public BidRequest setSdkVer(String sdkVer) {
        this.sdkVer = sdkVer;
        return this;
    }

    public BidRequest setBidName(String bidName) {
        this.bidName = bidName;
        return this;
    }

    public BidRequest setImpressionId(String impressionId) {
        this.impressionId = impressionId;
        return this;
    }

    public BidRequest setS2s_return_floor_price(boolean s2s_return_floor_price) {
        this.s2s_return_floor_price = s2s_return_floor_price;
        return this;
    }

    public BidRequest setBidFloor(double bidFloor) {
        this.bidFloor = bidFloor;
        return this;
    }

    public BidRequest setBidFloorCur(String bidFloorCur) {
        this.bidFloorCur = bidFloorCur;
        return this;
    }
}
