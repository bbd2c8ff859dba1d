package unnamed;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import musicplayer.bassbooster.mp3.equalizer.R;

/**
 * "Loading ad" shown before an interstitial. After its delay it closes and calls back once; if it
 * is destroyed first, it calls back then, so the pending show still happens.
 */
public class AdLoadingDialog extends DialogFragment {

    public interface Callback {
        void onReady(AdLoadingDialog fragment);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable readyRunnable = new Runnable() {
        @Override
        public void run() {
            dismissAllowingStateLoss();
            notifyReady();
        }
    };
    private Callback callback;
    private int delay;

    public static AdLoadingDialog newInstance() {
        return new AdLoadingDialog();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * @param delay seconds the dialog stays before calling back
     */
    public void setDelay(int delay) {
        this.delay = delay;
    }

    private void notifyReady() {
        Callback c = callback;
        callback = null;
        if (c != null) {
            c.onReady(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
        handler.postDelayed(readyRunnable, delay * 1000L);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setMessage(R.string.ad_loading)
                .create();
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(readyRunnable);
        notifyReady();
        super.onDestroy();
    }
}
