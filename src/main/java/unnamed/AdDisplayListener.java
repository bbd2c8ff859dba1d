package unnamed;

/**
 * Listener of an interstitial show. A close, after a show or after a failure, is also the end of
 * the flow, so onAdClosed runs onAdFinished unless a caller overrides it.
 */
public interface AdDisplayListener {

    default void onAdShown(AdNetwork network) {
    }

    default void onAdClosed(AdNetwork network) {
        onAdFinished(network);
    }

    default void onAdFinished(AdNetwork network) {
    }
}
