/*
 * Imports a legacy SQLite flight log into Realm. On creation the retained fragment starts one
 * background task. That task clears the event-related Realm models inside a single transaction and
 * turns the SQLite rows into roster-format JSON with sqlite2json. It then runs that JSON through
 * the DLH roster parser and the flight log utilities, and adds notes, crew, booking and position
 * data to the events with addSqliteData. Finally it moves stored service credentials into Realm
 * and commits. Progress goes out as sticky EventBus events: a main bar for pipeline stages and a
 * secondary bar for work per row or per event.
 */
package com.lorvenix.flitebook.intro;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.api.airlines.AirlineValues;
import com.lorvenix.flitebook.api.airlines.dlh.DLH_DataParser;
import com.lorvenix.flitebook.base.Flitebook;
import com.lorvenix.flitebook.documents.DocumentTypes;
import com.lorvenix.flitebook.flightlog.FlightlogUtils;
import com.lorvenix.flitebook.flightlog.crew.CrewUtils;
import com.lorvenix.flitebook.flightlog.models.FlightItem;
import com.lorvenix.flitebook.realm.RealmHelper;
import com.lorvenix.flitebook.realm.models.Airport;
import com.lorvenix.flitebook.realm.models.AirportData;
import com.lorvenix.flitebook.realm.models.BookingData;
import com.lorvenix.flitebook.realm.models.BookingDataSpecials;
import com.lorvenix.flitebook.realm.models.Credentials;
import com.lorvenix.flitebook.realm.models.CrewMember;
import com.lorvenix.flitebook.realm.models.CrewMemberData;
import com.lorvenix.flitebook.realm.models.Event;
import com.lorvenix.flitebook.realm.models.EventFlightDetails;
import com.lorvenix.flitebook.realm.models.EventLink;
import com.lorvenix.flitebook.realm.models.EventModifications;
import com.lorvenix.flitebook.realm.models.EventRotationDetails;
import com.lorvenix.flitebook.realm.models.EventSimDetails;
import com.lorvenix.flitebook.realm.models.Note;
import com.lorvenix.flitebook.realm.models.NoteCategory;
import com.lorvenix.flitebook.tasks.FlitebookTask;
import com.lorvenix.flitebook.util.DateUtil;
import com.lorvenix.flitebook.util.DbAdapter;
import com.lorvenix.flitebook.util.EventType;
import com.lorvenix.flitebook.util.FileUtils;
import com.lorvenix.flitebook.util.Logger;
import com.lorvenix.flitebook.util.PreferenceHelper;
import com.lorvenix.flitebook.util.SecurePreferences;
import com.lorvenix.flitebook.util.eventbus.GenericEvents;
import com.lorvenix.flitebook.util.eventbus.ProgressEvents;

import io.realm.Realm;
import io.realm.RealmList;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Headless host for the import: it has no view and exists only to start the task once and keep it
 * alive across configuration changes.
 */
public class SqliteTaskFragment extends Fragment {

    public static final String TAG = "SqliteTaskFragment";


    /**
     * Static nested class, so the running task holds no reference to the fragment or its activity;
     * results leave it only through EventBus posts and the onImportResult hook.
     */
    private static class ImportSqliteTask extends FlitebookTask {

        @Override
        protected Object doInBackground(Object... parameters) {
            // Runs the whole import on the background thread; the Boolean it returns reaches
            // onPostExecute on the main thread.
            return importSqliteData(parameters);
        }

        @Override
        protected void onPostExecute(Object result) {
            // The cast relies on importSqliteData returning a Boolean; on every failure path it
            // throws instead of returning.
            onImportResult((Boolean) result);
        }

        /**
         * Empty hook called with the import result on the main thread, for subclasses that need to
         * react to completion.
         */
        protected void onImportResult(Boolean result) {

        }

        /**
         * Each stage below must return non-null (or true for processEvents) before the next one
         * runs. On a failure the realm is closed and compacted, the error is logged and an
         * IllegalArgumentException is thrown. All Realm writes, including the deletions, share the
         * one transaction opened here and are committed only at the very end.
         */
        protected Boolean importSqliteData(Object... params) {

            // initialize realm
            Realm realm = RealmHelper.getDefaultRealm();
            // One transaction spans the deletions, everything the parser and the utilities write
            // through this realm, and the credential inserts, so the commit further down is the
            // only point where the new data becomes durable.
            realm.beginTransaction();

            // clear realm db
            realm.where(Event.class).findAll().deleteAllFromRealm();
            realm.where(EventFlightDetails.class).findAll().deleteAllFromRealm();
            realm.where(EventSimDetails.class).findAll().deleteAllFromRealm();
            realm.where(EventRotationDetails.class).findAll().deleteAllFromRealm();
            realm.where(EventModifications.class).findAll().deleteAllFromRealm();
            realm.where(EventLink.class).findAll().deleteAllFromRealm();
            realm.where(AirportData.class).findAll().deleteAllFromRealm();
            realm.where(Note.class).findAll().deleteAllFromRealm();
            realm.where(CrewMemberData.class).findAll().deleteAllFromRealm();
            realm.where(CrewMember.class).findAll().deleteAllFromRealm();
            realm.where(BookingData.class).findAll().deleteAllFromRealm();
            realm.where(BookingDataSpecials.class).findAll().deleteAllFromRealm();

            // The main progress bar is set to a maximum of 9, and the steps posted below advance
            // it one stage at a time.
            EventBus.getDefault().postSticky(new ProgressEvents.UpdateProgressMessageRes(R.string.total_progress));
            EventBus.getDefault().postSticky(new ProgressEvents.UpdateProgressMax(9));
            EventBus.getDefault().postSticky(new ProgressEvents.UpdateProgress(0));

            // get roster data in roster json format
            JSONObject rosterObject = sqlite2json(false);
            // sqlite2json returns null both when the SQLite table has no matching rows and when
            // building the JSON fails.
            if(rosterObject == null) {
                IllegalArgumentException e = new IllegalArgumentException("No Sqlite data to import");
                realm.close();
                // Compaction runs only after close, because Realm compacts a file only when no
                // instance of its configuration is open.
                Realm.compactRealm(RealmHelper.getDefaultConfiguration());
                Timber.e(e);
                throw e;
            }

            // get parser for Sqlite data
            DLH_DataParser dlh_parser = new DLH_DataParser(Flitebook.getContext(), realm);

            // get date limits for roster
            String[] dateLimits = dlh_parser.getRosterDateLimits(rosterObject);
            // dateLimits[0] and dateLimits[1] are the roster's start and end dates in the format
            // DateUtil.DLH_parseDate reads; both are used again below as millisecond bounds.
            if(dateLimits == null) {
                IllegalArgumentException e = new IllegalArgumentException("Invalid date limits supplied");
                realm.close();
                Realm.compactRealm(RealmHelper.getDefaultConfiguration());
                Timber.e(e);
                throw e;
            }

            EventBus.getDefault().postSticky(new ProgressEvents.UpdateProgress(1));

            // get eventlist
            ArrayList<Event> events = dlh_parser.parseJsonRoster(rosterObject, dateLimits[0], dateLimits[1]);
            if(events == null) {
                IllegalArgumentException e = new IllegalArgumentException("EventList is null");
                realm.close();
                Realm.compactRealm(RealmHelper.getDefaultConfiguration());
                Timber.e(e);
                throw e;
            }

            EventBus.getDefault().postSticky(new ProgressEvents.UpdateProgress(2));

            // add rotation ids
            events = FlightlogUtils.addRotationIds(realm, events);
            if(events == null) {
                IllegalArgumentException e = new IllegalArgumentException("EventList with RotationIds is null");
                realm.close();
                Realm.compactRealm(RealmHelper.getDefaultConfiguration());
                Timber.e(e);
                throw e;
            }

            // The next call completes the event list within the roster's start and end dates,
            // turned into epoch milliseconds; the trailing true is passed through unchanged.
            EventBus.getDefault().postSticky(new ProgressEvents.UpdateProgress(3));

            // complete the event list within the date limits
            events = FlightlogUtils.getCompleteEventList(realm, events,
                    DateUtil.DLH_parseDate(dateLimits[0]).getMillis(),
                    DateUtil.DLH_parseDate(dateLimits[1]).getMillis(), true);
            if(events == null) {
                IllegalArgumentException e = new IllegalArgumentException("EventList complete is null");
                realm.close();
                Realm.compactRealm(RealmHelper.getDefaultConfiguration());
                Timber.e(e);
                throw e;
            }

            EventBus.getDefault().postSticky(new ProgressEvents.UpdateProgress(4));

            // add data from Sqlite db
            events = addSqliteData(realm, events);
            if(events == null) {
                IllegalArgumentException e = new IllegalArgumentException("EventList with sqlite data is null");
                realm.close();
                Realm.compactRealm(RealmHelper.getDefaultConfiguration());
                Timber.e(e);
                throw e;
            }

            // processEvents is given the same millisecond bounds; when it returns false the import
            // is aborted like the stages before it.
            EventBus.getDefault().postSticky(new ProgressEvents.UpdateProgress(5));

            // process events data before saving to Realm
            boolean processedDataSuccessful = FlightlogUtils.processEvents(realm, events,
                    DateUtil.DLH_parseDate(dateLimits[0]).getMillis(),
                    DateUtil.DLH_parseDate(dateLimits[1]).getMillis());
            if(!processedDataSuccessful) {
                IllegalArgumentException e = new IllegalArgumentException("Sqlite DB Import failed");
                realm.close();
                Realm.compactRealm(RealmHelper.getDefaultConfiguration());
                Timber.e(e);
                throw e;
            }

            // move saved credentials from preferences to realm
            PreferenceHelper prefs = PreferenceHelper.getInstance();
            // services, usernamePrefs and passwordPrefs are parallel arrays: index i in each
            // describes the same account, so all three must keep the same order and length.
            String[] services = new String[] {"dlh_cra", "EasyDutyplan.de", "myRoster.de", "Taxlines.de"};
            String[] usernamePrefs = new String[] {"cra_username", "easydutyplan_de_username", "myroster_de_username", "daylines_net_username"};
            String[] passwordPrefs = new String[] {"cra_password", "easydutyplan_de_password", "myroster_de_password", "daylines_net_password"};

            // Example: for i = 0, the values stored under "cra_username" and under the secure
            // "cra_password" become a Credentials row whose id is "dlh_cra".
            for (int i = 0; i < services.length; i++) {
                String username = prefs.getString(usernamePrefs[i], null);
                String password = getPasswordPreference(passwordPrefs[i]);
                // A credential is written only when both username and password are non-empty; a
                // half-filled pair is dropped.
                if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
                    realm.insertOrUpdate(new Credentials().withId(services[i]).withUsername(username).withPassword(password));
                }
                // Both preference keys are removed whether or not a credential was written, so the
                // plain preferences no longer hold these values after the import.
                prefs.remove(usernamePrefs[i]);
                prefs.remove(passwordPrefs[i]);
            }

            // This commit makes the cleared tables, the imported events and the credentials
            // visible together.
            realm.commitTransaction();

            realm.close();
            Realm.compactRealm(RealmHelper.getDefaultConfiguration());

            // Completion is posted as a sticky event, so a screen that subscribes after the task
            // has finished still receives it.
            EventBus.getDefault().postSticky(new GenericEvents.TaskComplete(3, true, null));

            return true;
        }
    }


    /**
     * Guards against starting a second import; it is set before the task starts.
     */
    private boolean isTaskRunning = false;

    public static SqliteTaskFragment newInstance() {
        return new SqliteTaskFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance stops onCreate from running again after a configuration change,
        // so the import is not restarted when the activity is recreated.
        setRetainInstance(true);

        startImport();
    }

    private void startImport() {
        // Only the first call starts a task; isTaskRunning stays true afterwards, so later calls
        // on this instance do nothing.
        if(!isTaskRunning) {
            isTaskRunning = true;
            new ImportSqliteTask().execute();
        }
    }

    /**
     * Turns legacy SQLite flight rows into the roster JSON that the DLH parser reads. The object
     * holds fromDate and toDate, taken from the first and last rows, and a rosterDays array of day
     * objects, each with its events. Each event carries its standard roster fields plus a
     * flitebookData object with the legacy values. With allEventsManual true only private rows (dh
     * 99) are read, and no progress or rotation ids are emitted. The method returns null when no
     * rows match or a JSONException occurs.
     */
    public static JSONObject sqlite2json(boolean allEventsManual) {

        // Opening realm
        Realm realm = RealmHelper.getPublicDataRealm();

        DbAdapter dbAdapter = DbAdapter.getInstance(Flitebook.getContext());
        // The filter becomes "dh<>99" for roster rows or "dh=99" for private rows, so the two
        // modes split the table into two sets that do not overlap.
        Cursor c = dbAdapter.getFlightlogItems("dh" + (allEventsManual ? "=" : "<>") + "99");
        int eventCounter = 0;

        try
        {

            JSONObject rosterObject = new JSONObject();
            rosterObject.put("pkNumber", "null");
            JSONArray roster = new JSONArray();
            JSONObject day = null;
            JSONArray events = null;

            int fid, entryType, dh, ldg, ae, lleg, bop, bdec;
            long depSked, depAct, arrSked, arrAct, pu;
            String flightNo, depApt, arrApt, umlNo, umlFunction, acftType, acftReg;
            boolean imported, lvo;
            long prevDate = 0;

            // An empty cursor skips the loop and ends in the else branch, which returns null; the
            // finally block still closes the cursor and the realm.
            if(c.moveToFirst()) {

                int size = c.getCount();
                EventBus.getDefault().postSticky(new ProgressEvents.UpdateSecondaryMessageRes(R.string.reading_old_events));
                EventBus.getDefault().postSticky(new ProgressEvents.UpdateSecondaryMax(size));
                EventBus.getDefault().postSticky(new ProgressEvents.UpdateSecondaryProgress(0));

                do { // iterating over events

                    // Secondary progress is posted only in roster mode; the private-only pass
                    // updates nothing.
                    if(!allEventsManual)
                        EventBus.getDefault().postSticky(new ProgressEvents.UpdateSecondaryProgress(++eventCounter));

                    fid = c.getInt(c.getColumnIndex("_id"));
                    entryType = c.getInt(c.getColumnIndex("entry_type"));
                    flightNo = c.getString(c.getColumnIndex("flight_no"));
                    depApt = c.getString(c.getColumnIndex("dep_apt"));
                    arrApt = c.getString(c.getColumnIndex("arr_apt"));
                    umlNo = c.getString(c.getColumnIndex("uml_no"));
                    umlFunction = c.getString(c.getColumnIndex("uml_function"));
                    acftReg = c.getString(c.getColumnIndex("acft_reg"));
                    // Registrations beginning with D and lacking a hyphen get one after the D, for
                    // example "DXYZ" becomes "D-XYZ"; values that already contain a hyphen are
                    // left alone.
                    if(!TextUtils.isEmpty(acftReg) && !acftReg.contains("-") && acftReg.startsWith("D"))
                        acftReg = acftReg.replaceFirst("^D", "D-");
                    acftType = c.getString(c.getColumnIndex("acft_type"));
                    depSked = c.getLong(c.getColumnIndex("dep_sked"));
                    arrSked = c.getLong(c.getColumnIndex("arr_sked"));
                    depAct = c.getLong(c.getColumnIndex("dep_act"));
                    arrAct = c.getLong(c.getColumnIndex("arr_act"));
                    pu = c.getLong(c.getColumnIndex("pickup"));
                    imported = c.getInt(c.getColumnIndex("imported"))==1;

                    dh = c.getInt(c.getColumnIndex("dh"));
                    ldg = c.getInt(c.getColumnIndex("ldg"));
                    ae = c.getInt(c.getColumnIndex("ae"));
                    c.getInt(c.getColumnIndex("ns"));
                    lleg = c.getInt(c.getColumnIndex("lleg"));
                    bop = c.getInt(c.getColumnIndex("bop"));
                    bdec = c.getInt(c.getColumnIndex("bdec"));
                    lvo = c.getInt(c.getColumnIndex("lvo")) > 0;


                    // fromDate and toDate come from the first and last row's departure day at UTC
                    // midnight.
                    if(c.isFirst())
                        rosterObject.put("fromDate", DateUtil.getUtcMidnight(depSked).toString("yyyy-MM-dd'Z'"));
                    if(c.isLast())
                        rosterObject.put("toDate", DateUtil.getUtcMidnight(depSked).toString("yyyy-MM-dd'Z'"));

                    // Rows are grouped into days by comparing each departure with the departure
                    // that opened the current day. A row on another day closes the open day and
                    // starts a new one, so each day appears only once only if rows arrive sorted
                    // by departure time. prevDate starts at 0, so the first row always opens a day
                    // unless it departs on the epoch day itself.
                    if(!DateUtil.isSameDay(prevDate, depSked)) {
                        if(day != null) {
                            day.put("events", events);
                            roster.put(day);
                        }
                        day = new JSONObject();
                        day.put("day", DateUtil.getUtcMidnight(depSked).toString("yyyy-MM-dd'Z'"));
                        events = new JSONArray();
                        prevDate = depSked;
                    }

                    // check for SB in flight no.
                    if(!TextUtils.isEmpty(flightNo) && flightNo.matches("SB\\s[A-Z0-9]+") && entryType!=EventType.FLIGHT) {
                        // A flight number such as "SB 1A2" on a row that is not yet a flight is
                        // treated as standby: the row becomes a flight with dh 3.
                        dh = 3;
                        entryType = EventType.FLIGHT;
                    }

                    // if dh is 3 and depApt is empty, take the airports from the adjacent event of the same rotation
                    if(dh == 3 && TextUtils.isEmpty(depApt)) {
                        // For a dh 3 row without a departure airport, the closest earlier row with
                        // the same uml_no supplies its arrival airport, used as both departure and
                        // arrival. When there is none, the closest later row supplies its
                        // departure airport. When neither exists, both airports stay as read.
                        Cursor cur = dbAdapter.rawQuery("SELECT * FROM flights WHERE dep_sked<" + depSked +
                                " AND uml_no=" + DatabaseUtils.sqlEscapeString(String.valueOf(umlNo)) + " ORDER BY dep_sked DESC LIMIT 1");
                        try {
                            if(cur.moveToFirst()) {
                                arrApt = cur.getString(cur.getColumnIndex("arr_apt"));
                                depApt = arrApt;
                            }
                            else {
                                cur.close();
                                cur = dbAdapter.rawQuery("SELECT * FROM flights WHERE dep_sked>" + depSked +
                                        " AND uml_no=" + DatabaseUtils.sqlEscapeString(String.valueOf(umlNo)) + " ORDER BY dep_sked ASC LIMIT 1");
                                if(cur.moveToFirst()) {
                                    arrApt = cur.getString(cur.getColumnIndex("dep_apt"));
                                    depApt = arrApt;
                                }
                            }
                        } finally {
                            cur.close();
                        }
                    }


                    JSONObject event = new JSONObject();
                    // Any entry type other than FLIGHT is exported as GROUNDEVENT; sims are marked
                    // only through eventCategory.
                    event.put("eventType", entryType == EventType.FLIGHT ? "FLIGHT" : "GROUNDEVENT");
                    event.put("eventCategory", entryType==EventType.SIM ? "sim" : "");
                    event.put("eventDetails", flightNo);
                    // A row whose scheduled departure equals its scheduled arrival is treated as a
                    // whole-day event.
                    event.put("wholeDay", depSked==arrSked);
                    event.put("startTime", DateUtil.getUtcTime(depSked).toString("yyyy-MM-dd'T'HH:mm:ss'Z'"));
                    event.put("startLocation", depApt);
                    event.put("endTime", DateUtil.getUtcTime(arrSked).toString("yyyy-MM-dd'T'HH:mm:ss'Z'"));
                    event.put("endLocation", arrApt);

                    // add rotation id but exclude private events
                    if(!allEventsManual && !TextUtils.isEmpty(umlNo)) {
                        // A uml_no made of four digits, a hyphen and more digits is cut at index 4
                        // before being used as the rotation id; any other value is used as is.
                        String rotationId = umlNo.matches("^[0-9]{4}-[0-9]+$") ? umlNo.substring(4, umlNo.length()) : umlNo;
                        JSONObject eventAttributes = new JSONObject();
                        eventAttributes.put("rotationId", rotationId);
                        event.put("eventAttributes", eventAttributes);
                    }


                    JSONObject flitebookData = new JSONObject();
                    flitebookData.put("entryType", entryType);
                    // dh 2 or 99 marks a manual entry, and only dh 99 also marks it private, which
                    // matches the filter used in private-only mode.
                    flitebookData.put("isManualEntry", dh==2 || dh==99);
                    flitebookData.put("isImported", imported);
                    flitebookData.put("isPrivate", dh==99);
                    flitebookData.put("fid_old", fid);
                    flitebookData.put("atd", depAct);
                    flitebookData.put("ata", arrAct);

                    // Briefing data is computed only for rows with ae 1 or sims, using a
                    // FlightItem built from the row so AirlineValues can work out the briefing
                    // time.
                    if(ae == 1 || entryType == EventType.SIM) {
                        FlightItem f = new FlightItem();
                        f.setFlightNo(flightNo);
                        f.setEntryType(entryType);
                        f.setDh(dh);
                        f.setFunction(umlFunction);
                        f.setDepSked(depSked);
                        f.getDepApt().setIata(depApt);
                        f.getArrApt().setIata(arrApt);

                        if(!TextUtils.isEmpty(acftType)) {
                            String type = dbAdapter.getAcftType(acftType);
                            if(!TextUtils.isEmpty(type))
                                f.setAircraftType(type);
                        }
                        else if(!TextUtils.isEmpty(acftReg)) {
                            // When no type is stored, the registration is looked up instead; in
                            // that case acftType is replaced by the subtype found, and that value
                            // is what the acftSubtype field gets further down.
                            Cursor acftCur = dbAdapter.getAcftTypeFromReg(acftReg);
                            if(acftCur.moveToFirst()) {
                                String type = acftCur.getString(acftCur.getColumnIndex("type"));
                                f.setAircraftType(type);
                                acftType = dbAdapter.getAcftSubType(type);
                                if(!TextUtils.isEmpty(acftType))
                                    f.setAircraftSubType(acftType);
                            }
                            acftCur.close();
                        }

                        // When AirlineValues.get returns null, neither briefing time nor briefing
                        // room is exported.
                        AirlineValues airlineVals = AirlineValues.get(Flitebook.getContext());
                        if(airlineVals != null) {
                            flitebookData.put("briefingTime", airlineVals.getBriefingTime(f));

                            String briefingRoom = dbAdapter.getFlightData(fid);
                            if(!TextUtils.isEmpty(briefingRoom))
                                flitebookData.put("briefingRoom", briefingRoom);
                        }
                    }

                    // A pickup time is exported only when it is positive; 0 means none was stored.
                    if(pu > 0)
                        flitebookData.put("pickupTime", pu);

                    // Landing count, subtype and tail sign are exported only for flights and sims,
                    // and the modification flags and dates only for those two types.
                    if(entryType == EventType.FLIGHT || entryType == EventType.SIM) {

                        flitebookData.put("landingCount", ldg);

                        if(!TextUtils.isEmpty(acftType))
                            flitebookData.put("acftSubtype", acftType);
                        if(!TextUtils.isEmpty(acftReg))
                            flitebookData.put("tailsign", acftReg);

                        if(entryType == EventType.FLIGHT) {
                            flitebookData.put("dh", dh);
                            flitebookData.put("isLvo", lvo);
                            flitebookData.put("eventFunction", umlFunction);

                            JSONObject flightModifications = new JSONObject();
                            // Legacy flag columns map to finalized states: lleg to actuals, bdec
                            // to crew list and bop to booking data, each true only when the column
                            // equals 1.
                            flightModifications.put("isActualsFinalized", lleg==1);
                            flightModifications.put("isCrewListFinalized", bdec==1);
                            flightModifications.put("isBookingDataFinalized", bop==1);
                            long crewlistDate = dbAdapter.getUpdateDate(DbAdapter.TYPE_CREWLIST, String.valueOf(fid));
                            long bdDate = dbAdapter.getUpdateDate(DbAdapter.TYPE_BOP, String.valueOf(fid));
                            flightModifications.put("crewListDate", crewlistDate);
                            flightModifications.put("bookingDataDate", bdDate);
                            flitebookData.put("flightModifications", flightModifications);
                        }
                        else { // SIM
                            JSONObject simModifications = new JSONObject();
                            simModifications.put("isCrewListFinalized", bdec==1);
                            long crewlistDate = dbAdapter.getUpdateDate(DbAdapter.TYPE_CREWLIST, String.valueOf(fid));
                            simModifications.put("crewListDate", crewlistDate);
                            flitebookData.put("simModifications", simModifications);
                        }
                    }

                    event.put("flitebookData", flitebookData);

                    events.put(event);

                } while (c.moveToNext());

                // Closes the last open day, which the loop never closes because no following row
                // starts a new one.
                day.put("events", events);
                roster.put(day);
                rosterObject.put("rosterDays", roster);
            }
            else {
                // Returning null here makes importSqliteData abort with "No Sqlite data to
                // import".
                Logger.Info(Flitebook.getContext(), "No Sqlite Data");
                 return null;
            }

            return rosterObject;

        }
        catch (JSONException e)
        {
            // Any JSON failure discards the whole roster rather than returning part of it.
            Timber.e(e);
            return null;
        }
        finally
        {
            // The cursor and the realm are closed on every path, including the early null returns.
            c.close();
            if(realm != null && !realm.isClosed())
                realm.close();
        }
    }

    /**
     * Adds legacy per-flight data to already built events, matched through each event's fid_old.
     * Events with fid_old 0 or below skip the flight data but still run the airport-note step.
     * Crew data is shared across events by employee id. Any exception, including a failed profile
     * picture copy, is logged and makes the method return null, which aborts the import. The
     * caller's realm is normally already in a transaction; writes here open their own only when it
     * is not.
     */
    public static ArrayList<Event> addSqliteData(Realm realm, ArrayList<Event> events) {

        Cursor c = null;
        Cursor c2 = null;

        try {

            DbAdapter dbAdapter = DbAdapter.getInstance(Flitebook.getContext());
            String note, subject, depPos, depGate, arrPos, arrGate, delayCodes;
            int fid, crewId;
            int eventCounter = 0;
            long date;
            // Caches crew data created during this call, keyed by employee id. Those objects are
            // not yet in Realm, so the Realm query alone would not find them and the same person
            // would get duplicates across events.
            HashMap<String, CrewMemberData> crewDataByEmployeeId = new HashMap<>();


            int size = events.size();

            EventBus.getDefault().postSticky(new ProgressEvents.UpdateSecondaryMessageRes(R.string.importing_data_from_old_db));
            EventBus.getDefault().postSticky(new ProgressEvents.UpdateSecondaryProgress(0));
            EventBus.getDefault().postSticky(new ProgressEvents.UpdateSecondaryMax(size));


            // Secondary progress runs from 1 up to events.size(), one step per event.
            for (Event event : events) {

                EventBus.getDefault().postSticky(new ProgressEvents.UpdateSecondaryProgress(++eventCounter));

                // Only events that came from a legacy row carry a positive fid_old; other events
                // have no legacy notes, crew or flight data.
                fid = event.getFid_old();
                if(fid > 0) {
                    // notes
                    c = dbAdapter.getFlightNote(fid);
                    if (c.moveToFirst()) {
                        note = c.getString(c.getColumnIndex("note"));
                        date = c.getLong(c.getColumnIndex("date"));
                        if(!TextUtils.isEmpty(note)) {
                            // The note title is the event title plus the scheduled start day in
                            // UTC, in English and uppercased, for example "LH400 / 05MAR16"
                            // (illustrative).
                            String title = event.getTitle() + " / " + new DateTime(event.getStartTimeSked(), DateTimeZone.UTC).toString("ddMMMyy", Locale.ENGLISH).toUpperCase();
                            event.withNote(new Note()
                                    .withId(UUID.randomUUID().toString())
                                    .withType(Note.TYPE_EVENT)
                                    .withTitle(title)
                                    .withDescription(note)
                                    .withDateCreated(date));
                        }
                    }
                    c.close();

                    // crewlist
                    c = dbAdapter.getCrewlist(fid);
                    if (c.moveToFirst()) {
                        RealmList<CrewMember> crewMembers = new RealmList<>();
                        do {
                            crewId = c.getInt(c.getColumnIndex("_crewid"));
                            String pk = c.getString(c.getColumnIndex("pk"));
                            String function = c.getString(c.getColumnIndex("function"));
                            String fbl = c.getString(c.getColumnIndex("fbl"));
                            String name = c.getString(c.getColumnIndex("name"));

                            // Crew data is looked up first in Realm, then in the cache for this
                            // call; a new record is built only when both miss.
                            CrewMemberData cmData = realm.where(CrewMemberData.class).equalTo("employeeId", pk).findFirst();
                            if(cmData == null)
                                cmData = crewDataByEmployeeId.get(pk);

                            if(cmData == null) {

                                // prefix, last name, first name
                                String[] nameParts = CrewUtils.getCrewMemberNames(name);

                                // CrewUtils.getCrewMemberNames is expected to return at least
                                // three parts, in the order prefix, last name, first name.
                                cmData = new CrewMemberData()
                                        .withId(UUID.randomUUID().toString())
                                        .withPrefix(nameParts[0])
                                        .withLastName(nameParts[1])
                                        .withFirstName(nameParts[2])
                                        .withAirlineCode(event.getAirlineCode())
                                        .withEmployeeId(pk);
                                // Records with an empty employee id are never cached, so each such
                                // crew row creates its own record.
                                if(!TextUtils.isEmpty(pk))
                                    crewDataByEmployeeId.put(pk, cmData);
                                if(!TextUtils.isEmpty(fbl))
                                    cmData.withCourseNo(fbl);

                                // contact id
                                String contactId = c.getString(c.getColumnIndex("cid"));
                                if(!TextUtils.isEmpty(contactId))
                                    cmData.withContactId(contactId);

                                // add note from old crew notes database table
                                Note cmNote = realm.where(Note.class).equalTo("title", pk).equalTo("type", Integer.valueOf(1)).findFirst();
                                // A legacy crew note is added to an existing Realm crew note
                                // titled with the same employee id, after an "IMPORT:" separator.
                                // Without one, it becomes a new crew note whose id equals the crew
                                // data id. When the legacy note is empty, the existing Realm note,
                                // if any, is attached unchanged.
                                c2 = dbAdapter.getCrewNote(crewId);
                                if(c2.moveToFirst()) {
                                    String crewNote = c2.getString(c2.getColumnIndex("note"));
                                    long crewNoteDate = c2.getLong(c2.getColumnIndex("date"));
                                    if(!TextUtils.isEmpty(crewNote) && cmNote == null)
                                        cmNote = new Note().withId(cmData.getId())
                                                .withType(Note.TYPE_CREW)
                                                .withTitle(pk)
                                                .withDescription(crewNote)
                                                .withDateCreated(crewNoteDate);
                                    else if(!TextUtils.isEmpty(crewNote))
                                        cmNote.withDescription(cmNote.getNote() + "\n\n" + "IMPORT:" + "\n" + crewNote);
                                    cmData.withNote(cmNote);
                                }
                                c2.close();

                                // profile pics
                                String path = FileUtils.getDir(Flitebook.getContext(), "Img") + File.separator + "cm_" + crewId + ".jpg";
                                // A legacy picture named after the old crew id is copied to the
                                // profile pictures folder under a random hex name, and the File
                                // record reuses the crew data id. An IOException from the copy
                                // aborts the whole method.
                                File src = new File(path);
                                if(src.exists()) {
                                    String profilePicDir = FileUtils.getDir(Flitebook.getContext(), FileUtils.DIR_PROFILE_PICS);
                                    File profilePicsFolder = new File(profilePicDir);
                                    if(!profilePicsFolder.exists())
                                        profilePicsFolder.mkdirs();
                                    String newFileName = UUID.randomUUID().toString().replaceAll("-", "") + ".jpg";
                                    org.apache.commons.io.FileUtils.copyFile(src, new File(profilePicDir, newFileName));
                                    com.lorvenix.flitebook.realm.models.File file = new com.lorvenix.flitebook.realm.models.File()
                                            .withType(DocumentTypes.PROFILE_PIC)
                                            .withId(cmData.getId())
                                            .withPath(newFileName)
                                            .withOriginalName(src.getName())
                                            .withExtension(FileUtils.getExtension(src))
                                            .withSize(src.length())
                                            .withDate(src.lastModified());
                                    cmData.withProfilePic(file);
                                }
                            }

                            // rest of crew attributes
                            int so1 = c.getInt(c.getColumnIndex("so"));
                            String s = c.getString(c.getColumnIndex("s"));
                            String pos1 = c.getString(c.getColumnIndex("pos"));
                            String languages1 = c.getString(c.getColumnIndex("lang"));
                            String room = c.getString(c.getColumnIndex("room"));

                            // Per-flight crew attributes come from the row every time, even when
                            // the crew data was reused; so feeds the member's order within the
                            // list.
                            crewMembers.add(new CrewMember()
                                    .withId(UUID.randomUUID().toString())
                                    .withEventId(event.getId())
                                    .withCrewMemberData(cmData)
                                    .withFunction(function)
                                    .withSpecial(s)
                                    .withPos(pos1)
                                    .withLanguages(languages1)
                                    .withRoom(room)
                                    .withOrder(so1));
                        } while (c.moveToNext());
                        event.withCrewMembers(crewMembers);
                    }
                    c.close();

                    // Booking data, aircraft positions and gates, and delay codes exist only for
                    // flights, so other event types skip these queries.
                    if (event.isFlight()) {
                        // booking data
                        c = dbAdapter.getBop(fid);
                        if (c.moveToFirst()) {
                            // Columns are read by position, so the getBop query must return
                            // version, booked, pads and forecast in that order.
                            String version = c.getString(0);
                            String booked = c.getString(1);
                            String pads = c.getString(2);
                            String forecast = c.getString(3);
                            BookingData bookingData = new BookingData()
                                    .withEventId(event.getId())
                                    .withVersion(version)
                                    .withBooked(booked)
                                    .withPads(pads)
                                    .withForecast(forecast);
                            event.getEventFlightDetails().withBookingData(bookingData);
                        }
                        c.close();

                        // pos and gate
                        c = dbAdapter.getAcftPositions(fid);
                        if (c.moveToFirst()) {
                            depPos = c.getString(c.getColumnIndex("dep_pos"));
                            depGate = c.getString(c.getColumnIndex("dep_gate"));
                            arrPos = c.getString(c.getColumnIndex("arr_pos"));
                            arrGate = c.getString(c.getColumnIndex("arr_gate"));

                            event.getEventFlightDetails().withDepPosition(depPos);
                            event.getEventFlightDetails().withDestPosition(arrPos);
                            event.getEventFlightDetails().withDepGate(depGate);
                            event.getEventFlightDetails().withDestGate(arrGate);
                        }
                        c.close();

                        // delays
                        c = dbAdapter.getDelayCodes(fid);
                        // Delay codes are set only when non-empty, so an empty column leaves any
                        // value already on the flight details in place.
                        if (c.moveToFirst()) {
                            delayCodes = c.getString(c.getColumnIndex("dly"));
                            if(!TextUtils.isEmpty(delayCodes))
                                event.getEventFlightDetails().withDelayCodes(delayCodes);
                        }
                        c.close();
                    }
                }

                // airport notes
                c = dbAdapter.getDestinationNotes();
                // The public data realm is used only to turn IATA subjects into airports; it is
                // closed in the finally block together with the cursor.
                Realm airportDataRealm = RealmHelper.getPublicDataRealm();
                try {
                    if (c.moveToFirst()) {
                        // standard category
                        NoteCategory standardCategory = realm.where(NoteCategory.class).equalTo("id", "general").findFirst();
                        // The "general" category is created once, when missing, and every imported
                        // destination note is filed under it.
                        if(standardCategory == null) {
                            standardCategory = new NoteCategory(Flitebook.getContext().getString(R.string.general))
                                    .withId("general");
                            // A nested beginTransaction would throw, so a new transaction is
                            // opened only when the caller's realm is not already in one; otherwise
                            // the write joins the caller's transaction.
                            if(!realm.isInTransaction()) {
                                realm.beginTransaction();
                                realm.insertOrUpdate(standardCategory);
                                realm.commitTransaction();
                            }
                            else
                                realm.insertOrUpdate(standardCategory);
                        }

                        do {
                            subject = c.getString(c.getColumnIndex("subject"));
                            note = c.getString(c.getColumnIndex("note"));
                            date = c.getLong(c.getColumnIndex("date"));

                            if (!TextUtils.isEmpty(subject)) {
                                Airport airport = airportDataRealm.where(Airport.class).equalTo("iata", subject).findFirst();
                                if (airport != null) {
                                    // only add the note if no airport data exists for this icao yet
                                    AirportData airportData = realm.where(AirportData.class).equalTo("icao", airport.getIcao()).findFirst();
                                    // A note is added only when no AirportData exists yet for that
                                    // ICAO. Once the first pass has created it, later passes over
                                    // the same notes add nothing, and airports that already had
                                    // data keep their own notes.
                                    if (airportData == null) {
                                        airportData = new AirportData(airport.getIcao());
                                        Note destinationNote = new Note()
                                                .withId(UUID.randomUUID().toString())
                                                .withType(Note.TYPE_DESTINATION)
                                                .withTitle(Flitebook.getContext().getString(R.string.import_title))
                                                .withCategory(standardCategory.getId())
                                                .withDescription(note)
                                                .withDateCreated(date);
                                        // copyToRealmOrUpdate returns the managed copy, which must
                                        // replace the local reference before the note list is
                                        // changed, so the note is stored in Realm.
                                        if(!realm.isInTransaction()) {
                                            realm.beginTransaction();
                                            airportData = realm.copyToRealmOrUpdate(airportData);
                                            airportData.getNotes().add(destinationNote);
                                            realm.commitTransaction();
                                        } else {
                                            airportData = realm.copyToRealmOrUpdate(airportData);
                                            airportData.getNotes().add(destinationNote);
                                        }
                                    }
                                }
                            }
                        } while (c.moveToNext());
                    }
                } finally {
                    c.close();
                    airportDataRealm.close();
                }

            }


            // The same list is returned, its events now enriched.
            return events;

        } catch (Exception e) {
            Timber.e(e);
            return null;
        } finally {
            // Closes cursors left open when an exception skipped their regular close calls.
            if (c != null && !c.isClosed()) {
                c.close();
            }
            if(c2 != null && !c2.isClosed())
                c2.close();
        }
    }


    /**
     * Reads a password that was stored encrypted in the app's default preferences file, with the
     * key built by getPassword. Any failure gives null, which makes the credential migration skip
     * that service.
     */
    private static String getPasswordPreference(String key) {
        try {
            return new SecurePreferences(Flitebook.getContext(), "com.lorvenix.flitebook_preferences", getPassword(), false).getString(key);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // used for credentials password encryption
    private static String getPassword() {
        // Each character's numeric code is used as an index into the key table below.
        char[] password = {
                'A',
                'B',
                'C',
                'D',
                'E',
                'F',
                'G',
                'H',
                'I',
                'J',
                'K',
                'L'
        };
        // Indices must stay below the table's length, so the characters above must keep codes
        // inside its range.
        char[] key = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789!?:^~@#$%&*_+=[]/".toCharArray();
        StringBuilder stringBuilder = new StringBuilder();
        for(int aPassword : password)
            stringBuilder.append(key[aPassword]);
        return stringBuilder.toString();
    }


}
