package musicplayer.bassbooster.mp3.equalizer.activity;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;

import androidx.appcompat.app.AppCompatActivity;

import musicplayer.bassbooster.mp3.equalizer.model.EqualizerModel;
import musicplayer.bassbooster.mp3.equalizer.services.EQService;

import unnamed.StringUtils;

/**
 * A screen with no UI, opened by an intent action. It performs one media action and always
 * finishes.
 */
public class MediaPlayerActivity extends AppCompatActivity {

    private void dispatchMediaAction(String action) {
        // Unknown actions are ignored. The activity still finishes in onCreate.
        switch (action) {
            case "ACTION_MEDIA_OPEN_APP":
                SuperActivity.openPlayerApp(this);
                break;
            case "ACTION_MEDIA_PREVIOUS":
                sendMediaPrevious();
                break;
            case "ACTION_MEDIA_PLAY_PAUSE":
                sendMediaPlayPause();
                break;
            case "ACTION_MEDIA_NEXT":
                sendMediaNext();
                break;
        }
    }

    protected void dispatchMediaKey(int keyCode) {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            try {
                long eventTime = SystemClock.uptimeMillis();
                // A down and an up with the same time make one full press, since receivers usually
                // act on the pair. Repeat count is 0.
                KeyEvent downEvent = new KeyEvent(eventTime, eventTime,
                        KeyEvent.ACTION_DOWN, keyCode, 0);
                audioManager.dispatchMediaKeyEvent(downEvent);
                KeyEvent upEvent = new KeyEvent(eventTime, eventTime,
                        KeyEvent.ACTION_UP, keyCode, 0);
                audioManager.dispatchMediaKeyEvent(upEvent);
            } catch (Throwable ignored) {
            }
        }
    }

    protected void sendMediaNext() {
        dispatchMediaKey(KeyEvent.KEYCODE_MEDIA_NEXT);
    }

    protected void sendMediaPlayPause() {
        dispatchMediaKey(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
    }

    protected void sendMediaPrevious() {
        dispatchMediaKey(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String action = null;
        Intent intent = getIntent();
        if (intent != null) {
            action = intent.getAction();
        }
        // A missing or empty action finishes at once, without dispatching and without starting the
        // service.
        if (StringUtils.isEmpty(action)) {
            finish();
            return;
        }
        dispatchMediaAction(action);
        // The service is started only when the equalizer has not been set up yet.
        if (!EqualizerModel.instance.initialized.get()) {
            EQService.start(this);
        }
        finish();
    }
}
