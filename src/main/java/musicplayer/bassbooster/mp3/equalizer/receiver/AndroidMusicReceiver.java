/*
 * Listens for the three com.android.music actions and keeps the base class's getExtras, so their
 * extras are read as sent.
 */
package musicplayer.bassbooster.mp3.equalizer.receiver;

import java.util.Arrays;
import java.util.List;

public class AndroidMusicReceiver extends BaseBroadcastReceiver {
    static final List<String> ACTIONS = Arrays.asList(
            "com.android.music.metachanged",
            "com.android.music.playstatechanged",
            "com.android.music.playbackcomplete");
}
