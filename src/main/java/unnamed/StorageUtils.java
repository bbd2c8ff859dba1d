package unnamed;

import android.content.Context;

import java.io.File;

public class StorageUtils {

    /**
     * The app's external cache directory when it is there, the internal one otherwise.
     */
    public static File getCacheDir(Context context) {
        File dir = context.getExternalCacheDir();
        if (dir == null || (!dir.exists() && !dir.mkdirs())) {
            dir = context.getCacheDir();
        }
        return dir;
    }
}
