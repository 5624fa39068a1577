/*
 * Computes block hours per month from stored entries and writes them back as monthly statistics,
 * either directly through the static calculateMonthlyHours or on a background thread through the
 * AsyncTask. For each month the database lists, it walks that month's entries in cursor order,
 * clips the first departure and last arrival to the month's UTC bounds, and sums scheduled and
 * actual durations. The task holds a FlitebookActivity that setActivity can replace, and the
 * completed flag lets an activity attached after the run still receive onTaskCompleted.
 */
package com.lorvenix.flitebook.airlines.dlh;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Looper;

import com.lorvenix.flitebook.base.FlitebookActivity;
import com.lorvenix.flitebook.util.DateUtil;
import com.lorvenix.flitebook.util.DbAdapter;
import com.lorvenix.flitebook.util.EventType;
import com.lorvenix.flitebook.util.FlightUtils;
import com.lorvenix.flitebook.util.Logger;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class MonthlyHourTask extends AsyncTask<String, String, Boolean> {

    private FlitebookActivity mActivity;
    private Context mContext;
    /**
     * Set only in finishCalculation on the UI thread and read by setActivity, so a reattached
     * activity learns of a completion it missed.
     */
    private boolean mCompleted;


    public MonthlyHourTask(FlitebookActivity activity) {
        mActivity = activity;
        // The application context is used for the database work, so the calculation does not
        // depend on whichever activity is currently attached.
        mContext = mActivity.getApplicationContext();
    }

    //reattaches an activity and notifies it if the task has already completed
    public void setActivity(FlitebookActivity activity) {
        mActivity = activity;

        if (mCompleted) {
            notifiyActivityTaskCompleted();
        }
    }

    //if activity is active, notify it about finished task
    private void notifiyActivityTaskCompleted() {
        if (mActivity != null)
            mActivity.onTaskCompleted();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    //called on the UI thread to report progress
    @Override
    protected void onProgressUpdate(String... progress) {
        reportProgress(progress);
    }

    //progress is not displayed
    protected void reportProgress(String... progress) {
    }

    //runs on a background thread
    @Override
    protected Boolean doInBackground(String... params) {
        if (Looper.myLooper() == null) Looper.prepare();
        // The result from calculateMonthlyHours is passed on to onPostExecute, but
        // finishCalculation does not look at its value.
        return calculateMonthlyHours(mContext);
    }

    //runs on the UI thread
    @Override
    protected void onPostExecute(Boolean result) {
        finishCalculation(result);
    }

    //progress is not published
    public void doProgress(String progress) {
    }

    //marks the task as completed and notifies the activity
    protected void finishCalculation(Boolean result) {
        super.onPostExecute(result);

        mCompleted = true;
        notifiyActivityTaskCompleted();
    }

    public static boolean calculateMonthlyHours(Context context) {
        // Prepares a Looper when the method is called directly from a thread that has none, not
        // only through doInBackground.
        if (Looper.myLooper() == null)
            Looper.prepare();

        DbAdapter db = DbAdapter.getInstance(context);

        Logger.Log(context, "i", "--- MONTHLY HOURS ---");

        Cursor monthCursor = db.getStatMonths();
        if (monthCursor.moveToFirst()) {
            do {
                // The month key must be a year-month string that, with "-01" appended, parses as a
                // date for the stat timestamp below.
                String m = monthCursor.getString(monthCursor.getColumnIndex("m"));

                Cursor hourCursor = db.getHoursByMonth(m);
                if (hourCursor.moveToFirst()) {
                    // Totals start at zero for each month and grow with every entry in that month.
                    long block = 0L;
                    long blockActual = 0L;
                    do {
                        int type = hourCursor.getInt(hourCursor.getColumnIndex("entry_type"));
                        long departSked = hourCursor.getLong(hourCursor.getColumnIndex("dep_sked"));
                        long arriveSked = hourCursor.getLong(hourCursor.getColumnIndex("arr_sked"));
                        long departAct = hourCursor.getLong(hourCursor.getColumnIndex("dep_act"));
                        long arriveAct = hourCursor.getLong(hourCursor.getColumnIndex("arr_act"));
                        int dh = hourCursor.getInt(hourCursor.getColumnIndex("dh"));

                        //if first, adjust departure time if necessary
                        if (hourCursor.isFirst()) {
                            // The first entry's departure is moved up to the UTC start of its
                            // arrival month: departing 23:00 UTC the day before and arriving 02:00
                            // on the 1st counts 2 hours.
                            long firstDayUTC = DateUtil.getUtcBeginOfMonth(arriveSked).getMillis();

                            if (departSked > 0 && departSked < firstDayUTC)
                                departSked = firstDayUTC;

                            if (departAct > 0 && departAct < firstDayUTC)
                                departAct = firstDayUTC;
                        }

                        //if last, adjust arrival time if necessary
                        if (hourCursor.isLast()) {
                            // Start of the departure day, then day 1, plus one month, minus one
                            // minute gives 23:59 UTC on the month's last day, so a 22:00 departure
                            // arriving 03:00 next day counts 1:59.
                            long lastDayUTC = new DateTime(departSked, DateTimeZone.UTC)
                                    .withTimeAtStartOfDay().withDayOfMonth(1).plusMonths(1)
                                    .minusMinutes(1).getMillis();

                            if (arriveSked > 0 && arriveSked > lastDayUTC)
                                arriveSked = lastDayUTC;

                            if (arriveAct > 0 && arriveAct > lastDayUTC)
                                arriveAct = lastDayUTC;
                        }

                        //sum scheduled and actual flight times of entry types 1 and 2
                        if (type == EventType.FLIGHT || type == EventType.SIM) {
                            if (departSked > 0 && arriveSked > 0) {
                                long flightTime = arriveSked - departSked;
                                // Entries where countsAsDh(dh) is true add zero to the totals but
                                // still produce a stat row.
                                if (FlightUtils.countsAsDh(dh))
                                    flightTime = 0;
                                block = block + flightTime;
                            }
                            // Missing actual times fall back to scheduled ones.
                            if (departAct <= 0) departAct = departSked;
                            if (arriveAct <= 0) arriveAct = arriveSked;
                            // This is skipped when both actual and scheduled times are missing.
                            if (departAct > 0 && arriveAct > 0) {
                                long flightTime = arriveAct - departAct;
                                if (FlightUtils.countsAsDh(dh))
                                    flightTime = 0;
                                blockActual = blockActual + flightTime;
                            }
                        }

                        // A row is inserted after every entry, each with the month-start timestamp
                        // and the running totals so far.
                        ContentValues values = new ContentValues();
                        values.put("timestamp", new DateTime(m + "-01", DateTimeZone.UTC)
                                .withTimeAtStartOfDay().getMillis());
                        values.put("bt", makeTimeString(block));
                        values.put("bt_act", makeTimeString(blockActual));
                        db.insertMonthlyStat(values);

                    } while (hourCursor.moveToNext());
                }
                hourCursor.close();
            } while (monthCursor.moveToNext());
        }
        monthCursor.close();
        Logger.Log(context, "i", "--- /MONTHLY HOURS ---");
        return false;
    }

    private static String makeTimeString(long ms) {
        // Whole minutes only: 5,430,000 ms gives 5430 s, 1 hour and 90 % 60 = 30 minutes, so "1 :
        // 30".
        long seconds = ms / 1000;
        int h = (int) (seconds / 3600);
        int m = (int) ((seconds / 60) % 60);
        return String.format("%d : %02d", h, m);
    }

}
