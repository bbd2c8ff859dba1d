/*
 * Runs the app's start in Robolectric and prints what it shows; it asserts nothing. It builds
 * IntroActivity from the package's launch intent, clicks Done if the intro slides are present, and
 * advances the main looper nine seconds so that the intro or splash starts the next activity. It
 * then builds MainActivity from the intent that was started. From the main screen it reads the
 * preset names, the selected preset, the band levels and the switch state, prints them, and
 * renders the decor view into a PNG. The run fails only if a view lookup, a cast or the file write
 * fails.
 */
package musicplayer.bassbooster.mp3.equalizer;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import java.io.FileOutputStream;
import java.time.Duration;

import musicplayer.bassbooster.mp3.equalizer.activity.IntroActivity;
import musicplayer.bassbooster.mp3.equalizer.activity.MainActivity;
import musicplayer.bassbooster.mp3.equalizer.model.Preset;
import musicplayer.bassbooster.mp3.equalizer.view.EqItemLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import unnamed.PresetAdapter;

/**
 * The start, with Robolectric as the Android host: it creates MyApplication, opens the launcher
 * activity from the launch intent, lets the intro or splash run out, prints what the main screen
 * shows and draws it to target/main-screen.png. Run: mvn -B -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Resolved from the manifest of the app under test, so this is the same intent a launcher
        // would send.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, launch).setup().get();
        View done = intro.findViewById(R.id.btn_done);
        // done is null when the layout has no such button. That is the case when the splash is
        // shown instead of the slides.
        if (done != null) {
            // A first open shows the intro slides; the user taps Done.
            done.performClick();
        }
        // Nine seconds covers the splash's 8 s progress with room to spare, so by now the next
        // activity has been started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));

        // The intent that the intro started. Its extras and component carry over into the
        // MainActivity built from it.
        Intent next = shadowOf(intro).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // The preset list's adapter is cast to PresetAdapter so that its preset names and its
        // selection can be read.
        PresetAdapter presets = (PresetAdapter) ((RecyclerView) main.findViewById(R.id.tab_layout_content)).getAdapter();
        StringBuilder names = new StringBuilder();
        for (Preset preset : presets.getPresets()) {
            // Adds ", " before every name except the first: A, B, C gives "A, B, C".
            names.append(names.length() > 0 ? ", " : "").append(preset.getName());
        }
        StringBuilder bands = new StringBuilder();
        ViewGroup eqItems = main.findViewById(R.id.eq_item_layout);
        // One EqItemLayout per band, in display order. Each progress is followed by a space, and
        // the trailing space is trimmed when printed.
        for (int i = 0; i < eqItems.getChildCount(); i++) {
            bands.append(((EqItemLayout) eqItems.getChildAt(i)).getProgress()).append(' ');
        }
        boolean on = ((CompoundButton) main.findViewById(R.id.switch_equalizer)).isChecked();
        System.out.println("Screen: " + main.getClass().getSimpleName());
        System.out.println("Presets: " + names);
        System.out.println("Selected: " + presets.getSelectedPresetName());
        System.out.println("Bands: " + bands.toString().trim());
        System.out.println("Equalizer: " + (on ? "on" : "off"));

        View screen = main.getWindow().getDecorView();
        // setup() has already laid out the decor view, so its width and height follow the
        // configured w360dp-h640dp-xhdpi screen.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // A relative path, resolved against the working directory. Under Maven that is the module
        // root, where target/ exists. For PNG the quality value 100 has no effect, since PNG is
        // lossless.
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Drawn to target/main-screen.png");
    }
}
