package musicplayer.bassbooster.mp3.equalizer.activity;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.appsupport.internal.ads.app.AppOpenAdActivity;

import unnamed.AdCallback;
import unnamed.AdDisplayListener;
import unnamed.AdNetwork;
import unnamed.AdPrefs;
import unnamed.EqualizerPrefs;

/**
 * Base of the app's screens: the ad flows they run before an action, the music stream's volume,
 * and the player app picked in AppsActivity.
 */
public class SuperActivity extends AppOpenAdActivity {

    /**
     * How often an ad may precede an action: a chance in percent and a most number of times.
     */
    public static class AdPolicy {
        final int probability;
        final int maxTimes;

        AdPolicy(int probability, int maxTimes) {
            this.probability = probability;
            this.maxTimes = maxTimes;
        }
    }

    /**
     * Starts the player app saved in AppsActivity. Nothing happens when none is saved or it is no
     * longer installed.
     */
    public static void openPlayerApp(Context context) {
        String packageName = EqualizerPrefs.getOpenAppPackage(context);
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
            } catch (Throwable ignored) {
            }
        }
    }

    @Override
    protected boolean canShowOpenAd() {
        return shouldShowAds();
    }

    public boolean shouldShowAds() {
        return !AdPrefs.isAdPremium(this);
    }

    public AdPolicy createAdPolicy(int probability, int maxTimes) {
        return new AdPolicy(probability, maxTimes);
    }

    /**
     * Runs the interstitial flow; callback hears onComplete once it ends, shown or not, so the
     * action goes on. A premium user gets it at once.
     */
    public void showAd(final AdCallback callback) {
        showInterstitial(new AdDisplayListener() {
            @Override
            public void onAdFinished(AdNetwork network) {
                callback.onComplete(network);
            }
        });
    }

    /**
     * Like showAd, but only when the policy lets an ad show now; otherwise onComplete at once.
     */
    public void showAdWithPolicy(AdCallback callback, AdPolicy policy) {
        if (shouldShowAds() && canShowAd(policy.probability, policy.maxTimes)) {
            showAd(callback);
        } else {
            callback.onComplete(AdNetwork.NONE);
        }
    }

    private AudioManager getAudioManager() {
        return (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * The music stream's minimum, current and maximum volume; all -1 without an AudioManager.
     */
    public float[] getVolumeRange() {
        AudioManager audioManager = getAudioManager();
        if (audioManager == null) {
            return new float[]{-1, -1, -1};
        }
        int min = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                ? audioManager.getStreamMinVolume(AudioManager.STREAM_MUSIC) : 0;
        return new float[]{min, audioManager.getStreamVolume(AudioManager.STREAM_MUSIC),
                audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)};
    }

    /**
     * The music stream's volume, or -1 without an AudioManager.
     */
    public float getCurrentVolume() {
        AudioManager audioManager = getAudioManager();
        return audioManager != null ? audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) : -1;
    }

    public void setVolume(int volume) {
        AudioManager audioManager = getAudioManager();
        if (audioManager != null) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        }
    }

    public void increaseVolume() {
        adjustVolume(AudioManager.ADJUST_RAISE);
    }

    public void decreaseVolume() {
        adjustVolume(AudioManager.ADJUST_LOWER);
    }

    private void adjustVolume(int direction) {
        AudioManager audioManager = getAudioManager();
        if (audioManager != null) {
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, direction, 0);
        }
    }
}
