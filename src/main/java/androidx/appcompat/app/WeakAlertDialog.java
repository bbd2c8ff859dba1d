/*
 * Wraps an AlertDialog with the Context it was built from, so that show() can check that context
 * first. Builder forwards each setting to an inner AlertDialog.Builder, and create() pairs the
 * built dialog with the same context. After that, only button lookup and the show listener pass
 * through to the dialog.
 */
package androidx.appcompat.app;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

/**
 * An AlertDialog loosely tied to its activity: show() does nothing once the activity is finishing
 * or destroyed, so a late call, such as from an ad callback, cannot crash on a dead window.
 */
public class WeakAlertDialog {
    /**
     * Read only by show(), where its type decides whether the liveness check applies at all.
     */
    private final Context context;
    private final AlertDialog dialog;

    WeakAlertDialog(Context context, AlertDialog dialog) {
        this.context = context;
        this.dialog = dialog;
    }

    public Button getButton(int whichButton) {
        return dialog.getButton(whichButton);
    }

    public void setOnShowListener(DialogInterface.OnShowListener listener) {
        dialog.setOnShowListener(listener);
    }

    public void show() {
        // The check runs on every call, so a dialog created while the activity was alive is still
        // dropped if it is shown after the activity began finishing. A non-Activity context always
        // reaches dialog.show().
        if (context instanceof Activity
                && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())) {
            return;
        }
        dialog.show();
    }

    /**
     * Each setter forwards to the inner builder and returns this, so calls can be chained.
     */
    public static class Builder {
        private final Context context;
        private final AlertDialog.Builder builder;

        public Builder(Context context) {
            this.context = context;
            this.builder = new AlertDialog.Builder(context);
        }

        public Builder setTitle(int titleId) {
            builder.setTitle(titleId);
            return this;
        }

        public Builder setMessage(CharSequence message) {
            builder.setMessage(message);
            return this;
        }

        public Builder setView(View view) {
            builder.setView(view);
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            builder.setCancelable(cancelable);
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            builder.setOnDismissListener(listener);
            return this;
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(textId, listener);
            return this;
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(textId, listener);
            return this;
        }

        public WeakAlertDialog create() {
            return new WeakAlertDialog(context, builder.create());
        }

        /**
         * Returns the wrapper even when show() skipped the dialog, so the caller always gets an
         * object back.
         */
        public WeakAlertDialog show() {
            WeakAlertDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
