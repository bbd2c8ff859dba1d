/*
 * Listens for three actions; playbackcomplete sets the play state only if it carries a playing
 * extra, and otherwise the model keeps its last value.
 */
package musicplayer.bassbooster.mp3.equalizer.receiver.popular;

import java.util.Arrays;
import java.util.List;

import musicplayer.bassbooster.mp3.equalizer.receiver.BaseBroadcastReceiver;

public class HtcMusicReceiver extends BaseBroadcastReceiver {
    static final List<String> ACTIONS = Arrays.asList(
            "com.htc.music.metachanged",
            "com.htc.music.playstatechanged",
            "com.htc.music.playbackcomplete");
}
