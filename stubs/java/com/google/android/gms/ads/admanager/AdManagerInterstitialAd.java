/* Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads); ad services are not rebuilt. */
package com.google.android.gms.ads.admanager;

import android.content.Context;

import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;

/** Loads never fill, so no instance is ever handed out. */
public abstract class AdManagerInterstitialAd extends InterstitialAd {

    public static void load(Context context, String adUnitId, AdManagerAdRequest request, AdManagerInterstitialAdLoadCallback callback) {
        AdLoadCallback.answerNoFill(callback);
    }
}
