/*
 * Reads a single ad premium flag from a private preferences store. The answer is false when the
 * context is null, when the store cannot be opened, or when reading throws.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class AdPrefs {

    /**
     * Catches failures while opening the store and returns null instead, so every caller must
     * null-check the result.
     */
    private static SharedPreferences getAdPreferences(Context context) {
        SharedPreferences adPreferences = null;
        if (context != null) {
            try {
                adPreferences = context.getSharedPreferences("ap_ads_preferences", Context.MODE_PRIVATE);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return adPreferences;
    }

    public static boolean isAdPremium(Context context) {
        try {
            SharedPreferences prefs = getAdPreferences(context);
            return (prefs != null) && (prefs.getBoolean("key_ad_premium", false));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

}
