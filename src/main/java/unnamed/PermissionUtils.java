package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Runtime permission checks. A permission the user has answered once is remembered, so that a
 * later refusal without a rationale is known as final: only the app's settings can grant it then.
 */
public class PermissionUtils {
    private static final String PREFERENCES = "permission_prefs";

    public static boolean hasPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * False when a missing permission was answered before and the system shows no rationale for
     * it, i.e. a request would be refused without asking.
     */
    public static boolean canRequest(Activity activity, String[] permissions) {
        SharedPreferences asked = activity.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED
                    && asked.getBoolean(permission, false)
                    && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Reads a request's results and remembers the permissions as answered. An empty result, as
     * from a cancelled request, grants nothing.
     */
    public static boolean isAllGranted(Activity activity, String[] permissions, int[] grantResults) {
        SharedPreferences.Editor asked = activity.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit();
        for (String permission : permissions) {
            asked.putBoolean(permission, true);
        }
        asked.apply();
        if (grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
