package androidx.appsupport.internal.ads.app;

/**
 * Base of the activities that hold native ads in a list.
 */
public class FlexAdActivity extends NativeAdsActivity {
}
