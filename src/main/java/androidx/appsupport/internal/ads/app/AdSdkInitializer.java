/*
 * Starts the third-party ad SDKs and tracks the asynchronous starts that are still running. For
 * AdMob and Unity Ads a flag is set before the initialize call. It is cleared in the completion
 * callback or when the call throws, and resetInitFlags clears both from outside. Audience Network
 * and Unity skip the start when already initialized, and AdMob is started on every call.
 */
package androidx.appsupport.internal.ads.app;

import android.content.Context;

import androidx.appsupport.madnetwork.ads.MadNetworkSdk;

import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.UnityAds;

import unnamed.ConfigValidator;
import unnamed.Logger;
import unnamed.UnityConstants;

public final class AdSdkInitializer {

    /**
     * True from the start of initAdMob until its completion listener fires or the initialize call
     * throws.
     */
    private static boolean admobInitializing;
    /**
     * Keeps initUnityAds from starting a second time while one start is in flight; exposed through
     * isUnityInitializing.
     */
    private static boolean unityInitializing;

    static synchronized void initAdMob(Context context) {
        // Set before MobileAds.initialize so the in-progress state is visible during the
        // asynchronous start; the throw path clears it because no completion would arrive.
        admobInitializing = true;
        try {
            MobileAds.initialize(context, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus status) {
                    admobInitializing = false;
                    if (Logger.isEnabled()) {
                        try {
                            Logger.log("AdMobSDK: " + MobileAds.getVersionString());
                        } catch (Throwable ignore) {}
                    }
                }
            });
        } catch (Throwable t) {
            admobInitializing = false;
        }
    }

    static synchronized void initAudienceNetwork(Context context) {
        try {
            // Skipped when already initialized, so repeated calls set the video autoplay options
            // only on the first start.
            if (!AudienceNetworkAds.isInitialized(context)) {
                AudienceNetworkAds.initialize(context);
                AdSettings.setVideoAutoplay(true);
                AdSettings.setVideoAutoplayOnMobile(true);
            }
        } catch (Throwable t) {}
    }

    static void initMadNetwork(Context context) {
        final long oneMinToMilliSec = 60 * 1000L;
        // The timeout argument is 10 × 60 000 = 600 000 milliseconds.
        MadNetworkSdk.initialize(context, 10 * oneMinToMilliSec);
    }

    static synchronized void initUnityAds(final Context context) {
        // Four early returns, checked in this order: a start already in progress, no game id
        // configured, platform unsupported, already initialized; the flag is set only after all of
        // them pass.
        if (unityInitializing) return;
        if (!ConfigValidator.isConfigured(UnityConstants.UNITY_GAME_ID)) return;
        if (!UnityAds.isSupported()) return;
        if (UnityAds.isInitialized()) return;

        unityInitializing = true;
        try {
            UnityAds.setDebugMode(false);

            UnityAds.initialize(
                    context,
                    UnityConstants.UNITY_GAME_ID,
                    false,
                    true,
                    new IUnityAdsInitializationListener() {
                        @Override
                        public void onInitializationComplete() {
                            unityInitializing = false;
                            if (Logger.isEnabled()) {
                                Logger.log("UnityAds SDK has been initialized.");
                            }
                        }

                        @Override
                        public void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message) {
                            // Failure clears the flag as well, so a later call can retry.
                            unityInitializing = false;
                        }
                    }
            );
        } catch (Throwable t) {
            unityInitializing = false;
        }
    }

    /**
     * Called from AdActivity.resetAdState; clearing unityInitializing while a start is still
     * running lets initUnityAds begin another unless UnityAds already reports initialized.
     */
    static void resetInitFlags() {
        admobInitializing = false;
        unityInitializing = false;
    }

    public static boolean isUnityInitializing() {
        return unityInitializing;
    }
}
