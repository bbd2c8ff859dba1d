package androidx.appsupport.madnetwork.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import musicplayer.bassbooster.mp3.equalizer.R;

/**
 * Ad slot of a screen: a placeholder template that pulses while an ad loads, over the container
 * that the ad is shown in. The template goes once an ad view is added; a slot that has no ad when
 * its timeout passes collapses.
 */
public class FrameAdLayout extends FrameLayout {

    private static final long SHIMMER_TIMEOUT_MS = 10 * 1000L;

    private final View templateView;
    private final ViewGroup monetizeView;
    private ObjectAnimator shimmer;

    private final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            stopShimmer();
            if (monetizeView.getChildCount() == 0) {
                setVisibility(View.GONE);
            }
        }
    };

    public FrameAdLayout(Context context) {
        this(context, null);
    }

    public FrameAdLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.mad_frame_ad, this, true);
        templateView = findViewById(R.id.mad_ad_template);
        monetizeView = findViewById(R.id.mad_ad_container);
        monetizeView.setOnHierarchyChangeListener(new OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                stopShimmer();
                templateView.setVisibility(View.GONE);
                setVisibility(View.VISIBLE);
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
    }

    /**
     * Pulses the template until an ad arrives or the timeout passes.
     */
    public void startShimmer() {
        stopShimmer();
        shimmer = ObjectAnimator.ofFloat(templateView, View.ALPHA, 1f, 0.4f);
        shimmer.setDuration(800);
        shimmer.setRepeatMode(ValueAnimator.REVERSE);
        shimmer.setRepeatCount(ValueAnimator.INFINITE);
        shimmer.start();
        scheduleTimeout(SHIMMER_TIMEOUT_MS);
    }

    /**
     * The default timeout is none: the placeholder ends now and an empty slot collapses.
     */
    public void setDefaultShimmerTimeout() {
        scheduleTimeout(0);
    }

    private void scheduleTimeout(long delay) {
        removeCallbacks(timeoutRunnable);
        postDelayed(timeoutRunnable, delay);
    }

    private void stopShimmer() {
        if (shimmer != null) {
            shimmer.cancel();
            shimmer = null;
        }
        templateView.setAlpha(1f);
    }

    public View getTemplateView() {
        return templateView;
    }

    public ViewGroup getMonetizeView() {
        return monetizeView;
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(timeoutRunnable);
        stopShimmer();
        super.onDetachedFromWindow();
    }
}
