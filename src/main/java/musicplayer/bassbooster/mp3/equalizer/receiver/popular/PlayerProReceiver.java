/*
 * Listens to the metachanged and playstatechanged actions of both the full and trial package
 * prefixes; the base class reads their extras as they come.
 */
package musicplayer.bassbooster.mp3.equalizer.receiver.popular;

import java.util.Arrays;
import java.util.List;

import musicplayer.bassbooster.mp3.equalizer.receiver.BaseBroadcastReceiver;

public class PlayerProReceiver extends BaseBroadcastReceiver {
    static final List<String> ACTIONS = Arrays.asList(
            "com.tbig.playerpro.metachanged",
            "com.tbig.playerpro.playstatechanged",
            "com.tbig.playerprotrial.metachanged",
            "com.tbig.playerprotrial.playstatechanged");
}
