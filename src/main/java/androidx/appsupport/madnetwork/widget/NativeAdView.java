package androidx.appsupport.madnetwork.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.FrameLayout;

import unnamed.StringUtils;

/**
 * View of a house native ad. A tap opens the ad's page.
 */
public class NativeAdView extends FrameLayout {

    public NativeAdView(Context context) {
        super(context);
    }

    /**
     * Opens clickUrl in a new task; an empty URL, or no app to open it, does nothing.
     */
    public static void handleClick(Context context, String clickUrl) {
        if (context == null || StringUtils.isEmpty(clickUrl)) {
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(clickUrl));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Throwable ignore) {
        }
    }
}
