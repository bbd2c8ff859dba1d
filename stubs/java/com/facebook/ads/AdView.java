/* Stand-in for the Audience Network SDK (com.facebook.ads); ad services are not rebuilt. */
package com.facebook.ads;

import android.content.Context;
import android.widget.RelativeLayout;

/** A banner view that stays empty: every load answers no fill. */
public class AdView extends RelativeLayout implements Ad {

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public AdViewLoadConfig buildLoadAdConfig() {
        return new AdViewLoadConfig();
    }

    public void loadAd(AdViewLoadConfig config) {
        config.answerNoFill(this);
    }

    public void destroy() {
        removeAllViews();
    }

    public static final class AdViewLoadConfig extends LoadAdConfig<AdViewLoadConfig> {
    }
}
