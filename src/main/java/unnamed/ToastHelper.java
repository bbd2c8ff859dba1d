package unnamed;

import android.content.Context;
import android.os.Build;
import android.widget.Toast;

public class ToastHelper {

	public static void showToast(Context context, int resId) {
		boolean debugEnabled = DebugFlags.enabled;
		try {
			try {
				// On API 25 the toast goes through ToastCompat. With the debug flag set, a plain
				// Toast is shown as well.
				if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
					ToastCompat.makeText(context, resId, Toast.LENGTH_SHORT).show();
					if (!debugEnabled) return;
				}
				Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
			} catch (Error e) {
				try {
					throw e;
				} catch (Error error) {
					// An Error only triggers a GC request and is then dropped. The toast is not
					// retried.
					System.gc();
				}
			}
		} catch (Throwable ignored) {
		}
	}
}
