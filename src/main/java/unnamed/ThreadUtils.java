/*
 * Tells whether the calling thread runs the main looper.
 */
package unnamed;

import android.os.Looper;

public class ThreadUtils {

    public static boolean isMainThread() {
        // A thread without a looper gets null here, which never equals the main looper.
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
