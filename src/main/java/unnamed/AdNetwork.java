package unnamed;

/**
 * The ad networks of the app. NONE marks a result that no network gave, DEFAULT the shared key of
 * networks without an id of their own; neither serves ads.
 */
public enum AdNetwork {
    NONE("None"),
    ADM("AdMob"),
    FAN("Audience Network"),
    MAD("MAD"),
    UNITY("Unity Ads"),
    DFP("Ad Manager"),
    DEFAULT("Default");

    private final String displayName;

    AdNetwork(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }

    /** True for a network that serves ads; false for null, NONE and DEFAULT. */
    public static boolean isEnabled(AdNetwork network) {
        return network != null && network != NONE && network != DEFAULT;
    }
}
