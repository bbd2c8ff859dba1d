package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.facebook.ads.NativeAdViewAttributes;

/** Fills the views of a native ad and hands each to the request's listener. */
public final class AdViewBinder {

    /** Empty text hides the view; any other text is shown. */
    public static void setTextOrHide(TextView view, CharSequence text) {
        if (view != null) {
            if (TextUtils.isEmpty(text)) {
                view.setVisibility(View.GONE);
            } else {
                view.setText(text);
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    /** Null views are skipped; so is everything without a listener. */
    public static void bindViews(AdListener2 listener, View... views) {
        if (listener != null) {
            for (View view : views) {
                if (view != null) {
                    listener.onAdViewBound(view);
                }
            }
        }
    }

    public static NativeAdViewAttributes createNativeAdViewAttributes(Context context, AdListener2 listener) {
        return new NativeAdViewAttributes(context);
    }
}
