package unnamed;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Settings of the app's ad code: its ad unit ids and the rules of when ads load and show. The ad
 * SDKs are stand-ins (see stubs/), which accept any configured id and never fill.
 */
public final class UnityConstants {

    /** Networks the app is set up for, in the order the interstitial chain tries them. */
    public static final List<AdNetwork> AD_NETWORKS = Collections.unmodifiableList(
            Arrays.asList(AdNetwork.ADM, AdNetwork.FAN, AdNetwork.DFP, AdNetwork.UNITY, AdNetwork.MAD));

    public static final String ADMOB_UNIT_ID = "admob-interstitial";
    public static final String AD_MANAGER_UNIT_ID = "ad-manager-interstitial";
    public static final String FAN_PLACEMENT_ID = "fan-interstitial";
    public static final String fanNativePlacementId = "fan-native";
    public static final String fanBannerPlacementId = "fan-banner";
    public static final String UNITY_GAME_ID = "unity-game";
    public static final String UNITY_PLACEMENT_ID = "Interstitial_Android";
    public static final String BANNER_PLACEMENT_ID = "Banner_Android";

    /** Least time between two interstitials, counted from the last load or display. */
    public static final long MIN_AD_INTERVAL_MS = 30000L;
    /** Least time away from the app before a return shows the open ad. */
    public static final long RESUME_AD_INTERVAL_MS = 30000L;
    /** With no open ad loaded, a return to the app starts a load. */
    public static final boolean SHOW_OPEN_AD_IF_NOT_LOADED = true;
    /** Daily caps per ad unit; 0 turns a cap off. */
    public static final int MAX_CLICKS_PER_DAY = 0;
    public static final int MAX_IMPRESSIONS_PER_DAY = 0;
    /** Seconds the loading dialog waits before a cached ad is shown; 0 shows it without the dialog. */
    public static final int LOADING_DIALOG_SECONDS = 1;
    /** Ad trigger of a Back press, passed negated to closeAfterAd. */
    public static final int BACK_CODE = 1;
}
