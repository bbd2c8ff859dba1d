package unnamed;

import android.app.Activity;

/**
 * The splash screen's display: its interstitial shows as soon as one is loaded, without the
 * interval that other screens wait.
 */
public class SplashAdDisplay extends AdDisplayImpl {

    public SplashAdDisplay(Activity activity) {
        super(activity);
    }

    @Override
    public boolean isReady(int adTrigger) {
        return isAdLoaded();
    }

    @Override
    public void showWithCallback(Activity activity, AdCallback callback, int adTrigger) {
        manager.show(activity, showCallback(callback), true);
    }
}
