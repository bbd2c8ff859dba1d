/*
 * Listens for three actions under this player's prefix; a broadcast with no extras still redraws
 * the widgets and asks the service to reinitialise.
 */
package musicplayer.bassbooster.mp3.equalizer.receiver.popular;

import java.util.Arrays;
import java.util.List;

import musicplayer.bassbooster.mp3.equalizer.receiver.BaseBroadcastReceiver;

public class WalkmanReceiver extends BaseBroadcastReceiver {
    static final List<String> ACTIONS = Arrays.asList(
            "com.sonyericsson.music.metachanged",
            "com.sonyericsson.music.playstatechanged",
            "com.sonyericsson.music.playbackcomplete");
}
