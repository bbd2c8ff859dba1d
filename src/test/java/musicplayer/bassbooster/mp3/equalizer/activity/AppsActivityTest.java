/*
 * Tests AppsActivity against launcher apps registered in Robolectric's shadow package manager.
 * install adds one launcher entry, and open builds the activity and then polls until the progress
 * bar is gone, because the list is loaded on a worker thread and posted back to the main thread.
 * checked reads one row's radio button, and tearDown takes the activity through pause, stop and
 * destroy. tearDown relies on open having run, because controller is null until then.
 */
package musicplayer.bassbooster.mp3.equalizer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import musicplayer.bassbooster.mp3.equalizer.R;

import unnamed.AppListAdapter;
import unnamed.EqualizerPrefs;

/**
 * The player app list over apps installed in Robolectric's package manager.
 */
@RunWith(RobolectricTestRunner.class)
public class AppsActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<AppsActivity> controller;
    private AppsActivity activity;
    private RecyclerView list;

    @After
    public void tearDown() {
        // Ends the activity's lifecycle so it does not keep running into the next test.
        controller.pause().stop().destroy();
    }

    /**
     * Registers one ResolveInfo for the MAIN/LAUNCHER intent. Only the label, the package and the
     * activity name are filled in. When no label resource is set, the label comes from
     * nonLocalizedLabel.
     */
    private void install(String label, String packageName) {
        ResolveInfo info = new ResolveInfo();
        info.nonLocalizedLabel = label;
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Main";
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = packageName;
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(launcher, info);
    }

    /** Starts the screen and waits for its worker thread to post the loaded list. */
    private void open() throws InterruptedException {
        controller = Robolectric.buildActivity(AppsActivity.class).setup();
        activity = controller.get();
        list = activity.findViewById(R.id.recycler_view);
        View progress = activity.findViewById(R.id.progress_bar);
        // At most 200 rounds of a 10 ms sleep followed by a main-looper idle, about 2 s in all.
        // The sleep gives the worker thread time to finish, and the idle runs whatever it posted.
        for (int i = 0; i < 200 && progress.getVisibility() != View.GONE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails here if the list did not load within that window.
        assertEquals(View.GONE, progress.getVisibility());
    }

    private boolean checked(int row) {
        // Works only for rows that are bound on screen; for other rows
        // findViewHolderForAdapterPosition returns null.
        RadioButton radio = list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.radio_selected);
        return radio.isChecked();
    }

    @Test
    public void listsAppsByNamePreselectsSavedOneAndSavesTappedOne() throws InterruptedException {
        install("Zed Player", "z.player");
        install("Alpha Music", "a.music");
        install("Mid Tunes", "m.tunes");
        // The app's own package is installed too, and the test expects it to be left out, which is
        // why four installs give three rows.
        install("Self", app.getPackageName());
        // Saved before open, so the loaded list marks Mid Tunes as selected.
        EqualizerPrefs.setOpenAppPackage(app, "m.tunes");
        open();

        AppListAdapter adapter = (AppListAdapter) list.getAdapter();
        assertEquals(3, adapter.getItemCount());
        // Rows are sorted by name, not by install order: installing Zed, Alpha, Mid gives the rows
        // Alpha, Mid, Zed.
        assertEquals("Alpha Music", adapter.getItem(0).getName());
        assertEquals("Mid Tunes", adapter.getItem(1).getName());
        assertEquals("Zed Player", adapter.getItem(2).getName());
        assertTrue(checked(1));

        // A tap on row 2 saves both its name and its package, and moves the check from row 1 to
        // row 2.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Zed Player", EqualizerPrefs.getOpenAppName(app));
        assertEquals("z.player", EqualizerPrefs.getOpenAppPackage(app));
        assertTrue(checked(2));
        assertFalse(checked(1));
    }

    @Test
    public void backFinishesAfterTheAdFlow() throws InterruptedException {
        install("Alpha Music", "a.music");
        open();
        activity.findViewById(R.id.img_back).performClick();
        // Five seconds lets the ad flow run its course with no ad shown; after that the back press
        // must have finished the activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(activity.isFinishing());
    }
}
