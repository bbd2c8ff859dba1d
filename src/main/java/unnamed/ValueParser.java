package unnamed;

/**
 * Parses config values; null or malformed text gives the default.
 */
public class ValueParser {

    public static long parseLongOrDefault(String value, long defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * "true" and "false" in any case; anything else gives the default.
     */
    public static boolean parseBooleanOrDefault(String value, boolean defaultValue) {
        if (value != null) {
            String v = value.trim();
            if ("true".equalsIgnoreCase(v)) {
                return true;
            }
            if ("false".equalsIgnoreCase(v)) {
                return false;
            }
        }
        return defaultValue;
    }
}
