package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Interstitials through the app's AdManager (InterstitialAdManager); banner and native ads of a
 * container through FanAdHelper and UnityBannerHelper, one network after another until one fills.
 */
public class AdDisplayImpl implements AdDisplay {

    /** Order in which a container's ad is requested when the request names no networks. */
    private static final List<AdNetwork> CONTAINER_NETWORKS = Arrays.asList(AdNetwork.FAN, AdNetwork.UNITY);
    /** Interstitials shown in this process, for canShow. */
    private static int shownCount;

    private final Random random = new Random();
    protected final Activity activity;
    protected final AdManager manager;
    private AdCallback listener;

    public AdDisplayImpl(Activity activity) {
        this.activity = activity;
        this.manager = InterstitialAdManager.getInstance(activity);
    }

    @Override
    public void init(Activity activity, boolean preload, final AdCallback listener) {
        this.listener = listener;
        if (preload && !manager.isAdLoaded()) {
            manager.load(activity, new AdManager.LoadCallback() {
                @Override
                public void onAdLoaded(AdNetwork network) {
                }

                @Override
                public void onAdFailedToLoad(AdNetwork network, String errorMessage) {
                    if (listener != null) {
                        listener.onError(network, errorMessage);
                    }
                }
            });
        }
    }

    /**
     * Hands the manager's show events to the caller's callback and to the display's listener.
     */
    protected AdManager.ShowCallback showCallback(final AdCallback callback) {
        final AdCallback[] targets = {callback, listener};
        return new AdManager.ShowCallback() {
            @Override
            public void onAdOpened(AdNetwork network) {
                shownCount++;
                for (AdCallback target : targets) {
                    if (target != null) target.onShown(network);
                }
            }

            @Override
            public void onAdFailedToShow(AdNetwork network, String errorMessage) {
                for (AdCallback target : targets) {
                    if (target != null) target.onError(network, errorMessage);
                }
            }

            @Override
            public void onAdClosed(AdNetwork network) {
                for (AdCallback target : targets) {
                    if (target != null) target.onClosed(network);
                }
            }
        };
    }

    /**
     * The trigger is the extra delay of the manager's interval rule: a Back press passes a
     * negative one.
     */
    @Override
    public boolean isReady(int adTrigger) {
        return manager.isReadyToShow(adTrigger);
    }

    @Override
    public boolean hasInterstitial() {
        return isAdLoaded();
    }

    @Override
    public boolean hasCachedAd() {
        return isAdLoaded();
    }

    @Override
    public boolean isAdLoaded() {
        return manager.isAdLoaded();
    }

    /**
     * With probability percent chance, while fewer than maxTimes interstitials have shown.
     */
    @Override
    public boolean canShow(int probability, int maxTimes) {
        return shownCount < maxTimes && random.nextInt(100) < probability;
    }

    @Override
    public void loadAd(ViewGroup container, AdRequest adRequest) {
        List<AdNetwork> filter = adRequest.getNetworkFilter();
        loadFrom(container, adRequest, ListenerUtils.hasEntries(filter) ? filter : CONTAINER_NETWORKS, 0);
    }

    /**
     * A container's ad shows as soon as it loads, so showing is loading.
     */
    @Override
    public void showAd(ViewGroup container, AdRequest adRequest) {
        loadAd(container, adRequest);
    }

    /**
     * Requests the ad of networks[index]; its failure moves on to the next network. The request's
     * callback gets the outcome, and a failure only once none is left.
     */
    private void loadFrom(final ViewGroup container, final AdRequest adRequest, final List<AdNetwork> networks, final int index) {
        final ReportCallback target = adRequest.getReportCallback();
        if (index >= networks.size()) {
            AdReporter.reportFailure(AdNetwork.NONE, container, "AdDisplay => No ad from any network.", target);
            return;
        }
        ReportCallback chain = new ReportCallback() {
            @Override
            public void onRequest(String placementId) {
                AdReporter.reportRequest(target, placementId);
            }

            @Override
            public void onLoaded(AdNetwork network, ViewGroup adContainer, Object ad) {
                AdReporter.reportLoaded(network, adContainer, ad, target);
            }

            @Override
            public void onFailed(AdNetwork network, ViewGroup adContainer, String message) {
                loadFrom(container, adRequest, networks, index + 1);
            }

            @Override
            public void onClicked(AdNetwork network, ViewGroup adContainer) {
                AdReporter.reportClicked(network, adContainer, target);
            }
        };
        AdNetwork network = networks.get(index);
        if (network == AdNetwork.FAN) {
            FanAdHelper.loadNativeAd(activity, container, adRequest.getListener(), chain);
        } else if (network == AdNetwork.UNITY) {
            UnityBannerHelper.loadBanner(activity, container, adRequest.getListener(), chain);
        } else {
            chain.onFailed(network, container, "AdDisplay => No container ad of " + network);
        }
    }

    @Override
    public void showWithCallback(Activity activity, AdCallback callback, int adTrigger) {
        manager.showIfAllowed(activity, showCallback(callback), adTrigger);
    }

    @Override
    public void showWithPrompt(Activity activity, AdCallback callback, boolean forceCheck) {
        manager.show(activity, showCallback(callback), forceCheck);
    }

    @Override
    public void showForNetworks(Activity activity, AdCallback callback, List<AdNetwork> networks) {
        manager.showIfLoaded(activity, showCallback(callback), networks);
    }

    /**
     * Drops the loaded interstitial, so the next init loads a new one.
     */
    @Override
    public void reset() {
        manager.release();
    }

    @Override
    public void pause(boolean interstitialOnly, Map<String, ViewGroup> containers) {
        manager.onPause();
    }

    @Override
    public void resume(boolean interstitialOnly, Map<String, ViewGroup> containers) {
        manager.onResume();
    }

    @Override
    public void destroy(boolean interstitialOnly, Map<String, ViewGroup> containers) {
        if (!interstitialOnly) {
            for (ViewGroup container : containers.values()) {
                FanAdHelper.destroyAdView(container);
                UnityBannerHelper.destroyBanner(container);
            }
        }
    }

    @Override
    public void saveState(boolean interstitialOnly, Bundle outState) {
        manager.onSaveInstanceState(outState);
    }

    @Override
    public void restoreState(boolean interstitialOnly, Bundle savedInstanceState) {
        manager.onCreate(savedInstanceState);
    }
}
