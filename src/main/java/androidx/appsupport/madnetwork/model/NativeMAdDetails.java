package androidx.appsupport.madnetwork.model;

/**
 * One house native ad: its title, icon and the page a tap opens.
 */
public class NativeMAdDetails {

    private final String title;
    private final String iconUrl;
    private final String clickUrl;

    public NativeMAdDetails(String title, String iconUrl, String clickUrl) {
        this.title = title;
        this.iconUrl = iconUrl;
        this.clickUrl = clickUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getClickUrl() {
        return clickUrl;
    }
}
