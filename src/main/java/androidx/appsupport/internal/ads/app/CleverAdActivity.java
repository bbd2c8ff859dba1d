/*
 * Always installs a fresh AdDisplayImpl and initializes it with a null callback, replacing any
 * display already set.
 */
package androidx.appsupport.internal.ads.app;

import unnamed.AdDisplayImpl;

public class CleverAdActivity extends NativeAdsActivity {

    @Override
    protected void createAdDisplay() {
        adDisplay = new AdDisplayImpl(this);
        adDisplay.init(this, true, null);
    }
}
