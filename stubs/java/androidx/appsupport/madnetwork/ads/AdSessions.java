/* Stand-in for the house-ad network client (MAD); ad services are not rebuilt. */
package androidx.appsupport.madnetwork.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * A house interstitial. Every load answers no fill, posted on the main looper so the caller sees
 * it after load returns; it is loading until then and never ready.
 */
public class AdSessions {

    private MadAdListener listener;
    private boolean loading;

    public AdSessions(Context context) {
    }

    public void setListener(MadAdListener listener) {
        this.listener = listener;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isReady() {
        return false;
    }

    public void load() {
        loading = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            loading = false;
            if (listener != null) {
                listener.onAdFailed("No fill");
            }
        });
    }

    public void show() {
    }
}
