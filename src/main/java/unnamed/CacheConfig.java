package unnamed;

import android.content.Context;

/**
 * How long a stored JSON copy stays fresh, in milliseconds, kept in the app's preferences under
 * "json_cache_expire_time".
 */
public class CacheConfig {

    public static long getExpireTime(Context context, long defaultValue) {
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE)
                .getLong("json_cache_expire_time", defaultValue);
    }
}
