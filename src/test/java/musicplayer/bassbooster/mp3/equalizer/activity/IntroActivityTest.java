/*
 * Tests the launcher activity's two paths. On a first open while online it shows an intro pager;
 * otherwise it shows a splash with a timed progress animation. Both paths end by starting
 * MainActivity. setOnline swaps the active network in the shadow ConnectivityManager, and idle
 * advances the main looper in 10 ms steps. assertOpenedMain checks that the started intent names
 * MainActivity and that the intro is finishing. The tests expect the first-open flag in
 * EqualizerPrefs to be cleared after Done while online, and kept when the app is offline at start
 * or loses the network before Done.
 */
package musicplayer.bassbooster.mp3.equalizer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.time.Duration;

import musicplayer.bassbooster.mp3.equalizer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowNetworkInfo;

import unnamed.EqualizerPrefs;

@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {

    /**
     * The application context. Prefs and the network state set through it are seen by every
     * activity the tests build.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    private void setOnline(boolean online) {
        // Both the coarse and the detailed state are set to CONNECTED or both to DISCONNECTED on
        // Wi-Fi, so the activity's connectivity check sees a consistent network.
        NetworkInfo.State state = online ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
        NetworkInfo.DetailedState detailed = online ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED;
        ConnectivityManager manager = context.getSystemService(ConnectivityManager.class);
        shadowOf(manager).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(detailed, ConnectivityManager.TYPE_WIFI, 0, true, state));
    }

    /** Small steps, so that a paused choreographer draws the animation's frames on the way. */
    private static void idle(long millis) {
        // Example: idle(800) runs 80 steps of 10 ms each.
        for (long step = 0; step < millis; step += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    private static void assertOpenedMain(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so each intent can be checked only
        // once.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull("MainActivity was not started", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    private static void assertVisible(boolean visible, View view) {
        assertEquals(visible ? View.VISIBLE : View.GONE, view.getVisibility());
    }

    @Test
    public void firstOpenOnlineShowsFiveSlidesAndDoneOpensMainClearingTheFlag() {
        setOnline(true);
        IntroActivity activity = Robolectric.buildActivity(IntroActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        View next = activity.findViewById(R.id.btn_next);
        View done = activity.findViewById(R.id.btn_done);
        // Five pages and five tabs: the tab layout has one tab per slide.
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(5, ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabCount());
        assertVisible(true, next);
        assertVisible(false, done);

        // Back on the first slide stays; Next and Back move one slide.
        activity.onBackPressed();
        // On slide 0 the Back press neither changes the slide nor finishes the activity.
        assertEquals(0, pager.getCurrentItem());
        assertFalse(activity.isFinishing());
        next.performClick();
        assertEquals(1, pager.getCurrentItem());
        activity.onBackPressed();
        assertEquals(0, pager.getCurrentItem());

        // From slide 0, four clicks on Next reach the last slide, index 4. There Next is hidden
        // and Done is shown.
        for (int i = 0; i < 4; i++) {
            next.performClick();
        }
        assertEquals(4, pager.getCurrentItem());
        assertVisible(false, next);
        assertVisible(true, done);
        // Reaching the last slide starts nothing; only Done moves on.
        assertNull(shadowOf(activity).getNextStartedActivity());

        done.performClick();
        // Ten seconds in 10 ms steps, which covers everything that runs after Done before
        // MainActivity is started.
        idle(10_000);
        assertOpenedMain(activity);
        assertFalse(EqualizerPrefs.isFirstOpen(activity));
    }

    @Test
    public void offlineFirstOpenShowsTheSplashAndKeepsTheFlag() {
        setOnline(false);
        // With the choreographer paused, frames are drawn only as the looper clock moves, so the
        // progress animation advances along with idle's steps.
        ShadowChoreographer.setPaused(true);
        IntroActivity activity = Robolectric.buildActivity(IntroActivity.class).setup().get();
        assertNull(activity.findViewById(R.id.view_pager));
        // Offline is a quick start: the progress runs 1 s instead of 8 s.
        idle(800);
        // At 800 ms the 1 s progress has not ended and nothing has started; by 1200 ms
        // MainActivity has started.
        assertNull(shadowOf(activity).getNextStartedActivity());
        idle(400);
        assertOpenedMain(activity);
        // Offline, the flag stays set, so the slides are offered again on the next open.
        assertTrue(EqualizerPrefs.isFirstOpen(activity));
    }

    @Test
    public void doneAfterTheNetworkIsLostKeepsTheFlag() {
        setOnline(true);
        IntroActivity activity = Robolectric.buildActivity(IntroActivity.class).setup().get();
        // The network is lost after the slides appear. Done still opens the main screen, but the
        // flag is kept.
        setOnline(false);
        activity.findViewById(R.id.btn_done).performClick();
        idle(10_000);
        assertOpenedMain(activity);
        assertTrue(EqualizerPrefs.isFirstOpen(activity));
    }

    @Test
    public void laterOpenStartsIntroActivityAndReachesMainActivityThroughTheSplash() {
        setOnline(true);
        // With the flag cleared, the activity takes the splash path even while online, so there is
        // no pager.
        EqualizerPrefs.setFirstOpen(context, false);
        ShadowChoreographer.setPaused(true);
        IntroActivity activity = Robolectric.buildActivity(IntroActivity.class).setup().get();
        assertNull(activity.findViewById(R.id.view_pager));
        // Nothing moves on until the 8 s progress animation has run; the stand-ins fill no ad.
        idle(7_800);
        // After 7.8 s nothing has started; by 8.2 s MainActivity has, so the move comes once the 8
        // s animation has ended.
        assertNull(shadowOf(activity).getNextStartedActivity());
        idle(400);
        assertOpenedMain(activity);
    }

    @Test
    public void overlaySwallowsBackAndClosesAfterTwoSeconds() {
        OverlayActivity activity = Robolectric.buildActivity(OverlayActivity.class).setup().get();
        // The Back press during the overlay does not finish it. The overlay finishes between 1.9 s
        // and 2 s.
        activity.onBackPressed();
        idle(1_900);
        assertFalse(activity.isFinishing());
        idle(100);
        assertTrue(activity.isFinishing());
    }
}
