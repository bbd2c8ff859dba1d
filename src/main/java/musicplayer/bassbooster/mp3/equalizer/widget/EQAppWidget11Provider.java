/*
 * Fills the 1x1 equalizer home-screen widget: the switch icon shows on only when the model is both
 * initialized and enabled. Tapping the widget opens the player, and tapping the switch sends
 * ACTION_SWITCH_EQUALIZER to the service.
 */
package musicplayer.bassbooster.mp3.equalizer.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.widget.RemoteViews;

import musicplayer.bassbooster.mp3.equalizer.R;
import musicplayer.bassbooster.mp3.equalizer.model.EqualizerModel;
import musicplayer.bassbooster.mp3.equalizer.services.PendingIntentFactory;

public class EQAppWidget11Provider extends EqAppWidgetProvider {
    /**
     * Created eagerly when the class loads; getInstance creates another only if this field is
     * null.
     */
    private static EQAppWidget11Provider instance = new EQAppWidget11Provider();

    public static synchronized EQAppWidget11Provider getInstance() {
        if (instance == null) {
            instance = new EQAppWidget11Provider();
        }
        return instance;
    }

    @Override
    void updateAppWidgetViews(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        try {
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.eq_app_widget_1x1);
            EqualizerModel model = EqualizerModel.instance;

            views.setImageViewResource(R.id.img_switch, model.initialized.get() && model.enabled.get() ? R.drawable.btn_top_switch01_on : R.drawable.btn_top_switch01_off);
            views.setOnClickPendingIntent(R.id.root_view, PendingIntentFactory.createPlayerPendingIntent(context));
            views.setOnClickPendingIntent(R.id.img_switch, PendingIntentFactory.createServicePendingIntent(context, "ACTION_SWITCH_EQUALIZER"));
            // The same RemoteViews go to every id in the array, and any failure is silently
            // ignored.
            appWidgetManager.updateAppWidget(appWidgetIds, views);
        } catch (Throwable ignored) {
        }
    }
}
