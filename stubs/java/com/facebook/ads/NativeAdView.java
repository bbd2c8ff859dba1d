/* Stand-in for the Audience Network SDK (com.facebook.ads); ad services are not rebuilt. */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public final class NativeAdView {

    /** An empty layout: the stand-in has no template to draw. */
    public static View render(Context context, NativeAd nativeAd, NativeAdViewAttributes attributes) {
        return new NativeAdLayout(context);
    }
}
