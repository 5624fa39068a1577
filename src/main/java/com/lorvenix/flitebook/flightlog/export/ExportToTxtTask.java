/*
 * Builds a tab-separated logbook text from the duty events stored in Realm between two scheduled
 * times and writes it to FlitebookExport.txt in the app's base directory, all inside a background
 * task. doInBackground passes the two bounds to exportToFile, which calls collectData on the
 * worker thread and writes the file only when that returns non-empty text. The outcome then
 * reaches handlePostExecute, or handleCancelled if the task was cancelled. Progress is posted as
 * sticky EventBus events: one maximum, then one per row. The optional TaskCallbacks get
 * pre-execute, progress, cancel and result calls, and mOutputFile is shared state that
 * exportToFile sets and handlePostExecute hands out.
 */
package com.lorvenix.flitebook.flightlog.export;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.lorvenix.flitebook.airlines.AirlineCodes;
import com.lorvenix.flitebook.base.FlitebookTaskFragment;
import com.lorvenix.flitebook.realm.RealmHelper;
import com.lorvenix.flitebook.realm.models.CrewMember;
import com.lorvenix.flitebook.realm.models.Event;
import com.lorvenix.flitebook.realm.models.User;
import com.lorvenix.flitebook.realm.models.UserDao;
import com.lorvenix.flitebook.tasks.FlitebookTask;
import com.lorvenix.flitebook.util.DateUtil;
import com.lorvenix.flitebook.util.EventType;
import com.lorvenix.flitebook.util.FileUtils;
import com.lorvenix.flitebook.util.Logger;
import com.lorvenix.flitebook.util.eventbus.ProgressEvents;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.io.File;
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class ExportToTxtTask extends FlitebookTask {

    private final Context mContext;
    /**
     * May be null; every use is null-checked, so the task also runs without a listener.
     */
    private FlitebookTaskFragment.TaskCallbacks mCallbacks;
    /**
     * Set only when data was written, and read by handlePostExecute to report the exported file.
     */
    private File mOutputFile;
    /**
     * Only isExportPrivateEntries is read, to decide whether private events are filtered out.
     */
    private CalendarExportOptions mOptions;

    @Override
    protected Object doInBackground(Object[] params) {
        // params[0] and params[1] must be Long values for the start and end bounds; an end of 0
        // means no upper bound was chosen and collectData fills one in.
        return exportToFile((Long) params[0], (Long) params[1]);
    }

    @Override
    protected void onCancelled(Object result) {
        // The result is only cast; handleCancelled ignores it and passes null to the callbacks.
        handleCancelled((Boolean) result);
    }

    @Override
    protected void onPostExecute(Object result) {
        handlePostExecute((Boolean) result);
    }

    /**
     * Running row counter, posted before it is incremented, so the first update carries 0 and the
     * last carries the row count minus one.
     */
    private int progress = 0;

    public ExportToTxtTask(FlitebookTaskFragment.TaskCallbacks callbacks, Context context, CalendarExportOptions options) {
        mCallbacks = callbacks;
        mContext = context;
        mOptions = options;
    }

    /**
     * Tells the callbacks with a null result before the base class cancel handling.
     */
    protected void handleCancelled(Boolean result) {
        Logger.Info(mContext, "Export Task Cancelled");
        if (mCallbacks != null) {
            mCallbacks.onCancelled(null);
        }

        super.onCancelled();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (mCallbacks != null) {
            mCallbacks.onPreExecute();
        }
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        if (mCallbacks != null) {
            mCallbacks.onProgressUpdate(values);
        }
    }

    protected Boolean exportToFile(Long... params) {
        // Gives the worker thread a Looper; the null check matters because Looper.prepare throws
        // if the thread already has one.
        if (Looper.myLooper() == null)
            Looper.prepare();

        // Null here covers cancellation, a caught exception or no matching events, and in all
        // three cases no file is written.
        String data = collectData(params[0], params[1]);

        if (!TextUtils.isEmpty(data)) {
            mOutputFile = new File(FileUtils.getBaseDir(mContext), "FlitebookExport.txt");

            FileUtils.writeToFile(mContext, mOutputFile.toString(), data);

            return true;
        } else {
            return false;
        }
    }

    protected void handlePostExecute(Boolean result) {

        if (mCallbacks != null) {
            // On success the listener gets the File itself, otherwise the Boolean false, so it
            // must check the type of what it receives.
            mCallbacks.onPostExecute(result ? mOutputFile : false);
        }

        super.onPostExecute(result);
    }

    /**
     * Queries, formats and returns the rows as one string, or null when nothing matched, the task
     * was cancelled or an exception was caught. The Realm opened here is closed in the finally
     * block, so all Realm objects are read while building the text.
     */
    private String collectData(long startTime, long endTime) {
        Realm realm = RealmHelper.getDefaultRealm();

        try {
            String data = null;
            StringBuilder sb = new StringBuilder();

            // With no end given, the latest scheduled end among duty events becomes the bound; if
            // there are no such events, max returns null and the bound stays 0.
            if (endTime == 0) {
                Number n = realm.where(Event.class)
                        .not().in("type", Event.getNonDutyEventTypes())
                        .max("endTimeSked");
                if (n != null) endTime = n.longValue();
            }

            RealmQuery<Event> query = realm.where(Event.class)
                    .greaterThanOrEqualTo("startTimeSked", startTime)
                    .lessThanOrEqualTo("endTimeSked", endTime)
                    .not().in("type", Event.getNonDutyEventTypes());

            // Filters only when private entries are excluded, and then keeps isPrivate == false;
            // when they are included no condition is added, so both kinds are exported.
            if (!mOptions.isExportPrivateEntries())
                query.equalTo("isPrivate", mOptions.isExportPrivateEntries());

            RealmResults<Event> results = query
                    .sort("startTimeSked")
                    .findAll();

            int max = results.size();

            if (max > 0) {
                // The total is posted before any row so a progress bar can set its range first.
                EventBus.getDefault().postSticky(new ProgressEvents.UpdateProgressMax(max));
                UserDao userDao = new UserDao(realm);
                User user = userDao.getUserData();

                for (Event e : results) {
                    // Returning null stops the export; exportToFile then returns false and writes
                    // no file.
                    if (isCancelled()) return null;

                    // An actual time of 0 means it was never recorded, so the scheduled time
                    // stands in for it in the date, time and duration columns.
                    long startTimeActual = e.getStartTimeActual() != 0 ? e.getStartTimeActual() : e.getStartTimeSked();
                    long endTimeActual = e.getEndTimeActual() != 0 ? e.getEndTimeActual() : e.getEndTimeSked();

                    // Every column ends with a tab, including empty ones, so each field keeps the
                    // same position on every row.
                    sb.append(DateUtil.customDateTimeFormatter(startTimeActual, "dd.MM.yyyy")).append("\t");
                    if (e.getType() != EventType.SIM) {
                        sb.append(e.getTitle()).append("\t");
                    } else {
                        sb.append("SIM\t");
                    }

                    // Flights show origin and destination codes only when both raw values are set;
                    // otherwise the row falls to the sim or empty branch.
                    if (e.isFlight() && !TextUtils.isEmpty(e.getRawLocation()) && !TextUtils.isEmpty(e.getRawDestination())) {
                        sb.append(e.getLocation().getCode()).append("\t");
                        sb.append(e.getDestination().getCode()).append("\t");
                    } else if (e.isSim() && !TextUtils.isEmpty(e.getRawLocation())) {
                        // A sim has one location, so its code fills both the origin and
                        // destination columns.
                        sb.append(e.getLocation().getCode()).append("\t");
                        sb.append(e.getLocation().getCode()).append("\t");
                    } else {
                        sb.append("\t");
                        sb.append("\t");
                    }

                    sb.append(DateUtil.customDateTimeFormatter(startTimeActual, "HH:mm")).append("\t");
                    sb.append(DateUtil.customDateTimeFormatter(endTimeActual, "HH:mm")).append("\t");

                    // Scheduled times are written only for flights; other rows keep the two
                    // columns empty.
                    if (e.isFlight()) {
                        sb.append(DateUtil.customDateTimeFormatter(e.getStartTimeSked(), "HH:mm")).append("\t");
                        sb.append(DateUtil.customDateTimeFormatter(e.getEndTimeSked(), "HH:mm")).append("\t");
                    } else {
                        sb.append("\t").append("\t");
                    }

                    // Duration is end minus start of the actual (or fallback) times, written only
                    // for flights and sims.
                    if (e.isFlight() || e.isSim()) {
                        sb.append(
                                DateUtil.getHrsMinsDiff(
                                        endTimeActual, startTimeActual)
                        ).append("\t");
                    } else {
                        sb.append("\t");
                    }

                    // Zero landings leaves the column empty rather than writing 0.
                    int landingCount = e.getLandingCount();
                    if (landingCount > 0) {
                        sb.append(landingCount).append("\t");
                    } else {
                        sb.append("\t");
                    }

                    String aircraft = e.getTailsign();
                    if (!TextUtils.isEmpty(aircraft)) {
                        sb.append(aircraft).append("\t");
                    } else {
                        sb.append("\t");
                    }

                    String aircraftType = e.getAircraftType();
                    if (!TextUtils.isEmpty(aircraftType)) {
                        sb.append(aircraftType).append("\t");
                    } else {
                        sb.append("\t");
                    }

                    // Starts from the stored crew function; the branches below replace it for
                    // deadhead, ground transport, standby, off and absence rows, and flight duty
                    // rows keep it as stored.
                    String crewFunction = e.getCrewFunction();
                    if (e.isFlight()) {
                        // Only non-duty flights are remapped: DH and KT both become DH, GT stays
                        // GT, and flight event type 5 takes the short airline code of the user's
                        // homebase at the event's scheduled start.
                        if (!e.getEventFlightDetails().isDuty()) {
                            switch (e.getEventFlightDetails().getFlightEventType()) {
                                case EventType.DH:
                                case EventType.KT:
                                    crewFunction = "DH";
                                    break;
                                case EventType.GT:
                                    crewFunction = "GT";
                                    break;
                                case 5:
                                    crewFunction = AirlineCodes.getCodeShort(user.getHomebase(e.getStartTimeSked()).getAirlineCode());
                                    break;
                            }
                        }
                    } else if (Arrays.asList(EventType.SBAPT, EventType.STBY, EventType.OFF, EventType.GC)
                            .contains(e.getType())) {
                        // Standby, airport standby, off and GC rows take the short airline code of
                        // the homebase valid at the event's scheduled start.
                        crewFunction = AirlineCodes.getCodeShort(user.getHomebase(e.getStartTimeSked()).getAirlineCode());
                    } else if (e.getType() == EventType.VACATION) {
                        crewFunction = "U";
                    } else if (e.getType() == EventType.PARTTIME) {
                        crewFunction = "T";
                    } else if (e.getType() == EventType.SICK) {
                        crewFunction = "K";
                    } else if (TextUtils.isEmpty(crewFunction)) {
                        // Turns a null crew function into an empty string so the row does not get
                        // the text null.
                        crewFunction = "";
                    }
                    sb.append(crewFunction).append("\t");

                    // An LVO flight writes LVO followed by an extra empty column; every other row
                    // writes both columns empty, so the column count stays the same.
                    if (e.isFlight() && e.getEventFlightDetails().isLvo()) {
                        sb.append("LVO").append("\t").append("\t");
                    } else {
                        sb.append("\t").append("\t");
                    }

                    // A sim writes its title, then "; " if a note follows or a tab if not; a note
                    // alone writes its text and a tab, and a row with neither gets one tab.
                    if (e.isSim() || e.hasNote()) {
                        if (e.isSim()) {
                            sb.append(e.getTitle());
                            sb.append(e.hasNote() ? "; " : "\t");
                        }
                        if (e.hasNote()) {
                            // Line breaks in the note become "; " so a multi-line note cannot
                            // split the row.
                            sb.append(e.getNote().getNote().replace("\n", "; "));
                            sb.append("\t");
                        }
                    } else {
                        sb.append("\t");
                    }

                    // Each crew member with data adds "function;Last, First;employeeId;", and
                    // members without data are skipped; this trailing part uses semicolons, not
                    // tabs.
                    if (e.getCrewMembers().size() > 0) {
                        for (CrewMember m : e.getCrewMembers()) {
                            if (m.getCrewMemberData() != null) {
                                String function = m.getFunction();
                                String lastName = m.getCrewMemberData().getLastName();
                                String firstName = m.getCrewMemberData().getFirstName();
                                String employeeId = m.getCrewMemberData().getEmployeeId();
                                sb.append(function).append(";");
                                sb.append(lastName).append(", ").append(firstName).append(";");
                                sb.append(employeeId).append(";");
                            }
                        }
                    }

                    // Rows end with CRLF.
                    sb.append("\r\n");
                    EventBus.getDefault().postSticky(new ProgressEvents.UpdateProgress(progress++));
                }
            }

            // Leaves data null when no rows were built, which exportToFile treats as nothing to
            // write.
            if (sb.toString().length() > 0)
                data = sb.toString();

            return data;
        } catch (Exception e) {
            // Any query or formatting failure is logged and turned into a null result instead of
            // failing the task.
            Timber.e(e);
            return null;
        } finally {
            // Runs on success, cancellation and failure alike, so the Realm opened above is always
            // released.
            realm.close();
        }
    }
}
