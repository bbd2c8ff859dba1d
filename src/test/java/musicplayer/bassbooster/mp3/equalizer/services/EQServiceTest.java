/*
 * Runs EQService under Robolectric through one ServiceController. start() sends
 * ACTION_START_EQUALIZER, and each later command() delivers another action to the same service
 * instance. The tests then check the shared EqualizerModel, EqualizerPrefs, the foreground
 * notification with id 9, and the audio effects the service holds. text, imageRes and effect are
 * public static because the widget test reuses them, and tearDown destroys the service only when a
 * test built one.
 */
package musicplayer.bassbooster.mp3.equalizer.services;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import musicplayer.bassbooster.mp3.equalizer.R;
import musicplayer.bassbooster.mp3.equalizer.model.EqualizerModel;
import musicplayer.bassbooster.mp3.equalizer.model.ModelReset;
import unnamed.EqualizerPrefs;

@RunWith(RobolectricTestRunner.class)
public class EQServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final EqualizerModel model = EqualizerModel.instance;
    /**
     * It stays null until start() runs, which is why tearDown checks it.
     */
    private ServiceController<EQService> controller;

    @Before
    public void setUp() {
        ModelReset.reset();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.destroy();
        }
    }

    private void start() {
        // The first start uses start id 1 and every later command uses 2, so all commands go to
        // the one instance created here.
        controller = Robolectric.buildService(EQService.class,
                new Intent(app, EQService.class).setAction("ACTION_START_EQUALIZER")).create().startCommand(0, 1);
    }

    private void command(String action) {
        controller.withIntent(new Intent(app, EQService.class).setAction(action)).startCommand(0, 2);
    }

    /** The posted notification 9, its small or big view inflated. */
    private static View notificationView(Context context, boolean big) {
        // The service posts with notification id 9. Its RemoteViews are applied into a throwaway
        // FrameLayout parent to inflate real views whose text and images can be read.
        Notification notification = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(9);
        return (big ? notification.bigContentView : notification.contentView).apply(context, new FrameLayout(context));
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    public static int imageRes(View view, int id) {
        // The shadow drawable records the resource id it was created from, which lets a test
        // compare against R.drawable ids.
        return shadowOf(((ImageView) view.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** An effect the service holds (Robolectric does not list the effects of SDK 35). */
    @SuppressWarnings("unchecked")
    public static <T> T effect(EQService service, String name) {
        try {
            // Reads EQService.effectController and then the named AudioEffectController field. The
            // result can be null before the effects are built, which the widget test polls on. A
            // missing field fails the test through an AssertionError.
            Field controller = EQService.class.getDeclaredField("effectController");
            controller.setAccessible(true);
            Field effect = AudioEffectController.class.getDeclaredField(name);
            effect.setAccessible(true);
            return (T) effect.get(controller.get(service));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void startRestoresStateAndPostsNotification() {
        // Rock sits at index 9 of the built-in list. Strengths show as tenths, so 340 displays as
        // 34% and 700 as 70%.
        EqualizerPrefs.setPresetName(app, "Rock");
        EqualizerPrefs.setBassBooster(app, 340f);
        EqualizerPrefs.setVirtualizer(app, 700f);
        start();

        assertTrue(model.initialized.get());
        assertEquals(9, model.currentIndex);
        assertEquals(9, shadowOf(controller.get()).getLastForegroundNotificationId());
        View small = notificationView(app, false);
        assertEquals("Equalizer: Rock", text(small, R.id.txt_preset));
        assertEquals("Bass Boost: 34%", text(small, R.id.txt_bassboost));
        assertEquals("Virtualizer: 70%", text(small, R.id.txt_virtualizer));
        assertEquals("Rock", text(notificationView(app, true), R.id.txt_preset));
    }

    @Test
    public void switchFlipsModelPrefsAndNotificationButIsForcedOnAfterClose() {
        // Even with the closed flag saved, starting the service turns the equalizer on.
        EqualizerPrefs.setServiceClosed(app, true);
        start();
        assertTrue(model.enabled.get());

        // The first switch after a closed start keeps the equalizer on and only clears the closed
        // flag. The second switch turns it off and disables auto start, and the third turns it
        // back on.
        command("ACTION_SWITCH_EQUALIZER");
        assertTrue(model.enabled.get());
        assertFalse(EqualizerPrefs.isServiceClosed(app, true));

        command("ACTION_SWITCH_EQUALIZER");
        assertFalse(model.enabled.get());
        assertFalse(EqualizerPrefs.isAutoStartEnabled(app, true));
        assertEquals(R.drawable.btn_top_switch01_off, imageRes(notificationView(app, false), R.id.img_switch));

        command("ACTION_SWITCH_EQUALIZER");
        assertTrue(EqualizerPrefs.isAutoStartEnabled(app, false));
        assertEquals(R.drawable.btn_top_switch01_on, imageRes(notificationView(app, true), R.id.img_switch));
    }

    @Test
    public void nextAndPreviousStepThroughPresetsMaskingSwitchedOffBands() {
        // The second band of Classic is switched off, so moving from index 0 to Classic at 1
        // applies 0 to that band.
        EqualizerPrefs.setPreference(app, "Classic", "1,0,1,1,1,");
        start();
        int[] classic = model.presets.get(1).getBands().clone();
        command("ACTION_NEXT_PRESET");
        assertEquals("Classic", EqualizerPrefs.getPresetName(app));
        assertArrayEquals(new int[]{5, 0, -2, 4, 4}, model.bandLevels);
        // The switch masks what is applied, not the preset's own levels.
        assertArrayEquals(classic, model.presets.get(1).getBands());
        // Two steps back from index 1 go to 0 and then wrap to 21, the last of 22 presets, which
        // is R&B.
        command("ACTION_PREV_PRESET");
        command("ACTION_PREV_PRESET");
        assertEquals(21, model.currentIndex);
        assertEquals("R&B", EqualizerPrefs.getPresetName(app));
        assertArrayEquals(new int[]{4, 1, 1, 6, 6}, model.bandLevels);
        assertEquals("R&B", text(notificationView(app, true), R.id.txt_preset));
        Equalizer equalizer = effect(controller.get(), "equalizer");
        // Band level 6 reaches the Equalizer as 600, i.e. the model level times 100.
        assertEquals(600, equalizer.getBandLevel((short) 4));
    }

    @Test
    public void bassAndVirtualizerStepsAreClampedAndApplied() {
        // Starting both strengths at their limits checks the clamping: increasing bass from 1000
        // stays at 1000 and decreasing the virtualizer from 0 stays at 0. Each step is 10, so bass
        // then drops to 990 (99%) and the virtualizer rises to 10 (1%).
        EqualizerPrefs.setBassBooster(app, 1000f);
        EqualizerPrefs.setVirtualizer(app, 0f);
        start();

        command("ACTION_INCREASE_BASSBOOST");
        assertEquals(1000f, model.bassBoostStrength, 0.01f);
        BassBoost bassBoost = effect(controller.get(), "bassBoost");
        assertEquals(1000, bassBoost.getRoundedStrength());
        command("ACTION_DECREASE_VIRTUAL");
        assertEquals(0f, EqualizerPrefs.getVirtualizer(app, -1f), 0.01f);
        command("ACTION_DECREASE_BASSBOOST");
        assertEquals(990f, EqualizerPrefs.getBassBooster(app, -1f), 0.01f);
        command("ACTION_INCREASE_VIRTUAL");
        assertEquals(10f, model.virtualizerStrength, 0.01f);

        View big = notificationView(app, true);
        assertEquals("99%", text(big, R.id.txt_bassboost));
        assertEquals("1%", text(big, R.id.txt_virtualizer));
    }

    @Test
    public void stopRemovesNotificationAndStopsService() {
        start();
        command("ACTION_STOP_SERVICE");
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Stopping both removes notification 9 and has the service stop itself.
        assertNull(shadowOf(manager).getNotification(9));
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
    }
}
