/*
 * Robolectric tests for the ad activities. The recorder callback turns each AdCallback event into
 * a short word in the events list, so a whole sequence of callbacks can be checked with one
 * assertEquals. A ReportCallback records which placements a container ad asks for and which
 * network it reports as failed. The open-ad test puts a counting interstitial into the
 * InterstitialAdManager singleton by reflection, then drives pause and resume with a pause time
 * set back in time. The planted ad and the manager's show callback are cleared in a finally block,
 * because the singleton lives on into later tests.
 */
package androidx.appsupport.internal.ads.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import unnamed.AdCallback;
import unnamed.AdNetwork;
import unnamed.InterstitialAdManager;
import unnamed.ReportCallback;
import unnamed.UnityConstants;

/**
 * The ad activities with the SDK stand-ins, which never fill.
 */
@RunWith(RobolectricTestRunner.class)
public class AdActivityTest {

    /**
     * Filled by recorder in the order the callbacks arrive. JUnit makes a new test instance for
     * each test, so the list starts empty every time.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Each callback adds one word, so the list of words matches the order of the calls, for
     * example error then closed.
     */
    private final AdCallback recorder = new AdCallback() {
        @Override
        public void onShown(AdNetwork network) {
            events.add("shown");
        }

        @Override
        public void onError(AdNetwork network, String errorMsg) {
            events.add("error");
        }

        @Override
        public void onClosed(AdNetwork network) {
            events.add("closed");
        }
    };

    /**
     * setup() runs create, start and resume, so the returned activity is resumed and its views
     * exist.
     */
    private static AdActivity startAdActivity() {
        return Robolectric.buildActivity(AdActivity.class).setup().get();
    }

    @Test
    public void showWithoutDisplayReportsErrorThenClose() {
        AdActivity activity = startAdActivity();
        // With no display set, showAdWithCallback is expected to report an error first and a close
        // after it, and nothing else.
        activity.adDisplay = null;
        activity.showAdWithCallback(recorder);
        assertEquals(Arrays.asList("error", "closed"), events);
    }

    @Test
    public void containerAdTriesEachNetworkInTurnThenFailsOnce() {
        AdActivity activity = startAdActivity();
        final List<String> requested = new ArrayList<>();
        final List<AdNetwork> failures = new ArrayList<>();
        // The container is a bare FrameLayout that is never attached to a window. Only the
        // requests and failures that the ReportCallback receives are checked.
        activity.showAdWithCallbacks(new FrameLayout(activity), null, new ReportCallback() {
            @Override
            public void onRequest(String placementId) {
                requested.add(placementId);
            }

            @Override
            public void onFailed(AdNetwork network, ViewGroup container, String message) {
                failures.add(network);
            }
        });
        // The requests run as work posted to the main looper. Idling it runs all of that work
        // before the assertions.
        shadowOf(Looper.getMainLooper()).idle();

        // The native placement is asked for first and the banner second. A single failure carrying
        // AdNetwork.NONE shows that the failure is reported once, after the last network, and not
        // once for each network.
        assertEquals(Arrays.asList(UnityConstants.fanNativePlacementId, UnityConstants.BANNER_PLACEMENT_ID), requested);
        assertEquals(Arrays.asList(AdNetwork.NONE), failures);
    }

    /**
     * canShowOpenAd is forced to true, so whether the open ad shows depends on the away time and
     * on the navigation cases below, not on the base class's own check.
     */
    public static class OpenAdActivity extends AppOpenAdActivity {
        @Override
        protected boolean canShowOpenAd() {
            return true;
        }
    }

    /** A loaded interstitial, put into the manager by the test; it counts its shows. */
    private static class LoadedAd extends InterstitialAd {
        /**
         * Incremented on every show(). showsOnReturn reads it before and after a return and takes
         * the difference.
         */
        int shows;

        /**
         * Ignores the callback: the tests only count shows.
         */
        @Override
        public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        }

        @Override
        public void show(Activity activity) {
            shows++;
        }

        @Override
        public ResponseInfo getResponseInfo() {
            return null;
        }
    }

    /**
     * One instance per test, shared by every showsOnReturn call in that test. Its count keeps
     * growing, which is why callers get a difference and not the raw count.
     */
    private final LoadedAd loadedAd = new LoadedAd();

    /** Shows of the open ad when the user comes back after awayMs; beforePause runs first. */
    private int showsOnReturn(long awayMs, Consumer<Activity> beforePause) {
        ActivityController<OpenAdActivity> controller = Robolectric.buildActivity(OpenAdActivity.class).setup();
        // Read before beforePause runs, so any show that the hook itself causes is counted as
        // well.
        int before = loadedAd.shows;
        if (beforePause != null) {
            beforePause.accept(controller.get());
        }
        controller.pause();
        // Away for awayMs: the pause time is set that far back.
        ReflectionHelpers.setField(controller.get(), "pauseTime", System.currentTimeMillis() - awayMs);
        controller.resume();
        // Runs any work posted during resume before the count is read.
        shadowOf(Looper.getMainLooper()).idle();
        return loadedAd.shows - before;
    }

    @Test
    public void openAdShowsOnReturnAfterIntervalOnly() {
        // The shared manager for the application. Its private admobAd field is set directly, so an
        // ad counts as loaded without any load request.
        Object manager = InterstitialAdManager.getInstance(RuntimeEnvironment.getApplication());
        ReflectionHelpers.setField(manager, "admobAd", loadedAd);
        try {
            long interval = UnityConstants.RESUME_AD_INTERVAL_MS;
            assertEquals(0, showsOnReturn(interval - 1000, null));
            assertEquals(1, showsOnReturn(interval, null));
            // A return from an activity this one started.
            assertEquals(0, showsOnReturn(interval, a -> a.startActivity(new Intent(a, AdActivity.class))));
            // A return after a finish in another instance.
            assertEquals(0, showsOnReturn(interval,
                    a -> Robolectric.buildActivity(OpenAdActivity.class).setup().get().finish()));
        } finally {
            // Both fields are reset so that a later test in the same process finds neither the
            // planted ad nor a leftover callback.
            ReflectionHelpers.setField(manager, "admobAd", null);
            ReflectionHelpers.setField(manager, "showCallback", null);
        }
    }
}
