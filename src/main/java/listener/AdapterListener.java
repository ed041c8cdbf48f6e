package listener;

/**
 * Splash events.
 */
public interface AdapterListener extends CoreListener {
}
