/*
 * Builds a default AdMob request and turns a load error into a one-line text.
 */
package unnamed;

import com.google.android.gms.ads.LoadAdError;

/** Requests and error texts of AdMob. */
public final class AdRequestFactory {

    public static com.google.android.gms.ads.AdRequest buildRequest() {
        return new com.google.android.gms.ads.AdRequest.Builder().build();
    }

    public static String errorMessage(LoadAdError error) {
        // A null error gives "unknown"; code 3 with message "x" gives "code: 3, message: x".
        return error != null ? "code: " + error.getCode() + ", message: " + error.getMessage() : "unknown";
    }
}
