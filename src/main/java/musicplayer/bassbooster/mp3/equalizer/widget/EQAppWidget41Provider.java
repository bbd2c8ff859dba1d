/*
 * Fills the 4x1 equalizer widget with the track and artist names, play or pause, previous, next,
 * an open-player button and the equalizer switch, all read from the shared EqualizerModel. It also
 * records in EqualizerPrefs whether the 4x1 widget is turned off: system enable and update
 * callbacks clear that flag and the disable callback sets it.
 */
package musicplayer.bassbooster.mp3.equalizer.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.view.View;
import android.widget.RemoteViews;

import musicplayer.bassbooster.mp3.equalizer.R;
import musicplayer.bassbooster.mp3.equalizer.model.EqualizerModel;
import musicplayer.bassbooster.mp3.equalizer.services.PendingIntentFactory;

import unnamed.EqualizerPrefs;
import unnamed.StringUtils;

public class EQAppWidget41Provider extends EqAppWidgetProvider {
    private static EQAppWidget41Provider instance = new EQAppWidget41Provider();

    public static synchronized EQAppWidget41Provider getInstance() {
        if (instance == null) {
            instance = new EQAppWidget41Provider();
        }
        return instance;
    }

    @Override
    void updateAppWidgetViews(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        try {
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.eq_app_widget_4x1);
            String defaultText = context.getString(R.string.label_unknown);
            EqualizerModel model = EqualizerModel.instance;
            // Title and artist fall back to the label_unknown string whenever StringUtils.isEmpty
            // reports their model value as empty.
            String songTitle = StringUtils.isEmpty(model.trackName) ? defaultText : model.trackName;
            String singerName = !StringUtils.isEmpty(model.artistName) ? model.artistName : defaultText;

            views.setTextViewText(R.id.track_name, songTitle);
            views.setTextViewText(R.id.artist_name, singerName);

            views.setImageViewResource(R.id.img_switch, model.initialized.get() && model.enabled.get() ? R.drawable.btn_top_switch01_on : R.drawable.btn_top_switch01_off);

            views.setOnClickPendingIntent(R.id.btn_open_player, PendingIntentFactory.createMediaPlayerPendingIntent(context, "ACTION_MEDIA_OPEN_APP"));
            views.setOnClickPendingIntent(R.id.root_view, PendingIntentFactory.createPlayerPendingIntent(context));

            boolean playing = model.widgetPlaying;
            // Only one of play and pause is visible, chosen by model.widgetPlaying. Both send
            // ACTION_MEDIA_PLAY_PAUSE, so the visible button only reflects state and the service
            // toggles it.
            views.setViewVisibility(R.id.btn_play, playing ? View.GONE : View.VISIBLE);
            views.setViewVisibility(R.id.btn_pause, playing ? View.VISIBLE : View.GONE);

            views.setOnClickPendingIntent(R.id.btn_prev, PendingIntentFactory.createMediaPlayerPendingIntent(context, "ACTION_MEDIA_PREVIOUS"));
            views.setOnClickPendingIntent(R.id.btn_play, PendingIntentFactory.createMediaPlayerPendingIntent(context, "ACTION_MEDIA_PLAY_PAUSE"));
            views.setOnClickPendingIntent(R.id.btn_pause, PendingIntentFactory.createMediaPlayerPendingIntent(context, "ACTION_MEDIA_PLAY_PAUSE"));
            views.setOnClickPendingIntent(R.id.btn_next, PendingIntentFactory.createMediaPlayerPendingIntent(context, "ACTION_MEDIA_NEXT"));
            views.setOnClickPendingIntent(R.id.img_switch, PendingIntentFactory.createServicePendingIntent(context, "ACTION_SWITCH_EQUALIZER"));
            appWidgetManager.updateAppWidget(appWidgetIds, views);
        } catch (Throwable ignored) {
        }
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        // Android calls onDisabled when the last 4x1 instance is removed.
        EqualizerPrefs.setWidget4x1Disabled(context, true);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        EqualizerPrefs.setWidget4x1Disabled(context, false);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        // The flag is also cleared on every update, not only when the first instance is placed.
        EqualizerPrefs.setWidget4x1Disabled(context, false);
    }
}
