package musicplayer.bassbooster.mp3.equalizer.model;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import musicplayer.bassbooster.mp3.equalizer.R;

import unnamed.EqualizerPrefs;
import unnamed.IntParser;
import unnamed.StringUtils;

public final class EqualizerModel {
    public static final EqualizerModel instance = new EqualizerModel();
    public final int[] bandLevels;
    public boolean widgetPlaying;
    public String currentPresetName;
    public int currentIndex;
    public float bassBoostStrength;
    public float virtualizerStrength;
    public final AtomicBoolean initialized;
    public boolean playing;
    public String trackName;
    public AtomicBoolean enabled;
    public final AtomicBoolean ready;
    public int audioSessionId;
    public int reverbPreset;
    public final ArrayList<Preset> presets;
    public String artistName;

    private EqualizerModel() {
        this.ready = new AtomicBoolean();
        this.initialized = new AtomicBoolean();
        this.enabled = new AtomicBoolean(false);
        this.bandLevels = new int[5];
        this.bassBoostStrength = 500.0f;
        this.virtualizerStrength = 500.0f;
        this.presets = new ArrayList<>();
        int[] levels = this.bandLevels;
        levels[0] = 3;
        levels[levels.length - 1] = 3;
    }

    public boolean containsPreset(String presetName) {
        synchronized (this.presets) {
            for (Preset preset : this.presets) {
                if (preset != null && StringUtils.isEqual(preset.getName(), presetName)) {
                    return true;
                }
            }
            return false;
        }
    }

    public boolean selectCustomPreset() {
        synchronized (this.presets) {
            int size = this.presets.size();
            if (size > 0 && this.presets.get(size - 1).isTemporary()) {
                this.currentIndex = size - 1;
                return true;
            }
            return false;
        }
    }

    public int getCurrentIconRes() {
        int iconRes = 0;
        Preset currentPreset = getCurrentPreset();
        if (currentPreset != null) {
            iconRes = currentPreset.getIconRes();
        }
        return iconRes == 0 ? R.drawable.ic_preset_custom : iconRes;
    }

    public Preset getCurrentPreset() {
        return getPresetAt(this.currentIndex);
    }

    public Preset nextPreset() {
        Preset presetAt = getPresetAt(this.currentIndex + 1);
        if (presetAt != null) {
            this.currentIndex++;
            this.currentPresetName = presetAt.getName();
            return presetAt;
        }
        presetAt = getPresetAt(0);
        if (presetAt != null) {
            this.currentIndex = 0;
            this.currentPresetName = presetAt.getName();
            return presetAt;
        }
        return null;
    }

    public String serializePresets() {
        StringBuilder sb = new StringBuilder();
        synchronized (this.presets) {
            for (Preset preset : this.presets) {
                if (preset != null) {
                    sb.append(preset.toString());
                    sb.append('\u0003');
                }
            }
        }
        return sb.toString();
    }

    public Preset previousPreset() {
        Preset presetAt = getPresetAt(this.currentIndex - 1);
        if (presetAt != null) {
            this.currentIndex--;
            this.currentPresetName = presetAt.getName();
            return presetAt;
        }
        Preset preset = null;
        synchronized (this.presets) {
            int size = this.presets.size() - 1;
            if (size >= 0 && size < this.presets.size()) {
                preset = this.presets.get(size);
            }
            if (preset != null) {
                this.currentIndex = size;
                this.currentPresetName = preset.getName();
                return preset;
            }
            return null;
        }
    }

    public void restoreState(Context context) {
        this.enabled.set(EqualizerPrefs.isAutoStartEnabled(context, true));
        this.bassBoostStrength = EqualizerPrefs.getBassBooster(context, 500.0f);
        this.virtualizerStrength = EqualizerPrefs.getVirtualizer(context, 500.0f);
        this.currentPresetName = EqualizerPrefs.getPresetName(context);
        loadPresets(context);
        int index = findActivePresetIndex();
        this.currentIndex = index;
        if (index < 0) {
            index = 0;
        }
        this.currentIndex = index;
        applyCurrentBands();
    }

    private int findActivePresetIndex() {
        synchronized (this.presets) {
            int size = this.presets.size();
            if (size > 0 && this.presets.get(size - 1).isTemporary()) {
                return size - 1;
            } else if (!TextUtils.isEmpty(this.currentPresetName)) {
                int i = 0;
                while (i < size) {
                    Preset preset = this.presets.get(i);
                    if (preset != null && StringUtils.isEqual(this.currentPresetName, preset.getName())) {
                        return i;
                    }
                    i++;
                }
            }
            return -1;
        }
    }

    private int[] parseBands(String value) {
        int[] bands = new int[5];
        String[] split = value.split(",");
        if (split.length > 0) {
            int i = 0;
            while (i < split.length && i < 5) {
                bands[i] = IntParser.parseOrDefault(split[i], 0);
                i++;
            }
        }
        return bands;
    }

    private Preset getPresetAt(int index) {
        synchronized (this.presets) {
            if (index >= 0 && index < this.presets.size()) {
                return this.presets.get(index);
            }
            return null;
        }
    }

    private int getIconResForName(String presetName) {
        int iconRes = 0;
        if (!TextUtils.isEmpty(presetName)) {
            try {
                Map<String, Preset> map = PresetLibrary.presetsByName;
                Preset preset = map.containsKey(presetName) ? map.get(presetName) : null;
                if (preset != null) {
                    iconRes = preset.getIconRes();
                }
            } catch (Throwable ignored) {
            }
        }
        return iconRes == 0 ? R.drawable.ic_preset_custom : iconRes;
    }

    // Splits at the first and last separator into three parts, or returns the whole string.
    private String[] splitAtFirstAndLast(String value, int separator) {
        int last = value.lastIndexOf(separator);
        if (last > -1) {
            int first = value.substring(0, last).indexOf(separator);
            if (first > -1 && first < last) {
                return new String[]{value.substring(0, first), value.substring(first + 1, last), value.substring(last + 1)};
            }
        }
        return new String[]{value};
    }

    private void applyCurrentBands() {
        Preset currentPreset = getCurrentPreset();
        if (currentPreset != null) {
            try {
                int[] bands = currentPreset.getBands();
                System.arraycopy(bands, 0, this.bandLevels, 0, bands.length > this.bandLevels.length ? this.bandLevels.length : bands.length);
            } catch (Throwable ignored) {
            }
        }
    }

    private void loadPresets(Context context) {
        synchronized (this.presets) {
            ArrayList<Preset> loaded = new ArrayList<>();
            String presetList = EqualizerPrefs.getPresetList(context);
            if (!StringUtils.isEmpty(presetList)) {
                String[] split = presetList.split("\u0003");
                if (split.length <= 0) {
                    return;
                }
                for (String entry : split) {
                    try {
                        String[] parts = splitAtFirstAndLast(entry, 124);
                        if (parts.length == 3) {
                            loaded.add(new Preset(parts[0], parseBands(parts[2]), getIconResForName(parts[0]), IntParser.parseOrDefault(parts[1], 1)));
                        }
                    } catch (Throwable ignored) {
                    }
                }
            }
            if (loaded.size() > 0) {
                this.presets.clear();
                this.presets.addAll(loaded);
            } else {
                ArrayList<Preset> defaults = PresetLibrary.presets;
                if (defaults.size() > 0) {
                    this.presets.clear();
                    this.presets.addAll(defaults);
                }
            }
        }
    }
}
