package unnamed;

import android.animation.ArgbEvaluator;

/**
 * Blends two ARGB colors by a fraction from 0 (start color) to 1 (end color). It holds no state,
 * so one instance is shared.
 */
public class ColorEvaluator extends ArgbEvaluator {

    private static final ColorEvaluator INSTANCE = new ColorEvaluator();

    public static ColorEvaluator getInstance() {
        return INSTANCE;
    }
}
