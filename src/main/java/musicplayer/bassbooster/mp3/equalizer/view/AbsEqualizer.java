package musicplayer.bassbooster.mp3.equalizer.view;

import android.content.Context;
import android.graphics.Matrix;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;

/**
 * Base for progress views whose value stays within minProgress..maxProgress. Changes made before
 * layout are posted and applied once laid out.
 */
public abstract class AbsEqualizer extends View {
    float minProgress;
    float maxProgress;
    float progress;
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

    private void applyEqEnabled(boolean z) {
        updateVisuals(z);
    }

    /**
     * Posted work copies targetProgress when it runs, so the latest requested value wins.
     */
    private void applyTargetProgress(boolean z) {
        progress = targetProgress;
        applyProgress(z);
    }

    protected abstract void updateVisuals(boolean z);

    protected abstract void applyProgress(boolean z);

    void disallowParentIntercept() {
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    /**
     * Before KitKat, a nonzero size is taken as proof of layout.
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
     * Position of f within f2..f3 as 0..1. It returns 1 when f is out of range or the range is
     * empty. Example: 250 in 0..1000 gives 0.25.
     */
    float fractionBetween(float f, float f2, float f3) {
        return (f < f2 || f > f3 || f3 <= f2) ? 1.0f : (f - f2) / (f3 - f2);
    }

    float fractionOfRange(float f) {
        return fractionBetween(f, minProgress, maxProgress);
    }

    Matrix scaleMatrix(float f, float f2) {
        Matrix matrix = new Matrix();
        matrix.postScale(f, f2);
        return matrix;
    }

    public final float getMaxProgress() {
        return maxProgress;
    }

    public final float getMinProgress() {
        return minProgress;
    }

    public final float getPercent() {
        return getValue() * 100.0f;
    }

    public final float getProgress() {
        // Before layout this returns the pending value, not the applied one.
        return isReady() ? progress : targetProgress;
    }

    public float getValue() {
        return fractionOfRange(progress);
    }

    public final void setEqEnabled(boolean z) {
        setEqEnabled(z, true);
    }

    public final void setMaxProgress(float f) {
        // Ignored unless above the current minimum. Progress, or the value pending before layout,
        // is clamped down to the new maximum and applied.
        if (maxProgress != f && f > minProgress) {
            maxProgress = f;
            setProgress(Math.min(getProgress(), maxProgress));
        }
    }

    public final void setMinProgress(float f) {
        // Ignored unless below the current maximum. Progress, or the value pending before layout,
        // is clamped up to the new minimum and applied.
        if (minProgress != f && f < maxProgress) {
            minProgress = f;
            setProgress(Math.max(getProgress(), minProgress));
        }
    }

    public final void setOnProgressChangeListener(OnProgressChangeListener onProgressChangeListener) {
        listener = onProgressChangeListener;
    }

    public final void setProgress(float f) {
        setProgress(f, false);
    }

    public final void setEqEnabled(boolean z, boolean z2) {
        // No-op when unchanged, so no redraw is posted.
        if (eqEnabled == z) {
            return;
        }
        eqEnabled = z;
        if (isReady()) {
            updateVisuals(z2);
        } else {
            post(() -> applyEqEnabled(z2));
        }
    }

    public final void setProgress(float f, boolean z) {
        // A value equal to the current one, or to the pending one before layout, returns without
        // notifying the listener. Out-of-range values are dropped, not clamped.
        if (getProgress() == f) {
            return;
        }
        if (f >= minProgress && f <= maxProgress) {
            targetProgress = f;
            if (isReady()) {
                progress = f;
                applyProgress(z);
            } else {
                post(() -> applyTargetProgress(z));
            }
        }
    }

    public interface OnProgressChangeListener {
        void onProgressChanged(AbsEqualizer view, float progress, boolean fromUser);

        void onStopTracking(AbsEqualizer view);

        void onStartTracking(AbsEqualizer view);
    }

}
