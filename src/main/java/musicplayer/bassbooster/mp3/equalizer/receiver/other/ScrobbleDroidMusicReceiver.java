/*
 * Listens for a single action, whose extras the base class reads under its track, artist and
 * playing keys with no renaming.
 */
package musicplayer.bassbooster.mp3.equalizer.receiver.other;

import java.util.Arrays;
import java.util.List;

import musicplayer.bassbooster.mp3.equalizer.receiver.BaseBroadcastReceiver;

public class ScrobbleDroidMusicReceiver extends BaseBroadcastReceiver {
    static final List<String> ACTIONS = Arrays.asList(
            "net.jjc1138.android.scrobbler.action.MUSIC_STATUS");
}
