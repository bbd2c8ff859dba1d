/*
 * Listens for this player's two actions and moves its prefixed track and artist extras onto the
 * base class's keys.
 */
package musicplayer.bassbooster.mp3.equalizer.receiver.other;

import android.content.Intent;
import android.os.Bundle;

import java.util.Arrays;
import java.util.List;

import musicplayer.bassbooster.mp3.equalizer.receiver.BaseBroadcastReceiver;

public class AmazonMusicReceiver extends BaseBroadcastReceiver {
    static final List<String> ACTIONS = Arrays.asList(
            "com.amazon.mp3.metachanged",
            "com.amazon.mp3.playstatechanged");

    @Override
    protected Bundle getExtras(Intent intent) {
        // A key the broadcast lacks is stored as null, which the base class skips.
        return renameKeys(intent.getExtras(), "com.amazon.mp3.track", "com.amazon.mp3.artist");
    }
}
