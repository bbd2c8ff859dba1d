package musicplayer.bassbooster.mp3.equalizer.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import musicplayer.bassbooster.mp3.equalizer.R;

/**
 * Dial drawn from a background, a button, an arc filled from a bitmap shader, and a rotating
 * thumb. Sweep 0..291 degrees maps linearly onto minProgress..maxProgress.
 */
public class ArcProgressView extends AbsEqualizer {
    /**
     * Example: progress 500 in 0..1000 gives a sweep of 145.5 degrees.
     */
    private static final float MAX_ANGLE = 291.0f;
    private static final float START_ANGLE = 125.0f;

    private int bgDefaultRes;
    private int bgOffRes;
    private int bgScheduleRes;
    private Paint arcPaint;
    private int buttonBottomRes;
    private int buttonBottomScheduleRes;
    private int diameter;
    private PaintFlagsDrawFilter drawFilter;
    private float centerX;
    private float centerY;
    private RectF arcRect;
    private int thumbRes;
    private int thumbOffRes;
    private float sweepAngle;
    private float touchAngle;
    private float touchSlop;
    private Bitmap bgBitmap;
    private int bgWidth;
    private int bgHeight;
    private Bitmap buttonBitmap;
    private int buttonWidth;
    private int buttonHeight;
    private Bitmap thumbBitmap;
    private int thumbWidth;
    private int thumbHeight;

    private void animateSweep() {
        // Animates from the current sweep to the target over 750 ms. The listener hears fromUser
        // false only once the animation ends.
        ValueAnimator ofPropertyValuesHolder = ValueAnimator.ofPropertyValuesHolder(new PropertyValuesHolder[]{PropertyValuesHolder.ofFloat("x", new float[]{sweepAngle, getValue() * MAX_ANGLE})});
        ofPropertyValuesHolder.addUpdateListener(animation -> applyAnimatedSweep(animation));
        ofPropertyValuesHolder.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                if (listener != null) {
                    try {
                        listener.onProgressChanged(ArcProgressView.this, progress, false);
                    } catch (Throwable th) {
                        
                    }
                }
            }
        });
        ofPropertyValuesHolder.setDuration(750);
        ofPropertyValuesHolder.start();
    }

    private Bitmap loadScaledBitmap(int i) {
        Bitmap decodeResource = BitmapFactory.decodeResource(getResources(), i);
        if (decodeResource != null) {
            int width = decodeResource.getWidth();
            int height = decodeResource.getHeight();
            float f = ((float) diameter) / ((float) width);
            float f2 = ((float) diameter) / ((float) height);
            if (needsScaling(f, f2)) {
                decodeResource = Bitmap.createBitmap(decodeResource, 0, 0, width, height, scaleMatrix(f, f2), true);
            }
        }
        return decodeResource;
    }

    /**
     * Only shrinks. It is true when either factor is below 1 and both are positive. Example: a 400
     * px bitmap on a 300 px diameter scales by 0.75. A zero diameter, before sizing, leaves the
     * bitmap as decoded.
     */
    private boolean needsScaling(float f, float f2) {
        return (f < 1.0f || f2 < 1.0f) && f > 0.0f && f2 > 0.0f;
    }

    private void applyAnimatedSweep(ValueAnimator valueAnimator) {
        try {
            Float f = (Float) valueAnimator.getAnimatedValue("x");
            if (f != null) {
                sweepAngle = f;
                invalidate();
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Builds the arc fill. The bitmap is centred in the view, and arcRect is set to that same
     * square so the wedge exposes the image beneath it.
     */
    private void updateArcShader(int i) {
        Bitmap decodeResource = BitmapFactory.decodeResource(getResources(), i);
        if (decodeResource != null) {
            int width = decodeResource.getWidth();
            int height = decodeResource.getHeight();
            float f = ((float) diameter) / ((float) width);
            float f2 = ((float) diameter) / ((float) height);
            if (needsScaling(f, f2)) {
                decodeResource = Bitmap.createBitmap(decodeResource, 0, 0, width, height, scaleMatrix(f, f2), true);
            }
            if (decodeResource != null) {
                float width2 = (float) decodeResource.getWidth();
                float height2 = (float) decodeResource.getHeight();
                RectF rectF = new RectF(0.0f, 0.0f, width2, height2);
                Matrix matrix = new Matrix();
                // Both rects are the same size, so this is a pure translation. Example: a 280 px
                // bitmap in a 300 px view shifts by 10.
                matrix.setRectToRect(rectF, new RectF(((float) getWidth() - width2) / 2.0f, ((float) getHeight() - height2) / 2.0f, ((float) getWidth() + width2) / 2.0f, ((float) getHeight() + height2) / 2.0f), Matrix.ScaleToFit.CENTER);
                BitmapShader bitmapShader = new BitmapShader(decodeResource, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                bitmapShader.setLocalMatrix(matrix);
                matrix.mapRect(arcRect, rectF);
                arcPaint.setShader(bitmapShader);
            }
        }
    }

    private void notifyProgressChanged() {
        // Jumps straight to the new sweep, with no animation.
        sweepAngle = getValue() * MAX_ANGLE;
        if (listener != null) {
            listener.onProgressChanged(this, progress, false);
        }
        invalidate();
    }

    @Override
    protected void updateVisuals(boolean z) {
        // Thumb image follows eqEnabled.
        Bitmap loadScaledBitmap = loadScaledBitmap(eqEnabled ? thumbRes : thumbOffRes);
        if (loadScaledBitmap != null) {
            thumbBitmap = loadScaledBitmap;
            thumbWidth = loadScaledBitmap.getWidth();
            thumbHeight = loadScaledBitmap.getHeight();
        }

        updateArcShader(eqEnabled ? bgScheduleRes : this.bgOffRes);
        if (z) {
            invalidate();
        }
    }

    @Override
    protected void applyProgress(boolean z) {
        if (z) {
            animateSweep();
        } else {
            notifyProgressChanged();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Flags 1|2 add antialiasing and bitmap filtering to every draw.
        canvas.setDrawFilter(drawFilter);
        // Nothing is drawn until the background bitmap has loaded.
        if (bgBitmap != null) {
            canvas.drawBitmap(bgBitmap, centerX - (((float) bgWidth) / 2.0f), centerY - (((float) bgHeight) / 2.0f), null);
            if (buttonBitmap != null) {
                canvas.drawBitmap(buttonBitmap, centerX - (((float) buttonWidth) / 2.0f), centerY - (((float) buttonHeight) / 2.0f), null);
            }
            // useCenter true fills a pie wedge clockwise from START_ANGLE.
            canvas.drawArc(arcRect, START_ANGLE, sweepAngle, true, arcPaint);
            // The rotation stays in effect for the rest of onDraw, which is why the thumb is drawn
            // last. At sweep 0 the thumb turns -150 degrees.
            canvas.rotate(sweepAngle - 150.0f, centerX, centerY);
            if (thumbBitmap != null) {
                canvas.drawBitmap(thumbBitmap, centerX - (((float) thumbWidth) / 2.0f), centerY - (((float) thumbHeight) / 2.0f), null);
            }
        }
    }

    @Override
    protected void onMeasure(int i, int i2) {
        // Forces a square from the smaller of the two sizes, keeping each mode.
        int min = Math.min(MeasureSpec.getSize(i), MeasureSpec.getSize(i2));
        super.onMeasure(MeasureSpec.makeMeasureSpec(min, MeasureSpec.getMode(i)), MeasureSpec.makeMeasureSpec(min, MeasureSpec.getMode(i2)));
    }

    @Override
    protected void onSizeChanged(int i, int i2, int i3, int i4) {
        super.onSizeChanged(i, i2, i3, i4);
        this.centerX = ((float) i) / 2.0f;
        this.centerY = ((float) i2) / 2.0f;
        // Must be set before any bitmap loads, since scaling depends on it.
        this.diameter = Math.min(getWidth(), getHeight());
        Bitmap loadScaledBitmap = loadScaledBitmap(bgDefaultRes);
        if (loadScaledBitmap != null) {
            bgBitmap = loadScaledBitmap;
            bgWidth = loadScaledBitmap.getWidth();
            bgHeight = loadScaledBitmap.getHeight();
        }
        loadScaledBitmap = loadScaledBitmap(buttonBottomRes);
        if (loadScaledBitmap != null) {
            buttonBitmap = loadScaledBitmap;
            buttonWidth = loadScaledBitmap.getWidth();
            buttonHeight = loadScaledBitmap.getHeight();
        }
        // Run after diameter is known so the thumb and arc shader scale and centre correctly.
        updateVisuals(false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Only single-pointer touches are handled, and only while enabled.
        if (eqEnabled && motionEvent.getPointerCount() == 1) {
            int actionMasked = motionEvent.getActionMasked();
            float atan2;
            // Action codes: 0 down, 1 up, 2 move, 3 cancel.
            if (actionMasked != 0) {
                if (actionMasked != 1) {
                    if (actionMasked == 2) {
                        // atan2 is measured from the positive x axis with y pointing down.
                        // Subtracting 90 and wrapping gives 0..360.
                        atan2 = (float) ((Math.atan2((double) (motionEvent.getY() - centerY), (double) (motionEvent.getX() - centerX)) * 180.0d) / 3.141592653589793d);
                        atan2 -= 90.0f;
                        if (atan2 < 0.0f) {
                            atan2 += 360.0f;
                        }
                        // Dragging adds only the change since the last event. A delta at or above
                        // touchSlop is dropped while touchAngle still advances, so crossing the
                        // 0/360 seam (359 to 1 gives -358) does not jump.
                        float f = atan2 - touchAngle;
                        touchAngle = atan2;
                        atan2 = f;
                        if (((double) Math.abs(atan2)) < ((double) touchSlop)) {
                            sweepAngle += atan2;
                            if (sweepAngle >= MAX_ANGLE) {
                                sweepAngle = MAX_ANGLE;
                            } else if (sweepAngle < 0.0f) {
                                sweepAngle = 0.0f;
                            }
                            atan2 = sweepAngle / MAX_ANGLE;
                            // Sets progress directly, bypassing setProgress, so targetProgress is
                            // not updated. Example: sweep 145.5 gives 500 in 0..1000.
                            progress = (maxProgress - minProgress) * atan2 + minProgress;
                            if (listener != null) {
                                listener.onProgressChanged(this, progress, true);
                            }
                            invalidate();
                        }
                        return super.onTouchEvent(motionEvent);
                    } else if (actionMasked != 3) {
                        return super.onTouchEvent(motionEvent);
                    }
                }

                // Up and cancel reset the reference angle, restore the normal button image and end
                // tracking.
                touchAngle = 0.0f;
                Bitmap loadScaledBitmap = loadScaledBitmap(buttonBottomRes);
                if (loadScaledBitmap != null) {
                    buttonBitmap = loadScaledBitmap;
                    buttonWidth = loadScaledBitmap.getWidth();
                    buttonHeight = loadScaledBitmap.getHeight();
                }
                if (listener != null) {
                    listener.onStopTracking(this);
                }
                invalidate();
            } else {
                float x = motionEvent.getX();
                float y = motionEvent.getY();
                // A press is claimed only inside arcRect, the bitmap square. Returning false
                // otherwise lets the gesture go elsewhere.
                if (arcRect.contains(x, y)) {
                    atan2 = (float) ((Math.atan2((double) (y - centerY), (double) (x - centerX)) * 180.0d) / 3.141592653589793d);
                    // This is the reference angle for the first move delta.
                    touchAngle = atan2 - 90.0f;
                    if (touchAngle < 0.0f) {
                        touchAngle += 360.0f;
                    }
                    Bitmap loadScaledBitmap2 = loadScaledBitmap(buttonBottomScheduleRes);
                    if (loadScaledBitmap2 != null) {
                        buttonBitmap = loadScaledBitmap2;
                        buttonWidth = loadScaledBitmap2.getWidth();
                        buttonHeight = loadScaledBitmap2.getHeight();
                    }
                    if (listener != null) {
                        listener.onStartTracking(this);
                    }
                    invalidate();
                    // Keeps scrolling parents from taking over the drag.
                    disallowParentIntercept();
                    return true;
                }
                return false;
            }
        }
        return super.onTouchEvent(motionEvent);
    }

    public ArcProgressView(Context context) {
        this(context, null);
    }

    public ArcProgressView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, R.attr.eqArcStyle);
    }

    public void setBackgroundResources(int i, int i2, int i3) {
        setBackgroundResources(i, i2, i3, true);
    }

    public void setButtonResources(int i, int i2) {
        setButtonResources(i, i2, true);
    }

    public void setThumbResources(int i, int i2) {
        setThumbResources(i, i2, true);
    }

    public ArcProgressView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        buttonWidth = 0;
        buttonHeight = 0;
        thumbWidth = 0;
        thumbHeight = 0;
        bgWidth = 0;
        bgHeight = 0;
        sweepAngle = 0.0f;
        initFromAttributes(context, attributeSet, i, R.style.EQ_Design_ArcProgress);
    }

    public ArcProgressView(Context context, AttributeSet attributeSet, int i, int i2) {
        super(context, attributeSet, i, i2);
        buttonWidth = 0;
        buttonHeight = 0;
        thumbWidth = 0;
        thumbHeight = 0;
        bgWidth = 0;
        diameter = 0;
        bgHeight = 0;
        sweepAngle = 0.0f;
        initFromAttributes(context, attributeSet, i, i2);
    }

    public void setBackgroundResources(int i, int i2, int i3, boolean z) {
        boolean z2 = true;
        Bitmap loadScaledBitmap;
        // A zero id means keep the current resource.
        if (i != 0) {
            if (bgDefaultRes != i) {
                bgDefaultRes = i;
                loadScaledBitmap = loadScaledBitmap(i);
                if (loadScaledBitmap != null) {
                    bgBitmap = loadScaledBitmap;
                    bgWidth = loadScaledBitmap.getWidth();
                    bgHeight = loadScaledBitmap.getHeight();
                }
            }
        }
        // z2 records whether the arc shader must be rebuilt.
        if (i2 == 0 || bgScheduleRes == i2) {
            z2 = false;
        } else {
            bgScheduleRes = i2;
        }
        if (i3 != 0 && bgOffRes != i3) {
            bgOffRes = i3;
            z2 = true;
        }
        if (z2) {
            updateArcShader(eqEnabled ? bgScheduleRes : bgOffRes);
        }
        if (z) {
            invalidate();
        }
    }

    public void setButtonResources(int i, int i2, boolean z) {
        // Only stored here. It loads on the next press.
        if (i2 != 0 && buttonBottomScheduleRes != i2) {
            buttonBottomScheduleRes = i2;
        }
        if (i != 0) {
            if (buttonBottomRes != i) {
                buttonBottomRes = i;
                Bitmap loadScaledBitmap = loadScaledBitmap(i);
                if (loadScaledBitmap != null) {
                    buttonBitmap = loadScaledBitmap;
                    buttonWidth = loadScaledBitmap.getWidth();
                    buttonHeight = loadScaledBitmap.getHeight();
                }
                if (z) {
                    invalidate();
                }
            }
        }
    }

    public void setThumbResources(int i, int i2, boolean z) {
        Bitmap loadScaledBitmap;
        boolean z2 = true;
        boolean z3 = false;
        if (i2 != 0 && thumbOffRes != i2) {
            thumbOffRes = i2;
            z3 = true;
        }
        // The thumb reloads when either id changed.
        if (i == 0 || thumbRes == i) {
            z2 = z3;
        } else {
            thumbRes = i;
        }
        if (z2) {
            loadScaledBitmap = loadScaledBitmap(eqEnabled ? thumbRes : thumbOffRes);
            if (loadScaledBitmap != null) {
                thumbBitmap = loadScaledBitmap;
                thumbWidth = loadScaledBitmap.getWidth();
                thumbHeight = loadScaledBitmap.getHeight();
            }
            if (z) {
                invalidate();
            }
        }
    }

    private void initFromAttributes(Context context, AttributeSet attributeSet, int i, int i2) {
        arcPaint = new Paint(1);
        arcRect = new RectF();
        drawFilter = new PaintFlagsDrawFilter(0, 3);
        eqEnabled = true;
        progress = 0.0f;
        minProgress = 0.0f;
        maxProgress = 1000.0f;
        // Scaled edge slop in pixels, times 1.5. onTouchEvent compares it against angle deltas in
        // degrees.
        this.touchSlop = ((float) ViewConfiguration.get(context).getScaledEdgeSlop()) * 1.5f;
        this.bgDefaultRes = R.drawable.bg_bass_01_default;
        this.bgScheduleRes = R.drawable.bg_bass_01_schedule;
        this.bgOffRes = R.drawable.bg_bass_01_off;
        this.buttonBottomRes = R.drawable.btn_bass_01_bottom;
        this.buttonBottomScheduleRes = R.drawable.btn_bass_01_bottom_schedule;
        this.thumbRes = R.drawable.btn_bass_01_top;
        this.thumbOffRes = R.drawable.btn_bass_01_top_off;
        // Indexes must follow the attribute order of R.styleable.ArcProgressView. The defaults above
        // apply where an attribute is absent.
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, R.styleable.ArcProgressView, i, i2);
        try {
            this.bgDefaultRes = obtainStyledAttributes.getResourceId(0, this.bgDefaultRes);
            this.bgScheduleRes = obtainStyledAttributes.getResourceId(2, this.bgScheduleRes);
            this.bgOffRes = obtainStyledAttributes.getResourceId(1, this.bgOffRes);
            this.buttonBottomRes = obtainStyledAttributes.getResourceId(3, this.buttonBottomRes);
            this.buttonBottomScheduleRes = obtainStyledAttributes.getResourceId(4, this.buttonBottomScheduleRes);
            this.thumbRes = obtainStyledAttributes.getResourceId(9, this.thumbRes);
            this.thumbOffRes = obtainStyledAttributes.getResourceId(10, this.thumbOffRes);
            this.progress = obtainStyledAttributes.getFloat(8, this.progress);
            this.minProgress = obtainStyledAttributes.getFloat(7, this.minProgress);
            this.maxProgress = obtainStyledAttributes.getFloat(6, this.maxProgress);
            this.eqEnabled = obtainStyledAttributes.getBoolean(5, this.eqEnabled);
        } finally {
            obtainStyledAttributes.recycle();
        }
        // Starts with no pending change, and the sweep matches the initial progress.
        this.targetProgress = this.progress;
        this.sweepAngle = getValue() * MAX_ANGLE;
    }
}
