package unnamed;

import android.content.Context;
import android.util.Log;

/**
 * Records an app event (name and value) in the log; the app sends its events nowhere else.
 */
public class EventTracker {

    private static final String TAG = "EventTracker";

    public static void track(Context context, String event, String value) {
        Log.i(TAG, context.getClass().getSimpleName() + ": " + event + "=" + value);
    }
}
