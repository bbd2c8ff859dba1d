package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fits a native ad template to the screen: its placeholder blocks get a colour that shows on a dark
 * or a light background.
 */
public class NativeAdHelper {

    private static final int BLOCK_ON_DARK = 0x33FFFFFF;
    private static final int BLOCK_ON_LIGHT = 0x22000000;

    public static void bindTemplate(Context context, View template, boolean darkTheme) {
        if (template instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) template;
            for (int i = 0; i < group.getChildCount(); i++) {
                bindTemplate(context, group.getChildAt(i), darkTheme);
            }
        } else if (template != null) {
            template.setBackgroundColor(darkTheme ? BLOCK_ON_DARK : BLOCK_ON_LIGHT);
        }
    }
}
