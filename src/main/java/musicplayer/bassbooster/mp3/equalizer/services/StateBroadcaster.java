/*
 * Wraps the default EventBus to post action Intents tagged with an int "state" extra.
 * broadcastState posts 2, and only once the model is ready. broadcastPreset posts 3, and only once
 * initialized is set. broadcastRequest posts 1 unconditionally. EQService.onEQReceiver acts only
 * on 1 and 3, and every method here swallows bus errors.
 */
package musicplayer.bassbooster.mp3.equalizer.services;

import android.content.Context;
import android.content.Intent;

import musicplayer.bassbooster.mp3.equalizer.model.EqualizerModel;

import org.greenrobot.eventbus.EventBus;

/**
 * Posts EQ state changes through the event bus.
 */
public class StateBroadcaster {

    /**
     * context is only checked for null and is not otherwise used.
     */
    public static void broadcastState(Context context, String action) {
        if (context == null || action == null) {
            return;
        }
        if (EqualizerModel.instance.ready.get()) {
            Intent intent = new Intent(action);
            intent.putExtra("state", 2);
            postEvent(intent);
        }
    }

    public static void broadcastPreset(Context context, String action) {
        if (context == null || action == null) {
            return;
        }
        if (EqualizerModel.instance.initialized.get()) {
            Intent intent = new Intent(action);
            intent.putExtra("state", 3);
            postEvent(intent);
        }
    }

    public static void broadcastRequest(Context context, String action) {
        if (context == null || action == null) {
            return;
        }
        Intent intent = new Intent(action);
        intent.putExtra("state", 1);
        postEvent(intent);
    }

    private static void postEvent(Object event) {
        try {
            EventBus.getDefault().post(event);
        } catch (Throwable error) {
            // Ignore event bus errors.
        }
    }

    /**
     * The isRegistered check stops a second registerBus call for the same subscriber from throwing
     * EventBus's double-registration error.
     */
    public static void registerBus(Object subscriber) {
        try {
            EventBus eventBus = EventBus.getDefault();
            if (!eventBus.isRegistered(subscriber)) {
                eventBus.register(subscriber);
            }
        } catch (Throwable error) {
            // Ignore event bus errors.
        }
    }

    public static void unregisterBus(Object subscriber) {
        try {
            EventBus.getDefault().unregister(subscriber);
        } catch (Throwable error) {
            // Ignore event bus errors.
        }
    }
}
