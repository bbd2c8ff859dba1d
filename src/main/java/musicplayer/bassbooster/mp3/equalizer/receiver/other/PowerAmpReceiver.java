/*
 * Turns this player's track and status broadcasts into the base class's keys before the shared
 * handling runs.
 */
package musicplayer.bassbooster.mp3.equalizer.receiver.other;

import android.content.Intent;
import android.os.Bundle;

import java.util.Arrays;
import java.util.List;

import musicplayer.bassbooster.mp3.equalizer.receiver.BaseBroadcastReceiver;

public class PowerAmpReceiver extends BaseBroadcastReceiver {
    static final List<String> ACTIONS = Arrays.asList(
            "com.maxmpz.audioplayer.TRACK_CHANGED",
            "com.maxmpz.audioplayer.STATUS_CHANGED");

    /**
     * The track comes as a nested Bundle with title and artist, the play state as "paused".
     */
    @Override
    protected Bundle getExtras(Intent intent) {
        // renameKeys copies the nested Bundle, or starts an empty one when it is missing, so
        // extras is never null here.
        Bundle extras = renameKeys(intent.getBundleExtra(EXTRA_TRACK), "title", "artist");
        if (intent.hasExtra("paused")) {
            // A broadcast without paused leaves playing out, so the model keeps its earlier play
            // state; paused true gives playing false.
            extras.putBoolean(EXTRA_PLAYING, !intent.getBooleanExtra("paused", true));
        }
        return extras;
    }
}
