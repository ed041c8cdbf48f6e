/*
 * Receives the events one adapter reports during a round: its bid price, whether its load
 * succeeded or failed with a reason, and its show, click and close.
 */
package listener;

import com.jh.adapters.AdapterBase;

/**
 * Events of one adapter, common to every format.
 */
public interface CoreListener {
    /**
     * The adapter's price for this round is known; getAdPrice() is 0 for no bid.
     */
    void onBidPrice(AdapterBase adapter);

    void onReceiveAdSuccess(AdapterBase adapter);

    void onReceiveAdFailed(AdapterBase adapter, String error);

    void onShowAd(AdapterBase adapter);

    void onClickAd(AdapterBase adapter);

    void onCloseAd(AdapterBase adapter);
}
