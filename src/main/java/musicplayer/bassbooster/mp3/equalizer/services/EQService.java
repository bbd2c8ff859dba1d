/*
 * Runs a foreground service that keeps one notification (id 9) and the 1x1 and 4x1 widgets in step
 * with the shared EqualizerModel, and drives AudioEffectController from that model. Commands
 * arrive two ways: notification and widget intents go through onStartCommand, and event-bus
 * Intents go through onEQReceiver. onEQReceiver acts only on state 1 or 3, so the state-2 posts
 * this service makes through StateBroadcaster.broadcastState have no effect here. A once-a-second
 * Timer runs PlaybackMonitor, which follows whether music is playing, updates the model's playing
 * flags and retries effect creation. timerLock guards the timer field shared between that thread
 * and the other callers. onCreate restores state and registers the receivers and the bus, and
 * onDestroy undoes both and marks the service closed in prefs.
 */
package musicplayer.bassbooster.mp3.equalizer.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import java.util.Timer;
import java.util.TimerTask;

import musicplayer.bassbooster.mp3.equalizer.R;
import musicplayer.bassbooster.mp3.equalizer.model.EqualizerModel;
import musicplayer.bassbooster.mp3.equalizer.model.Preset;
import musicplayer.bassbooster.mp3.equalizer.model.PresetLibrary;
import musicplayer.bassbooster.mp3.equalizer.widget.EQAppWidget11Provider;
import musicplayer.bassbooster.mp3.equalizer.widget.EQAppWidget41Provider;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.EqualizerPrefs;
import unnamed.StringUtils;

/**
 * Foreground service that owns the app-level audio effect lifecycle.
 * It restores state, manages notifications, and drives the effect controller
 * in response to state changes from playback events and UI controls.
 */

public class EQService extends Service {

    // --- Core dependencies and runtime state ---
    private final AudioEffectController effectController = new AudioEffectController();

    /**
     * Guards timer, which is read and replaced from lifecycle callbacks, the event bus background
     * thread and the monitor's own timer thread (through stopMonitoring).
     */
    private final Object timerLock = new Object();
    private NotificationManager notificationManager;
    /**
     * Null means no monitor is scheduled: startTimer creates a timer only when this is null, and
     * cancelTimer sets it back to null, so isTimerStopped is the test callers use.
     */
    private Timer timer;
    /**
     * Text color for the notification's custom views. 0 means the layout's own colors are kept,
     * which is always the case from API 29 on because updateNightMode then never sets it.
     */
    private int textColor;

    // --- Timer monitoring ---
    private class PlaybackMonitor extends TimerTask {
        /**
         * Healthy ticks allowed before monitoring stops, counted only while the 4x1 widget is
         * disabled.
         */
        private final int maxIdleTicks = 5;
        /**
         * The sleep runs on the timer thread itself, so no tick runs during it. java.util.Timer
         * then runs the fixed-rate ticks it missed in quick succession to catch up.
         */
        private final long delayMillis = 5000L;
        /**
         * Trace with needsReinit staying true: at retryCount 0, 1 and 2 the tick calls
         * createEffects, then increments and sleeps. At 3 the create is skipped and retryCount
         * becomes 4. At 4 the retryCount > maxRetries check stops monitoring. That makes three
         * create attempts, and the stop comes on the fifth such tick.
         */
        private final int maxRetries = 3;
        private int idleTicks;
        private int retryCount;
        private Context context;
        /**
         * Fetched lazily on the first tick and cleared by stopMonitoring. While it is null,
         * isMusicActive reports false.
         */
        private AudioManager audioManager;

        private PlaybackMonitor() {
            context = getApplicationContext();
        }

        /**
         * Called once a second on the timer thread. The playback flags are written before the
         * enabled check, so the model keeps following playback even while the equalizer is off.
         * Effect recovery runs only while music is active and the equalizer is enabled.
         */
        @Override
        public synchronized void run() {
            if (audioManager == null) {
                audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            }

            boolean widget4x1Disabled = isWidget4x1Disabled();
            boolean musicActive = isMusicActive();
            // When widget4x1Disabled, playing mirrors music activity every tick. Otherwise
            // widgetPlaying does, and the 4x1 widgets are redrawn only when it actually flips,
            // not every second.
            if (widget4x1Disabled) {
                EqualizerModel.instance.playing = musicActive;
            } else if (musicActive != EqualizerModel.instance.widgetPlaying) {
                EqualizerModel.instance.widgetPlaying = musicActive;
                EQAppWidget41Provider.getInstance().updateWidgets(context);
            }

            // An idle tick (no music, or equalizer off) resets both counters, so the retry budget
            // and the healthy-tick count start over at the next playback.
            if (!musicActive || !EqualizerModel.instance.enabled.get()) {
                idleTicks = 0;
                retryCount = 0;
                return;
            }

            // needsReinit is checked twice on purpose: the first check may rebuild the effects,
            // and the second sees in this same tick whether that worked.
            if (effectController.needsReinit() && retryCount < maxRetries) {
                effectController.createEffects();
                effectController.applyAllSettings();
            }

            if (effectController.needsReinit()) {
                if (retryCount > maxRetries) {
                    stopMonitoring();
                    return;
                }
                try {
                    retryCount++;
                    Thread.sleep(delayMillis);
                } catch (Throwable error) {
                    // Ignore sleep interruptions.
                }
                return;
            }

            // Post-increment compares the old value. With maxIdleTicks 5, the sixth healthy tick
            // in a row (about six seconds) stops monitoring, but only when widget4x1Disabled;
            // otherwise the monitor keeps running.
            if (widget4x1Disabled && idleTicks++ >= maxIdleTicks) {
                stopMonitoring();
            }
        }

        /**
         * Cancels the task and the Timer, and cancelTimer nulls timer so a later startTimer (from
         * reinitialize, updateTimer or ACTION_START_EQUALIZER) can schedule a new monitor.
         * Resetting the counters affects only this instance, because each startTimer builds a
         * fresh PlaybackMonitor.
         */
        private void stopMonitoring() {
            cancel();
            cancelTimer();
            audioManager = null;
            idleTicks = 0;
            retryCount = 0;
        }

        // --- State checks and reactions ---
        private boolean isMusicActive() {
            // Returns false when audioManager is null (before the first tick sets it, or after
            // stopMonitoring) or when the query throws. run treats either case as an idle tick.
            boolean active = false;
            AudioManager manager = audioManager;
            if (manager != null) {
                try {
                    active = manager.isMusicActive();
                } catch (Throwable error) {
                    // Ignore transient audio session query errors.
                }
            }
            return active;
        }

        /**
         * A prefs failure counts as disabled, which picks the branch that writes playing and
         * allows the idle stop.
         */
        private boolean isWidget4x1Disabled() {
            try {
                return EqualizerPrefs.isWidget4x1Disabled(context);
            } catch (Throwable error) {
                return true;
            }
        }
    }

    // --- State reactions ---
    private void onEqualizerChanged() {
        // Reacts to an enabled change made elsewhere, so the model already holds the new value.
        // This method only starts the timer or releases the effects, then redraws the widgets and
        // notification, and writes no prefs.
        boolean enabled = EqualizerModel.instance.enabled.get();
        updateTimer(enabled);
        refreshWidgets(getApplicationContext());
        updateNotification();
    }

    private void onPresetChanged() {
        effectController.updateEqualizer();
    }

    private void onVirtualizerChanged() {
        effectController.updateVirtualizer();
    }

    // --- State persistence ---
    private void toggleEqualizer() {
        // Worked cases: if the model is not ready and prefs mark the service as closed,
        // restoreState is true and newState is true whatever enabled was. Otherwise newState is
        // !enabled. serviceClosed is cleared afterwards, so later toggles go back to plain
        // flipping.
        Context context = getApplicationContext();
        boolean restoreState = !EqualizerModel.instance.ready.get() && EqualizerPrefs.isServiceClosed(context, false);
        boolean newState = restoreState || !EqualizerModel.instance.enabled.get();
        EqualizerModel.instance.enabled.set(newState);
        updateTimer(newState);
        EqualizerPrefs.setEnabled(context, newState);
        EqualizerPrefs.setServiceClosed(context, false);
        refreshWidgets(context);
        updateNotification();
        // broadcastState posts with state 2, which onEQReceiver drops, so this post does not run
        // onEqualizerChanged again in this service. It is also posted only once the model is
        // ready.
        StateBroadcaster.broadcastState(context, "ACTION_EQUALIZER_CHANGED");
    }

    /**
     * Masks a copy, so the caller's array (a preset's own levels) stays as it is. Zero masking runs
     * only when both arrays are non-empty and have equal length. For example, saved {0,3,0,2,1}
     * with bands {4,5,6,7,8} gives {0,5,0,7,8}. Any exception skips the remaining steps.
     */
    private void applyBands(int[] bands) {
        try {
            // Bands that are zero in the saved preset stay zero.
            Context context = this;
            bands = bands.clone();
            int[] saved = EqualizerPrefs.getIntArrayPreference(context, EqualizerModel.instance.currentPresetName, 5);
            int savedLen = saved.length;
            if (bands.length > 0 && savedLen == bands.length) {
                for (int i = 0; i < savedLen; i++) {
                    if (saved[i] == 0) {
                        bands[i] = 0;
                    }
                }
            }
            int[] bandLevels = EqualizerModel.instance.bandLevels;
            int targetLen = bandLevels.length;
            // Copies min(bands.length, bandLevels.length) entries. For example, 5 bands into a
            // 10-slot bandLevels fill slots 0-4 and leave 5-9 unchanged, and bands beyond the
            // target length are dropped.
            int copyLen = bands.length <= targetLen ? bands.length : targetLen;
            System.arraycopy(bands, 0, bandLevels, 0, copyLen);
        } catch (Throwable error) {
            // Ignore malformed or missing band arrays.
        }
    }

    private void refreshWidgets(Context context) {
        EQAppWidget11Provider.getInstance().updateWidgets(context);
        EQAppWidget41Provider.getInstance().updateWidgets(context);
    }

    private void adjustVirtualizer(String action) {
        // Step the virtualizer by 1%, clamped to [0, 1].
        Context context = getApplicationContext();
        // Stepping works on the fraction from getVirtualizerFraction, while the model and prefs
        // receive it converted by toVirtualizerStrength. Example: 0.995 + 0.01 = 1.005, which is
        // clamped to 1.0.
        float current = PresetLibrary.getVirtualizerFraction(context);
        // Any action other than ACTION_DECREASE_VIRTUAL steps up, so ACTION_INCREASE_VIRTUAL and
        // any unexpected value behave the same.
        float next = "ACTION_DECREASE_VIRTUAL".equals(action) ? (current - 0.01f) : (current + 0.01f);
        if (next < 0.0f) {
            next = 0.0f;
        } else if (next > 1.0f) {
            next = 1.0f;
        }
        float virtualizerStrength = PresetLibrary.toVirtualizerStrength(next);
        EqualizerModel.instance.virtualizerStrength = virtualizerStrength;
        effectController.updateVirtualizer();
        EqualizerPrefs.setVirtualizer(context, virtualizerStrength);
        updateNotification();
        StateBroadcaster.broadcastState(context, "ACTION_VIRTUAL_CHANGED");
    }

    private void adjustBassBoost(String action) {
        // Step the bass boost by 1%, clamped to [0, 1].
        Context context = getApplicationContext();
        // Stepping works on the fraction from getBassBoostFraction, while the model and prefs get
        // it converted by toBassBoostStrength. Example: 0.004 - 0.01 = -0.006, which is clamped to 0.
        float current = PresetLibrary.getBassBoostFraction(context);
        // Any action other than ACTION_DECREASE_BASSBOOST steps up, so ACTION_INCREASE_BASSBOOST
        // and any unexpected value behave the same.
        float next = "ACTION_DECREASE_BASSBOOST".equals(action) ? (current - 0.01f) : (current + 0.01f);
        if (next < 0.0f) {
            next = 0.0f;
        } else if (next > 1.0f) {
            next = 1.0f;
        }
        float bassBoostStrength = PresetLibrary.toBassBoostStrength(next);
        EqualizerModel.instance.bassBoostStrength = bassBoostStrength;
        effectController.updateBassBoost();
        EqualizerPrefs.setBassBooster(context, bassBoostStrength);
        updateNotification();
        StateBroadcaster.broadcastState(context, "ACTION_BASSBOOST_CHANGED");
    }

    /**
     * Any action other than ACTION_NEXT_PRESET moves to the previous preset. A null preset leaves
     * prefs, bands, effects and the notification untouched. The name saved to prefs is
     * currentPresetName as it stands after the move.
     */
    private void changePreset(String action) {
        Context context = getApplicationContext();
        Preset preset = null;
        if ("ACTION_NEXT_PRESET".equals(action)) {
            preset = EqualizerModel.instance.nextPreset();
        } else {
            preset = EqualizerModel.instance.previousPreset();
        }
        if (preset != null) {
            EqualizerPrefs.setPresetName(context, EqualizerModel.instance.currentPresetName);
            // bandLevels is written by applyBands before updateEqualizer is called through
            // onPresetChanged.
            applyBands(preset.getBands());
            onPresetChanged();
            updateNotification();
            StateBroadcaster.broadcastState(context, "ACTION_PRESET_CHANGED");
        }
    }

    /**
     * Posts under id 9, the same id passed to startForeground, so each call replaces the
     * foreground notification in place; stopService cancels that id. Creating a channel that
     * already exists is allowed, so the channel call can repeat on each update.
     */
    private void updateNotification() {
        NotificationManager manager = getNotificationManager();
        if (manager != null) {
            try {
                // Android 8+ needs a channel before the notification is posted.
                createNotificationChannel(manager);
                int notifyId = 9;
                Notification notification = buildNotification().build();
                manager.notify(notifyId, notification);
            } catch (Throwable error) {
                // Ignore notification update failures (e.g., channel issues).
            }
        }
    }

    private void refreshBassEffect() {
        effectController.updateBassBoost();
    }

    // --- Effect lifecycle glue ---
    private void reinitialize() {
        // A virtualizerStrength below 0 or above 1000 is reset to 500 before any effect refresh uses
        // it.
        if (EqualizerModel.instance.virtualizerStrength < 0 || EqualizerModel.instance.virtualizerStrength > 1000.0f) {
            EqualizerModel.instance.virtualizerStrength = 500.0f;
        }

        // While playing, the monitor starts only if effects still need reinit after the
        // refresh. Otherwise it starts whenever stopped, even while disabled; run()
        // then returns early.
        if (EqualizerModel.instance.playing) {
            if (EqualizerModel.instance.enabled.get()) {
                effectController.refreshVirtualizer();
                if (effectController.needsReinit() && isTimerStopped()) {
                    startTimer();
                }
            }
        } else if (isTimerStopped()) {
            startTimer();
        }
    }

    /**
     * Disabling does not stop the timer. It zeroes audioSessionId and releases the effects, and
     * the still-running monitor then returns early on each tick while enabled is false.
     */
    private void updateTimer(boolean enabled) {
        if (enabled) {
            if (isTimerStopped()) {
                startTimer();
            }
        } else {
            EqualizerModel.instance.audioSessionId = 0;
            effectController.release();
        }
    }

    /**
     * Returns true only when a timer existed and its cancel did not throw. Either way timer ends
     * up null, so isTimerStopped reports stopped afterwards. When called from stopMonitoring
     * inside a running task, Timer.cancel lets that current task finish.
     */
    private boolean cancelTimer() {
        synchronized (timerLock) {
            if (timer != null) {
                try {
                    timer.cancel();
                } catch (Throwable error) {
                    timer = null;
                    return false;
                }
                timer = null;
                return true;
            }
            return false;
        }
    }

    // --- Notification/UI helpers ---
    private void updateNightMode(Configuration overrideConfig, boolean updateNotification) {
        // Below API 29 the colors follow the app's night mode: white at night, black otherwise.
        // From API 29 on, textColor stays 0 and the layouts' own colors apply.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
                textColor = Color.WHITE;
            } else {
                textColor = Color.BLACK;
            }
            if (updateNotification) {
                updateNotification();
            }
        }
    }

    /**
     * From API 29 on, updateNightMode does nothing, so a configuration change does not repost the
     * notification.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateNightMode(newConfig, true);
    }

    // --- Service lifecycle ---
    @Override
    public void onCreate() {
        // Colors are set before startForegroundNotification builds its views. initialized is set
        // before the bus is registered, and broadcastPreset only posts once it is true.
        // restoreState runs only when the model is not already ready, and updateNotification then
        // shows the restored values.
        super.onCreate();
        // Apply the correct foreground notification colors on launch.
        updateNightMode(null, false);
        startForegroundNotification();
        Context context = getApplicationContext();
        EqualizerModel.instance.initialized.set(true);
        if (!EqualizerModel.instance.ready.get()) {
            EqualizerModel.instance.restoreState(context);
        }
        refreshWidgets(context);
        updateNotification();
        ReceiverRegistry.INSTANCE.registerReceivers(this);
        StateBroadcaster.registerBus(this);
    }

    @Override
    public void onDestroy() {
        // enabled and initialized are cleared before the widgets redraw and before the
        // ACTION_EQUALIZER_CHANGED post, so both see the equalizer as off. The serviceClosed=true
        // written here is what toggleEqualizer later reads to force the equalizer back on while
        // the model is not ready.
        super.onDestroy();
        EqualizerModel.instance.audioSessionId = 0;
        EqualizerModel.instance.enabled.set(false);
        EqualizerModel.instance.initialized.set(false);
        Context context = getApplicationContext();
        refreshWidgets(context);
        EqualizerPrefs.setServiceClosed(context, true);
        StateBroadcaster.broadcastState(context, "ACTION_EQUALIZER_CHANGED");
        StateBroadcaster.unregisterBus(this);
        ReceiverRegistry.INSTANCE.unregisterReceivers(context);
        cancelTimer();
        effectController.release();
    }

    // --- Event bus intake ---
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEQReceiver(Intent intent) {
        // Runs on the event bus background thread. Only state 1 (from broadcastRequest) and state
        // 3 (from broadcastPreset) are handled. State 2 from broadcastState and a missing extra
        // (read as 0) are dropped, as are unknown actions.
        if (intent != null) {
            int state = intent.getIntExtra("state", 0);
            if (state == 3 || state == 1) {
                String action = intent.getAction();
                if (TextUtils.isEmpty(action)) {
                    return;
                }
                switch (action) {
                    case "ACTION_UPDATE_NOTIFY":
                        updateNotification();
                        return;
                    case "ACTION_EQUALIZER_CHANGED":
                        onEqualizerChanged();
                        return;
                    case "ACTION_REINITILIZE_EQUALIZER":
                        reinitialize();
                        return;
                    case "ACTION_BASSBOOST_CHANGED":
                        refreshBassEffect();
                        return;
                    case "ACTION_VIRTUAL_CHANGED":
                        onVirtualizerChanged();
                        return;
                    case "ACTION_PRESET_CHANGED":
                        onPresetChanged();
                        return;
                    default:
                        return;
                }
            }
        }
    }

    // --- Command handling from notifications/widgets ---
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY is returned on every path except ACTION_STOP_SERVICE, which returns
        // START_NOT_STICKY so the system does not recreate a service closed from its notification.
        // A null intent, as the platform delivers on a sticky restart, or an empty action just
        // keeps the service running.
        int startResult = Service.START_STICKY;
        if (intent == null) {
            return startResult;
        }
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return startResult;
        }
        switch (action) {
            case "ACTION_START_EQUALIZER":
                refreshWidgets(getApplicationContext());
                // startTimer does nothing if a timer is already scheduled.
                startTimer();
                break;
            case "ACTION_STOP_SERVICE":
                stopService();
                return Service.START_NOT_STICKY;
            case "ACTION_SWITCH_EQUALIZER":
                toggleEqualizer();
                break;
            case "ACTION_NEXT_PRESET":
            case "ACTION_PREV_PRESET":
                changePreset(action);
                break;
            case "ACTION_INCREASE_VIRTUAL":
            case "ACTION_DECREASE_VIRTUAL":
                adjustVirtualizer(action);
                break;
            case "ACTION_INCREASE_BASSBOOST":
            case "ACTION_DECREASE_BASSBOOST":
                adjustBassBoost(action);
                break;
            default:
                break;
        }
        return startResult;
    }

    /**
     * Cancels notification 9 and leaves the foreground state before stopSelf. onDestroy then does
     * the model, prefs and receiver teardown.
     */
    private void stopService() {
        NotificationManager manager = getNotificationManager();
        if (manager != null) {
            int notifyId = 9;
            manager.cancel(notifyId);
        }
        stopForeground(true);
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    // --- Notification infrastructure ---
    private void createNotificationChannel(NotificationManager notificationManager) {
        // Channels exist only from API 26; below that NotificationCompat ignores the channel id.
        // Low importance, no vibration and no badge keep this ongoing notification quiet.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationManager != null) {
            NotificationChannel channel = new NotificationChannel("eq_channel_id", "Bass Booster",
                    NotificationManager.IMPORTANCE_LOW);
            channel.enableVibration(false);
            channel.setShowBadge(false);
            notificationManager.createNotificationChannel(channel);
        }
    }

    private NotificationManager getNotificationManager() {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

    /**
     * Builds the same notification as updateNotification. If building or startForeground throws,
     * the error is swallowed and the service keeps running without entering the foreground.
     */
    private void startForegroundNotification() {
        NotificationManager manager = getNotificationManager();
        if (manager != null) {
            try {
                // Android 8+ needs a channel before going to the foreground.
                createNotificationChannel(manager);
                int notifyId = 9;
                Notification notification = buildNotification().build();
                startForeground(notifyId, notification);
            } catch (Throwable error) {
                // Ignore notification startup failures (e.g., missing channel).
            }
        }
    }

    /**
     * Both custom views are rebuilt on every call, so each update re-reads the model and prefs.
     * DecoratedCustomViewStyle is added only where isCustomNotificationSupported returns true.
     */
    private NotificationCompat.Builder buildNotification() {
        String title = getString(R.string.app_name);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "eq_channel_id")
                .setOngoing(true)
                .setAutoCancel(false)
                .setShowWhen(false)
                .setContentTitle(title)
                .setTicker(title)
                .setSmallIcon(R.drawable.ic_notification_60)
                .setCustomContentView(buildSmallRemoteViews())
                .setCustomBigContentView(buildBigRemoteViews())
                .setPriority(Notification.PRIORITY_MAX)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        if (isCustomNotificationSupported()) {
            builder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
        }
        return builder;
    }

    private RemoteViews buildSmallRemoteViews() {
        Context context = getApplicationContext();
        RemoteViews views = new RemoteViews(getPackageName(), R.layout.eq_notification_small);

        views.setTextViewText(R.id.txt_preset,
                (new StringBuilder(getString(R.string.label_equalizer)))
                        .append(": ").append(getPresetName()));

        // The percent is the fraction times 100, truncated by the int cast: 0.456 shows 45%, 0.999
        // shows 99%, and only 1.0 shows 100%.
        views.setTextViewText(R.id.txt_bassboost,
                (new StringBuilder(getString(R.string.label_bass_boost)))
                        .append(": ")
                        .append((int) (100.0f * PresetLibrary.getBassBoostFraction(context)))
                        .append("%"));

        views.setTextViewText(R.id.txt_virtualizer,
                (new StringBuilder(getString(R.string.label_virtualizer)))
                        .append(": ")
                        .append((int) (100.0f * PresetLibrary.getVirtualizerFraction(context)))
                        .append("%"));

        views.setImageViewResource(R.id.img_switch,
                EqualizerModel.instance.enabled.get() ? R.drawable.btn_top_switch01_on
                        : R.drawable.btn_top_switch01_off);

        // Skipped while textColor is 0, which is always the case on API 29 and later.
        if (textColor != 0) {
            views.setTextColor(R.id.txt_preset, textColor);
            views.setTextColor(R.id.txt_bassboost, textColor);
            views.setTextColor(R.id.txt_virtualizer, textColor);
        }

        // The small view wires only open, switch and close; the preset and strength step buttons
        // exist only in the big view.
        views.setOnClickPendingIntent(R.id.root_view,
                PendingIntentFactory.createPlayerPendingIntent(context));
        views.setOnClickPendingIntent(R.id.img_switch,
                PendingIntentFactory.createServicePendingIntent(context, "ACTION_SWITCH_EQUALIZER"));
        views.setOnClickPendingIntent(R.id.img_close,
                PendingIntentFactory.createServicePendingIntent(context, "ACTION_STOP_SERVICE"));

        return views;
    }

    private RemoteViews buildBigRemoteViews() {
        Context context = getApplicationContext();
        RemoteViews views = new RemoteViews(getPackageName(), R.layout.eq_notification_big);

        // Shows the same values as the small view without the labels. It adds prev/next preset and
        // bass/virtualizer step buttons, each with a pending intent that carries one of the
        // actions onStartCommand handles.
        String presetName = getPresetName();

        int bassboostPercent = (int) (100.0f * PresetLibrary.getBassBoostFraction(context));

        int virtualizerPercent = (int) (100.0f * PresetLibrary.getVirtualizerFraction(context));

        views.setTextViewText(R.id.txt_preset, presetName);
        views.setTextViewText(R.id.txt_bassboost, bassboostPercent + "%");
        views.setTextViewText(R.id.txt_virtualizer, virtualizerPercent + "%");

        views.setImageViewResource(R.id.img_switch,
                EqualizerModel.instance.enabled.get() ? R.drawable.btn_top_switch01_on
                        : R.drawable.btn_top_switch01_off);

        if (textColor != 0) {
            views.setTextColor(R.id.txt_preset, textColor);
            views.setTextColor(R.id.txt_bassboost, textColor);
            views.setTextColor(R.id.txt_virtualizer, textColor);
        }

        views.setOnClickPendingIntent(R.id.root_view,
                PendingIntentFactory.createPlayerPendingIntent(context));
        views.setOnClickPendingIntent(R.id.btn_prev,
                PendingIntentFactory.createServicePendingIntent(context, "ACTION_PREV_PRESET"));
        views.setOnClickPendingIntent(R.id.btn_next,
                PendingIntentFactory.createServicePendingIntent(context, "ACTION_NEXT_PRESET"));
        views.setOnClickPendingIntent(R.id.img_switch,
                PendingIntentFactory.createServicePendingIntent(context, "ACTION_SWITCH_EQUALIZER"));
        views.setOnClickPendingIntent(R.id.img_close,
                PendingIntentFactory.createServicePendingIntent(context, "ACTION_STOP_SERVICE"));
        views.setOnClickPendingIntent(R.id.img_bass_start,
                PendingIntentFactory.createServicePendingIntent(context, "ACTION_DECREASE_BASSBOOST"));
        views.setOnClickPendingIntent(R.id.img_bass_end,
                PendingIntentFactory.createServicePendingIntent(context, "ACTION_INCREASE_BASSBOOST"));
        views.setOnClickPendingIntent(R.id.img_virtualizer_start,
                PendingIntentFactory.createServicePendingIntent(context, "ACTION_DECREASE_VIRTUAL"));
        views.setOnClickPendingIntent(R.id.img_virtualizer_end,
                PendingIntentFactory.createServicePendingIntent(context, "ACTION_INCREASE_VIRTUAL"));

        return views;
    }

    /**
     * When StringUtils.isEmpty accepts the model's name, the preset_normal string is shown
     * instead.
     */
    private String getPresetName() {
        String presetName = EqualizerModel.instance.currentPresetName;
        if (StringUtils.isEmpty(presetName)) {
            return getString(R.string.preset_normal);
        }
        return presetName;
    }

    /**
     * True from API 25 (above N) on, except when Build.MANUFACTURER matches one particular vendor
     * name, compared without case. It only decides whether the decorated style is applied.
     */
    public static boolean isCustomNotificationSupported() {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.N && !Build.MANUFACTURER.equalsIgnoreCase("xiaomi");
    }

    private boolean isTimerStopped() {
        synchronized (timerLock) {
            return timer == null;
        }
    }

    /**
     * The first tick comes one second after the start, then one runs every second at fixed rate.
     * Each start builds a new PlaybackMonitor with zeroed counters.
     */
    private void startTimer() {
        synchronized (timerLock) {
            if (timer == null) {
                try {
                    timer = new Timer("music-timer");
                    timer.scheduleAtFixedRate(new PlaybackMonitor(), 1000, 1000);
                } catch (Throwable error) {
                    // Ignore timer start failures.
                }
            }
        }
    }

    // --- Convenience entry points ---
    public static void start(Context context) {
        startService(context, true);
    }

    public static void startService(final Context context, boolean force) {
        // On API 26 and later this starts the service in foreground mode, which obliges it to call
        // startForeground soon; onCreate does this through startForegroundNotification.
        // serviceClosed is cleared so toggleEqualizer no longer treats the service as closed.
        ContextCompat.startForegroundService(context, (new Intent(context, EQService.class)).setAction("ACTION_START_EQUALIZER"));
        EqualizerPrefs.setServiceClosed(context, false);
    }
}
