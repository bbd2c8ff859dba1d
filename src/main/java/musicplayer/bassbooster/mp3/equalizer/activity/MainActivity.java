/*
 * Main equalizer screen: it shows the shared EqualizerModel through band sliders, bass and
 * virtualizer arcs, a volume control, a preset strip and two spectrum bars. Each user change goes
 * back into the model, into EqualizerPrefs and, through StateBroadcaster, to the service. onCreate
 * restores the model, builds the band rows and preset adapter and applies the current preset.
 * onResume marks the model ready and starts the spectrum retry loop, onPause stops that loop, and
 * onDestroy releases the Visualizer. Bus events reaching onUIReceiver redraw the switch, presets,
 * bass and virtualizer. Dragging the bands to levels that match no preset appends a temporary
 * custom preset, which the save button can later name and keep.
 */
package musicplayer.bassbooster.mp3.equalizer.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.media.audiofx.Visualizer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.WeakAlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import musicplayer.bassbooster.mp3.equalizer.R;
import musicplayer.bassbooster.mp3.equalizer.model.EqualizerModel;
import musicplayer.bassbooster.mp3.equalizer.model.PresetLibrary;
import musicplayer.bassbooster.mp3.equalizer.model.Preset;
import musicplayer.bassbooster.mp3.equalizer.services.EQService;
import musicplayer.bassbooster.mp3.equalizer.services.StateBroadcaster;
import musicplayer.bassbooster.mp3.equalizer.view.AbsEqualizer;
import musicplayer.bassbooster.mp3.equalizer.view.ArcProgressView;
import musicplayer.bassbooster.mp3.equalizer.view.CenterLinearLayoutManager;
import musicplayer.bassbooster.mp3.equalizer.view.EqItemLayout;
import musicplayer.bassbooster.mp3.equalizer.view.SpectrumView;
import musicplayer.bassbooster.mp3.equalizer.view.VolumeView;
import musicplayer.bassbooster.mp3.equalizer.widget.EQAppWidget11Provider;
import musicplayer.bassbooster.mp3.equalizer.widget.EQAppWidget41Provider;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.ActivityUtils;
import unnamed.AdCallback;
import unnamed.AdNetwork;
import unnamed.BaseRecyclerAdapter;
import unnamed.ColorResources;
import unnamed.EqualizerPrefs;
import unnamed.KeyboardUtils;
import unnamed.PermissionUtils;
import unnamed.PresetAdapter;
import unnamed.StringUtils;

/**
 * 主界面
 */
public class MainActivity extends PermissionActivity
        implements View.OnClickListener,
        BaseRecyclerAdapter.OnItemClickListener, AbsEqualizer.OnProgressChangeListener, CompoundButton.OnCheckedChangeListener {

    // 频谱状态
    private static final int VISUALIZER_FAILED = 0;
    /**
     * Spectrum states read by setupVisualizer: IDLE means try now; DENIED and DISABLED fall back
     * to IDLE five seconds after visualizerFailTime; ENABLED and FAILED end the retry loop.
     */
    private static final int VISUALIZER_ENABLED = 1;
    private static final int VISUALIZER_IDLE = -1;
    private static final int VISUALIZER_DENIED = -2;
    private static final int VISUALIZER_DISABLED = -3;

    private ImageView btnSave;

    private Visualizer visualizer;
    /**
     * Wall-clock time of the last DENIED or DISABLED result; zero means no fall-back to IDLE is
     * pending.
     */
    private long visualizerFailTime;
    private int visualizerState = VISUALIZER_IDLE;
    /**
     * Guards creation in setupVisualizer against release in releaseVisualizer, so the visualizer
     * field is not swapped while the other is using it.
     */
    private final Object visualizerLock = new Object();
    /**
     * Bound to the main looper, so the retry runnable and the views it touches run on the UI
     * thread.
     */
    private final Handler visualizerHandler = new Handler(Looper.getMainLooper());

    /**
     * Calls setupVisualizer once a second while the screen is resumed, until it reaches ENABLED or
     * FAILED, which it never leaves.
     */
    private final Runnable visualizerRetry = new Runnable() {
        @Override
        public void run() {
            setupVisualizer();
            if (visualizerState != VISUALIZER_ENABLED && visualizerState != VISUALIZER_FAILED) {
                visualizerHandler.postDelayed(this, 1000L);
            }
        }
    };

    private ImageView imgVolumeSound;
    private ImageView imgVolumePoint;
    private CompoundButton switchEqualizer;

    private PresetAdapter presetAdapter;
    private CenterLinearLayoutManager layoutManager;
    /**
     * Band rows in layout order; the list index is the band index used for preset bands, switch
     * flags and the model's bandLevels.
     */
    private final List<EqItemLayout> eqItemLayouts = new ArrayList<>(5);

    private SpectrumView leftVisualizer;
    private SpectrumView rightVisualizer;

    private ArcProgressView bassBoosterView;
    private ArcProgressView virtualizerView;
    private VolumeView volumeView;

    /**
     * True while a temporary custom preset sits at the end of the preset list; it decides the save
     * button's icon and action, and whether that last item is replaced or reused.
     */
    private boolean customPresetActive;

    /**
     * Set when the naming dialog is shown; the TextWatcher enables it only for a usable name.
     */
    private Button positiveButton;

    /**
     * Runs from the dialog's show listener, because the button exists only after show; starting it
     * disabled means an untouched empty field cannot be saved.
     */
    private void disablePositiveButton(WeakAlertDialog dialog, DialogInterface dialogInterface) {
        try {
            positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            positiveButton.setEnabled(false);
        } catch (Throwable ignored) {

        }
    }

    /**
     * Builds the effective band levels (zero for a row whose switch is off), copies them into the
     * model's bandLevels and tells the service. Example: five rows where row 2 is switched off at
     * 300 give bands[2] = 0 while the slider still shows 300.
     */
    private void saveCurrentEqLevels() {
        try {
            int size = eqItemLayouts.size();
            // At least five slots; with more rows than the cache holds, the copy below stops at
            // the cache length.
            final int[] bands = new int[Math.max(size, 5)];
            if (size > 0) {
                int index = 0;
                for (EqItemLayout eqItemLayout : eqItemLayouts) {
                    int value = 0;
                    if (eqItemLayout.isSwitchChecked()) {
                        value = eqItemLayout.getProgress();
                    }
                    bands[index++] = value;
                }
                // 更新预设缓存
                int[] cache = EqualizerModel.instance.bandLevels;
                // Copies min(bands.length, cache.length) entries, so a shorter cache is never
                // overrun.
                System.arraycopy(bands, 0, cache, 0, bands.length > cache.length ? cache.length : bands.length);
                // 更新服务
                StateBroadcaster.broadcastPreset(this, "ACTION_PRESET_CHANGED");
            }
        } catch (Throwable ignored) {

        }
    }

    /**
     * Redraws the save icon and the strip selection from the model on resume, because the service
     * or other screens may have changed the current preset meanwhile.
     */
    private void refreshPresetUi() {
        if (presetAdapter == null || layoutManager == null) return;

        try {
            // 界面同步
            int iconRes;
            // A pending custom preset always shows the save icon; otherwise the icon comes from
            // the current preset.
            if (customPresetActive) {
                iconRes = R.drawable.ic_save_black_24dp;
            } else {
                iconRes = EqualizerModel.instance.getCurrentIconRes();
            }
            if (iconRes != 0 && btnSave != null) {
                btnSave.setImageResource(iconRes);
            }
            // 预设刷新
            int index = EqualizerModel.instance.currentIndex;
            presetAdapter.setSelectedPosition(index);
            presetAdapter.notifyDataSetChanged();
            layoutManager.scrollToPositionCentered(index);
        } catch (Throwable ignored) {

        }
    }

    /**
     * Reflects the system volume in the volume view; a negative reading (no AudioManager) and an
     * unchanged value leave the view alone.
     */
    private void syncVolumeProgress() {
        if (volumeView != null) {
            int volume = (int) getCurrentVolume();
            int progress = (int) volumeView.getProgress();
            if (volume >= 0 && volume != progress) {
                volumeView.setProgress(volume, true);
            }
        }
    }

    /**
     * Disables, then releases, the Visualizer and clears the field so that a later setup can
     * create a new one; errors from a half-built instance are swallowed.
     */
    private void releaseVisualizer() {
        synchronized (visualizerLock) {
            if (visualizer != null) {
                try {
                    visualizer.setEnabled(false);
                    visualizer.release();
                } catch (Throwable ignored) {

                }
                visualizer = null;
            }
        }
    }

    /**
     * Drops the temporary custom preset only when it is the last item, clears the flag and deletes
     * the switch flags stored under its name. presetAdapter must already exist.
     */
    private void removeTempPreset() {
        int count = presetAdapter.getItemCount();
        Preset preset = presetAdapter.getItem(count - 1);
        if (preset != null && preset.isTemporary()) {
            Preset removedPreset = presetAdapter.removeItem(count - 1, true);
            if (removedPreset != null) {
                customPresetActive = false;
                // 清除自定义预设缓存
                EqualizerPrefs.removePreference(this, removedPreset.getName());
            }
        }
    }

    /**
     * One step of the spectrum state machine, driven by visualizerRetry. Example: permission
     * missing at t=0 gives DENIED; a call at t=3 s changes nothing, and the first call after t=5 s
     * resets to IDLE, so the following tick tries again.
     */
    protected void setupVisualizer() {
        if (visualizerState == VISUALIZER_DENIED
                || visualizerState == VISUALIZER_DISABLED) {
            if (visualizerFailTime > 0) {
                final long millis = System.currentTimeMillis();
                if (millis - visualizerFailTime > 5000L) {
                    visualizerState = VISUALIZER_IDLE;
                    visualizerFailTime = 0L;
                }
            }
        } else if (visualizerState == VISUALIZER_IDLE) {
            synchronized (visualizerLock) {
                // The spectrum setting is checked before the permission, so a switched-off
                // spectrum never counts as denied.
                if (!EqualizerPrefs.isVisualizer(this)) {
                    visualizerState = VISUALIZER_DISABLED;
                    visualizerFailTime = System.currentTimeMillis();
                    return;
                }
                if (!PermissionUtils.hasPermissions(this, getRequiredPermissions())) {
                    // 标记没有录制权限
                    visualizerState = VISUALIZER_DENIED;
                    visualizerFailTime = System.currentTimeMillis();
                    return;
                }
                try {
                    // Session 0 attaches to the global output mix rather than to one player, which
                    // is why the record permission is needed.
                    visualizer = new Visualizer(0);

                    // Index 1 of getCaptureSizeRange is the largest capture size the device
                    // allows.
                    visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
                    // Half the maximum capture rate, FFT data only (the waveform flag is false),
                    // so only onFftDataCapture receives data.
                    visualizer.setDataCaptureListener(new Visualizer.OnDataCaptureListener() {

                        // Divisor from FFT magnitude to bar level; a bin of (40, 30) has magnitude
                        // 50, which gives level 6.
                        final float scale = 8.0f;
                        // Peak-hold levels for the two bars: index 0 feeds the left view, index 1
                        // the right.
                        final byte[] buffer = new byte[2];

                        // In the Visualizer FFT layout, fft[1] is the real part at half the
                        // sampling rate, and pairs (2,3) and (4,5) are real and imaginary parts of
                        // bins 1 and 2.
                        private void updateLevels(byte[] fft) {
                            try {
                                float[] magnitude = new float[3];
                                magnitude[0] = Math.abs(fft[1]);
                                magnitude[1] = (float) Math.hypot(fft[2], fft[3]);
                                magnitude[2] = (float) Math.hypot(fft[4], fft[5]);

                                for (int i = 0; i < buffer.length; i++) {
                                    // buffer[0] takes magnitude[2] (bin 2) and buffer[1] takes
                                    // magnitude[1] (bin 1). Two bytes give at most about 181, so
                                    // level 22 fits in a byte.
                                    byte value = (byte) (Math.abs(magnitude[buffer.length - i]) / scale);
                                    // Bars jump up at once and fall one step per capture: level 6
                                    // over a held 3 gives 6, and a next level of 2 gives 5.
                                    if (value > buffer[i]) {
                                        buffer[i] = value;
                                    } else if (buffer[i] > 0) {
                                        buffer[i] -= 1;
                                    }
                                }
                            } catch (Throwable ignored) {

                            }
                        }

                        @Override
                        public void onWaveFormDataCapture(Visualizer vis, byte[] waveform,
                                                          int samplingRate) {
                        }

                        // Captures arrive on a Visualizer thread while the views are set from
                        // here; failures in the views are swallowed so capture goes on.
                        @Override
                        public void onFftDataCapture(Visualizer vis, byte[] fft,
                                                     int samplingRate) {
                            // 计算频谱幅度
                            updateLevels(fft);
                            try {
                                if (leftVisualizer != null) {
                                    leftVisualizer.setProgress(buffer[0]);
                                }

                                if (rightVisualizer != null) {
                                    rightVisualizer.setProgress(buffer[1]);
                                }
                            } catch (Throwable ignored) {

                            }
                        }
                    }, Visualizer.getMaxCaptureRate() / 2, false, true);
                    visualizer.setEnabled(true);
                    visualizerState = VISUALIZER_ENABLED;
                } catch (Throwable ignored) {
                    // FAILED is final, so visualizerRetry stops and no further attempt is made
                    // while this screen exists; a partly built instance is released here.
                    visualizerState = VISUALIZER_FAILED;
                    if (visualizer != null) {
                        try {
                            visualizer.setEnabled(false);
                            visualizer.release();
                        } catch (Throwable ignored2) {

                        }
                        visualizer = null;
                    }
                }
            }
        }
    }

    /**
     * Dialog for naming the pending custom preset. The keyboard is shown after a short delay so
     * the view has focus, and it is hidden when the dialog is dismissed.
     */
    private void showEditPresetDialog() {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.eq_edittext_layout, null);
        final EditText editText = dialogView.findViewById(R.id.edit_text);
        editText.postDelayed(() -> showKeyboard(editText), 200L);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Does nothing before the show listener has captured the button.
                if (positiveButton != null) {
                    try {
                        String name = s.toString().trim();
                        // The name is trimmed for these checks; an existing preset name disables
                        // saving and shows the error on the field.
                        if (StringUtils.isEmpty(name)) {
                            positiveButton.setEnabled(false);
                        } else if (EqualizerModel.instance.containsPreset(name)) {
                            // 只提示
                            positiveButton.setEnabled(false);
                            editText.setError(
                                    getString(R.string.toast_name_exists, name));
                        } else {
                            positiveButton.setEnabled(true);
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

        WeakAlertDialog editDialog = new WeakAlertDialog.Builder(this)
                .setTitle(R.string.dialog_title_edit_preset)
                .setView(dialogView)
                .setOnDismissListener(dialog -> hideKeyboard(editText, dialog))
                .setNegativeButton(R.string.dialog_button_exit, null)
                .setPositiveButton(R.string.dialog_button_save,
                        (dialog, which) -> savePresetName(editText, dialog, which)).create();
        editDialog.setOnShowListener(dialogInterface -> disablePositiveButton(editDialog, dialogInterface));
        editDialog.show();

    }

    /**
     * Applies the preset and also makes it current in the model and in the adapter.
     */
    private void applyPreset(int position) {
        applyPresetLevels(position, true);
    }

    /**
     * Nothing is applied unless the preset's band count equals the number of slider rows. With
     * makeCurrent true, the position is also recorded as the model's current preset and as the
     * adapter's selection. updatePresetState passes false because the model already holds that
     * index.
     */
    private void applyPresetLevels(int position, boolean makeCurrent) {
        Preset preset = null;

        if (presetAdapter != null) {
            preset = presetAdapter.getItem(position);
        }
        if (preset != null) {
            final String presetName = preset.getName();
            // Switch flags are stored per preset name as up to five integers; a missing or short
            // array leaves those bands switched off.
            int[] switches = EqualizerPrefs.getIntArrayPreference(this, presetName, 5);

            final int[] bands = preset.getBands();
            int size = eqItemLayouts.size();
            // A preset whose band count differs from the row count is skipped as a whole, so the
            // rows never show a partial preset.
            if (bands.length > 0 && size == bands.length) {
                for (int i = 0; i < bands.length; i++) {
                    float value = bands[i];

                    boolean switchChecked = switches != null && i < switches.length && switches[i] > 0;
                    EqItemLayout eqItemLayout = eqItemLayouts.get(i);
                    if (eqItemLayout != null) {
                        eqItemLayout.setSwitchChecked(switchChecked);
                        eqItemLayout.setProgress(value);
                    }
                }
                if (makeCurrent) {
                    EqualizerModel.instance.currentIndex = position;
                    EqualizerModel.instance.currentPresetName = preset.getName();
                    presetAdapter.setSelectedPosition(position);
                }
            }
        }
    }

    /**
     * Called 200 ms after inflation from showEditPresetDialog.
     */
    private void showKeyboard(EditText view) {
        KeyboardUtils.showSoftInput(this, view);
    }

    private void hideKeyboard(EditText view, DialogInterface dialog) {
        KeyboardUtils.hideSoftInput(this, view);
    }

    /**
     * Renames the model's current preset in place (type 2, custom icon), so its strip index stays
     * the same and only that item is redrawn.
     */
    private void savePresetName(EditText view, DialogInterface dialog, int which) {
        try {
            // Uses the raw field text; the TextWatcher's trimmed checks have already decided
            // whether this button could be pressed.
            String name = view.getText().toString();
            if (!StringUtils.isEmpty(name) && presetAdapter != null) {
                Preset preset = EqualizerModel.instance.getCurrentPreset();
                if (preset != null) {
                    String oldName = preset.getName();
                    preset.setName(name);
                    preset.setType(2);
                    preset.setIconRes(R.drawable.ic_preset_custom);
                    EqualizerModel.instance.currentPresetName = name;
                    presetAdapter.notifyItemChanged(EqualizerModel.instance.currentIndex);
                    btnSave.setImageResource(R.drawable.ic_preset_custom);
                    // After naming, the save button stops opening the dialog and goes back to
                    // opening the preset screen.
                    customPresetActive = false;

                    Context context = getApplicationContext();

                    // Switch flags are keyed by preset name, so they move from the old key to the
                    // new one before the name and the full list are persisted.
                    String switches = EqualizerPrefs.getPreference(context, oldName);
                    // 更新配置
                    EqualizerPrefs.removePreference(context, oldName);

                    if (!StringUtils.isEmpty(switches)) {
                        EqualizerPrefs.setPreference(context, name, switches);
                    }

                    EqualizerPrefs.setPresetName(context, name);
                    EqualizerPrefs.setPresetList(context, EqualizerModel.instance.serializePresets());
                }
            }
        } catch (Throwable ignored) {

        }
    }

    /**
     * Reads the volumeTint attribute from AppBaseTheme, with a fixed color resource as fallback;
     * the TypedArray is recycled in finally even when the lookup throws, and null is returned on
     * failure.
     */
    private ColorStateList getVolumeTint() {
        ColorStateList colorTint;
        TypedArray typed = null;
        try {
            typed = getTheme().obtainStyledAttributes(R.style.AppBaseTheme,
                    new int[]{R.attr.volumeTint});
            colorTint = ColorResources.getColorStateList(this, typed.getResourceId(0,
                    R.color.volume_color_tint_01));
        } catch (Throwable ignored) {
            colorTint = null;
        } finally {
            if (typed != null) {
                typed.recycle();
            }
        }
        return colorTint;
    }

    /**
     * Handles ACTION_PRESET_CHANGED: the index is read from the model, any temporary preset is
     * dropped, and the model's preset is shown. makeCurrent is false because the model already
     * holds this index.
     */
    private void updatePresetState() {
        if (presetAdapter == null || layoutManager == null) return;

        try {
            EqualizerModel equalizerModel = EqualizerModel.instance;
            int presetIndex = equalizerModel.currentIndex;
            // 清除已添加的临时预设
            removeTempPreset();
            applyPresetLevels(presetIndex, false);
            presetAdapter.setSelectedPosition(presetIndex);

            // 界面刷新
            int iconRes;
            if (customPresetActive) {
                iconRes = R.drawable.ic_save_black_24dp;
            } else {
                iconRes = equalizerModel.getCurrentIconRes();
            }
            if (iconRes != 0 && btnSave != null) {
                btnSave.setImageResource(iconRes);
            }
            // RecyclerView 刷新
            layoutManager.scrollToPositionCentered(presetIndex);
        } catch (Throwable ignored) {

        }
    }

    /**
     * Sets only the checked state; the OnCheckedChangeListener then redraws the controls, and
     * onClick does not run for this programmatic change, so nothing is written back.
     */
    private void updateSwitchState() {
        if (switchEqualizer != null) {
            try {
               switchEqualizer.setChecked(EqualizerModel.instance.enabled.get());
            } catch (Throwable ignored) { }
        }
    }

    private void updateVirtualizer() {
        if (virtualizerView != null) {
            try {
                virtualizerView.setProgress(EqualizerModel.instance.virtualizerStrength);
            } catch (Throwable ignored) { }
        }
    }

    private void updateBassBoost() {
        if (bassBoosterView != null) {
            try {
                bassBoosterView.setProgress(EqualizerModel.instance.bassBoostStrength);
            } catch (Throwable ignored) { }
        }
    }
    /**
     * The spectrum bars are enabled only when the effect, the spectrum setting and the record
     * permission all hold.
     */
    private void updateEqEnabledState() {
        try {
            boolean eqEnabled = EqualizerModel.instance.enabled.get()
                    && EqualizerPrefs.isVisualizer(this)
                    && PermissionUtils.hasPermissions(this, getRequiredPermissions());

            if (leftVisualizer != null) {
                leftVisualizer.setEqEnabled(eqEnabled, true);
            }

            if (rightVisualizer != null) {
                rightVisualizer.setEqEnabled(eqEnabled, true);
            }
        } catch (Throwable ignored) { }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every findViewById below expects its id in main_content; a missing one makes the
        // listener setup below throw.
        setContentView(R.layout.main_content);

        leftVisualizer = findViewById(R.id.left_visualizer);
        rightVisualizer = findViewById(R.id.right_visualizer);

        bassBoosterView = findViewById(R.id.bass_booster);
        virtualizerView = findViewById(R.id.virtualizer);
        volumeView = findViewById(R.id.volume_view);
        switchEqualizer = findViewById(R.id.switch_equalizer);
        btnSave = findViewById(R.id.btn_save);
        imgVolumeSound = findViewById(R.id.img_volume_sound);
        imgVolumePoint = findViewById(R.id.img_volume_point);

        findViewById(R.id.btn_menu).setOnClickListener(this);

        switchEqualizer.setOnClickListener(this);
        switchEqualizer.setOnCheckedChangeListener(this);

        volumeView.setOnProgressChangeListener(this);
        bassBoosterView.setOnProgressChangeListener(this);
        virtualizerView.setOnProgressChangeListener(this);

        btnSave.setOnClickListener(this);

        final EqualizerModel equalizerModel = EqualizerModel.instance;
        // The model is restored before selectCustomPreset and before currentIndex is read, so the
        // adapter starts from saved state.
        equalizerModel.restoreState(this);

        customPresetActive = equalizerModel.selectCustomPreset();
        int index = equalizerModel.currentIndex;

        layoutManager = new CenterLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);

        presetAdapter = new PresetAdapter(this,
                equalizerModel.presets, index);
        presetAdapter.setOnItemClickListener(this);
        RecyclerView recyclerView = findViewById(R.id.tab_layout_content);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(presetAdapter);

        // Switch flags of the current preset, read before the rows are built so each row starts
        // with its stored on or off state.
        int[] switches = EqualizerPrefs.getIntArrayPreference(this, equalizerModel.currentPresetName, 5);

        final ViewGroup eqItemGroup = findViewById(R.id.eq_item_layout);
        final int childCount = eqItemGroup.getChildCount();
        // Every child of eq_item_layout must be an EqItemLayout, and there must be no more
        // children than PresetLibrary.bandLabels has labels.
        for (int i = 0; i < childCount; i++) {
            boolean isChecked = switches != null && i < switches.length && switches[i] > 0;
            EqItemLayout eqItemLayout = (EqItemLayout) eqItemGroup.getChildAt(i);

            eqItemLayout.setEqIndex(i);
            eqItemLayout.setText(PresetLibrary.bandLabels[i]);
            eqItemLayout.setSwitchChecked(isChecked);
            eqItemLayout.setOnEqItemListener(eqItemListener);

            eqItemLayouts.add(eqItemLayout);
        }

        float[] volumes = getVolumeRange();
        // volumes holds minimum, current and maximum, or -1 each without an AudioManager. The
        // range is applied whenever there is one, also while the volume is at its minimum.
        if (volumes[2] > volumes[0]) {
            volumeView.setMinProgress(volumes[0]);
            volumeView.setMaxProgress(volumes[2]);
            volumeView.setProgress(volumes[1], true);
        }
        bassBoosterView.setProgress(equalizerModel.bassBoostStrength, true);
        virtualizerView.setProgress(equalizerModel.virtualizerStrength, true);

        // Sets the rows to the current preset and records it in the model; saveCurrentEqLevels
        // then pushes the effective levels to the model and service.
        applyPreset(index);

        saveCurrentEqLevels();

        final boolean enabled = equalizerModel.enabled.get();
        androidx.core.widget.ImageViewCompat.setImageTintList(imgVolumeSound, getVolumeTint());
        imgVolumeSound.setSelected(enabled);
        imgVolumePoint.setSelected(enabled);
        // Get state from cache.
        switchEqualizer.setChecked(enabled);

        StateBroadcaster.registerBus(this);

        // The spectrum needs the record permission; asked only while the spectrum is on.
        if (EqualizerPrefs.isVisualizer(this)) {
            requestRecordPermission();
        }

        // The service is started only when the model has not been initialized yet; otherwise the
        // running service and both widget sizes are asked to refresh.
        if (!equalizerModel.initialized.get()) {
            // 开启服务
            EQService.start(this);
        } else {
            // 更新服务状态
            StateBroadcaster.broadcastPreset(this, "ACTION_UPDATE_NOTIFY");
            // 更新小部件
            Context appContext = getApplicationContext();
            EQAppWidget11Provider.getInstance().updateWidgets(appContext);
            EQAppWidget41Provider.getInstance().updateWidgets(appContext);
        }
    }

    @Override
    protected void onDestroy() {
        // Cleared before unregistering so the shared model no longer reports this screen as ready.
        EqualizerModel.instance.ready.set(false);
        StateBroadcaster.unregisterBus(this);
        releaseVisualizer();
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_menu:
                startActivity(new Intent(MainActivity.this, SettingsActivity.class));
                break;
            case R.id.btn_save:
                // With a pending custom preset the button names it; otherwise it opens the preset
                // screen after an ad, and only if this activity is still alive by then.
                if (customPresetActive) {
                    showEditPresetDialog();
                } else {
                    showAd(new AdCallback() {
                        @Override
                        public void onComplete(AdNetwork adNetwork) {
                            if (!ActivityUtils.isAlive(MainActivity.this)) return;

                            startActivity(new Intent(MainActivity.this, UsePresetActivity.class));
                        }
                    });
                }
                break;
            case R.id.switch_equalizer:
                // The click path persists the new state, while onCheckedChanged only redraws; so
                // programmatic setChecked calls do not write anything.
                boolean enabled = switchEqualizer.isChecked();
                // 设置状态
                EqualizerModel.instance.enabled.set(enabled);
                EqualizerPrefs.setEnabled(this, enabled);
                // A service that is already initialized is told of the change; otherwise starting
                // the service applies the state just saved.
                if (EqualizerModel.instance.initialized.get()) {
                    StateBroadcaster.broadcastPreset(this,
                            "ACTION_EQUALIZER_CHANGED");
                } else {
                    // 开启服务
                    EQService.start(this);
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set before the UI refresh so the model knows this screen is showing.
        EqualizerModel.instance.ready.set(true);
        syncVolumeProgress();
        updateEqEnabledState();
        refreshPresetUi();
        // Removing first leaves a single retry chain however often onResume runs; run() tries once
        // at once and reposts each second until ENABLED or FAILED.
        visualizerHandler.removeCallbacks(visualizerRetry);
        visualizerRetry.run();
    }

    @Override
    protected void onPause() {
        // Stops the retry loop only; an existing Visualizer keeps running until onDestroy.
        visualizerHandler.removeCallbacks(visualizerRetry);
        super.onPause();
    }

    @Override
    protected void onPermissionResult(boolean granted) {
        // The retry started in onResume sets the spectrum up once it may.
        updateEqEnabledState();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Volume keys are consumed here so that the activity changes the volume itself and
            // moves the volume view to the new level.
            case KeyEvent.KEYCODE_VOLUME_UP:
                increaseVolume();
                volumeView.setProgress(getCurrentVolume());
                return true;

            case KeyEvent.KEYCODE_VOLUME_DOWN:
                decreaseVolume();
                volumeView.setProgress(getCurrentVolume());
                return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Delivered on the main thread by EventBus; only intents with state 1 or 2 and a non-empty
     * action are handled, and unknown actions are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUIReceiver(Intent intent) {
        if (intent == null) {
            return;
        }
        final int state = intent.getIntExtra("state", 0);
        if (state == 2 || state == 1) {
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }
            switch (action) {
                case "ACTION_EQUALIZER_CHANGED":
                    // 音效开关状态
                    updateSwitchState();
                    break;
                case "ACTION_PRESET_CHANGED":
                    // 预设状态
                    updatePresetState();
                    break;
                case "ACTION_BASSBOOST_CHANGED":
                    // 低音状态
                    updateBassBoost();
                    break;
                case "ACTION_VIRTUAL_CHANGED":
                    // 环绕状态
                    updateVirtualizer();
                    break;
            }
        }
    }

    private final EqItemLayout.OnEqItemListener eqItemListener = new EqItemLayout.OnEqItemListener() {
        @Override
        public void onSwitchClick(CompoundButton buttonView) {
            String presetName = null;
            if (presetAdapter != null) {
                presetName = presetAdapter.getSelectedPresetName();
            }
            if (!TextUtils.isEmpty(presetName)) {
                StringBuilder buffer = new StringBuilder();
                for (int i = 0; i < eqItemLayouts.size(); i++) {
                    boolean isChecked = eqItemLayouts.get(i).isSwitchChecked();
                    buffer.append(isChecked ? "1," : "0,");
                }
                EqualizerPrefs.setPreference(MainActivity.this, presetName, buffer.toString());
                // 保存均衡器状态
                saveCurrentEqLevels();
            }
        }

        @Override
        public void onProgressChanged(AbsEqualizer eqView, float progress, boolean fromUser) {
            saveCurrentEqLevels();
        }

        @Override
        public void onSeekStopped(AbsEqualizer eqView) {
            if (presetAdapter == null || layoutManager == null) return;

            final int size = eqItemLayouts.size();
            if (size > 0) {
                int iconRes = 0;
                int layoutIndex = 0;
                int presetIndex;
                final int[] bands = new int[size];
                for (EqItemLayout eqItemLayout : eqItemLayouts) {
                    bands[layoutIndex ++] = eqItemLayout.getProgress();
                }
                presetIndex = presetAdapter.indexOfBands(bands);

                int count = presetAdapter.getItemCount();
                if (presetIndex >= 0) {
                    // A match drops the temporary preset, which is the last item, so the matched
                    // index is unaffected.
                    if (customPresetActive
                            && presetAdapter.removeItem(count - 1, true) != null) {
                        customPresetActive = false;
                    }
                    Preset preset = presetAdapter.getItem(presetIndex);
                    if (preset != null) {
                        iconRes = preset.getIconRes();
                        EqualizerPrefs.setPresetName(MainActivity.this, preset.getName());
                    }
                    applyPreset(presetIndex);
                } else {
                    // No match and no temporary preset: a "Custom" preset (type 3) with the
                    // current values is appended and all band switches are turned on. Example:
                    // with 10 presets, count is 10 and the new preset lands at index 10.
                    if (!customPresetActive) {
                        Preset preset = new Preset(
                                getString(R.string.label_custom),
                                bands,
                                R.drawable.ic_save_black_24dp,
                                3
                        );
                        customPresetActive = presetAdapter.addItem(preset, true);
                        for (EqItemLayout eqItemLayout : eqItemLayouts) {
                            eqItemLayout.setSwitchChecked(true);
                        }
                        saveCurrentEqLevels();
                        EqualizerModel.instance.currentIndex = count;
                        EqualizerModel.instance.currentPresetName = preset.getName();
                        presetIndex = count;
                        iconRes = R.drawable.ic_save_black_24dp;
                        EqualizerPrefs.setPresetName(MainActivity.this, preset.getName());
                    } else {
                        // A temporary preset already exists at the end; it takes the model's
                        // bandLevels, which onProgressChanged kept current during the drag.
                        presetIndex = count - 1;
                        // 已有临时预设时，同步其频段值
                        Preset customPreset = EqualizerModel.instance.presets.get(presetIndex);
                        if (customPreset != null) {
                            try {
                                customPreset.setBands(EqualizerModel.instance.bandLevels);
                            } catch (Throwable ignored) {

                            }
                        }
                    }
                }

                if (iconRes != 0 && btnSave != null) {
                    btnSave.setImageResource(iconRes);
                }

                // 预设定位
                presetAdapter.setSelectedPosition(presetIndex);
                // The selection moves and the full list is saved for every result, so the strip
                // and the stored list agree.
                layoutManager.scrollToPositionCentered(presetIndex);

                // 保存 分段器预设
                EqualizerPrefs.setPresetList(MainActivity.this, EqualizerModel.instance.serializePresets());
                // 修改服务
                StateBroadcaster.broadcastPreset(MainActivity.this, "ACTION_UPDATE_NOTIFY");
            }
        }
    };

    @Override
    public void onProgressChanged(AbsEqualizer eqView, float progress, boolean fromUser) {
        // The volume goes straight to the system. Bass and virtualizer update the model live, but
        // only user changes are broadcast, so setProgress from bus handlers does not echo back.
        switch (eqView.getId()) {
            case R.id.volume_view:
                setVolume((int) progress);
                break;
            case R.id.bass_booster:
                EqualizerModel.instance.bassBoostStrength = progress;
                if (fromUser) {
                    StateBroadcaster.broadcastPreset(this, "ACTION_BASSBOOST_CHANGED");
                }
                break;
            case R.id.virtualizer:
                EqualizerModel.instance.virtualizerStrength = progress;
                if (fromUser) {
                    StateBroadcaster.broadcastPreset(this, "ACTION_VIRTUAL_CHANGED");
                }
                break;
        }
    }

    @Override
    public void onStopTracking(AbsEqualizer eqView) {
        // The views call this when a drag ends, so this is the value the drag left.
        final float progress = eqView.getProgress();
        // Only bass and virtualizer are persisted here; volume is already applied in
        // onProgressChanged.
        switch (eqView.getId()) {
            case R.id.virtualizer:
                // 虚拟强度
                EqualizerPrefs.setVirtualizer(this, progress);
                // 修改服务
                StateBroadcaster.broadcastPreset(MainActivity.this, "ACTION_UPDATE_NOTIFY");
                break;
            case R.id.bass_booster:
                // 低音增强
                EqualizerPrefs.setBassBooster(this, progress);
                // 修改服务
                StateBroadcaster.broadcastPreset(MainActivity.this, "ACTION_UPDATE_NOTIFY");
                break;
        }
    }

    @Override
    public void onStartTracking(AbsEqualizer eqView) {

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        try {
            switch (buttonView.getId()) {
                // 音效开关
                case R.id.switch_equalizer:
                    // Redraw only: every control follows the switch, and the spectrum also needs
                    // its setting.
                    bassBoosterView.setEqEnabled(isChecked);
                    virtualizerView.setEqEnabled(isChecked);
                    btnSave.setEnabled(isChecked);
                    // 列表
                    layoutManager.setScrollEnabled(isChecked);
                    // 音量
                    volumeView.setEqEnabled(isChecked);

                    // 频谱
                    boolean visualizerEnabled = EqualizerPrefs.isVisualizer(this);
                    leftVisualizer.setEqEnabled(isChecked && visualizerEnabled);
                    rightVisualizer.setEqEnabled(isChecked && visualizerEnabled);

                    // 音量图标
                    imgVolumeSound.setSelected(isChecked);
                    imgVolumePoint.setSelected(isChecked);

                    if (presetAdapter != null) {
                        presetAdapter.setItemsEnabled(isChecked);
                        int[] switches = null;
                        // When on, each band switch is restored from the selected preset's stored
                        // flags; when off, all band switches are unchecked and locked.
                        if (isChecked) {
                            switches = EqualizerPrefs.getIntArrayPreference(this,
                                    presetAdapter.getSelectedPresetName(), 5);
                        }

                        int size = eqItemLayouts.size();
                        for (int i = 0; i < size; i++) {
                            boolean checked = switches != null && i < switches.length && switches[i] > 0;
                            EqItemLayout eqItemLayout = eqItemLayouts.get(i);
                            eqItemLayout.setSwitchChecked(isChecked && checked);
                            eqItemLayout.setSwitchEnabled(isChecked);
                        }
                    }
                    break;
            }
        } catch (Throwable ignored) {

        }
    }

    /**
     * Temporary presets and the already-selected preset ignore clicks; any other preset is applied
     * only after the ad policy completes and the activity is still alive.
     */
    @Override
    public void onItemClick(View view, int position) {
        if (presetAdapter != null && layoutManager != null) {
            final Preset preset = presetAdapter.getItem(position);
            if (preset != null && !preset.isTemporary()
                    && position != presetAdapter.getSelectedPosition()) {
                showAdWithPolicy(new AdCallback() {
                    @Override
                    public void onComplete(AdNetwork adNetwork) {
                        if (!ActivityUtils.isAlive(MainActivity.this)) return;

                        // Without a temporary preset the clicked item is centered; with one, only
                        // the temporary last item is removed, which leaves the clicked position
                        // unchanged.
                        if (!customPresetActive) {
                            layoutManager.centerPosition(view, position);
                        } else {
                            removeTempPreset();
                        }
                        if (preset.getIconRes() != 0 && btnSave != null) {
                            btnSave.setImageResource(preset.getIconRes());
                        }
                        // 记录当前使用的预设
                        String presetName = preset.getName();
                        EqualizerPrefs.setPresetName(MainActivity.this, presetName);
                        EqualizerPrefs.setPresetList(MainActivity.this, EqualizerModel.instance.serializePresets());
                        // 设置状态
                        applyPreset(position);
                        saveCurrentEqLevels();
                        // 修改服务
                        StateBroadcaster.broadcastPreset(MainActivity.this, "ACTION_UPDATE_NOTIFY");
                    }
                }, createAdPolicy(20, 4));
            }
        }
    }

    /**
     * The check is on the list's last item, not on the pressed one: the preset screen opens only
     * when no temporary custom preset is pending.
     */
    @Override
    public void onItemLongClick(View view, int position) {
        if (presetAdapter != null) {
            try {
                final int count = presetAdapter.getItemCount();
                Preset preset = presetAdapter.getItem(count - 1);
                if (preset != null && !preset.isTemporary()) {
                    view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
                    startActivity(new Intent(MainActivity.this, UsePresetActivity.class));
                }
            } catch (Throwable ignored) {

            }
        }
    }
}
