/*
 * Drives the media-button activity under Robolectric by launching it with one intent action and
 * checking its side effects. Those effects are the media key events handed to the shadow audio
 * manager, any service it starts, and whether it finishes straight after onCreate. The shared
 * EqualizerModel singleton is reset before each test because its initialized flag decides whether
 * a service start is expected.
 */
package musicplayer.bassbooster.mp3.equalizer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioManager;

import java.util.List;

import musicplayer.bassbooster.mp3.equalizer.model.EqualizerModel;
import musicplayer.bassbooster.mp3.equalizer.model.ModelReset;

@RunWith(RobolectricTestRunner.class)
public class MediaPlayerActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The shadow of the real audio service records every media key event the activity dispatches,
     * so each test reads the same list.
     */
    private final ShadowAudioManager audio = shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE));

    @Before
    public void setUp() {
        // Without this, an initialized flag left set by another test would stop the service start
        // that the play/pause test expects.
        ModelReset.reset();
    }

    private Activity open(String action) {
        // Only create() is run, so every assertion checks what the activity did inside onCreate,
        // including calling finish.
        return Robolectric.buildActivity(MediaPlayerActivity.class,
                new Intent(app, MediaPlayerActivity.class).setAction(action)).create().get();
    }

    @Test
    public void nextSendsOneKeyPressAndFinishes() {
        // Marking the model initialized is what makes the activity start no service, as the last
        // assertion of this test checks.
        EqualizerModel.instance.initialized.set(true);
        Activity activity = open("ACTION_MEDIA_NEXT");

        List<KeyEvent> keys = audio.getDispatchedMediaKeyEvents();
        // One key press is two events, ACTION_DOWN followed by ACTION_UP, with the same key code.
        assertEquals(2, keys.size());
        assertEquals(KeyEvent.KEYCODE_MEDIA_NEXT, keys.get(0).getKeyCode());
        assertEquals(KeyEvent.ACTION_DOWN, keys.get(0).getAction());
        assertEquals(KeyEvent.ACTION_UP, keys.get(1).getAction());
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void playPauseStartsTheServiceWhenNotInitialized() {
        // The reset leaves initialized false, so besides the key press the activity must start the
        // equalizer service with ACTION_START_EQUALIZER.
        Activity activity = open("ACTION_MEDIA_PLAY_PAUSE");

        assertEquals(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, audio.getDispatchedMediaKeyEvents().get(0).getKeyCode());
        assertEquals("ACTION_START_EQUALIZER", shadowOf(app).getNextStartedService().getAction());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void emptyActionStartsNothingAndFinishes() {
        // An empty action matches no case: no key event, no service and no activity may start, yet
        // the activity still finishes.
        Activity activity = open("");

        assertTrue(audio.getDispatchedMediaKeyEvents().isEmpty());
        assertNull(shadowOf(app).getNextStartedService());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }
}
