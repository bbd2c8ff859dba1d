/*
 * Listens for this player's metadata and playback state actions; the base class reads their extras
 * without any key renaming.
 */
package musicplayer.bassbooster.mp3.equalizer.receiver.other;

import java.util.Arrays;
import java.util.List;

import musicplayer.bassbooster.mp3.equalizer.receiver.BaseBroadcastReceiver;

public class SpotifyMusicReceiver extends BaseBroadcastReceiver {
    static final List<String> ACTIONS = Arrays.asList(
            "com.spotify.music.metadatachanged",
            "com.spotify.music.playbackstatechanged");
}
