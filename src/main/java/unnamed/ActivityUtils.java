package unnamed;

import android.app.Activity;

/**
 * Whether an activity can still show windows and start others.
 */
public class ActivityUtils {

    /**
     * True for a null activity and for one that is finishing or destroyed.
     */
    public static boolean isFinishing(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    public static boolean isAlive(Activity activity) {
        return !isFinishing(activity);
    }
}
