/* Stand-in for the Unity Ads banners (com.unity3d.services.banners); ad services are not rebuilt. */
package com.unity3d.services.banners;

import android.content.Context;

public class UnityBannerSize {

    private final int width;
    private final int height;

    public UnityBannerSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** The leaderboard size on screens at least 728 dp wide, else the standard banner. */
    public static UnityBannerSize getDynamicSize(Context context) {
        return context.getResources().getConfiguration().screenWidthDp >= 728
                ? new UnityBannerSize(728, 90) : new UnityBannerSize(320, 50);
    }
}
