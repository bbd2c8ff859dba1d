/*
 * Four static forwarders each wrap one ReportCallback method. AdDisplayImpl's network chain calls
 * them instead of calling the callback directly, so one failing report cannot cut the chain short.
 */
package unnamed;

import android.view.ViewGroup;

/**
 * Hands ad outcomes to the request's ReportCallback. A null callback is skipped, and an exception
 * from a callback is logged and dropped, so reporting never breaks the caller's flow.
 */
public final class AdReporter {

    public static void reportRequest(ReportCallback callback, String placementId) {
        // Catching Throwable rather than Exception also swallows Errors thrown inside the
        // callback.
        try {
            if (callback != null) {
                callback.onRequest(placementId);
            }
        } catch (Throwable t) {
            Logger.error("AdReporter: " + t);
        }
    }

    public static void reportLoaded(AdNetwork network, ViewGroup container, Object ad, ReportCallback callback) {
        try {
            if (callback != null) {
                callback.onLoaded(network, container, ad);
            }
        } catch (Throwable t) {
            Logger.error("AdReporter: " + t);
        }
    }

    public static void reportFailure(AdNetwork network, ViewGroup container, String message, ReportCallback callback) {
        // A failure is logged even when the callback is null, but only while logging is enabled,
        // so the message is not built otherwise.
        if (Logger.isEnabled()) {
            Logger.error(network.name() + ", " + message);
        }
        try {
            if (callback != null) {
                // For a failure, logging happens before forwarding, so the log line exists even if
                // the callback throws.
                callback.onFailed(network, container, message);
            }
        } catch (Throwable t) {
            Logger.error("AdReporter: " + t);
        }
    }

    public static void reportClicked(AdNetwork network, ViewGroup container, ReportCallback callback) {
        try {
            if (callback != null) {
                callback.onClicked(network, container);
            }
        } catch (Throwable t) {
            Logger.error("AdReporter: " + t);
        }
    }
}
