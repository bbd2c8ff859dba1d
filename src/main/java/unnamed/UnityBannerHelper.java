/*
 * Loads a Unity Ads banner into a container view and reports each request, load, click and failure
 * through AdReporter. requestBanner checks SDK state, game and placement ids, context and
 * container, then builds a BannerView, attaches a BannerListener, starts the load and only then
 * schedules a timeout. The listener shares a lock and a finished flag between the SDK callbacks
 * and a main-looper timeout task, so only the first of loaded, failed or timed out is passed on.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.BannerErrorCode;
import com.unity3d.services.banners.BannerErrorInfo;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.BannerViewCache;
import com.unity3d.services.banners.UnityBannerSize;

import java.lang.reflect.Method;

public class UnityBannerHelper {

    /**
     * Only the first child is checked; any other children stay in place, and errors from destroy
     * are swallowed.
     */
    public static void destroyBanner(ViewGroup viewGroup) {
        if (viewGroup != null && viewGroup.getChildCount() > 0) {
            try {
                View child = viewGroup.getChildAt(0);
                if (child instanceof BannerView) {
                    ((BannerView) child).destroy();
                }
            } catch (Throwable throwable) {

            }
        }
    }

    public static void loadBanner(final Context context, final ViewGroup parent,
                                  final AdListener2 listener, final ReportCallback reportCallback) {
        // The placement id is always the fixed banner constant.
        requestBanner(context, parent, UnityConstants.BANNER_PLACEMENT_ID, listener, reportCallback);
    }

    private static void requestBanner(final Context context, final ViewGroup parent,
                                      final String bannerId, final AdListener2 listener,
                                      final ReportCallback reportCallback) {
        try {
            // The request is reported before any check, so every failure reported below follows a
            // reported request.
            AdReporter.reportRequest(reportCallback, bannerId);
            // Loading also proceeds while the initializer reports Unity as still initializing;
            // otherwise the failure at the else branch is reported.
            if (UnityAds.isSupported() && (UnityAds.isInitialized() || androidx.appsupport.internal.ads.app.AdSdkInitializer.isUnityInitializing())) {
                if (!ConfigValidator.isConfigured(UnityConstants.UNITY_GAME_ID)) {
                    AdReporter.reportFailure(AdNetwork.UNITY, parent,
                            "Unity (Banner): GameId has not been configured or Invalid", reportCallback);
                    return;
                }
                if (!ConfigValidator.isConfigured(bannerId)) {
                    AdReporter.reportFailure(AdNetwork.UNITY, parent,
                            "Unity (Banner): PlacementId has not been configured or Invalid", reportCallback);
                    return;
                }
                if (context == null || parent == null) {
                    AdReporter.reportFailure(AdNetwork.UNITY, parent, "Unity (Banner): The Context or ViewGroup is null", reportCallback);
                    return;
                }
                // BannerView needs an Activity, so other contexts fail here before any view is
                // built.
                if (!(context instanceof Activity)) {
                    AdReporter.reportFailure(AdNetwork.UNITY, parent, "Unity (Banner): Unity Ads requires an Activity context to load ads", reportCallback);
                    return;
                }

                BannerView bannerView = new BannerView((Activity) context, bannerId, UnityBannerSize.getDynamicSize(context));
                // The view id is read by reflection; it sets the timeout length and lets the
                // timeout evict the view from the SDK's cache.
                BannerListener bannerListener = new BannerListener(BannerListener.readViewId(bannerView)) {
                    @Override
                    public void onLoadSuccess(BannerView bannerview) {
                        // With a detached listener the load is still reported, but the banner is
                        // not added to the container.
                        if (ListenerUtils.isListenerDetached(listener)) {
                            AdReporter.reportLoaded(AdNetwork.UNITY, parent, bannerview, reportCallback);
                            return;
                        }

                        try {
                            parent.removeAllViews();
                            // Any previous banner is removed first. The banner wraps its content,
                            // centred in the container.
                            parent.addView(bannerview, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                            parent.setVisibility(View.VISIBLE);
                            AdReporter.reportLoaded(AdNetwork.UNITY, parent, bannerview, reportCallback);
                        } catch (Throwable throwable) {
                            AdReporter.reportFailure(AdNetwork.UNITY, parent, "UNITY (Banner): " + throwable.getMessage(), reportCallback);
                        }
                    }

                    @Override
                    public void onLoadFailed(BannerView bannerview, BannerErrorInfo errorInfo) {
                        // A null errorInfo gets a fixed message; the timeout path always passes a
                        // non-null one.
                        AdReporter.reportFailure(AdNetwork.UNITY, parent,
                                errorInfo != null ? "UNITY (Banner): " + errorInfo.errorMessage + ", errorCode: "
                                        + errorInfo.errorCode.name() : "FAN (UNITY): null message", reportCallback);
                    }

                    @Override
                    public void onBannerClick(BannerView bannerView) {
                        AdReporter.reportClicked(AdNetwork.UNITY, parent, reportCallback);
                    }
                };
                // The listener is attached before load so no callback is missed, and the timeout
                // is scheduled after load so a callback that fires during load has already set
                // finished and prevents posting.
                bannerView.setListener(bannerListener);
                bannerView.load();
                bannerListener.scheduleTimeout();
            } else {
                AdReporter.reportFailure(AdNetwork.UNITY, parent,
                        "Unity (Banner): UnityAds SDK is not supported or is not has been initialized.", reportCallback);
            }

        } catch (Throwable throwable) {
            // Any exception during checks or setup is reported as a failure carrying its message.
            AdReporter.reportFailure(AdNetwork.UNITY, parent, "UNITY (Banner): " + throwable.getMessage(), reportCallback);
        }
    }

    @Deprecated
    public static void loadNative(final Context context, final ViewGroup parent,
                                  final AdListener2 listener, final ReportCallback reportCallback) {
        // Reports a failure without reporting a request first.
        AdReporter.reportFailure(AdNetwork.UNITY, parent, "Unity (Native): UnityAds SDK is not supported.", reportCallback);
    }

    /**
     * Turns the SDK's loaded and failed callbacks into onLoadSuccess and onLoadFailed, delivered
     * at most once per request, with a timeout that reports failure if neither callback comes.
     */
    private static abstract class BannerListener extends BannerView.Listener {
        /**
         * Guards finished across SDK callbacks and the timeout task, which runs on the main
         * thread.
         */
        private final Object lock = new Object();
        private final TimeoutTask timeoutTask = new TimeoutTask();

        private String viewId;
        private Handler handler;
        private boolean finished;

        /**
         * getDeclaredMethod searches only the runtime class itself, so the result is null when
         * that class does not declare getViewId, returns a non-String, or the call throws.
         */
        private static String readViewId(BannerView view) {
            try {
                Method method = view.getClass().getDeclaredMethod("getViewId");
                method.setAccessible(true);
                Object viewId = method.invoke(view);
                if (viewId instanceof String) {
                    return (String) viewId;
                }
            } catch (Throwable t) {
                // ignore it
            }
            return null;
        }

        private void scheduleTimeout() {
            synchronized (lock) {
                // A load callback that came before this call has finished the request already.
                if (!finished && handler != null) {
                    // shorter timeout when the view id is known
                    long time = !StringUtils.isEmpty(viewId) ? 3000 : 6000;
                    try {
                        handler.postDelayed(timeoutTask, time);
                    } catch (Throwable throwable) {
                        // Ignore it
                    }
                }
            }
        }

        /**
         * Called only while holding the lock; a timeout already running blocks on the lock and
         * then sees finished set.
         */
        private void cancelTimeout() {
            finished = true;
            if (handler != null) {
                try {
                    handler.removeCallbacks(timeoutTask);
                } catch (Throwable throwable) {
                    // Ignore it
                }
            }
        }

        private BannerListener(String viewId) {
            this.viewId = viewId;
            // The handler is bound to the main looper whatever thread builds the listener, so the
            // timeout runs on the main thread.
            handler = new Handler(Looper.getMainLooper());
        }

        // Reports a failure if no load callback arrived in time
        private class TimeoutTask implements Runnable {
            @Override
            public void run() {
                // The stalled banner's view leaves the cache before the failure is reported.
                if (!StringUtils.isEmpty(viewId)) {
                    try {
                        BannerViewCache.getInstance().removeBannerView(viewId);
                    } catch (Throwable throwable) {
                        // Ignore it
                    }
                }

                // The cache removal above runs before finished is checked; the lock decides
                // whether a failure is still reported.
                synchronized (lock) {
                    if (!finished) {
                        finished = true;
                        // The timeout failure has a null banner view and an UNKNOWN code and goes
                        // through the same onLoadFailed path as SDK failures.
                        onLoadFailed(null, new BannerErrorInfo("Timed out while load Unity Banner", BannerErrorCode.UNKNOWN));
                    }
                }
            }
        }

        public abstract void onLoadSuccess(BannerView bannerView);

        public abstract void onLoadFailed(BannerView bannerView, BannerErrorInfo errorInfo);

        /**
         * Final so subclasses cannot bypass the once-only guard; later failures after finished are
         * dropped.
         */
        @Override
        public final void onBannerFailedToLoad(BannerView bannerView, BannerErrorInfo errorInfo) {
            synchronized (lock) {
                if (!finished) {
                    cancelTimeout();
                    onLoadFailed(bannerView, errorInfo);
                }
            }
        }

        /**
         * A load arriving after a timeout or failure is ignored, so the banner is never added to
         * the container.
         */
        @Override
        public final void onBannerLoaded(BannerView bannerView) {
            synchronized (lock) {
                if (!finished) {
                    cancelTimeout();
                    onLoadSuccess(bannerView);
                }
            }
        }
    }
}
