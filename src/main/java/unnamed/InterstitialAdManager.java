/*
 * Loads one interstitial at a time by walking an ordered network list (ADM, FAN, DFP, MAD, UNITY),
 * one network per attempt, and shows whichever network holds a ready ad. A load call sets the
 * loading flag and posts loadNextNetwork, which picks the network at currentIndex and calls its
 * start method. Each start method checks daily caps, configuration and the AdTracker before asking
 * the SDK to load. SDK callbacks go through the dispatcher, which posts the next network on
 * failure until every network in the list has failed once, and posts the result to the
 * LoadCallback. Show calls pick a ready network in a fixed priority order, and SDK display events
 * reach the ShowCallback through the handler.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.appsupport.internal.ads.app.AdSdkInitializer;
import androidx.appsupport.madnetwork.ads.AdSessions;
import androidx.appsupport.madnetwork.ads.MadAdListener;

import com.facebook.ads.Ad;
import com.facebook.ads.InterstitialAdListener;
import com.google.ads.mediation.facebook.FacebookAdapter;
import com.google.ads.mediation.facebook.FacebookMediationAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.mediation.IUnityAdsExtendedListener;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Loads interstitial ads from the configured networks in turn and shows whichever one is loaded.
 */
public class InterstitialAdManager implements AdManager {

    /**
     * Shared network list; size(true) and get(index, true) define the rotation that currentIndex
     * walks through.
     */
    private final NetworkOrder networkOrder = NetworkOrder.getInstance();
    private final AdStatsStore adStats = AdStatsStore.getInstance();
    /**
     * The no-argument Handler binds to the Looper of the thread that first calls getInstance.
     * Every posted load step and every callback delivery runs on that thread.
     */
    private final Handler mainHandler = new Handler();
    /**
     * True from the moment load starts a rotation until resetLoadState clears it. While it is
     * true, a second load call only logs, and the show paths skip their fallback reload.
     */
    private final AtomicBoolean loading = new AtomicBoolean();
    /**
     * Gates each network and placement through canLoad. recordSuccess and recordFailure feed it,
     * and release resets it.
     */
    private final AdTracker adTracker = new AdTracker();
    private final ContextResolver contextResolver;
    /**
     * When false, the dismiss handlers and the show paths start no new load after an ad closes or
     * fails to show.
     */
    private boolean reloadEnabled;
    /**
     * Index in networkOrder of the next network to try. loadNextNetwork reads it and then
     * increments it, wrapping to 0 when it is out of range. Several close handlers set it to 0 so
     * the next rotation starts from the first network.
     */
    private int currentIndex;
    /**
     * Counts the networks that have failed in the current rotation.
     * RequestEventDispatcher.onAdFailed ends the rotation once this count reaches the list size.
     */
    private int loadFailures;
    /**
     * Replaced on every load call and cleared after the first result is delivered, so each
     * callback gets at most one result.
     */
    private LoadCallback loadCallback;
    /**
     * Set only when a show call passes its checks, and cleared on the handler after onAdClosed has
     * run. Its shouldReload answer decides whether a load follows a close or a failed show.
     */
    private ShowCallback showCallback;
    /**
     * A non-null value means an AdMob ad is ready. It is cleared on a failed load and on
     * dismissal.
     */
    private InterstitialAd admobAd;
    /**
     * Created once and reused for every later Facebook load. Only release destroys it.
     */
    private com.facebook.ads.InterstitialAd facebookAd;
    /**
     * A non-null value means an Ad Manager ad is ready. It is cleared on a failed load and on
     * dismissal.
     */
    private AdManagerInterstitialAd adManagerAd;
    /**
     * Created once with madListener attached. Its own isReady and isLoading flags report its
     * state.
     */
    private AdSessions madAd;

    /**
     * Set to the construction time, then moved forward on each load success, impression and
     * opening. isReadyToShow measures the gap from this value.
     */
    private long lastAdTime;
    /**
     * Volatile so that double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile AdManager instance;

    private InterstitialAdManager(Context context) {
        // Every context the manager needs later is resolved through this ContextResolver, built
        // here from the application context.
        this.contextResolver = new ContextResolver(Asserts.requireNonNull(context, "context must not be null"));
        reloadEnabled = true;
        currentIndex = 0;
        // Because this starts at construction time, isReadyToShow first turns true only after the
        // minimum interval, plus any extra delay, has passed since the manager was created.
        lastAdTime = System.currentTimeMillis();
    }

    /**
     * Only the first call creates the instance, and its context is the one stored. Contexts passed
     * to later calls are ignored.
     */
    public static AdManager getInstance(Context context) {
        if (instance == null) {
            synchronized (InterstitialAdManager.class) {
                if (instance == null) {
                    // The application context is stored, so the singleton never holds on to an
                    // Activity.
                    instance = new InterstitialAdManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    @Override
    public void initialize(Context context) {
        // Same as initializeNetworks with no default list.
        initializeNetworks(context, null);
    }

    @Override
    public void initializeNetworks(Context context, List<AdNetwork> defaultNetworks) {
        networkOrder.initialize(unwrapContext(context), defaultNetworks);
    }

    @Override
    public void load(Context context, LoadCallback callback) {
        // Stored before the blocked check so that the blocked failure below still reaches this
        // callback.
        loadCallback = callback;
        // When AppChecks blocks the request, the caller gets a failure for NONE. notifyLoadFailed
        // also clears the loading state.
        if (AppChecks.isBlocked(unwrapContext(context))) {
            if (Logger.isEnabled()) {
                Logger.error("Interstitial: Invalid ad request");
            }
            dispatcher.notifyLoadFailed(AdNetwork.NONE, "Interstitial: Invalid ad request");
            return;
        }
        // If an ad is already held, success is reported at once and no SDK request is made.
        // getReadyNetwork does not check MAD, so a ready MAD ad does not cut the load short.
        AdNetwork alreadyReady = getReadyNetwork();
        if (AdNetwork.isEnabled(alreadyReady)) {
            logAdEvent(alreadyReady, false);
            dispatcher.notifyLoadSuccess(alreadyReady);
        } else if (!loading.get()) {
            loading.set(true);
            loadFailures = 0;
            getHandler().post(this::loadNextNetwork);
        } else if (Logger.isEnabled()) {
            Logger.error("Interstitial is loading.");
        }
    }

    @Override
    public boolean isAdLoaded() {
        try {
            // ADM and DFP count as loaded whenever their object is held, because those fields are
            // nulled on a failed load or a dismissal. An exception from any SDK makes the answer
            // false.
            return admobAd != null
                || (facebookAd != null && facebookAd.isAdLoaded())
                || adManagerAd != null
                || (madAd != null && madAd.isReady())
                || UnityAds.isReady(UnityConstants.UNITY_PLACEMENT_ID);
        } catch (Throwable ignored) {
            return false;
        }
    }

    @Override
    public void show(Activity activity, ShowCallback callback, boolean forceCheck) {
        // A false forceCheck alone makes this fail, even with an ad ready. The failure is reported
        // directly on the calling thread, not through the handler, and showCallback is left
        // unchanged.
        if (!forceCheck || AppChecks.isBlocked(unwrapContext(activity)) || !isAdLoaded()) {
            if (callback != null) {
                callback.onAdFailedToShow(AdNetwork.NONE, "The Ad not loaded or Not allowed to display");
                callback.onAdClosed(AdNetwork.NONE);
            }
            return;
        }
        // Stored so that SDK display events, routed through the dispatcher, reach this caller.
        showCallback = callback;
        showLoadedAd(activity);
    }

    @Override
    public void showIfAllowed(Activity activity, ShowCallback callback, int extraDelay) {
        // Adds the time gate to show. Example: an extraDelay of 2000 requires two seconds more
        // than the minimum gap since the last load, impression or opening.
        if (isReadyToShow(extraDelay)) {
            show(activity, callback, true);
        } else if (callback != null) {
            callback.onAdFailedToShow(AdNetwork.NONE, "The Ad not allowed to display");
            callback.onAdClosed(AdNetwork.NONE);
        }
    }

    @Override
    public void showIfLoaded(Activity activity, ShowCallback callback, List<AdNetwork> networks) {
        // Unlike show, this path has no forceCheck flag and no time gate. It applies only the
        // block check and the readiness check.
        if (AppChecks.isBlocked(unwrapContext(activity)) || !isAdLoaded()) {
            if (callback != null) {
                callback.onAdFailedToShow(AdNetwork.NONE, "The Ad is not loaded");
                callback.onAdClosed(AdNetwork.NONE);
            }
            return;
        }
        showCallback = callback;
        // Only the networks in the given list may be shown.
        showFromNetworks(activity, networks);
    }

    @Override
    public boolean isFacebookReady() {
        try {
            // Stricter than the FAN term in isAdLoaded, because an invalidated Facebook ad does
            // not count as ready here.
            return facebookAd != null && facebookAd.isAdLoaded() && !facebookAd.isAdInvalidated();
        } catch (Throwable ignored) {
            return false;
        }
    }

    @Override
    public boolean isReadyToShow(int extraDelay) {
        // Load successes also stamp lastAdTime, so a freshly loaded ad waits out the full gap.
        // Example: an ad loaded at time T can be shown from T + MIN_AD_INTERVAL_MS + extraDelay
        // onward.
        return lastAdTime > 0 && System.currentTimeMillis() - lastAdTime >= UnityConstants.MIN_AD_INTERVAL_MS + extraDelay;
    }

    @Override
    public void setReloadEnabled(boolean enabled) {
        reloadEnabled = enabled;
    }

    @Override
    public void release() {
        // The Facebook ad is destroyed and errors are ignored. Every ad holder is then cleared, so
        // the next load builds a new Facebook object and a new AdSessions.
        if (facebookAd != null) {
            try {
                facebookAd.destroy();
            } catch (Throwable ignored) {
            }
        }
        facebookAd = null;
        admobAd = null;
        adManagerAd = null;
        madAd = null;
        adTracker.reset();
    }

    /**
     * The lifecycle hooks do nothing, and held ads keep their state across pause and resume.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    public Context getAppContext() {
        // Every stats lookup and SDK call that needs a context gets it here, by resolving null
        // through the ContextResolver.
        return unwrapContext(null);
    }

    public Handler getHandler() {
        return mainHandler;
    }

    /** True once 50 minutes have passed since the last load or display. */
    public boolean isAfterImpressionDelay() {
        // When this is true, startAdmobLoad, startAdManagerLoad and startFacebookLoad request a
        // new ad even though one is held, which treats the held ad as stale.
        return lastImpressionTime > 0
            && System.currentTimeMillis() - lastImpressionTime >= 3000000L;
    }

    /**
     * This stays 0 until the first stampAdTime, so isAfterImpressionDelay is false before any ad has
     * loaded or shown.
     */
    private long lastImpressionTime;

    /**
     * The RequestEventDispatcher subclass is used so that load results reach loadCallback and each
     * failure can advance the rotation.
     */
    private final RequestEventDispatcher dispatcher = new RequestEventDispatcher();

    /**
     * Turns SDK events into state changes and posted ShowCallback calls. Each handler ends the
     * current rotation through resetLoadState, except onAdFailed.
     */
    private class EventDispatcher {

        void resetLoadState() {
            // Zeroing the counter and clearing the flag lets the next load call start a fresh
            // rotation.
            loadFailures = 0;
            loading.set(false);
        }

        boolean isReloadRequested() {
            // Requires a non-null show callback. The show paths call this right after dispatching
            // a close, and because the clearing of showCallback is posted, the callback is still
            // set at that point.
            return showCallback != null && showCallback.shouldReload();
        }

        void onAdClosed(AdNetwork network) {
            int clickCount = 0;
            // Stored click counts are read, counted up and written only when a daily maximum is set.
            if (UnityConstants.MAX_CLICKS_PER_DAY > 0) {
                // Counts are stored per placement key. For example, an ADM close is counted under
                // ADMOB_UNIT_ID, and MAD is counted under the shared DEFAULT key.
                String key = getPlacementId(network);
                // Each close adds one to the stored value. Example: a stored 2 becomes 3, and 3 is
                // written back and logged.
                clickCount = adStats.getClickCount(getAppContext(), key) + 1;
                adStats.setClickCount(getAppContext(), key, clickCount);
            }
            if (Logger.isEnabled()) {
                Logger.debug(network.name() + ", Interstitial closed, click: " + clickCount);
            }
            resetLoadState();
            // The close reaches the caller through the handler, after any onAdFailedToShow posted
            // earlier for the same ad.
            notifyClosed(network);
        }

        void onAdImpression(AdNetwork network) {
            if (Logger.isEnabled()) {
                Logger.debug(network.name() + ", Interstitial impressions");
            }
            resetLoadState();
            // An impression pushes lastAdTime forward, so the spacing for the next show counts
            // from this moment.
            stampAdTime();
        }

        void onAdLoaded(AdNetwork network) {
            if (Logger.isEnabled()) {
                Logger.debug(network.name() + ", Interstitial loaded");
            }
            // The base version only updates state. The subclass override adds the LoadCallback
            // delivery.
            resetLoadState();
            stampAdTime();
            // The success is reported to AdTracker under the network's placement key.
            recordSuccess(network);
        }

        void onShowFailed(AdNetwork network, String reason) {
            if (Logger.isEnabled()) {
                Logger.debug(network.name() + ", Interstitial is not opened");
            }
            resetLoadState();
            // Posts onAdFailedToShow. Callers that need a close must dispatch onAdClosed as well,
            // as the show paths do.
            notifyNotOpened(network, reason);
        }

        void onAdOpened(AdNetwork network) {
            int impressionCount = 0;
            // Stored impression counts are read, counted up and written only when a daily maximum is
            // set and the network's impressions are tracked.
            if (UnityConstants.MAX_IMPRESSIONS_PER_DAY > 0 && ConfigValidator.isImpressionTracked(network)) {
                String key = getPlacementId(network);
                // Example: with a positive cap and ADM tracked, a stored 4 becomes 5, and 5 is
                // written under the AdMob unit id.
                impressionCount = adStats.getImpressionCount(getAppContext(), key) + 1;
                adStats.setImpressionCount(getAppContext(), key, impressionCount);
            }
            if (Logger.isEnabled()) {
                Logger.debug(network.name() + ", Interstitial opened, imps: " + impressionCount);
            }
            resetLoadState();
            // Opening also stamps the time, so isReadyToShow counts the gap from the moment the ad
            // appeared.
            stampAdTime();
            notifyOpened(network);
        }

        void onAdClicked(AdNetwork network) {
            if (Logger.isEnabled()) {
                Logger.debug(network.name() + ", Interstitial clicked");
            }
            resetLoadState();
            // A click also clears the loading state, which allows a new load call to start a fresh
            // rotation.
            notifyClicked(network);
        }

        void onAdFailed(AdNetwork network, String reason) {
            if (Logger.isEnabled()) {
                Logger.error(network.name() + ", Interstitial failed. msg: " + reason);
            }
            // The base version only logs and records the failure. The next network is chosen in
            // RequestEventDispatcher.onAdFailed.
            recordFailure(network);
        }

        /**
         * A null show callback permits a reload here, while isReloadRequested requires a non-null
         * callback. Dismissal handlers use this one and showLoadedAd uses isReloadRequested.
         */
        boolean isReloadAllowed() {
            return showCallback == null || showCallback.shouldReload();
        }

        void stampAdTime() {
            lastAdTime = System.currentTimeMillis();
            lastImpressionTime = System.currentTimeMillis();
            // Any success, impression or opening also zeroes the rotation's failure count.
            loadFailures = 0;
        }

        /**
         * showCallback is checked before posting and again inside the runnable, because a posted
         * notifyClosed may clear it in between. Exceptions thrown by the caller are printed and
         * swallowed.
         */
        private void notifyClicked(AdNetwork network) {
            if (showCallback != null) {
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (showCallback != null) {
                            try {
                                showCallback.onAdClicked(network);
                            } catch (Throwable t) {
                                t.printStackTrace();
                            }
                        }
                    }
                });
            }
        }

        private void notifyClosed(AdNetwork network) {
            if (showCallback != null) {
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (showCallback != null) {
                            try {
                                showCallback.onAdClosed(network);
                                // The callback is cleared only after onAdClosed returns normally,
                                // so later events for this ad no longer reach it. If onAdClosed
                                // throws, the callback stays set.
                                showCallback = null;
                            } catch (Throwable t) {
                                t.printStackTrace();
                            }
                        }
                    }
                });
            }
        }

        private void notifyOpened(AdNetwork network) {
            if (showCallback != null) {
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (showCallback != null) {
                            try {
                                showCallback.onAdOpened(network);
                            } catch (Throwable t) {
                                t.printStackTrace();
                            }
                        }
                    }
                });
            }
        }

        private void notifyNotOpened(AdNetwork network, String errorMessage) {
            if (showCallback != null) {
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (showCallback != null) {
                            try {
                                showCallback.onAdFailedToShow(network, errorMessage);
                            } catch (Throwable t) {
                                t.printStackTrace();
                            }
                        }
                    }
                });
            }
        }
    }

    private class RequestEventDispatcher extends EventDispatcher {

        /**
         * The loading state is cleared at once, but the callback runs later on the handler. The
         * first queued result clears loadCallback, so any second one finds null and does nothing.
         */
        private void notifyLoadSuccess(AdNetwork network) {
            resetLoadState();
            if (loadCallback != null) {
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (loadCallback != null) {
                                loadCallback.onAdLoaded(network);
                                loadCallback = null;
                            }
                        } catch (Throwable ignored) {
                        }
                    }
                });
            }
        }

        /**
         * If onAdFailedToLoad throws, the exception is swallowed and loadCallback stays set.
         */
        private void notifyLoadFailed(AdNetwork network, String errorMessage) {
            resetLoadState();
            if (loadCallback != null) {
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (loadCallback != null) {
                                loadCallback.onAdFailedToLoad(network, errorMessage);
                                loadCallback = null;
                            }
                        } catch (Throwable ignored) {
                        }
                    }
                });
            }
        }

        @Override
        public void onAdLoaded(AdNetwork network) {
            super.onAdLoaded(network);
            // The state work in super runs before the callback is posted, so lastAdTime and the
            // tracker are updated before the caller hears of the success.
            notifyLoadSuccess(network);
        }

        @Override
        public void onAdFailed(AdNetwork network, String reason) {
            super.onAdFailed(network, reason);
            // Each network is tried once per rotation. Example: with 3 networks, the first failure
            // makes loadFailures 1 and the second makes it 2, and each posts the next network. The
            // third makes it 3, which is not below 3, so the rotation stops. With a single
            // network, the first failure ends it.
            int count = networkOrder.size(true);
            if (count > 1 && ++loadFailures < count) {
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        loadNextNetwork();
                    }
                });
            } else {
                // Resetting the index makes the next load call start from the first network, and
                // notifyLoadFailed also clears the loading flag.
                currentIndex = 0;
                loadFailures = 0;
                notifyLoadFailed(network, reason);
            }
        }
    }

    private void loadNextNetwork() {
        // Wraps an index that went past the end, for example when the list shrank or the last
        // network was just tried.
        if (currentIndex < 0 || currentIndex >= networkOrder.size(true)) {
            currentIndex = 0;
        }
        AdNetwork next = networkOrder.get(currentIndex, true);
        // When the list yields no network at this index, ADM is tried instead.
        if (next == null) {
            next = AdNetwork.ADM;
        }
        // The index is incremented before the start call, because a failure inside the start
        // method posts loadNextNetwork, and that call must move on to the following entry.
        currentIndex++;
        switch (next) {
            case ADM:
                startAdmobLoad();
                break;
            case FAN:
                startFacebookLoad();
                break;
            case UNITY:
                startUnityLoad();
                break;
            case MAD:
                startMadLoad();
                break;
            case DFP:
                startAdManagerLoad();
                break;
            default:
                // A network with no loader counts as a failure, so the rotation moves on.
                dispatcher.onAdFailed(next, next.getDisplayName() + " is undefined");
                break;
        }
    }

    /**
     * Checks ADM, FAN, DFP and UNITY in that order and returns null when none is ready or an SDK
     * throws. MAD is not checked.
     */
    private AdNetwork getReadyNetwork() {
        try {
            if (admobAd != null) {
                return AdNetwork.ADM;
            }
            if (facebookAd != null && facebookAd.isAdLoaded() && !facebookAd.isAdInvalidated()) {
                return AdNetwork.FAN;
            }
            if (adManagerAd != null) {
                return AdNetwork.DFP;
            }
            if (UnityAds.isReady(UnityConstants.UNITY_PLACEMENT_ID)) {
                return AdNetwork.UNITY;
            }
            return null;
        } catch (Throwable ignored) {
            return null;
        }
    }

    private Context unwrapContext(Context context) {
        return contextResolver.resolve(context);
    }

    /**
     * The checks run in order: the click cap, the impression cap when ADM impressions are tracked,
     * the unit id, and then the AdTracker. Each one that fails feeds the rotation through
     * onAdFailed.
     */
    private void startAdmobLoad() {
        if (isClickLimitReached(AdNetwork.ADM)) {
            dispatcher.onAdFailed(AdNetwork.ADM, clickLimitMessage());
            return;
        }
        if (ConfigValidator.isImpressionTracked(AdNetwork.ADM) && isImpressionLimitReached(AdNetwork.ADM)) {
            dispatcher.onAdFailed(AdNetwork.ADM, impressionLimitMessage());
            return;
        }
        if (ConfigValidator.isConfigured(UnityConstants.ADMOB_UNIT_ID)) {
            try {
                if (!canLoad(AdNetwork.ADM)) {
                    reportReloadLimit(AdNetwork.ADM);
                } else if (admobAd == null || isAfterImpressionDelay()) {
                    loadAdmobAd();
                } else {
                    logAdEvent(AdNetwork.ADM, false);
                    dispatcher.notifyLoadSuccess(AdNetwork.ADM);
                }
            } catch (Throwable t) {
                dispatcher.onAdFailed(AdNetwork.ADM, t.getMessage());
            }
        } else {
            dispatcher.onAdFailed(AdNetwork.ADM, "UnitID has not been configured or Invalid");
        }
    }

    /**
     * Only the click cap is checked for this network. The impression cap is not checked.
     */
    private void startFacebookLoad() {
        if (isClickLimitReached(AdNetwork.FAN)) {
            dispatcher.onAdFailed(AdNetwork.FAN, clickLimitMessage());
            return;
        }
        if (ConfigValidator.isConfigured(UnityConstants.FAN_PLACEMENT_ID)) {
            try {
                if (facebookAd == null) {
                    facebookAd = new com.facebook.ads.InterstitialAd(getAppContext(), UnityConstants.FAN_PLACEMENT_ID);
                }
                // Example: a loaded, non-invalidated ad less than 50 minutes old gives needsLoad
                // false, so it is reported as loaded with no new request.
                boolean needsLoad = facebookAd.isAdInvalidated() || !facebookAd.isAdLoaded();
                if (!needsLoad && facebookAd.isAdLoaded() && isAfterImpressionDelay()) {
                    needsLoad = true;
                }
                // The AdTracker is checked after the Facebook object is created, so a blocked load
                // still leaves the object in place for later.
                if (!canLoad(AdNetwork.FAN)) {
                    reportReloadLimit(AdNetwork.FAN);
                } else if (needsLoad) {
                    loadFacebookAd();
                } else {
                    logAdEvent(AdNetwork.FAN, false);
                    dispatcher.notifyLoadSuccess(AdNetwork.FAN);
                }
            } catch (Throwable t) {
                dispatcher.onAdFailed(AdNetwork.FAN, t.getMessage());
            }
        } else {
            dispatcher.onAdFailed(AdNetwork.FAN, "PlacementID has not been configured or Invalid");
        }
    }

    /**
     * Mirrors the AdMob path, but only the click cap is checked.
     */
    private void startAdManagerLoad() {
        if (isClickLimitReached(AdNetwork.DFP)) {
            dispatcher.onAdFailed(AdNetwork.DFP, clickLimitMessage());
            return;
        }
        if (ConfigValidator.isConfigured(UnityConstants.AD_MANAGER_UNIT_ID)) {
            try {
                if (!canLoad(AdNetwork.DFP)) {
                    reportReloadLimit(AdNetwork.DFP);
                } else if (adManagerAd == null || isAfterImpressionDelay()) {
                    loadAdManagerAd();
                } else {
                    logAdEvent(AdNetwork.DFP, false);
                    dispatcher.notifyLoadSuccess(AdNetwork.DFP);
                }
            } catch (Throwable t) {
                dispatcher.onAdFailed(AdNetwork.DFP, t.getMessage());
            }
        } else {
            dispatcher.onAdFailed(AdNetwork.DFP, "UnitID has not been configured or Invalid");
        }
    }

    /**
     * This network has no cap or configuration checks. The session and its listener are set up
     * once and reused.
     */
    private void startMadLoad() {
        try {
            if (madAd == null) {
                madAd = new AdSessions(getAppContext());
                madAd.setListener(madListener);
            }
            if (!canLoad(AdNetwork.MAD)) {
                reportReloadLimit(AdNetwork.MAD);
            } else if (!madAd.isLoading() && !madAd.isReady()) {
                loadMadAd();
            } else {
                logAdEvent(AdNetwork.MAD, false);
                dispatcher.notifyLoadSuccess(AdNetwork.MAD);
            }
        } catch (Throwable t) {
            dispatcher.onAdFailed(AdNetwork.MAD, t.getMessage());
        }
    }

    /**
     * The game id is checked before the placement id, so a missing game id is reported first.
     */
    private void startUnityLoad() {
        if (isClickLimitReached(AdNetwork.UNITY)) {
            dispatcher.onAdFailed(AdNetwork.UNITY, clickLimitMessage());
            return;
        }
        if (!ConfigValidator.isConfigured(UnityConstants.UNITY_GAME_ID)) {
            dispatcher.onAdFailed(AdNetwork.UNITY, "GameId has not been configured or Invalid");
        } else if (ConfigValidator.isConfigured(UnityConstants.UNITY_PLACEMENT_ID)) {
            try {
                // Loading goes ahead when the SDK is supported and is either initialized or
                // reported as initializing by AdSdkInitializer.
                if (!UnityAds.isSupported() || (!UnityAds.isInitialized() && !AdSdkInitializer.isUnityInitializing())) {
                    dispatcher.onAdFailed(AdNetwork.UNITY, "UnityAds SDK is not supported or not initialized.");
                } else if (!canLoad(AdNetwork.UNITY)) {
                    reportReloadLimit(AdNetwork.UNITY);
                } else if (!UnityAds.isReady(UnityConstants.UNITY_PLACEMENT_ID)) {
                    loadUnityAd();
                } else {
                    logAdEvent(AdNetwork.UNITY, false);
                    dispatcher.notifyLoadSuccess(AdNetwork.UNITY);
                }
            } catch (Throwable t) {
                dispatcher.onAdFailed(AdNetwork.UNITY, t.getMessage());
            }
        } else {
            dispatcher.onAdFailed(AdNetwork.UNITY, "PlacementId has not been configured or Invalid");
        }
    }

    /**
     * Returns the key used for stats and the AdTracker. MAD, and any network whose id is empty,
     * fall back to AdNetwork.DEFAULT's name, so they share one key.
     */
    private String getPlacementId(AdNetwork network) {
        String placementId;
        switch (network) {
            case ADM:
                placementId = UnityConstants.ADMOB_UNIT_ID;
                break;
            case DFP:
                placementId = UnityConstants.AD_MANAGER_UNIT_ID;
                break;
            case FAN:
                placementId = UnityConstants.FAN_PLACEMENT_ID;
                break;
            case UNITY:
                placementId = UnityConstants.UNITY_PLACEMENT_ID;
                break;
            default:
                placementId = "";
        }
        return TextUtils.isEmpty(placementId) ? AdNetwork.DEFAULT.name() : placementId;
    }

    /**
     * A cap of zero or less disables the limit without reading stats. Example: with a cap of 3, a
     * count of 3 still loads, and 4 blocks.
     */
    private boolean isClickLimitReached(AdNetwork network) {
        int maxClicks = UnityConstants.MAX_CLICKS_PER_DAY;
        int currentClicks = 0;
        if (maxClicks > 0) {
            AdStats stats = adStats.getStats(getAppContext(), getPlacementId(network));
            if (stats != null) {
                currentClicks = stats.getClicks();
            }
        }
        // The comparison is strictly greater, so the cap value itself is still allowed.
        return maxClicks > 0 && currentClicks > maxClicks;
    }

    /**
     * Same rule as the click cap. Example: with a cap of 10, a stored count of 11 blocks the load.
     */
    private boolean isImpressionLimitReached(AdNetwork network) {
        int maxImpressions = UnityConstants.MAX_IMPRESSIONS_PER_DAY;
        int currentImpressions = 0;
        if (maxImpressions > 0) {
            AdStats stats = adStats.getStats(getAppContext(), getPlacementId(network));
            if (stats != null) {
                currentImpressions = stats.getImpressions();
            }
        }
        return maxImpressions > 0 && currentImpressions > maxImpressions;
    }

    /**
     * True when the held AdMob ad was filled through one of the two Facebook mediation adapters.
     * It looks only at admobAd, including when used for the DFP branch in showFromNetworks.
     */
    private boolean isFacebookMediated() {
        try {
            ResponseInfo responseInfo = admobAd != null ? admobAd.getResponseInfo() : null;
            String adapterClassName = responseInfo != null ? responseInfo.getMediationAdapterClassName() : null;
            if (adapterClassName != null) {
                return adapterClassName.equals(FacebookAdapter.class.getName())
                    || adapterClassName.equals(FacebookMediationAdapter.class.getName());
            }
        } catch (Throwable ignored) {
        }
        return false;
    }

    private void logLoadStart(AdNetwork network) {
        logAdEvent(network, true);
    }

    /**
     * The log line shows the index after the increment and the current list size and contents.
     * Logging errors are swallowed.
     */
    private void logAdEvent(AdNetwork network, boolean isLoading) {
        if (Logger.isEnabled()) {
            try {
                Logger.debug((isLoading ? "Interstitial is loading" : "Interstitial has been loaded")
                    + " [net: " + network.name() + ", current index: " + currentIndex
                    + "/" + networkOrder.size(true) + ", list: " + networkOrder.describe(true) + "]");
            } catch (Throwable ignored) {
            }
        }
    }

    private boolean canLoad(AdNetwork network) {
        // The AdTracker decides by network and placement key. A refusal becomes the reload-limit
        // failure.
        return adTracker.isAllowed(network, getPlacementId(network));
    }

    private void reportReloadLimit(AdNetwork network) {
        dispatcher.onAdFailed(network, "Ad was re-loaded too much. Try again it after 5s, 30s or bigger");
    }

    private void recordFailure(AdNetwork network) {
        // Failures are counted only while a network connection is present, so offline failures do
        // not push a network toward the reload limit.
        if (NetworkUtils.isConnected(getAppContext())) {
            adTracker.reportFailure(network, getPlacementId(network));
        }
    }

    private void recordSuccess(AdNetwork network) {
        adTracker.reportSuccess(network, getPlacementId(network));
    }

    /**
     * Tries the context itself and then the resolved context. It returns null when neither is an
     * Activity, and that null goes to the SDK show call.
     */
    private Activity toActivity(Context context) {
        Activity activity = context instanceof Activity ? (Activity) context : null;
        if (activity == null) {
            Context resolved = unwrapContext(context);
            activity = resolved instanceof Activity ? (Activity) resolved : null;
        }
        return activity;
    }

    private String clickLimitMessage() {
        return "Can't load ad. The number of clicks in the day exceeded (" + UnityConstants.MAX_CLICKS_PER_DAY + ")";
    }

    private String impressionLimitMessage() {
        return "Can't load ad. The number of impressions in the day exceeded (" + UnityConstants.MAX_IMPRESSIONS_PER_DAY + ")";
    }

    private void loadAdmobAd() {
        try {
            logLoadStart(AdNetwork.ADM);
            // The result arrives through admobLoadCallback. A synchronous exception is turned into
            // a failure for the rotation.
            InterstitialAd.load(
                getAppContext(),
                UnityConstants.ADMOB_UNIT_ID,
                AdRequestFactory.buildRequest(),
                admobLoadCallback
            );
        } catch (Throwable t) {
            dispatcher.onAdFailed(AdNetwork.ADM, t.getMessage());
        }
    }

    private void loadAdManagerAd() {
        try {
            logLoadStart(AdNetwork.DFP);
            // The result arrives through adManagerLoadCallback, which keeps adManagerAd and
            // attaches its show callback.
            AdManagerInterstitialAd.load(
                getAppContext(),
                UnityConstants.AD_MANAGER_UNIT_ID,
                AdManagerRequestFactory.buildRequest(),
                adManagerLoadCallback
            );
        } catch (Throwable t) {
            dispatcher.onAdFailed(AdNetwork.DFP, t.getMessage());
        }
    }

    private void loadFacebookAd() {
        if (facebookAd != null) {
            try {
                logLoadStart(AdNetwork.FAN);
                // The result arrives through facebookListener, which is attached to this load's
                // config.
                facebookAd.loadAd(facebookAd.buildLoadAdConfig()
                    .withAdListener(facebookListener)
                    .build());
            } catch (Throwable t) {
                dispatcher.onAdFailed(AdNetwork.FAN, t.getMessage());
            }
        } else {
            dispatcher.onAdFailed(AdNetwork.FAN, "Interstitial must be not null");
        }
    }

    private void loadUnityAd() {
        try {
            logLoadStart(AdNetwork.UNITY);
            // The display listener is registered before loading so that start, click and finish
            // events reach the dispatcher. It is removed again when the load throws or fails, or
            // when the ad finishes.
            UnityAds.addListener(unityShowListener);
            UnityAds.load(UnityConstants.UNITY_PLACEMENT_ID, unityLoadListener);
        } catch (Throwable t) {
            UnityAds.removeListener(unityShowListener);
            dispatcher.onAdFailed(AdNetwork.UNITY, t.getMessage());
        }
    }

    private void loadMadAd() {
        if (madAd != null) {
            try {
                logLoadStart(AdNetwork.MAD);
                // The result arrives through madListener, which was attached when the session was
                // created.
                madAd.load();
            } catch (Throwable t) {
                dispatcher.onAdFailed(AdNetwork.MAD, t.getMessage());
            }
        } else {
            dispatcher.onAdFailed(AdNetwork.MAD, "Interstitial must be not null");
        }
    }

    private final InterstitialAdLoadCallback admobLoadCallback = new InterstitialAdLoadCallback() {
        @Override
        public void onAdFailedToLoad(LoadAdError error) {
            // The held ad is dropped, so isAdLoaded and getReadyNetwork no longer report ADM.
            admobAd = null;
            dispatcher.onAdFailed(AdNetwork.ADM, AdRequestFactory.errorMessage(error));
        }

        @Override
        public void onAdLoaded(InterstitialAd ad) {
            admobAd = ad;
            // The display callback is attached before the success is reported, so a show started
            // right after the result still routes its events.
            admobAd.setFullScreenContentCallback(admobShowCallback);
            dispatcher.onAdLoaded(AdNetwork.ADM);
        }
    };

    private final FullScreenContentCallback admobShowCallback = new FullScreenContentCallback() {
        @Override
        public void onAdFailedToShowFullScreenContent(AdError error) {
            // A failed show is handled as a dismissal. The caller gets onAdClosed with no
            // onAdFailedToShow, and the reload logic below still runs.
            onAdDismissedFullScreenContent();
        }

        @Override
        public void onAdClicked() {
            dispatcher.onAdClicked(AdNetwork.ADM);
        }

        @Override
        public void onAdDismissedFullScreenContent() {
            admobAd = null;
            dispatcher.onAdClosed(AdNetwork.ADM);
            // No reload happens when reloading is switched off or the show callback declines it. A
            // null show callback allows the reload.
            if (!reloadEnabled || !dispatcher.isReloadAllowed()) {
                return;
            }
            // Impression-tracked AdMob is gated by the impression cap, and otherwise by the click
            // cap. The reload bypasses the loading flag and the rotation and goes straight to
            // AdMob.
            if (ConfigValidator.isImpressionTracked(AdNetwork.ADM)) {
                if (!isImpressionLimitReached(AdNetwork.ADM)) {
                    loadAdmobAd();
                }
            } else if (!isClickLimitReached(AdNetwork.ADM)) {
                loadAdmobAd();
            }
        }

        @Override
        public void onAdImpression() {
            dispatcher.onAdImpression(AdNetwork.ADM);
        }

        @Override
        public void onAdShowedFullScreenContent() {
            dispatcher.onAdOpened(AdNetwork.ADM);
        }
    };

    private final InterstitialAdListener facebookListener = new InterstitialAdListener() {
        @Override
        public void onError(Ad ad, com.facebook.ads.AdError error) {
            dispatcher.onAdFailed(AdNetwork.FAN, error != null ? error.getErrorMessage() : "unknown");
        }

        @Override
        public void onAdLoaded(Ad ad) {
            dispatcher.onAdLoaded(AdNetwork.FAN);
        }

        @Override
        public void onAdClicked(Ad ad) {
            dispatcher.onAdClicked(AdNetwork.FAN);
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            dispatcher.onAdImpression(AdNetwork.FAN);
        }

        @Override
        public void onInterstitialDisplayed(Ad ad) {
            dispatcher.onAdOpened(AdNetwork.FAN);
        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
            // The reload decision is read before the close is dispatched. The same Facebook object
            // is then reloaded if the click cap allows.
            boolean continueLoading = reloadEnabled && dispatcher.isReloadAllowed();
            dispatcher.onAdClosed(AdNetwork.FAN);
            if (continueLoading && !isClickLimitReached(AdNetwork.FAN)) {
                loadFacebookAd();
            }
        }
    };

    private final AdManagerInterstitialAdLoadCallback adManagerLoadCallback = new AdManagerInterstitialAdLoadCallback() {
        @Override
        public void onAdFailedToLoad(LoadAdError error) {
            adManagerAd = null;
            dispatcher.onAdFailed(AdNetwork.DFP, AdRequestFactory.errorMessage(error));
        }

        @Override
        public void onAdLoaded(AdManagerInterstitialAd ad) {
            adManagerAd = ad;
            adManagerAd.setFullScreenContentCallback(adManagerShowCallback);
            dispatcher.onAdLoaded(AdNetwork.DFP);
        }
    };

    private final FullScreenContentCallback adManagerShowCallback = new FullScreenContentCallback() {
        @Override
        public void onAdFailedToShowFullScreenContent(AdError error) {
            // As with AdMob, a failed show is treated as a dismissal.
            onAdDismissedFullScreenContent();
        }

        @Override
        public void onAdClicked() {
            dispatcher.onAdClicked(AdNetwork.DFP);
        }

        @Override
        public void onAdDismissedFullScreenContent() {
            adManagerAd = null;
            dispatcher.onAdClosed(AdNetwork.DFP);
            // The reload goes straight to Ad Manager. Only the click cap is checked, never the
            // impression cap.
            if (reloadEnabled && dispatcher.isReloadAllowed() && !isClickLimitReached(AdNetwork.DFP)) {
                loadAdManagerAd();
            }
        }

        @Override
        public void onAdImpression() {
            dispatcher.onAdImpression(AdNetwork.DFP);
        }

        @Override
        public void onAdShowedFullScreenContent() {
            dispatcher.onAdOpened(AdNetwork.DFP);
        }
    };

    private final MadAdListener madListener = new MadAdListener() {
        @Override
        public void onAdClicked() {
            dispatcher.onAdClicked(AdNetwork.MAD);
        }

        @Override
        public void onAdClosed() {
            boolean continueLoading = reloadEnabled && dispatcher.isReloadAllowed();
            dispatcher.onAdClosed(AdNetwork.MAD);
            // A MAD close does not reload MAD itself. It restarts the whole rotation from the
            // first network.
            currentIndex = 0;
            if (continueLoading) {
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        loadNextNetwork();
                    }
                });
            }
        }

        @Override
        public void onAdFailed(String errorMessage) {
            dispatcher.onAdFailed(AdNetwork.MAD, errorMessage);
        }

        @Override
        public void onAdLoaded() {
            dispatcher.onAdLoaded(AdNetwork.MAD);
        }
    };

    private final IUnityAdsLoadListener unityLoadListener = new IUnityAdsLoadListener() {
        @Override
        public void onUnityAdsAdLoaded(String placementId) {
            // Events for other placements are ignored.
            if (StringUtils.isEqual(placementId, UnityConstants.UNITY_PLACEMENT_ID)) {
                // A Unity load success goes only to notifyLoadSuccess. It skips
                // dispatcher.onAdLoaded, so neither stampAdTime nor recordSuccess runs for Unity.
                dispatcher.notifyLoadSuccess(AdNetwork.UNITY);
            }
        }

        @Override
        public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError errorType, String errorMessage) {
            if (StringUtils.isEqual(placementId, UnityConstants.UNITY_PLACEMENT_ID)) {
                // The display listener is dropped after a failed load, so it does not stay
                // registered.
                UnityAds.removeListener(unityShowListener);
                dispatcher.onAdFailed(AdNetwork.UNITY, "placementId: " + placementId + ", errorMessage: " + errorMessage);
            }
        }
    };

    private final UnityEventListener unityShowListener = new UnityEventListener();

    /**
     * Receives Unity display events. Every handler that acts first checks that the placement
     * matches the configured Unity placement.
     */
    private class UnityEventListener implements IUnityAdsExtendedListener {
        @Override
        public void onUnityAdsClick(String placementId) {
            if (StringUtils.isEqual(placementId, UnityConstants.UNITY_PLACEMENT_ID)) {
                dispatcher.onAdClicked(AdNetwork.UNITY);
            }
        }

        @Override
        public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
            if (StringUtils.isEqual(placementId, UnityConstants.UNITY_PLACEMENT_ID)) {
                // The listener is removed on finish, so the next loadUnityAd registers it again.
                UnityAds.removeListener(unityShowListener);
                if (finishState == UnityAds.FinishState.ERROR) {
                    // An ERROR finish gives the caller onAdFailedToShow followed by onAdClosed,
                    // posted in that order. Any other finish state gives only the close.
                    dispatcher.onShowFailed(AdNetwork.UNITY, "placementId: " + placementId);
                }
                boolean continueLoading = reloadEnabled && dispatcher.isReloadAllowed();
                dispatcher.onAdClosed(AdNetwork.UNITY);
                if (continueLoading && !isClickLimitReached(AdNetwork.UNITY)) {
                    // Unity, like MAD, restarts the rotation from the first network instead of
                    // reloading itself.
                    currentIndex = 0;
                    getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            loadNextNetwork();
                        }
                    });
                }
            }
        }

        /**
         * The remaining Unity events are received but not acted on.
         */
        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String errorMessage) {
        }

        @Override
        public void onUnityAdsStart(String placementId) {
            if (StringUtils.isEqual(placementId, UnityConstants.UNITY_PLACEMENT_ID)) {
                dispatcher.onAdOpened(AdNetwork.UNITY);
            }
        }

        @Override
        public void onUnityAdsReady(String placementId) {
        }

        @Override
        public void onUnityAdsPlacementStateChanged(String placementId, UnityAds.PlacementState state, UnityAds.PlacementState nextState) {
        }
    }

    /**
     * Tries ADM, FAN, DFP, MAD and UNITY in that order and shows the first ready one. Every
     * failure dispatches onShowFailed and then onAdClosed, so the caller always hears a close. For
     * Facebook, shown takes the value returned by show().
     */
    private void showLoadedAd(Activity activity) {
        boolean shown = false;
        try {
            if (admobAd != null) {
                try {
                    admobAd.show(toActivity(activity));
                    shown = true;
                } catch (Throwable t) {
                    dispatcher.onShowFailed(AdNetwork.ADM, t.getMessage());
                    dispatcher.onAdClosed(AdNetwork.ADM);
                }
            } else if (facebookAd != null && facebookAd.isAdLoaded()) {
                try {
                    shown = facebookAd.show();
                } catch (Throwable t) {
                    dispatcher.onShowFailed(AdNetwork.FAN, t.getMessage());
                    dispatcher.onAdClosed(AdNetwork.FAN);
                }
            } else if (adManagerAd != null) {
                try {
                    adManagerAd.show(toActivity(activity));
                    shown = true;
                } catch (Throwable t) {
                    dispatcher.onShowFailed(AdNetwork.DFP, t.getMessage());
                    dispatcher.onAdClosed(AdNetwork.DFP);
                }
            } else if (madAd != null && madAd.isReady()) {
                try {
                    madAd.show();
                    shown = true;
                } catch (Throwable t) {
                    dispatcher.onShowFailed(AdNetwork.MAD, t.getMessage());
                    dispatcher.onAdClosed(AdNetwork.MAD);
                }
            } else if (UnityAds.isReady(UnityConstants.UNITY_PLACEMENT_ID)) {
                try {
                    UnityAds.show(toActivity(activity), UnityConstants.UNITY_PLACEMENT_ID);
                    shown = true;
                } catch (Throwable t) {
                    dispatcher.onShowFailed(AdNetwork.UNITY, t.getMessage());
                    dispatcher.onAdClosed(AdNetwork.UNITY);
                }
            } else {
                dispatcher.onShowFailed(AdNetwork.NONE, "Ads not found to display");
                dispatcher.onAdClosed(AdNetwork.NONE);
            }
        } catch (Throwable t) {
            dispatcher.onShowFailed(AdNetwork.NONE, t.getMessage());
            dispatcher.onAdClosed(AdNetwork.NONE);
        }
        // When nothing was displayed, a new rotation starts from the first network, but only if
        // reloading is on, no rotation is running, and the callback asks for a reload.
        if (!shown && reloadEnabled && !loading.get() && dispatcher.isReloadRequested()) {
            currentIndex = 0;
            getHandler().post(this::loadNextNetwork);
        }
    }

    /**
     * shown starts true and is set false on each failure path. The priority here is ADM, DFP, FAN,
     * MAD and UNITY, each only if listed in networks. ADM and DFP are skipped when the AdMob ad
     * came through a Facebook adapter.
     */
    private void showFromNetworks(Activity activity, List<AdNetwork> networks) {
        boolean shown = true;
        try {
            if (admobAd != null && ListUtils.contains(networks, AdNetwork.ADM) && !isFacebookMediated()) {
                try {
                    admobAd.show(toActivity(activity));
                } catch (Throwable t) {
                    dispatcher.onShowFailed(AdNetwork.ADM, t.getMessage());
                    dispatcher.onAdClosed(AdNetwork.ADM);
                    shown = false;
                }
            } else if (adManagerAd != null && ListUtils.contains(networks, AdNetwork.DFP) && !isFacebookMediated()) {
                try {
                    adManagerAd.show(toActivity(activity));
                } catch (Throwable t) {
                    dispatcher.onShowFailed(AdNetwork.DFP, t.getMessage());
                    dispatcher.onAdClosed(AdNetwork.DFP);
                    shown = false;
                }
            } else if (facebookAd != null && facebookAd.isAdLoaded() && ListUtils.contains(networks, AdNetwork.FAN)) {
                try {
                    // Unlike showLoadedAd, the value returned by show() is not used, so a false
                    // result still counts as shown.
                    facebookAd.show();
                } catch (Throwable t) {
                    dispatcher.onShowFailed(AdNetwork.FAN, t.getMessage());
                    dispatcher.onAdClosed(AdNetwork.FAN);
                    shown = false;
                }
            } else if (madAd != null && madAd.isReady() && ListUtils.contains(networks, AdNetwork.MAD)) {
                try {
                    madAd.show();
                } catch (Throwable t) {
                    dispatcher.onShowFailed(AdNetwork.MAD, t.getMessage());
                    dispatcher.onAdClosed(AdNetwork.MAD);
                    shown = false;
                }
            } else if (UnityAds.isReady(UnityConstants.UNITY_PLACEMENT_ID) && ListUtils.contains(networks, AdNetwork.UNITY)) {
                try {
                    UnityAds.show(toActivity(activity), UnityConstants.UNITY_PLACEMENT_ID);
                } catch (Throwable t) {
                    dispatcher.onShowFailed(AdNetwork.UNITY, t.getMessage());
                    dispatcher.onAdClosed(AdNetwork.UNITY);
                    shown = false;
                }
            } else {
                dispatcher.onShowFailed(AdNetwork.NONE, "Ads not found to display");
                dispatcher.onAdClosed(AdNetwork.NONE);
                shown = false;
            }
        } catch (Throwable t) {
            dispatcher.onShowFailed(AdNetwork.NONE, t.getMessage());
            dispatcher.onAdClosed(AdNetwork.NONE);
            shown = false;
        }
        // Same fallback rule as in showLoadedAd: the rotation restarts from the first network only
        // when reloading is on, no rotation is running, and the callback asks for a reload.
        if (!shown && reloadEnabled && !loading.get() && dispatcher.isReloadRequested()) {
            currentIndex = 0;
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    loadNextNetwork();
                }
            });
        }
    }
}
