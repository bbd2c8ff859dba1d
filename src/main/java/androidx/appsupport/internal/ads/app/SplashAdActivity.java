/*
 * Splash-screen activity that validates configuration and builds a SplashAdDisplay, and that
 * registers the default ad network list.
 */
package androidx.appsupport.internal.ads.app;

import android.os.Bundle;

import java.util.List;

import unnamed.AdNetwork;
import unnamed.ConfigValidator;
import unnamed.SplashAdDisplay;

public class SplashAdActivity extends CleverAdActivity {

    @Override
    protected void setupAds() {
        super.setupAds();
        applyAdDebugMode();
    }

    @Override
    protected void createAdDisplay() {
        ConfigValidator.checkConfig(this);
        adDisplay = new SplashAdDisplay(this);
        adDisplay.init(this, true, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected List<AdNetwork> getRegisteredAds() {
        return getDefaultAds();
    }

    @Override
    protected List<AdNetwork> getDefaultAds() {
        return super.getDefaultAds();
    }
}
