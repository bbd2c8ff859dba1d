/*
 * One equalizer band row, inflated from a layout holding a switch, an EqualizerSeekBar, a dB text
 * and a label. Seek bar progress is shown as signed whole decibels. Progress and stop events reach
 * the OnEqItemListener only between the seek bar's start- and stop-tracking callbacks, and switch
 * clicks are reported too. Any change to the switch's checked state enables or disables the seek
 * bar. The public setters pass straight to the child views and skip null ones.
 */
package musicplayer.bassbooster.mp3.equalizer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import musicplayer.bassbooster.mp3.equalizer.R;

public class EqItemLayout extends FrameLayout implements AbsEqualizer.OnProgressChangeListener, CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    private CompoundButton switchButton;
    private EqualizerSeekBar seekBar;
    private TextView dbText;
    private TextView labelText;

    private boolean tracking;
    /**
     * Only stored and returned here, for callers to tell rows apart.
     */
    private int eqIndex;
    private OnEqItemListener listener;

    public EqItemLayout(Context context) {
        this(context, null);
    }

    public EqItemLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EqItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    public EqItemLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context, attrs);
    }

    /**
     * The one- and two-argument constructors chain into the three-argument one, so this runs once
     * per instance. The casts assume the inflated layout has a CompoundButton and an
     * EqualizerSeekBar under these IDs. The click listener sees only taps, while the
     * checked-change listener also fires on setChecked calls.
     */
    private void initViews(Context context, AttributeSet attrs) {
        inflate(context, R.layout.eq_brand_levels_item, this);
        switchButton = (CompoundButton) findViewById(R.id.switch_btn);
        seekBar = (EqualizerSeekBar) findViewById(R.id.eq_seekbar);
        dbText = (TextView) findViewById(R.id.eq_brand);
        labelText = (TextView) findViewById(R.id.eq_text);
        switchButton.setOnClickListener(this);
        switchButton.setOnCheckedChangeListener(this);
        seekBar.setOnProgressChangeListener(this);
    }

    public boolean isSwitchChecked() {
        return switchButton != null && switchButton.isChecked();
    }

    @Override
    public void onProgressChanged(AbsEqualizer verticalSeekBar, float progress, boolean fromUser) {
        if (dbText != null && dbText.getVisibility() == View.VISIBLE) {
            try {
                // Example: -3.7 truncates to level 3 and shows "-3dB". For -0.4 the level is 0,
                // and the next line turns it into "+0dB" instead of "-0dB".
                int level = (int) Math.abs(progress);
                String value = progress < 0 ? "-" + level + "dB" : "+" + level + "dB";
                value = (level == 0) ? "+0dB" : value;
                dbText.setText(value);
            } catch (Throwable ignored) {
            }
        }
        // Progress is forwarded only while tracking is true. tracking is set by onStartTracking and
        // cleared by onStopTracking.
        if (tracking && listener != null) {
            listener.onProgressChanged(verticalSeekBar, progress, fromUser);
        }
    }

    @Override
    public void onStopTracking(AbsEqualizer verticalSeekBar) {
        // The listener gets onSeekStopped only if a start-tracking callback came first; the flag is
        // then cleared either way.
        if (tracking && listener != null) {
            listener.onSeekStopped(verticalSeekBar);
        }
        tracking = false;
    }

    public int getEqIndex() {
        return eqIndex;
    }

    public int getProgress() {
        // The float progress is truncated toward zero, so 2.9 gives 2 and -2.9 gives -2.
        return seekBar != null ? (int) seekBar.getProgress() : 0;
    }

    @Override
    public void onStartTracking(AbsEqualizer verticalSeekBar) {
        tracking = true;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // This fires for programmatic changes as well, so setCheckedItem and setSwitchChecked also
        // enable or disable the seek bar.
        setEnabledSeekBar(isChecked);
    }

    @Override
    public void onClick(View v) {
        // CompoundButton toggles itself before its click listener runs. The listener therefore
        // sees the new checked state, and the seek bar has already followed it.
        if (v.getId() == R.id.switch_btn) {
            if (listener != null) {
                listener.onSwitchClick(switchButton);
            }
        }
    }

    public void setBackgroundResourceForSwitch(int selectedResId) {
        if (switchButton != null) {
            switchButton.setBackgroundResource(selectedResId);
        }
    }

    public void setBackgroundResourcesForEqSeekBar(int backResId, int activeResId, int inactiveResId) {
        // This overload always invalidates the seek bar; the four-argument form lets the caller
        // choose.
        setBackgroundResourcesForEqSeekBar(backResId, activeResId, inactiveResId, true);
    }

    public void setCheckedItem(boolean checked) {
        if (switchButton != null) {
            switchButton.setChecked(checked);
        }
    }

    public void setEnabledSeekBar(boolean enabled) {
        if (seekBar != null) {
            seekBar.setEqEnabled(enabled);
        }
    }

    public void setEqIndex(int eqIndex) {
        this.eqIndex = eqIndex;
    }

    public void setOnEqItemListener(OnEqItemListener listener) {
        this.listener = listener;
    }

    public void setProgress(float value) {
        if (seekBar != null) {
            seekBar.setProgress(value, true);
        }
    }

    public void setSwitchChecked(boolean b) {
        if (switchButton != null) {
            switchButton.setChecked(b);
        }
    }

    public void setSwitchEnabled(boolean enable) {
        if (switchButton != null) {
            switchButton.setEnabled(enable);
        }
    }

    public void setText(int resId) {
        setText(getContext().getString(resId));
    }

    public void setThumbResourcesForEqSeekBar(int defaultResId, int pressedResId, int disabledResId) {
        // This overload always invalidates the seek bar; the four-argument form lets the caller
        // choose.
        setThumbResourcesForEqSeekBar(defaultResId, pressedResId, disabledResId, true);
    }

    public void setBackgroundResourcesForEqSeekBar(int backResId, int activeResId, int inactiveResId, boolean invalidate) {
        if (seekBar != null) {
            seekBar.setBackgroundResources(backResId, activeResId, inactiveResId, invalidate);
        }
    }

    public void setText(String text) {
        if (labelText != null) {
            labelText.setText(text);
        }
    }

    public void setThumbResourcesForEqSeekBar(int defaultResId, int pressedResId, int disabledResId, boolean invalidate) {
        if (seekBar != null) {
            seekBar.setThumbResources(defaultResId, pressedResId, disabledResId, invalidate);
        }
    }

    /**
     * A class rather than an interface. Each method's default body throws a NullPointerException
     * through throw null, so a subclass must override every callback that can fire.
     * onProgressChanged and onSeekStopped can fire while tracking, and onSwitchClick on a tap of
     * the switch.
     */
    public static class OnEqItemListener {

        public void onProgressChanged(AbsEqualizer verticalSeekBar, float progress, boolean fromUser) {
            throw null;
        }

        public void onSeekStopped(AbsEqualizer verticalSeekBar) {
            throw null;
        }

        public void onSwitchClick(CompoundButton switchBtn) {
            throw null;
        }

    }

}
