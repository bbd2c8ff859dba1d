/*
 * Starts the ad SDKs once when the application is created and then initializes the interstitial
 * manager. The network list comes from AdNetworkConfig. If the lookup throws, returns null or
 * returns an empty list, AdMob, Audience Network and the MAD network are started, but Unity Ads is
 * not.
 */
package androidx.appsupport.internal.ads.app;

import android.content.Context;

import java.util.List;

import unnamed.AdNetwork;
import unnamed.AdNetworkConfig;
import unnamed.InterstitialAdManager;

public class AdApplication extends AppApplication {

    static void initAdNetworks(Context context) {
        List<AdNetwork> enabledNetworks = null;
        try {
            enabledNetworks = AdNetworkConfig.getInstance().getEnabledNetworks(context);
        } catch (Throwable t) {}

        if (enabledNetworks == null || enabledNetworks.size() <= 0) {
            AdSdkInitializer.initAdMob(context);
            AdSdkInitializer.initAudienceNetwork(context);
            AdSdkInitializer.initMadNetwork(context);
        } else {
            // Entries that fail AdNetwork.isEnabled or match none of the four networks are
            // skipped; duplicates repeat the call, which the Audience Network and Unity
            // initializers absorb through their own checks.
            for (AdNetwork adNetwork : enabledNetworks) {
                if (AdNetwork.isEnabled(adNetwork)) {
                    if (AdNetwork.ADM == adNetwork) {
                        AdSdkInitializer.initAdMob(context);
                    } else if (AdNetwork.FAN == adNetwork) {
                        AdSdkInitializer.initAudienceNetwork(context);
                    } else if (AdNetwork.MAD == adNetwork) {
                        AdSdkInitializer.initMadNetwork(context);
                    } else if (AdNetwork.UNITY == adNetwork) {
                        AdSdkInitializer.initUnityAds(context);
                    }
                }
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Context context = getApplicationContext();
        initAdNetworks(context);
        // Runs right after the initializers are started, not after they finish, since MobileAds
        // and UnityAds report completion through asynchronous callbacks.
        InterstitialAdManager.getInstance(context).initialize(context);
    }
}
