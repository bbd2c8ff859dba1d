package unnamed;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Window looks of the start screens, applied before their layout is set.
 */
public class WindowStyler {

    /**
     * The intro draws its background behind a translucent status bar; its layout keeps the
     * content below the bar (fitsSystemWindows).
     */
    public static void applyIntroStyle(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    /**
     * The splash covers the whole screen, status bar included.
     */
    public static void applySplashStyle(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
