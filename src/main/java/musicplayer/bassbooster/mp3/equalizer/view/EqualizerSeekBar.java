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
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import musicplayer.bassbooster.mp3.equalizer.R;

import unnamed.ViewUtils;

/**
 * Vertical equalizer slider drawn from bitmaps: a background, a lit overlay clipped below the
 * thumb, and a thumb whose image follows the pressed and enabled states. Positions are offsets
 * from the view center, so minY is the top of the track and maxY the bottom.
 */
public class EqualizerSeekBar extends AbsEqualizer {
    private PaintFlagsDrawFilter drawFilter;
    private Paint paint;
    private final Rect textBounds = new Rect();

    private Bitmap backgroundBitmap;
    private Bitmap activeBitmap;
    private Bitmap thumbBitmap;
    private RectF clipRect;
    private int thumbWidth = 0;
    private int thumbHeight = 0;
    private int activeWidth = 0;
    private int activeHeight = 0;
    private int bgWidth = 0;
    private int bgHeight = 0;

    /**
     * Unscaled size of the background image and height of the thumb image.
     */
    private int defaultWidth;
    private int defaultHeight;
    private int defaultThumbHeight;

    private float scale;
    private float centerX;
    private float centerY;

    /**
     * True when the unscaled background plus thumb fit in the height offered to onMeasure; then
     * scale stays 1 and the images are drawn at their own size.
     */
    private boolean heightFits;
    private boolean showText;

    private int backgroundResId;
    private int backgroundOnResId;
    private int backgroundOffResId;
    private int thumbResId;
    private int thumbPressResId;
    private int thumbOffResId;

    /**
     * Vertical offset of the thumb from the center of the view.
     * NOT progress.
     */
    private float thumbY;
    /**
     * Last touch Y during a drag. Any value above 0 also makes onDraw show the value text, and 0
     * hides it.
     */
    private float touchY;
    private float maxY;
    private float minY;

    /**
     * A simple constructor to use when creating a view from code.
     *
     * @param context The Context the view is running in, through which it can
     *                access the current theme, resources, etc.
     */
    public EqualizerSeekBar(Context context) {
        this(context, null);
    }

    /**
     * Constructor that is called when inflating a view from XML. This is called
     * when a view is being constructed from an XML file, supplying attributes
     * that were specified in the XML file. This version uses the
     * <code>R.attr.eqDBStyle</code> theme attribute as its default style.
     *
     * @param context The Context the view is running in, through which it can
     *                access the current theme, resources, etc.
     * @param attrs   The attributes of the XML tag that is inflating the view.
     * @see #EqualizerSeekBar(Context, AttributeSet, int)
     */
    public EqualizerSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.eqDBStyle);
    }

    /**
     * Perform inflation from XML and apply a class-specific base style from a
     * theme attribute.
     *
     * @param context      The Context the view is running in, through which it can
     *                     access the current theme, resources, etc.
     * @param attrs        The attributes of the XML tag that is inflating the view.
     * @param defStyleAttr An attribute in the current theme that contains a
     *                     reference to a style resource that supplies default values for
     *                     the view. Can be 0 to not look for defaults.
     * @see #EqualizerSeekBar(Context, AttributeSet)
     */
    public EqualizerSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr, R.style.EQ_Design_DB);
    }

    /**
     * Perform inflation from XML and apply a class-specific base style from a
     * theme attribute or style resource.
     *
     * @param context      The Context the view is running in, through which it can
     *                     access the current theme, resources, etc.
     * @param attrs        The attributes of the XML tag that is inflating the view.
     * @param defStyleAttr An attribute in the current theme that contains a
     *                     reference to a style resource that supplies default values for
     *                     the view. Can be 0 to not look for defaults.
     * @param defStyleRes  A resource identifier of a style resource that
     *                     supplies default values for the view, used only if
     *                     defStyleAttr is 0 or can not be found in the theme. Can be 0
     *                     to not look for defaults.
     * @see #EqualizerSeekBar(Context, AttributeSet, int)
     */
    public EqualizerSeekBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Defaults are assigned before the styled attributes are read, so each getter falls back to
     * them when its attribute is absent.
     */
    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(ViewUtils.spToPx(context, 18));
        paint.setColor(Color.WHITE);
        paint.setFakeBoldText(true);
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

        // default to -15dB to +15dB
        maxProgress = 15F;
        minProgress = -15F;
        progress = minProgress;

        // we default to enabled
        eqEnabled = true;
        showText = true;

        clipRect = new RectF();

        backgroundResId = R.drawable.bg_eq_01_default;
        backgroundOnResId = R.drawable.bg_eq_01_schedule;
        backgroundOffResId = R.drawable.bg_eq_01_schedule_off;

        thumbResId = R.drawable.btn_eq_01_default;
        thumbPressResId = R.drawable.btn_eq_01_press;
        thumbOffResId = R.drawable.btn_eq_01_off;

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EqualizerSeekBar, defStyleAttr, defStyleRes);

        try {
            backgroundResId = a.getResourceId(R.styleable.EqualizerSeekBar_eqBackground, backgroundResId);
            backgroundOnResId = a.getResourceId(R.styleable.EqualizerSeekBar_eqBackgroundOn, backgroundOnResId);
            backgroundOffResId = a.getResourceId(R.styleable.EqualizerSeekBar_eqBackgroundOff, backgroundOffResId);

            thumbResId = a.getResourceId(R.styleable.EqualizerSeekBar_eqButton, thumbResId);
            thumbPressResId = a.getResourceId(R.styleable.EqualizerSeekBar_eqButtonPress, thumbPressResId);
            thumbOffResId = a.getResourceId(R.styleable.EqualizerSeekBar_eqButtonOff, thumbOffResId);

            // Read before the range, and nothing here clamps it, so a style can set a progress
            // outside the range it also sets.
            progress = a.getFloat(R.styleable.EqualizerSeekBar_eqProgress, progress);
            minProgress = a.getFloat(R.styleable.EqualizerSeekBar_eqMin, minProgress);
            maxProgress = a.getFloat(R.styleable.EqualizerSeekBar_eqMax, maxProgress);
            eqEnabled = a.getBoolean(R.styleable.EqualizerSeekBar_eqEnabled, eqEnabled);
            showText = a.getBoolean(R.styleable.EqualizerSeekBar_eqShowText, showText);
        } finally {
            a.recycle();
        }
        // The animation target starts equal to the initial progress.
        targetProgress = progress;

        // A failed decode throws on the null bitmap and is swallowed. Sizes not yet assigned stay
        // 0, and a total of 0 makes onMeasure accept any offered height.
        try {
            // Remember the unscaled image sizes, used for measuring and for the scaling factor
            Bitmap bg = BitmapFactory.decodeResource(getResources(), backgroundResId);
            Bitmap thumb = BitmapFactory.decodeResource(getResources(), thumbResId);
            defaultWidth = bg.getWidth();

            // The needed height is the height of the background plus the height of the thumb
            defaultHeight = bg.getHeight();
            defaultThumbHeight = (int) (thumb.getHeight() * 1.0F);
            // Only the dimensions are kept; onSizeChanged reloads the images at the right scale.
            bg.recycle();
            thumb.recycle();
        } catch (Throwable ignored) {
            /* failure is not critical */
        }
    }

    /**
     * Updates the thumb position of the EQ.
     * @param thumbAnimation ValueAnimator whose animated value is the thumb's Y
     */
    private void updateThumbY(ValueAnimator thumbAnimation) {
        try {
            // The name must match the "y" holder built in animateThumb. Any other name yields
            // null, and the frame is skipped.
            Float animatedY = (Float) thumbAnimation.getAnimatedValue("y");
            if (animatedY != null) {
                thumbY = animatedY;
                invalidate();
            }
        } catch (Throwable exceptions) {
            // let's avoid crashing the whole player here
        }
    }

    /**
     * Updates the alpha of the value text.
     * @param alphaAnimation the ValueAnimator whose animated value is the text's alpha
     */
    private void updateAlpha(ValueAnimator alphaAnimation) {
        try {
            // Must match the "alpha" holder in animateAlpha. The alpha lands on the shared text
            // paint and stays at 255 once the fade ends.
            Integer alpha = (Integer) alphaAnimation.getAnimatedValue("alpha");
            if (alpha != null) {
                paint.setAlpha(alpha);
                invalidate();
            }
        } catch (Throwable exceptions) {
            // let's avoid crashing the whole player here
        }
    }

    /**
     * Fades the value text in.
     * This is triggered by onTouch
     */
    private void animateAlpha() {
        // Each touch restarts the fade from 0, so the text fades in again even if it was already
        // showing.
        PropertyValuesHolder alphaHolder =
                PropertyValuesHolder.ofInt("alpha",
                        0, 255);
        ValueAnimator alpha = ValueAnimator.ofPropertyValuesHolder(alphaHolder);
        alpha.addUpdateListener(this::updateAlpha);
        alpha.setDuration(250L);
        alpha.start();
    }

    /**
     * Animates the thumb from its current position to the progress indicated by the seekbar.
     * Used when the progress is applied with animation.
     */
    private void animateThumb() {
        float from = thumbY;
        // Progress at the top of the range gives 0 and puts the thumb at minY, the top of the
        // track. Example: with bgHeight 400 and a fraction of 0.25, to = -200 + 400 * 0.75 = 100,
        // which is 100 px below center.
        float thumbPercent = 1F - fractionOfRange(progress);
        float to = minY + (maxY - minY) * thumbPercent;
        PropertyValuesHolder thumbHolder =
                PropertyValuesHolder.ofFloat("y", from, to);
        ValueAnimator thumbAnimation = ValueAnimator.ofPropertyValuesHolder(thumbHolder);
        thumbAnimation.addUpdateListener(this::updateThumbY);
        // The listener hears the new progress once, when the 750 ms slide ends, not on every
        // frame.
        thumbAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    try {
                        listener.onProgressChanged(EqualizerSeekBar.this, progress, false);
                    } catch (Throwable ignored) {
                        // let's avoid crashing the whole player here
                    }
                }
            }
        });
        thumbAnimation.setDuration(750L);
        thumbAnimation.start();
    }

    private Bitmap loadScaledBitmap(int resId) {
        Bitmap loaded = BitmapFactory.decodeResource(getResources(), resId);
        // scale is 0 until the first onSizeChanged. Zero, negative values and NaN all fail the
        // scale > 0 test, so bitmaps loaded before layout come back unscaled.
        if (loaded == null || scale == 1 || !(scale > 0)) {
            return loaded;
        }

        final int w = loaded.getWidth();
        final int h = loaded.getHeight();
        if (w <= 0 || h <= 0) {
            return loaded;
        }

        // On any failure the unscaled bitmap is returned, so a successful decode always yields a
        // drawable image.
        try {
            Matrix m = scaleMatrix(scale, scale);
            return Bitmap.createBitmap(loaded, 0, 0, w, h, m, true);
        } catch (Throwable ignored) {
            return loaded;
        }
    }

    /**
     * Returns the smaller of height/total and total/height, which is never above 1. Example: with
     * a total of 460, a height of 368 gives 0.8, and a height of 575 also gives 0.8.
     */
    private float computeScale(int height) {
        float totalHeight = defaultHeight + defaultThumbHeight;
        float ratioTop = height / totalHeight;
        float ratioBottom = totalHeight / height;
        return Math.min(ratioBottom, ratioTop);
    }

    @Override
    protected void updateVisuals(boolean invalidate) {
        int newBackgroundResId;
        int newThumbResId;
        Bitmap loaded;

        newBackgroundResId = eqEnabled ? backgroundOnResId : backgroundOffResId;
        loaded = loadScaledBitmap(newBackgroundResId);
        if (loaded != null) {
            activeBitmap = loaded;
        }

        newThumbResId = eqEnabled ? thumbResId : thumbOffResId;
        loaded = loadScaledBitmap(newThumbResId);
        if (loaded != null) {
            thumbBitmap = loaded;
        }

        if(invalidate) {
            invalidate();
        }
    }

    public float getMarginBottom() {
        // The cast requires MarginLayoutParams; other layout params throw ClassCastException.
        float result = centerY - bgHeight/2F;
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) getLayoutParams();
        if(lp != null) {
            result = result - lp.topMargin/2F;
        }
        return result;
    }

    public float getMarginTop() {
        float result = centerY - bgHeight/2F;
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) getLayoutParams();
        if(lp != null) {
            result = result - lp.bottomMargin/2F;
        }
        return result;
    }

    /**
     * Returns the thumb position as a fraction of the track
     * @return 0 at the bottom of the track, 1 at the top
     */
    @Override
    public float getValue() {
        // Inverse of the thumb mapping: thumbY at minY gives 1 and at maxY gives 0. Example: with
        // minY -200 and maxY 200, a thumbY of 100 gives 1 - 300/400 = 0.25.
        return 1F - (thumbY - minY)/(maxY - minY);
    }

    @Override
    protected void applyProgress(boolean animate) {
        if (animate) {
            animateThumb();
        } else {
            // Before the first onSizeChanged, minY and maxY are both 0 and the thumb sits at the
            // center. Unlike the animated path, the listener is called synchronously, and an
            // exception from it reaches the caller.
            float thumbPercent = 1F - fractionOfRange(progress);
            thumbY = minY + (maxY - minY) * thumbPercent;
            // notify any listeners
            if (listener != null) {
                listener.onProgressChanged(this, progress, false);
            }
            invalidate();
        }
    }

    /**
     * Implement this to do your drawing.
     *
     * @param canvas the canvas on which the background will be drawn
     */
    @Override
    protected void onDraw(Canvas canvas) {
        canvas.setDrawFilter(drawFilter);

        if (backgroundBitmap != null) {
            // draw background; x and y coordinates represent top-left portion of bitmap
            canvas.drawBitmap(backgroundBitmap, centerX - bgWidth/2F, centerY - bgHeight/2F, null);

            // draw the "lit up" part of the background
            if(activeBitmap != null) {
                // calculate how much of the bitmap to clip based on the value shown by the EQ
                clipRect.top = centerY + thumbY;
                // The clip runs from the thumb center down to the bottom of the view, so only the
                // lit part below the thumb shows. save/restore keeps the clip off the thumb and
                // text drawn next.
                canvas.save();
                canvas.clipRect(clipRect);
                canvas.drawBitmap(activeBitmap, centerX - activeWidth/2F, centerY - activeHeight/2F, null);
                canvas.restore();
            }

            // draw the thumb
            if (thumbBitmap != null) {
                // x and y coordinates represent top-left (again)
                float thumbYLocal = centerY - thumbHeight/2F + thumbY;
                canvas.drawBitmap(thumbBitmap,
                        centerX - thumbWidth/2F, thumbYLocal, null);
                // draw text only while the thumb is being touched
                if(showText && touchY > 0)  {
                    // The cast truncates toward zero, so -7.5 shows "-7". Anything between -1 and
                    // 1 gives 0, which is forced to "+0" so a small negative value never shows
                    // "-0".
                    int textDisplay = (int) Math.abs(progress);
                    String text = progress < 0 ? "-" + textDisplay : "+" + textDisplay;
                    if(textDisplay == 0)
                        text = "+" + 0;
                    // The y coordinate given to drawText is the baseline of the text.
                    paint.getTextBounds(text, 0, text.length(), textBounds);
                    float textHeight = textBounds.height();
                    // the width of the text should be centered horizontally in the view
                    float textWidth = textBounds.width();
                    float centerThumbTextW = centerX - textWidth/2f;
                    // baseline a quarter of the text height below the thumb's top, but not above the view
                    float textY = thumbYLocal + textHeight/4f;
                    // Keeps the baseline at least one text height from the top so the text is not
                    // cut off when the thumb nears the top edge.
                    if(textY < textHeight) {
                        textY = textHeight;
                    }
                    canvas.drawText(text, centerThumbTextW, textY, paint);
                }
            }
        }
    }

    /**
     * Measure the view and its content to determine the measured width and the
     * measured height. This method is invoked by {@link #measure(int, int)} and
     * should be overridden by subclasses to provide accurate and efficient
     * measurement of their contents.
     *
     * @param widthMeasureSpec  horizontal space requirements as imposed by the
     *                          parent. The requirements are encoded with {@link View.MeasureSpec}.
     * @param heightMeasureSpec vertical space requirements as imposed by the
     *                          parent. The requirements are encoded with {@link View.MeasureSpec}.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int maximumHeight = MeasureSpec.getSize(heightMeasureSpec);
        // When the images fit, any non-EXACTLY spec is replaced by the natural size in the same
        // mode. Example: a 100x400 background and a 60 px thumb turn an AT_MOST 500 height into
        // AT_MOST 460.
        heightFits = defaultHeight + defaultThumbHeight <= maximumHeight;
        if (heightFits) {
            int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            if (widthMode != MeasureSpec.EXACTLY) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(defaultWidth, widthMode);
            }
            if (heightMode != MeasureSpec.EXACTLY) {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                        defaultHeight + defaultThumbHeight, heightMode);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * This is called during layout when the size of this view has changed. If
     * you were just added to the view hierarchy, you're called with the old
     * values of 0.
     *
     * @param w    Current width of this view.
     * @param h    Current height of this view.
     * @param oldw Old width of this view.
     * @param oldh Old height of this view.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Order matters: scale must be set before the bitmaps load, and bgHeight must be set
        // before minY and maxY are derived from it.
        if(!heightFits) {
            scale = computeScale(h);
        } else {
            scale = 1f;
        }

        backgroundBitmap = loadScaledBitmap(backgroundResId);
        int state = eqEnabled ? backgroundOnResId : backgroundOffResId;
        activeBitmap = loadScaledBitmap(state);
        state = eqEnabled ? thumbResId : thumbOffResId;
        thumbBitmap = loadScaledBitmap(state);
        // If the background fails to decode, bgHeight keeps its earlier value, 0 at first. That
        // collapses minY and maxY to 0 and pins the thumb at the center.
        if (backgroundBitmap != null) {
            bgWidth = backgroundBitmap.getWidth();
            bgHeight = backgroundBitmap.getHeight();
        }

        if(activeBitmap != null) {
            activeWidth = activeBitmap.getWidth();
            activeHeight = activeBitmap.getHeight();
        }

        if (thumbBitmap != null) {
            thumbWidth = thumbBitmap.getWidth();
            thumbHeight = thumbBitmap.getHeight();
        }

        // Only top changes per frame in onDraw; the other edges follow the view size.
        clipRect.left = 0F;
        clipRect.right = w;
        clipRect.bottom = h;

        centerX = w / 2F;
        centerY = h / 2F;
        minY = -bgHeight / 2F;
        maxY = bgHeight / 2F;
        // The offset is re-derived for the new track length, so the progress survives a resize
        // rather than the old pixel offset.
        float thumbPercent = 1F - fractionOfRange(progress);
        thumbY = minY + (maxY - minY) * thumbPercent;
    }

    /**
     * Handles dragging of the thumb.
     *
     * @param event the event object detailing the source and nature of the
     *              touch event.
     * @return <code>true</code> if the event was handled; false otherwise.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Dragging is only handled while a single finger is on the screen
        if (eqEnabled && event.getPointerCount() == 1) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN: {
                    // Is the touch within the thumb?
                    float thumbLeft = centerX - thumbWidth/2F;
                    float thumbTop = centerY - thumbHeight/2F + thumbY;
                    // The hit test uses the thumb rectangle exactly as onDraw places it.
                    RectF hitRect = new RectF(thumbLeft, thumbTop,
                            thumbLeft + thumbWidth,
                            thumbTop + thumbHeight);
                        float eventY = event.getY();
                        if (hitRect.contains(event.getX(), eventY)) {
                            touchY = eventY;
                            // Make the pressed state visible
                            Bitmap loaded = loadScaledBitmap(thumbPressResId);
                            if (loaded != null) {
                                thumbBitmap = loaded;
                                thumbWidth = thumbBitmap.getWidth();
                                thumbHeight = thumbBitmap.getHeight();
                            }
                            animateAlpha();
                            if (listener != null) {
                                listener.onStartTracking(this);
                            }
                            invalidate();
                            // Warn parent views not to intercept, so as to allow dragging
                            disallowParentIntercept();
                            return true;
                        }
                    // Returning false on a miss means the rest of this gesture is not delivered
                    // here, so the MOVE branch only runs after a hit on the thumb.
                    return false;
                }
                case MotionEvent.ACTION_MOVE:
                    // We are dragging
                    float eventY = event.getY();
                    // Moves by the change since the last event, so the thumb keeps its offset from
                    // the finger instead of jumping to it.
                    float delta = eventY - touchY;
                    thumbY += delta;
                    touchY = eventY;
                    // Bound the thumb along the EQ (keeping it within the maxY and minY)
                    if (thumbY >= maxY) {
                        thumbY = maxY;
                    } else if (thumbY < minY) {
                        thumbY = minY;
                    }
                    // Calculate the new progress.
                    float newProgress = (1F - fractionBetween(thumbY, minY, maxY)) *
                            (maxProgress - minProgress) +
                            minProgress;
                    // Clamping thumbY keeps this within minProgress..maxProgress. Example: a thumb
                    // a quarter of the way up a -15..15 track gives 0.25 * 30 - 15 = -7.5.
                    progress = newProgress;
                    // notify the listener
                    if (listener != null) {
                        listener.onProgressChanged(this, progress, true);
                    }
                    invalidate();
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                default:
                    // Zero hides the value text. Any other single-pointer action also lands here
                    // and ends the drag.
                    touchY = 0f;
                    // Restore the default thumb image
                    Bitmap loaded =  loadScaledBitmap(thumbResId);
                    if (loaded != null) {
                        thumbBitmap = loaded;
                        thumbWidth = thumbBitmap.getWidth();
                        thumbHeight = thumbBitmap.getHeight();
                    }
                    if (listener != null) {
                        listener.onStopTracking(this);
                    }
                    invalidate();
                    break;
            }
        }
        return super.onTouchEvent(event);
    }

    public void setShowText(boolean showText) {
        this.showText = showText;
        invalidate();
    }

    public void setBackgroundResources(int defaultResId, int activeResId, int inactiveResId) {
        setBackgroundResources(defaultResId, activeResId, inactiveResId, true);
    }

    /**
     * An id of 0, or one equal to the current id, keeps the current image. The invalidate flag only
     * decides whether invalidate runs. A new bgHeight does not move minY, maxY or the thumb until
     * the next onSizeChanged.
     */
    public void setBackgroundResources(int defaultResId, int activeResId, int inactiveResId,
                                       boolean invalidate) {
        boolean needUpdate = false;
        if (defaultResId != 0) {
            if (backgroundResId != defaultResId) {
                backgroundResId = defaultResId;
                Bitmap loaded = loadScaledBitmap(defaultResId);
                if (loaded != null) {
                    backgroundBitmap = loaded;
                    bgWidth = backgroundBitmap.getWidth();
                    bgHeight = backgroundBitmap.getHeight();
                }
            }
        }
        if (activeResId != 0 && backgroundOnResId != activeResId) {
            backgroundOnResId = activeResId;
            needUpdate = true;
        }
        if (inactiveResId != 0 && backgroundOffResId != inactiveResId) {
            backgroundOffResId = inactiveResId;
            needUpdate = true;
        }
        if (needUpdate) {
            // Reloads the overlay for the current state, the same choice updateVisuals makes.
            int state = eqEnabled ? backgroundOnResId : backgroundOffResId;
            Bitmap loaded = loadScaledBitmap(state);
            if (loaded != null) {
                activeBitmap = loaded;
                activeWidth = activeBitmap.getWidth();
                activeHeight = activeBitmap.getHeight();
            }
        }

        if(invalidate) {
            invalidate();
        }
    }

    public void setThumbResources(int defaultResId, int pressedResId, int disabledResId) {
        setThumbResources(defaultResId, pressedResId, disabledResId, true);
    }

    /**
     * Same rules as setBackgroundResources. A new pressed id also reloads the default or off
     * image, while the pressed image itself is only loaded on the next ACTION_DOWN.
     */
    public void setThumbResources(int defaultResId, int pressedResId, int disabledResId,
                                  boolean invalidate) {
        boolean needUpdate = false;
        if (defaultResId != 0 && thumbResId != defaultResId) {
            thumbResId = defaultResId;
            needUpdate = true;
        }
        if (pressedResId != 0 && thumbPressResId != pressedResId) {
            thumbPressResId = pressedResId;
            needUpdate = true;
        }
        if (disabledResId != 0 && thumbOffResId != disabledResId) {
            thumbOffResId = disabledResId;
            needUpdate = true;
        }
        if (needUpdate) {
            int res = eqEnabled ? thumbResId : thumbOffResId;
            Bitmap loaded = loadScaledBitmap(res);
            if (loaded != null) {
                thumbBitmap = loaded;
                thumbWidth = thumbBitmap.getWidth();
                thumbHeight = thumbBitmap.getHeight();
            }
            if (invalidate) {
                invalidate();
            }
        }
    }
}
