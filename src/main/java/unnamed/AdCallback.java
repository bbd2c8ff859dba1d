package unnamed;

/**
 * Events of one ad flow. Every flow ends in onClosed, also after onError, so a caller that waits
 * for it goes on. Callers override only the events they need.
 */
public interface AdCallback {

    default void onShown(AdNetwork network) {
    }

    default void onError(AdNetwork network, String errorMsg) {
    }

    default void onClosed(AdNetwork network) {
    }

    default void onComplete(AdNetwork network) {
    }
}
