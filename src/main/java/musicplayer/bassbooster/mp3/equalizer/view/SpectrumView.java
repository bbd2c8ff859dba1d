package musicplayer.bassbooster.mp3.equalizer.view;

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
import android.view.View;

import musicplayer.bassbooster.mp3.equalizer.R;

/**
 * Draws a background image with a bright overlay clipped to the current progress.
 */
public class SpectrumView extends AbsEqualizer {
    public PaintFlagsDrawFilter drawFilter;
    public Bitmap backgroundBitmap;
    public Bitmap activeBitmap;
    private RectF clipRect;
    private int defaultWidth;
    private int defaultHeight;
    private float scale;
    private float centerX;
    private float centerY;
    /**
     * True when the unscaled background fits the height offered to onMeasure; then it is drawn at
     * its own size with scale 1.
     */
    private boolean heightFits;

    private int backgroundResId;
    private int activeResId;
    /**
     * Offsets from the view center: maxOffset is the bottom edge of the background and minOffset
     * its top edge.
     */
    private float maxOffset, minOffset;
    /**
     * Vertical offset of the top edge of the bright overlay from the center of the view.
     */
    private float thumbY;
    private int activeWidth = 0;
    private int activeHeight = 0;
    private int bgWidth = 0;
    private int bgHeight = 0;


    /**
     * A simple constructor to use when creating a view from code.
     *
     * @param context The Context the view is running in, through which it can
     *                access the current theme, resources, etc.
     */
    public SpectrumView(Context context) {
        this(context, null);
    }

    /**
     * Constructor that is called when inflating a view from XML. This is called
     * when a view is being constructed from an XML file, supplying attributes
     * that were specified in the XML file. This version uses the
     * <code>R.attr.eqSpectrumStyle</code> theme attribute as its default style.
     *
     * @param context The Context the view is running in, through which it can
     *                access the current theme, resources, etc.
     * @param attrs   The attributes of the XML tag that is inflating the view.
     * @see #SpectrumView(Context, AttributeSet, int)
     */
    public SpectrumView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.eqSpectrumStyle);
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
     * @see #SpectrumView(Context, AttributeSet)
     */
    public SpectrumView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr, R.style.EQ_Design_Spectrum);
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
     * @see #SpectrumView(Context, AttributeSet, int)
     */
    public SpectrumView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Same scale rules as the equalizer slider. Additionally, a scaled size that rounds to 0 keeps
     * the original. Example: scale 0.004 on 100 px rounds to 0.
     */
    private Bitmap loadScaledBitmap(int resId) {
        Bitmap loaded = BitmapFactory.decodeResource(getResources(), resId);
        if (loaded == null || scale == 1 || !(scale > 0)) {
            return loaded;
        }

        final int w = loaded.getWidth(), h = loaded.getHeight();
        final int scaledW = Math.round(scale * w);
        final int scaledH = Math.round(scale * h);
        if (scaledW <= 0 || scaledH <= 0) {
            return loaded;
        }
        try {
            Matrix m = new Matrix();
            m.postScale(scale, scale);
            return Bitmap.createBitmap(loaded, 0, 0, w, h, m, true);
        } catch (Throwable ignored) {
            return loaded;
        }
    }

    /**
     * Defaults come first so the attribute getters fall back to them. The 0 to 15 range is fixed
     * here and not read from attributes.
     */
    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

        clipRect = new RectF();

        // default range is 0 to 15
        maxProgress = 15F;
        minProgress = 0F;
        progress = 0F;
        targetProgress = 0F;

        // we default to enabled
        eqEnabled = true;

        backgroundResId = R.drawable.img_spectrum_00_dark;
        activeResId = R.drawable.img_spectrum_00_bright;

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SpectrumView, defStyleAttr, defStyleRes);

        try {
            backgroundResId = a.getResourceId(R.styleable.SpectrumView_eqBackground, backgroundResId);
            activeResId = a.getResourceId(R.styleable.SpectrumView_eqBackgroundOn, activeResId);
        } finally {
            a.recycle();
        }

        // A failed decode is swallowed and leaves the sizes at 0. A defaultHeight of 0 makes
        // heightFits true for any offered height, so scale stays 1.
        try {
            // Remember the unscaled background size, used for measuring and for the scaling factor.
            Bitmap bg = BitmapFactory.decodeResource(getResources(), backgroundResId);
            defaultWidth = bg.getWidth();
            defaultHeight = bg.getHeight();
            bg.recycle();
        } catch (Throwable ignored) {
            /* failure is not critical */
        }
    }

    @Override
    protected void updateVisuals(boolean invalidate) {
        // No bitmaps change with eqEnabled; onDraw hides the overlay while disabled.
        if(invalidate) {
            invalidate();
        }
    }

    @Override
    protected void applyProgress(boolean animate) {
        // The animate flag is ignored and the overlay jumps. Fraction 0 puts the edge at
        // maxOffset, the bottom, and 1 at the top. Example: bgHeight 300 and fraction 0.4 give 150
        // + 0.4 * -300 = 30 px below center. postInvalidate allows calls from outside the UI
        // thread.
        float thumbPercent = fractionOfRange(progress);
        thumbY = maxOffset + thumbPercent * (minOffset - maxOffset);
        if (listener != null) {
            listener.onProgressChanged(this, progress, false);
        }
        postInvalidate();
    }

    /**
     * Implement this to do your drawing.
     *
     * @param canvas the canvas on which the background will be drawn
     */
    @Override
    public void onDraw(Canvas canvas) {
        canvas.setDrawFilter(drawFilter);
        if (backgroundBitmap != null) {
            // draw background; x and y coordinates represent top-left portion of bitmap
            canvas.drawBitmap(backgroundBitmap, centerX - bgWidth/2F, centerY - bgHeight/2F, null);

            // draw the "lit up" part of the background
            if(eqEnabled && activeBitmap != null) {
                // calculate how much of the bitmap to clip based on the value shown by the EQ
                clipRect.top = centerY + thumbY;
                // Only the lit image below the edge shows, down to the view bottom. At fraction 0
                // the edge sits at the bottom of the background. save/restore drops the clip
                // afterwards.
                canvas.save();
                canvas.clipRect(clipRect);
                canvas.drawBitmap(activeBitmap, centerX - activeWidth/2F, centerY - activeHeight/2F, null);
                canvas.restore();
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
        // Example: a 400 px background with an AT_MOST 500 height spec is measured as AT_MOST 400;
        // EXACTLY specs pass through.
        heightFits = defaultHeight <= maximumHeight;
        if (heightFits) {
            int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            if (widthMode != MeasureSpec.EXACTLY) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(defaultWidth, widthMode);
            }
            if (heightMode != MeasureSpec.EXACTLY) {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(defaultHeight, heightMode);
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

        // Example: a 400 px background in a 300 px view scales by 0.75. Scale must be set before
        // the bitmaps load, and bgHeight before the offsets.
        scale = heightFits ? 1f : h / ((float) defaultHeight);
        backgroundBitmap = loadScaledBitmap(backgroundResId);
        activeBitmap = loadScaledBitmap(activeResId);
        if (backgroundBitmap != null) {
            bgWidth = backgroundBitmap.getWidth();
            bgHeight = backgroundBitmap.getHeight();
        }
        if(activeBitmap != null) {
            activeWidth = activeBitmap.getWidth();
            activeHeight = activeBitmap.getHeight();
        }

        clipRect.left = 0F;
        clipRect.right = w;
        clipRect.bottom = h;

        centerX = w / 2F;
        centerY = h / 2F;
        maxOffset = bgHeight / 2F;
        minOffset = -bgHeight / 2F;

        // Re-derived from progress, so the level survives a resize.
        float thumbPercent = fractionOfRange(progress);
        thumbY = maxOffset + thumbPercent * (minOffset - maxOffset);
    }

    public void setBackgroundResources(int defaultResId, int activeResId) {
        setBackgroundResources(defaultResId, activeResId, true);
    }

    /**
     * An id of 0, or one equal to the current id, keeps the current image. The invalidate flag only
     * decides whether invalidate runs. Offsets follow a new bgHeight only at the next
     * onSizeChanged.
     */
    public void setBackgroundResources(int defaultResId, int activeResId, boolean invalidate) {
        if (defaultResId != 0 && backgroundResId != defaultResId) {
            backgroundResId = defaultResId;
            Bitmap loaded = loadScaledBitmap(defaultResId);
            if (loaded != null) {
                backgroundBitmap = loaded;
                bgWidth = backgroundBitmap.getWidth();
                bgHeight = backgroundBitmap.getHeight();
            }
        }
        if (activeResId != 0 && this.activeResId != activeResId) {
            this.activeResId = activeResId;
            Bitmap loaded = loadScaledBitmap(activeResId);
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

}
