/* Stand-in for the Audience Network SDK (com.facebook.ads); ad services are not rebuilt. */
package com.facebook.ads;

/** Only named as a field type; nothing creates it. */
public class NativeAdsManager {
}
