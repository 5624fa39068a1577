package com.lorvenix.flitebook.clock;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AppCompatActivity;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.base.FlitebookHelperActivity;
import com.lorvenix.flitebook.base.FlitebookTimePickerDialog;
import com.lorvenix.flitebook.interfaces.TimePickerCallbacks;
import com.lorvenix.flitebook.realm.models.Airport;
import com.lorvenix.flitebook.util.DbAdapter;
import com.lorvenix.flitebook.util.NotificationHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

import timber.log.Timber;

/**
 * Wake-up alarms: picks an alarm time for an airport, and schedules or cancels the system alarm
 * that rings one. Alarms themselves are rows of the alarms table (see DbAdapter); a scheduled
 * alarm opens AlarmActivity with the row's "alarmId" and "eventId", which starts
 * AlarmPlayerService.
 * <p>
 * The picker is built like this:
 * <pre>
 * new AlarmHelper(activity).withAirport(airport).withCallbacks(callbacks).show();
 * </pre>
 * The callbacks receive the picked instant as epoch milliseconds under "timestamp" and the
 * airport's ICAO code under "location", the two values an alarm row stores.
 */
public class AlarmHelper {

    public static final String EXTRA_ALARM_ID = "alarmId";
    public static final String EXTRA_EVENT_ID = "eventId";
    public static final String EXTRA_LOCATION = "location";

    private final AppCompatActivity mActivity;
    private Airport mAirport;
    private TimePickerCallbacks mCallbacks;

    public AlarmHelper(AppCompatActivity activity) {
        mActivity = activity;
    }

    public AlarmHelper withAirport(Airport airport) {
        mAirport = airport;
        return this;
    }

    public AlarmHelper withCallbacks(TimePickerCallbacks callbacks) {
        mCallbacks = callbacks;
        return this;
    }

    /**
     * Shows the time picker in the airport's time zone, so the time typed is local time there and
     * the returned timestamp is the real instant. Nothing is shown without an airport, or while
     * another time picker is open.
     */
    public void show() {
        if (mAirport == null) return;

        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_LOCATION, mAirport.getIcao());

        FlitebookTimePickerDialog timePicker = FlitebookTimePickerDialog.newInstance(FlitebookTimePickerDialog.ALARM_PICKER, bundle);
        timePicker.setTimeZone(mAirport.getTimeZone());
        // The keypad starts at the current minute there; its digits must all be filled to be read.
        timePicker.setInitTime(System.currentTimeMillis() / 60000 * 60000);
        timePicker.setTitle(mActivity.getString(R.string.title_alarm) + " - "
                + mActivity.getString(R.string.localtime_in, mAirport.getCity()));
        // An alarm for "now" would be deleted as already past, so the button is not offered.
        timePicker.setNowButtonEnabled(false);
        timePicker.setPositiveButton(mActivity.getString(R.string.save));
        timePicker.setNegativeButton(mActivity.getString(R.string.cancel));
        Drawable flag = getFlag();
        if (flag != null) timePicker.setIcon(flag);
        if (mCallbacks != null) timePicker.addCallbacks(mCallbacks);

        FragmentManager fm = mActivity.getSupportFragmentManager();
        if (fm.findFragmentByTag(FlitebookTimePickerDialog.TAG) == null)
            timePicker.show(fm, FlitebookTimePickerDialog.TAG);
    }

    /**
     * The airport's country flag from the assets, or null if it has none.
     */
    private Drawable getFlag() {
        if (mAirport.getCountry() == null) return null;
        InputStream in = null;
        try {
            in = mActivity.getAssets().open(mAirport.getCountry().getFlagAssetName());
            return Drawable.createFromStream(in, null);
        } catch (IOException e) {
            Timber.w(e);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Schedules the system alarm for an alarm row, replacing one already scheduled for that id.
     * At alarmTime (epoch milliseconds) AlarmActivity opens with the alarm and event ids. Where
     * the app may set exact alarms it is set as an alarm clock, which also shows in the status
     * bar and wakes the device from idle; otherwise as a plain alarm allowed while idle.
     */
    public static void setAlarm(Context context, int alarmId, long alarmTime, String eventId) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) return;

        PendingIntent operation = getAlarmIntent(context, alarmId, eventId);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || alarmManager.canScheduleExactAlarms()) {
            // Tapping the system's alarm clock info opens the alarm list.
            Intent showIntent = new Intent(context, FlitebookHelperActivity.class)
                    .putExtra("id", FlitebookHelperActivity.ALARM_FRAGMENT);
            PendingIntent show = PendingIntent.getActivity(context, alarmId, showIntent, getFlags());
            alarmManager.setAlarmClock(new AlarmManager.AlarmClockInfo(alarmTime, show), operation);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, alarmTime, operation);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, alarmTime, operation);
        }
        Timber.d("Alarm %d set for %d", alarmId, alarmTime);
    }

    /**
     * Cancels the system alarm scheduled for an alarm row, if any.
     */
    public static void cancelAlarm(Context context, int alarmId) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) return;
        // A PendingIntent matches on the request code and the intent's component, not its
        // extras, so the event id is not needed to find it.
        PendingIntent operation = getAlarmIntent(context, alarmId, null);
        alarmManager.cancel(operation);
        operation.cancel();
        Timber.d("Alarm %d cancelled", alarmId);
    }

    /**
     * Shows the next alarm still to come as a status notification, or removes the notification
     * when there is none. It shares its id with the ringing alarm's notification, which it
     * replaces once that alarm is over.
     */
    public static void makeNotification(Context context) {
        NotificationHelper notificationHelper = new NotificationHelper(context);
        long nextAlarm = 0;
        Cursor cursor = DbAdapter.getInstance(context).getAlarms();
        if (cursor != null) {
            if (cursor.moveToFirst())
                nextAlarm = cursor.getLong(cursor.getColumnIndex("time"));
            cursor.close();
        }
        if (nextAlarm == 0) {
            notificationHelper.cancel(R.id.fb__notification_alarm);
            return;
        }
        String time = DateFormat.getTimeFormat(context).format(new Date(nextAlarm));
        NotificationCompat.Builder builder = notificationHelper.getStatusNotification(context.getString(R.string.title_alarm), time)
                .setAutoCancel(false)
                .setShowWhen(false)
                .setContentIntent(PendingIntent.getActivity(context, 0, new Intent(context, FlitebookHelperActivity.class)
                        .putExtra("id", FlitebookHelperActivity.ALARM_FRAGMENT), getFlags()));
        notificationHelper.notify(R.id.fb__notification_alarm, builder);
    }

    /**
     * The alarm id is the request code, so every alarm row has its own PendingIntent.
     */
    private static PendingIntent getAlarmIntent(Context context, int alarmId, String eventId) {
        Intent intent = new Intent(context, AlarmActivity.class)
                .putExtra(EXTRA_ALARM_ID, alarmId)
                .putExtra(EXTRA_EVENT_ID, eventId)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return PendingIntent.getActivity(context, alarmId, intent, getFlags());
    }

    private static int getFlags() {
        // From Android 12 on, every PendingIntent must state whether it is mutable.
        return PendingIntent.FLAG_UPDATE_CURRENT
                | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
    }
}
