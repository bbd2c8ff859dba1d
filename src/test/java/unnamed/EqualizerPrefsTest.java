/*
 * Checks that EqualizerPrefs keeps one comma-separated band on/off string per preset name and
 * reads it back as an int array of a requested length, using 1 wherever a value can't be read.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EqualizerPrefsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void bandSwitchesAreKeptPerPresetAndBadValuesReadAsOn() {
        // The trailing comma is accepted, as the Rock read shows.
        EqualizerPrefs.setPreference(context, "Rock", "1,0,1,1,0,");
        EqualizerPrefs.setPreference(context, "Jazz", "0,x,0,0,0");
        EqualizerPrefs.setPreference(context, "Pop", "0,0,");
        // A preset named like a fixed key does not overwrite that setting.
        EqualizerPrefs.setPreference(context, EqualizerPrefs.KEY_AUTO_EQUALIZER_START, "0,0,0,0,0,");

        assertArrayEquals(new int[]{1, 0, 1, 1, 0}, EqualizerPrefs.getIntArrayPreference(context, "Rock", 5));
        // The unreadable "x" reads as 1 while the other bands keep their values.
        assertArrayEquals(new int[]{0, 1, 0, 0, 0}, EqualizerPrefs.getIntArrayPreference(context, "Jazz", 5));
        // Two values for five bands read as all ones, not as zeros padded with ones.
        assertArrayEquals(new int[]{1, 1, 1, 1, 1}, EqualizerPrefs.getIntArrayPreference(context, "Pop", 5));
        assertTrue(EqualizerPrefs.isAutoStartEnabled(context, true));
        EqualizerPrefs.removePreference(context, "Rock");
        // A removed preset reads as all ones.
        assertArrayEquals(new int[]{1, 1, 1, 1, 1}, EqualizerPrefs.getIntArrayPreference(context, "Rock", 5));
    }
}
