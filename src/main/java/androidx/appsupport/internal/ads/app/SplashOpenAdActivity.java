/*
 * Drives a splash screen that waits on two ads: an app-open ad from AdManager and an ad from a
 * SplashAdDisplay, both requested in createAdDisplay. startProgressAnimation runs a counter. Once
 * it reaches 20 and one ad is usable or both have failed, the animation is cancelled, and its end
 * runs showAdRunnable. The runnable prefers the app-open ad and falls back to the display ad
 * subject to first-ad and frequency checks. Otherwise, or on any exception, it calls
 * onSplashComplete. The load and show callbacks only set the failure flags these checks read.
 */
package androidx.appsupport.internal.ads.app;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.os.Bundle;

import unnamed.ActivityUtils;
import unnamed.AdCallback;
import unnamed.AdManager;
import unnamed.AdNetwork;
import unnamed.AdPrefs;
import unnamed.AppChecks;
import unnamed.ConfigValidator;
import unnamed.NetworkUtils;
import unnamed.PrefsUtil;
import unnamed.SplashAdDisplay;

public abstract class SplashOpenAdActivity extends SplashAdActivity {

    /**
     * Set by the app-open load callback's onError, cleared by its onClosed or before a new load.
     */
    private boolean openAdFailed;
    /**
     * Set by the display callback's onError, cleared by its onClosed or when a new display is
     * built.
     */
    private boolean displayFailed;
    private final AdManager adManager = AdManager.getInstance();
    private final AdCallback loadCallback = new AdCallback() {
        @Override
        public void onError(AdNetwork adNetwork, String errorMsg) {
            openAdFailed = true;
        }

        @Override
        public void onClosed(AdNetwork adNetwork) {
            openAdFailed = false;
        }
    };
    private final AdCallback showCallback = new AdCallback() {
        @Override
        public void onError(AdNetwork adNetwork, String errorMsg) {
            displayFailed = true;
        }

        @Override
        public void onClosed(AdNetwork adNetwork) {
            displayFailed = false;
        }
    };

    /**
     * Both show paths end in completeCallback, which records the first shown ad and completes the
     * splash when the ad closes; forwardCallback only relays onClosed and onShown to it.
     */
    protected final Runnable showAdRunnable = new Runnable() {
        private final AdCallback forwardCallback = new AdCallback() {
            @Override
            public void onClosed(AdNetwork network) {
                completeCallback.onClosed(network);
            }

            @Override
            public void onShown(AdNetwork network) {
                completeCallback.onShown(network);
            }
        };
        private final AdCallback completeCallback = new AdCallback() {
            @Override
            public void onClosed(AdNetwork network) {
                onSplashComplete();
            }

            @Override
            public void onShown(AdNetwork network) {
                recordFirstAdShown();
            }
        };

        @Override
        public void run() {
            if (ActivityUtils.isAlive(SplashOpenAdActivity.this)) {
                try {
                    // If AdManager loses the ad before the show, mode 1 reports error then close,
                    // and because forwardCallback relays the close the splash still completes.
                    if (isAdReadyToShow()) {
                        final int showMode = 1;
                        showAdByMode(forwardCallback, showMode);
                    } else if (hasLoadedAd()) {
                        // Worked case: a user whose first ad is already recorded and who is
                        // premium goes straight to onSplashComplete, and so does one for whom
                        // canShowAd(100, 4) is false; a user with no recorded first ad sees the ad
                        // even when premium.
                        boolean firstAdShown = wasFirstAdShown() || AppChecks.isBlocked(SplashOpenAdActivity.this);
                        boolean skip = AdPrefs.isAdPremium(SplashOpenAdActivity.this)
                                || !canShowAd(100, 4);
                        // shown unless both the first-ad and the skip conditions hold
                        if (!(firstAdShown && skip)) {
                            final int showMode = 2;
                            showAdByMode(completeCallback, showMode);
                        } else {
                            onSplashComplete();
                        }
                    } else {
                        onSplashComplete();
                    }
                } catch (Throwable t) {
                    // Any exception ends the splash instead of leaving it on screen.
                    onSplashComplete();
                }
            }
        }
    };

    /**
     * Cancelling also fires onAnimationEnd and so the show runnable. This happens once the value
     * reaches 20 and an ad is ready or both ads failed. A missing value becomes -1 and never triggers.
     */
    private void onAnimationTick(ValueAnimator animation) {
        try {
            // The value climbs from 0 to the animation's duration, so 20 is reached early, and a
            // missing value stays below the threshold.
            Integer val = (Integer) animation.getAnimatedValue();
            int time = val != null ? val : -1;
            if (time >= 20 && (haveBothAdsFailed() || isAdReadyToShow() || hasLoadedAd())) {
                animation.cancel();
            }
        } catch (Throwable t) {}
    }

    private void recordFirstAdShown() {
        // Without a connection nothing is recorded, so the first-ad treatment applies again on a
        // later launch.
        if (!NetworkUtils.isConnected(this)) return;
        PrefsUtil.putString(this, "FIRST_AD_SHOWED", "true");
    }

    protected abstract void onSplashComplete();

    public boolean isAdReadyToShow() {
        // A failed open-ad load outranks AdManager's loaded state.
        if (openAdFailed) return false;
        return adManager.isLoaded();
    }

    public void showAdDefault(AdCallback callback) {
        final int showMode = 3;
        showAdByMode(callback, showMode);
    }

    public void showAdByMode(AdCallback callback, int showMode) {
        // Mode 3 prefers the app-open ad and falls back to the default networks; mode 1 uses only
        // the app-open ad; mode 2 only the default networks; any other value reports error then
        // close with AdNetwork.ADM.
        if (showMode == 3) {
            if (adManager.isLoaded()) {
                adManager.showAd(this, callback);
            } else {
                showAdForDefaultNetworks(callback);
            }
        } else if (showMode == 1) {
            if (adManager.isLoaded()) {
                adManager.showAd(this, callback);
            } else if (callback != null) {
                final AdNetwork adNetwork = AdNetwork.ADM;
                final String msg = "ad was not loaded";
                callback.onError(adNetwork, msg);
                callback.onClosed(adNetwork);
            }
        } else if (showMode == 2) {
            showAdForDefaultNetworks(callback);
        } else if (callback != null) {
            final AdNetwork adNetwork = AdNetwork.ADM;
            final String msg = "showMode not correct";
            callback.onError(adNetwork, msg);
            callback.onClosed(adNetwork);
        }
    }

    protected void startProgressAnimation(long duration) {
        // If no ad becomes usable and neither failure pair completes, the animation runs to its
        // natural end, which also runs the show runnable.
        ValueAnimator progressAnimator = ValueAnimator.ofInt(0, (int) duration).setDuration(duration);
        progressAnimator.addUpdateListener(this::onAnimationTick);
        progressAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                showAdRunnable.run();
            }
        });
        progressAnimator.start();
    }

    @Override
    protected void createAdDisplay() {
        ConfigValidator.checkConfig(this);
        // An app-open ad already loaded through the shared AdManager is kept rather than reloaded.
        if (!adManager.isLoaded()) {
            openAdFailed = false;
            adManager.load(this, loadCallback);
        }

        displayFailed = false;
        adDisplay = new SplashAdDisplay(this);
        // Unlike the parent's init, the display receives showCallback, so its failures set
        // displayFailed.
        adDisplay.init(this, true, showCallback);
    }

    @Override
    public boolean hasLoadedAd() {
        // A display failure hides a loaded ad from both the animation check and the show runnable.
        if (displayFailed) return false;
        return super.hasLoadedAd();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public boolean haveBothAdsFailed() {
        return openAdFailed && displayFailed;
    }

    protected boolean wasFirstAdShown() {
        // Read back as a boolean under the same key that recordFirstAdShown writes.
        return PrefsUtil.getBoolean(this, "FIRST_AD_SHOWED", false);
    }
}
