package musicplayer.bassbooster.mp3.equalizer.receiver.popular;

import android.content.Intent;
import android.os.Bundle;

import java.util.Arrays;
import java.util.List;

import musicplayer.bassbooster.mp3.equalizer.receiver.BaseBroadcastReceiver;

public class SEMCMusicReceiver extends BaseBroadcastReceiver {
    static final List<String> ACTIONS = Arrays.asList(
            "com.sonyericsson.music.playbackcontrol.ACTION_TRACK_STARTED",
            "com.sonyericsson.music.playbackcontrol.ACTION_PAUSED",
            "com.sonyericsson.music.TRACK_COMPLETED");

    /**
     * Names the track and artist in capitals and tells the play state by the action: only a
     * started track is playing.
     */
    @Override
    protected Bundle getExtras(Intent intent) {
        Bundle extras = renameKeys(intent.getExtras(), "TRACK_NAME", "ARTIST_NAME");
        extras.putBoolean(EXTRA_PLAYING, ACTIONS.get(0).equals(intent.getAction()));
        return extras;
    }
}
