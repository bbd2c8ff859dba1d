package unnamed;

import java.io.Closeable;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Quiet closing: null streams are skipped and errors on close are dropped.
 */
public class IoUtils {

    public static void closeInput(InputStream in) {
        closeQuietly(in);
    }

    public static void closeOutput(OutputStream out) {
        closeQuietly(out);
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable ignore) {
            }
        }
    }
}
