/*
 * Builds a default Ad Manager request, with no targeting or extras added.
 */
package unnamed;

import com.google.android.gms.ads.admanager.AdManagerAdRequest;

/** Requests of Ad Manager. */
public final class AdManagerRequestFactory {

    public static AdManagerAdRequest buildRequest() {
        return new AdManagerAdRequest.Builder().build();
    }
}
