/*
 * Listens for three actions under one prefix; a broadcast missing track or artist keeps the
 * model's earlier values, because the base class skips nulls.
 */
package musicplayer.bassbooster.mp3.equalizer.receiver.popular;

import java.util.Arrays;
import java.util.List;

import musicplayer.bassbooster.mp3.equalizer.receiver.BaseBroadcastReceiver;

public class MyTouch4GMusicReceiver extends BaseBroadcastReceiver {
    static final List<String> ACTIONS = Arrays.asList(
            "com.real.IMP.metachanged",
            "com.real.IMP.playstatechanged",
            "com.real.IMP.playbackcomplete");
}
