package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The order in which the interstitial chain tries the networks: a screen's own list, or the
 * configured networks (AdNetworkConfig) when it gives none.
 */
public final class NetworkOrder {

    private static final NetworkOrder instance = new NetworkOrder();

    private final List<AdNetwork> networks = new CopyOnWriteArrayList<>(UnityConstants.AD_NETWORKS);

    public static NetworkOrder getInstance() {
        return instance;
    }

    public void initialize(Context context, List<AdNetwork> defaultNetworks) {
        List<AdNetwork> order = ListenerUtils.hasEntries(defaultNetworks)
                ? defaultNetworks : AdNetworkConfig.getInstance().getEnabledNetworks(context);
        networks.clear();
        networks.addAll(order);
    }

    /** With enabledOnly, entries that serve no ads (null, NONE, DEFAULT) are left out. */
    public int size(boolean enabledOnly) {
        return list(enabledOnly).size();
    }

    /** Null when the index is out of range. */
    public AdNetwork get(int index, boolean enabledOnly) {
        List<AdNetwork> list = list(enabledOnly);
        return index >= 0 && index < list.size() ? list.get(index) : null;
    }

    public String describe(boolean enabledOnly) {
        return list(enabledOnly).toString();
    }

    private List<AdNetwork> list(boolean enabledOnly) {
        List<AdNetwork> list = new ArrayList<>(networks);
        if (enabledOnly) {
            List<AdNetwork> enabled = new ArrayList<>();
            for (AdNetwork network : list) {
                if (AdNetwork.isEnabled(network)) {
                    enabled.add(network);
                }
            }
            list = enabled;
        }
        return list;
    }
}
