/*
 * Rings an alarm as a started service. onCreate registers snooze and stop receivers and sets a
 * cutoff five minutes ahead. Each start command may vibrate, plays a looping alarm sound if audio
 * focus is granted, and shows an ongoing notification whose two actions broadcast back to those
 * receivers. play also starts a timer that stops the service once the cutoff passes, and may start
 * a runnable that raises the volume. Snooze reschedules the alarm in the database and stop deletes
 * old alarms; both post event bus events, cancel the notification and stop the service, and
 * onDestroy releases what the earlier steps acquired.
 */
package com.lorvenix.flitebook.clock;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.util.DateUtil;
import com.lorvenix.flitebook.util.DbAdapter;
import com.lorvenix.flitebook.util.Logger;
import com.lorvenix.flitebook.util.NotificationHelper;
import com.lorvenix.flitebook.util.PreferenceHelper;
import com.lorvenix.flitebook.util.eventbus.AlarmEvents;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class AlarmPlayerService extends Service {
    private final static String ALARM_SNOOZE = "com.lorvenix.flitebook.action.ALARM_SNOOZE";
    private final static String ALARM_STOP = "com.lorvenix.flitebook.action.ALARM_STOP";
    /**
     * Below API 33 the receivers only take broadcasts from senders holding this permission.
     */
    private final static String ALARM_PERMISSION = "com.lorvenix.flitebook.permission.ALARM_ACTIONS";
    /**
     * Set in onCreate and cleared in onDestroy; the stop timer reads it to learn whether the
     * service is gone.
     */
    private static AlarmPlayerService mInstance;

    private AudioManager.OnAudioFocusChangeListener focusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {

        }
    };
    private AudioManager mAudioManager;
    private MediaPlayer mMediaPlayer;
    /**
     * This epoch-millisecond cutoff is fixed once in onCreate, so later start commands do not
     * extend the five minutes.
     */
    private long mAlarmLimit;
    private Vibrator mVibrator;
    private PreferenceHelper mSharedPrefs;
    private VolumeRunnable mVolumeRunnable;

    public static boolean isInstanceCreated() {
        return mInstance != null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        mInstance = this;

        // setup BroadcastReceivers, reachable only from this app (its notification's actions)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(snoozeReceiver, new IntentFilter(ALARM_SNOOZE), RECEIVER_NOT_EXPORTED);
            registerReceiver(stopReceiver, new IntentFilter(ALARM_STOP), RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(snoozeReceiver, new IntentFilter(ALARM_SNOOZE), ALARM_PERMISSION, null);
            registerReceiver(stopReceiver, new IntentFilter(ALARM_STOP), ALARM_PERMISSION, null);
        }

        // setup audiomanager
        mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        mSharedPrefs = PreferenceHelper.getInstance(this);
        mAlarmLimit = DateUtil.getUtcNow().plusMinutes(5).getMillis();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // isVibrateEnabled has to be evaluated first because it fetches mVibrator, and doVibrate
        // returns early while that field is null.
        if (isInstanceCreated() && isVibrateEnabled()) doVibrate(true);

        // Transient focus on the alarm stream. If it is refused, nothing plays and no stop timer
        // starts, but the notification below is still shown.
        boolean ok = AudioManager.AUDIOFOCUS_REQUEST_GRANTED == mAudioManager.requestAudioFocus(focusChangeListener, AudioManager.STREAM_ALARM, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);

        if (ok)
            play();

        // initialize intents; the snooze receiver reads the alarm's "alarmId" and "eventId" from
        // its intent
        Intent snoozeIntent = new Intent(ALARM_SNOOZE);
        // Copies every extra of the start intent, not only the two the receiver reads.
        if (intent != null) snoozeIntent.putExtras(intent);
        // From Android 12 on, every PendingIntent must state whether it is mutable.
        int piFlags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
        // Both pending intents use request code 0 but differ by action, so they stay separate.
        // FLAG_UPDATE_CURRENT lets a later start replace the extras of the earlier snooze intent.
        PendingIntent piSnooze = PendingIntent.getBroadcast(this, 0, snoozeIntent, piFlags);
        PendingIntent piStop = PendingIntent.getBroadcast(this, 0, new Intent(ALARM_STOP), piFlags);

        // update notification
        NotificationHelper notifHelper = new NotificationHelper(this);
        NotificationCompat.Builder notif = notifHelper.getStatusNotification();
        notif.setOngoing(true)
                .setContentTitle(getString(R.string.title_alarm))
                .setContentText(getString(R.string.alarm_ringing))
                .addAction(new NotificationCompat.Action(0, getString(R.string.title_snooze), piSnooze))
                .addAction(new NotificationCompat.Action(0, getString(R.string.alarm_stop), piStop))
                .setColor(ContextCompat.getColor(this, R.color.colorPrimary));

        // show the notification
        notifHelper.notify(R.id.fb__notification_alarm, notif);

        // After a kill the system may restart the service with a null intent; the snooze action
        // then carries no alarm.
        return START_STICKY;
    }

    /**
     * Prepares a looping player with the preferred sound and retries once with the system default.
     * If both fail the player is left null, but the volume is still set and the stop timer still
     * runs.
     */
    private void play() {
        Uri alarmUri = getAlarmSound();
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setLooping(true);
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
        try {
            mMediaPlayer.setDataSource(this, alarmUri);
            mMediaPlayer.prepare();
        } catch (IOException e) {
            Logger.Log(this, e);
            // fallback to system default
            alarmUri = getSystemAlarmSound(this, null);
            try {
                // reset returns the player to the idle state, where setDataSource may be called
                // again after the failed attempt.
                mMediaPlayer.reset();
                mMediaPlayer.setDataSource(this, alarmUri);
                mMediaPlayer.prepare();
            } catch (IOException e2) {
                Logger.Log(this, e2);
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
        }

        int maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM);
        int volume = getVolume(maxVolume);

        if (mMediaPlayer != null) mMediaPlayer.start();

        // The stream starts one step below the target. With a maximum of 7 and the default 70
        // percent, getVolume gives round(4.9) = 5 and the stream is set to 4. This changes the
        // device's alarm volume itself.
        mAudioManager.setStreamVolume(AudioManager.STREAM_ALARM, (volume > 0 ? volume - 1 : 0), 0);

        // Find out if the user wants to gradually increase volume
        if (increaseVolume()) {
            Handler volumeIncreaseHandler = new Handler();
            mVolumeRunnable = new VolumeRunnable(mAudioManager, volumeIncreaseHandler);
            // Posted without delay, so the first run raises the volume at once. In the example
            // above it reaches 5 immediately, 6 after 15 s and 7 after 30 s, then stops
            // rescheduling.
            volumeIncreaseHandler.post(mVolumeRunnable);
        }

        // stop alarm sound after 5 minutes and cancel everything
        final Timer timer = new Timer();
        TimerTask checkService = new TimerTask() {
            @Override
            public void run() {
                if (mInstance != null) {
                    if (System.currentTimeMillis() > mAlarmLimit) {
                        NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                        notificationManager.cancel(R.id.fb__notification_alarm);
                        stopSelf();
                        timer.cancel();
                    }
                } else timer.cancel();
            }
        };
        // The first check comes after 60 s, then every 5 s on the timer's own thread, so the
        // service stops within about 5 s of the cutoff. A check that finds no instance only
        // cancels the timer.
        timer.scheduleAtFixedRate(checkService, 60 * 1000, 5 * 1000);
    }

    /**
     * Types 1 and 2 use the stored value only when it names an existing file. Case 1 has no break
     * and falls into the identical case 2 test. Any other type, or a missing file, goes to
     * getSystemAlarmSound with the stored value.
     */
    private Uri getAlarmSound() {
        int pref = mSharedPrefs.getInt(getString(R.string.pref_alarm_sound_type), 0);
        String uri = mSharedPrefs.getString(getString(R.string.pref_alarm_sound_uri), null);
        switch (pref) {
            case 1:
                if (uri != null)
                    if (new File(uri).exists())
                        return Uri.parse(uri);
            case 2:
                if (uri != null)
                    if (new File(uri).exists())
                        return Uri.parse(uri);
        }
        return getSystemAlarmSound(this, uri);
    }

    private int getVolume(int maxVolume) {
        // A percentage, 70 when unset, scaled against the stream maximum and rounded.
        float percentage = mSharedPrefs.getInt(getString(R.string.pref_alarm_sound_volume), 70);
        return Math.round(Float.valueOf(maxVolume) / 100f * Float.valueOf(percentage));
    }

    private boolean increaseVolume() {
        return mSharedPrefs.getBoolean(getString(R.string.pref_alarm_sound_volume_increase), false);
    }

    /**
     * Returns the given uri when RingtoneManager can open it. For null or an unopenable uri it
     * tries the user's alarm sound, then the default notification sound, then the default
     * ringtone.
     */
    public static Uri getSystemAlarmSound(Context context, String uri) {
        if (uri == null || RingtoneManager.getRingtone(context, Uri.parse(uri)) == null) {
            Uri defaultRingtoneUri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM);
            if (defaultRingtoneUri == null) {
                defaultRingtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                if (defaultRingtoneUri == null) {
                    defaultRingtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
                }
            }
            return defaultRingtoneUri;
        } else return Uri.parse(uri);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    protected BroadcastReceiver snoozeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing alarmId reads as 0.
            int id = intent.getIntExtra("alarmId", 0);
            String eventId = intent.getStringExtra("eventId");
            // Snooze length in minutes, 5 when unset; with 10, the new time is the current UTC
            // instant plus 600000 ms.
            int snoozeDuration = PreferenceHelper.getInstance(context).getInt(getString(R.string.pref_alarm_snooze_duration), 5);
            long newAlarmTime = DateUtil.getUtcNow().plusMinutes(snoozeDuration).getMillis();

            // update DB
            DbAdapter dbAdapter = DbAdapter.getInstance(context);
            dbAdapter.updateAlarm(id, newAlarmTime, eventId);

            // notify listeners about the snooze
            EventBus.getDefault().postSticky(new AlarmEvents.Snooze());

            NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(R.id.fb__notification_alarm);
            // Snooze and Stop are posted sticky, so a subscriber that registers later still gets
            // the last one, while UpdateUI reaches only current subscribers.
            EventBus.getDefault().post(new AlarmEvents.UpdateUI());

            // stop ourselves
            stopSelf();
        }
    };

    protected BroadcastReceiver stopReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // notify listeners that the alarm was stopped
            EventBus.getDefault().postSticky(new AlarmEvents.Stop());

            // cancel notifications
            NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(R.id.fb__notification_alarm);

            // delete old alarms from DB
            DbAdapter dbAdapter = DbAdapter.getInstance(context);
            dbAdapter.deleteOldAlarms();

            // update UI
            EventBus.getDefault().post(new AlarmEvents.UpdateUI());

            // stop ourselves
            stopSelf();
        }
    };

    /**
     * Fetches the vibrator on first use. Returns true only with vibration hardware and the vibrate
     * preference on, which defaults to false.
     */
    private boolean isVibrateEnabled() {
        if (mVibrator == null) mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        return mVibrator.hasVibrator() && PreferenceHelper.getInstance(getApplicationContext()).getBoolean(getString(R.string.pref_alarm_vibrate), false);
    }

    /**
     * Handles vibrate of the device.
     *
     * @param vibrate boolean indicating whether to vibrate or not
     */
    private void doVibrate(boolean vibrate) {
        if (mVibrator == null) return;

        if (vibrate) {
            // wait 0 ms - vibrate 500 ms - wait 200 ms - vibrate 500 ms, repeating from index 0
            long[] vibratePattern = {0, 500, 200, 500};
            // With repeat index 0 the pattern loops until cancel is called, here or in onDestroy.
            mVibrator.vibrate(vibratePattern, 0);
        } else mVibrator.cancel();
    }

    @Override
    public void onDestroy() {
        try {
            // Each unregister has its own try, so one receiver that makes unregisterReceiver throw
            // does not skip the other or the cleanup below.
            unregisterReceiver(snoozeReceiver);
        } catch (Exception e) {
            Timber.w(e);
        }
        try {
            unregisterReceiver(stopReceiver);
        } catch (Exception e) {
            Timber.w(e);
        }
        // Clearing the instance lets a still scheduled stop timer cancel itself on its next tick.
        mInstance = null;
        if (mVolumeRunnable != null) mVolumeRunnable.stop();
        if (mAudioManager != null) mAudioManager.abandonAudioFocus(focusChangeListener);
        if (mMediaPlayer != null) {
            try {
                mMediaPlayer.stop();
                mMediaPlayer.release();
            } catch (Exception ex) {
                Logger.Log(this, ex);
            }
        }
        if (mVibrator != null) mVibrator.cancel();
        super.onDestroy();
    }

    /**
     * Raises the alarm stream one step per run and reposts itself every 15 s until the stream is
     * at its maximum. After stop, any later run does nothing.
     */
    private class VolumeRunnable implements Runnable {
        private final static int INCREASE_DELAY = 15000; // In milliseconds, how often to increase the alarm volume
        private boolean isRunning;
        private AudioManager audioManager;
        private Handler volumeIncreaseHandler;

        VolumeRunnable(AudioManager audioManager, Handler volumeIncreaseHandler) {
            isRunning = true;
            this.audioManager = audioManager;
            this.volumeIncreaseHandler = volumeIncreaseHandler;
        }

        @Override
        public void run() {
            if (isRunning && audioManager != null) {
                int volume = audioManager.getStreamVolume(AudioManager.STREAM_ALARM);

                if (volume != audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM)) {
                    audioManager.setStreamVolume(AudioManager.STREAM_ALARM, volume + 1, 0);
                    if (volumeIncreaseHandler != null)
                        volumeIncreaseHandler.postDelayed(this, INCREASE_DELAY);
                }
            }
        }

        public void stop() {
            isRunning = false;
        }
    }
}
