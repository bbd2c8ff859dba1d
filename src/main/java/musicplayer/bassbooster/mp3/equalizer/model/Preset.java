/*
 * Describes one equalizer preset: a non-empty name, a band-level array of 5 or 10 entries, an icon
 * resource and a type code. Type 2 marks a user-named preset and type 3 a temporary one. toString
 * gives the text that EqualizerModel stores, and EqualizerModel parses that text back when it
 * loads presets.
 */
package musicplayer.bassbooster.mp3.equalizer.model;

import android.text.TextUtils;

public class Preset {
    private final int[] bands;
    private int iconRes;
    private String name;
    private int type;

    /**
     * Defaults the type to 1, which both isUserNamed and isTemporary reject.
     */
    Preset(String presetName, int[] bandLevels, int iconRes) {
        this(presetName, bandLevels, iconRes, 1);
    }

    /**
     * Joins the levels with no separator, so {3, 0, 0, 0, 3} gives "30003".
     */
    public static String bandsToString(int[] bands) {
        StringBuilder sb = new StringBuilder();
        for (int band : bands) {
            sb.append(band);
        }
        return sb.toString();
    }

    public String getBandsString() {
        return bandsToString(this.bands);
    }

    /**
     * Returns the internal array itself, so a change made by a caller alters this preset.
     */
    public int[] getBands() {
        return this.bands;
    }

    public int getIconRes() {
        return this.iconRes;
    }

    public String getName() {
        return this.name;
    }

    @Override
    public boolean equals(Object obj) {
        // A String argument is matched against the name. Any other object falls back to identity
        // equality.
        return obj instanceof String ? this.name.equals(obj) : super.equals(obj);
    }

    public boolean isUserNamed() {
        return this.type == 2;
    }

    public boolean isTemporary() {
        return this.type == 3;
    }

    public void setIconRes(int resId) {
        this.iconRes = resId;
    }

    @Override
    public int hashCode() {
        return this.name.hashCode();
    }

    /**
     * A null or empty name is ignored, which keeps the non-empty name set by the constructor.
     */
    public void setName(String presetName) {
        if (!TextUtils.isEmpty(presetName)) {
            this.name = presetName;
        }
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Copies into the existing array without resizing it. Extra input values are dropped, and a
     * shorter input leaves the remaining bands unchanged.
     */
    public void setBands(int[] bands) {
        System.arraycopy(bands, 0, this.bands, 0, bands.length > this.bands.length ? this.bands.length : bands.length);
    }

    @Override
    public String toString() {
        // Writes "name|type|level,level,..." with a comma after every level, so Flat of type 1
        // gives "Flat|1|0,0,0,0,0,". EqualizerModel splits this at the first and last '|' when
        // loading.
        StringBuilder sb = new StringBuilder();
        sb.append(getName());
        sb.append('|');
        sb.append(this.type);
        sb.append('|');
        for (int band : this.bands) {
            sb.append(band);
            sb.append(",");
        }
        return sb.toString();
    }

    /**
     * The name is checked before the bands. A null or empty name throws NullPointerException, and
     * a band array that is not 5 or 10 long throws IllegalArgumentException.
     */
    public Preset(String presetName, int[] bandLevels, int iconRes, int type) {
        if (!TextUtils.isEmpty(presetName)) {
            this.name = presetName;
            if (bandLevels == null || (bandLevels.length != 5 && bandLevels.length != 10)) {
                throw new IllegalArgumentException("brandLevel must be not null and must be an array of 5 or 10");
            }
            this.bands = bandLevels;
            this.iconRes = iconRes;
            this.type = type;
            return;
        }
        throw new NullPointerException("presetName must be not null or empty");
    }
}
