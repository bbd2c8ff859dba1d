package unnamed;

public class Asserts {

    /**
     * Throws a NullPointerException with the given message for a null value.
     */
    public static <T> T requireNonNull(T value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
        return value;
    }
}
