/*
 * Base for the equalizer home-screen widgets, where each subclass builds its own RemoteViews.
 * updateWidgets looks up the widget ids registered for the runtime subclass and redraws them, so
 * an instance from getInstance can refresh widgets outside a broadcast. On a system update it
 * first starts EQService if the model is not yet initialized.
 */
package musicplayer.bassbooster.mp3.equalizer.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import musicplayer.bassbooster.mp3.equalizer.model.EqualizerModel;
import musicplayer.bassbooster.mp3.equalizer.services.EQService;

public abstract class EqAppWidgetProvider extends AppWidgetProvider {
    abstract void updateAppWidgetViews(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds);

    public void updateWidgets(Context context) {
        try {
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            if (manager == null) {
                return;
            }

            // getClass picks the concrete subclass, so each provider refreshes only its own
            // widgets.
            ComponentName name = new ComponentName(context, getClass());
            int[] ids = manager.getAppWidgetIds(name);

            // When no widgets of this kind are placed, no RemoteViews are built.
            if (ids != null && ids.length > 0) {
                updateAppWidgetViews(context, manager, ids);
            }
        } catch (Throwable ignored) {
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        // onUpdate ignores the ids it is given and refreshes all placed widgets of this kind
        // through updateWidgets.
        if (!EqualizerModel.instance.initialized.get()) {
            EQService.startService(context, true);
        }

        updateWidgets(context);
    }
}
