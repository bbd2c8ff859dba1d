/*
 * The endofplayback action, like the other two, changes the play state only when its extras
 * include playing.
 */
package musicplayer.bassbooster.mp3.equalizer.receiver.popular;

import java.util.Arrays;
import java.util.List;

import musicplayer.bassbooster.mp3.equalizer.receiver.BaseBroadcastReceiver;

public class LgMusicReceiver extends BaseBroadcastReceiver {
    static final List<String> ACTIONS = Arrays.asList(
            "com.lge.music.metachanged",
            "com.lge.music.playstatechanged",
            "com.lge.music.endofplayback");
}
