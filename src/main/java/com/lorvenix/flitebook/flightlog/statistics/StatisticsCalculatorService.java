/*
 * Recalculates the stored statistics on the IntentService worker thread in four stages: working
 * out which years to process, then analysing legs, days and routes for each of those years. Static
 * flags in StatisticsHelper mark the service as running and let a cancel request stop the run
 * between stages. When progress is requested, an ongoing notification with a cancel action follows
 * the stages, and each step is also posted as a sticky progress event. However the run ends, the
 * finally block closes and compacts the helper, clears the notification, posts a sticky completion
 * event carrying the success flag and clears the running flag.
 */
package com.lorvenix.flitebook.flightlog.statistics;

import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.util.NotificationHelper;
import com.lorvenix.flitebook.util.eventbus.GenericEvents;
import com.lorvenix.flitebook.util.eventbus.ProgressEvents;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

/**
 * An {@link IntentService} subclass for handling asynchronous recalculation of
 * stats in a service on a separate handler thread.
 */
public class StatisticsCalculatorService extends IntentService {
    /**
     * One id is shared by create, update and cancel, so they all act on the same notification.
     */
    private final int mNotificationId = NotificationHelper.getId();
    private NotificationCompat.Builder mNotificationBuilder;
    private NotificationHelper mNotificationHelper;

    /**
     * Becomes true only after all stages finish; an abort or an exception leaves it false for the
     * completion event.
     */
    private boolean mSuccess = false;
    private boolean mShowProgress = false;

    private Context mContext;

    public StatisticsCalculatorService() {
        super("StatisticsCalculatorService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        StatisticsHelper.setDownloadServiceRunning(true);
        // Clears any earlier cancel request so it cannot stop this new run.
        StatisticsHelper.setCalculationsAborted(false);
        mContext = getApplicationContext();
        mNotificationHelper = new NotificationHelper(getApplicationContext());
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        StatisticsHelper mSH = new StatisticsHelper(mContext);

        // Progress is shown unless the caller passes false explicitly.
        mShowProgress = intent.getBooleanExtra("showProgress", true);
        ArrayList<Integer> years = intent.getIntegerArrayListExtra("years");

        try {
            // Create a status notification
            createStatusNotification(mContext.getString(R.string.stat_refreshing));

            updateStatusNotification(mContext.getString(R.string.analyzing_flightlog), 4, 1);

            // A null or empty list means every year found by analyzeYears is processed.
            if(years == null || years.size() == 0) {
                years = mSH.analyzeYears();
            }

            // The abort flag is checked only between stages, so a stage that has started finishes
            // for all years; a return here still runs the finally block.
            if(!StatisticsHelper.areCalculationsAborted()) {
                updateStatusNotification(mContext.getString(R.string.analyzing_flights), 4, 2);
                for (Integer year : years) {
                    mSH.analyzeLegs(year);
                }
            } else return;

            if(!StatisticsHelper.areCalculationsAborted()) {
                updateStatusNotification(mContext.getString(R.string.analyzing_days), 4, 3);
                for (Integer year : years) {
                    mSH.analyzeDays(year);
                }
            } else return;

            if(!StatisticsHelper.areCalculationsAborted()) {
                updateStatusNotification(mContext.getString(R.string.analyzing_routes), 4, 4);
                for (Integer year : years) {
                    mSH.analyzeRoutes(year, false);
                }
            } else return;

            mSuccess = true;
        } catch(Exception e) {
            Timber.e(e);
        } finally {
            // Close db helper
            mSH.close();
            // The helper is closed first and compacted afterwards.
            mSH.compact();

            // Clear status notification
            clearStatusNotification();

            // Post sticky result event
            EventBus.getDefault().postSticky(new GenericEvents.TaskComplete(2, mSuccess, null));
            StatisticsHelper.setDownloadServiceRunning(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Also cleared here, so the flag is reset when the service is destroyed.
        StatisticsHelper.setDownloadServiceRunning(false);
    }

    /* Notification functions */
    public void createStatusNotification(String title) {
        if(mShowProgress) {
            // The cancel action sends a broadcast to CancelCalculationsReceiver.
            PendingIntent cancelPendingIntent = PendingIntent.getBroadcast(this, 0, new Intent(this,
                    CancelCalculationsReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);

            mNotificationBuilder = mNotificationHelper.getStatusNotification();
            mNotificationBuilder.setOngoing(true)
                    .setContentTitle(getString(R.string.xy_update_in_progress, title))
                    .setContentText(getString(R.string.analyzing_flightlog))
                    .addAction(new NotificationCompat.Action(R.drawable.ic_action_cancel,
                            mContext.getString(R.string.cancel), cancelPendingIntent))
                    .setColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
            mNotificationHelper.notify(mNotificationId, mNotificationBuilder);
        }
    }

    /**
     * Requires createStatusNotification to have run with progress on, since it builds
     * mNotificationBuilder.
     */
    public void updateStatusNotification(String text) {
        if(mShowProgress) {
            mNotificationBuilder.setContentText(text);
            mNotificationHelper.notify(mNotificationId, mNotificationBuilder);

            EventBus.getDefault().postSticky(new ProgressEvents.ProgressUpdate(text));
        }
    }

    /**
     * The bar shows progress of max; for example, (text, 4, 2) fills half of it.
     */
    public void updateStatusNotification(String text, int max, int progress) {
        if(mShowProgress) {
            mNotificationBuilder.setContentText(text).setProgress(max, progress, false);
            mNotificationHelper.notify(mNotificationId, mNotificationBuilder);

            EventBus.getDefault().postSticky(new ProgressEvents.ProgressUpdate(text));
        }
    }

    public void clearStatusNotification() {
        // Does nothing when progress was not requested, because no notification was posted.
        if(mShowProgress) mNotificationHelper.cancel(mNotificationId);
    }
}
