/*
 * Shows the equalizer presets in a list where tapping a row applies that preset, the row's edit
 * icon opens a rename or delete menu, and dragging reorders rows. The adapter is built from
 * EqualizerModel.instance.presets and its current index, and every change writes back to that
 * shared model. Rename and delete also update the stored preset list and per-name preferences
 * through EqualizerPrefs. selectedPosition is set on each item click, and the popup menu, the
 * dialogs and their callbacks all act on it. An event-bus subscriber, registered in onCreate and
 * unregistered in onDestroy, moves the highlighted row when another component reports a preset
 * change.
 */
package musicplayer.bassbooster.mp3.equalizer.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.WeakAlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.appsupport.madnetwork.widget.FrameAdLayout;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;

import musicplayer.bassbooster.mp3.equalizer.R;
import musicplayer.bassbooster.mp3.equalizer.model.EqualizerModel;
import musicplayer.bassbooster.mp3.equalizer.model.Preset;
import musicplayer.bassbooster.mp3.equalizer.services.StateBroadcaster;
import musicplayer.bassbooster.mp3.equalizer.view.CenterLinearLayoutManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.AdNetwork;
import unnamed.AdDisplayListener;
import unnamed.ClickableAdapter;
import unnamed.ColorHelper;
import unnamed.EqualizerPrefs;
import unnamed.KeyboardUtils;
import unnamed.MotionEventHelper;
import unnamed.NativeAdHelper;
import unnamed.PresetAdapter;
import unnamed.StringUtils;

public class UsePresetActivity extends PermissionActivity implements View.OnClickListener, ClickableAdapter.OnItemClickListener {

    /**
     * Created in onCreate from dragCallback; touchListener starts drags through it and does
     * nothing while it is still null.
     */
    private ItemTouchHelper itemTouchHelper;
    private RecyclerView recyclerView;
    private PresetAdapter presetAdapter;
    private CenterLinearLayoutManager layoutManager;

    /**
     * Background given to a row while it is dragged, resolved once in onCreate.
     */
    private int highlightColor;
    /**
     * Positive button of the most recently shown rename dialog, stored by its show listener; the
     * rename text watcher toggles it and skips all checks while it is null.
     */
    private Button confirmButton;
    /**
     * Adapter position of the last clicked row; rename and delete act on this row, which need not
     * be the model's currentIndex.
     */
    private int selectedPosition;

    /**
     * Does nothing; long presses reach the item touch helper instead, whose callback enables
     * long-press drag.
     */
    @Override
    public void onItemLongClick(View v, int pos) {
    }

    // Starts dragging a preset as soon as it is touched
    private final View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Every touch event, not only a completed tap, calls performClick before the action is
            // checked.
            view.performClick();
            // On a down press with a containing holder and an attached helper, the drag starts and
            // false is returned so the event still reaches the view; every other event returns
            // true and is consumed.
            if (MotionEventHelper.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                RecyclerView.ViewHolder vh;
                if (recyclerView != null) vh = recyclerView.findContainingViewHolder(view);
                else vh = null;
                if (vh != null && itemTouchHelper != null) {
                    itemTouchHelper.startDrag(vh);
                    return false;
                }
            }
            return true;
        }
    };

    /**
     * Falls back to 0x30000000, black with alpha 0x30, when the attribute is not a color or
     * resolving the theme throws.
     */
    private int resolveHighlightColor() {
        try {
            TypedValue tv = new TypedValue();
            getTheme().resolveAttribute(R.attr.colorControlHighlight, tv, true);
            // The color-int type range excludes references and strings, so a theme that maps the
            // attribute to a color resource or selector takes the fallback.
            if (tv.type >= TypedValue.TYPE_FIRST_COLOR_INT && tv.type <= TypedValue.TYPE_LAST_COLOR_INT) {
                return ColorHelper.setAlpha(tv.data, 0x30);
            }
        } catch (Throwable ignored) {
        }
        return 0x30000000;
    }

    // drag & drop to reorder presets (vertical drag only, no swipe)
    private ItemTouchHelper.SimpleCallback dragCallback = new ItemTouchHelper.SimpleCallback(
            ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0
    ) {

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            // Only the start of a drag is handled here; the return to idle is undone in clearView.
            if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                viewHolder.itemView.setBackgroundColor(highlightColor);
                // FLAG_IGNORE_GLOBAL_SETTING makes the feedback play even when the system haptic
                // setting is off.
                viewHolder.itemView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
            }
            super.onSelectedChanged(viewHolder, actionState);
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Runs when the drag or its settle animation ends, removing the highlight set in
            // onSelectedChanged.
            super.clearView(recyclerView, viewHolder);
            viewHolder.itemView.setBackgroundColor(Color.TRANSPARENT);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
            // A move is refused when the two holders' view types differ, so items are only
            // reordered among holders with matching values.
            if (source.getItemViewType() != target.getItemViewType()) return false;

            // The helper calls onMove again for each row the dragged item passes, so each call
            // usually moves it by one place.
            int fromPos = source.getAdapterPosition();
            int toPos = target.getAdapterPosition();

            // swap list
            if (fromPos < toPos) {
                // Adjacent swaps move one item and shift the rest: from 1 to 4 swaps (1,2), (2,3),
                // (3,4), so the item lands at 4 and the old rows 2 to 4 shift up to 1 to 3.
                for (int i = fromPos; i < toPos; i++) {
                    Collections.swap(presetAdapter.getPresets(), i, i + 1);
                }
            } else {
                for (int i = fromPos; i > toPos; i--) {
                    Collections.swap(presetAdapter.getPresets(), i, i - 1);
                }
            }

            // update selection/currentIndex
            int cur = presetAdapter.getSelectedPosition();
            // Example for a move from 1 to 4: selection 1 becomes 4, selection 3 falls in (1,4]
            // and becomes 2, and selections 0 or 5 stay. For 4 to 1, selection 2 becomes 3.
            if (cur == fromPos) {
                cur = toPos;
            } else if (fromPos < toPos) {
                if (cur > fromPos && cur <= toPos) cur -= 1;
            } else if (fromPos > toPos) {
                if (cur < fromPos && cur >= toPos) cur += 1;
            }

            // Model and adapter are given the same index so the applied preset stays marked after
            // the reorder.
            EqualizerModel.instance.currentIndex = cur;
            presetAdapter.setSelectedPosition(cur);
            // A move notification rather than a full refresh keeps the dragged holder bound, so
            // the drag can go on.
            presetAdapter.notifyItemMoved(fromPos, toPos);
            return true;
        }

        @Override
        public boolean isLongPressDragEnabled() {
            // Long-press drag works alongside the immediate drag started by touchListener.
            return true;
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            return false;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        }
    };

    /**
     * Removes the row at selectedPosition and then re-points the current index. Example: current 5
     * and deleting 2 gives 4. Deleting the current row 3 of four rows leaves three rows, so 3 is
     * out of range and preset 2 is applied. A current index below the deleted row is unchanged.
     */
    private void deletePreset(Preset preset, DialogInterface dialog, int which) {
        presetAdapter.removeItem(selectedPosition, true);
        EqualizerModel model = EqualizerModel.instance;
        if (model.currentIndex >= selectedPosition) {
            if (model.currentIndex > selectedPosition) {
                model.currentIndex -= 1;
                presetAdapter.setSelectedPosition(model.currentIndex);
            } else {
                int nextIndex = model.currentIndex;
                // getItemCount already reflects the removal, so this catches deletion of the last
                // row; the clamp to 0 covers an emptied list.
                if (model.currentIndex >= presetAdapter.getItemCount()) nextIndex -= 1;
                if (nextIndex < 0) nextIndex = 0;
                presetAdapter.setSelectedPosition(nextIndex);
                applyPreset(nextIndex);
            }
        }
        // The preset captured by the dialog supplies the name, since the row no longer exists in
        // the adapter.
        EqualizerPrefs.removePreference(this, preset.getName());
        EqualizerPrefs.setPresetList(this, model.serializePresets());
    }

    private void showKeyboard(EditText edittext) {
        KeyboardUtils.showSoftInput(UsePresetActivity.this, edittext);
    }

    /**
     * Called from the rename dialog's dismiss listener, so the keyboard closes whichever way the
     * dialog ends.
     */
    private void hideKeyboard(EditText edittext, DialogInterface dialog) {
        KeyboardUtils.hideSoftInput(UsePresetActivity.this, edittext);
    }

    /**
     * An empty new name changes nothing. Otherwise the preset is renamed in place, given type 2
     * and the custom-preset icon, and any exception aborts the remaining steps silently.
     */
    private void renamePreset(EditText edittext, DialogInterface dialog, int which) {
        try {
            String renamed = edittext.getText().toString();
            if (!StringUtils.isEmpty(renamed) && presetAdapter != null) {
                Preset preset = presetAdapter.getItem(selectedPosition);
                if (preset != null) {
                    String original = preset.getName();
                    preset.setName(renamed);
                    preset.setType(2);
                    preset.setIconRes(R.drawable.ic_preset_custom);
                    presetAdapter.notifyItemChanged(selectedPosition);
                    Context appContext = getApplicationContext();

                    // The band switches are read before the old key is removed, otherwise they
                    // would be lost. They are stored under the new name only when some existed.
                    String switches = EqualizerPrefs.getPreference(appContext, original);
                    EqualizerPrefs.removePreference(appContext, original);
                    if (!StringUtils.isEmpty(switches)) {
                        EqualizerPrefs.setPreference(appContext, renamed, switches);
                    }
                    EqualizerPrefs.setPresetList(appContext, EqualizerModel.instance.serializePresets());

                    // The current name and the notification change only when the renamed preset
                    // is the one in use.
                    if (selectedPosition == EqualizerModel.instance.currentIndex) {
                        EqualizerModel.instance.currentPresetName = renamed;
                        EqualizerPrefs.setPresetName(appContext, renamed);
                        StateBroadcaster.broadcastPreset(appContext, "ACTION_UPDATE_NOTIFY");
                    }
                }
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Runs from the show listener, because the dialog's button is only fetched once it is shown.
     * The button starts disabled, so renaming needs at least one edit that passes the text
     * watcher's checks.
     */
    private void disableConfirmButton(WeakAlertDialog dialog, DialogInterface dialogInterface) {
        try {
            confirmButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            confirmButton.setEnabled(false);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Item ids other than edit and delete are ignored; false is returned in every case.
     */
    private boolean onEditMenuItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_edit:
                showRenameDialog();
                break;
            case R.id.action_delete:
                confirmDelete();
                break;
        }
        return false;
    }

    /**
     * The preset is looked up when the dialog opens, and the delete action receives that object.
     */
    private void confirmDelete() {
        Preset preset = presetAdapter.getItem(selectedPosition);
        if (preset != null) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.dialog_title_delete_preset)
                    .setMessage(getString(R.string.dialog_message_delete_preset, preset.getName()))
                    .setNegativeButton(R.string.dialog_button_exit, null)
                    .setPositiveButton(R.string.dialog_button_delete,
                            (dialog, which) -> deletePreset(preset, dialog, which))
                    .show();
        }
    }

    /**
     * The field starts out holding the preset's current name, fully selected so typing replaces
     * it.
     */
    private void showRenameDialog() {
        Preset preset = presetAdapter.getItem(selectedPosition);
        if (preset == null) return;

        View dialogView = LayoutInflater.from(this).inflate(R.layout.eq_edittext_layout, null);
        EditText editText = dialogView.findViewById(R.id.edit_text);
        editText.setText(preset.getName());
        editText.selectAll();

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The name is trimmed before checking. Empty text disables renaming. A name the
                // model reports as existing also disables it and shows an error, which covers the
                // unchanged original name.
                if (confirmButton != null) {
                    try {
                        String name = s.toString().trim();
                        if (StringUtils.isEmpty(name)) {
                            confirmButton.setEnabled(false);
                        } else if (EqualizerModel.instance.containsPreset(name)) {
                            confirmButton.setEnabled(false);
                            editText.setError(getString(R.string.toast_name_exists, name));
                        } else {
                            confirmButton.setEnabled(true);
                            editText.setError(null);
                        }
                    } catch (Throwable ignored) {
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Posted with a 200 ms delay, so the keyboard request runs after show() further down.
        editText.postDelayed(() -> showKeyboard(editText), 200);

        WeakAlertDialog renameDialog = new WeakAlertDialog.Builder(this)
                .setTitle(R.string.dialog_title_edit_preset)
                .setView(dialogView)
                .setOnDismissListener(dialog -> hideKeyboard(editText, dialog))
                .setNegativeButton(R.string.dialog_button_exit, null)
                .setPositiveButton(R.string.dialog_button_rename,
                        (dialog, which) -> renamePreset(editText, dialog, which))
                .create();

        // The show listener is attached after create() because it needs the dialog reference
        // itself.
        renameDialog.setOnShowListener(dialogInterface -> disableConfirmButton(renameDialog, dialogInterface));
        renameDialog.show();
    }

    /**
     * The popup is anchored to the tapped edit icon.
     */
    private void showEditMenu(View v) {
        PopupMenu popupMenu = new PopupMenu(this, v);
        popupMenu.inflate(R.menu.edit_preset_menu);
        popupMenu.setGravity(Gravity.CENTER_VERTICAL);
        popupMenu.setOnMenuItemClickListener(this::onEditMenuItemSelected);
        popupMenu.show();
    }

    /**
     * Copies the preset's band levels into the shared model, records it as current, persists its
     * name and broadcasts the change; selection is updated last. The band array is cloned so
     * masking never alters the preset.
     */
    private void applyPreset(int pos) {
        Preset preset = presetAdapter.getItem(pos);
        if (preset != null) {
            try {
                int[] bands = preset.getBands().clone();
                int[] switches = EqualizerPrefs.getIntArrayPreference(this, preset.getName(), 5);
                // The copy's bands are zeroed where the stored mask is 0, but only when both arrays
                // have the same nonzero length. The preset keeps its own levels.
                if (bands.length > 0 && switches.length == bands.length) {
                    for (int i = 0; i < bands.length; i++) {
                        if (switches[i] == 0) bands[i] = 0;
                    }
                }
                // Copies the shorter of the two lengths: 5 preset bands into 10 model slots write
                // slots 0 to 4 and leave 5 to 9 as they were.
                System.arraycopy(bands, 0, EqualizerModel.instance.bandLevels, 0,
                        bands.length <= EqualizerModel.instance.bandLevels.length
                                ? bands.length
                                : EqualizerModel.instance.bandLevels.length);

                EqualizerModel.instance.currentIndex = pos;
                EqualizerModel.instance.currentPresetName = preset.getName();

                EqualizerPrefs.setPresetName(this, preset.getName());

                // Listeners are told the preset changed before the notification refresh is
                // requested.
                StateBroadcaster.broadcastRequest(this, "ACTION_PRESET_CHANGED");
                StateBroadcaster.broadcastRequest(this, "ACTION_UPDATE_NOTIFY");

                presetAdapter.setSelectedPosition(pos);
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * selectedPosition is stored before branching so the edit menu and its dialogs act on this
     * row.
     */
    @Override
    public void onItemClick(View itemView, int pos) {
        selectedPosition = pos;
        if (presetAdapter != null) {
            if (itemView.getId() == R.id.img_edit) {
                showEditMenu(itemView);
            } else {
                applyPreset(pos);
            }
        }
    }

    /**
     * The activity finishes only when the ad listener reports completion; the default back
     * handling is not called.
     */
    @Override
    public void onBackPressed() {
        showInterstitial(new AdDisplayListener() {
            @Override
            public void onAdFinished(AdNetwork network) {
                finish();
            }
        });
    }

    /**
     * Only the back icon is registered with this listener in onCreate.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.img_back) {
            onBackPressed();
        }
    }

    /**
     * The adapter must be set before scrolling to the current index, and the touch helper is
     * attached after the adapter so its drags act on these rows.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preset);

        findViewById(R.id.img_back).setOnClickListener(this);
        recyclerView = findViewById(R.id.recycler_view);
        layoutManager = new CenterLinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        highlightColor = resolveHighlightColor();

        presetAdapter = new PresetAdapter(
                this,
                EqualizerModel.instance.presets,
                EqualizerModel.instance.currentIndex
        );
        presetAdapter.setDragTouchListener(touchListener);
        presetAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(presetAdapter);

        layoutManager.scrollToPositionCentered(EqualizerModel.instance.currentIndex);

        itemTouchHelper = new ItemTouchHelper(dragCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        StateBroadcaster.registerBus(this);

        FrameAdLayout adLayout = findViewById(R.id.parent_ad_view);
        if (shouldShowAds()) adLayout.startShimmer();
        else adLayout.setDefaultShimmerTimeout();

        NativeAdHelper.bindTemplate(this, adLayout.getTemplateView(), true);
        setMonetizeView(adLayout.getMonetizeView());
    }

    @Override
    protected void onDestroy() {
        // Paired with registerBus in onCreate so the bus stops delivering events to a destroyed
        // activity.
        StateBroadcaster.unregisterBus(this);
        super.onDestroy();
    }

    /**
     * Runs on the main thread. Only an ACTION_PRESET_CHANGED intent with state 2 is handled, and a
     * missing state extra reads as 0 and is ignored. The new position comes from the model, not
     * from the intent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUIReceiver(Intent intent) {
        if (intent == null) return;
        int state = intent.getIntExtra("state", 0);
        String action = intent.getAction();
        if (state == 2 && "ACTION_PRESET_CHANGED".equals(action)) {
            if (presetAdapter != null) {
                try {
                    int current = EqualizerModel.instance.currentIndex;
                    presetAdapter.setSelectedPosition(current);
                    if (layoutManager != null) layoutManager.scrollToPositionCentered(current);
                } catch (Throwable ignored) {
                }
            }
        }
    }
}
