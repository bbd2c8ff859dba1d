/*
 * Builds the built-in presets once, when the class loads, from three parallel arrays. They are
 * kept both as an ordered list and as a map by name. EqualizerModel uses the list when no stored
 * preset parses, and it uses the map to find icons for stored names. The class also converts bass
 * boost and virtualizer strengths between the 0 to 1000 range and fractions.
 */
package musicplayer.bassbooster.mp3.equalizer.model;

import android.content.Context;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import musicplayer.bassbooster.mp3.equalizer.R;

import unnamed.EqualizerPrefs;

public class PresetLibrary {
    /**
     * Five labels, one for each entry in the five-value rows of presetBands.
     */
    public static final String[] bandLabels = {"60HZ", "230HZ", "910HZ", "3.6KHZ", "14KHZ"};

    /**
     * Name i belongs with row i of presetBands and icon i of presetIcons. All three arrays must
     * keep the same length and order.
     */
    private static final String[] presetNames = new String[]{
            "Normal", "Classic", "Dance", "Flat", "Folk",
            "Heavy Metal", "Hip Hop", "Jazz", "Pop", "Rock",
            "Acoustic", "Bass", "Treble", "Vocal", "Headphones",
            "Deep", "Electronic", "Latin", "Loud", "Lounge",
            "Piano", "R&B"
    };

    private static final int[][] presetBands = new int[][]{
            {3, 0, 0, 0, 3},
            {5, 3, -2, 4, 4},
            {6, 0, 2, -2, 1},
            {0, 0, 0, 0, 0},
            {2, 0, 0, 2, -1},
            {4, 1, 9, 3, 0},
            {5, 3, 0, 1, 3},
            {4, 2, -2, 2, 5},
            {-1, 2, 5, 1, -2},
            {5, 3, -1, 3, 5},
            {7, 3, 0, 4, 4},
            {0, 8, 2, 0, 0},
            {0, 0, 2, 6, 8},
            {8, 3, -1, 3, 8},
            {-5, -4, 4, 3, -3},
            {7, 6, -2, 4, -2},
            {6, 0, 3, 0, -8},
            {7, 0, 0, 0, 7},
            {2, 0, -1, 0, 2},
            {6, 0, -1, -5, 5},
            {-3, 0, 4, -2, 3},
            {4, 1, 1, 6, 6}
    };

    private static final int[] presetIcons = new int[]{
            R.drawable.ic_preset_normal,
            R.drawable.ic_preset_classical,
            R.drawable.ic_preset_dance,
            R.drawable.ic_preset_flat,
            R.drawable.ic_preset_folk,
            R.drawable.ic_preset_heavy_metal,
            R.drawable.ic_preset_hip_hop,
            R.drawable.ic_preset_jazz,
            R.drawable.ic_preset_pop,
            R.drawable.ic_preset_rock,
            R.drawable.ic_preset_acoustic,
            R.drawable.ic_preset_bassboost,
            R.drawable.ic_preset_treble_boost,
            R.drawable.ic_preset_vocal_boost,
            R.drawable.ic_preset_headphones,
            R.drawable.ic_preset_deep,
            R.drawable.ic_preset_electronic,
            R.drawable.ic_preset_latin,
            R.drawable.ic_preset_loud,
            R.drawable.ic_preset_lounge,
            R.drawable.ic_preset_piano,
            R.drawable.ic_preset_rb
    };

    /**
     * Both collections hold the same Preset objects, and EqualizerModel adds these same references
     * to its own list when it falls back to defaults. An in-place edit such as setBands is
     * therefore seen everywhere.
     */
    static final ArrayList<Preset> presets = new ArrayList<>();
    static final Map<String, Preset> presetsByName = new ConcurrentHashMap<>();

    static {
        int i = 0;
        try {
            // Any Throwable ends the loop without a report. The collections then keep only the
            // presets built before the entry that failed.
            presets.clear();
            presetsByName.clear();
            while (i < presetNames.length) {
                Preset preset = new Preset(presetNames[i], presetBands[i], presetIcons[i]);
                presetsByName.put(presetNames[i], preset);
                presets.add(preset);
                i++;
            }
        } catch (Throwable ignored) {
        }
    }

    public static float getBassBoostFraction(Context context) {
        float bassBoostStrength = EqualizerModel.instance.bassBoostStrength;
        // An in-memory strength from 0 to 1000 is returned as a fraction, e.g. 500 gives 0.5.
        // Otherwise the stored preference is used, defaulting to 500.
        if (!(bassBoostStrength < 0.0f) && !(bassBoostStrength > 1000.0f)) {
            return bassBoostStrength / 1000.0f;
        }
        return EqualizerPrefs.getBassBooster(context, 500.0f) / 1000.0f;
    }

    public static float getVirtualizerFraction(Context context) {
        float virtualizerStrength = EqualizerModel.instance.virtualizerStrength;
        // Uses the same range rule as the bass boost. A strength of 250 gives 0.25, while an
        // out-of-range value such as -1 falls back to the stored preference, whose default of 500
        // gives 0.5.
        if (!(virtualizerStrength < 0.0f) && !(virtualizerStrength > 1000.0f)) {
            return virtualizerStrength / 1000.0f;
        }
        return EqualizerPrefs.getVirtualizer(context, 500.0f) / 1000.0f;
    }

    /**
     * Converts a fraction to a strength from 0 to 1000, e.g. 0.5 gives 500.
     */
    public static float toBassBoostStrength(float fraction) {
        return fraction * 1000.0f + 0.0f;
    }

    public static float toVirtualizerStrength(float fraction) {
        // Does no clamping, so 1.2 gives 1200, which getVirtualizerFraction would later reject in
        // favor of the stored preference.
        return 0.0f + fraction * 1000.0f;
    }
}
