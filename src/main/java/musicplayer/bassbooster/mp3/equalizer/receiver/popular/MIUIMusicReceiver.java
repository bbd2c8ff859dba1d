/*
 * Besides metadata and play state, it listens for playbackcomplete; all three go through the base
 * class's reading of track, artist and playing.
 */
package musicplayer.bassbooster.mp3.equalizer.receiver.popular;

import java.util.Arrays;
import java.util.List;

import musicplayer.bassbooster.mp3.equalizer.receiver.BaseBroadcastReceiver;

public class MIUIMusicReceiver extends BaseBroadcastReceiver {
    static final List<String> ACTIONS = Arrays.asList(
            "com.miui.player.metachanged",
            "com.miui.player.playstatechanged",
            "com.miui.player.playbackcomplete");
}
