package listener;

/**
 * Events of a native banner that bids.
 */
public interface BiddingAdStatusCallback extends AdStatusCallback {
}
