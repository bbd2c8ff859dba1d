/* Stand-in for the Unity Ads banners (com.unity3d.services.banners); ad services are not rebuilt. */
package com.unity3d.services.banners;

public enum BannerErrorCode {
    UNKNOWN,
    NO_FILL
}
