package unnamed;

import android.content.Context;
import android.view.View;

/**
 * The apps screen's name for NativeAdHelper.bindTemplate.
 */
public class NativeAdStyler {

    public static void apply(Context context, View template, boolean darkTheme) {
        NativeAdHelper.bindTemplate(context, template, darkTheme);
    }
}
