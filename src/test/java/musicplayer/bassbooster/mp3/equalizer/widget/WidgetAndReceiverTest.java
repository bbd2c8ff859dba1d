/*
 * Checks the 4x1 and 1x1 home-screen widgets and the player broadcast handling through the shared
 * EqualizerModel. ShadowAppWidgetManager runs each provider's update and returns the inflated
 * widget view for assertions. The last test starts EQService and sends broadcasts in two player
 * formats. It then checks that track data and play state reach the model and the widget, and that
 * the service builds its effects.
 */
package musicplayer.bassbooster.mp3.equalizer.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static musicplayer.bassbooster.mp3.equalizer.services.EQServiceTest.imageRes;
import static musicplayer.bassbooster.mp3.equalizer.services.EQServiceTest.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAppWidgetManager;

import musicplayer.bassbooster.mp3.equalizer.R;
import musicplayer.bassbooster.mp3.equalizer.model.EqualizerModel;
import musicplayer.bassbooster.mp3.equalizer.model.ModelReset;
import musicplayer.bassbooster.mp3.equalizer.services.EQService;
import musicplayer.bassbooster.mp3.equalizer.services.EQServiceTest;

@RunWith(RobolectricTestRunner.class)
public class WidgetAndReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final EqualizerModel model = EqualizerModel.instance;
    /**
     * createWidget runs the provider's update for a new widget id, and getViewFor returns that
     * widget's current inflated view.
     */
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
    private ServiceController<EQService> service;

    @Before
    public void setUp() {
        ModelReset.reset();
    }

    @After
    public void tearDown() {
        if (service != null) {
            service.destroy();
        }
    }

    @Test
    public void widget4x1ShowsTrackArtistPlayStateAndSwitch() {
        // With the model already initialized the widget must start no service. With artistName
        // left null the widget shows Unknown.
        model.initialized.set(true);
        model.enabled.set(true);
        model.trackName = "Song";
        model.widgetPlaying = true;
        View view = widgets.getViewFor(widgets.createWidget(EQAppWidget41Provider.class, R.layout.eq_app_widget_4x1));

        assertEquals("Song", text(view, R.id.track_name));
        assertEquals("Unknown", text(view, R.id.artist_name));
        assertEquals(View.VISIBLE, view.findViewById(R.id.btn_pause).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.btn_play).getVisibility());
        assertEquals(R.drawable.btn_top_switch01_on, imageRes(view, R.id.img_switch));
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void widget1x1ShowsOffAndStartsServiceBeforeInit() {
        // Enabled but not initialized: the switch is drawn off and the provider starts the
        // equalizer service.
        model.enabled.set(true);
        View view = widgets.getViewFor(widgets.createWidget(EQAppWidget11Provider.class, R.layout.eq_app_widget_1x1));

        assertEquals(R.drawable.btn_top_switch01_off, imageRes(view, R.id.img_switch));
        assertEquals("ACTION_START_EQUALIZER", shadowOf(app).getNextStartedService().getAction());
    }

    @Test
    public void playerBroadcastReachesModelWidgetAndEffects() {
        // The widget exists before the broadcasts, so their updates reach it by id.
        int id = widgets.createWidget(EQAppWidget41Provider.class, R.layout.eq_app_widget_4x1);
        service = Robolectric.buildService(EQService.class,
                new Intent(app, EQService.class).setAction("ACTION_START_EQUALIZER")).create().startCommand(0, 1);
        // Set after the service start, so the broadcasts arrive while the equalizer is on.
        model.enabled.set(true);

        // The first format sends plain string extras track and artist and a boolean playing extra.
        app.sendBroadcast(new Intent("com.spotify.music.metadatachanged").putExtra("track", "Song").putExtra("artist", "Band"));
        app.sendBroadcast(new Intent("com.spotify.music.playbackstatechanged").putExtra("playing", true));
        // Delivers the queued broadcasts on the main looper before the model is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Song", model.trackName);
        assertEquals("Band", model.artistName);
        assertTrue(model.widgetPlaying && model.playing);
        View view = widgets.getViewFor(id);
        assertEquals("Band", text(view, R.id.artist_name));
        assertEquals(View.VISIBLE, view.findViewById(R.id.btn_pause).getVisibility());
        // The re-initialise request reaches the service on an EventBus thread, which builds the effects.
        long deadline = System.currentTimeMillis() + 3000;
        // The effects are created on another thread, so this polls for up to three seconds instead
        // of checking once.
        while (EQServiceTest.effect(service.get(), "virtualizer") == null && System.currentTimeMillis() < deadline) {
            Thread.yield();
        }
        assertNotNull(EQServiceTest.effect(service.get(), "virtualizer"));

        // The second format nests title and artist in a Bundle under track, and a paused extra of
        // true leaves widgetPlaying false.
        Bundle track = new Bundle();
        track.putString("title", "Other");
        track.putString("artist", "Singer");
        app.sendBroadcast(new Intent("com.maxmpz.audioplayer.TRACK_CHANGED").putExtra("track", track));
        app.sendBroadcast(new Intent("com.maxmpz.audioplayer.STATUS_CHANGED").putExtra("paused", true));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Other", text(widgets.getViewFor(id), R.id.track_name));
        assertEquals("Singer", model.artistName);
        assertFalse(model.widgetPlaying);
    }
}
