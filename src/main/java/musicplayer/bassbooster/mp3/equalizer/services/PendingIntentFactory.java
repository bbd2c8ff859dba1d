/*
 * Builds the PendingIntents used to start EQService with an action or to open MainActivity or
 * MediaPlayerActivity. Each uses request code 0 and FLAG_UPDATE_CURRENT, so a later request whose
 * intent matches an earlier one by target and action gets the same PendingIntent with its extras
 * replaced.
 */
package musicplayer.bassbooster.mp3.equalizer.services;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import musicplayer.bassbooster.mp3.equalizer.activity.MediaPlayerActivity;
import musicplayer.bassbooster.mp3.equalizer.activity.MainActivity;

public class PendingIntentFactory {

    public static PendingIntent createServicePendingIntent(final Context context, final String action) {
        // From Android 8.0 a service started while the app is in the background must be started as
        // a foreground service, hence getForegroundService there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return PendingIntent.getForegroundService(context, 0, new Intent(context, EQService.class).setPackage(context.getPackageName()).setAction(action), PendingIntent.FLAG_UPDATE_CURRENT);
        }
        return PendingIntent.getService(context, 0, new Intent(context, EQService.class).setPackage(context.getPackageName()).setAction(action), PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static PendingIntent createPlayerPendingIntent(final Context context) {
        return PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static PendingIntent createMediaPlayerPendingIntent(final Context context, final String action) {
        return PendingIntent.getActivity(context, 0, new Intent(context, MediaPlayerActivity.class).setAction(action), PendingIntent.FLAG_UPDATE_CURRENT);
    }

}
