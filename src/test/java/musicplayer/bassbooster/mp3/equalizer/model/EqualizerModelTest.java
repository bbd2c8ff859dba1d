package musicplayer.bassbooster.mp3.equalizer.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import musicplayer.bassbooster.mp3.equalizer.R;
import unnamed.EqualizerPrefs;

@RunWith(RobolectricTestRunner.class)
public class EqualizerModelTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final EqualizerModel model = EqualizerModel.instance;

    @Before
    public void setUp() {
        ModelReset.reset();
    }

    @Test
    public void restoreStateReadsSavedPresetsAndSelectsTrailingCustomOne() {
        EqualizerPrefs.setPresetList(context, "Rock|1|5,3,-1,3,5,\u0003broken\u0003Mine|3|1,x,3,4,5,\u0003");
        EqualizerPrefs.setPresetName(context, "Rock");
        EqualizerPrefs.setBassBooster(context, 300f);
        model.restoreState(context);

        assertEquals(2, model.presets.size());
        assertEquals(1, model.currentIndex);
        assertArrayEquals(new int[]{1, 0, 3, 4, 5}, model.bandLevels);
        assertEquals(R.drawable.ic_preset_rock, model.presets.get(0).getIconRes());
        assertEquals(R.drawable.ic_preset_custom, model.getCurrentIconRes());
        assertEquals(300f, model.bassBoostStrength, 0f);
        assertEquals("Rock|1|5,3,-1,3,5,\u0003Mine|3|1,0,3,4,5,\u0003", model.serializePresets());
    }

    @Test
    public void restoreStateFallsBackToBuiltInPresetsAndFindsSavedName() {
        EqualizerPrefs.setPresetList(context, "garbage");
        EqualizerPrefs.setPresetName(context, "Jazz");
        model.restoreState(context);

        assertEquals(22, model.presets.size());
        assertEquals(7, model.currentIndex);
        assertArrayEquals(new int[]{4, 2, -2, 2, 5}, model.bandLevels);
        assertEquals(false, model.selectCustomPreset());
    }
}
