/* Stand-in for the house-ad network client (MAD); ad services are not rebuilt. */
package androidx.appsupport.madnetwork.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.appsupport.madnetwork.model.NativeMAdDetails;

import java.util.ArrayList;

/** Every fetch answers an empty list, posted on the main looper so the caller sees it after fetchAds returns. */
public class NativeAdFetcher {

    public interface AdLoadListener {
        void onAdsLoaded(ArrayList<NativeMAdDetails> adItems, String errorMessage);
    }

    public void fetchAds(Context context, final AdLoadListener listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onAdsLoaded(new ArrayList<>(), "No fill"));
        }
    }
}
