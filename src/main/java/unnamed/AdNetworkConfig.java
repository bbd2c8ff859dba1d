package unnamed;

import android.content.Context;

import java.util.List;

/**
 * The ad networks the app is set up for (UnityConstants.AD_NETWORKS): AdApplication starts their
 * SDKs, and the interstitial chain tries them when a screen gives no order of its own.
 */
public final class AdNetworkConfig {

    private static final AdNetworkConfig instance = new AdNetworkConfig();

    public static AdNetworkConfig getInstance() {
        return instance;
    }

    public List<AdNetwork> getEnabledNetworks(Context context) {
        return UnityConstants.AD_NETWORKS;
    }
}
