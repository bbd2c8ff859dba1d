package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.List;

/**
 * Interstitial ads, loaded from the configured networks in turn. InterstitialAdManager is the one
 * implementation; AdApplication creates it at start. The open-ad screens use it through the
 * AdCallback members at the end, whose flows end in onClosed, also after onError.
 */
public interface AdManager {

    interface LoadCallback {
        void onAdLoaded(AdNetwork network);

        void onAdFailedToLoad(AdNetwork network, String errorMessage);
    }

    interface ShowCallback {
        default void onAdOpened(AdNetwork network) {
        }

        default void onAdClicked(AdNetwork network) {
        }

        void onAdFailedToShow(AdNetwork network, String errorMessage);

        void onAdClosed(AdNetwork network);

        /** Whether the next ad is loaded once this one closes. */
        default boolean shouldReload() {
            return true;
        }
    }

    /** The manager that AdApplication created; the context is needed only for the first call. */
    static AdManager getInstance() {
        return InterstitialAdManager.getInstance(null);
    }

    void initialize(Context context);

    void initializeNetworks(Context context, List<AdNetwork> defaultNetworks);

    void load(Context context, LoadCallback callback);

    boolean isAdLoaded();

    void show(Activity activity, ShowCallback callback, boolean forceCheck);

    void showIfAllowed(Activity activity, ShowCallback callback, int extraDelay);

    void showIfLoaded(Activity activity, ShowCallback callback, List<AdNetwork> networks);

    boolean isFacebookReady();

    boolean isReadyToShow(int extraDelay);

    void setReloadEnabled(boolean enabled);

    void release();

    void onCreate(Bundle savedInstanceState);

    void onResume();

    void onPause();

    void onSaveInstanceState(Bundle outState);

    default boolean isLoaded() {
        return isAdLoaded();
    }

    /** A failed load reports onError, then onClosed; a loaded ad reports onComplete. */
    default void load(Context context, final AdCallback callback) {
        load(context, callback == null ? null : new LoadCallback() {
            @Override
            public void onAdLoaded(AdNetwork network) {
                callback.onComplete(network);
            }

            @Override
            public void onAdFailedToLoad(AdNetwork network, String errorMessage) {
                callback.onError(network, errorMessage);
                callback.onClosed(network);
            }
        });
    }

    default void showAd(Activity activity, final AdCallback callback) {
        show(activity, callback == null ? null : new ShowCallback() {
            @Override
            public void onAdOpened(AdNetwork network) {
                callback.onShown(network);
            }

            @Override
            public void onAdFailedToShow(AdNetwork network, String errorMessage) {
                callback.onError(network, errorMessage);
            }

            @Override
            public void onAdClosed(AdNetwork network) {
                callback.onClosed(network);
            }
        }, true);
    }

    default void preload(Activity activity) {
        load(activity, (LoadCallback) null);
    }
}
