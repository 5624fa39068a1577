/*
 * Reads a tab-separated text file line by line and turns each record line into a flight, simulator
 * or other entry in the local database, with its crew and notes. doInBackground first counts the
 * file's lines to set the progress maximum. It then parses each record into a FlightItem with
 * checkKircherPart and skips it when an entry with the same flight number and scheduled departure
 * minute already exists. Otherwise it inserts the entry, with crew taken from the rotation field,
 * and short lines after an inserted record are appended to that record's note. A partial wake lock
 * is held from onPreExecute until onPostExecute or onCancelled, and progress and completion go out
 * as sticky EventBus events.
 */
package com.lorvenix.flitebook.tasks;

import android.content.Context;
import android.database.Cursor;
import android.os.Looper;
import android.os.PowerManager;
import android.text.TextUtils;

import com.lorvenix.flitebook.api.airlines.AirlineValues;
import com.lorvenix.flitebook.base.Flitebook;
import com.lorvenix.flitebook.flightlog.models.FlightItem;
import com.lorvenix.flitebook.util.DateUtil;
import com.lorvenix.flitebook.util.DbAdapter;
import com.lorvenix.flitebook.util.EventType;
import com.lorvenix.flitebook.util.eventbus.GenericEvents;
import com.lorvenix.flitebook.util.eventbus.ProgressEvents;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.LineNumberReader;

import org.apache.commons.io.IOUtils;
import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

/**
 * One instance imports one file. The file, adapter, application object and wake lock are all fixed
 * when the object is built.
 */
public class ImportKircherTask extends FlitebookTask<Void, Integer, Boolean> {
    private final Context mContext = Flitebook.getContext();
    private File importFile;
    private DbAdapter mDbAdapter;
    private Flitebook mApp;
    /**
     * A partial wake lock keeps the CPU running while the screen is off, so a long import is not
     * suspended. It is acquired in onPreExecute and released in onPostExecute or onCancelled,
     * whichever ends the run.
     */
    private PowerManager powerManager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
    private PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Flitebook");

    public ImportKircherTask(File mImportFile) {
        importFile = mImportFile;
        // The context from Flitebook.getContext() is cast to the application class, so it must be
        // that object or construction throws ClassCastException.
        mApp = (Flitebook) mContext;
        mDbAdapter = DbAdapter.getInstance(mContext);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        wakeLock.acquire();
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        // Posting sticky lets a screen that subscribes later still receive the latest count.
        // values[0] is the number of record lines handled so far, not the number of raw lines
        // read.
        EventBus.getDefault().postSticky(new ProgressEvents.ProgressUpdate("", values[0], getProgressMax()));
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // Make sure this thread has a Looper
        if (Looper.myLooper() == null) {
            // Looper.prepare throws if the thread already has a Looper, hence the check first.
            Looper.prepare();
        }

        BufferedReader br = null;
        boolean result = true;
        try {
            // Crew tables are cleaned before any insert, so the crew lookups below run against the
            // cleaned data.
            mDbAdapter.cleanupCrewDate();
            mDbAdapter.cleanupCrew();

            // Determine number of lines
            LineNumberReader lnr = new LineNumberReader(new FileReader(importFile), 8192);
            // Skipping to the end makes the reader count every line, so getLineNumber gives the
            // total line count. Continuation lines are counted here but never published as
            // progress, so the bar can stop short of the maximum.
            lnr.skip(Long.MAX_VALUE);
            setProgressMax(lnr.getLineNumber());
            lnr.close();

            br = new BufferedReader(new FileReader(importFile), 8192);

            // All entries from this run share one import id, one above the highest existing one.
            int importId = mDbAdapter.getMaxInsertId() + 1;
            int lastFlightId = -1;
            int oldEntryType = 0;
            String rStart = "";
            int teiles = 0;
            String str;
            // Cancellation is checked once per line; after it the loop ends and the
            // post-processing below still runs.
            while (((str = br.readLine()) != null) && !isCancelled()) {
                FlightItem flight = new FlightItem();
                String[] content = str.split("\t");
                // Lines with more than two tab columns are records; checkKircherPart reads columns
                // up to index 12. A record line with fewer than 13 columns throws, which ends the
                // whole import with a false result.
                if (content.length > 2) {
                    checkKircherPart(content, flight);

                    // rStart carries the crew string. A flight or simulator line with its own
                    // rotation field sets it. A following flight without one reuses it only if the
                    // last line that set it was also a flight, and every other case clears it.
                    if ((flight.getRotationId().length() > 0) && (flight.getEntryType() == EventType.SIM || flight.getEntryType() == EventType.FLIGHT)) {
                        rStart = flight.getRotationId();
                        oldEntryType = flight.getEntryType();
                    } else if (flight.getEntryType() == EventType.FLIGHT && oldEntryType == EventType.FLIGHT && rStart.length() > 0) {
                        // keep the crew of the current rotation
                    } else if (flight.getEntryType() == 3) {
                        rStart = "";
                    } else {
                        rStart = "";
                    }
                    // The rotation field is cleared here so the crew string is not stored on the
                    // entry itself.
                    flight.setRotationId("");

                    // Quotes are doubled so the flight number stays inside the SQL literal
                    String flightNos = flight.getFlightNo().replace("'", "''");
                    // For "U" the string becomes U', 'U1, so the IN clause matches both numbers.
                    if (flightNos.equals("U"))
                        flightNos = "U', 'U1";
                    // For ground transport the prefixed form is added too, so flight number 123
                    // gives IN('123', 'GT123').
                    if (flight.getDh() == EventType.GT)
                        flightNos += "', 'GT" + flightNos;

                    // The scheduled departure is formatted to the minute and compared with
                    // dep_sked, which is stored in milliseconds and converted through epoch
                    // seconds by strftime.
                    String[] wheres = {DateUtil.customDateTimeFormatter(flight.getDepSked(), "yyyyMMddHHmm")};
                    // Resetting here means continuation lines after a skipped duplicate are
                    // ignored rather than appended to an older entry.
                    lastFlightId = -1;
                    if (!mDbAdapter.Exists("flights", "flight_no IN('" + flightNos + "') AND strftime('%Y%m%d%H%M',datetime(dep_sked/1000, 'unixepoch'))=?", wheres)) {

                        // For an entry of type 3, an existing entry with an empty flight number on
                        // the same departure and arrival dates is deleted first.
                        if ((flight.getEntryType() == 3) && mDbAdapter.Exists("flights", new String[]{
                                "flight_no=''",
                                "strftime('%Y%m%d',date(dep_sked/1000, 'unixepoch'))='" + DateUtil.customDateTimeFormatter(flight.getDepSked(), "yyyyMMdd") + "'",
                                "strftime('%Y%m%d',date(arr_sked/1000, 'unixepoch'))='" + DateUtil.customDateTimeFormatter(flight.getArrSked(), "yyyyMMdd") + "'"}))
                            mDbAdapter.deleteEntryByData(flight.getDepSked(), flight.getArrSked(), "");

                        // Ids are assigned as the current maximum plus one. The id is kept so the
                        // continuation-line branch below can find the entry just inserted.
                        int flightId = mDbAdapter.getMaxKeyId() + 1;
                        mDbAdapter.insertBdflFlight(flight, flightId, importId, 1);
                        lastFlightId = flightId;

                        // The remark from column 15 becomes a note only if the new entry has none
                        // yet.
                        if (flight.misc() != null && flight.misc().trim().length() > 0) {
                            Cursor cursor2 = mDbAdapter.getFlightNote(flightId);
                            if (cursor2.getCount() == 0)
                                mDbAdapter.insertFlightNote(flightId, flight.misc());
                            cursor2.close();
                        }

                        // Crew entries come as function;name;employee number triples
                        String[] crewMembers = rStart.split(";");
                        // Leftover fields that do not fill a triple are dropped. "CP;X;11;FO;Y;22"
                        // gives 6 parts and 2 members, and an empty rStart splits into one empty
                        // part, giving 0 members.
                        int members = crewMembers.length / 3;
                        int p = 0;
                        for (int i = 0; i < members; i++) {
                            int crewid = -1;
                            String name = "";
                            String function = "";
                            String emp_no = "";
                            if (!TextUtils.isEmpty(crewMembers[p]))
                                function = crewMembers[p];
                            p++;
                            if (!TextUtils.isEmpty(crewMembers[p]))
                                name = crewMembers[p];
                            p++;
                            if (!TextUtils.isEmpty(crewMembers[p]))
                                emp_no = crewMembers[p];
                            p++;

                            crewid = mDbAdapter.getCrewId(emp_no);
                            // Any id below 1 is treated as not found.
                            if (crewid < 1) crewid = -1;

                            if (crewid == -1) {
                                // A new crew member is inserted and then looked up again by
                                // employee number to get its id. The loop index i is passed as the
                                // member's position on this entry.
                                mDbAdapter.insertCrewmember(name, emp_no, "");
                                crewid = mDbAdapter.getCrewId(emp_no);
                                mDbAdapter.insertCrewdate(crewid, flightId, function, i, "", null);
                            } else {
                                // An existing member is updated with the name from the file before
                                // the link to this entry is added.
                                mDbAdapter.updateCrewmember(crewid, name, emp_no, "");
                                mDbAdapter.insertCrewdate(crewid, flightId, function, i, "", null);
                            }
                        }
                    }
                    // Progress counts every record line, including duplicates that were skipped.
                    publishProgress(++teiles);

                } else if (str.trim().length() > 0 && lastFlightId != -1) {
                    // Continuation line: append to the note of the last entry
                    String oldNote = "";
                    // This uses the key id of the entry inserted for the last record line. The
                    // trimmed text is appended directly, with no separator.
                    int keyId = lastFlightId;
                    int id = 0;
                    Cursor cursor = mDbAdapter.getFlightNote(keyId);
                    if (cursor.moveToFirst()) {
                        // If no note exists, id stays 0 and a new note is inserted instead of an
                        // update.
                        oldNote = cursor.getString(cursor.getColumnIndex("note"));
                        id = cursor.getInt(cursor.getColumnIndex("_id"));
                    }
                    cursor.close();
                    if (id > 0)
                        mDbAdapter.updateNote(id, oldNote + str.trim());
                    else
                        mDbAdapter.insertFlightNote(keyId, str.trim());
                }
            }
        } catch (Exception e) {
            // Any exception stops the loop for the rest of the file. Entries inserted before it
            // stay in the database, and the result becomes false.
            Timber.e(e);
            result = false;
        } finally {
            // The reader is closed whether the loop ended normally, by cancel or by an exception.
            IOUtils.closeQuietly(br);
        }

        // These derived-field updates run after success and after failure; onCancelled runs the
        // same sequence.
        mDbAdapter.updateEntryTypes();
        mDbAdapter.updateAircraftTypeEntries();
        mDbAdapter.updateSimTypeEntries();
        mDbAdapter.updateSimLandings(true);
        mDbAdapter.updateForeignDhTimes(AirlineValues.get(mContext).getCodeShort(), true);

        return result;
    }

    private void checkKircherPart(String[] daten, FlightItem flight) {
        DateUtil.getUtcMidnight();

        // Flightno
        if (!TextUtils.isEmpty(daten[1])) {
            // A digits-only flight number gets a fixed two-letter prefix, and an empty one gets a
            // fixed placeholder.
            if (daten[1].matches("^[0-9]+$")) {
                flight.setFlightNo("LH" + daten[1]);
            } else {
                flight.setFlightNo(daten[1]);
            }
        } else {
            flight.setFlightNo("LH???");
        }

        // Entry type and airports
        if (TextUtils.isEmpty(daten[2]) || TextUtils.isEmpty(daten[3])) {
            // An empty departure or arrival makes the entry type 3. A non-SIM row needs column 8
            // filled to become a flight. Any row matching no branch keeps the FlightItem's default
            // entry type.
            flight.setEntryType(3);
        } else if (!TextUtils.isEmpty(daten[8]) && !daten[1].equals("SIM")) {
            flight.depAptIata(daten[2]);
            flight.arrAptIata(daten[3]);
            flight.setEntryType(EventType.FLIGHT);
        } else if (!daten[2].equals(daten[3]) && daten[1].equals("SIM")) {
            flight.depAptIata(daten[2]);
            flight.setEntryType(EventType.SIM);
            flight.setFlightNo("SIM " + daten[2] + "-" + daten[3]);
        } else if (daten[1].equals("SIM")) {
            flight.depAptIata(daten[2]);
            flight.setEntryType(EventType.SIM);
            flight.setFlightNo("SIM");
        }

        //Dates and times
        int dtag = 0;
        int dmonat = 0;
        int djahr = 0;
        if (!TextUtils.isEmpty(daten[0]) && !TextUtils.isEmpty(daten[4])
                && !TextUtils.isEmpty(daten[5])) {
            dtag = Integer.valueOf(daten[0].substring(0, 2));
            dmonat = Integer.valueOf(daten[0].substring(3, 5));
            // Column 0 is read by position as two-digit day, two-digit month and four-digit year,
            // with single separator characters between them.
            djahr = Integer.valueOf(daten[0].substring(6, 10));

            flight.setDepAct(DateUtil.getUtcDateTime(djahr, dmonat, dtag,
                    Integer.valueOf(daten[4].substring(0, 2)),
                    Integer.valueOf(daten[4].substring(3, 5))).getMillis());
            long arrActMillis = DateUtil.getUtcDateTime(djahr, dmonat, dtag,
                    Integer.valueOf(daten[5].substring(0, 2)),
                    Integer.valueOf(daten[5].substring(3, 5))).getMillis();
            // Times carry no date of their own, so an arrival earlier than departure is moved to
            // the next day. Departure 23:10 with arrival 01:05 gives an arrival 24 hours later
            // than the same-day value.
            arrActMillis = arrActMillis < flight.getDepAct() ? arrActMillis + DateUtil.daysToMillis(1) : arrActMillis;
            flight.setArrAct(arrActMillis);
        }

        if (!TextUtils.isEmpty(daten[0]) && !TextUtils.isEmpty(daten[6])
                && !TextUtils.isEmpty(daten[7])) {

            // Column 0 is read here as well, since the actual times may be empty.
            dtag = Integer.valueOf(daten[0].substring(0, 2));
            dmonat = Integer.valueOf(daten[0].substring(3, 5));
            djahr = Integer.valueOf(daten[0].substring(6, 10));
            // The same day rollover rule applies to the scheduled times.
            flight.setDepSked(DateUtil.getUtcDateTime(djahr, dmonat, dtag,
                    Integer.valueOf(daten[6].substring(0, 2)),
                    Integer.valueOf(daten[6].substring(3, 5))).getMillis());
            long arrSkedMillis = DateUtil.getUtcDateTime(djahr, dmonat, dtag,
                    Integer.valueOf(daten[7].substring(0, 2)),
                    Integer.valueOf(daten[7].substring(3, 5))).getMillis();
            arrSkedMillis = arrSkedMillis < flight.getDepSked() ? arrSkedMillis + DateUtil.daysToMillis(1) : arrSkedMillis;
            flight.setArrSked(arrSkedMillis);
        } else {
            // Without scheduled times, the actual times are used as the schedule.
            flight.setDepSked(flight.getDepAct());
            flight.setArrSked(flight.getArrAct());
        }
        // For type 3 the actual times are cleared after the schedule was set, so the schedule
        // keeps the times.
        if (flight.getEntryType() == 3) {
            flight.setDepAct(0);
            flight.setArrAct(0);
        }

        // Landings
        if (!TextUtils.isEmpty(daten[9])) {
            int ldg = 0;
            try {
                // A non-numeric landing count is logged and stored as 0.
                ldg = Integer.valueOf(daten[9]);
            } catch (Exception e) {
                Timber.e(e);
            }
            flight.ldg(ldg);
        }

        // Tailsign
        if (!TextUtils.isEmpty(daten[10])) {
            flight.setTailsign(daten[10]);
        }

        // Aircraft type
        if (!TextUtils.isEmpty(daten[11])) {
            // Lookup falls back step by step. "ABCDE" tries subtype "ABCDE", then subtype "ABCD",
            // then type "BCD", and finally the raw text.
            String acftType = mDbAdapter.getAcftSubType(daten[11]);
            if (acftType != null) {
                flight.setAircraftType(acftType);
            } else if (daten[11].length() > 3) {
                acftType = mDbAdapter.getAcftSubType(daten[11].substring(0, 4));
                if (acftType != null) {
                    flight.setAircraftType(acftType);
                } else {
                    acftType = mDbAdapter.getAcftType(daten[11].substring(1, 4));
                    if (acftType != null) {
                        flight.setAircraftType(acftType);
                    } else {
                        flight.setAircraftType(daten[11]);
                    }
                }
            } else {
                flight.setAircraftType(daten[11]);
            }
        }

        // Duty type
        if (!TextUtils.isEmpty(daten[12])) {
            String funktion = daten[12];
            // Three codes clear the function, and two of them also set the deadhead or
            // ground-transport mark that drives the flight-number matching above.
            if (funktion.equals("LH")) {
                funktion = "";
            } else if (funktion.equals("DH")) {
                flight.setDh(EventType.DH);
                funktion = "";
            } else if (funktion.equals("GT")) {
                flight.setDh(EventType.GT);
                funktion = "";
            } else {
                // A code whose first two letters appear in the list keeps only those two letters,
                // so "FOX" becomes "FO".
                if (funktion.length() >= 2
                        && "FO,SF,KA,CP,CC,FB,P2,P1,AC,SO,FE,FS,FL".contains(funktion.substring(0, 2))) {
                    funktion = funktion.substring(0, 2);
                } else {
                    if (funktion.equals("T"))
                        funktion = "V";
                    else if (funktion.equals("SU"))
                        funktion = "S";
                    else if (funktion.equals("BU"))
                        funktion = "S3";
                    // Any other code is remapped where listed and then used as the flight number,
                    // with an empty function.
                    flight.setFlightNo(funktion);
                    funktion = "";
                }
            }
            flight.setFunction(funktion);
        }

        // LVO, remarks and rotation id
        if (daten.length > 13) {
            if (!TextUtils.isEmpty(daten[13])) {
                if (daten[13].equals("LVO"))
                    flight.lvo(1);
            }

            // For simulator rows, column 15 replaces the flight number when it contains the
            // pattern. For other rows it is kept as the remark that becomes the entry's note.
            if (daten.length >= 16 && !TextUtils.isEmpty(daten[15])
                    && flight.getEntryType() == EventType.SIM
                    && daten[15].matches(".*[A-Z]{2}[0-9]{1}([A-Z]{2}[0-9]{3}|[A-Z]{1}[0-9]{4}).*")) {
                flight.setFlightNo(daten[15]);
            } else if (daten.length >= 16 && !TextUtils.isEmpty(daten[15]) && flight.getEntryType() != EventType.SIM) {
                flight.misc(daten[15]);
            }
            if (daten.length >= 17 && !TextUtils.isEmpty(daten[16])
                    && (flight.getEntryType() == EventType.FLIGHT || flight.getEntryType() == EventType.SIM)) {
                // The upper-cased column 16 is the semicolon-separated crew string that
                // doInBackground keeps in rStart.
                flight.setRotationId(daten[16].toUpperCase());
            }
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();

        mDbAdapter.updateEntryTypes();
        mDbAdapter.updateAircraftTypeEntries();
        mDbAdapter.updateSimTypeEntries();
        mDbAdapter.updateSimLandings(true);
        mDbAdapter.updateForeignDhTimes(AirlineValues.get(mContext).getCodeShort(), true);

        // The lock may not be held if cancel came before onPreExecute acquired it, hence the
        // check.
        if (wakeLock.isHeld()) wakeLock.release();
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (wakeLock.isHeld()) wakeLock.release();
        // The sticky completion event carries the result, which is false after any exception
        // during the import.
        EventBus.getDefault().postSticky(new GenericEvents.TaskComplete(4, result, null));
    }
}
