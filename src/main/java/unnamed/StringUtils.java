package unnamed;

import android.text.TextUtils;

import java.security.MessageDigest;

/**
 * Null-safe string checks shared by the app, the preferences and the ad layer.
 */
public class StringUtils {
    /**
     * Toggled by RemoteConfig; nothing reads it.
     */
    public static boolean flag;

    private static final String PREFERENCE_KEY_PREFIX = "eq_bands_";

    /**
     * True for null or "".
     */
    public static boolean isEmpty(CharSequence value) {
        return TextUtils.isEmpty(value);
    }

    /**
     * True for null, "" or only whitespace.
     */
    public static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }

    /**
     * Case-sensitive; two nulls are equal.
     */
    public static boolean isEqual(String first, String second) {
        return TextUtils.equals(first, second);
    }

    /**
     * Preference key for a preset's own entry (its band switches). The prefix keeps a preset
     * named like one of the fixed keys from overwriting that setting.
     */
    public static String normalizeKey(String key) {
        return PREFERENCE_KEY_PREFIX + key;
    }

    /**
     * A file name for a URL or path: the hex MD5 of the value, so any URL maps to a short name that
     * is safe on every file system.
     */
    public static String toFileName(String value) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(value.getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return Integer.toHexString(value.hashCode());
        }
    }
}
