/*
 * Listens for two actions and relies on the base class to read track, artist and playing from
 * their extras as sent.
 */
package musicplayer.bassbooster.mp3.equalizer.receiver.other;

import java.util.Arrays;
import java.util.List;

import musicplayer.bassbooster.mp3.equalizer.receiver.BaseBroadcastReceiver;

public class MusicPlayerReceiver extends BaseBroadcastReceiver {
    static final List<String> ACTIONS = Arrays.asList(
            "com.google.android.music.metachanged",
            "com.google.android.music.playstatechanged");
}
