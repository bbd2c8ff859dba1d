package musicplayer.bassbooster.mp3.equalizer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appsupport.internal.ads.app.SplashOpenAdActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.Arrays;
import java.util.List;

import musicplayer.bassbooster.mp3.equalizer.R;

import unnamed.AdDisplayListener;
import unnamed.AdNetwork;
import unnamed.ColorEvaluator;
import unnamed.EqualizerPrefs;
import unnamed.EventTracker;
import unnamed.NetworkUtils;
import unnamed.SplashPolicy;
import unnamed.WindowStyler;

/**
 * Shows the intro slides on a first open with a network connection, and the splash layout
 * otherwise.
 */
public class IntroActivity extends SplashOpenAdActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private View nextButton;
    private ViewPager viewPager;
    private View doneButton;
    private final int[] slideColors = new int[]{};
    private final int[] slideLayouts = new int[]{
            R.layout.intro_slide1,
            R.layout.intro_slide2,
            R.layout.intro_slide3,
            R.layout.intro_slide4,
            R.layout.intro_slide5
    };

    private void loadSplashAd() {
        showInterstitial(new AdDisplayListener() {
            @Override
            public void onAdShown(AdNetwork network) {
                EventTracker.track(IntroActivity.this, "SPLASH_AD", "true");
            }

            // Counts as finished before moving on, so the first-open flag is settled before
            // onSplashComplete leaves this screen.
            @Override
            public void onAdClosed(AdNetwork network) {
                onAdFinished(network);
                onSplashComplete();
            }

            @Override
            public void onAdFinished(AdNetwork network) {
                // When offline, the first-open flag is kept, so the intro shows again on the next
                // launch.
                if (NetworkUtils.isConnected(IntroActivity.this)) {
                    EqualizerPrefs.setFirstOpen(IntroActivity.this, false);
                }
            }
        });
    }

    /**
     * Opens the player and finishes, so Back from the player does not return here. If this fails,
     * the screen stays open.
     */
    @Override
    protected void onSplashComplete() {
        try {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } catch (Throwable ignored) {
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // With no colors the background is left alone. Otherwise positionOffset and the colors of
        // this slide and the next are passed on, and the last slide keeps the final color.
        if (slideColors.length > 0) {
            if (position < (slideColors.length - 1)) {
                int color = (int) ColorEvaluator.getInstance().evaluate(positionOffset, slideColors[position], slideColors[position + 1]);
                viewPager.setBackgroundColor(color);
            } else {
                viewPager.setBackgroundColor(slideColors[slideColors.length - 1]);
            }
        }
    }

    @Override
    protected void setupAds() {
        super.setupAds();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {
        // Only the last slide shows Done. Every other slide shows Next, so Next is never visible
        // past the end.
        if (position == slideLayouts.length - 1) {
            doneButton.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.GONE);
        } else {
            doneButton.setVisibility(View.GONE);
            nextButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected List<AdNetwork> getDefaultAds() {
        return Arrays.asList(AdNetwork.FAN, AdNetwork.ADM, AdNetwork.UNITY, AdNetwork.MAD);
    }

    @Override
    public void onBackPressed() {
        if (viewPager != null) {
            // On the first slide Back does nothing, and the activity is not closed from here.
            int position = viewPager.getCurrentItem() - 1;
            if (position >= 0) {
                viewPager.setCurrentItem(position);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_done) {
            loadSplashAd();
        } else if (id == R.id.btn_next) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A library that fails to load is tolerated here, as in MyApplication.
        try {
            NativeLoader.native_setup(this);
        } catch (LinkageError ignored) {
        }
        // Both conditions are needed for the intro. Without a connection it falls through to the
        // splash even on a first open.
        if (EqualizerPrefs.isFirstOpen(this) && NetworkUtils.isConnected(this)) {
            WindowStyler.applyIntroStyle(this);
            setContentView(R.layout.activity_intro);

            doneButton = findViewById(R.id.btn_done);
            nextButton = findViewById(R.id.btn_next);
            doneButton.setOnClickListener(this);
            nextButton.setOnClickListener(this);

            viewPager = findViewById(R.id.view_pager);
            viewPager.setAdapter(new SlidePagerAdapter());
            viewPager.addOnPageChangeListener(this);

            TabLayout tabIndicator = findViewById(R.id.tab_layout);
            tabIndicator.setupWithViewPager(viewPager);
        } else {
            WindowStyler.applySplashStyle(this);
            setContentView(R.layout.activity_splash);
            if (!SplashPolicy.isQuickStart(this)) {
                startProgressAnimation(8000L);
            } else {
                // Quick start passes 1000 instead of 8000.
                startProgressAnimation(1000L);
            }
        }
    }

    private class SlidePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return slideLayouts.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            int layoutId = slideLayouts[position];
            // Inflated with no parent and then added by hand, because the pager owns the
            // container.
            View slideLayout = getLayoutInflater().inflate(layoutId, null);
            container.addView(slideLayout);
            // The view itself is the key, so isViewFromObject compares by identity and destroyItem
            // removes this same view.
            return slideLayout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object view) {
            container.removeView((View) view);
        }
    }
}
