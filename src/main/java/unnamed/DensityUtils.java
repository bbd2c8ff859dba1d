package unnamed;

import android.content.Context;

public final class DensityUtils {

    /** Rounded to the nearest pixel: 320 dp is 960 px at density 3. */
    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
