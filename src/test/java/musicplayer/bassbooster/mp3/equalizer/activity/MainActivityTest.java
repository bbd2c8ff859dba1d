/*
 * Tests MainActivity the way a user drives it: the equalizer switch, the band sliders, the preset
 * list, the save dialog, the bass and virtualizer dials, the volume keys and volume view, the
 * spectrum bars fed by a shadow Visualizer, the record-audio permission dialogs and the Settings
 * screen. setUp resets the shared EqualizerModel singleton before each test. start optionally
 * grants RECORD_AUDIO, builds the activity and idles one second; the test then checks the model,
 * the saved EqualizerPrefs and the views. Gestures are built as MotionEvents at positions read
 * from the views' private fields, so they land on the thumbs and dials wherever layout placed
 * them. tearDown destroys the activity after each test.
 */
package musicplayer.bassbooster.mp3.equalizer.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.audiofx.Visualizer;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVisualizer;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import musicplayer.bassbooster.mp3.equalizer.R;
import musicplayer.bassbooster.mp3.equalizer.model.EqualizerModel;
import musicplayer.bassbooster.mp3.equalizer.model.ModelReset;
import musicplayer.bassbooster.mp3.equalizer.model.Preset;
import musicplayer.bassbooster.mp3.equalizer.view.AbsEqualizer;
import musicplayer.bassbooster.mp3.equalizer.view.ArcProgressView;
import musicplayer.bassbooster.mp3.equalizer.view.EqItemLayout;
import musicplayer.bassbooster.mp3.equalizer.view.SpectrumView;
import musicplayer.bassbooster.mp3.equalizer.view.VolumeView;

import unnamed.EqualizerPrefs;

/**
 * The main screen, started as the app starts it: MainActivity under the manifest's application.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The single shared model. Because it outlives each test, setUp resets it.
     */
    private final EqualizerModel model = EqualizerModel.instance;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        // Puts the model back to its starting state, so presets added or levels changed by one
        // test do not show up in the next.
        ModelReset.reset();
    }

    @After
    public void tearDown() {
        // MainActivity is an event-bus subscriber: a live one would hear the next test's events.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * The grant comes before the build, so the activity already has the permission when it is
     * created. Without it, as the permission tests show, the activity shows a dialog asking for
     * it.
     */
    private void start(boolean recordGranted) {
        if (recordGranted) {
            shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        }
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
    }

    /** Runs pending work and the sliders' and dials' 750 ms animations. */
    private void idle() {
        // One second covers the 750 ms animations with margin, so views already hold their final
        // values when a test reads them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private EqItemLayout band(int index) {
        // Band views are the children of eq_item_layout in index order, 0 to 4.
        return (EqItemLayout) ((ViewGroup) activity.findViewById(R.id.eq_item_layout)).getChildAt(index);
    }

    /**
     * A single-pointer event whose down time and event time are both now. recycle() returns it to
     * the pool once it has been dispatched.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Presses the band's thumb, drags it up by dy pixels in steps and lets go. */
    private void dragBand(int index, float dy) {
        View seekBar = band(index).findViewById(R.id.eq_seekbar);
        float x = seekBar.getWidth() / 2f;
        // thumbY is an offset from the seekbar's vertical centre. Adding it to half the height
        // gives the thumb's y in view coordinates, so the DOWN lands on the thumb.
        float y = seekBar.getHeight() / 2f + (float) ReflectionHelpers.getField(seekBar, "thumbY");
        touch(seekBar, MotionEvent.ACTION_DOWN, x, y);
        // Four MOVE steps of dy/4 each. For dy 60 the finger rises 15, 30, 45 and 60 px before the
        // UP at y − 60.
        for (int step = 1; step <= 4; step++) {
            touch(seekBar, MotionEvent.ACTION_MOVE, x, y - dy * step / 4);
        }
        touch(seekBar, MotionEvent.ACTION_UP, x, y - dy);
        idle();
    }

    /** Turns the dial clockwise by degrees, in steps below the dial's touch slop. */
    private static void turnDial(View dial, int degrees) {
        float cx = dial.getWidth() / 2f;
        float cy = dial.getHeight() / 2f;
        // Half of the smaller half-side: on a 200 × 200 dial the finger circles at radius 50
        // around the point (100, 100).
        float radius = Math.min(cx, cy) / 2;
        // Steps of 5°. turnDial(dial, 60) sends a DOWN at 0° and MOVEs at 5° through 60°, 13
        // events in all.
        for (int angle = 0; angle <= degrees; angle += 5) {
            // Angle 0 points straight down from the centre and grows clockwise, as the dial counts.
            double rad = Math.toRadians(angle + 90);
            // At 0° the point is cos 90° = 0 and sin 90° = 1, so the finger starts at (cx, cy +
            // radius), straight below the centre.
            touch(dial, angle == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE,
                    cx + (float) (radius * Math.cos(rad)), cy + (float) (radius * Math.sin(rad)));
        }
        touch(dial, MotionEvent.ACTION_UP, cx, cy + radius);
    }

    private AlertDialog latestDialog() {
        // Idles first, so that a dialog posted by a click is already showing when ShadowDialog is
        // asked for it.
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void switchTurnsModelPrefsAndEveryControlOffAndOn() {
        // Saved as off: the screen opens with every control off.
        EqualizerPrefs.setEnabled(app, false);
        start(true);
        CompoundButton equalizerSwitch = activity.findViewById(R.id.switch_equalizer);
        assertFalse(equalizerSwitch.isChecked());
        assertFalse(activity.findViewById(R.id.btn_save).isEnabled());
        assertFalse(band(0).findViewById(R.id.switch_btn).isEnabled());
        assertFalse(band(0).isSwitchChecked());

        // Clears earlier service starts, so that getNextStartedService returns the one this click
        // caused.
        shadowOf(app).clearStartedServices();
        equalizerSwitch.performClick();
        idle();
        assertTrue(model.enabled.get());
        // Read with a default opposite to the expected value, so the check passes only if true was
        // actually stored.
        assertTrue(EqualizerPrefs.isAutoStartEnabled(app, false));
        // Turning the switch on starts the equalizer service with this action.
        assertEquals("ACTION_START_EQUALIZER", shadowOf(app).getNextStartedService().getAction());
        assertTrue(activity.findViewById(R.id.btn_save).isEnabled());
        RecyclerView presets = activity.findViewById(R.id.tab_layout_content);
        assertTrue(presets.getChildAt(0).isEnabled());
        for (int i = 0; i < 5; i++) {
            // No switches saved: every band is on.
            assertTrue(band(i).isSwitchChecked());
            assertTrue(band(i).findViewById(R.id.switch_btn).isEnabled());
        }
        ArcProgressView bass = activity.findViewById(R.id.bass_booster);
        // The bass dial follows the switch through its private eqEnabled flag.
        assertTrue(ReflectionHelpers.<Boolean>getField(bass, "eqEnabled"));

        equalizerSwitch.performClick();
        idle();
        assertFalse(model.enabled.get());
        // Same check with default true: it passes only if false was actually stored.
        assertFalse(EqualizerPrefs.isAutoStartEnabled(app, true));
        // Turning the switch off disables the preset rows and unchecks the band switches again.
        assertFalse(presets.getChildAt(0).isEnabled());
        assertFalse(band(4).isSwitchChecked());
        assertFalse(ReflectionHelpers.<Boolean>getField(bass, "eqEnabled"));
    }

    @Test
    public void dragWritesBandLevelsAndASwitchedOffBandGivesZero() {
        start(true);
        assertEquals("Normal", model.getCurrentPreset().getName());

        // Band 4 (14 kHz) stands at +3 in Normal; switched off it counts 0.
        band(4).findViewById(R.id.switch_btn).performClick();
        // The switch string has one digit per band, each followed by a comma. With band 4 off it
        // reads "1,1,1,1,0,". The model level drops to 0 while the slider still shows +3.
        assertEquals("1,1,1,1,0,", EqualizerPrefs.getPreference(app, "Normal"));
        assertEquals(0, model.bandLevels[4]);
        assertEquals(3, band(4).getProgress());

        // The drag makes Custom, whose switches are all on, so 14 kHz counts again.
        dragBand(1, 60);
        int level = band(1).getProgress();
        assertTrue("dragged up: " + level, level > 0);
        assertTrue(band(4).isSwitchChecked());
        // Custom carries Normal's levels 3, 0, 0, 0, 3 with band 1 replaced by the dragged level.
        // Band 4 counts 3 again because Custom's switches are all on.
        assertArrayEquals(new int[]{3, level, 0, 0, 3}, model.bandLevels);

        // Dragged back to the middle, onto Normal's levels: Normal is current again, in the prefs
        // too.
        dragBand(1, ReflectionHelpers.<Float>getField(band(1).findViewById(R.id.eq_seekbar), "thumbY"));
        assertEquals(0, band(1).getProgress());
        assertEquals("Normal", model.getCurrentPreset().getName());
        assertEquals("Normal", EqualizerPrefs.getPresetName(app));
    }

    @Test
    public void unmatchedDragAddsCustomAndTheSaveDialogNamesIt() {
        start(true);
        // The preset count before the drag; the new Custom preset is appended at this index.
        int count = model.presets.size();

        dragBand(2, 60);
        Preset custom = model.presets.get(count);
        assertEquals(count + 1, model.presets.size());
        assertEquals("Custom", custom.getName());
        // Custom stays temporary until it is named and saved.
        assertTrue(custom.isTemporary());
        assertEquals(count, model.currentIndex);
        assertEquals("Custom", EqualizerPrefs.getPresetName(app));

        activity.findViewById(R.id.btn_save).performClick();
        AlertDialog dialog = latestDialog();
        Button save = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        EditText name = dialog.findViewById(R.id.edit_text);
        // Save is disabled for an empty name, for "Rock", which also puts an error on the field,
        // and for blank text. "Mine" enables it and clears the error.
        assertFalse(save.isEnabled());
        name.setText("Rock");
        assertFalse(save.isEnabled());
        assertNotNull(name.getError());
        name.setText("  ");
        assertFalse(save.isEnabled());
        name.setText("Mine");
        assertTrue(save.isEnabled());
        assertNull(name.getError());

        save.performClick();
        idle();
        // Saving renames the Custom preset in place rather than adding another one, and it stops
        // being temporary.
        assertEquals("Mine", custom.getName());
        assertEquals("Mine", model.currentPresetName);
        assertFalse(custom.isTemporary());
        assertEquals("Mine", EqualizerPrefs.getPresetName(app));
        // The saved preset list must contain the entry for Mine in its Mine|2| form.
        assertTrue(EqualizerPrefs.getPresetList(app).contains("Mine|2|"));
    }

    @Test
    public void presetTapAppliesItsBands() {
        start(true);
        RecyclerView presets = activity.findViewById(R.id.tab_layout_content);
        Preset dance = model.presets.get(2);

        // The list row at position 2 and model preset 2 are the same preset, Dance.
        presets.findViewHolderForAdapterPosition(2).itemView.performClick();
        idle();
        assertEquals(2, model.currentIndex);
        assertEquals("Dance", EqualizerPrefs.getPresetName(app));
        // The tap copies Dance's bands into the model levels, and every slider shows the same
        // values.
        assertArrayEquals(dance.getBands(), model.bandLevels);
        for (int i = 0; i < 5; i++) {
            assertEquals(dance.getBands()[i], band(i).getProgress());
        }
    }

    @Test
    public void dialsWriteBassBoostAndVirtualizer() {
        start(true);
        // A 60° turn raises bass boost above 600, and the pref stores the same value to within
        // 0.01.
        turnDial(activity.findViewById(R.id.bass_booster), 60);
        float bass = model.bassBoostStrength;
        assertTrue("turned up: " + bass, bass > 600);
        assertEquals(bass, EqualizerPrefs.getBassBooster(app, 0), 0.01);

        // The 30° virtualizer turn leaves bass boost where the first turn set it: each dial writes
        // its own field.
        turnDial(activity.findViewById(R.id.virtualizer), 30);
        float virtualizer = model.virtualizerStrength;
        assertTrue("turned up: " + virtualizer, virtualizer > 550);
        assertEquals(virtualizer, EqualizerPrefs.getVirtualizer(app, 0), 0.01);
        assertEquals(bass, model.bassBoostStrength, 0.01);
    }

    @Test
    public void slidersAndDialsReportTrackingStartOnPressAndStopOnRelease() {
        start(true);
        List<String> calls = new ArrayList<>();
        // Records only tracking start and stop; progress changes are ignored.
        AbsEqualizer.OnProgressChangeListener recorder = new AbsEqualizer.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(AbsEqualizer view, float progress, boolean fromUser) {
            }

            @Override
            public void onStartTracking(AbsEqualizer view) {
                calls.add("start");
            }

            @Override
            public void onStopTracking(AbsEqualizer view) {
                calls.add("stop");
            }
        };
        ((AbsEqualizer) band(0).findViewById(R.id.eq_seekbar)).setOnProgressChangeListener(recorder);
        dragBand(0, 40);
        ArcProgressView dial = activity.findViewById(R.id.bass_booster);
        dial.setOnProgressChangeListener(recorder);
        turnDial(dial, 30);
        VolumeView volume = activity.findViewById(R.id.volume_view);
        volume.setOnProgressChangeListener(recorder);
        // The thumb's x is centerX plus thumbOffset, on the view's centre line, so the DOWN hits
        // the thumb.
        float x = (float) ReflectionHelpers.getField(volume, "centerX")
                + (float) ReflectionHelpers.getField(volume, "thumbOffset");
        float y = ReflectionHelpers.getField(volume, "centerY");
        touch(volume, MotionEvent.ACTION_DOWN, x, y);
        touch(volume, MotionEvent.ACTION_UP, x, y);
        // Each of the three controls reports start on its DOWN and stop on its UP, in order:
        // slider, dial, volume view.
        assertEquals(Arrays.asList("start", "stop", "start", "stop", "start", "stop"), calls);
    }

    /** A new range clamps the progress and moves the thumb there. */
    @Test
    public void aNewRangeClampsAndRedrawsTheProgress() {
        start(true);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Two fresh views are added to the content and idled, so they are laid out and have
        // offsets before their range changes.
        VolumeView lowered = new VolumeView(activity);
        VolumeView raised = new VolumeView(activity);
        content.addView(lowered);
        content.addView(raised);
        idle();
        // Example: progress 10 with the max lowered to 8 becomes 8, with the thumb at maxOffset.
        // Progress 2 with the min raised to 5 becomes 5, with the thumb at minOffset.
        lowered.setProgress(10);
        lowered.setMaxProgress(8);
        raised.setProgress(2);
        raised.setMinProgress(5);
        assertEquals(8f, lowered.getProgress(), 0);
        assertEquals((float) ReflectionHelpers.getField(lowered, "maxOffset"), (float) ReflectionHelpers.getField(lowered, "thumbOffset"), 0.01);
        assertEquals(5f, raised.getProgress(), 0);
        assertEquals((float) ReflectionHelpers.getField(raised, "minOffset"), (float) ReflectionHelpers.getField(raised, "thumbOffset"), 0.01);
    }

    @Test
    public void volumeKeysChangeTheMusicVolume() {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // The music volume starts at 5. One key up gives 6, two keys down give 4, and the volume
        // view follows to 4.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        start(true);
        VolumeView volume = activity.findViewById(R.id.volume_view);

        // onKeyDown returns true, meaning the activity consumed the key itself.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(4f, volume.getProgress(), 0);
    }

    /** Robolectric's Visualizer lacks the capture size range, a native call. */
    @Implements(Visualizer.class)
    public static class RangedShadowVisualizer extends ShadowVisualizer {
        @Implementation
        protected static int[] getCaptureSizeRange() {
            // A fixed range, so the call returns a value instead of needing native code.
            return new int[]{128, 1024};
        }
    }

    @Test
    @Config(shadows = RangedShadowVisualizer.class)
    public void withRecordAudioTheFftDrivesTheSpectrumBars() {
        start(true);
        // The activity's private Visualizer, created at start because RECORD_AUDIO was granted.
        Visualizer visualizer = ReflectionHelpers.getField(activity, "visualizer");
        ShadowVisualizer shadowVisualizer = Shadow.extract(visualizer);
        shadowVisualizer.setSource(new ShadowVisualizer.VisualizerSource() {
            @Override
            public int getFft(byte[] fft) {
                // Bin 1 has magnitude 16 (level 2), bin 2 magnitude hypot(40, 30) = 50 (level 6).
                fft[2] = 16;
                fft[4] = 40;
                fft[5] = 30;
                return Visualizer.SUCCESS;
            }
        });
        // Delivers one FFT capture from the source above to the activity's listener.
        shadowVisualizer.triggerDataCapture();
        idle();
        // The left bar shows bin 2's level, 6, and the right bar shows bin 1's level, 2.
        assertEquals(6f, ((SpectrumView) activity.findViewById(R.id.left_visualizer)).getProgress(), 0);
        assertEquals(2f, ((SpectrumView) activity.findViewById(R.id.right_visualizer)).getProgress(), 0);
    }

    @Test
    @Config(shadows = RangedShadowVisualizer.class, instrumentedPackages = "musicplayer.bassbooster.mp3.equalizer.activity")
    public void spectrumTurnedOnInSettingsStartsWithinTheRetryWindow() {
        EqualizerPrefs.setVisualizer(app, false);
        start(true);
        // With the spectrum off in the prefs, no Visualizer is created at start.
        assertNull(ReflectionHelpers.getField(activity, "visualizer"));

        // Off to Settings, the spectrum switched on there, back again.
        controller.pause();
        EqualizerPrefs.setVisualizer(app, true);
        controller.resume();
        // After the resume, seven seconds of looper time are enough for the activity to create the
        // Visualizer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertNotNull(ReflectionHelpers.getField(activity, "visualizer"));
    }

    @Test
    public void withoutRecordAudioThePermissionDialogRequestsIt() {
        start(false);
        AlertDialog dialog = latestDialog();
        Button ok = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        // The first dialog's positive button reads OK.
        assertEquals(app.getString(R.string.dialog_button_ok), ok.getText().toString());

        ok.performClick();
        idle();
        // The request goes out under request code 1003, for RECORD_AUDIO alone.
        assertEquals(1003, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void afterAFinalRefusalTheDialogOpensTheAppSettings() {
        start(false);
        String[] record = {Manifest.permission.RECORD_AUDIO};
        // A denial is delivered straight to the activity under the same request code. The next
        // request is then expected to offer Settings instead of asking again.
        activity.onRequestPermissionsResult(1003, record, new int[]{PackageManager.PERMISSION_DENIED});

        activity.requestRecordPermission();
        Button settings = latestDialog().getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(app.getString(R.string.dialog_button_settings), settings.getText().toString());
        settings.performClick();
        idle();
        // The Settings button opens the app's details page in system settings.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void menuOpensSettingsWhoseSwitchAndAppsRowWork() {
        start(true);
        activity.findViewById(R.id.btn_menu).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), opened.getComponent().getClassName());

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, opened).setup().get();
        CompoundButton visualizerSwitch = settings.findViewById(R.id.switch_visualizer);
        // The visualizer switch starts checked; clicking it turns the pref off at once.
        assertTrue(visualizerSwitch.isChecked());
        visualizerSwitch.performClick();
        assertFalse(EqualizerPrefs.isVisualizer(app));
        settings.findViewById(R.id.row_apps).performClick();
        assertEquals(AppsActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        // Back on the main screen the spectrum follows the setting.
        controller.pause().resume();
        idle();
        SpectrumView spectrum = activity.findViewById(R.id.left_visualizer);
        assertFalse(ReflectionHelpers.<Boolean>getField(spectrum, "eqEnabled"));
    }
}
