package unnamed;

import android.view.MotionEvent;

public final class MotionEventHelper {

    private MotionEventHelper() {
    }

    /** The action without the pointer index bits. */
    public static int getActionMasked(MotionEvent event) {
        return event.getActionMasked();
    }
}
