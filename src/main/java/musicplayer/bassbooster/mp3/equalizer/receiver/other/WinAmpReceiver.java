/*
 * Listens for two actions from this player, handled entirely by the base class, which reads track,
 * artist and playing as sent.
 */
package musicplayer.bassbooster.mp3.equalizer.receiver.other;

import java.util.Arrays;
import java.util.List;

import musicplayer.bassbooster.mp3.equalizer.receiver.BaseBroadcastReceiver;

public class WinAmpReceiver extends BaseBroadcastReceiver {
    static final List<String> ACTIONS = Arrays.asList(
            "com.nullsoft.winamp.metachanged",
            "com.nullsoft.winamp.playstatechanged");
}
