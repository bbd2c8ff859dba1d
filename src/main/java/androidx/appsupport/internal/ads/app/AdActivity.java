/*
 * Routes ad load and show requests to a lazily created AdDisplay and mirrors the activity
 * lifecycle into that display and an optional AdLifecycle. Load and show requests take the same
 * path. Convenience overloads build an AdRequest. The request is then checked with AppChecks, and
 * its container is remembered when the request has no network filter entries. The display is
 * created if absent before the call is forwarded. The callback-based show methods may first put up
 * an AdLoadingDialog when a cached ad exists and the dialog time is positive, and then show from
 * the dialog's onReady. Remembered containers are handed to the display on pause, resume and
 * destroy.
 */
package androidx.appsupport.internal.ads.app;

import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import unnamed.ActivityUtils;
import unnamed.AdCallback;
import unnamed.AdDisplay;
import unnamed.AdDisplayImpl;
import unnamed.AdLifecycle;
import unnamed.AdListener2;
import unnamed.AdLoadingDialog;
import unnamed.AdNetwork;
import unnamed.AdReporter;
import unnamed.AdRequest;
import unnamed.AppChecks;
import unnamed.Asserts;
import unnamed.ListenerUtils;
import unnamed.ReportCallback;
import unnamed.UnityConstants;

public class AdActivity extends PromoActivity {

    /**
     * Created by ensureAdDisplay or assigned directly by subclass createAdDisplay overrides; the
     * query methods return false while it is null instead of throwing.
     */
    protected AdDisplay adDisplay;
    /**
     * This class only reads it; every lifecycle forward checks it for null, and onDestroy clears
     * it after destroying it.
     */
    protected AdLifecycle adLifecycle;
    private final boolean initialized = false;
    /**
     * Keyed by class simple name plus container hash code, so remembering the same container twice
     * replaces its entry rather than adding one; the whole map goes to the display on pause,
     * resume and destroy.
     */
    private final Map<String, ViewGroup> pendingViews = new ConcurrentHashMap<>();
    private final Handler handler = new Handler();

    /**
     * Reports the message as a failure with AdNetwork.NONE through the request's report callback;
     * with a null request nothing happens.
     */
    private void showErrorView(ViewGroup container, String message, AdRequest adRequest) {
        if (adRequest != null) {
            AdReporter.reportFailure(AdNetwork.NONE, container, message, adRequest.getReportCallback());
        }
    }

    private void showInvalidRequestError(ViewGroup container, AdRequest adRequest) {
        showErrorView(container, "AdActivity => Invalid ad request.", adRequest);
    }

    private void showNullDisplayError(ViewGroup container, AdRequest adRequest) {
        showErrorView(container, "AdActivity => AdDisplay is null.", adRequest);
    }

    /**
     * Sends onError then onClosed, so flows that wait for a close still end after a failure
     * (closeAfterAd still finishes the activity); anything the callback throws is swallowed.
     */
    private void reportFailure(AdCallback callback, String msg) {
        if (callback != null) {
            try {
                callback.onError(AdNetwork.NONE, msg);
                callback.onClosed(AdNetwork.NONE);
            } catch (Throwable t) {}
        }
    }

    /**
     * For an activity class named SplashActivity this yields "SplashActivity:", which
     * rememberViewGroup puts before the container hash code; the fixed prefix is used only if the
     * lookup throws.
     */
    private String getKeyPrefix() {
        try {
            return this.getClass().getSimpleName() + ":";
        } catch (Throwable ignore) {
            return "clz_tag:";
        }
    }

    /**
     * Subclasses may override this; a value of zero or less turns off the loading dialog in all
     * three dialog-capable show paths.
     */
    public int getLoadingDialogSeconds() {
        return UnityConstants.LOADING_DIALOG_SECONDS;
    }

    public boolean isAdReady(int adTrigger) {
        return adDisplay != null && adDisplay.isReady(adTrigger);
    }

    public boolean isInterstitialReady() {
        return adDisplay != null && adDisplay.hasInterstitial();
    }

    public boolean canShowAd(int probability, int maxTimes) {
        return adDisplay != null && adDisplay.canShow(probability, maxTimes);
    }

    public void loadAd(ViewGroup container) {
        loadAdWithListener(container, null);
    }

    /**
     * A null request throws from Asserts before any check runs; when AppChecks reports the
     * activity as blocked, an invalid-request failure is reported and nothing is loaded.
     */
    public void loadAdRequest(ViewGroup container, AdRequest adRequest) {
        Asserts.requireNonNull(adRequest, "adRequest must not be null");

        if (AppChecks.isBlocked(this)) {
            showInvalidRequestError(container, adRequest);
            return;
        }

        if (!ListenerUtils.hasEntries(adRequest.getNetworkFilter())) {
            rememberViewGroup(container);
        }

        // Creates the display on demand so a load issued before createAdDisplay still has a
        // target; the null check below matters only if a subclass overrides ensureAdDisplay.
        ensureAdDisplay();
        if (adDisplay == null) {
            showNullDisplayError(container, adRequest);
            return;
        }

        adDisplay.loadAd(container, adRequest);
    }

    public void loadAdWithListener(ViewGroup container, AdListener2 adListener) {
        loadAdWithCallbacks(container, adListener, null);
    }

    /**
     * All load overloads end here; listener and report callback may each be null and are carried
     * inside the built request.
     */
    public void loadAdWithCallbacks(ViewGroup container, AdListener2 adListener, ReportCallback reportCallback) {
        AdRequest adRequest = new AdRequest.Builder()
                .listener(adListener)
                .reportCallback(reportCallback)
                .build();
        loadAdRequest(container, adRequest);
    }

    public void showAd(ViewGroup container) {
        showAdWithListener(container, null);
    }

    /**
     * Same gatekeeping as loadAdRequest, ending in adDisplay.showAd instead of loadAd.
     */
    public void showAdRequest(ViewGroup container, AdRequest adRequest) {
        Asserts.requireNonNull(adRequest, "adRequest must not be null");

        if (AppChecks.isBlocked(this)) {
            showInvalidRequestError(container, adRequest);
            return;
        }

        if (!ListenerUtils.hasEntries(adRequest.getNetworkFilter())) {
            rememberViewGroup(container);
        }

        ensureAdDisplay();
        if (adDisplay == null) {
            showNullDisplayError(container, adRequest);
            return;
        }

        adDisplay.showAd(container, adRequest);

    }

    public void showAdWithListener(ViewGroup container, AdListener2 adListener) {
        showAdWithCallbacks(container, adListener, null);
    }

    public void showAdWithCallbacks(ViewGroup container, AdListener2 adListener, ReportCallback reportCallback) {
        AdRequest adRequest = new AdRequest.Builder()
                .listener(adListener)
                .reportCallback(reportCallback)
                .build();
        showAdRequest(container, adRequest);
    }

    /**
     * The init flags are static in AdSdkInitializer, so this clears them for the whole process,
     * not just this activity, before resetting this display.
     */
    protected void resetAdState() {
        AdSdkInitializer.resetInitFlags();
        if (adDisplay != null) {
            adDisplay.reset();
        }
    }

    /**
     * Finishes the activity once the ad at adIndex closes; because reportFailure always follows
     * onError with onClosed, the activity also finishes when there is no display.
     */
    public void closeAfterAd(int adIndex) {
        showAdDelayed(new AdCallback() {
            @Override
            public void onClosed(AdNetwork network) {
                finish();
            }
        }, adIndex);
    }

    protected void setupAds() {}

    /**
     * Called from onCreate after setupAds; init receives this activity and a null callback, and
     * subclasses override this to install other displays.
     */
    protected void createAdDisplay() {
        ensureAdDisplay();
        adDisplay.init(this, true, null);
    }

    public boolean hasCachedAd() {
        return adDisplay != null && adDisplay.hasCachedAd();
    }

    public boolean hasLoadedAd() {
        return adDisplay != null && adDisplay.isAdLoaded();
    }

    public void runOnMainThread(Runnable runnable) {
        runOnUiThread(runnable);
    }

    void onAdReady() {}

    /**
     * Only AdDisplayImpl is created here; displays such as SplashAdDisplay are assigned directly
     * in subclass overrides.
     */
    protected void ensureAdDisplay() {
        if (adDisplay == null) {
            adDisplay = new AdDisplayImpl(this);
        }
    }

    /**
     * Null containers are ignored, and a failure while hashing or storing is swallowed so
     * remembering never aborts the request.
     */
    public void rememberViewGroup(ViewGroup container) {
        if (container != null) {
            try {
                String key = getKeyPrefix() + container.hashCode();
                pendingViews.put(key, container);
            } catch (Throwable ignore) {}
        }
    }

    /**
     * Shows the ad at index 0.
     */
    public void showAdWithCallback(AdCallback adCallback) {
        showAdDelayed(adCallback, 0);
    }

    /**
     * When an ad is ready and cached and the dialog time is positive, the show waits behind the
     * loading dialog. Otherwise it goes straight to the display. A null display in either place is
     * reported as a failure.
     */
    public void showAdDelayed(final AdCallback callback, final int adIndex) {
        if (adDisplay != null) {
            // The dialog is used only when all three hold: the ad at adIndex is ready, the dialog
            // time is positive and an ad is cached; otherwise the show is immediate.
            if (isAdReady(adIndex) && getLoadingDialogSeconds() > 0 && hasCachedAd()) {
                showAdDialog(new AdLoadingDialog.Callback() {
                    @Override
                    public void onReady(AdLoadingDialog fragment) {
                        // The field is re-read when the dialog fires, because the show happens
                        // after the delay and the display may have changed by then.
                        AdDisplay display = adDisplay;
                        if (display != null) {
                            display.showWithCallback(AdActivity.this, callback, adIndex);
                        } else if (callback != null) {
                            reportFailure(callback, "AdDisplay is null");
                        }
                    }
                });
            } else {
                adDisplay.showWithCallback(this, callback, adIndex);
            }
        } else if (callback != null) {
            reportFailure(callback, "AdDisplay is null");
        }
    }

    /**
     * The value from getLoadingDialogSeconds is the delay passed to the dialog.
     */
    public void showAdDialog(AdLoadingDialog.Callback callback) {
        showAdDialogDelayed(callback, getLoadingDialogSeconds());
    }

    /**
     * If the activity is finishing, or creating or showing the dialog throws, onReady runs at once
     * with a null fragment so the pending show still proceeds; the callbacks built in this class
     * ignore the fragment argument.
     */
    public void showAdDialogDelayed(AdLoadingDialog.Callback callback, int delaySeconds) {
        if (ActivityUtils.isFinishing(this)) {
            callback.onReady(null);
        } else {
            try {
                AdLoadingDialog fragment = AdLoadingDialog.newInstance();
                fragment.setCallback(callback);
                fragment.setDelay(delaySeconds);
                // Tagged with the dialog's simple class name in the support fragment manager.
                fragment.show(getSupportFragmentManager(), AdLoadingDialog.class.getSimpleName());
            } catch (Throwable ignore) {
                callback.onReady(null);
            }
        }
    }

    /**
     * forceDialog both gates the dialog path and is passed on to showWithPrompt; the dialog branch
     * passes true, which equals forceDialog there because that branch requires it.
     */
    public void showAdWithPrompt(AdCallback adCallback, boolean forceDialog) {
        if (adDisplay != null) {
            if (forceDialog && getLoadingDialogSeconds() > 0 && hasCachedAd()) {
                showAdDialog(new AdLoadingDialog.Callback() {
                    @Override
                    public void onReady(AdLoadingDialog fragment) {
                        AdDisplay display = adDisplay;
                        if (display != null) {
                            display.showWithPrompt(AdActivity.this, adCallback, true);
                        } else if (adCallback != null) {
                            reportFailure(adCallback, "AdDisplay is null");
                        }
                    }
                });
            } else {
                adDisplay.showWithPrompt(this, adCallback, forceDialog);
            }
        } else if (adCallback != null) {
            reportFailure(adCallback, "AdDisplay is null");
        }
    }

    public void showAdIfReady(AdCallback adCallback) {
        // The dialog path is forced only when an interstitial is ready.
        showAdWithPrompt(adCallback, isInterstitialReady());
    }

    public void showAdForDefaultNetworks(AdCallback callback) {
        // Restricts the show to the FAN, UNITY and MAD networks, in that order.
        showAdForNetworks(callback, Arrays.asList(AdNetwork.FAN, AdNetwork.UNITY, AdNetwork.MAD));
    }

    public void showAdForNetworks(AdCallback callback, List<AdNetwork> networks) {
        if (adDisplay != null) {
            // Unlike showAdDelayed there is no readiness check, so a cached ad and a positive
            // dialog time alone decide whether the dialog appears.
            if (getLoadingDialogSeconds() > 0 && hasCachedAd()) {
                showAdDialog(new AdLoadingDialog.Callback() {
                    @Override
                    public void onReady(AdLoadingDialog fragment) {
                        AdDisplay display = adDisplay;
                        if (display != null) {
                            display.showForNetworks(AdActivity.this, callback, networks);
                        } else if (callback != null) {
                            reportFailure(callback, "AdDisplay is null");
                        }
                    }
                });
            } else {
                adDisplay.showForNetworks(this, callback, networks);
            }
        } else if (callback != null) {
            reportFailure(callback, "AdDisplay is null");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setupAds runs before createAdDisplay so subclasses can prepare settings first;
        // SplashAdActivity applies its debug mode there.
        setupAds();
        createAdDisplay();
    }

    @Override
    protected void onDestroy() {
        // Ad objects are torn down before super.onDestroy; the same false flag goes to the display
        // in all five lifecycle forwards.
        if (adDisplay != null) {
            adDisplay.destroy(false, pendingViews);
        }

        if (adLifecycle != null) {
            adLifecycle.destroy();
            adLifecycle = null;
        }

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if (adDisplay != null) {
            // Display and lifecycle pause before the framework's onPause, matching onResume, which
            // resumes them before super.
            adDisplay.pause(false, pendingViews);
        }

        if (adLifecycle != null) {
            adLifecycle.pause();
        }

        super.onPause();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (adDisplay != null) {
            // State is restored into display and lifecycle before super, mirroring
            // onSaveInstanceState, which writes them before super.
            adDisplay.restoreState(false, savedInstanceState);
        }
        if (adLifecycle != null) {
            adLifecycle.restore(savedInstanceState);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        if (adDisplay != null) {
            adDisplay.resume(false, pendingViews);
        }

        if (adLifecycle != null) {
            adLifecycle.resume();
        }

        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (adDisplay != null) {
            adDisplay.saveState(false, outState);
        }
        if (adLifecycle != null) {
            adLifecycle.onSaveInstanceState(outState);
        }
        super.onSaveInstanceState(outState);
    }
}
