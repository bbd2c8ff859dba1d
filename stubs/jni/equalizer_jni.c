/* Stand-in for the app's native library equalizer_jni, whose build is not part of this project.
 * It defines the one entry point NativeLoader declares, so the library loads and the call returns. */
#include <jni.h>

JNIEXPORT void JNICALL
Java_musicplayer_bassbooster_mp3_equalizer_activity_NativeLoader_native_1setup(JNIEnv *env, jclass clazz, jobject context) {
}
