/*
 * Runs the flight-log processing helpers over every stored duty event on the IntentService worker
 * thread. onHandleIntent loads all events whose type is not a non-duty type, sorted by scheduled
 * start, takes detached copies, assigns rotation ids, completes the list for the covered range and
 * passes it to FlightlogUtils.processEvents, posting sticky progress events to EventBus along the
 * way. A static flag set in onCreate and cleared when the work ends lets other code ask whether
 * the service is running. A sticky TaskComplete event is posted whether or not processing
 * succeeded.
 */
package com.lorvenix.flitebook.flightlog;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.base.Flitebook;
import com.lorvenix.flitebook.realm.RealmHelper;
import com.lorvenix.flitebook.realm.models.Event;
import com.lorvenix.flitebook.util.eventbus.GenericEvents;
import com.lorvenix.flitebook.util.eventbus.ProgressEvents;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class UpdateHomebaseService extends IntentService {
    /**
     * Static so isServiceRunning can be asked without a service instance; it lives per process and
     * starts false in a new one.
     */
    private static boolean mIsRunning = false;
    private Context mContext;

    public UpdateHomebaseService() {
        super("UpdateHomebaseService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mIsRunning = true;
        mContext = getApplicationContext();
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {

        // A partial wake lock keeps the CPU running with the screen off so the pass is not
        // suspended halfway; finally releases it.
        PowerManager.WakeLock wakeLock = ((PowerManager) mContext.getSystemService(Context.POWER_SERVICE))
                .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "com.lorvenix.flitebook:UpdateHomebaseWakeLock");

        final Realm mRealm = RealmHelper.getDefaultRealm();

        try {
            wakeLock.acquire();
            // Sticky posts let a screen that subscribes later still receive the latest progress
            // state.
            EventBus.getDefault().postSticky(new ProgressEvents.UpdateProgressMax(7));
            EventBus.getDefault().postSticky(new ProgressEvents.UpdateProgress(0));
            EventBus.getDefault().postSticky(new ProgressEvents.UpdateSecondaryMessage(getString(R.string.preparing)));

            RealmResults<Event> mEvents = mRealm.where(Event.class)
                    .not()
                    .in("type", Event.getNonDutyEventTypes())
                    .sort("startTimeSked", Sort.ASCENDING)
                    .findAll();
            if (mEvents.size() > 0) {
                long start = mEvents.get(0).getStartTimeSked();
                // The range ends at the last event's scheduled start, not at its end time.
                long end = mEvents.get(mEvents.size() - 1).getStartTimeSked();
                ArrayList<Event> events = new ArrayList<>();
                // copyFromRealm returns unmanaged copies, which can be changed without a write
                // transaction.
                events.addAll(mRealm.copyFromRealm(mEvents));
                events = FlightlogUtils.addRotationIds(mRealm, events, true);
                EventBus.getDefault().postSticky(new ProgressEvents.UpdateProgress(true));
                events = FlightlogUtils.getCompleteEventList(mRealm, events, start, end, false);
                EventBus.getDefault().postSticky(new ProgressEvents.UpdateProgress(true));
                FlightlogUtils.processEvents(mRealm, events, start, end);
            }
        } catch (Exception e) {
            // Failures are only logged; finally still closes the Realm, clears the running flag,
            // releases the wake lock and reports completion.
            Timber.e(e);
        } finally {
            mRealm.close();
            mIsRunning = false;
            wakeLock.release();
            EventBus.getDefault().postSticky(new GenericEvents.TaskComplete(1, true, null));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mIsRunning = false;
    }

    public static boolean isServiceRunning() {
        return mIsRunning;
    }

    private void makeImportToast(final int count) {
        // A toast has to be shown from the main thread, so the message is posted to the main
        // looper from the worker thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                String message = mContext.getString(R.string.imported_x_new_files, count);
                Toast.makeText(Flitebook.getContext(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
