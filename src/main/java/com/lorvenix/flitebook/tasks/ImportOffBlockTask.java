/*
 * Imports entries from a separate SQLite file into the app database through DbAdapter, as a
 * background task that holds a partial wake lock while it runs. The constructor opens the source
 * file, onPreExecute takes the wake lock, doInBackground walks the ZEREIGNIS rows in ZZEITSTEMPEL
 * order, and onPostExecute or onCancelled closes the file and releases the lock. For each row it
 * picks an entry type from ZNAME and ZART, resolves the aircraft type, builds departure and
 * arrival times, and skips rows whose flight number and departure minute already exist. Otherwise
 * it inserts the entry and its note, then attaches crew from ZCREWMEMBER joined to ZPERSON. After
 * the last row it runs the adapter's update passes; progress and completion go out as sticky
 * EventBus events.
 */
package com.lorvenix.flitebook.tasks;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.PowerManager;
import android.text.TextUtils;

import com.lorvenix.flitebook.api.airlines.AirlineValues;
import com.lorvenix.flitebook.base.Flitebook;
import com.lorvenix.flitebook.flightlog.models.FlightItem;
import com.lorvenix.flitebook.util.DateUtil;
import com.lorvenix.flitebook.util.DbAdapter;
import com.lorvenix.flitebook.util.EventType;
import com.lorvenix.flitebook.util.Logger;
import com.lorvenix.flitebook.util.PreferenceHelper;
import com.lorvenix.flitebook.util.WakeLocker;
import com.lorvenix.flitebook.util.eventbus.GenericEvents;
import com.lorvenix.flitebook.util.eventbus.ProgressEvents;

import java.io.File;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import timber.log.Timber;

/**
 * Reads from the file's own database handle and writes only through the shared DbAdapter, so the
 * two databases are never mixed in one query.
 */
public class ImportOffBlockTask extends FlitebookTask<Void, Integer, Boolean> {

    // for wake lock
    private PowerManager.WakeLock wakeLock;
    /**
     * Kept only to create the wake lock in onPreExecute.
     */
    private PowerManager powerManager;

    /**
     * Target side of the import: every insert, lookup, duplicate check and cleanup goes through
     * this shared adapter instance.
     */
    private DbAdapter mDbAdapter;
    /**
     * Source side of the import: the file's ZEREIGNIS, ZCREWMEMBER and ZPERSON tables are queried
     * through this handle.
     */
    private SQLiteDatabase mDb;
    private File importFile;

    /**
     * The file must be a readable SQLite database; openDatabase throws here if it is not, before
     * the task is ever executed.
     */
    public ImportOffBlockTask( File importFile) {
        this.importFile = importFile;
        this.mDbAdapter = DbAdapter.getInstance(Flitebook.getContext());
        // The file is opened read-write at construction and closed in onPostExecute or onCancelled.
        this.mDb = SQLiteDatabase.openDatabase(importFile.getAbsolutePath(), null, SQLiteDatabase.OPEN_READWRITE );
    }

    /**
     * The lock is taken with no timeout, so it stays held until onPostExecute or onCancelled
     * releases it.
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        powerManager = (PowerManager) Flitebook.getContext().getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "flitebook:import");
        wakeLock.acquire();
    }

    /**
     * Sends the running row count with the maximum set in doInBackground; the event is sticky, so
     * a screen that subscribes later still gets the latest value.
     */
    @Override
    protected void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);
        EventBus.getDefault().postSticky(new ProgressEvents.ProgressUpdate("",progress[0],getProgressMax()));
    }

    /**
     * Each row is handled in one pass: classify, time, duplicate check, insert, crew. Any
     * exception is logged and rethrown as a RuntimeException, so the adapter passes at the end run
     * only if every row succeeded.
     */
    @Override
    protected Boolean doInBackground(Void... params) {

        // Starts as null so the finally block can tell whether the query ever returned a cursor.
        Cursor curFlights=null;

        // entry types whose arrival equals their departure
        final Integer[] arrtimemodType = {EventType.OFF, EventType.VACATION, EventType.PARTTIME, EventType.SICK};
        // Passed unchanged as 1 to every insertBdflFlight call in this run.
        int csv_id_counter = 1;

        try {

            // Looper.prepare throws if the thread already has a Looper, so it is only called when
            // none exists.
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }


            // Both cleanups run once, before the first source row is read.
            mDbAdapter.cleanupCrewDate();
            mDbAdapter.cleanupCrew();

            // All columns, sorted by ZZEITSTEMPEL, so entries are inserted and given rising key
            // ids in that order.
            curFlights = mDb.query("ZEREIGNIS", null, null, null, null, null, "ZZEITSTEMPEL");
            // The progress maximum is the full row count, duplicates included, because the counter
            // below also advances for skipped rows.
            setProgressMax(curFlights.getCount());

            int counter = 0;
            // One import id is shared by every entry inserted in this run: one more than the
            // largest the adapter reports before the loop.
            int import_id = mDbAdapter.getMaxInsertId() + 1;

            if (curFlights.moveToFirst()) {
                do {
                    FlightItem flight = new FlightItem();

                    // These four columns may be null; each branch below checks for null before
                    // calling equals or matches on them.
                    String flightno = curFlights.getString(curFlights.getColumnIndex("ZNAME")),
                            flighttype = curFlights.getString(curFlights.getColumnIndex("ZART")),
                            tailsign = curFlights.getString(curFlights.getColumnIndex("ZKENNZEICHEN")),
                            aircraft = curFlights.getString(curFlights.getColumnIndex("ZFLUGZEUGTYP"));

                    flight.setFlightNo(flightno);

                    String depIata = curFlights.getString(curFlights.getColumnIndex("ZORTANFANG"));
                    // A stored literal "null" text counts as a missing airport as well, so the
                    // empty-airport test further down treats both the same.
                    if (depIata == null || depIata.equals("null")) depIata = "";

                    flight.depAptIata(depIata);

                    String arrIata = curFlights.getString(curFlights.getColumnIndex("ZORTENDE"));
                    if (arrIata == null || arrIata.equals("null")) arrIata = "";

                    flight.arrAptIata(arrIata);


                    // With no ZNAME, ZART alone picks the type and a placeholder flight number. A
                    // ZART value not listed here leaves the entry type and flight number unset in
                    // this branch.
                    if (flightno == null) {

                        if (flighttype != null) {
                            if (flighttype.equals("Frei")) {
                                flight.setFlightNo("???"); // OFF
                                flight.setEntryType(EventType.OFF);
                            } else if (flighttype.equals("SIM")) {
                                flight.setFlightNo("SIM");
                                flight.setEntryType(EventType.SIM);
                            } else if (flighttype.equals("Bodendienst")) {
                                flight.setFlightNo("???"); // Ground Duty
                                flight.setEntryType(3);
                            } else if (flighttype.equals("Stby")) {
                                flight.setFlightNo("SB");
                                flight.setEntryType(EventType.STBY);
                            } else if (flighttype.equals("Krank")) {
                                flight.setFlightNo("K");
                                flight.setEntryType(EventType.SICK); //Custom Sick (Ground)
                            }
                        } else {
                            flight.setEntryType(3);
                            flight.setFlightNo("???"); // Ground Duty
                        }
                    }
                    else if(flightno.equals("OFF")) { //not a flightnumber
                        flight.setEntryType(EventType.OFF);
                    }
                    else if(flightno.equals("Teilzeit")) { //not a flightnumber
                        flight.setEntryType(EventType.PARTTIME);
                        flight.setFlightNo("V");
                    }
                    else if(flightno.equals("Urlaub")
                            || flightno.equals("S")
                            || flightno.equals("U1")
                            || flightno.equals("SU")){
                        flight.setEntryType(EventType.VACATION);
                        if(flightno.equals("Urlaub")) flight.setFlightNo("U");
                    }
                    else if (flighttype != null && flighttype.equals("SIM")) {
                        flight.setEntryType(EventType.SIM);
                    }
                    else if (flighttype != null && (flighttype.equals("Bodendienst") || flighttype.equals("Medical"))) {
                        flight.setEntryType(3);
                        if(flightno.equals("KH")) flight.setEntryType(EventType.SICK);
                    }
                    else if (flighttype != null && flighttype.equals("Stby")) {
                        // A standby row whose number is digits ending in S, such as "1234S", is
                        // stored as a flight with setDh(3) instead of a standby entry.
                        if (flightno.matches("[0-9]+S")) { //xxxxS
                            flight.setEntryType(EventType.FLIGHT);
                            flight.setDh(3);
                        }
                        else {
                            flight.setEntryType(EventType.STBY);
                        }
                    }
                    else if (flighttype != null && flighttype.equals("Krank")) {
                        flight.setFlightNo("K");
                        flight.setEntryType(EventType.SICK); //Custom Sick (Ground)
                    }
                    else if (TextUtils.isEmpty(flight.depAptIata()) || TextUtils.isEmpty(flight.arrAptIata())) {
                        flight.setEntryType(3); // Ground Duty
                    }
                    else {
                        flight.setEntryType(EventType.FLIGHT);

                        // For a flight, ZART carries the crew function: "DH/GT" sets a setDh
                        // marker, "PU/FB" maps to function "PU", and any other value is stored as
                        // the function text.
                        if (flighttype != null) {
                            if (flighttype.equals("DH/GT")) {
                                // Numbers such as "GT12" or "123G" get the GT marker; any other
                                // "DH/GT" number, such as "123", gets DH.
                                if(flightno.matches("GT[0-9]+.*") || flightno.matches(".*?[0-9]G")) flight.setDh(EventType.GT);
                                else flight.setDh(EventType.DH);
                            } else if (flighttype.equals("PU/FB")) {
                                flight.setFunction("PU");
                            } else {
                                flight.setFunction(flighttype);
                            }
                        }

                        // Digits with at most one trailing capital letter, such as "400" or
                        // "400A", get the fixed two-letter prefix; "LHKT" is kept as is and only
                        // gets the KT marker.
                        if (flightno.matches("[0-9]+[A-Z]{0,1}")) { //LH Flight without code -> add code
                            flight.setFlightNo("LH" + flightno);
                        }
                        else if (flightno.equals("LHKT")) {
                            flight.setDh(EventType.KT);
                        }

                        // With a registration, the adapter's registration table may replace the
                        // file's ZFLUGZEUGTYP before the type lookup below.
                        if (tailsign != null && !tailsign.equals("")) {
                            flight.setTailsign(tailsign);
                            //add type
                            Cursor curAcftType = mDbAdapter.getAcftTypeFromReg(tailsign);
                            try {
                                if (curAcftType.moveToFirst()) {
                                    int type_index = curAcftType.getColumnIndex("type");
                                    aircraft = curAcftType.getString(type_index);
                                }
                            } catch (Exception ex) {
                                Timber.e(ex);
                                throw new RuntimeException(ex);
                            } finally {
                                if (curAcftType != null) curAcftType.close();
                            }

                            // The lookup tries the full text, then its first four characters, then
                            // characters 1 to 3, and finally stores the text itself. For
                            // "A320-232": subtype of "A320-232", else subtype of "A320", else type
                            // of "320", else "A320-232". Text of three characters or fewer is
                            // stored unchanged.
                            if (aircraft != null && !aircraft.equals("")) {
                                String acFamily = mDbAdapter.getAcftSubType(aircraft);
                                if (acFamily != null) {
                                    flight.setAircraftType(acFamily);
                                } else {
                                    if (aircraft.length() > 3) { //A319-114 / A320-232 etc.
                                        acFamily = mDbAdapter.getAcftSubType(aircraft.substring(0,4));
                                        if (acFamily != null) {
                                            flight.setAircraftType(acFamily);
                                        } else {
                                            String acType = mDbAdapter.getAcftType(aircraft.substring(1,4));
                                            if (acType != null) {
                                                flight.setAircraftType(acType);
                                            } else {
                                                flight.setAircraftType(aircraft);
                                            }
                                        }
                                    } else flight.setAircraftType(aircraft);
                                }
                            }
                        } else { //no tailsign, use aircraft type

                            // Same lookup order as the registration branch, using the file's
                            // ZFLUGZEUGTYP text directly.
                            if (aircraft != null && !aircraft.equals("")) {
                                String acFamily = mDbAdapter.getAcftSubType(aircraft);
                                if (acFamily != null) {
                                    flight.setAircraftType(acFamily);
                                } else {
                                    if (aircraft.length() > 3) { //A319-114 / A320-232 etc.
                                        acFamily = mDbAdapter.getAcftSubType(aircraft.substring(0,4));
                                        if (acFamily != null) {
                                            flight.setAircraftType(acFamily);
                                        } else {
                                            String acType = mDbAdapter.getAcftType(aircraft.substring(1,4));
                                            if (acType != null) {
                                                flight.setAircraftType(acType);
                                            } else {
                                                flight.setAircraftType(aircraft);
                                            }
                                        }
                                    } else flight.setAircraftType(aircraft);
                                }
                            }
                        }

                        // Zero or negative landing counts leave the item's landings unset.
                        int ldg = curFlights.getInt(curFlights.getColumnIndex("ZLANDUNGEN"));
                        if(ldg>0) flight.ldg(ldg);
                    }



                    /* Dates and Times */

                    // ZDATUM counts seconds since 2001-01-01 UTC
                    final long doff = new DateTime(2001, 1, 1, 0, 0, 0, DateTimeZone.UTC).getMillis();

                    // ZDATUM is seconds from the 2001 epoch; for example 86400 becomes 2001-01-02
                    // 00:00 UTC.
                    long offDate = doff + (curFlights.getLong(curFlights.getColumnIndex("ZDATUM")) * 1000L);

                    // Only the calendar day is kept; the clock time comes from ZUHRZEITANFANG
                    // below.
                    final DateTime offDateTime = new DateTime(offDate, DateTimeZone.UTC).withTimeAtStartOfDay();

                    //departure
                    long destart = curFlights.getLong(curFlights.getColumnIndex("ZUHRZEITANFANG"));
                    destart = destart * 1000L;
                    DateTime startTime = new DateTime(destart, DateTimeZone.UTC);
                    final int startHour = startTime.getHourOfDay();
                    final int startMinute = startTime.getMinuteOfHour();
                    // Only the UTC hour and minute of ZUHRZEITANFANG are used, placed on the
                    // ZDATUM day. For example 95400 seconds is 26.5 hours, giving 02:30 on that
                    // day; the extra day in the value is dropped.
                    long depTimeMillis = offDateTime.withTime(startHour, startMinute, 0, 0).getMillis();

                    // Applies to SIM entries only. A start at 14 or 59 minutes becomes 15 or 00;
                    // from 23:59 the added minute carries into the next day.
                    if (flight.getEntryType()==EventType.SIM && ( String.valueOf(startMinute).endsWith("4") || String.valueOf(startMinute).endsWith("9")) ) { //minutes ending in 4 or 9 are moved up by one
                        depTimeMillis += DateUtil.minutesToMillis(1);
                    }
                    // Scheduled and actual departure are set to the same value; the file supplies
                    // only one time.
                    flight.setDepSked(depTimeMillis);
                    flight.setDepAct(depTimeMillis);

                    //arrival
                    if (Arrays.asList(arrtimemodType).contains(flight.getEntryType())) {
                        flight.setArrSked(depTimeMillis);
                        flight.setArrAct(depTimeMillis);
                    } else {
                        long arrival = curFlights.getLong(curFlights.getColumnIndex("ZUHRZEITENDE"));
                        arrival = arrival * 1000L;

                        DateTime endTime = new DateTime(arrival, DateTimeZone.UTC);
                        final int endHour = endTime.getHourOfDay();
                        final int endMinute = endTime.getMinuteOfHour();

                        long schedArrivalTimeMillis = offDateTime.withTime(endHour, endMinute, 0, 0).getMillis();
                        // An end clock time earlier than the start means the entry ends after
                        // midnight. For example 22:00 to 01:15 moves the arrival to 01:15 on the
                        // following day.
                        if (schedArrivalTimeMillis < depTimeMillis) {
                            schedArrivalTimeMillis = new DateTime(schedArrivalTimeMillis, DateTimeZone.UTC)
                                    .plusDays(1)
                                    .getMillis();
                        }
                        // The same 4-or-9 minute bump as departure, applied to arrival here for
                        // both SIM and entry type 3.
                        if ( (flight.getEntryType()==EventType.SIM ||  flight.getEntryType()==3) && ( String.valueOf(endMinute).endsWith("4") || String.valueOf(endMinute).endsWith("9")) ) { //minutes ending in 4 or 9 are moved up by one
                            flight.setArrSked(schedArrivalTimeMillis + DateUtil.minutesToMillis(1));
                            flight.setArrAct(schedArrivalTimeMillis + DateUtil.minutesToMillis(1));
                        } else {
                            flight.setArrSked(schedArrivalTimeMillis);
                            flight.setArrAct(schedArrivalTimeMillis);
                        }
                    }

                    //Note
                    flight.misc(curFlights.getString(curFlights.getColumnIndex("ZBEMERKUNG")));


                    //check if same flightno / date combination exists
                    boolean exists = mDbAdapter.Exists("flights",
                            "flight_no IN(?)"
                                    + " AND "
                                    + "strftime('%Y%m%d%H%M',datetime(dep_sked/1000, 'unixepoch'))=?",
                            new String[] {
                                    String.valueOf(flight.getFlightNo()),
                                    DateUtil.customDateTimeFormatter(flight.getDepSked(),"yyyyMMddHHmm")
                            });

                    // The lookup matches the flight number and the departure formatted to the
                    // minute in SQL from dep_sked. A match is only logged, and the row still
                    // counts toward progress.
                    if(exists) {
                        Logger.Log(Flitebook.getContext(),"i","DUPLICATE: " + DateUtil.customDateTimeFormatter(flight.getDepSked(),"ddMMMyy"));
                        Logger.Log(Flitebook.getContext(),"i",flight.getFlightNo() + " " + flight.depAptIata() + "-" + flight.arrAptIata());
                    } else {

                        //check if a ground duty entry already exists for these dates
                        if(flight.getEntryType()==3) {
                            // For entry type 3 it looks for a row with an empty flight number
                            // starting and ending on the same days, and deletes that row before
                            // the new entry is inserted.
                            exists = mDbAdapter.Exists("flights",
                                    "flight_no=?"
                                            + " AND "
                                            + "strftime('%Y%m%d',date(dep_sked/1000, 'unixepoch'))=?"
                                            + " AND "
                                            + "strftime('%Y%m%d',date(arr_sked/1000, 'unixepoch'))=?",
                                    new String[]{
                                            "",
                                            DateUtil.customDateTimeFormatter(flight.getDepSked(),"yyyyMMdd"),
                                            DateUtil.customDateTimeFormatter(flight.getArrSked(),"yyyyMMdd")
                                    });

                            if (exists) {
                                //delete existing entry
                                mDbAdapter.deleteEntryByData(
                                        flight.getDepSked(),
                                        flight.getArrSked(),
                                        "");
                            }
                        }

                        // The new key is one more than the current maximum, read again for each
                        // row, so the crew and note inserts below can refer to this entry by
                        // key_id.
                        int key_id = mDbAdapter.getMaxKeyId() + 1;
                        // Entry, import batch and counter are written together; key_id is what
                        // links notes and crew dates to this row.
                        mDbAdapter.insertBdflFlight(flight, key_id, import_id, csv_id_counter);

                        // Flight Note
                        if (flight.misc() != null && flight.misc().trim().length() > 0) {
                            // The note is written only if none exists yet for this key, and
                            // whitespace-only notes are never written.
                            Cursor flightnote = mDbAdapter.getFlightNote(key_id);
                            try {
                                if (flightnote.getCount() == 0) {
                                    mDbAdapter.insertFlightNote(key_id, flight.misc());
                                }
                            } catch (Exception ex) {
                                Timber.e(ex);
                                throw new RuntimeException(ex);
                            } finally {
                                if (flightnote != null) flightnote.close();
                            }
                        }


                        // The source row's Z_PK is the key that ZCREWMEMBER.ZEREIGNIS refers to.
                        int flightId = curFlights.getInt(curFlights.getColumnIndex("Z_PK"));
                        // Each boolean sort term puts matching rows first, so crew come out as
                        // CCP, CPT, PIC, SFO, FO, RC, P2, P1, then the rest, each group by
                        // ZLEHRGANG then ZNACHNAME. That order fixes the seat numbers below.
                        Cursor curCrew = mDb.query(
                                "ZCREWMEMBER t1 " +
                                        "LEFT JOIN " +
                                        "ZPERSON t2 " +
                                        "ON " +
                                        "(t1.ZPERSON=t2.Z_PK)",
                                new String[]{
                                        "t1.*, t2.*, t2.ZBEMERKUNG as crewnote"
                                },
                                "t1.ZEREIGNIS=?",
                                new String[]{String.valueOf(flightId)}, null, null,
                                "ZFUNKTION ='CCP' DESC, " +
                                        "ZFUNKTION ='CPT' DESC, " +
                                        "ZFUNKTION ='PIC' DESC, " +
                                        "ZFUNKTION ='SFO' DESC, " +
                                        "ZFUNKTION ='FO' DESC, " +
                                        "ZFUNKTION ='RC' DESC, " +
                                        "ZFUNKTION ='P2' DESC, " +
                                        "ZFUNKTION ='P1' DESC, " +
                                        "ZLEHRGANG, " +
                                        "ZNACHNAME"
                        );

                        // Builds a one-line crew summary that is used only in the log line at the
                        // end of the row.
                        String flightnote = "";
                        try {
                            if (curCrew.moveToFirst()) {
                                // The app's own user is matched by this preference; the default
                                // "-1" applies when it is not set.
                                String cpr = PreferenceHelper.getInstance(Flitebook.getContext()).getString("cra_username", "-1");
                                // Seat numbers start at 0 for each entry and follow the sort order
                                // of the crew query.
                                int crewseat_counter = 0;
                                do {
                                    String employee_id, function, dbfunction, lastname, firstname;
                                    String position;
                                    String acType = null;

                                    employee_id = curCrew.getString(curCrew.getColumnIndex("ZPKNUMMER"));
                                    function = curCrew.getString(curCrew.getColumnIndex("ZFUNKTION"));
                                    if (function != null) {
                                        // Substrings are replaced anywhere in the text: "CCP"
                                        // becomes "CP/CC", "CPT" and "PIC" become "CP", "SFO"
                                        // becomes "SF", and values such as "FO" pass unchanged.
                                        dbfunction = function.replace("CCP", "CP/CC")
                                                .replace("CPT", "CP")
                                                .replace("PIC", "CP")
                                                .replace("SFO", "SF");
                                    } else {
                                        dbfunction = "";
                                    }
                                    lastname = curCrew.getString(curCrew.getColumnIndex("ZNACHNAME"));
                                    if (lastname == null) lastname = "";
                                    firstname = curCrew.getString(curCrew.getColumnIndex("ZVORNAME"));
                                    if (firstname == null) firstname = "";

                                    // Without ZPKNUMMER, the id falls back to the lowest ZPERSON
                                    // Z_PK with the same last and first name, and failing that to
                                    // the row's ZPERSON reference.
                                    if (employee_id == null) {
                                        Cursor cur = mDb.query(
                                                "ZPERSON",
                                                new String[]{"Z_PK"},
                                                "ZNACHNAME=? AND ZVORNAME=?",
                                                new String[]{lastname, firstname}, null, null, "Z_PK LIMIT 1"
                                        );
                                        try {
                                            if (cur.moveToFirst()) {
                                                employee_id = cur.getString(cur.getColumnIndex("Z_PK"));
                                            }
                                        } catch (Exception ex) {
                                            Timber.e(ex);
                                            throw new RuntimeException(ex);
                                        } finally {
                                            if (cur != null) cur.close();
                                        }
                                        if(employee_id==null) {
                                            employee_id = curCrew.getString(curCrew.getColumnIndex("ZPERSON"));
                                        }
                                    }

                                    // A crew row with no id at all ends the loop, so the remaining
                                    // crew rows for this entry are not imported.
                                    if(employee_id==null) break;

                                    int training = curCrew.getInt(curCrew.getColumnIndex("ZLEHRGANG"));
                                    String pos = curCrew.getString(curCrew.getColumnIndex("ZARBEITSPOSITION"));
                                    // An empty ZARBEITSPOSITION gives an empty position and leaves
                                    // acType null, so no position update happens below.
                                    if(TextUtils.isEmpty(pos)) {
                                        position = "";
                                    } else {
                                        //split position string into its leading marker and position code
                                            Pattern positionPattern = Pattern.compile("([#\\+=])?([0-9]{1}[A-Z]{1,2})?.*");
                                            // The pattern always matches from the start because of
                                            // its trailing ".*". For "#1A xyz", group 1 is "#" and
                                            // group 2 is "1A", so position becomes "#" and acType
                                            // "1A"; for "ABC" both groups are empty and position
                                            // becomes "".
                                            Matcher matcher = positionPattern.matcher(pos);
                                            String insEx = pos;

                                            if(matcher.find()) {
                                                if(!TextUtils.isEmpty(matcher.group(1))) {
                                                    insEx = matcher.group(1);
                                                } else {
                                                    insEx = "";
                                                }

                                                if(!TextUtils.isEmpty(matcher.group(2))) acType = matcher.group(2);
                                            }
                                        position = insEx;
                                    }

                                    // Only the row matching the user preference writes its mapped
                                    // function to this entry's uml_function; a failure there is
                                    // logged and the import goes on.
                                    if (employee_id.equals(cpr)) {
                                        //update function
                                        String sqlQuery = "UPDATE flights"
                                                + " SET uml_function"
                                                + "='" + dbfunction.replace("'", "''")
                                                + "' WHERE _id=" + key_id;
                                        try {
                                            mDbAdapter.execSql(sqlQuery);
                                        } catch (Exception ex) {
                                            Timber.e(ex);
                                        }
                                    }

                                    // Each member adds text like "CP LAST, FIRST;" in crew order.
                                    flightnote = flightnote + dbfunction + " " + lastname.toUpperCase() + ", " + firstname.toUpperCase() + ";";

                                    int crewid;
                                    //get crewid - if new crewid does not exist, create, get crewid
                                    crewid = mDbAdapter.getCrewId(employee_id);
                                    // The crew lookup's result below 1 is treated the same as -1,
                                    // meaning this person is not yet stored.
                                    if (crewid < 1) {
                                        crewid = -1;
                                    }

                                    // A new person is inserted first and the id read again, so the
                                    // crew date and note that follow use the id just created.
                                    if (crewid == -1) {
                                        String crewname = lastname.toUpperCase() + ", " + firstname.toUpperCase();

                                        // The training value is stored as text only when it is
                                        // positive; otherwise an empty string is passed.
                                        if (String.valueOf(training) != null && training > 0) {
                                            mDbAdapter.insertCrewmember(crewname, employee_id, String.valueOf(training));
                                        } else {
                                            mDbAdapter.insertCrewmember(crewname, employee_id, "");
                                        }

                                        crewid = mDbAdapter.getCrewId(employee_id);

                                        // Only a newly created person gets the parsed position on
                                        // this crew date; a known person gets an empty one.
                                        mDbAdapter.insertCrewdate(
                                                crewid,
                                                key_id,
                                                dbfunction,
                                                crewseat_counter,
                                                position,
                                                null
                                        );

                                        //note stored with the person record
                                        int columnIndex = curCrew.getColumnIndex("crewnote");
                                        // The person note is read through the "crewnote" alias
                                        // from the query, and only a non-empty value is stored.
                                        if (columnIndex > 0) {
                                            String note = curCrew.getString(columnIndex);
                                            if (!TextUtils.isEmpty(note)) {
                                                mDbAdapter.insertCrewNote(crewid, note);
                                            }
                                        }

                                    } else {
                                        mDbAdapter.insertCrewdate(
                                                crewid,
                                                key_id,
                                                dbfunction,
                                                crewseat_counter,
                                                "",
                                                null
                                        );
                                    }

                                    //update position
                                    crewid = mDbAdapter.getCrewId(employee_id);
                                    // The crew id is read again before this step, so the position
                                    // update uses the same id for new and existing people.
                                    if (!TextUtils.isEmpty(acType)) {
                                        mDbAdapter.updateCrewmemberPosition(crewid, key_id, acType);
                                    }

                                    // Advanced only after a member is fully stored; a member that
                                    // ends the loop uses no seat.
                                    crewseat_counter++;

                                } while (curCrew.moveToNext());
                            }
                        } catch (Exception ex) {
                            Timber.e(ex);
                            throw new RuntimeException(ex);
                        } finally {
                            if (curCrew != null) curCrew.close();
                        }

                        // One log line per inserted entry: day, number, route, times and crew
                        // summary.
                        Logger.Log(Flitebook.getContext(),"i", DateUtil.customDateTimeFormatter(flight.getDepSked(), "ddMMMyy")
                                + " "
                                + flight.getFlightNo()
                                + " "
                                + flight.depAptIata()
                                + " "
                                + DateUtil.customDateTimeFormatter(flight.getDepSked(), "HH:mm")
                                + " - "
                                + DateUtil.customDateTimeFormatter(flight.getArrSked(), "HH:mm")
                                + " "
                                + flight.arrAptIata()
                                + " " + flightnote
                        );
                    }

                    // Counts every source row, duplicates included, so the final value equals the
                    // progress maximum set before the loop.
                    counter++;
                    publishProgress(counter);

                }  while (curFlights.moveToNext());

            }
        } catch (Exception ex) {
            // Any failure in any row ends the task here, leaving the rows before it in place; the
            // update passes below then do not run.
            Timber.e(ex);
            throw new RuntimeException(ex);
        } finally {
            if(curFlights!=null) curFlights.close();
        }

        // These passes run once over the target database after all rows, not once per row.
        mDbAdapter.updateEntryTypes();
        mDbAdapter.updateAircraftTypeEntries();
        mDbAdapter.updateSimTypeEntries();
        mDbAdapter.updateSimLandings(true);
        // The short airline code from AirlineValues is passed to the foreign deadhead update.
        mDbAdapter.updateForeignDhTimes(AirlineValues.get(Flitebook.getContext()).getCodeShort(), true);

        // The task returns true on every normal finish; failures end it through the exception
        // instead.
        return true;
    }

    @Override
    protected void onCancelled() {
        // Cancellation closes the source file and releases the wake lock the same way a normal
        // finish does, but posts no completion event.
        super.onCancelled();
        if(mDb.isOpen()) {
            mDb.close();
        }
        if(wakeLock != null && wakeLock.isHeld()) wakeLock.release();
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // The source file is closed before the completion event, so listeners may use the file
        // once they get it.
        if(mDb.isOpen()) {
            mDb.close();
        }
        // release wakelock
        if(wakeLock != null && wakeLock.isHeld()) wakeLock.release();
        // The completion event is sticky, so a subscriber that registers after the task ends still
        // receives it.
        EventBus.getDefault().postSticky(new GenericEvents.TaskComplete(4,result,null));
    }
}
