/*
 * Shows an app-open ad when the user returns to the activity after being away long enough. onPause
 * records the time unless the pause came from this activity launching another one, and every start
 * variant sets launchingActivity first for that reason. On resume, checkOpenAdOnResume either
 * shows AdManager's loaded ad or preloads one, then clears the pause bookkeeping. The finish
 * variants and onActivityResult set a process-wide flag that makes the next qualifying resume skip
 * the ad once.
 */
package androidx.appsupport.internal.ads.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.AdCallback;
import unnamed.AdManager;
import unnamed.AdNetwork;
import unnamed.ThreadUtils;
import unnamed.UnityConstants;

public abstract class AppOpenAdActivity extends CleverAdActivity {

    private static final AdManager adManager = AdManager.getInstance();
    /**
     * Static, so a finish or activity result in any instance suppresses the ad on whichever
     * instance resumes next.
     */
    private static final AtomicBoolean finishRequested = new AtomicBoolean();

    /**
     * Set in onPause and cleared at the end of every resume check, so only a resume that directly
     * follows a pause can qualify.
     */
    private boolean wasPaused;
    private boolean launchingActivity;
    /**
     * Set before the show starts and cleared only on close or when no ad is loaded, which blocks a
     * second show while one is open.
     */
    private boolean showingAd;
    /**
     * Wall-clock milliseconds of the last pause not caused by a launch from this activity; 0 means
     * none recorded.
     */
    private long pauseTime;

    /**
     * onError is forwarded to subclasses but leaves showingAd set; only onClosed or the not-loaded
     * branch clears it.
     */
    private final AdCallback adCallback = new AdCallback() {
        @Override
        public void onClosed(AdNetwork adNetwork) {
            showingAd = false;
        }

        @Override
        public void onError(AdNetwork adNetwork, String errorMsg) {
            onAdError(adNetwork, errorMsg);
        }

        @Override
        public void onShown(AdNetwork adNetwork) {
            onAdShown(adNetwork);
        }
    };

    private void preloadOpenAd() {
        adManager.preload(this);
    }

    /**
     * Example: a pause at 10 000 ms followed by a resume at 10 000 + RESUME_AD_INTERVAL_MS ms or
     * later qualifies, while a resume one millisecond sooner does not.
     */
    private void checkOpenAdOnResume() {
        if (canShowOpenAd()) {
            // A pending finish request is used up here: this resume shows nothing and clears it,
            // so the next resume may show the ad.
            if (isFinishRequested()) {
                setFinishRequested(false);
            } else if (adManager.isLoaded()) {
                // A pauseTime of 0, left when there was no pause or the pause came from a launch,
                // always fails this test.
                final boolean shouldShowAd = pauseTime > 0L && System.currentTimeMillis() - pauseTime >= UnityConstants.RESUME_AD_INTERVAL_MS;
                if (shouldShowAd && !showingAd && wasPaused && !launchingActivity) {
                    showingAd = true;
                    Runnable runnable = this::showOpenAdWithCallback;
                    // Runs inline on the main thread and is otherwise posted, so AdManager is
                    // always called from the main thread.
                    if (ThreadUtils.isMainThread()) {
                        runnable.run();
                    } else {
                        runOnMainThread(runnable);
                    }
                }
            } else {
                showingAd = false;
                // Preloads only when the SHOW_OPEN_AD_IF_NOT_LOADED setting is on.
                if (UnityConstants.SHOW_OPEN_AD_IF_NOT_LOADED) {
                    Runnable runnable = this::preloadOpenAd;
                    if (ThreadUtils.isMainThread()) {
                        runnable.run();
                    } else {
                        runOnMainThread(runnable);
                    }
                }
            }
        }
        // Reset on every resume, even when canShowOpenAd is false, so a stale pause time or launch
        // flag cannot trigger an ad on a later resume.
        wasPaused = false;
        launchingActivity = false;
        pauseTime = 0L;
    }

    private void setFinishRequested(boolean requested) {
        finishRequested.set(requested);
    }

    private boolean isFinishRequested() {
        return finishRequested.get();
    }

    /**
     * Subclasses decide on each resume whether the open ad may be considered at all.
     */
    protected abstract boolean canShowOpenAd();
    protected void onAdError(AdNetwork network, String msg) {}
    protected void onAdShown(AdNetwork network) {}

    private void showOpenAdWithCallback() {
        adManager.showAd(this, adCallback);
    }

    @Override
    public void finish() {
        // Set before super.finish, so the flag is already true when any later resume checks it.
        setFinishRequested(true);
        super.finish();
    }

    @Override
    public void finishActivity(int requestCode) {
        setFinishRequested(true);
        super.finishActivity(requestCode);
    }

    @Override
    @Deprecated
    public void finishActivityFromChild(Activity child, int requestCode) {
        setFinishRequested(true);
        super.finishActivityFromChild(child, requestCode);
    }

    @Override
    public void finishAffinity() {
        setFinishRequested(true);
        super.finishAffinity();
    }

    @Override
    public void finishAfterTransition() {
        setFinishRequested(true);
        super.finishAfterTransition();
    }

    @Override
    public void finishAndRemoveTask() {
        setFinishRequested(true);
        super.finishAndRemoveTask();
    }

    @Override
    @Deprecated
    public void finishFromChild(Activity child) {
        setFinishRequested(true);
        super.finishFromChild(child);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning from a started activity counts as a finish request, so the resume that follows
        // a result skips the ad.
        setFinishRequested(true);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Per-instance flags start clear; the static finish flag is left as it is.
        wasPaused = false;
        launchingActivity = false;
        showingAd = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // While launching, pauseTime keeps its value from the last resume reset, normally 0, so
        // time spent in a child activity does not count as time away.
        wasPaused = true;
        if (!launchingActivity) {
            pauseTime = System.currentTimeMillis();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after super.onResume, so AdActivity has already resumed the display and lifecycle.
        checkOpenAdOnResume();
    }

    @Override
    public void startActivities(Intent[] intents) {
        // Every start variant below sets this before delegating, so the onPause that follows sees
        // the pause as self-caused.
        launchingActivity = true;
        super.startActivities(intents);
    }

    @Override
    public void startActivity(Intent intent) {
        launchingActivity = true;
        super.startActivity(intent);
    }

    @Deprecated
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        launchingActivity = true;
        super.startActivityForResult(intent, requestCode);
    }

    @Deprecated
    @Override
    public void startActivityFromChild(Activity child, Intent intent, int requestCode, Bundle options) {
        launchingActivity = true;
        super.startActivityFromChild(child, intent, requestCode, options);
    }

    @Override
    public void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode, Bundle options) {
        launchingActivity = true;
        super.startActivityFromFragment(fragment, intent, requestCode, options);
    }

    @Override
    public boolean startActivityIfNeeded(Intent intent, int requestCode, Bundle options) {
        launchingActivity = true;
        return super.startActivityIfNeeded(intent, requestCode, options);
    }

    @Override
    public boolean startNextMatchingActivity(Intent intent, Bundle options) {
        launchingActivity = true;
        return super.startNextMatchingActivity(intent, options);
    }

    @Override
    public void startActivities(Intent[] intents, Bundle options) {
        launchingActivity = true;
        super.startActivities(intents, options);
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        launchingActivity = true;
        super.startActivity(intent, options);
    }

    @Deprecated
    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        launchingActivity = true;
        super.startActivityForResult(intent, requestCode, options);
    }

    @Override
    public void startActivityFromFragment(android.app.Fragment fragment, Intent intent, int requestCode, Bundle options) {
        launchingActivity = true;
        super.startActivityFromFragment(fragment, intent, requestCode, options);
    }
}
