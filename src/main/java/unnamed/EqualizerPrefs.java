/*
 * Stores equalizer and service settings in one private preferences store, with a static getter and
 * setter pair for each fixed key. Each method first gets the store through getPrefs, or an editor
 * through getEditor. A null context makes setters do nothing and makes getters return their
 * default. Setters apply one key per editor, so the new value is visible in memory at once and
 * reaches disk in the background. The generic string methods and getIntArrayPreference pass caller
 * keys through StringUtils.normalizeKey, so reads and writes of those keys must both go through
 * these methods to line up.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class EqualizerPrefs {
    /**
     * Every accessor shares this store name. Values already saved under a different name are not
     * seen by any method here.
     */
    private static final String APP_PREFERENCES = "eq_prefs";

    /**
     * This key is separate from KEY_AUTO_EQUALIZER_START. This one backs isAutoStartService and
     * setAutoStartService, while the other backs setEnabled and isAutoStartEnabled.
     */
    public static final String KEY_AUTO_SERVICE_START = "eq_auto_start_service";
    public static final String KEY_AUTO_EQUALIZER_START = "eq_enabled";
    public static final String KEY_EQUALIZER_VISUALIZER = "eq_visualizer";
    public static final String KEY_EQUALIZER_PRESET_LIST = "eq_preset_list";
    public static final String KEY_EQUALIZER_PRESET_NAME = "eq_preset_name";
    public static final String KEY_EQUALIZER_BASS_BOOSTER = "eq_bass_booster";
    public static final String KEY_EQUALIZER_VIRTUALIZER = "eq_virtualizer";
    public static final String KEY_EQUALIZER_PLAYER_DISPLAY = "eq_player_display";
    public static final String KEY_EQUALIZER_OPEN_APP_PKG = "eq_open_app_pkg";
    public static final String KEY_EQUALIZER_OPEN_APP_NAME = "eq_open_app_name";
    public static final String KEY_EQUALIZER_FIRST_OPEN = "eq_first_open";
    public static final String KEY_EQUALIZER_WIDGET_4x1_DISABLED = "eq_widget_4x1_disabled";
    public static final String KEY_EQUALIZER_SERVICE_CLOSED = "eq_service_closed";

    /**
     * Returns null for a null context, and every caller checks for that. Unlike AdPrefs, an
     * exception thrown while opening the store is not caught and reaches the caller.
     */
    private static SharedPreferences getPrefs(Context context) {
        return context != null
                ? context.getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE)
                : null;
    }

    /**
     * Creates a new editor on every call, so each setter writes and applies exactly one key.
     */
    private static SharedPreferences.Editor getEditor(Context context) {
        SharedPreferences prefs = getPrefs(context);
        return prefs != null ? prefs.edit() : null;
    }

    public static void setEnabled(Context context, boolean isEnabled) {
        SharedPreferences.Editor editor = getEditor(context);
        if (editor != null) {
            editor.putBoolean(KEY_AUTO_EQUALIZER_START, isEnabled)
                    .apply();
        }
    }

    /**
     * Reads the same key that setEnabled writes, so the enabled flag and the auto-start flag are
     * one stored value.
     */
    public static boolean isAutoStartEnabled(Context context, boolean defValue) {
        SharedPreferences pref = getPrefs(context);
        return pref != null
                ? pref.getBoolean(KEY_AUTO_EQUALIZER_START, defValue)
                : defValue;
    }

    public static void setVisualizer(Context context, boolean isVisualizer) {
        SharedPreferences.Editor editor = getEditor(context);
        if (editor != null) {
            editor.putBoolean(KEY_EQUALIZER_VISUALIZER, isVisualizer)
                    .apply();
        }
    }

    public static boolean isVisualizer(Context context, boolean defValue) {
        SharedPreferences pref = getPrefs(context);
        return pref != null
                ? pref.getBoolean(KEY_EQUALIZER_VISUALIZER, defValue)
                : defValue;
    }

    public static boolean isVisualizer(Context context) {
        // The visualizer counts as on when nothing is stored yet or when the context is null.
        return isVisualizer(context, true);
    }

    public static void setPresetList(Context context, String presetList) {
        SharedPreferences.Editor editor = getEditor(context);
        // Null or empty input is ignored rather than stored, so this setter cannot clear the list
        // and the previous value stays. The same rule holds for preset name, open-app package and
        // open-app name.
        if (!TextUtils.isEmpty(presetList) && editor != null) {
            editor.putString(KEY_EQUALIZER_PRESET_LIST, presetList).apply();
        }
    }

    public static void setPresetName(Context context, String presetName) {
        SharedPreferences.Editor editor = getEditor(context);
        if (!TextUtils.isEmpty(presetName) && editor != null) {
            editor.putString(KEY_EQUALIZER_PRESET_NAME, presetName).apply();
        }
    }

    public static void setBassBooster(Context context, float value) {
        SharedPreferences.Editor editor = getEditor(context);
        if (editor != null) {
            editor.putFloat(KEY_EQUALIZER_BASS_BOOSTER, value).apply();
        }
    }

    public static void setVirtualizer(Context context, float value) {
        SharedPreferences.Editor editor = getEditor(context);
        if (editor != null) {
            editor.putFloat(KEY_EQUALIZER_VIRTUALIZER, value).apply();
        }
    }

    /**
     * Returns null both when the context is null and when nothing was ever saved, so callers treat
     * the two cases alike.
     */
    public static String getPresetList(Context context) {
        SharedPreferences prefs = getPrefs(context);
        return prefs != null
                ? prefs.getString(KEY_EQUALIZER_PRESET_LIST, null)
                : null;
    }

    public static void setPlayerDisplay(Context context, boolean isPlayerDisplay) {
        SharedPreferences.Editor editor = getEditor(context);
        if (editor != null) {
            editor.putBoolean(KEY_EQUALIZER_PLAYER_DISPLAY, isPlayerDisplay).apply();
        }
    }

    public static boolean isPlayerDisplay(Context context) {
        SharedPreferences prefs = getPrefs(context);
        // The short-circuit makes a null context read as true, matching the stored default. The
        // player display therefore counts as shown until false is saved.
        return prefs == null || prefs.getBoolean(KEY_EQUALIZER_PLAYER_DISPLAY, true);
    }

    public static void setOpenAppPackage(Context context, String pkg) {
        SharedPreferences.Editor editor = getEditor(context);
        if (!TextUtils.isEmpty(pkg) && editor != null) {
            editor.putString(KEY_EQUALIZER_OPEN_APP_PKG, pkg).apply();
        }
    }

    public static void setOpenAppName(Context context, String appName) {
        SharedPreferences.Editor editor = getEditor(context);
        if (!TextUtils.isEmpty(appName) && editor != null) {
            editor.putString(KEY_EQUALIZER_OPEN_APP_NAME, appName).apply();
        }
    }

    public static String getOpenAppPackage(Context context) {
        SharedPreferences prefs = getPrefs(context);
        return prefs != null
                ? prefs.getString(KEY_EQUALIZER_OPEN_APP_PKG, null)
                : null;
    }

    public static String getOpenAppName(Context context) {
        SharedPreferences prefs = getPrefs(context);
        return prefs != null
                ? prefs.getString(KEY_EQUALIZER_OPEN_APP_NAME, null)
                : null;
    }

    public static String getPresetName(Context context) {
        SharedPreferences prefs = getPrefs(context);
        return prefs != null
                ? prefs.getString(KEY_EQUALIZER_PRESET_NAME, null)
                : null;
    }

    public static float getBassBooster(Context context, float defValue) {
        SharedPreferences prefs = getPrefs(context);
        return prefs != null ? prefs.getFloat(KEY_EQUALIZER_BASS_BOOSTER, defValue) : defValue;
    }

    public static float getVirtualizer(Context context, float defValue) {
        SharedPreferences prefs = getPrefs(context);
        return prefs != null ? prefs.getFloat(KEY_EQUALIZER_VIRTUALIZER, defValue) : defValue;
    }

    public static boolean isAutoStartService(Context context) {
        SharedPreferences prefs = getPrefs(context);
        // Service auto-start defaults to true, both for a null context and for a key that was
        // never written.
        return prefs == null || prefs.getBoolean(KEY_AUTO_SERVICE_START, true);
    }

    public static void setAutoStartService(Context context, boolean isAutoStartService) {
        SharedPreferences.Editor editor = getEditor(context);
        if (editor != null) {
            editor.putBoolean(KEY_AUTO_SERVICE_START, isAutoStartService).apply();
        }
    }

    /**
     * A null or empty key returns null before the store is touched. A stored value under a
     * non-string type is not read as a string here.
     */
    public static String getPreference(Context context, String key) {
        if (!TextUtils.isEmpty(key)) {
            SharedPreferences pref = getPrefs(context);
            if (pref != null) {
                // Looks up the normalized form of the key, so a value written under the raw key by
                // other code may not be found.
                return pref.getString(StringUtils.normalizeKey(key), null);
            }
        }
        return null;
    }

    /**
     * A null value is accepted. SharedPreferences treats putString with null like remove, so this
     * call deletes the entry.
     */
    public static void setPreference(Context context, String key, String value) {
        SharedPreferences.Editor editor = getEditor(context);
        if (!TextUtils.isEmpty(key) && editor != null) {
            editor.putString(StringUtils.normalizeKey(key), value).apply();
        }
    }

    public static void removePreference(Context context, String key) {
        SharedPreferences.Editor editor = getEditor(context);
        if (!TextUtils.isEmpty(key) && editor != null) {
            editor.remove(StringUtils.normalizeKey(key)).apply();
        }
    }

    public static boolean isFirstOpen(Context context) {
        SharedPreferences prefs = getPrefs(context);
        // Reports a first open on a fresh store or a null context, until setFirstOpen saves false.
        return prefs == null || prefs.getBoolean(KEY_EQUALIZER_FIRST_OPEN, true);
    }

    public static void setFirstOpen(Context context, boolean isFirstOpen) {
        SharedPreferences.Editor editor = getEditor(context);
        if (editor != null) {
            editor.putBoolean(KEY_EQUALIZER_FIRST_OPEN, isFirstOpen).apply();
        }
    }

    public static void setWidget4x1Disabled(Context context, boolean isDisabled) {
        SharedPreferences.Editor editor = getEditor(context);
        if (editor != null) {
            editor.putBoolean(KEY_EQUALIZER_WIDGET_4x1_DISABLED, isDisabled).apply();
        }
    }

    public static boolean isWidget4x1Disabled(Context context) {
        SharedPreferences prefs = getPrefs(context);
        // The widget counts as disabled when the key is unset or the context is null. Only a
        // stored false reads as enabled.
        return prefs == null || prefs.getBoolean(KEY_EQUALIZER_WIDGET_4x1_DISABLED, true);
    }

    public static void setServiceClosed(Context context, boolean isServiceClosed) {
        SharedPreferences.Editor editor = getEditor(context);
        if (editor != null) {
            editor.putBoolean(KEY_EQUALIZER_SERVICE_CLOSED, isServiceClosed).apply();
        }
    }

    public static boolean isServiceClosed(Context context, boolean defValue) {
        SharedPreferences prefs = getPrefs(context);
        // Unlike most boolean reads here, which fall back to true, this one takes its fallback
        // from the caller.
        return prefs != null
                ? prefs.getBoolean(KEY_EQUALIZER_SERVICE_CLOSED, defValue)
                : defValue;
    }

    @SuppressWarnings("SameParameterValue")
    public static int[] getIntArrayPreference(Context context, String key, int size) {
        // The default is size ones, so size 3 gives [1, 1, 1]. It is returned when the key is
        // empty, the context is null, nothing is stored, or too few pieces are stored. A negative
        // size throws NegativeArraySizeException here.
        int[] defArray = new int[size];
        for (int i = 0; i < size; i++) {
            defArray[i] = 1;
        }
        if (!TextUtils.isEmpty(key)) {
            SharedPreferences pref = getPrefs(context);
            if (pref != null) {
                key = StringUtils.normalizeKey(key);
                String storedValue = pref.getString(key, null);
                if (!TextUtils.isEmpty(storedValue)) {
                    // Splits on commas. With size 3, "4,2,9,7" gives four pieces, so only the
                    // first three are parsed. "4,2" gives two pieces, fails the length check, and
                    // returns the all-ones default rather than a partial result. split drops
                    // trailing empty strings, so "4,2,," also counts as two pieces.
                    String[] values = storedValue.split(",");
                    if (values.length >= size) {
                        int[] res = new int[size];
                        for (int i = 0; i < size; i++) {
                            // Each piece is parsed by IntParser.parseOrDefault with 1 as its
                            // fallback, the same value the default array holds.
                            res[i] = IntParser.parseOrDefault(values[i], 1);
                        }
                        return res;
                    }
                }
            }
        }
        return defArray;
    }
}
