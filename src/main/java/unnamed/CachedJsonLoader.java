/*
 * Fetches a JSON object from a URL or falls back to a locally stored copy, then hands the result
 * to the subclass's parse method. The network is tried only when cacheOnly is false, the stored
 * copy is expired and a connection is reported. A response with status 1 is stored before parsing,
 * and status 0 yields null.
 */
package unnamed;

import android.content.Context;

import org.json.JSONObject;

public abstract class CachedJsonLoader<T> {

    private Context context;
    private String jsonName;

    CachedJsonLoader(Context context, String jsonName) {
        this.context = context;
        this.jsonName = jsonName;
    }

    private void checkArguments() {
        if (jsonName == null || context == null) {
            throw new NullPointerException("jsonName or context must be not null");
        }
    }

    public T load(String url) {
        return loadWithCache(url, false);
    }

    public T loadWithCache(String url, boolean cacheOnly) {
        checkArguments();
        long lastTime = JsonStorage.getSavedTime(context, jsonName);
        long expire = CacheConfig.getExpireTime(context, 0);
        // A saved time of zero or less counts as expired; e.g. saved at 1000 with an expire of
        // 500, a call at 1400 reads the stored copy while one at 1500 refetches.
        boolean isExpired = lastTime <= 0 || System.currentTimeMillis() - lastTime >= expire;
        boolean isNetworkAvailable = NetworkUtils.isConnected(context);
        if (!cacheOnly && isExpired && isNetworkAvailable) {
            JSONObject response = JsonStorage.requestJson(url);
            if (response != null) {
                int status = response.optInt("status");
                if (status == 1) {
                    cacheJson(response);
                    return parse(response);
                } else if (status == 0) {
                    return null;
                }
            }
        }
        // Reached on cache-only or fresh calls, without a connection, on a null response, or on a
        // status other than 0 or 1.
        return parse(JsonStorage.readJson(context, jsonName));
    }

    protected abstract T parse(JSONObject json);

    protected void saveJson(String jsonStr) {
        if (context != null && jsonStr != null && jsonName != null) {
            JsonStorage.writeJson(context, jsonStr, jsonName);
        }
    }

    protected void cacheJson(JSONObject json) {
        if (json != null) {
            saveJson(json.toString());
        }
    }

}
