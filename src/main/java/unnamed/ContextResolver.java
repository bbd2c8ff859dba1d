package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * Finds the Activity behind a context, through any wrappers; without one, the application context
 * given at construction stands in.
 */
public class ContextResolver {

    private final Context appContext;

    public ContextResolver(Context appContext) {
        this.appContext = appContext;
    }

    public Context resolve(Context context) {
        for (Context current = context; current instanceof ContextWrapper;
                current = ((ContextWrapper) current).getBaseContext()) {
            if (current instanceof Activity) {
                return current;
            }
        }
        return appContext;
    }
}
