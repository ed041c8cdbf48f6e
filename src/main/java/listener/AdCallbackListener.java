package listener;

/**
 * Interstitial events.
 */
public interface AdCallbackListener extends CoreListener {
}
