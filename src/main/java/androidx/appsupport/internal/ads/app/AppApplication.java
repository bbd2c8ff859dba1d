package androidx.appsupport.internal.ads.app;

import android.app.Application;

/**
 * Root of the ad application.
 */
public class AppApplication extends Application {
}
