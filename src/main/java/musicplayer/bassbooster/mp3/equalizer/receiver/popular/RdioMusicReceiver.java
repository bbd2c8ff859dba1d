/*
 * Listens for this player's metadata and play state actions, with their extras read by the base
 * class as they are sent.
 */
package musicplayer.bassbooster.mp3.equalizer.receiver.popular;

import java.util.Arrays;
import java.util.List;

import musicplayer.bassbooster.mp3.equalizer.receiver.BaseBroadcastReceiver;

public class RdioMusicReceiver extends BaseBroadcastReceiver {
    static final List<String> ACTIONS = Arrays.asList(
            "com.rdio.android.metachanged",
            "com.rdio.android.playstatechanged");
}
