/* Stand-in for the Audience Network SDK (com.facebook.ads); ad services are not rebuilt. */
package com.facebook.ads;

public final class AdSize {

    /** Full width, 50 dp high. */
    public static final AdSize BANNER_HEIGHT_50 = new AdSize();

    private AdSize() {
    }
}
