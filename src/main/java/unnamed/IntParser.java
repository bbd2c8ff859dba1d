package unnamed;

/**
 * Parses stored numbers such as the comma-separated band levels and switches.
 */
public class IntParser {
    /**
     * The value as a decimal int, surrounding whitespace ignored; null or malformed text gives
     * the default.
     */
    public static int parseOrDefault(String value, int defValue) {
        if (value == null) {
            return defValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }
}
