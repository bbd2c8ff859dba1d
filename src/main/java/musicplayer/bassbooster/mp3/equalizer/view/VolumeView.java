/*
 * Draws a horizontal volume slider from bitmaps: a track, a filled layer clipped at the thumb, and
 * a draggable thumb. initialize reads the unscaled bitmap sizes once, and onMeasure uses them to
 * choose a natural size. onSizeChanged then picks a scale, loads scaled bitmaps and turns progress
 * into thumbOffset, a pixel shift from the view center. Dragging moves thumbOffset, clamps it to
 * the track and maps it back to progress for the listener. applyProgress moves the thumb to the
 * current progress, either at once or over 750 ms, and eqEnabled picks the enabled or disabled
 * bitmaps.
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
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import musicplayer.bassbooster.mp3.equalizer.R;

public class VolumeView extends AbsEqualizer {
    private Bitmap background;
    private Bitmap backgroundOn;
    private Bitmap thumb;
    /**
     * Sizes of the currently loaded, scaled bitmaps; each pair keeps its old values when a reload
     * returns null.
     */
    private int thumbWidth = 0, thumbHeight = 0;
    private int onWidth = 0, onHeight = 0;
    private int backgroundWidth = 0, backgroundHeight = 0;

    /**
     * Unscaled track size and the thumb inset, read once in initialize; they stay 0 if decoding
     * there fails.
     */
    private int defaultWidth;
    private int defaultHeight;
    private int thumbInset;
    private float scale;
    /**
     * Set by each onMeasure; when true, onSizeChanged keeps the bitmaps at natural size (scale 1).
     */
    private boolean widthFits;

    /**
     * Drawable ids for the track, the filled layer when enabled (schedule) and disabled (off), and
     * the normal, pressed and disabled thumb.
     */
    private int backgroundRes;
    private int scheduleRes;
    private int offRes;
    private int thumbRes;
    private int thumbPressRes;
    private int thumbOffRes;

    private float centerX;
    private float centerY;

    /**
     * Thumb travel limits relative to centerX: minus and plus half the scaled track width.
     */
    private float minOffset;
    private float maxOffset;

    /**
     * Pointer x from the previous event of a drag, so each ACTION_MOVE applies only the change
     * since then.
     */
    private float touchStartX;
    /**
     * Shift of the thumb center from centerX in pixels; drawing, hit-testing and progress mapping
     * all use it.
     */
    private float thumbOffset;

    /**
     * onSizeChanged fixes left, top and bottom to the full view height; onDraw sets right to the
     * thumb center on every frame.
     */
    private RectF clipRect;

    private PaintFlagsDrawFilter drawFilter;

    public VolumeView(Context context) {
        this(context, null);
    }

    public VolumeView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.eqVolumeStyle);
    }

    public VolumeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context, attrs, defStyleAttr, R.style.EQ_Design_Volume);
    }

    public VolumeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize(context, attrs, defStyleAttr, defStyleRes);
    }

    @SuppressWarnings({"deprecation", "ConstantConditions"})
    private void initialize(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // onDraw applies this filter so bitmaps drawn with a null Paint still get antialiasing and
        // bitmap filtering; the first argument clears no flags.
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        clipRect = new RectF();
        progress = 0f;
        minProgress = 0f;
        maxProgress = 15f;
        eqEnabled = true;
        // Built-in defaults, which the styled attributes below may replace.
        backgroundRes = R.drawable.bg_volume_01_default;
        scheduleRes = R.drawable.bg_volume_01_schedule;
        offRes = R.drawable.bg_volume_01_off;
        thumbRes = R.drawable.btn_volume_01_default;
        thumbPressRes = R.drawable.btn_volume_01_press;
        thumbOffRes = R.drawable.btn_volume_01_off;

        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.VolumeView,
                defStyleAttr,
                defStyleRes);
        // Each getter falls back to the default assigned above.
        try {
            backgroundRes = ta.getResourceId(R.styleable.VolumeView_eqBackground, backgroundRes);
            scheduleRes = ta.getResourceId(R.styleable.VolumeView_eqBackgroundOn, scheduleRes);
            offRes = ta.getResourceId(R.styleable.VolumeView_eqBackgroundOff, offRes);
            thumbRes = ta.getResourceId(R.styleable.VolumeView_eqButton, thumbRes);
            thumbPressRes = ta.getResourceId(R.styleable.VolumeView_eqButtonPress, thumbPressRes);
            thumbOffRes = ta.getResourceId(R.styleable.VolumeView_eqButtonOff, thumbOffRes);
            progress = ta.getFloat(R.styleable.VolumeView_eqProgress, progress);
            minProgress = ta.getFloat(R.styleable.VolumeView_eqMin, minProgress);
            maxProgress = ta.getFloat(R.styleable.VolumeView_eqMax, maxProgress);
            eqEnabled = ta.getBoolean(R.styleable.VolumeView_eqEnabled, eqEnabled);
        } finally {
            ta.recycle();
        }
        targetProgress = progress;

        // read one time offsets
        try {
            // These bitmaps are decoded only to read their sizes and are recycled at once;
            // onSizeChanged decodes them again with scaling. If a decode returns null, the
            // exception is swallowed and any field not yet assigned stays 0.
            Bitmap trackBitmap = BitmapFactory.decodeResource(getResources(), backgroundRes);
            Bitmap thumbBitmap = BitmapFactory.decodeResource(getResources(), thumbRes);

            defaultWidth = trackBitmap.getWidth();
            defaultHeight = trackBitmap.getHeight();
            // A thumb 100 px wide gives an inset of 90.
            thumbInset = (int) (thumbBitmap.getWidth() * .9f);

            trackBitmap.recycle();
            thumbBitmap.recycle();
        } catch (Throwable ignored) {
        }
    }

    private float computeScale(int width) {
        // The result is the smaller of the two ratios, so it never exceeds 1 for positive sizes.
        // Example: defaultWidth 400 and thumbInset 90 give 400 + 54.5 = 454.5, so a width of 300
        // scales by 0.66. A width of 0 yields 0, and loadBitmap then skips scaling.
        float extra = (thumbInset / 1.65f);
        float defaultWidthWithInset = defaultWidth + extra;

        float pWidth = width;

        return Math.min(defaultWidthWithInset / pWidth, pWidth / defaultWidthWithInset);
    }

    // Shrinks non-exact specs to the natural bitmap size when it fits
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int w = MeasureSpec.getSize(widthMeasureSpec);
        final int h = MeasureSpec.getSize(heightMeasureSpec);

        widthFits = (defaultWidth + thumbInset) <= w;
        // Example: natural width 400 + 90 under AT_MOST 600 becomes AT_MOST 490. An EXACTLY spec,
        // or a size too small for the bitmap, is passed through unchanged.
        int stretchWidth = widthFits && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY
                ? MeasureSpec.makeMeasureSpec(defaultWidth + thumbInset, MeasureSpec.getMode(widthMeasureSpec))
                : widthMeasureSpec;
        int stretchHeight = defaultHeight <= h && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY
                ? MeasureSpec.makeMeasureSpec(defaultHeight, MeasureSpec.getMode(heightMeasureSpec))
                : heightMeasureSpec;

        super.onMeasure(stretchWidth, stretchHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Relies on the widthFits value from the preceding onMeasure.
        scale = widthFits ? 1 : computeScale(w);

        // loading and rendering scaled resources
        background = loadBitmap(backgroundRes);
        // The filled layer and the thumb depend on eqEnabled; the track bitmap does not.
        backgroundOn = loadBitmap(eqEnabled ? scheduleRes : offRes);
        thumb = loadBitmap(eqEnabled ? thumbRes : thumbOffRes);

        if (background != null) {
            backgroundWidth = background.getWidth();
            backgroundHeight = background.getHeight();
        }

        if (backgroundOn != null) {
            onWidth = backgroundOn.getWidth();
            onHeight = backgroundOn.getHeight();
        }

        if (thumb != null) {
            thumbWidth = thumb.getWidth();
            thumbHeight = thumb.getHeight();
        }

        clipRect.left = 0f;
        clipRect.top = 0f;
        clipRect.bottom = h;

        centerX = w / 2f;
        centerY = h / 2f;
        // Example: a scaled track 400 wide gives a range of -200..200, and a fraction of 0.25
        // places the thumb at -100.
        minOffset = -backgroundWidth / 2f;
        maxOffset = backgroundWidth / 2f;
        thumbOffset = minOffset + fractionOfRange(progress) * (maxOffset - minOffset);
    }

    private Bitmap loadBitmap(int resId) {
        // Every call decodes a fresh bitmap from resources, so switching thumb states on touch
        // decodes again each time.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId);

        // A scale of 0 (zero width) or exactly 1 returns the decoded bitmap unscaled; otherwise
        // both axes are scaled with filtering.
        if (bitmap != null && scale > 0 && scale != 1f) {
            Matrix matrix = scaleMatrix(scale, scale);
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }

        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.setDrawFilter(drawFilter);

        // Nothing is drawn until onSizeChanged has loaded the track.
        if (background == null) {
            return;
        }

        canvas.drawBitmap(background, centerX - backgroundWidth / 2f, centerY - backgroundHeight / 2f, null);

        if (backgroundOn != null) {
            // The filled layer shows only left of the thumb center, so it grows as the thumb moves
            // right.
            clipRect.right = centerX + thumbOffset;
            // save and restore confine the clip to this one draw, so the thumb below is not
            // clipped.
            canvas.save();
            canvas.clipRect(clipRect);
            canvas.drawBitmap(backgroundOn, centerX - onWidth / 2f, centerY - onHeight / 2f, null);
            canvas.restore();
        }

        if (thumb == null) {
            return;
        }

        canvas.drawBitmap(thumb, centerX - thumbWidth / 2f + thumbOffset, centerY - thumbHeight / 2f, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While disabled, or with more than one pointer, the slider handles nothing itself.
        if (!eqEnabled) {
            return super.onTouchEvent(event);
        }

        if (event.getPointerCount() > 1) {
            return super.onTouchEvent(event);
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                // Hit box of the thumb as it is currently drawn, including the pressed size if
                // that is showing.
                RectF thumbRect = new RectF(centerX - thumbWidth / 2f + thumbOffset,
                        centerY - thumbHeight / 2f,
                        centerX - thumbWidth / 2f + thumbWidth + thumbOffset,
                        centerY - thumbHeight / 2f + thumbHeight
                );

                if (!thumbRect.contains(event.getX(), event.getY())) {
                    // Not consuming ACTION_DOWN means Android delivers no further events of this
                    // gesture to the view, so a touch that misses the thumb cannot drag it.
                    return false;
                }

                touchStartX = event.getX();
                Bitmap bitmap = loadBitmap(thumbPressRes);

                if (bitmap != null) {
                    thumb = bitmap;
                    thumbWidth = bitmap.getWidth();
                    thumbHeight = bitmap.getHeight();
                }

                if (listener != null) {
                    listener.onStartTracking(this);
                }

                invalidate();
                // Keeps a scrolling parent from taking over the gesture while the thumb is
                // dragged.
                disallowParentIntercept();
                return true;
            }

            case MotionEvent.ACTION_MOVE: {
                float x = event.getX();
                // The offset moves by the finger's relative motion, so the thumb does not jump to
                // the touch point.
                float delta = x - touchStartX;

                thumbOffset += delta;
                touchStartX = x;

                // Clamped so the thumb center never leaves the track.
                if (thumbOffset >= maxOffset) {
                    thumbOffset = maxOffset;
                } else if (thumbOffset < minOffset) {
                    thumbOffset = minOffset;
                }

                // Example: a fraction of 0.5 with a range of 0..15 gives progress 7.5. The
                // listener is told fromUser = true on every move.
                progress = minProgress + fractionBetween(
                        thumbOffset, minOffset, maxOffset) * (maxProgress - minProgress
                );

                if (listener != null) {
                    listener.onProgressChanged(this, progress, true);
                }

                invalidate();
                break;
            }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                touchStartX = 0;
                // thumbRes is the right choice here because the guard above ensures eqEnabled is
                // true.
                Bitmap bitmap = loadBitmap(thumbRes);

                if (bitmap != null) {
                    thumb = bitmap;
                    thumbWidth = bitmap.getWidth();
                    thumbHeight = bitmap.getHeight();
                }

                if (listener != null) {
                    listener.onStopTracking(this);
                }

                invalidate();
                break;
            }
        }

        // ACTION_MOVE, ACTION_UP and ACTION_CANCEL end with the base View result.
        return super.onTouchEvent(event);
    }

    /**
     * Same as the four-argument form, always invalidating.
     */
    public void setBackgroundResources(int defaultRes,
                                       int scheduleRes,
                                       int offRes) {
        setBackgroundResources(defaultRes, scheduleRes, offRes, true);
    }

    public void setBackgroundResources(int defaultRes,
                                       int scheduleRes,
                                       int offRes,
                                       boolean invalidate) {
        boolean idChanged = false;

        // An id of 0 keeps the current resource. The track bitmap is reloaded at once because it
        // does not depend on eqEnabled.
        if (defaultRes != 0 && backgroundRes != defaultRes) {
            backgroundRes = defaultRes;
            Bitmap bitmap = loadBitmap(defaultRes);

            if (bitmap != null) {
                background = bitmap;
                backgroundWidth = bitmap.getWidth();
                backgroundHeight = bitmap.getHeight();
            }
        }

        if (scheduleRes != 0 && this.scheduleRes != scheduleRes) {
            idChanged = true;
            this.scheduleRes = scheduleRes;
        }

        if (offRes != 0 && this.offRes != offRes) {
            idChanged = true;
            this.offRes = offRes;
        }

        // The filled layer is reloaded only if one of its two ids changed, and only the variant
        // that matches eqEnabled is loaded.
        if (idChanged) {
            Bitmap bitmap = loadBitmap(eqEnabled ? this.scheduleRes : this.offRes);
            if (bitmap != null) {
                backgroundOn = bitmap;
                onWidth = bitmap.getWidth();
                onHeight = bitmap.getHeight();
            }
        }

        // This invalidates whenever asked, even if nothing changed; setThumbResources invalidates
        // only when an id changed.
        if (invalidate) {
            invalidate();
        }
    }

    public void setThumbResources(int defaultRes,
                                  int pressedRes,
                                  int offRes) {
        setThumbResources(defaultRes, pressedRes, offRes, true);
    }

    public void setThumbResources(int defaultRes,
                                  int pressedRes,
                                  int offRes,
                                  boolean invalidate) {
        boolean idChanged = false;

        if (defaultRes != 0 && this.thumbRes != defaultRes) {
            idChanged = true;
            this.thumbRes = defaultRes;
        }

        if (pressedRes != 0 && this.thumbPressRes != pressedRes) {
            idChanged = true;
            this.thumbPressRes = pressedRes;
        }

        if (offRes != 0 && this.thumbOffRes != offRes) {
            idChanged = true;
            this.thumbOffRes = offRes;
        }

        if (idChanged) {
            Bitmap bitmap = loadBitmap(eqEnabled ? this.thumbRes : this.thumbOffRes);
            if (bitmap != null) {
                thumb = bitmap;
                thumbWidth = bitmap.getWidth();
                thumbHeight = bitmap.getHeight();
            }

            if (invalidate) {
                invalidate();
            }
        }
    }

    @Override
    protected void updateVisuals(boolean invalidate) {
        // Called when the enabled state changes; it swaps the filled layer and thumb to the
        // matching variants and leaves the track alone.
        Bitmap bitmap = loadBitmap(eqEnabled ? scheduleRes : offRes);
        if (bitmap != null) {
            backgroundOn = bitmap;
            onWidth = bitmap.getWidth();
            onHeight = bitmap.getHeight();
        }

        bitmap = loadBitmap(eqEnabled ? thumbRes : thumbOffRes);
        if (bitmap != null) {
            thumb = bitmap;
            thumbWidth = bitmap.getWidth();
            thumbHeight = bitmap.getHeight();
        }

        if (invalidate) {
            invalidate();
        }
    }

    private void animateThumb() {
        // "x" is only a key read back through getAnimatedValue; the animator has no target object
        // and animates from the current offset to the offset for progress.
        PropertyValuesHolder pvh = PropertyValuesHolder.ofFloat("x",
                thumbOffset,
                minOffset + fractionOfRange(progress) * (maxOffset - minOffset));
        ValueAnimator thumbAnim = ValueAnimator.ofPropertyValuesHolder(pvh);

        thumbAnim.addUpdateListener(animation -> updateThumbAnimation(animation));

        thumbAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The listener hears about the new progress once, at the end of the animation,
                // with fromUser false; any exception it throws is swallowed.
                if (listener != null) {
                    try {
                        listener.onProgressChanged(VolumeView.this, VolumeView.this.progress, false);
                    } catch (Throwable ignored) {
                    }
                }
            }
        });

        thumbAnim.setDuration(750);
        thumbAnim.start();
    }

    private void updateThumbAnimation(ValueAnimator animation) {
        try {
            // Each frame moves the thumb to the animated offset and redraws.
            Float animatedOffset = (Float) animation.getAnimatedValue("x");

            if (animatedOffset != null) {
                thumbOffset = animatedOffset;
                invalidate();
            }
        } catch (Throwable ignored) {
        }
    }

    private void setThumbPosition() {
        // Jumps the thumb straight to progress, notifies the listener with fromUser false and
        // redraws.
        thumbOffset = minOffset + fractionOfRange(progress) * (maxOffset - minOffset);

        if (listener != null) {
            listener.onProgressChanged(this, progress, false);
        }

        invalidate();
    }

    @Override
    protected void applyProgress(boolean animate) {
        // The base class decides whether a progress change is animated.
        if (animate) {
            animateThumb();
        } else {
            setThumbPosition();
        }
    }
}
