package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The ad chain as the app joins it: AdApplication creates the manager and starts the SDK
 * stand-ins, which answer every load with no fill.
 */
@RunWith(RobolectricTestRunner.class)
public class AdNetworksTest {

    /**
     * The application, not an Activity; the banner test relies on that to see Unity refuse at
     * once.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * One shared instance for every test, which is why setUp releases it first.
     */
    private final AdManager manager = AdManager.getInstance();
    private final List<String> events = new ArrayList<>();
    private final AdCallback callback = new AdCallback() {
        @Override
        public void onError(AdNetwork network, String errorMsg) {
            // Kept as "error NETWORK: message" so assertions can compare whole strings such as
            // "error MAD: No fill".
            events.add("error " + network + ": " + errorMsg);
        }

        @Override
        public void onClosed(AdNetwork network) {
            events.add("closed " + network);
        }
    };

    @Before
    public void setUp() {
        // The chain's log tells which networks were tried.
        DebugFlags.enabled = true;
        // The manager outlives a test: clear its reload tracker and network order.
        manager.release();
        // Must follow release(), so each test starts from the configured network order.
        manager.initialize(context);
    }

    private static void idle() {
        // Runs every task already due on the main looper without moving its clock, so posted
        // no-fill answers arrive but timed waits do not pass.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The networks whose load failed, in the order the chain logged them. */
    private static List<String> failedNetworks() {
        List<String> names = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdLog")) {
            if (item.msg.contains("Interstitial failed")) {
                // The name is the text before the first comma, for example "FAN, ..." gives "FAN";
                // a matching message with no comma would make substring throw.
                names.add(item.msg.substring(0, item.msg.indexOf(',')));
            }
        }
        return names;
    }

    @Test
    public void openAdLoadTriesEveryConfiguredNetworkInOrderThenReportsErrorAndClose() {
        manager.load(context, callback);
        assertTrue("answers come after load returns", events.isEmpty());
        idle();

        assertEquals(Arrays.asList("ADM", "FAN", "DFP", "UNITY", "MAD"), failedNetworks());
        // Only the last network's failure reaches the callback, followed by close.
        assertEquals(Arrays.asList("error MAD: No fill", "closed MAD"), events);
        assertFalse(manager.isLoaded());
    }

    @Test
    public void aScreensOwnOrderReplacesTheConfiguredOneAndEachRoundStartsAtItsHead() {
        // NONE sits in the list but is never logged as tried.
        manager.initializeNetworks(context, Arrays.asList(AdNetwork.UNITY, AdNetwork.NONE, AdNetwork.FAN));
        manager.load(context, callback);
        idle();
        manager.load(context, callback);
        idle();

        // The second round starts again at UNITY rather than where the first round ended.
        assertEquals(Arrays.asList("UNITY", "FAN", "UNITY", "FAN"), failedNetworks());
        // Each load adds two events, so the second round's are at indexes 2 and 3.
        assertEquals("error FAN: No fill", events.get(2));
        assertEquals("closed FAN", events.get(3));
    }

    @Test
    public void aNetworkThatKeepsFailingWaitsBeforeItIsAskedAgain() {
        manager.initializeNetworks(context, Arrays.asList(AdNetwork.FAN));
        // Loads one to three give events 0–5 and load four gives 6–7; the fourth answer is the
        // refusal, not another no fill.
        for (int i = 0; i < 4; i++) {
            manager.load(context, callback);
            idle();
        }
        assertEquals("error FAN: No fill", events.get(4));
        assertEquals("error FAN: Ad was re-loaded too much. Try again it after 5s, 30s or bigger", events.get(6));

        // Moves the looper clock by 5 seconds, the shortest wait the refusal names, so load five
        // asks FAN again and its error lands at index 8.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        manager.load(context, callback);
        idle();
        assertEquals("error FAN: No fill", events.get(8));
    }

    @Test
    public void aShowWithNothingLoadedOrALoadForAFinishingActivityReportsErrorThenClose() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Asserted without idling, so this refusal arrives inside showAd.
        manager.showAd(activity, callback);
        assertEquals(Arrays.asList("error NONE: The Ad not loaded or Not allowed to display", "closed NONE"), events);

        events.clear();
        activity.finish();
        manager.load(activity, callback);
        idle();
        assertEquals(Arrays.asList("error NONE: Interstitial: Invalid ad request", "closed NONE"), events);
        // No network was asked, because a finishing Activity is refused before the chain starts.
        assertTrue(failedNetworks().isEmpty());
    }

    @Test
    public void bannerRequestsReportTheRequestThenNoFillAndLeaveTheContainerEmpty() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        final List<String> reports = new ArrayList<>();
        ReportCallback reportCallback = new ReportCallback() {
            @Override
            public void onRequest(String placementId) {
                reports.add("request " + placementId);
            }

            @Override
            public void onLoaded(AdNetwork network, ViewGroup container, Object ad) {
                reports.add("loaded " + network);
            }

            @Override
            public void onFailed(AdNetwork network, ViewGroup container, String message) {
                reports.add("failed " + network + ": " + message);
            }
        };
        // Unity's banner needs an Activity and refuses any other context at once.
        UnityBannerHelper.loadBanner(context, container, null, reportCallback);
        // The Unity refusal above is already reported; FAN reports its request now and its failure
        // only after idle.
        FanAdHelper.loadBannerAd(activity, container, null, reportCallback);
        UnityBannerHelper.loadBanner(activity, container, null, reportCallback);
        idle();

        // With a null placement the helpers request "Banner_Android" and "fan-banner"; failures
        // come in the order the loads were posted.
        assertEquals(Arrays.asList(
                "request Banner_Android",
                "failed UNITY: Unity (Banner): Unity Ads requires an Activity context to load ads",
                "request fan-banner",
                "request Banner_Android",
                "failed FAN: FAN (Banner): No fill",
                "failed UNITY: UNITY (Banner): No fill, errorCode: NO_FILL"), reports);
        // The failed banners leave no views behind.
        assertEquals(0, container.getChildCount());
    }
}
