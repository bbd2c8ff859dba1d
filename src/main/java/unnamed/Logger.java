package unnamed;

import android.util.Log;

/**
 * Log output of the ad code. Callers ask isEnabled first; it follows DebugFlags, which the ad
 * activities set from the app's debuggable flag.
 */
public final class Logger {

    private static final String TAG = "AdLog";

    public static boolean isEnabled() {
        return DebugFlags.enabled;
    }

    public static void log(String message) {
        Log.i(TAG, message);
    }

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }
}
