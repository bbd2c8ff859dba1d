/* Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads); ad services are not rebuilt. */
package com.google.android.gms.ads.admanager;

import com.google.android.gms.ads.AdLoadCallback;

public abstract class AdManagerInterstitialAdLoadCallback extends AdLoadCallback<AdManagerInterstitialAd> {
}
