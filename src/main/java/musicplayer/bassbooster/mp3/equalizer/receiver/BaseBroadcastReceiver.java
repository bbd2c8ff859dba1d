package musicplayer.bassbooster.mp3.equalizer.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import musicplayer.bassbooster.mp3.equalizer.model.EqualizerModel;
import musicplayer.bassbooster.mp3.equalizer.services.StateBroadcaster;
import musicplayer.bassbooster.mp3.equalizer.widget.EQAppWidget41Provider;

/**
 * Base of the player receivers that ReceiverRegistry registers while EQService runs. Each player
 * class declares its own static ACTIONS, the public broadcast actions of that player. A broadcast
 * puts the track, artist and play state into the model, redraws the 4x1 widgets and asks the
 * service to re-initialise the effects for the new playback.
 */
public abstract class BaseBroadcastReceiver extends BroadcastReceiver {
    protected static final String EXTRA_TRACK = "track";
    protected static final String EXTRA_ARTIST = "artist";
    protected static final String EXTRA_PLAYING = "playing";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        Bundle extras = getExtras(intent);
        if (extras != null) {
            EqualizerModel model = EqualizerModel.instance;
            // A value the broadcast does not carry keeps the one of the player's earlier broadcast.
            String track = extras.getString(EXTRA_TRACK);
            if (track != null) {
                model.trackName = track;
            }
            String artist = extras.getString(EXTRA_ARTIST);
            if (artist != null) {
                model.artistName = artist;
            }
            if (extras.containsKey(EXTRA_PLAYING)) {
                boolean playing = extras.getBoolean(EXTRA_PLAYING);
                model.widgetPlaying = playing;
                model.playing = playing;
            }
        }
        EQAppWidget41Provider.getInstance().updateWidgets(context);
        StateBroadcaster.broadcastRequest(context, "ACTION_REINITILIZE_EQUALIZER");
    }

    /**
     * The broadcast's extras under the keys track, artist and playing, the common form of player
     * broadcasts. Players that name or nest them otherwise override this.
     */
    protected Bundle getExtras(Intent intent) {
        return intent.getExtras();
    }

    /**
     * A copy of the extras with the player's own track and artist keys put under track and artist.
     */
    protected static Bundle renameKeys(Bundle source, String trackKey, String artistKey) {
        Bundle extras = source != null ? new Bundle(source) : new Bundle();
        extras.putString(EXTRA_TRACK, extras.getString(trackKey));
        extras.putString(EXTRA_ARTIST, extras.getString(artistKey));
        return extras;
    }
}
