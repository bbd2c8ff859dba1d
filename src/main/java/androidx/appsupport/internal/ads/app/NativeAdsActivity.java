package androidx.appsupport.internal.ads.app;

import android.content.pm.ApplicationInfo;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import unnamed.AdCallback;
import unnamed.AdDisplayListener;
import unnamed.AdNetwork;
import unnamed.AdPrefs;
import unnamed.DebugFlags;
import unnamed.InterstitialAdManager;

/**
 * Ad base of the app's screens: the interstitial before a screen moves on, and the native ad
 * container of a screen.
 */
public class NativeAdsActivity extends AdActivity {

    /**
     * Hands the screen's network order to the interstitial chain before the display loads.
     */
    @Override
    protected void setupAds() {
        super.setupAds();
        InterstitialAdManager.getInstance(this).initializeNetworks(this, getRegisteredAds());
    }

    /**
     * Networks this screen registers for its interstitials, in order. Null leaves the configured
     * order.
     */
    protected List<AdNetwork> getRegisteredAds() {
        return null;
    }

    /**
     * The screen's own network order. Null means none of its own.
     */
    protected List<AdNetwork> getDefaultAds() {
        return null;
    }

    /**
     * Debug output follows the app's debuggable flag.
     */
    protected void applyAdDebugMode() {
        DebugFlags.enabled = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * Shows an interstitial, then hands on to the listener's close. A premium user gets the close
     * at once; a failed show closes too, so the caller's action goes on.
     */
    public void showInterstitial(final AdDisplayListener listener) {
        if (AdPrefs.isAdPremium(this)) {
            listener.onAdClosed(AdNetwork.NONE);
            return;
        }
        showAdWithCallback(new AdCallback() {
            @Override
            public void onShown(AdNetwork network) {
                listener.onAdShown(network);
            }

            @Override
            public void onClosed(AdNetwork network) {
                listener.onAdClosed(network);
            }
        });
    }

    /**
     * Shows the screen's ad in the given container; nothing for a premium user.
     */
    public void setMonetizeView(View view) {
        if (view instanceof ViewGroup && !AdPrefs.isAdPremium(this)) {
            showAd((ViewGroup) view);
        }
    }
}
