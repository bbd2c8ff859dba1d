/*
 * Covers two package prefixes, each with a metachanged and a playstatechanged action, whose extras
 * the base class reads unchanged under its keys.
 */
package musicplayer.bassbooster.mp3.equalizer.receiver.popular;

import java.util.Arrays;
import java.util.List;

import musicplayer.bassbooster.mp3.equalizer.receiver.BaseBroadcastReceiver;

public class JrtstudioMusicReceiver extends BaseBroadcastReceiver {
    static final List<String> ACTIONS = Arrays.asList(
            "com.jrtstudio.music.metachanged",
            "com.jrtstudio.music.playstatechanged",
            "com.jrtstudio.AnotherMusicPlayer.metachanged",
            "com.jrtstudio.AnotherMusicPlayer.playstatechanged");
}
