/* Stand-in for the Audience Network SDK (com.facebook.ads); ad services are not rebuilt. */
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * Base of the ads' load configs: holds the caller's listener and answers every load with no fill,
 * posted on the main looper so the caller sees it after loadAd returns.
 */
class LoadAdConfig<C extends LoadAdConfig<C>> {

    private AdListener listener;

    @SuppressWarnings("unchecked")
    public C withAdListener(AdListener listener) {
        this.listener = listener;
        return (C) this;
    }

    @SuppressWarnings("unchecked")
    public C build() {
        return (C) this;
    }

    void answerNoFill(final Ad ad) {
        final AdListener target = listener;
        if (target != null) {
            new Handler(Looper.getMainLooper()).post(() -> target.onError(ad, AdError.NO_FILL));
        }
    }
}
