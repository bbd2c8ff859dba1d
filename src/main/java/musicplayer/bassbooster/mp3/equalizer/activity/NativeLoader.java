package musicplayer.bassbooster.mp3.equalizer.activity;

import android.content.Context;

public class NativeLoader {

    static {
        // Runs on first use of this class. If loading fails, native_setup cannot be called.
        System.loadLibrary("equalizer_jni");
    }

    public static native void native_setup(Context context);
}
