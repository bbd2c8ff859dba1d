/*
 * Loads Facebook Audience Network native and banner ads into a caller's ViewGroup and reports each
 * stage (request, load, failure, click) through AdReporter and a ReportCallback. loadNativeAd
 * inflates a layout picked by resolveLayoutIdOrDefault and fills it with bindNativeAdView. If that
 * path throws, it falls back to the SDK's NativeAdView.render. loadBannerAd delegates to
 * loadBanner, which places an AdView directly. The binding paths store the ad object on the root
 * view under tag key 268435458, and destroyAdView reads that same key from the container's first
 * child, so the ad can be released later from the container alone.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.NativeBannerAdView;

import java.util.Arrays;
import java.util.List;

import musicplayer.bassbooster.mp3.equalizer.R;

public class FanAdHelper {

	/**
	 * Looks only at child 0, which matches the loaders: they clear the container before adding a
	 * single ad view. Null or empty containers do nothing, and any exception is swallowed. For
	 * tagged native ads, unregisterView runs before destroy so the views are detached from the ad
	 * before it is released.
	 */
	public static void destroyAdView(ViewGroup adContainer) {
		try {
			if (adContainer != null && adContainer.getChildCount() > 0) {
				View adView = adContainer.getChildAt(0);
				if (adView != null) {
					// the rendered view keeps its FAN ad object under this tag key
					Object fanAd = adView.getTag(268435458);
					// AdView is tested before the tag because the banner path adds the AdView
					// without ever setting the tag.
					if (adView instanceof AdView) {
						((AdView) adView).destroy();
					} else if (fanAd instanceof NativeAdBase) {
						NativeAdBase nativeAdBase = (NativeAdBase) fanAd;
						nativeAdBase.unregisterView();
						nativeAdBase.destroy();
					}
				}
			}
		} catch (Throwable ignored) {
		}
	}

	/**
	 * The request is reported before validation, so even a null context or an empty placement id
	 * produces a request report followed by a failure report. Loading is asynchronous, and the
	 * outcome is reported later from the listener callbacks.
	 */
	public static void loadNativeAd(final Context context, final ViewGroup adContainer, final AdListener2 adListener, final ReportCallback reportCallback) {
		try {
			AdReporter.reportRequest(reportCallback, UnityConstants.fanNativePlacementId);
			if (context == null || adContainer == null || TextUtils.isEmpty(UnityConstants.fanNativePlacementId)) {
				AdReporter.reportFailure(AdNetwork.FAN, adContainer, "FAN (CustomNative): Context or AdContainer or PlacementID must not be null", reportCallback);
			} else {
				// A placement id that passes the empty check but fails ConfigValidator is reported
				// as not configured, and no NativeAd is created.
				if (ConfigValidator.isConfigured(UnityConstants.fanNativePlacementId)) {
					final NativeAd nativeAd = new NativeAd(context, UnityConstants.fanNativePlacementId);
					final NativeAdListener nativeAdListener = new NativeAdListener() {

						@Override
						public void onMediaDownloaded(Ad ad) {
						}

						@Override
						public void onError(Ad ad, AdError adError) {
							// Message and error code are joined with a comma, so a message "msg"
							// with code 1001 is reported as "FAN (CustomNative): msg, 1001".
							AdReporter.reportFailure(AdNetwork.FAN, adContainer, adError != null ? "FAN (CustomNative): " + adError.getErrorMessage() + ", " + adError.getErrorCode() : "FAN (CustomNative): null message", reportCallback);
						}

						@Override
						public void onAdLoaded(Ad ad) {
							// With a detached listener the ad is still reported as loaded, but the
							// container is left untouched and nothing is shown.
							if (ListenerUtils.isListenerDetached(adListener)) {
								AdReporter.reportLoaded(AdNetwork.FAN, adContainer, ad, reportCallback);
								return;
							}
							try {
								final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
								if (inflater != null) {
									// A LayoutResolver listener may pick the layout. Otherwise the
									// vertical ap_ad_fan_native is used, and the horizontal layout
									// only reaches the resolver as its fallback argument.
									final int layoutId = resolveLayoutIdOrDefault(adListener, R.layout.ap_ad_fan_native, R.layout.ap_ad_fan_native_horizontal);
									// attachToRoot is false, so the view is added only after
									// binding succeeds. If binding throws, the container keeps its
									// previous content and the catch block renders instead.
									final View adLayout = inflater.inflate(layoutId, adContainer, false);
									bindNativeAdView(context, nativeAd, adContainer, adLayout, adListener);
									adContainer.removeAllViews();
									adContainer.addView(adLayout);
									adContainer.setVisibility(View.VISIBLE);
									AdReporter.reportLoaded(AdNetwork.FAN, adContainer, ad, reportCallback);
								} else {
									AdReporter.reportFailure(AdNetwork.FAN, adContainer, "FAN (CustomNative): LayoutInflater is null for NativeAd", reportCallback);
								}
							} catch (Throwable throwable) {
								try {
									// This fallback runs when inflation or binding throws, for
									// example when the layout lacks an expected id or has a view
									// of another type. The SDK then builds its own template view
									// from attributes derived from the listener.
									final View adLayout = NativeAdView.render(context, nativeAd, AdViewBinder.createNativeAdViewAttributes(context, adListener));
									// The tag is set by hand here because render bypasses
									// bindNativeAdView, which normally sets it. Without the tag,
									// destroyAdView could not find this ad.
									adLayout.setTag(268435458, nativeAd);
									adContainer.removeAllViews();
									// The rendered template gets full width and a fixed height of
									// 320 dp, converted to pixels by DimensionUtils.
									final int adHeight = DimensionUtils.dpToPx(context, 320.0F);
									final ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, adHeight);
									adContainer.addView(adLayout, layoutParams);
									adContainer.setVisibility(View.VISIBLE);
									AdReporter.reportLoaded(AdNetwork.FAN, adContainer, ad, reportCallback);
								} catch (Throwable renderError) {
									// Reached only when both the inflated layout and the rendered
									// template failed.
									AdReporter.reportFailure(AdNetwork.FAN, adContainer, "FAN onAdLoaded: (CustomNative): " + renderError.getMessage(), reportCallback);
								}
							}
						}

						@Override
						public void onAdClicked(Ad ad) {
							AdReporter.reportClicked(AdNetwork.FAN, adContainer, reportCallback);
						}

						@Override
						public void onLoggingImpression(Ad ad) {
						}
					};
					// Loading starts only after the listener exists. The listener captures
					// nativeAd, so onAdLoaded binds the same object that was loaded.
					nativeAd.loadAd(nativeAd.buildLoadAdConfig().withAdListener(nativeAdListener).build());
				} else {
					AdReporter.reportFailure(AdNetwork.FAN, adContainer, "FAN (CustomNative): PlacementID has not been configured or Invalid", reportCallback);
				}
			}
		} catch (Throwable throwable) {
			// Any throwable raised during setup, including one from the request report, becomes a
			// failure report. Errors that occur later in the callbacks are handled there.
			AdReporter.reportFailure(AdNetwork.FAN, adContainer, "FAN Throwable (CustomNative): " + throwable.getMessage(), reportCallback);
		}
	}

	/**
	 * Always uses the configured banner placement id and the standard 50 dp banner height.
	 */
	public static void loadBannerAd(final Context context, final ViewGroup adContainer, final AdListener2 adListener, final ReportCallback reportCallback) {
		loadBanner(context, adContainer, UnityConstants.fanBannerPlacementId, AdSize.BANNER_HEIGHT_50, adListener, reportCallback);
	}

	/**
	 * Uses the same validation and reporting order as loadNativeAd. Here the SDK AdView itself is
	 * the displayed view, so no layout inflation or binding step is needed.
	 */
	private static void loadBanner(final Context context, final ViewGroup adContainer, final String placementId, AdSize adSize, final AdListener2 adListener, final ReportCallback reportCallback) {
		try {
			AdReporter.reportRequest(reportCallback, placementId);
			if (context == null || adContainer == null || TextUtils.isEmpty(placementId)) {
				AdReporter.reportFailure(AdNetwork.FAN, adContainer, "FAN (Banner): Context or AdContainer or PlacementID must not be null", reportCallback);
			} else {
				if (ConfigValidator.isConfigured(placementId)) {
					final AdView adView = new AdView(context, placementId, adSize);
					final AdListener bannerListener = new AdListener() {
						@Override
						public void onAdLoaded(Ad ad) {
							if (ListenerUtils.isListenerDetached(adListener)) {
								// In the detached case the report carries adView, whereas the
								// attached path below reports the callback's ad argument.
								AdReporter.reportLoaded(AdNetwork.FAN, adContainer, adView, reportCallback);
								return;
							}
							try {
								adContainer.removeAllViews();
								adContainer.addView(adView);
								adContainer.setVisibility(View.VISIBLE);
								AdReporter.reportLoaded(AdNetwork.FAN, adContainer, ad, reportCallback);
							} catch (Throwable throwable) {
								AdReporter.reportFailure(AdNetwork.FAN, adContainer, "FAN (Banner): " + throwable.getMessage(), reportCallback);
							}
						}

						@Override
						public void onError(Ad ad, AdError adError) {
							// Unlike the native path, the banner failure message carries only the
							// error text, without the error code.
							AdReporter.reportFailure(AdNetwork.FAN, adContainer, adError != null ? "FAN (Banner): " + adError.getErrorMessage() : "FAN (Banner): null message", reportCallback);
						}

						@Override
						public void onAdClicked(Ad ad) {
							AdReporter.reportClicked(AdNetwork.FAN, adContainer, reportCallback);
						}

						@Override
						public void onLoggingImpression(Ad ad) {
						}
					};
					adView.loadAd(adView.buildLoadAdConfig().withAdListener(bannerListener).build());
				} else {
					AdReporter.reportFailure(AdNetwork.FAN, adContainer, "FAN (Banner): PlacementID has not been configured or Invalid", reportCallback);
				}
			}
		} catch (Throwable throwable) {
			AdReporter.reportFailure(AdNetwork.FAN, adContainer, "FAN (Banner): " + throwable.getMessage(), reportCallback);
		}
	}

	/**
	 * Uses the requested id as its own fallback, for callers that have only one layout.
	 */
	public static int resolveLayoutId(AdListener2 adListener, int layoutId) {
		return resolveLayoutIdOrDefault(adListener, layoutId, layoutId);
	}

	/**
	 * Only a LayoutResolver listener is consulted. A result of 0, or a listener that is not a
	 * resolver, yields layoutId. If resolve returns X, which is not 0, the method returns X.
	 * fallbackLayoutId is passed to the resolver but never returned directly.
	 */
	public static int resolveLayoutIdOrDefault(AdListener2 adListener, int layoutId, int fallbackLayoutId) {
		final int resolvedLayoutId = adListener instanceof LayoutResolver ? ((LayoutResolver) adListener).resolve(layoutId, fallbackLayoutId) : 0;
		return resolvedLayoutId != 0 ? resolvedLayoutId : layoutId;
	}

	/**
	 * Fills an inflated layout from the NativeAd and registers it for interaction. Any earlier
	 * registration is dropped first, so the same ad can be bound to a new layout. Every id looked
	 * up here must exist with the cast view type, or a later call throws; loadNativeAd catches
	 * that and falls back to render.
	 */
	public static void bindNativeAdView(Context context, NativeAd nativeAd, ViewGroup adContainer, View adLayout, final AdListener2 adListener) {
		final View clickableView = adLayout;
		nativeAd.unregisterView();
		final ImageView adIcon = (ImageView) adLayout.findViewById(R.id.native_ad_icon);
		final TextView adTitle = (TextView) adLayout.findViewById(R.id.native_ad_title);
		final MediaView adMedia = (MediaView) adLayout.findViewById(R.id.native_ad_media);
		final TextView adBodyTop = (TextView) adLayout.findViewById(R.id.native_ad_social_context);
		final TextView adBody = (TextView) adLayout.findViewById(R.id.native_ad_body);
		final TextView adSponsoredLabel = (TextView) adLayout.findViewById(R.id.native_ad_sponsored_label);
		final TextView adCallToAction = (TextView) adLayout.findViewById(R.id.native_ad_call_to_action);
		// AdOptionsView needs a NativeAdLayout. The container is used when it is one; otherwise
		// the method looks for native_ad_layout inside the inflated layout.
		final NativeAdLayout nativeAdLayout = adContainer instanceof NativeAdLayout ? (NativeAdLayout) adContainer : (NativeAdLayout) clickableView.findViewById(R.id.native_ad_layout);
		final LinearLayout adChoicesContainer = (LinearLayout) clickableView.findViewById(R.id.ad_choices_container);
		final AdOptionsView adOptionsView = new AdOptionsView(context, nativeAd, nativeAdLayout);
		// Clearing first keeps a re-bind from stacking several options views in the container.
		adChoicesContainer.removeAllViews();
		adChoicesContainer.addView(adOptionsView, 0);
		AdViewBinder.setTextOrHide(adTitle, nativeAd.getAdvertiserName());
		AdViewBinder.setTextOrHide(adBodyTop, nativeAd.getAdSocialContext());
		AdViewBinder.setTextOrHide(adBody, nativeAd.getAdBodyText());
		AdViewBinder.setTextOrHide(adSponsoredLabel, nativeAd.getSponsoredTranslation());
		AdViewBinder.setTextOrHide(adCallToAction, nativeAd.getAdCallToAction());
		// Runs after setTextOrHide, so its visibility choice wins. INVISIBLE keeps the button's
		// space, so the layout does not shift when the ad has no call to action.
		adCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
		AdViewBinder.bindViews(adListener, adOptionsView);
		AdViewBinder.bindViews(adListener, adMedia);
		AdViewBinder.bindViews(adListener, clickableView, adIcon, adTitle, adSponsoredLabel, null, null, adBodyTop, adBody, adCallToAction);
		// Only the icon, media, title and call to action take clicks. The body and social context
		// text are not in the list.
		final List<View> clickableViews = Arrays.asList(adIcon, adMedia, adTitle, adCallToAction);
		nativeAd.registerViewForInteraction(clickableView, adMedia, adIcon, clickableViews);
		// Set after registration, and read back by destroyAdView to unregister and destroy this
		// ad.
		clickableView.setTag(268435458, nativeAd);
	}

	/**
	 * Banner variant of bindNativeAdView. It uses the same lookups, options view and tag, but has
	 * no MediaView: registration gets the icon as its only image, and the clickable list is icon,
	 * title and call to action.
	 */
	public static void bindNativeBannerAdView(Context context, NativeBannerAd nativeBannerAd, NativeBannerAdView.Type adViewType, ViewGroup adContainer, View adLayout, final AdListener2 adListener) {
		final View clickableView = adLayout;
		nativeBannerAd.unregisterView();
		final TextView adTitle = (TextView) adLayout.findViewById(R.id.native_ad_title);
		final TextView adBodyTop = (TextView) adLayout.findViewById(R.id.native_ad_social_context);
		final TextView adSponsoredLabel = (TextView) adLayout.findViewById(R.id.native_ad_sponsored_label);
		final ImageView adIcon = (ImageView) adLayout.findViewById(R.id.native_ad_icon);
		final TextView adCallToAction = (TextView) adLayout.findViewById(R.id.native_ad_call_to_action);
		final TextView adBody = (TextView) adLayout.findViewById(R.id.native_ad_body);
		final NativeAdLayout nativeAdLayout = adContainer instanceof NativeAdLayout ? (NativeAdLayout) adContainer : (NativeAdLayout) clickableView.findViewById(R.id.native_ad_layout);
		final LinearLayout adChoicesContainer = (LinearLayout) clickableView.findViewById(R.id.ad_choices_container);
		final AdOptionsView adOptionsView = new AdOptionsView(context, nativeBannerAd, nativeAdLayout);
		adChoicesContainer.removeAllViews();
		adChoicesContainer.addView(adOptionsView, 0);
		AdViewBinder.setTextOrHide(adTitle, nativeBannerAd.getAdvertiserName());
		AdViewBinder.setTextOrHide(adSponsoredLabel, nativeBannerAd.getSponsoredTranslation());
		AdViewBinder.setTextOrHide(adBodyTop, nativeBannerAd.getAdSocialContext());
		AdViewBinder.setTextOrHide(adCallToAction, nativeBannerAd.getAdCallToAction());
		// GONE here, unlike the INVISIBLE used in the native layout, so a missing call to action
		// gives up its space.
		adCallToAction.setVisibility(nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.GONE);
		// Body text is used only for the HEIGHT_120 type. For any other type, or null,
		// setTextOrHide receives null instead.
		final String fanBodyText = adViewType != null && adViewType == NativeBannerAdView.Type.HEIGHT_120 ? nativeBannerAd.getAdBodyText() : null;
		AdViewBinder.setTextOrHide(adBody, fanBodyText);
		AdViewBinder.bindViews(adListener, adOptionsView);
		AdViewBinder.bindViews(adListener, clickableView, adIcon, adTitle, adSponsoredLabel, null, null, adBodyTop, adBody, adCallToAction);
		final List<View> clickableViews = Arrays.asList(adIcon, adTitle, adCallToAction);
		nativeBannerAd.registerViewForInteraction(clickableView, adIcon, clickableViews);
		clickableView.setTag(268435458, nativeBannerAd);
	}
}
