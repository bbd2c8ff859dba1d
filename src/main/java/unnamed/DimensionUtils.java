/*
 * Converts density-independent sizes to whole pixels using the context's display metrics.
 */
package unnamed;

import android.content.Context;
import android.util.TypedValue;

/**
 * Density-independent sizes in pixels.
 */
public class DimensionUtils {

    public static int dpToPx(Context context, float dp) {
        // Rounds to the nearest pixel, so 1.5 dp at density 1.0 gives 2 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }
}
