package unnamed;

/** Today's clicks and impressions of one ad unit. */
public class AdStats {

    private final int clicks;
    private final int impressions;

    public AdStats(int clicks, int impressions) {
        this.clicks = clicks;
        this.impressions = impressions;
    }

    public int getClicks() {
        return clicks;
    }

    public int getImpressions() {
        return impressions;
    }
}
