/*
 * Shows one native ad at a time in a non-scrolling list and rotates it on a timer. loadAds fetches
 * ads through NativeAdFetcher, copies them into adItems, shows the first and starts a repeating
 * ValueAnimator. The animator's start and repeat callbacks swap the shown item for the next one
 * from getNextAdItem. The view observes the host FragmentActivity's lifecycle to restart the timer
 * on resume, cancel it on pause and unregister on destroy. XML attributes choose the item layout,
 * the item animator and whether loading starts on its own.
 */
package androidx.appsupport.madnetwork.recycler;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.View;

import androidx.appsupport.madnetwork.ads.NativeAdFetcher;
import androidx.appsupport.madnetwork.model.NativeMAdDetails;
import androidx.appsupport.madnetwork.widget.NativeAdView;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import musicplayer.bassbooster.mp3.equalizer.R;

public final class AdRecyclerView extends RecyclerView implements LifecycleEventObserver {

    /**
     * Read from the ad_recycler_auto_load attribute; when true the constructor schedules the first
     * load.
     */
    private boolean autoLoad;
    private boolean lifecycleAttached;

    private AdRecyclerView.AdAdapter adAdapter;

    // Rotates the shown ad every ten seconds while resumed.
    private ValueAnimator adTimer;

    /**
     * Latest non-empty list from the fetcher; each successful load replaces its contents, and
     * getNextAdItem cycles through it.
     */
    private ArrayList<NativeMAdDetails> adItems;
    /**
     * Count of ads handed out, reset to 0 once it passes 127; getNextAdItem takes it modulo the
     * list size.
     */
    private int nextAdIndex = 0;

    public AdRecyclerView(Context context) {
        this(context, null);
    }

    public AdRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFromAttributes(context, attrs, defStyleAttr);
    }

    private void cancelTimer() {
        if (adTimer != null) {
            try {
                adTimer.cancel();
            } catch (Throwable ignore) {
            }
        }
    }

    /**
     * Reads every attribute first, since setAnimationMode and the adapter's layout choice depend
     * on them. It then installs the layout manager, animator and adapter before hooking the
     * lifecycle and, if asked, the first load. Field initializers have already run here, so
     * contentType falls back to 48 when its attribute is absent.
     */
    private void initFromAttributes(Context ctx, AttributeSet attrs, int defStyleAttr) {
        TypedArray a = ctx.obtainStyledAttributes(attrs, R.styleable.AdRecyclerView, defStyleAttr, 0);
        customIconLayoutId = a.getResourceId(R.styleable.AdRecyclerView_ad_recycler_icon_content, 0);
        customTextLayoutId = a.getResourceId(R.styleable.AdRecyclerView_ad_recycler_text_content, 0);
        customBothLayoutId = a.getResourceId(R.styleable.AdRecyclerView_ad_recycler_both_content, 0);
        contentType = a.getInt(R.styleable.AdRecyclerView_ad_recycler_content_type, contentType);
        autoLoad = a.getBoolean(R.styleable.AdRecyclerView_ad_recycler_auto_load, false);
        animationMode = a.getInt(R.styleable.AdRecyclerView_ad_recycler_animation_type, 1);
        a.recycle();
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        setHasFixedSize(true);
        setLayoutManager(new AdLayoutManager(ctx));
        // The mode was just assigned, so this call only installs the matching item animator.
        setAnimationMode(animationMode);
        adAdapter = new AdAdapter(ctx);
        setAdapter(adAdapter);
        registerLifecycle(ctx);
        if (autoLoad) {
            scheduleAdLoad();
        }
    }

    private void loadAds() {
        NativeAdFetcher.AdLoadListener adLoadListener = new NativeAdFetcher.AdLoadListener() {
            @Override
            public void onAdsLoaded(ArrayList<NativeMAdDetails> adItems, String errorMessage) {
                // A null or empty result changes nothing, and the previous ads and the timer stay
                // as they are; errorMessage is not read.
                if (adItems != null && !adItems.isEmpty()) {
                    try {
                        // The callback parameter shadows the field of the same name, so the field
                        // is reached through AdRecyclerView.this.
                        if (AdRecyclerView.this.adItems == null) {
                            AdRecyclerView.this.adItems = new ArrayList<>();
                        } else {
                            AdRecyclerView.this.adItems.clear();
                        }
                        AdRecyclerView.this.adItems.addAll(adItems);
                        // The first ad is added and shown right away, before the timer's first
                        // callback moves on to the next one.
                        NativeMAdDetails next = getNextAdItem();
                        if (next != null && adAdapter != null) {
                            adAdapter.addItem(next);
                            adAdapter.notifyDataSetChanged();
                        }
                        startTimer();
                    } catch (Throwable ignore) {
                    }
                }
            }
        };
        new NativeAdFetcher().fetchAds(getContext(), adLoadListener);
    }

    private void startTimer() {
        // Created once and reused across pause and resume; the int values it animates are never
        // read, only its timing drives the callbacks.
        if (adTimer == null) {
            adTimer = ValueAnimator.ofInt(0, 10 * 1000);
            adTimer.setDuration(10 * 1000);
            adTimer.setStartDelay(10 * 1000);
            adTimer.setRepeatCount(ValueAnimator.INFINITE);
            adTimer.addListener(animationListener);
        }
        // Not started until ads exist, so an ON_RESUME before the first successful load leaves the
        // timer idle.
        if (adItems != null && !adItems.isEmpty()) {
            try {
                adTimer.start();
            } catch (Throwable ignore) {
            }
        }
    }

    private NativeMAdDetails getNextAdItem() {
        NativeMAdDetails ad = null;
        int total = adItems != null ? adItems.size() : 0;
        if (total > 0) {
            // Example with 3 ads: indexes 0, 1 and 2 give items 0, 1 and 2, and 3 wraps to item 0.
            // At index 127 the item is 127 % 3 = 1; the index becomes 128 and is reset, so the
            // next item is 0.
            ad = adItems.get(nextAdIndex++ % total);
            if (nextAdIndex > 127) {
                nextAdIndex = 0;
            }
        }
        return ad;
    }

    /**
     * Defers loadAds by posting it to the view's message queue instead of fetching inside the
     * caller; it is public, so a host can trigger loading when auto load is off.
     */
    public void scheduleAdLoad() {
        post(new Runnable() {
            @Override
            public void run() {
                loadAds();
            }
        });
    }

    /**
     * Finds the lifecycle of a FragmentActivity passed directly or wrapped once in a
     * ContextThemeWrapper. Any other context registers nothing, so pause and resume then never
     * cancel or restart the timer.
     */
    public void registerLifecycle(Context ctx) {
        if (lifecycleAttached) {
            return;
        }
        Lifecycle lifecycle = null;
        if (ctx instanceof FragmentActivity) {
            lifecycle = ((FragmentActivity) ctx).getLifecycle();
        } else if (ctx instanceof ContextThemeWrapper) {
            Context base = ((ContextThemeWrapper) ctx).getBaseContext();
            if (base instanceof FragmentActivity) {
                lifecycle = ((FragmentActivity) base).getLifecycle();
            }
        }
        if (lifecycle != null) {
            try {
                // Set before lifecycle.addObserver is called, so it stays true even if that call throws.
                lifecycleAttached = true;
                lifecycle.addObserver(this);
            } catch (Throwable ignore) {
            }
        }
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        try {
            if (event == Lifecycle.Event.ON_RESUME) {
                startTimer();
            } else if (event == Lifecycle.Event.ON_PAUSE) {
                cancelTimer();
            } else if (event == Lifecycle.Event.ON_DESTROY) {
                // Removing the observer and clearing the flag lets a later registerLifecycle call
                // attach again.
                source.getLifecycle().removeObserver(this);
                lifecycleAttached = false;
            }
        } catch (Throwable ignore) {
        }
    }

    /**
     * Both the start and each repeat rotate the ad: the item at position 0 is removed and the next
     * ad appended, so the item animator plays a remove and an add.
     */
    private final AnimatorListenerAdapter animationListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationStart(Animator animation) {
            onAnimationRepeat(animation);
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
            try {
                NativeMAdDetails next = getNextAdItem();
                if (next != null && adAdapter != null) {
                    adAdapter.removeItem(0, true);
                    adAdapter.appendItem(next, true);
                }
            } catch (Throwable ignore) {
            }
        }
    };

    /**
     * 80 picks the text layout, 112 the icon and text layout, and any other value, such as this
     * default 48, the icon layout.
     */
    private int contentType = 48;
    private int animationMode = 1;
    /**
     * A value of 0 in any custom layout id means the built-in layout for that content type is
     * used.
     */
    private int customIconLayoutId;
    private int customTextLayoutId;
    private int customBothLayoutId;

    public int getAnimationMode() {
        return animationMode;
    }

    /**
     * 0 gives no animation, 2 gives DefaultItemAnimator, 3 slides from the right and 4
     * from the left. Any other value, including 1, slides from the bottom. The animator is
     * replaced even when the mode is unchanged.
     */
    public void setAnimationMode(int mode) {
        if (animationMode != mode) {
            animationMode = mode;
        }
        switch (animationMode) {
            case 4:
                setItemAnimator(new SlideFromLeftItemAnimator());
                break;
            case 3:
                setItemAnimator(new SlideFromRightItemAnimator());
                break;
            case 2:
                setItemAnimator(new DefaultItemAnimator());
                break;
            case 0:
                setItemAnimator(new NoOpItemAnimator());
                break;
            default:
                setItemAnimator(new SlideFromBottomItemAnimator());
                break;
        }
    }

    /**
     * Only stores the type; getLayoutResId reads it, so it affects holders created after the call.
     */
    public void setContentType(int type) {
        if (contentType != type) {
            contentType = type;
        }
    }

    public void setCustomBothLayoutId(int customBothLayoutId) {
        this.customBothLayoutId = customBothLayoutId;
    }

    public void setCustomIconLayoutId(int customIconLayoutId) {
        this.customIconLayoutId = customIconLayoutId;
    }

    public void setCustomTextLayoutId(int customTextLayoutId) {
        this.customTextLayoutId = customTextLayoutId;
    }

    /**
     * Linear layout that refuses vertical scrolling and drops any exception thrown while laying
     * out children.
     */
    private static class AdLayoutManager extends LinearLayoutManager {
        AdLayoutManager(Context context) {
            super(context);
        }

        @Override
        public boolean canScrollVertically() {
            return false;
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            try {
                super.onLayoutChildren(recycler, state);
            } catch (Throwable ignore) {
            }
        }
    }

    private class AdAdapter extends AdBaseAdapter {

        AdAdapter(Context ctx) {
            super(ctx);
        }

        @Override
        public void onItemClick(RecyclerView.ViewHolder holder, View itemView, int position) {
            super.onItemClick(holder, itemView, position);
            NativeMAdDetails ad = getItem(position);
            if (ad != null) {
                // A click passes the ad's click URL to NativeAdView.handleClick after the base
                // adapter's own click handling.
                NativeAdView.handleClick(getContext(), ad.getClickUrl());
            }
        }

        @Override
        protected int getLayoutResId() {
            int res;
            // Example: contentType 80 with customTextLayoutId 0 gives
            // R.layout.mad_ad_recycler_text_item; a nonzero custom id is used instead.
            if (contentType == 80) {
                res = customTextLayoutId != 0 ? customTextLayoutId : R.layout.mad_ad_recycler_text_item;
            } else if (contentType == 112) {
                res = customBothLayoutId != 0 ? customBothLayoutId : R.layout.mad_ad_recycler_icon_text_item;
            } else {
                res = customIconLayoutId != 0 ? customIconLayoutId : R.layout.mad_ad_recycler_icon_item;
            }
            return res;
        }

        @Override
        public NativeMAdDetails getItem(int position) {
            ArrayList<NativeMAdDetails> ads = getItems();
            int count = ads != null ? ads.size() : 0;
            NativeMAdDetails ad = null;
            // Bounds-checked, so any position outside the list, or an empty list, yields null
            // rather than an exception.
            if (count > 0 && position > -1 && position < count) {
                ad = ads.get(position);
            }
            return ad;
        }

        @Override
        public int getItemCount() {
            // Reports at most one row, however many items the list holds, so only the item at
            // position 0 is shown.
            return super.getItemCount() > 0 ? 1 : 0;
        }

    }
}
