/* Stand-in for the house-ad network client (MAD); ad services are not rebuilt. */
package androidx.appsupport.madnetwork.ads;

import android.content.Context;

/** Initialisation completes at once: there is no server to refresh from. */
public final class MadNetworkSdk {

    public static void initialize(Context context, long refreshIntervalMs) {
    }
}
