package musicplayer.bassbooster.mp3.equalizer.model;

/**
 * The model is a process-wide singleton that outlives each Robolectric test: put it back to the
 * state of a fresh process.
 */
public final class ModelReset {
    public static void reset() {
        EqualizerModel model = EqualizerModel.instance;
        model.enabled.set(false);
        model.initialized.set(false);
        model.ready.set(false);
        model.bassBoostStrength = 500.0f;
        model.virtualizerStrength = 500.0f;
        model.currentPresetName = null;
        model.currentIndex = 0;
        model.trackName = null;
        model.artistName = null;
        model.widgetPlaying = false;
        model.playing = false;
        model.audioSessionId = 0;
        model.presets.clear();
        System.arraycopy(new int[]{3, 0, 0, 0, 3}, 0, model.bandLevels, 0, 5);
    }
}
