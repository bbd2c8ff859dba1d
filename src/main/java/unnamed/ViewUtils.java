package unnamed;

import android.content.Context;
import android.util.TypedValue;

/**
 * Text sizes in pixels, following the user's font scale.
 */
public class ViewUtils {

    public static float spToPx(Context context, float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics());
    }
}
