package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;

import java.util.List;
import java.util.Map;

/**
 * The ads of one activity: its interstitial shows and the banner or native ads of its containers.
 * Every show ends in the callback's onClosed, also after onError.
 */
public interface AdDisplay {

    /**
     * @param preload   start loading an interstitial now
     * @param listener  gets the display's own events as well (may be null)
     */
    void init(Activity activity, boolean preload, AdCallback listener);

    boolean isReady(int adTrigger);

    boolean hasInterstitial();

    boolean hasCachedAd();

    boolean isAdLoaded();

    boolean canShow(int probability, int maxTimes);

    void loadAd(ViewGroup container, AdRequest adRequest);

    void showAd(ViewGroup container, AdRequest adRequest);

    void showWithCallback(Activity activity, AdCallback callback, int adTrigger);

    void showWithPrompt(Activity activity, AdCallback callback, boolean forceCheck);

    void showForNetworks(Activity activity, AdCallback callback, List<AdNetwork> networks);

    void reset();

    /**
     * The boolean of the lifecycle calls is interstitialOnly: true leaves the containers alone.
     */
    void pause(boolean interstitialOnly, Map<String, ViewGroup> containers);

    void resume(boolean interstitialOnly, Map<String, ViewGroup> containers);

    void destroy(boolean interstitialOnly, Map<String, ViewGroup> containers);

    void saveState(boolean interstitialOnly, Bundle outState);

    void restoreState(boolean interstitialOnly, Bundle savedInstanceState);
}
