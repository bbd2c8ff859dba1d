package unnamed;

import android.content.Context;

/**
 * How long the splash waits for an ad. Without a network no ad can load, so the splash takes the
 * quick start and does not wait the full time.
 */
public class SplashPolicy {

    public static boolean isQuickStart(Context context) {
        return !NetworkUtils.isConnected(context);
    }
}
