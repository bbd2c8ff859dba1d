package unnamed;

import android.content.Context;
import android.text.TextUtils;

/**
 * Decides which launchable apps are left out of the player app list: entries without a package
 * and this app itself, which is no player to open.
 */
public final class PackageFilter {

    private PackageFilter() {
    }

    public static boolean isExcluded(Context context, String packageName) {
        return TextUtils.isEmpty(packageName) || packageName.equals(context.getPackageName());
    }
}
