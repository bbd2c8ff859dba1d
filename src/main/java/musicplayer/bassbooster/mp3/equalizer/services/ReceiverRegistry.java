/*
 * Registers and unregisters a fixed set of player-specific BroadcastReceivers on a given Context.
 * Each receiver's IntentFilter is built from a static ACTIONS field read by reflection from its
 * class. The receivers are created once in a static list, so every call works on the same objects.
 * EQService registers them in onCreate and unregisters them in onDestroy, and a receiver whose
 * class has no usable ACTIONS list is never registered.
 */
package musicplayer.bassbooster.mp3.equalizer.services;

import android.content.Context;
import android.content.IntentFilter;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import musicplayer.bassbooster.mp3.equalizer.receiver.AndroidMusicReceiver;
import musicplayer.bassbooster.mp3.equalizer.receiver.BaseBroadcastReceiver;
import musicplayer.bassbooster.mp3.equalizer.receiver.other.AmazonMusicReceiver;
import musicplayer.bassbooster.mp3.equalizer.receiver.other.LastFmReceiver;
import musicplayer.bassbooster.mp3.equalizer.receiver.other.MusicPlayerReceiver;
import musicplayer.bassbooster.mp3.equalizer.receiver.other.PowerAmpReceiver;
import musicplayer.bassbooster.mp3.equalizer.receiver.other.ScrobbleDroidMusicReceiver;
import musicplayer.bassbooster.mp3.equalizer.receiver.other.SpotifyMusicReceiver;
import musicplayer.bassbooster.mp3.equalizer.receiver.other.WinAmpReceiver;
import musicplayer.bassbooster.mp3.equalizer.receiver.popular.HonorMusicReceiver;
import musicplayer.bassbooster.mp3.equalizer.receiver.popular.HtcMusicReceiver;
import musicplayer.bassbooster.mp3.equalizer.receiver.popular.JrtstudioMusicReceiver;
import musicplayer.bassbooster.mp3.equalizer.receiver.popular.LgMusicReceiver;
import musicplayer.bassbooster.mp3.equalizer.receiver.popular.MIUIMusicReceiver;
import musicplayer.bassbooster.mp3.equalizer.receiver.popular.MusixmatchReceiver;
import musicplayer.bassbooster.mp3.equalizer.receiver.popular.MyTouch4GMusicReceiver;
import musicplayer.bassbooster.mp3.equalizer.receiver.popular.PlayerProReceiver;
import musicplayer.bassbooster.mp3.equalizer.receiver.popular.RdioMusicReceiver;
import musicplayer.bassbooster.mp3.equalizer.receiver.popular.SEMCMusicReceiver;
import musicplayer.bassbooster.mp3.equalizer.receiver.popular.SamsungMusicReceiver;
import musicplayer.bassbooster.mp3.equalizer.receiver.popular.WalkmanReceiver;

/**
 * Registers player-specific broadcast receivers based on declared action lists.
 */
public final class ReceiverRegistry {
    /**
     * The only instance; the class keeps no per-instance state.
     */
    public static final ReceiverRegistry INSTANCE = new ReceiverRegistry();

    /**
     * The list order is the registration order. Arrays.asList gives a fixed-size list, so
     * receivers cannot be added at runtime.
     */
    private static final List<BaseBroadcastReceiver> receivers = Arrays.asList(
            new SpotifyMusicReceiver(),
            new AndroidMusicReceiver(),
            new HonorMusicReceiver(),
            new HtcMusicReceiver(),
            new JrtstudioMusicReceiver(),
            new MIUIMusicReceiver(),
            new MusixmatchReceiver(),
            new PlayerProReceiver(),
            new AmazonMusicReceiver(),
            new LgMusicReceiver(),
            new MusicPlayerReceiver(),
            new MyTouch4GMusicReceiver(),
            new RdioMusicReceiver(),
            new SamsungMusicReceiver(),
            new ScrobbleDroidMusicReceiver(),
            new SEMCMusicReceiver(),
            new WalkmanReceiver(),
            new WinAmpReceiver(),
            new PowerAmpReceiver(),
            new LastFmReceiver());

    /**
     * getDeclaredField looks only at the receiver's own class, so an ACTIONS field inherited from
     * a superclass is not found and yields null. field.get(null) needs a static field; an instance
     * field throws and also yields null. List elements are not type-checked, so a non-String
     * element fails later at addAction and is caught there.
     */
    private List<String> readActions(Class receiverClass) {
        List<String> actions = null;
        try {
            Field field = receiverClass.getDeclaredField("ACTIONS");
            field.setAccessible(true);
            Object value = field.get(null);
            if (value instanceof List) {
                actions = (List<String>) value;
            }
        } catch (Throwable error) {
            actions = null;
        }
        return actions;
    }

    public void registerReceivers(Context context) {
        for (BaseBroadcastReceiver receiver : receivers) {
            List<String> actions = readActions(receiver.getClass());
            int actionCount = actions != null ? actions.size() : 0;
            // Receivers with a null or empty action list are skipped.
            if (actionCount > 0) {
                try {
                    IntentFilter filter = new IntentFilter();
                    for (String action : actions) {
                        filter.addAction(action);
                    }
                    context.registerReceiver(receiver, filter);
                } catch (Throwable error) {
                    // Ignore receiver registration errors (e.g., duplicate registration).
                }
            }
        }
    }

    public void unregisterReceivers(Context context) {
        // One try surrounds the whole loop, so an exception from one receiver ends the loop. For
        // example, unregisterReceiver throws for a receiver skipped at registration, and the
        // receivers after it stay registered in that call.
        try {
            for (BaseBroadcastReceiver receiver : receivers) {
                context.unregisterReceiver(receiver);
            }
        } catch (Throwable error) {
            // Ignore already-unregistered receivers.
        }
    }
}
