/* Stand-in for the Audience Network SDK (com.facebook.ads); ad services are not rebuilt. */
package com.facebook.ads;

public final class NativeBannerAdView {

    public enum Type {
        HEIGHT_120
    }
}
