/*
 * Owns an Equalizer, a BassBoost and a Virtualizer attached to the audio session named in
 * EqualizerModel.instance, and copies that model's band levels and strengths into them.
 * createEffects builds the three, the private apply methods push values, and releaseEffects tears
 * them down, with callers holding one lock around the shared fields. Each update method applies
 * one setting and then rebuilds everything through restart if an effect call recorded a negative
 * errorCode or nothing is attached. So the first update after construction or release also creates
 * the effects.
 */
package musicplayer.bassbooster.mp3.equalizer.services;

import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Virtualizer;

import musicplayer.bassbooster.mp3.equalizer.model.EqualizerModel;

final class AudioEffectController {

    private BassBoost bassBoost;
    private Equalizer equalizer;
    /**
     * Guards the effect fields, sessionState and errorCode; the private apply and release helpers
     * assume the caller already holds it.
     */
    private final Object lock = new Object();
    private Virtualizer virtualizer;
    // 1 while the effects are attached, 0 otherwise
    private int sessionState = 0;
    // negative after a failed effect call, -3 until the effects are created
    private int errorCode = -3;

    /**
     * Effect failures are recorded rather than thrown: -3 for IllegalStateException, -4 for
     * IllegalArgumentException, -5 for UnsupportedOperationException, -1 for anything else. Any of
     * these makes needsReinit true.
     */
    private void applyBassBoost() {
        if (bassBoost != null) {
            try {
                // The strength comes from EqualizerModel.instance.bassBoostStrength, narrowed to
                // short, so values outside the short range wrap.
                bassBoost.setStrength((short) EqualizerModel.instance.bassBoostStrength);
            } catch (IllegalStateException e) {
                setErrorCode(-3);
                logError(e);
            } catch (IllegalArgumentException e) {
                setErrorCode(-4);
                logError(e);
            } catch (UnsupportedOperationException e) {
                setErrorCode(-5);
                logError(e);
            } catch (Throwable e) {
                setErrorCode(-1);
                logError(e);
            }
        }
    }

    /**
     * Writes entries 0..4 of bandLevels to bands 0..4, multiplied by 100 into the millibels
     * setBandLevel takes, so a level of 6 becomes 600. A level outside -15..15 leaves its band
     * untouched, and a missing entry is set to -128 so it is skipped the same way.
     */
    private void applyEqualizerBands() {
        if (equalizer != null) {
            try {
                int[] bandLevels = EqualizerModel.instance.bandLevels;
                prepareBands(bandLevels);
                for (short i = 0; i < 5; i++) {
                    int level;
                    if (i < bandLevels.length) {
                        level = bandLevels[i];
                    } else {
                        level = -128;
                    }
                    if (level >= -15 && level <= 15) {
                        equalizer.setBandLevel(i, (short) (level * 100.0F));
                    }
                }
            } catch (IllegalStateException e) {
                setErrorCode(-3);
                logError(e);
            } catch (IllegalArgumentException e) {
                setErrorCode(-4);
                logError(e);
            } catch (UnsupportedOperationException e) {
                setErrorCode(-5);
                logError(e);
            } catch (Throwable e) {
                setErrorCode(-1);
                logError(e);
            }
        }
    }

    private void applyVirtualizer() {
        if (virtualizer != null) {
            try {
                // Strength comes from EqualizerModel.instance.virtualizerStrength. An
                // IllegalStateException here falls to the generic case and records -1.
                virtualizer.setStrength((short) EqualizerModel.instance.virtualizerStrength);
            } catch (IllegalArgumentException e) {
                setErrorCode(-4);
                logError(e);
            } catch (UnsupportedOperationException e) {
                setErrorCode(-5);
                logError(e);
            } catch (Throwable e) {
                setErrorCode(-1);
                logError(e);
            }
        }
    }

    /**
     * Each effect is disabled and released in its own try block, so one failure still lets the
     * others go, and its field is nulled either way so the apply methods skip it. The closing 0
     * and -3 make needsReinit true.
     */
    private void releaseEffects() {
        if (equalizer != null) {
            try {
                equalizer.setEnabled(false);
                equalizer.release();
            } catch (Throwable e) {
                logError(e);
            }
            this.equalizer = null;
        }
        if (bassBoost != null) {
            try {
                bassBoost.setEnabled(false);
                bassBoost.release();
            } catch (Throwable e) {
                logError(e);
            }
            this.bassBoost = null;
        }
        if (virtualizer != null) {
            try {
                virtualizer.setEnabled(false);
                virtualizer.release();
            } catch (Throwable e) {
                logError(e);
            }
            this.virtualizer = null;
        }
        this.sessionState = 0;
        this.errorCode = -3;
    }

    /**
     * Releases, rebuilds and reapplies every setting under the lock, so a second caller releases
     * the first one's effects before creating its own. createEffects and applyAllSettings take the
     * lock again, which the holder may do.
     */
    private void restart() {
        synchronized (this.lock) {
            releaseEffects();
            createEffects();
            // Does nothing when createEffects failed, since isReady is then false; a later update
            // call tries again.
            applyAllSettings();
        }
    }

    private void setErrorCode(int code) {
        if (code != 0) {
            this.errorCode = code;
            return;
        }
        this.errorCode = 0;
    }

    /**
     * Runs the three apply steps in order only while attached; a failure in one is recorded and
     * the next still runs.
     */
    void applyAllSettings() {
        synchronized (this.lock) {
            if (isReady(false)) {
                applyEqualizerBands();
                applyBassBoost();
                applyVirtualizer();
            }
        }
    }

    /**
     * The apply runs under the lock and the restart check after it. needsReinit is true before the
     * first createEffects, after release, or after a failed effect call, so a call in any of those
     * states rebuilds all three effects and reapplies every setting; the other two update methods
     * work the same way.
     */
    void updateBassBoost() {
        synchronized (this.lock) {
            if (bassBoost != null) {
                if (isReady(false)) {
                    applyBassBoost();
                }
            }
        }
        if (needsReinit()) {
            restart();
        }
    }

    void updateEqualizer() {
        synchronized (this.lock) {
            if (equalizer != null) {
                if (isReady(false)) {
                    applyEqualizerBands();
                }
            }
        }
        if (needsReinit()) {
            restart();
        }
    }

    void updateVirtualizer() {
        synchronized (lock) {
            if (virtualizer != null) {
                if (isReady(false)) {
                    applyVirtualizer();
                }
            }
        }
        if (needsReinit()) {
            restart();
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    void refreshVirtualizer() {
        updateVirtualizer();
    }

    boolean needsReinit() {
        synchronized (this.lock) {
            return this.errorCode < 0 || sessionState == 0;
        }
    }

    /**
     * sessionState becomes 1 and errorCode 0 only when all three constructors and setEnabled calls
     * succeed; if any throws, releaseEffects frees those already built and restores 0 and -3.
     */
    void createEffects() {
        synchronized (this.lock) {
            this.sessionState = 0;
            this.errorCode = -3;
            // A negative audioSessionId is clamped to 0.
            int sessionId = EqualizerModel.instance.audioSessionId;
            if (sessionId < 0) {
                sessionId = 0;
            }
            try {
                // Priority Integer.MAX_VALUE asks for control over other users of the same
                // session; a clamped id of 0 targets the global output mix.
                this.equalizer = new Equalizer(Integer.MAX_VALUE, sessionId);
                this.equalizer.setEnabled(true);
                this.bassBoost = new BassBoost(Integer.MAX_VALUE, sessionId);
                this.bassBoost.setEnabled(true);
                this.virtualizer = new Virtualizer(Integer.MAX_VALUE, sessionId);
                this.virtualizer.setEnabled(true);
                this.sessionState = 1;
                this.errorCode = 0;
            } catch (Throwable e) {
                logError(e);
                releaseEffects();
            }
        }
    }

    /**
     * Callers already inside the lock pass false.
     */
    boolean isReady(boolean takeLock) {
        if (takeLock) {
            synchronized (lock) {
                return sessionState == 1;
            }
        }
        return sessionState == 1;
    }

    /**
     * Leaves needsReinit true, so a later update call rebuilds the effects.
     */
    void release() {
        synchronized (this.lock) {
            releaseEffects();
        }
    }

    private void prepareBands(int[] bandLevels) {
    }

    private void logError(Throwable e) {
    }
}
