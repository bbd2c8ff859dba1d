package unnamed;

import android.view.View;

/**
 * Listener that a screen passes with a banner or native ad request. It may take loaded ad views
 * itself, and it sees each view that a native ad is bound to.
 */
public interface AdListener2 {

    /** True when the listener places loaded ad views itself; the helpers then only report the load. */
    default boolean isDetached() {
        return false;
    }

    /** Called with each view of a bound native ad, so the listener can style it. */
    default void onAdViewBound(View view) {
    }
}
