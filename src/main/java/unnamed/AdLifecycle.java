package unnamed;

import android.os.Bundle;

/**
 * Optional ad part of an AdActivity that follows the activity's lifecycle.
 */
public interface AdLifecycle {

    void pause();

    void resume();

    void destroy();

    void restore(Bundle savedInstanceState);

    void onSaveInstanceState(Bundle outState);
}
