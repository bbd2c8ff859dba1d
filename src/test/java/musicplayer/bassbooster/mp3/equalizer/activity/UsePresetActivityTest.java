/*
 * Exercises the preset list screen through its real views: row taps, the edit popup menu, the
 * rename and delete dialogs, drag gestures and the back button. After each action it checks that
 * the RecyclerView adapter, the shared EqualizerModel and EqualizerPrefs agree. Each test starts
 * with five presets P0 to P4 whose first band equals their index, so a band level shows which
 * preset was applied. Every test must call open, which sets the current index before the activity
 * is built, because tearDown uses the controller that open creates.
 */
package musicplayer.bassbooster.mp3.equalizer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import musicplayer.bassbooster.mp3.equalizer.R;
import musicplayer.bassbooster.mp3.equalizer.model.EqualizerModel;
import musicplayer.bassbooster.mp3.equalizer.model.ModelReset;
import musicplayer.bassbooster.mp3.equalizer.model.Preset;

import unnamed.EqualizerPrefs;
import unnamed.PresetAdapter;

/**
 * The preset screen over five presets P0..P4, its edit menu and dialogs used as a user does.
 */
@RunWith(RobolectricTestRunner.class)
public class UsePresetActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The same process-wide singleton the activity reads and writes, so assertions on it see the
     * screen's changes directly.
     */
    private final EqualizerModel model = EqualizerModel.instance;
    private ActivityController<UsePresetActivity> controller;
    private UsePresetActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() {
        ModelReset.reset();
        for (int i = 0; i < 5; i++) {
            // The first band is i, e.g. P3 has {3,0,0,0,0}, which later tells apart which preset
            // reached model.bandLevels.
            model.presets.add(new Preset("P" + i, new int[]{i, 0, 0, 0, 0}, R.drawable.ic_preset_custom, 1));
        }
    }

    @After
    public void tearDown() {
        // The controller is assigned only in open, so a test that never calls open would fail
        // here.
        controller.pause().stop().destroy();
    }

    private void open(int current) {
        // Set before the activity is built, so the screen starts with this row as the current,
        // highlighted preset.
        model.currentIndex = current;
        // setup runs create, start, resume and makes the activity visible, so the rows are laid
        // out and view holders can be found by position.
        controller = Robolectric.buildActivity(UsePresetActivity.class).setup();
        activity = controller.get();
        list = activity.findViewById(R.id.recycler_view);
    }

    private PresetAdapter adapter() {
        return (PresetAdapter) list.getAdapter();
    }

    private void idle() {
        // Runs the main looper tasks due within the next five seconds, including delayed ones, so
        // popups, dialogs and list updates have happened before the next check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    /** Taps the row's edit button, then the menu entry (0 rename, 1 delete); returns the dialog. */
    private AlertDialog menu(int row, int entry) {
        // Clicking the row's edit button opens a popup window whose content view is the menu
        // ListView, and the click on item entry stands for the user's choice.
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.img_edit).performClick();
        idle();
        ListView items = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        items.performItemClick(null, entry, entry);
        idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void renameChecksTheNameThenRenamesInListModelAndPrefs() {
        // Stores a band-switch string under P1; the rename must carry it over to the new name and
        // drop the old key.
        EqualizerPrefs.setPreference(app, "P1", "1,0,1,1,0,");
        open(1);
        AlertDialog dialog = menu(1, 0);
        EditText name = dialog.findViewById(R.id.edit_text);
        assertEquals("P1", name.getText().toString());
        // The positive button stays disabled while the name is unchanged, blank, or equal to
        // another preset such as P3, and a duplicate also sets an error on the field.
        assertFalse(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        name.setText("  ");
        assertFalse(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        name.setText("P3");
        assertFalse(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        assertNotNull(name.getError());

        name.setText("Mine");
        assertTrue(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals("Mine", adapter().getItem(1).getName());
        assertTrue(model.containsPreset("Mine"));
        assertFalse(model.containsPreset("P1"));
        assertEquals("Mine", model.currentPresetName);
        assertEquals("Mine", EqualizerPrefs.getPresetName(app));
        // The saved list entry carries the new name and P1's bands 1,0,0,0,0.
        assertTrue(EqualizerPrefs.getPresetList(app).contains("Mine|2|1,0,0,0,0,"));
        // The band switches move to the new name.
        assertEquals("1,0,1,1,0,", EqualizerPrefs.getPreference(app, "Mine"));
        assertNull(EqualizerPrefs.getPreference(app, "P1"));

        // Renaming a preset that is not in use leaves the current one as it is.
        AlertDialog other = menu(3, 0);
        ((EditText) other.findViewById(R.id.edit_text)).setText("Other");
        other.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Other", adapter().getItem(3).getName());
        assertEquals("Mine", model.currentPresetName);
        assertEquals("Mine", EqualizerPrefs.getPresetName(app));
    }

    @Test
    public void tapAppliesThePresetWithoutErasingASwitchedOffLevel() {
        // The first band of P2 is switched off, so applying P2 puts 0 into bandLevels[0] while the
        // preset keeps its own value 2.
        EqualizerPrefs.setPreference(app, "P2", "0,1,1,1,1,");
        open(0);
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        idle();
        assertEquals("P2", model.currentPresetName);
        assertEquals("P2", EqualizerPrefs.getPresetName(app));
        assertEquals(0, model.bandLevels[0]);
        assertEquals(2, model.presets.get(2).getBands()[0]);
    }

    @Test
    public void deleteAfterConfirmRemovesPresetAndCurrentIndexFollows() {
        // Row 1 is deleted while P3 at index 3 is current, so every row after the deleted one
        // shifts up by one.
        open(3);
        AlertDialog dialog = menu(1, 1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(4, adapter().getItemCount());
        assertFalse(model.containsPreset("P1"));
        assertFalse(EqualizerPrefs.getPresetList(app).contains("P1|"));
        // P3, the current preset, slid from 3 to 2 and stays current and highlighted.
        assertEquals(2, model.currentIndex);
        assertEquals(2, adapter().getSelectedPosition());

        // Deleting the current preset applies the one that takes its place.
        menu(2, 1).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // After P3 at index 2 is deleted, P4 slides into index 2 and becomes current, which
        // bandLevels[0] == 4 confirms.
        assertEquals("P4", model.currentPresetName);
        assertEquals("P4", EqualizerPrefs.getPresetName(app));
        assertEquals(4, model.bandLevels[0]);
        assertEquals(2, adapter().getSelectedPosition());
    }

    private void touch(int action, float x, float y) {
        // Each event is built, dispatched to the list and recycled, and then the looper is
        // advanced 50 ms so the touch helper handles one step before the next.
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        list.dispatchTouchEvent(event);
        event.recycle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    @Test
    public void dragOfTheSelectedRowMovesItAllTheWay() {
        open(1);
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        View icon = row.findViewById(R.id.img_icon);
        // The gesture starts at the centre of the row's icon, in the vertical middle of the row.
        float x = icon.getLeft() + icon.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        touch(MotionEvent.ACTION_DOWN, x, y);
        // Two rows down, in small steps.
        for (int dy = 8; dy <= row.getHeight() * 2 + 8; dy += 8) {
            // Moving in 8 px steps from the middle of row 1 to two row heights plus 8 px ends
            // inside row 3, where the drop lands P1 at index 3.
            touch(MotionEvent.ACTION_MOVE, x, y + dy);
        }
        touch(MotionEvent.ACTION_UP, x, y + row.getHeight() * 2 + 8);
        idle();
        assertEquals("P1", model.presets.get(3).getName());
        assertEquals(3, model.currentIndex);
        assertEquals(3, adapter().getSelectedPosition());
    }

    @Test
    public void moveKeepsSelectedPresetSelected() {
        open(3);
        // Item decoration 0 is the list's ItemTouchHelper, and its private mCallback field is read
        // so onMove can be called without a touch gesture.
        ItemTouchHelper.Callback drag = ReflectionHelpers.getField(list.getItemDecorationAt(0), "mCallback");
        // Moving P1 from 1 to 4 shifts P2 to P4 up by one, so current P3 goes from 3 to 2 and the
        // selection follows it.
        drag.onMove(list, list.findViewHolderForAdapterPosition(1), list.findViewHolderForAdapterPosition(4));
        assertEquals("P1", model.presets.get(4).getName());
        assertEquals("P3", model.presets.get(2).getName());
        assertEquals(2, model.currentIndex);
        assertEquals(2, adapter().getSelectedPosition());

        // The dragged preset itself, when selected, moves with the selection.
        idle();
        // P3, now at 2 and current, is moved to 0, and the selection moves with it to 0.
        drag.onMove(list, list.findViewHolderForAdapterPosition(2), list.findViewHolderForAdapterPosition(0));
        assertEquals("P3", model.presets.get(0).getName());
        assertEquals(0, adapter().getSelectedPosition());
    }

    @Test
    public void backFinishesAfterTheAdFlow() {
        open(0);
        // Idling after the tap lets any delayed steps before finish run, after which the activity
        // must be finishing.
        activity.findViewById(R.id.img_back).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }
}
