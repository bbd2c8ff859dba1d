package unnamed;

import android.content.Context;
import android.widget.Toast;

/**
 * A toast whose show does not throw: on API 25 showing a toast can fail when the window token is
 * gone, and such a failure is dropped.
 */
public class ToastCompat {

    private final Toast toast;

    private ToastCompat(Toast toast) {
        this.toast = toast;
    }

    public static ToastCompat makeText(Context context, int resId, int duration) {
        return new ToastCompat(Toast.makeText(context, resId, duration));
    }

    public void show() {
        try {
            toast.show();
        } catch (RuntimeException ignored) {
        }
    }
}
