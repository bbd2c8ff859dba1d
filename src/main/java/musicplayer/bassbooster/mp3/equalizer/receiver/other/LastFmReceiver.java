/*
 * The paused and complete actions change the play state only if they carry a playing extra;
 * otherwise the model keeps its earlier value.
 */
package musicplayer.bassbooster.mp3.equalizer.receiver.other;

import java.util.Arrays;
import java.util.List;

import musicplayer.bassbooster.mp3.equalizer.receiver.BaseBroadcastReceiver;

public class LastFmReceiver extends BaseBroadcastReceiver {
    static final List<String> ACTIONS = Arrays.asList(
            "fm.last.android.metachanged",
            "fm.last.android.playbackpaused",
            "fm.last.android.playbackcomplete");
}
