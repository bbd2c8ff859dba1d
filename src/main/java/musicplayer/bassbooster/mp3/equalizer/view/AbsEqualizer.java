/*
 * Base class for equalizer controls that keep a float progress within minProgress..maxProgress and
 * leave drawing to subclasses through updateVisuals and applyProgress. Setters called before
 * layout only store the value and post the work to the view's queue, and getProgress reports that
 * stored target meanwhile. Subclasses report drags and tracking to the OnProgressChangeListener.
 */
package musicplayer.bassbooster.mp3.equalizer.view;

import android.content.Context;
import android.graphics.Matrix;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;

public abstract class AbsEqualizer extends View {
    float minProgress;
    float maxProgress;
    /**
     * Value last applied to the visuals; getValue and getPercent read this one.
     */
    float progress;
    /**
     * Latest requested value, kept even before layout, when getProgress returns it instead of
     * progress.
     */
    float targetProgress;
    boolean eqEnabled;
    OnProgressChangeListener listener;

    public AbsEqualizer(Context context) {
        this(context, null);
    }

    public AbsEqualizer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AbsEqualizer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AbsEqualizer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private void applyEqEnabled(boolean invalidate) {
        updateVisuals(invalidate);
    }

    /**
     * Runs from a runnable posted by setProgress and reads targetProgress only when it runs. If 10
     * and then 20 are set before layout, both runnables apply 20, calling applyProgress twice with
     * the same value.
     */
    private void applyTargetProgress(boolean animate) {
        progress = targetProgress;
        applyProgress(animate);
    }

    protected abstract void updateVisuals(boolean invalidate);

    protected abstract void applyProgress(boolean animate);

    /**
     * Keeps a scrolling parent from taking the gesture away once a drag has started.
     */
    void disallowParentIntercept() {
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    /**
     * Before KitKat, a non-zero width and height stand in for isLaidOut.
     */
    boolean isReady() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return isLaidOut();
        }
        if (getWidth() <= 0 || getHeight() <= 0) {
            return false;
        }
        return true;
    }

    /**
     * Position of value within start..end as 0..1. It returns 1 when value is out of range or the
     * range is empty. Example: 250 in 0..1000 gives 0.25.
     */
    float fractionBetween(float value, float start, float end) {
        return (value < start || value > end || end <= start) ? 1.0f : (value - start) / (end - start);
    }

    float fractionOfRange(float value) {
        return fractionBetween(value, minProgress, maxProgress);
    }

    Matrix scaleMatrix(float scaleX, float scaleY) {
        Matrix matrix = new Matrix();
        matrix.postScale(scaleX, scaleY);
        return matrix;
    }

    public final float getMaxProgress() {
        return maxProgress;
    }

    public final float getMinProgress() {
        return minProgress;
    }

    /**
     * A value of 0.25 gives 25.
     */
    public final float getPercent() {
        return getValue() * 100.0f;
    }

    public final float getProgress() {
        return isReady() ? progress : targetProgress;
    }

    /**
     * Reads progress, not targetProgress, so before layout it reflects the last applied value.
     */
    public float getValue() {
        return fractionOfRange(progress);
    }

    public final void setEqEnabled(boolean enabled) {
        setEqEnabled(enabled, true);
    }

    public final void setMaxProgress(float max) {
        // Ignored unless above the current minimum. Progress, or the value pending before layout,
        // is clamped down to the new maximum and applied.
        if (maxProgress != max && max > minProgress) {
            maxProgress = max;
            setProgress(Math.min(getProgress(), maxProgress));
        }
    }

    public final void setMinProgress(float min) {
        // Ignored unless below the current maximum. Progress, or the value pending before layout,
        // is clamped up to the new minimum and applied.
        if (minProgress != min && min < maxProgress) {
            minProgress = min;
            setProgress(Math.max(getProgress(), minProgress));
        }
    }

    public final void setOnProgressChangeListener(OnProgressChangeListener onProgressChangeListener) {
        listener = onProgressChangeListener;
    }

    public final void setProgress(float newProgress) {
        setProgress(newProgress, false);
    }

    /**
     * Returns early when nothing changes, so repeated calls reload nothing. Before layout the
     * visual update is posted for later.
     */
    public final void setEqEnabled(boolean enabled, boolean invalidate) {
        if (eqEnabled == enabled) {
            return;
        }
        eqEnabled = enabled;
        if (isReady()) {
            updateVisuals(invalidate);
        } else {
            post(() -> applyEqEnabled(invalidate));
        }
    }

    public final void setProgress(float newProgress, boolean animate) {
        // A value equal to the current one, or to the pending one before layout, returns without
        // notifying the listener. Out-of-range values are dropped, not clamped.
        if (getProgress() == newProgress) {
            return;
        }
        if (newProgress >= minProgress && newProgress <= maxProgress) {
            targetProgress = newProgress;
            if (isReady()) {
                progress = newProgress;
                applyProgress(animate);
            } else {
                post(() -> applyTargetProgress(animate));
            }
        }
    }

    /**
     * fromUser is true for changes made by the user's own drag and false for changes made through
     * the setters.
     */
    public interface OnProgressChangeListener {
        void onProgressChanged(AbsEqualizer view, float progress, boolean fromUser);

        void onStopTracking(AbsEqualizer view);

        void onStartTracking(AbsEqualizer view);
    }

}
