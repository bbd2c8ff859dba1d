/* Stand-in for the Audience Network SDK (com.facebook.ads); ad services are not rebuilt. */
package com.facebook.ads;

/** Video settings do not apply: the stand-in shows nothing. */
public final class AdSettings {

    public static void setVideoAutoplay(boolean autoplay) {
    }

    public static void setVideoAutoplayOnMobile(boolean autoplay) {
    }
}
