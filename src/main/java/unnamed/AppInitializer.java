package unnamed;

import androidx.appcompat.app.AppCompatDelegate;

/**
 * Process-wide settings made once when the application starts, before any screen exists.
 */
public class AppInitializer {

    public static void init() {
        // Lets the app's screens load vector drawables from resources on every supported version.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }
}
