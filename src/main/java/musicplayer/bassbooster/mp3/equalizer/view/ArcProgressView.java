/*
 * Draws a rotary knob: a background bitmap, a button bitmap, a pie wedge filled from a shader
 * bitmap, and a thumb rotated to match. Progress maps linearly onto a sweep of 0 to 291 degrees
 * starting at 125 degrees. Bitmaps are decoded and shrunk to the view's diameter in onSizeChanged
 * and again when resources or the enabled state change. A one-finger drag around the centre moves
 * sweepAngle and derives progress from it, while setProgress goes the other way through
 * applyProgress, jumping at once or animating over 750 ms.
 */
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

public class ArcProgressView extends AbsEqualizer {
    /**
     * Full sweep in degrees; with range 0..1000, progress 500 maps to 0.5 × 291 = 145.5.
     */
    private static final float MAX_ANGLE = 291.0f;
    /**
     * Where the wedge begins, in canvas degrees measured clockwise from the 3 o'clock direction.
     */
    private static final float START_ANGLE = 125.0f;

    private int bgDefaultRes;
    private int bgOffRes;
    private int bgScheduleRes;
    private Paint arcPaint;
    private int buttonBottomRes;
    private int buttonBottomScheduleRes;
    /**
     * Smaller side of the view and the size bitmaps are shrunk to; 0 until onSizeChanged.
     */
    private int diameter;
    private PaintFlagsDrawFilter drawFilter;
    private float centerX;
    private float centerY;
    /**
     * Bounds of the wedge, set by updateArcShader, and also the hit area for a touch down; empty
     * until updateArcShader first succeeds.
     */
    private RectF arcRect;
    private int thumbRes;
    private int thumbOffRes;
    /**
     * Drawn angle of the wedge and thumb, kept within 0..MAX_ANGLE; animations and drags change it
     * directly.
     */
    private float sweepAngle;
    /**
     * Finger angle from the last touch event, in 0..360 degrees measured from straight below the
     * centre; reset to 0 when tracking ends.
     */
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

    /**
     * Animates sweepAngle from where it is drawn to the angle for the new progress, which
     * setProgress has already stored; the property name x is only a key read back in
     * applyAnimatedSweep. The listener hears the change once, at the end, with fromUser false, and
     * anything it throws is swallowed.
     */
    private void animateSweep() {
        ValueAnimator animator = ValueAnimator.ofPropertyValuesHolder(PropertyValuesHolder.ofFloat("x", sweepAngle, getValue() * MAX_ANGLE));
        animator.addUpdateListener(animation -> applyAnimatedSweep(animation));
        animator.addListener(new AnimatorListenerAdapter() {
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
        animator.setDuration(750);
        animator.start();
    }

    /**
     * Returns null when decoding fails, and callers then keep their previous bitmap.
     */
    private Bitmap loadScaledBitmap(int resId) {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId);
        if (bitmap != null) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            float scaleX = (float) diameter / width;
            float scaleY = (float) diameter / height;
            if (needsScaling(scaleX, scaleY)) {
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, scaleMatrix(scaleX, scaleY), true);
            }
        }
        return bitmap;
    }

    /**
     * Scales only when at least one axis must shrink and both factors are positive, so nothing is
     * scaled while diameter is still 0. Both axes are scaled when one shrinks: an 800x400 bitmap
     * with a 600 diameter gets 0.75 and 1.5 and comes out 600x600.
     */
    private boolean needsScaling(float scaleX, float scaleY) {
        return (scaleX < 1.0f || scaleY < 1.0f) && scaleX > 0.0f && scaleY > 0.0f;
    }

    private void applyAnimatedSweep(ValueAnimator valueAnimator) {
        try {
            Float animatedSweep = (Float) valueAnimator.getAnimatedValue("x");
            if (animatedSweep != null) {
                sweepAngle = animatedSweep;
                invalidate();
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Builds a clamped shader whose local matrix maps the bitmap's own bounds onto a same-sized
     * rectangle centred in the view, which amounts to a pure translation. The same mapping sets
     * arcRect, so the wedge covers exactly the textured area: in a 600x600 view a 400x400 bitmap,
     * too small to be scaled, lands at 100,100 to 500,500. A failed decode leaves the shader and
     * arcRect unchanged.
     */
    private void updateArcShader(int resId) {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId);
        if (bitmap != null) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            float scaleX = (float) diameter / width;
            float scaleY = (float) diameter / height;
            if (needsScaling(scaleX, scaleY)) {
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, scaleMatrix(scaleX, scaleY), true);
            }
            if (bitmap != null) {
                float bitmapWidth = bitmap.getWidth();
                float bitmapHeight = bitmap.getHeight();
                RectF rectF = new RectF(0.0f, 0.0f, bitmapWidth, bitmapHeight);
                Matrix matrix = new Matrix();
                matrix.setRectToRect(rectF, new RectF((getWidth() - bitmapWidth) / 2.0f, (getHeight() - bitmapHeight) / 2.0f, (getWidth() + bitmapWidth) / 2.0f, (getHeight() + bitmapHeight) / 2.0f), Matrix.ScaleToFit.CENTER);
                BitmapShader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                bitmapShader.setLocalMatrix(matrix);
                matrix.mapRect(arcRect, rectF);
                arcPaint.setShader(bitmapShader);
            }
        }
    }

    /**
     * Jumps the sweep straight to the new value and tells the listener synchronously with fromUser
     * false; unlike the animated path, anything the listener throws reaches the setProgress
     * caller.
     */
    private void notifyProgressChanged() {
        sweepAngle = getValue() * MAX_ANGLE;
        if (listener != null) {
            listener.onProgressChanged(this, progress, false);
        }
        invalidate();
    }

    /**
     * Chooses the thumb and wedge images by eqEnabled: thumbRes and bgScheduleRes when on,
     * thumbOffRes and bgOffRes when off. The background and button bitmaps are left alone.
     */
    @Override
    protected void updateVisuals(boolean invalidate) {
        Bitmap bitmap = loadScaledBitmap(eqEnabled ? thumbRes : thumbOffRes);
        if (bitmap != null) {
            thumbBitmap = bitmap;
            thumbWidth = bitmap.getWidth();
            thumbHeight = bitmap.getHeight();
        }

        updateArcShader(eqEnabled ? bgScheduleRes : this.bgOffRes);
        if (invalidate) {
            invalidate();
        }
    }

    @Override
    protected void applyProgress(boolean animate) {
        if (animate) {
            animateSweep();
        } else {
            notifyProgressChanged();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The filter adds antialiasing and bitmap filtering to every draw.
        canvas.setDrawFilter(drawFilter);
        if (bgBitmap != null) {
            canvas.drawBitmap(bgBitmap, centerX - bgWidth / 2.0f, centerY - bgHeight / 2.0f, null);
            if (buttonBitmap != null) {
                canvas.drawBitmap(buttonBitmap, centerX - buttonWidth / 2.0f, centerY - buttonHeight / 2.0f, null);
            }
            // With useCenter true this draws a pie slice from the centre, filled from the shader
            // bitmap inside arcRect.
            canvas.drawArc(arcRect, START_ANGLE, sweepAngle, true, arcPaint);
            // Positive canvas rotation is clockwise, so the thumb turns one degree per degree of
            // sweep; at a sweep of 0 it sits 150 degrees counter-clockwise of its bitmap's
            // orientation.
            canvas.rotate(sweepAngle - 150.0f, centerX, centerY);
            if (thumbBitmap != null) {
                canvas.drawBitmap(thumbBitmap, centerX - thumbWidth / 2.0f, centerY - thumbHeight / 2.0f, null);
            }
        }
    }

    /**
     * Forces a square from the smaller offered size, keeping the original modes, so 400 by 300
     * becomes 300 by 300.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int min = Math.min(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        super.onMeasure(MeasureSpec.makeMeasureSpec(min, MeasureSpec.getMode(widthMeasureSpec)), MeasureSpec.makeMeasureSpec(min, MeasureSpec.getMode(heightMeasureSpec)));
    }

    /**
     * Recomputes the centre and diameter and reloads the background and button at the new size. It
     * then rebuilds the thumb and wedge through updateVisuals without requesting a redraw itself.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.centerX = w / 2.0f;
        this.centerY = h / 2.0f;
        this.diameter = Math.min(getWidth(), getHeight());
        Bitmap bitmap = loadScaledBitmap(bgDefaultRes);
        if (bitmap != null) {
            bgBitmap = bitmap;
            bgWidth = bitmap.getWidth();
            bgHeight = bitmap.getHeight();
        }
        bitmap = loadScaledBitmap(buttonBottomRes);
        if (bitmap != null) {
            buttonBitmap = bitmap;
            buttonWidth = bitmap.getWidth();
            buttonHeight = bitmap.getHeight();
        }
        updateVisuals(false);
    }

    /**
     * Handles only single-finger touches while enabled; everything else goes to the base View. A
     * down inside arcRect, which is a rectangle rather than the wedge, starts tracking. It records
     * the finger angle, shows the pressed button, calls onStartTracking and claims the gesture
     * from the parent. A down outside returns false, so the view gets nothing more of that
     * gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (eqEnabled && motionEvent.getPointerCount() == 1) {
            int actionMasked = motionEvent.getActionMasked();
            float angle;
            if (actionMasked != MotionEvent.ACTION_DOWN) {
                if (actionMasked != MotionEvent.ACTION_UP) {
                    if (actionMasked == MotionEvent.ACTION_MOVE) {
                        // atan2 of the screen offset gives 0 degrees to the right and grows
                        // clockwise because y points down. Subtracting 90 and wrapping into 0..360
                        // makes 0 straight below the centre, so a finger directly left of centre
                        // reads 180 - 90 = 90.
                        angle = (float) (Math.atan2(motionEvent.getY() - centerY, motionEvent.getX() - centerX) * 180.0d / Math.PI);
                        angle -= 90.0f;
                        if (angle < 0.0f) {
                            angle += 360.0f;
                        }
                        float delta = angle - touchAngle;
                        touchAngle = angle;
                        // Steps of touchSlop or more are dropped while touchAngle still moves on.
                        // This keeps a crossing of the 0/360 seam, such as 359 to 1 giving -358,
                        // from spinning the knob.
                        if (Math.abs(delta) < touchSlop) {
                            sweepAngle += delta;
                            if (sweepAngle >= MAX_ANGLE) {
                                sweepAngle = MAX_ANGLE;
                            } else if (sweepAngle < 0.0f) {
                                sweepAngle = 0.0f;
                            }
                            // Inverse of the sweep mapping: with range 0..1000, a sweep of 145.5
                            // gives progress 500.
                            progress = (maxProgress - minProgress) * (sweepAngle / MAX_ANGLE) + minProgress;
                            if (listener != null) {
                                listener.onProgressChanged(this, progress, true);
                            }
                            invalidate();
                        }
                        return super.onTouchEvent(motionEvent);
                    } else if (actionMasked != MotionEvent.ACTION_CANCEL) {
                        return super.onTouchEvent(motionEvent);
                    }
                }

                // Ends tracking: clears touchAngle, restores the unpressed button bitmap and calls
                // onStopTracking, then still passes the event to the base View.
                touchAngle = 0.0f;
                Bitmap bitmap = loadScaledBitmap(buttonBottomRes);
                if (bitmap != null) {
                    buttonBitmap = bitmap;
                    buttonWidth = bitmap.getWidth();
                    buttonHeight = bitmap.getHeight();
                }
                if (listener != null) {
                    listener.onStopTracking(this);
                }
                invalidate();
            } else {
                float x = motionEvent.getX();
                float y = motionEvent.getY();
                if (arcRect.contains(x, y)) {
                    angle = (float) (Math.atan2(y - centerY, x - centerX) * 180.0d / Math.PI);
                    touchAngle = angle - 90.0f;
                    if (touchAngle < 0.0f) {
                        touchAngle += 360.0f;
                    }
                    Bitmap bitmap = loadScaledBitmap(buttonBottomScheduleRes);
                    if (bitmap != null) {
                        buttonBitmap = bitmap;
                        buttonWidth = bitmap.getWidth();
                        buttonHeight = bitmap.getHeight();
                    }
                    if (listener != null) {
                        listener.onStartTracking(this);
                    }
                    invalidate();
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

    public void setBackgroundResources(int defaultRes, int scheduleRes, int offRes) {
        setBackgroundResources(defaultRes, scheduleRes, offRes, true);
    }

    public void setButtonResources(int defaultRes, int pressedRes) {
        setButtonResources(defaultRes, pressedRes, true);
    }

    public void setThumbResources(int defaultRes, int offRes) {
        setThumbResources(defaultRes, offRes, true);
    }

    public ArcProgressView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        buttonWidth = 0;
        buttonHeight = 0;
        thumbWidth = 0;
        thumbHeight = 0;
        bgWidth = 0;
        bgHeight = 0;
        sweepAngle = 0.0f;
        initFromAttributes(context, attributeSet, defStyleAttr, R.style.EQ_Design_ArcProgress);
    }

    public ArcProgressView(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
        buttonWidth = 0;
        buttonHeight = 0;
        thumbWidth = 0;
        thumbHeight = 0;
        bgWidth = 0;
        diameter = 0;
        bgHeight = 0;
        sweepAngle = 0.0f;
        initFromAttributes(context, attributeSet, defStyleAttr, defStyleRes);
    }

    /**
     * A 0 id keeps the current resource. The background bitmap reloads only when its id changes,
     * and the wedge shader is rebuilt when the schedule or the off id changes, even if that image
     * is not the one shown. For example, (0, 0, newOff) while enabled rebuilds the shader from the
     * unchanged schedule image.
     */
    public void setBackgroundResources(int defaultRes, int scheduleRes, int offRes, boolean invalidate) {
        boolean needUpdate = true;
        Bitmap bitmap;
        if (defaultRes != 0) {
            if (bgDefaultRes != defaultRes) {
                bgDefaultRes = defaultRes;
                bitmap = loadScaledBitmap(defaultRes);
                if (bitmap != null) {
                    bgBitmap = bitmap;
                    bgWidth = bitmap.getWidth();
                    bgHeight = bitmap.getHeight();
                }
            }
        }
        // needUpdate records whether the arc shader must be rebuilt.
        if (scheduleRes == 0 || bgScheduleRes == scheduleRes) {
            needUpdate = false;
        } else {
            bgScheduleRes = scheduleRes;
        }
        if (offRes != 0 && bgOffRes != offRes) {
            bgOffRes = offRes;
            needUpdate = true;
        }
        if (needUpdate) {
            updateArcShader(eqEnabled ? bgScheduleRes : bgOffRes);
        }
        if (invalidate) {
            invalidate();
        }
    }

    /**
     * The pressed id is only stored and gets loaded on the next touch down. A new default id is
     * loaded at once, and only that case requests a redraw.
     */
    public void setButtonResources(int defaultRes, int pressedRes, boolean invalidate) {
        if (pressedRes != 0 && buttonBottomScheduleRes != pressedRes) {
            buttonBottomScheduleRes = pressedRes;
        }
        if (defaultRes != 0) {
            if (buttonBottomRes != defaultRes) {
                buttonBottomRes = defaultRes;
                Bitmap bitmap = loadScaledBitmap(defaultRes);
                if (bitmap != null) {
                    buttonBitmap = bitmap;
                    buttonWidth = bitmap.getWidth();
                    buttonHeight = bitmap.getHeight();
                }
                if (invalidate) {
                    invalidate();
                }
            }
        }
    }

    /**
     * A change to either id reloads the thumb for the current enabled state, and a 0 id keeps the
     * current resource. For example, (0, newOff) sets offChanged, which becomes needUpdate through
     * the first branch.
     */
    public void setThumbResources(int defaultRes, int offRes, boolean invalidate) {
        Bitmap bitmap;
        boolean needUpdate = true;
        boolean offChanged = false;
        if (offRes != 0 && thumbOffRes != offRes) {
            thumbOffRes = offRes;
            offChanged = true;
        }
        if (defaultRes == 0 || thumbRes == defaultRes) {
            needUpdate = offChanged;
        } else {
            thumbRes = defaultRes;
        }
        if (needUpdate) {
            bitmap = loadScaledBitmap(eqEnabled ? thumbRes : thumbOffRes);
            if (bitmap != null) {
                thumbBitmap = bitmap;
                thumbWidth = bitmap.getWidth();
                thumbHeight = bitmap.getHeight();
            }
            if (invalidate) {
                invalidate();
            }
        }
    }

    /**
     * Sets built-in defaults, lets any styled attribute override them, then copies progress into
     * targetProgress so getProgress returns it before layout. Progress is not checked against the
     * styled range: an eqProgress of 1200 with eqMax 1000 gets value 1 from fractionBetween and a
     * full 291 degree sweep.
     */
    private void initFromAttributes(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arcRect = new RectF();
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        eqEnabled = true;
        progress = 0.0f;
        minProgress = 0.0f;
        maxProgress = 1000.0f;
        // Edge slop times 1.5; onTouchEvent uses it as the step filter on finger-angle changes.
        this.touchSlop = ViewConfiguration.get(context).getScaledEdgeSlop() * 1.5f;
        this.bgDefaultRes = R.drawable.bg_bass_01_default;
        this.bgScheduleRes = R.drawable.bg_bass_01_schedule;
        this.bgOffRes = R.drawable.bg_bass_01_off;
        this.buttonBottomRes = R.drawable.btn_bass_01_bottom;
        this.buttonBottomScheduleRes = R.drawable.btn_bass_01_bottom_schedule;
        this.thumbRes = R.drawable.btn_bass_01_top;
        this.thumbOffRes = R.drawable.btn_bass_01_top_off;
        // The defaults above apply where an attribute is absent.
        TypedArray a = context.obtainStyledAttributes(attributeSet, R.styleable.ArcProgressView, defStyleAttr, defStyleRes);
        try {
            this.bgDefaultRes = a.getResourceId(R.styleable.ArcProgressView_eqBackground, this.bgDefaultRes);
            this.bgScheduleRes = a.getResourceId(R.styleable.ArcProgressView_eqBackgroundOn, this.bgScheduleRes);
            this.bgOffRes = a.getResourceId(R.styleable.ArcProgressView_eqBackgroundOff, this.bgOffRes);
            this.buttonBottomRes = a.getResourceId(R.styleable.ArcProgressView_eqButton, this.buttonBottomRes);
            this.buttonBottomScheduleRes = a.getResourceId(R.styleable.ArcProgressView_eqButtonPress, this.buttonBottomScheduleRes);
            this.thumbRes = a.getResourceId(R.styleable.ArcProgressView_eqThumb, this.thumbRes);
            this.thumbOffRes = a.getResourceId(R.styleable.ArcProgressView_eqThumbOff, this.thumbOffRes);
            this.progress = a.getFloat(R.styleable.ArcProgressView_eqProgress, this.progress);
            this.minProgress = a.getFloat(R.styleable.ArcProgressView_eqMin, this.minProgress);
            this.maxProgress = a.getFloat(R.styleable.ArcProgressView_eqMax, this.maxProgress);
            this.eqEnabled = a.getBoolean(R.styleable.ArcProgressView_eqEnabled, this.eqEnabled);
        } finally {
            a.recycle();
        }
        this.targetProgress = this.progress;
        this.sweepAngle = getValue() * MAX_ANGLE;
    }
}
