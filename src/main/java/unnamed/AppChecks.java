package unnamed;

import android.app.Activity;
import android.content.Context;

public final class AppChecks {

    /** No ad is loaded or shown without a context, nor for an activity that is finishing or gone. */
    public static boolean isBlocked(Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return activity.isFinishing() || activity.isDestroyed();
        }
        return context == null;
    }
}
