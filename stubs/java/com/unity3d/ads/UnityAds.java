/* Stand-in for the Unity Ads SDK (com.unity3d.ads); ad services are not rebuilt. */
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.unity3d.ads.mediation.IUnityAdsExtendedListener;

/**
 * Initialisation completes at once; every load answers no fill, posted on the main looper so the
 * caller sees it after load returns. No placement is ever ready, so nothing is shown.
 */
public final class UnityAds {

    public enum UnityAdsLoadError {
        NO_FILL
    }

    public enum FinishState {
        ERROR
    }

    public enum UnityAdsError {
    }

    public enum PlacementState {
    }

    public enum UnityAdsInitializationError {
    }

    private static volatile boolean initialized;

    public static void initialize(Context context, String gameId, boolean testMode, boolean enablePerPlacementLoad,
                                  IUnityAdsInitializationListener listener) {
        initialized = true;
        if (listener != null) {
            listener.onInitializationComplete();
        }
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean isSupported() {
        return true;
    }

    public static boolean isReady(String placementId) {
        return false;
    }

    public static void setDebugMode(boolean debugMode) {
    }

    /** No ad is shown, so show listeners are never called. */
    public static void addListener(IUnityAdsExtendedListener listener) {
    }

    public static void removeListener(IUnityAdsExtendedListener listener) {
    }

    public static void load(final String placementId, final IUnityAdsLoadListener listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(
                    () -> listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.NO_FILL, "No fill"));
        }
    }

    public static void show(Activity activity, String placementId) {
    }
}
