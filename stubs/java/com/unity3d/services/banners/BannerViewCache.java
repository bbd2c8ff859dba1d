/* Stand-in for the Unity Ads banners (com.unity3d.services.banners); ad services are not rebuilt. */
package com.unity3d.services.banners;

/** The stand-in's banners never load, so the cache holds no view. */
public final class BannerViewCache {

    private static final BannerViewCache instance = new BannerViewCache();

    public static BannerViewCache getInstance() {
        return instance;
    }

    public BannerView getBannerView(String viewId) {
        return null;
    }

    public void removeBannerView(String viewId) {
    }
}
