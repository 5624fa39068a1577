/*
 * Creates three notification channels and hands out NotificationCompat builders preset for each
 * one, plus thin wrappers that post and cancel through the system NotificationManager. The
 * channels are registered in the constructor, so on API 26 and later every builder from an
 * instance targets a channel that already exists. getId supplies increasing IDs for the process
 * that callers can pass to notify and cancel.
 */
package com.lorvenix.flitebook.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.lorvenix.flitebook.R;

import java.util.concurrent.atomic.AtomicInteger;

public class NotificationHelper extends ContextWrapper {

    public static final String CHANNEL_DEFAULT = "default";
    public static final String CHANNEL_STATUS = "status";
    public static final String CHANNEL_NEW_DOCUMENTS = "new_documents";

    /**
     * Shared across instances; the first getId call returns 1 and each later call the next
     * integer, restarting with the process. incrementAndGet is atomic, so concurrent callers get
     * distinct values.
     */
    private static final AtomicInteger idCounter = new AtomicInteger(0);
    public static int getId(){
        return idCounter.incrementAndGet();
    }

    private NotificationManager mNotificationManager;
    private Context mContext;

    /**
     * Registering an existing channel ID only updates its name and description, so the importance,
     * vibration, light and sound set here take effect only when a channel is first created.
     */
    public NotificationHelper(Context base) {
        super(base);
        mContext = base;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel chan1 = new NotificationChannel(CHANNEL_DEFAULT,
                    getString(R.string.channel_default), NotificationManager.IMPORTANCE_DEFAULT);
            chan1.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            chan1.enableVibration(true);
            getManager().createNotificationChannel(chan1);

            // The status channel uses low importance, so its notifications make no sound.
            NotificationChannel chan2 = new NotificationChannel(CHANNEL_STATUS,
                    getString(R.string.channel_status), NotificationManager.IMPORTANCE_LOW);
            chan2.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            getManager().createNotificationChannel(chan2);

            NotificationChannel chan3 = new NotificationChannel(CHANNEL_NEW_DOCUMENTS,
                    getString(R.string.channel_new_notification), NotificationManager.IMPORTANCE_DEFAULT);
            chan3.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            chan3.setLightColor(Color.BLUE);
            chan3.enableVibration(true);
            // The new-document channel plays the default notification sound, tagged with
            // notification usage.
            chan3.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION),
                    new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                            .build());
            getManager().createNotificationChannel(chan3);
        }
    }

    /**
     * The no-argument variants start with an empty title and text.
     */
    public NotificationCompat.Builder getDefaultNotification() {
        return getDefaultNotification("", "");
    }

    /**
     * Callers can still adjust the returned builder before notify; auto-cancel removes the
     * notification when it is tapped. Below API 26 the channel ID is ignored.
     */
    public NotificationCompat.Builder getDefaultNotification(String title, String message) {
        return new NotificationCompat.Builder(getApplicationContext(), CHANNEL_DEFAULT)
                .setContentTitle(title)
                .setContentText(message)
                .setSmallIcon(getSmallIcon())
                .setAutoCancel(true);
    }

    public NotificationCompat.Builder getStatusNotification() {
        return getStatusNotification("", "");
    }

    public NotificationCompat.Builder getStatusNotification(String title, String message) {
        return new NotificationCompat.Builder(getApplicationContext(), CHANNEL_STATUS)
                .setContentTitle(title)
                .setContentText(message)
                .setSmallIcon(getSmallIcon())
                .setAutoCancel(true);
    }

    public NotificationCompat.Builder getNewDocumentNotification() {
        return getNewDocumentNotification("", "");
    }

    public NotificationCompat.Builder getNewDocumentNotification(String title, String message) {
        return new NotificationCompat.Builder(getApplicationContext(), CHANNEL_NEW_DOCUMENTS)
                .setContentTitle(title)
                .setContentText(message)
                .setSmallIcon(getSmallIcon())
                .setAutoCancel(true);
    }

    public void cancel(int notificationId) {
        getManager().cancel(notificationId);
    }

    /**
     * The builder is built here; posting again with the same id replaces the notification already
     * shown.
     */
    public void notify(int id, NotificationCompat.Builder notification) {
        getManager().notify(id, notification.build());
    }

    /**
     * Fetches the system service once and caches it for later calls.
     */
    private NotificationManager getManager() {
        if (mNotificationManager == null) {
            mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return mNotificationManager;
    }

    private int getSmallIcon() {
        return R.drawable.icon_no_bg;
    }


}
