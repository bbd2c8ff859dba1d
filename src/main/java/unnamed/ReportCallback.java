package unnamed;

import android.view.ViewGroup;

/**
 * Receives every outcome of a banner or native ad request, in place of exceptions.
 */
public interface ReportCallback {

    default void onRequest(String placementId) {
    }

    default void onLoaded(AdNetwork network, ViewGroup container, Object ad) {
    }

    default void onFailed(AdNetwork network, ViewGroup container, String message) {
    }

    default void onClicked(AdNetwork network, ViewGroup container) {
    }
}
