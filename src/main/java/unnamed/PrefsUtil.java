package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values kept as strings in the app's default preferences; getBoolean reads such a string.
 */
public class PrefsUtil {

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }

    /**
     * A missing value gives defaultValue; any other value is true only when it reads "true".
     */
    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        String value = getPreferences(context).getString(key, null);
        return value == null ? defaultValue : Boolean.parseBoolean(value);
    }
}
