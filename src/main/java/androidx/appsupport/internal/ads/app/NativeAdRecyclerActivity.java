/*
 * Holds native ad manager references and an item list. On destroy it clears the list and drops
 * both references before the superclass tears down its own ads.
 */
package androidx.appsupport.internal.ads.app;

import com.facebook.ads.NativeAdsManager;
import com.google.android.gms.ads.AdLoader;

import java.util.ArrayList;
import java.util.List;

import unnamed.ListUtils;

public class NativeAdRecyclerActivity extends FlexAdActivity {

    private NativeAdsManager facebookAdsManager;
    private AdLoader adLoader;

    private final List<Object> items = new ArrayList<>();
    private Placeholder placeholder = new Placeholder();

    @Override
    protected void onDestroy() {
        ListUtils.clearAll(items);
        facebookAdsManager = null;
        adLoader = null;
        super.onDestroy();
    }

    private class Placeholder {}
}
