package musicplayer.bassbooster.mp3.equalizer.activity;

import androidx.appsupport.internal.ads.app.AdApplication;

import unnamed.AppInitializer;

public class MyApplication extends AdApplication {

    @Override
    public void onCreate() {
        AppInitializer.init();
        super.onCreate();
        // Catching Throwable also covers the library failing to load in NativeLoader's static
        // block, so the app still starts.
        try {
            NativeLoader.native_setup(this);
        } catch (Throwable ignored) {
        }
    }
}
