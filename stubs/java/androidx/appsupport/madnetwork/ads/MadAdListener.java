/* Stand-in for the house-ad network client (MAD); ad services are not rebuilt. */
package androidx.appsupport.madnetwork.ads;

public interface MadAdListener {

    void onAdLoaded();

    void onAdFailed(String errorMessage);

    void onAdClicked();

    void onAdClosed();
}
