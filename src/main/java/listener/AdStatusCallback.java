package listener;

/**
 * Banner events.
 */
public interface AdStatusCallback extends CoreListener {
}
