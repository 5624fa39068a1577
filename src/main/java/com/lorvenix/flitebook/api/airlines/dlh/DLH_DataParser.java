/*
 * Turns the airline's roster and crew data into the app's records. parseRoster runs
 * getRosterDateLimits, then parseJsonRoster, which walks the JSON roster days into a sorted list
 * of unsaved Event objects with the stored manual events added, then passes that list through
 * FlightlogUtils.getCompleteEventList and FlightlogUtils.processEvents. parseCrewList matches a
 * received DLH_CrewList against the CrewMember rows of one stored event, creating or refreshing
 * rows, passing unmatched ones on for removal, and stamping the event's crew list date.
 * parseSimCrewList scrapes an HTML crew table for a simulator session into the DbAdapter tables.
 * The Realm given to the constructor is shared by all Realm work here and is never closed by this
 * class; parseCrewList joins a write transaction already open on it or opens and commits its own.
 */
package com.lorvenix.flitebook.api.airlines.dlh;

import android.content.Context;
import android.text.TextUtils;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.api.airlines.AirlineValues;
import com.lorvenix.flitebook.api.airlines.dlh.json.DLH_CrewList;
import com.lorvenix.flitebook.api.airlines.dlh.json.DLH_CrewList_CrewMember;
import com.lorvenix.flitebook.api.airlines.dlh.json.DLH_DutyEvents_Links;
import com.lorvenix.flitebook.api.models.request.ActualFlightDataRequest;
import com.lorvenix.flitebook.api.models.request.BasicFlightDataRequest;
import com.lorvenix.flitebook.base.Flitebook;
import com.lorvenix.flitebook.flightlog.FlightlogUtils;
import com.lorvenix.flitebook.realm.RealmHelper;
import com.lorvenix.flitebook.realm.models.Airport;
import com.lorvenix.flitebook.realm.models.CrewMember;
import com.lorvenix.flitebook.realm.models.CrewMemberData;
import com.lorvenix.flitebook.realm.models.Event;
import com.lorvenix.flitebook.realm.models.EventFlightDetails;
import com.lorvenix.flitebook.realm.models.EventLink;
import com.lorvenix.flitebook.realm.models.EventModifications;
import com.lorvenix.flitebook.realm.models.EventRotationDetails;
import com.lorvenix.flitebook.realm.models.EventSimDetails;
import com.lorvenix.flitebook.realm.models.Homebase;
import com.lorvenix.flitebook.realm.models.User;
import com.lorvenix.flitebook.realm.models.UserDao;
import com.lorvenix.flitebook.util.DateUtil;
import com.lorvenix.flitebook.util.DbAdapter;
import com.lorvenix.flitebook.util.EventType;
import com.lorvenix.flitebook.util.FileUtils;
import com.lorvenix.flitebook.util.Logger;
import com.lorvenix.flitebook.util.eventbus.ProgressEvents;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class DLH_DataParser {

    /**
     * Used for the raw data file writes, for logging and to load AirlineValues.
     */
    private Context mContext;
    /**
     * Caller-owned Realm that every query and write in this class goes through; the caller keeps
     * it open and closes it.
     */
    private Realm mRealm;
    /**
     * DbAdapter singleton; only parseSimCrewList uses it.
     */
    private DbAdapter mDbAdapter;

    public DLH_DataParser(Context context, Realm realm) {
        mContext = context;
        mDbAdapter = DbAdapter.getInstance(mContext);
        mRealm = realm;
    }

    /**
     * Converts the Gson tree to an org.json object by round-tripping its JSON text. Text that
     * org.json cannot parse gives false instead of an exception.
     */
    public boolean parseRoster(JsonObject data) {
        try {
            JSONObject jsonData = new JSONObject(data.toString());
            return parseRoster(jsonData);
        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * Returns false when the date limits are missing, when the roster or completion step yields
     * null, or when any step throws (the exception is logged). Otherwise it returns whatever
     * FlightlogUtils.processEvents reports.
     */
    public boolean parseRoster(JSONObject data) {

        try {
            //region Getting date limits
            String[] dateLimits = getRosterDateLimits(data);

            if (dateLimits == null)
                return false;

            String dateFrom = dateLimits[0];
            String dateTo = dateLimits[1];

            // Both limits are day strings turned into epoch millis. They bound the lookup of
            // stored events during completion and the range that gets replaced on save.
            long startDate = DateUtil.DLH_parseDate(dateFrom).getMillis();
            long endDate = DateUtil.DLH_parseDate(dateTo).getMillis();
            //endregion

            //region Getting all event data
            ArrayList<Event> events = parseJsonRoster(data, dateFrom, dateTo);
            if (events == null)
                return false;
            //endregion

            //region Completing event list with information from flitebook
            events = FlightlogUtils.getCompleteEventList(mRealm, events, startDate, endDate);

            if (events == null)
                return false;
            //endregion

            //region Save data
            long dataStartDate = events.get(0).getStartTimeSked();
            // The upper bound is the last event's scheduled start, not its end.
            long dataEndDate = events.get(events.size() - 1).getStartTimeSked();

            // The saved range is widened to cover both the requested period and the events.
            // Example: requested start 1000, first event start 800 gives a lower bound of 800;
            // requested end 5000, last event start 5200 gives an upper bound of 5200.
            return FlightlogUtils.processEvents(mRealm, events, (startDate < dataStartDate) ? startDate : dataStartDate, (endDate < dataEndDate) ? dataEndDate : endDate);
            //endregion
        } catch (Exception e) {
            Timber.e(e);
        }
        return false;
    }


    /**
     * Returns {fromDate, toDate}, or null when either key is missing (getString throws and the
     * exception is logged) or its value is empty.
     */
    public String[] getRosterDateLimits(JSONObject data) {
        try {
            String dateFrom = data.getString("fromDate");
            String dateTo = data.getString("toDate");

            if (TextUtils.isEmpty(dateFrom) || TextUtils.isEmpty(dateTo))
                return null;

            return new String[]{dateFrom, dateTo};
        } catch (Exception e) {
            Timber.e(e);
        }
        return null;
    }

    public ArrayList<Event> parseJsonRoster(JSONObject data, String dateFrom, String dateTo) {
        return parseJsonRoster(data, dateFrom, dateTo, false);
    }

    /**
     * isPrivate picks the file the raw payload is written to. It also stops the per-day progress
     * steps, though the progress message, max and zero reset are still posted. Returns the parsed
     * events sorted by date, or null if anything throws.
     */
    public ArrayList<Event> parseJsonRoster(JSONObject data, String dateFrom, String dateTo, boolean isPrivate) {
        if (!isPrivate) {
            FileUtils.writeToDataFile(mContext, "dutyEvents.txt", data.toString());
        } else {
            FileUtils.writeToDataFile(mContext, "privateEvents.txt", data.toString());
        }

        // Read-only source for the IATA airport lookups below; the finally block closes it on
        // every exit path.
        Realm publicRealm = RealmHelper.getPublicDataRealm();
        // Gives the homebase that applies at each event's start time, used for fallback airports
        // and airline codes.
        User user = new UserDao(mRealm).getUserData();

        try {
            ArrayList<Event> events = new ArrayList<>();
            // Counts the rotation ids made up in this run. getMaxRotationId only sees stored
            // events, so without this offset two new flights in one import would get the same id.
            long generatedRotationCount = 0;

            String pkNumber = data.getString("pkNumber");

            Logger.Info(mContext, "PK: " + pkNumber + " " + dateFrom + " - " + dateTo);

            JSONArray rosterDays = data.getJSONArray("rosterDays");
            int rosterDaysCount = rosterDays.length();

            //Set message for secondary progress indicator
            EventBus.getDefault().postSticky(new ProgressEvents.UpdateSecondaryMessageRes(R.string.analyzing_events));
            EventBus.getDefault().postSticky(new ProgressEvents.UpdateSecondaryMax(rosterDaysCount));
            EventBus.getDefault().postSticky(new ProgressEvents.UpdateSecondaryProgress(0));

            for (int i = 0; i < rosterDaysCount; i++) {

                //Update progress bar, not for private events
                if (!isPrivate)
                    EventBus.getDefault().postSticky(new ProgressEvents.UpdateSecondaryProgress(i + 1));

                JSONObject rosterDay = rosterDays.getJSONObject(i);

                DateTime day = DateUtil.DLH_parseDate(rosterDay.getString("day")).withTimeAtStartOfDay();

                JSONArray dayEvents = rosterDay.getJSONArray("events");

                // Briefing state is reset for each roster day, so a briefing can only attach to a
                // later event on the same day.
                String rotationId = null;
                long briefingTime = -1;

                for (int j = 0; j < dayEvents.length(); j++) {
                    JSONObject dutyEvent = dayEvents.getJSONObject(j);

                    String eventType = dutyEvent.getString("eventType");
                    String eventCategory = dutyEvent.getString("eventCategory");
                    String eventDetails = dutyEvent.getString("eventDetails");

                    // A briefing never becomes an event itself. It only records its rotation id
                    // and start time for the next event of that rotation.
                    if (eventType.equalsIgnoreCase("BRIEFING")) {

                        // A JSON null read with getString comes back as the text "null", which is
                        // why absent values are compared against that text throughout.
                        if (!dutyEvent.has("eventAttributes") || dutyEvent.getString("eventAttributes").equalsIgnoreCase("null"))
                            continue;

                        String briefingRotationId = dutyEvent.getJSONObject("eventAttributes").getString("rotationId");
                        String startTime = dutyEvent.getString("startTime");

                        if (briefingRotationId.equalsIgnoreCase("null") || startTime.equalsIgnoreCase("null"))
                            continue; //This is a briefing without rotation number. Not of interest to us

                        rotationId = briefingRotationId;
                        briefingTime = DateUtil.DLH_parseTimestamp(startTime).getMillis();
                        continue;
                    }
                    // Hotel entries and entries whose details are exactly "X" produce no event.
                    if (eventType.equalsIgnoreCase("BRIEFING") || eventType.equalsIgnoreCase("HOTEL") || eventDetails.equals("X")) {
                        continue;
                    }

                    Event event = new Event();
                    event.withTitle(eventDetails);

                    // The subtype starts as DUTY and is overwritten by the prefix checks that
                    // follow. Example: details "DH 123" end up as DH. "SB" needs whitespace and
                    // then only uppercase letters or digits, so "SB AB1" matches but "SBX" does
                    // not.
                    if (eventType.equalsIgnoreCase("FLIGHT")) {
                        event.withType(EventType.FLIGHT);
                        EventFlightDetails eventFlightDetails = new EventFlightDetails().withEventId(event.getId());
                        eventFlightDetails.withFlightEventType(EventType.DUTY);
                        if (eventDetails.startsWith("DH")) {
                            eventFlightDetails.withFlightEventType(EventType.DH);
                        }
                        if (eventDetails.startsWith("GT")) {
                            eventFlightDetails.withFlightEventType(EventType.GT);
                        }
                        if (eventDetails.startsWith("KT")) {
                            eventFlightDetails.withFlightEventType(EventType.KT);
                        }
                        if (eventDetails.startsWith("PT")) {
                            eventFlightDetails.withFlightEventType(6);
                        }
                        if (eventDetails.matches("SB\\s[A-Z0-9]+")) {
                            eventFlightDetails.withFlightEventType(3);
                        }
                        event.withEventFlightDetails(eventFlightDetails);
                        event.withEventModifications(new EventModifications().withEventId(event.getId()));
                    } else if (eventType.equalsIgnoreCase("GROUNDEVENT")) {
                        // Type 3 is the default for ground events and stays unless a category
                        // below replaces it. This includes "abs" codes found in none of the lists
                        // and "lic" entries.
                        event.withType(3);
                        if (eventCategory.equals("off")) {
                            event.withType(EventType.OFF);
                        } else if (eventCategory.equals("frs")) {
                            event.withType(EventType.OFF);
                        } else if (eventCategory.equals("res")) {
                            event.withType(EventType.STBY);
                        } else if (eventCategory.equals("sim")) {
                            // Removes the words CHECK and REF from a simulator title before the
                            // aircraft type is read from what remains. Example: "CHECK XYZ"
                            // becomes "XYZ".
                            if (!TextUtils.isEmpty(event.getTitle())) {
                                event.withTitle(event.getTitle().replace("CHECK", "").replace("REF", "").trim());
                            }
                            event.withType(EventType.SIM);
                            event.withEventModifications(new EventModifications());
                            event.withEventSimDetails(new EventSimDetails());
                            if (!TextUtils.isEmpty(event.getTitle())) {
                                String simAircraftType = DLH_AirlineValues.getSimAircraftType(event.getTitle());

                                event.getEventSimDetails().withAircraftSubtype(simAircraftType);
                            }
                        } else if (eventCategory.equals("abs")) {
                            // The lists are checked in the order part time, sick, GC, off,
                            // vacation, and the first list that contains the details code decides
                            // the type.
                            AirlineValues values = AirlineValues.get(mContext);
                            if (values.getParttime().contains(eventDetails)) {
                                event.withType(EventType.PARTTIME);
                            } else if (values.getSick().contains(eventDetails)) {
                                event.withType(EventType.SICK);
                            } else if (values.getGc().contains(eventDetails)) {
                                event.withType(EventType.GC);
                            }
                            else if (values.getOff().contains(eventDetails)) {
                                event.withType(EventType.OFF);
                            } else if (values.getVacation().contains(eventDetails)) {
                                event.withType(EventType.VACATION);
                            }
                        } else if (eventCategory.equals("vac")) {
                            event.withType(EventType.VACATION);
                        } else if (eventCategory.equals("lic") && event.getTitle().contains("*"))
                        {
                            // The lazy group takes the text before the first run of asterisks, and
                            // the run is replaced by its length. Example: "ABC**" becomes "ABC2".
                            // Any text after that first run is dropped.
                            Pattern p = Pattern.compile("(.*?)([*]+)");
                            Matcher m = p.matcher(event.getTitle());
                            if (m.find())
                                event.withTitle(m.group(1)+m.group(2).length());
                        } else if (eventDetails.matches("SB\\s[A-Z0-9]+")) {
                            EventFlightDetails eventFlightDetails = new EventFlightDetails().withEventId(event.getId());
                            eventFlightDetails.withFlightEventType(3);
                            event.withType(EventType.FLIGHT);
                            event.withEventFlightDetails(eventFlightDetails);
                        }
                    }

                    //region Set event dates and times
                    String start = dutyEvent.getString("startTime");
                    String end = dutyEvent.getString("endTime");

                    boolean ignore = false;

                    // A timed entry with only an end time is not kept. Its end time is moved onto
                    // the last collected event, if there is one; otherwise the end time is lost.
                    if (start.equals("null") && !end.equals("null") && !dutyEvent.getBoolean("wholeDay")) {
                        //start time missing
                        int index = events.size();
                        if (index > 0) {
                            events.get(index - 1).withEndTimeSked(DateUtil.DLH_parseTimestamp(end).getMillis());
                        }
                        // The event is still built through the rest of the loop and dropped only
                        // at the end. Meanwhile it can use up a pending briefing or advance
                        // generatedRotationCount.
                        ignore = true;
                    }
                    // A missing start falls back to midnight of the roster day.
                    if (start.equals("null"))
                        start = day.toString("yyyy-MM-dd'T'HH:mm:ss'Z'");
                    DateTime dutyStart = DateUtil.DLH_parseTimestamp(start);
                    // Whole-day entries get start and end at midnight of their start day, and any
                    // end time is ignored. Timed entries keep the start instant. Their end is the
                    // given end time, or the start again when the end is "null", which gives a
                    // zero-length event.
                    if (dutyEvent.getBoolean("wholeDay")) {
                        event.withStartTimeSked(dutyStart.withTimeAtStartOfDay().getMillis());
                        event.withEndTimeSked(dutyStart.withTimeAtStartOfDay().getMillis());
                    } else {
                        event.withStartTimeSked(dutyStart.getMillis());

                        if (!end.equals("null"))
                            dutyStart = DateUtil.DLH_parseTimestamp(end);

                        event.withEndTimeSked(dutyStart.getMillis());
                    }
                    //endregion

                    //region Figure out locations
                    Homebase b = user.getHomebase(event.getStartTimeSked());

                    //Set location to homebase if startLocation is not a known airport
                    String startLocation = dutyEvent.optString("startLocation");
                    // isNotEmpty("iata") keeps airports without an IATA code from matching.
                    // optString gives "" for a missing key, and with this condition "" matches no
                    // airport, so the homebase airport is used.
                    Airport a = publicRealm.where(Airport.class).equalTo("iata", startLocation).isNotEmpty("iata").findFirst();
                    if (a == null)
                        a = b.getAirport();

                    event.withLocation(a.getIcao());

                    String endLocation = dutyEvent.optString("endLocation");

                    // A flight whose end location is a JSON null is reclassified as a simulator
                    // event.
                    if (event.isFlight() && endLocation != null && endLocation.equalsIgnoreCase("null"))
                    {
                        event.withType(EventType.SIM);
                    }

                    //Destination falls back to the start location, then to the homebase
                    Airport destination = publicRealm.where(Airport.class).equalTo("iata", endLocation).isNotEmpty("iata").findFirst();
                    if (destination != null)
                        a = destination;
                    else if (a == null)
                        a = b.getAirport();
                    event.withDestination(a.getIcao());
                    //endregion

                    //region Set rotation details if rotation number is present
                    if (dutyEvent.has("eventAttributes") && !dutyEvent.getString("eventAttributes").equalsIgnoreCase("null")) {
                        String eventRotationId = dutyEvent.getJSONObject("eventAttributes").getString("rotationId");

                        if (!eventRotationId.equalsIgnoreCase("null")) {
                            // The pending briefing goes only to the first event of the same
                            // rotation. Clearing it afterwards keeps later legs of that rotation
                            // from getting the same briefing time.
                            if (eventRotationId.equals(rotationId) && briefingTime > -1) {
                                event.withBriefingTime(briefingTime);
                                briefingTime = -1;
                                rotationId = null;
                            }
                            event
                                    .withEventRotationDetails(new EventRotationDetails()
                                            .withRotationId(eventRotationId)
                                            .withRotationStartDate(event.getStartTimeSked())
                                            .withStandardId(b.getAirlineCode(), event.getStartTimeSked()));
                        }
                    } else if (event.isFlight()) {
                        // Getting max id to create unique id
                        long rotationNumber = FlightlogUtils.getMaxRotationId(mRealm);
                        event
                                .withEventRotationDetails(new EventRotationDetails()
                                        .withRotationId(String.format("F%05d", rotationNumber + 1 + generatedRotationCount++))
                                        .withStandardId(b.getAirlineCode(), event.getStartTimeSked())
                                        .withRotationStartDate(event.getStartTimeSked()));
                    }
                    //endregion

                    //region Set EventLinks if available
                    if (dutyEvent.has("_links")) {
                        // The _links value is read back as JSON text and mapped by Gson onto
                        // DLH_DutyEvents_Links. Each of the four link kinds whose href is
                        // non-empty becomes a typed EventLink. The list is attached only when at
                        // least one link was found.
                        JsonObject object = (JsonObject) new JsonParser().parse(dutyEvent.getString("_links"));

                        DLH_DutyEvents_Links links = new Gson().fromJson(object, DLH_DutyEvents_Links.class);
                        RealmList<EventLink> eventLinks = new RealmList<>();

                        if (links.getFlightInfo() != null && !TextUtils.isEmpty(links.getFlightInfo().getHref())) {
                            Logger.Info(mContext, links.getFlightInfo().getHref());
                            eventLinks.add(new EventLink().withType(EventLink.FLIGHT_LEG_DETAILS).withUrl(links.getFlightInfo().getHref()));
                        }
                        if (links.getCheckInTimes() != null && !TextUtils.isEmpty(links.getCheckInTimes().getHref())) {
                            Logger.Info(mContext, links.getCheckInTimes().getHref());
                            eventLinks.add(new EventLink().withType(EventLink.CHECKIN_DETAILS).withUrl(links.getCheckInTimes().getHref()));
                        }
                        if (links.getCrewList() != null && !TextUtils.isEmpty(links.getCrewList().getHref())) {
                            Logger.Info(mContext, links.getCrewList().getHref());
                            eventLinks.add(new EventLink().withType(EventLink.CREWLIST).withUrl(links.getCrewList().getHref()));
                        }
                        if (links.getLandingReport() != null && !TextUtils.isEmpty(links.getLandingReport().getHref())) {
                            Logger.Info(mContext, links.getLandingReport().getHref());
                            eventLinks.add(new EventLink().withType(EventLink.LANDING_REPORT).withUrl(links.getLandingReport().getHref()));
                        }

                        if (eventLinks.size() > 0)
                            event.withEventLinks(eventLinks);
                    }
                    //endregion

                    if (dutyEvent.has("flitebookData")) {
                        // Data exported by the app itself overrides what was worked out above.
                        // entryType replaces the event type, and the flight and simulator checks
                        // below use the new type.
                        JSONObject flitebookData = dutyEvent.getJSONObject("flitebookData");
                        //region Get Flitebook specific data
                        event.withType(flitebookData.getInt("entryType"));
                        event.withIsManualEntry(flitebookData.getBoolean("isManualEntry"));
                        event.withIsImported(flitebookData.getBoolean("isImported"));
                        event.withIsPrivate(flitebookData.getBoolean("isPrivate"));
                        // Any negative value is stored as -1. Example: -5 is stored as -1, and 12
                        // stays 12.
                        int fid_old = flitebookData.getInt("fid_old");
                        int fid = -1;
                        if (fid_old > -1) fid = fid_old;
                        event.withFid_old(fid);
                        if (event.isFlight() || event.isSim()) {
                            if (flitebookData.has("briefingTime") )
                                event.withBriefingTime(flitebookData.getLong("briefingTime"));
                            if(flitebookData.has("briefingRoom"))
                                event.withBriefingRoom(flitebookData.getString("briefingRoom"));
                            if(flitebookData.has("pickupTime"))
                            {
                                // When the event has a location, the pickup time is converted from
                                // that location's local time to UTC with DateUtil.localToUtc.
                                // Otherwise it is stored as given.
                                long pickupTime = flitebookData.getLong("pickupTime");
                                if (event.getLocation() != null)
                                    pickupTime = DateUtil.localToUtc(event.getLocation().getDateTimeZone(), pickupTime);
                                event.withPickupTime(pickupTime);
                            }
                            if (flitebookData.has("acftSubtype")) {
                                String acftSubtype = flitebookData.getString("acftSubtype");
                                if (event.isFlight()) {
                                    event.getEventFlightDetails().withAircraftSubtype(acftSubtype);
                                } else {
                                    event.getEventSimDetails().withAircraftSubtype(acftSubtype);
                                }
                            }
                            if (flitebookData.has("tailsign")) {
                                String tailsign = flitebookData.getString("tailsign");
                                if (event.isFlight())
                                    event.getEventFlightDetails().withTailsign(tailsign);
                                else {
                                    event.getEventSimDetails().withTailsign(tailsign);
                                    event.getEventSimDetails().getAircraftType();
                                }
                            }
                            if (event.isFlight()) {
                                // atd and ata are read with getLong, so a flight entry without
                                // them throws. The outer catch then makes the whole roster parse
                                // return null.
                                event.withStartTimeActual(flitebookData.getLong("atd"));
                                event.withEndTimeActual(flitebookData.getLong("ata"));
                                if (flitebookData.has("eventFunction"))
                                    event.getEventFlightDetails().withCrewFunction(flitebookData.getString("eventFunction"));
                                // The dh flag replaces the flight event type that was set from the
                                // title prefix. For private events it also removes the rotation
                                // details.
                                if (flitebookData.has("dh")) {
                                    int dhFlag = flitebookData.getInt("dh");
                                    event.getEventFlightDetails().withFlightEventType(dhFlag);
                                    if (event.isPrivate())
                                        event.withEventRotationDetails(null);
                                }
                                if (flitebookData.has("landingCount"))
                                    event.getEventFlightDetails().withLandingCount(flitebookData.getInt("landingCount"));
                                if (flitebookData.has("isLvo"))
                                    event.getEventFlightDetails().withLvo(flitebookData.getBoolean("isLvo"));
                                if (flitebookData.has("flightModifications")) {
                                    // All five modification fields are required. A missing one
                                    // throws, which fails the whole parse the same way.
                                    JSONObject modifications = flitebookData.getJSONObject("flightModifications");
                                    event.withEventModifications(new EventModifications().withEventId(event.getId())
                                            .withActualsFinalized(modifications.getBoolean("isActualsFinalized"))
                                            .withCrewListFinalized(modifications.getBoolean("isCrewListFinalized"))
                                            .withBookingDataFinalized(modifications.getBoolean("isBookingDataFinalized"))
                                            .withCrewlistDate(modifications.getLong("crewListDate"))
                                            .withBookingDataDate(modifications.getLong("bookingDataDate")));
                                }
                            } else {
                                if (flitebookData.has("landingCount"))
                                    event.getEventSimDetails().withLandingCount(flitebookData.getInt("landingCount"));
                                if (flitebookData.has("simModifications")) {
                                    JSONObject modifications = flitebookData.getJSONObject("simModifications");
                                    event.withEventModifications(new EventModifications().withEventId(event.getId())
                                            .withCrewListFinalized(modifications.getBoolean("isCrewListFinalized"))
                                            .withCrewlistDate(modifications.getLong("crewListDate")));
                                }
                            }
                        }
                        //endregion
                    }

                    // Resets ignore so the next entry starts unflagged.
                    if (!ignore)
                        events.add(event);
                    else ignore = false;

                }
            }

            //region Get manually added events
            long startDate = DateUtil.DLH_parseDate(dateFrom).getMillis();
            long endDate = DateUtil.DLH_parseDate(dateTo).getMillis();

            // Finds manual, non-private, duty-type events stored in the roster period.
            List<Event> manualEvents = mRealm.where(Event.class)
                    .not().in("type", Event.getNonDutyEventTypes())
                    .equalTo("isManualEntry", true)
                    .equalTo("isPrivate", false)
                    .between("startTimeSked", startDate, endDate)
                    .findAll();
            // Detached copies, so removing from or adding to this list never changes the database.
            // The caller also gets unmanaged objects in the result.
            manualEvents = mRealm.copyFromRealm(manualEvents);
            //Removing manually added events, that are already part of the roster
            for (Event event : events) {
                // Looks for a stored event with the same type, title and location ICAO whose
                // scheduled start is within 12 hours either side (43200000 ms) of the parsed
                // event.
                Event existingEvent = mRealm.where(Event.class)
                        .equalTo("type", event.getType())
                        .equalTo("title", event.getTitle())
                        .equalTo("locationIcao", event.getRawLocation())
                        .between("startTimeSked", event.getStartTimeSked() - 43200000L, event.getStartTimeSked() + 43200000L)
                        .findFirst();
                if (existingEvent != null) {
                    // The match is passed to manualEvents.remove, which drops it from the list
                    // when an element there equals it.
                    manualEvents.remove(existingEvent);
                }
            }
            //Adding manual events
            if (manualEvents.size() > 0) {
                events.addAll(manualEvents);
            }
            //endregion

            Collections.sort(events, new FlightlogUtils.EventDateComparator());

            return events;
        } catch (Exception e) {
            Timber.e(e);
        }
        finally {
            publicRealm.close();
        }
        return null;
    }

    public boolean parseCrewList(String eventId, DLH_CrewList data) {
        Map<String, String> oldFunctions = new HashMap<>();
        Map<String, String> oldRooms = new HashMap<>();

        User user = new UserDao(mRealm).getUserData();

        // The event must exist in mRealm, because its fields are read and written below without a
        // null check.
        Event event = mRealm.where(Event.class).equalTo("id", eventId).findFirst();
        // Live results for the event's current crew. The matching below searches only among these
        // rows.
        RealmResults<CrewMember> crewMembers = mRealm.where(CrewMember.class)
                .equalTo("eventId", eventId)
                .findAll();

        for (CrewMember cm : crewMembers) {
            oldFunctions.put(cm.getId(), cm.getPos());
            oldRooms.put(cm.getId(), cm.getRoom());
        }

        //Keep manually entered crewmembers and remove them from the deprecated list, so they are not deleted.
        List<CrewMember> manualEntries = mRealm.copyFromRealm(
                crewMembers.where()
                        .equalTo("isManualEntry", true)
                        .findAll());

        //CrewMembers that aren't in the updated list that we will receive
        RealmList<CrewMember> crewMembersDeprecated = new RealmList<>();
        // Starts as every current crew member. Each member matched below is taken out, and the
        // rows that remain are handed over for removal.
        crewMembersDeprecated.addAll(crewMembers);
        crewMembersDeprecated.removeAll(manualEntries);

        //List of new CrewMembers (entries in the received CrewList that aren't yet saved on the device)
        ArrayList<CrewMember> crewMembersNew = new ArrayList<>();

        // Position in the received list, starting at 0. It becomes each crew member's order field.
        int order = 0;
        // Sync code
        for (DLH_CrewList_CrewMember member : data.getCrewMembers()) {

            //PK Lookup
            String pk = member.getPkNumber();
            int courseNo = member.getCourseNumber();
            // Non-breaking spaces are turned into normal spaces and trimmed so that names compare
            // equal to stored ones.
            String firstName = member.getFirstName().replaceAll("\u00a0", " ").trim();
            String lastName = member.getLastName().replaceAll("\u00a0", " ").trim();

            String title = null;

            // A leading "Dr " in any letter case is cut from the first name and kept as the prefix
            // "Dr". Example: "Dr Anna" becomes "Anna" with title "Dr".
            if (firstName.toLowerCase().startsWith("dr ")) {
                firstName = firstName.substring(3, firstName.length());
                title = "Dr";
            }

            CrewMember cs = null;

            // When the entry is the user, the event's crew function is set to the first two
            // characters of the position, for example "ABC" becomes "AB". The event then needs
            // flight details, and the user needs an employee id.
            if (user.getEmployeeId().equalsIgnoreCase(pk)) {
                String position = member.getCrewPosition();

                if (!TextUtils.isEmpty(position))
                    event.getEventFlightDetails().withCrewFunction((position.length() >= 2) ? position.substring(0, 2) : position);
            }

            if (!TextUtils.isEmpty(pk)) {
                // Searching for crewmembers
                cs = crewMembers.where()
                        .equalTo("crewMemberData.employeeId", pk, Case.INSENSITIVE)
                        .findFirst();

                if (cs == null) {
                    cs = crewMembers.where()
                            .equalTo("crewMemberData.firstName", firstName, Case.INSENSITIVE)
                            .like("crewMemberData.lastName", lastName.substring(0, 1) + "*", Case.INSENSITIVE)
                            .in("crewMemberData.courseNo", new String[]{String.valueOf(courseNo), "0", "", null})
                            .findFirst();

                    if (cs != null) {
                        //Update CrewMemberData that we found to have the complete name
                        cs.getCrewMemberData().withLastName(lastName).withEmployeeId(member.getPkNumber());
                    }
                }
            } else {
                // For everybody without PK
                cs = crewMembers.where()
                        .equalTo("function", member.getCrewPosition())
                        .equalTo("crewMemberData.firstName", firstName)
                        .equalTo("crewMemberData.lastName", lastName)
                        .in("crewMemberData.courseNo", new String[]{null, "", "0", String.valueOf(courseNo)})
                        .findFirst();

                if (cs == null) {
                    // Trying to find crewmember without the exact last name
                    RealmResults<CrewMember> notValidatedResults = crewMembers.where()
                            .equalTo("function", member.getCrewPosition())
                            .equalTo("crewMemberData.firstName", firstName, Case.INSENSITIVE)
                            .like("crewMemberData.lastName", member.getLastName().substring(0, 1) + "*", Case.INSENSITIVE)
                            .findAll();

                    // A single loose match is taken as is. Several loose matches are narrowed by
                    // course number, and if none fits, cs stays null and a new crew member is
                    // created.
                    if (notValidatedResults.size() == 1)
                        cs = notValidatedResults.first();
                    else if (notValidatedResults.size() > 1)
                        cs = notValidatedResults.where()
                                .in("crewMemberData.courseNo", new String[]{String.valueOf(courseNo), "0", "", null})
                                .findFirst();

                    if (cs != null) {
                        Logger.Info(mContext, lastName + "->" + cs.getCrewMemberData().getLastName());
                        Logger.Info(mContext, "\"" + member.getCourseNumber() + "\"->\"" + cs.getCrewMemberData().getCourseNo() + "\"");
                    }
                }
            }
            // Fetch crew member
            CrewMemberData cFetched = null;
            // The person is not yet in this event's crew. Reuse any DLH or GEC CrewMemberData with
            // the same employee id. An empty or null pk matches nothing, so new data is created,
            // with a random UUID and a course number only when it is above 0.
            if (cs == null) {
                //Trying to find existing CrewMemberData by employee ID
                cFetched = mRealm.where(CrewMemberData.class)
                        .isNotNull("employeeId")
                        .isNotEmpty("employeeId")
                        .equalTo("employeeId", pk, Case.INSENSITIVE)
                        .in("airlineCode", new String[]{"DLH", "GEC"})
                        .findFirst();
                if (cFetched == null) {
                    cFetched = new CrewMemberData()
                            .withId(UUID.randomUUID().toString())
                            .withEmployeeId(pk)
                            .withLastName(lastName)
                            .withFirstName(firstName)
                            .withCourseNo(courseNo > 0 ? String.valueOf(courseNo) : null)
                            .withAirlineCode("DLH");

                    if (!TextUtils.isEmpty(title))
                        cFetched.withPrefix(title);
                }


                // Create and add new crewmember
                crewMembersNew.add(new CrewMember()
                        .withId(UUID.randomUUID().toString())
                        .withEventId(eventId)
                        .withOrder(order)
                        .withFunction(member.getCrewPosition())
                        .withSpecial(member.isDh() ? "DH" : member.getPosPrefix())
                        .withCrewMemberData(cFetched));
            } else {
                //We can remove the found crewmember from the deprecated list. Any that remain in the list at the end will be deleted
                crewMembersDeprecated.remove(cs);

                // Manually entered members keep their own order, function and special. Members
                // from the feed are refreshed from the received entry.
                if (!cs.isManualEntry()) {
                    cs.withOrder(order)
                            .withFunction(member.getCrewPosition())
                            .withSpecial(member.isDh() ? "DH" : member.getPosPrefix());
                }


            }

            order++;

        }
        Logger.Debug(Flitebook.getContext(), "New crewmember count: " + crewMembersNew.size());
        Logger.Debug(Flitebook.getContext(), "Deprecated crewmember count: " + crewMembersDeprecated.size());
        Logger.Debug(Flitebook.getContext(), "Manual crewmember count: " + manualEntries.size());

        //Save crewMembers
        if (crewMembersNew.size() > 0 || crewMembersDeprecated.size() > 0 || (event.getCrewMembers().size() != data.getCrewMembers().size())) {

            // Joins a transaction the caller already opened and commits only one it began itself,
            // so a caller's wider transaction is not committed early.
            boolean wasInTransaction = mRealm.isInTransaction();
            if (!wasInTransaction) {
                mRealm.beginTransaction();
            }
            FlightlogUtils.handleCrewListChanges(mRealm, eventId, crewMembersDeprecated, crewMembersNew);

            // Reloads the event's crew sorted by order after the changes, then rebuilds the
            // event's crew list from it so that it matches the stored rows.
            crewMembers = mRealm.where(CrewMember.class)
                    .equalTo("eventId", eventId)
                    .sort("order")
                    .findAll();

            event.getCrewMembers().clear();
            event.addCrewMembers(crewMembers);

            if (!wasInTransaction) {
                mRealm.commitTransaction();
            }
        }

        // A second transaction, opened only if none is active, for stamping the crew list date and
        // the finalized flag.
        boolean ownTransaction = !mRealm.isInTransaction();
        if (ownTransaction) {
            mRealm.beginTransaction();
        }

        EventModifications modifications = event.getEventModifications();

        if (modifications == null) {
            event.withEventModifications(new EventModifications().withEventId(event.getId()));
            modifications = event.getEventModifications();
        }

        // The crew list is marked final once the event ended more than an hour (3600000 ms) ago.
        // Example: with end 10:00, a run at 11:30 sets it and a run at 10:30 does not. The flag is
        // never cleared here.
        if (event.getEndTime() + 3600000L < System.currentTimeMillis()) {
            modifications.withCrewListFinalized(true);
        }

        modifications.withCrewlistDate(System.currentTimeMillis());

        if (ownTransaction) {
            mRealm.commitTransaction();
        }

        // Always true when it reaches this point. Query and write exceptions are not caught and go
        // to the caller.
        return true;
    }

    public boolean parseActualFlightData(String data, ActualFlightDataRequest details) {
        // A null page gives false straight away.
        if (data == null)
            return false;

        // Each numeric character reference collapses to a single "N". For example, "&#160;"
        // becomes "N".
        data = data.replaceAll("&#.*?;", "N");

        // Reads, in page order: the flight date, a five-letter registration, the out and in times
        // as HH:MM, then the Y/N landing flag and the Y/N low-visibility flag. DOTALL lets each
        // gap span line breaks.
        Pattern regex = Pattern.compile("Flight\\sDate.*?>([0-9]{2}.*?[0-9]{4})<" +
                ".*?Aircraft\\sRegistration.*?>([A-Z]{5})<" +
                ".*?FLTLOG-OUT.*?>([0-9:]{5})<" +
                ".*?FLTLOG-IN.*?>([0-9:]{5})<" +
                ".*?Landing.*?>(Y|N).*?<" +
                ".*?Low\\sVisibility\\sApproach.*?>(Y|N).*?<", Pattern.DOTALL | Pattern.CASE_INSENSITIVE);


        Matcher m = regex.matcher(data);

        if (m.find()) {
            String date = m.group(1);

            // A month written as "MRZ", or a date longer than nine characters with "M" as its
            // third character, is rebuilt from its first two and last four characters with "MAR"
            // as the month.
            if (date.contains("MRZ") || (date.length() > 9 && date.substring(2, 3).equals("M")))
                date = date.substring(0, 2) + "MAR" + date.substring(date.length() - 4, date.length());

            String registration = m.group(2);
            String out = m.group(3).replace(":", "");
            String in = m.group(4).replace(":", "");
            String landing = m.group(5);
            String lvo = m.group(6);

            // The date is read as two day digits, a three-letter month and four year digits, and
            // the times as HHMM.
            long outActual = DateUtil.createDate(Integer.valueOf(date.substring(5, 9)), date.substring(2, 5), Integer.valueOf(date.substring(0, 2)), Integer.valueOf(out.substring(0, 2)), Integer.valueOf(out.substring(2, 4)));
            long inActual = DateUtil.createDate(Integer.valueOf(date.substring(5, 9)), date.substring(2, 5), Integer.valueOf(date.substring(0, 2)), Integer.valueOf(in.substring(0, 2)), Integer.valueOf(in.substring(2, 4)));

            // When the out time's formatted date differs from the requested leg's date, the out
            // time is moved one day later.
            if (!DateUtil.formatLLEG(outActual).equals(DateUtil.formatLLEG(details.getDate()))) {
                outActual += DateUtil.daysToMillis(1);
            }

            // An in time earlier than the out time lies on the next day. Example: out 23:50 and in
            // 01:10 moves the in time one day ahead.
            if (inActual < outActual) {
                inActual += DateUtil.daysToMillis(1);
            }
        }
        return false;
    }

    public boolean parseSimCrewList(String data, int simId, long queryStartTime) {

        // Empty or null input gives false before the adapter is touched.
        if (TextUtils.isEmpty(data)) {
            return false;
        }
        // The row pattern has no DOTALL, so line breaks and tabs are removed first to let a table
        // row match across lines.
        data = data.replace("\n", "");
        data = data.replace("\t", "");

        int crewMemberCount = 0;

        // Identifier "FTXYZ"
        Pattern regex = Pattern.compile(
                "\\s(FT[0-9]+)\\s", Pattern.CASE_INSENSITIVE);
        Matcher m = regex.matcher(data);
        // Only the first whitespace-delimited FT identifier is stored, as the session's
        // registration.
        if (m.find()) {
            String identifier = m.group(1);
            mDbAdapter.updateAcftReg(simId, identifier);
        }

        // Crew table rows
        regex = Pattern.compile(
                "<tr><td align=\"center\">(.*?)</td>" +
                        "<td align=\"center\">(.*?)</td>" +
                        "<td align=\"center\">(.*?)</td>" +
                        "<td>(.*?)</td>" +
                        "<td align=\"center\">(.*?)</td>" +
                        "<td align=\"center\">.*?</td></tr>", Pattern.CASE_INSENSITIVE);
        // Existing crew for the session is deleted only when at least one row matches, so a page
        // with no rows leaves the stored crew in place.
        m = regex.matcher(data);
        if (m.find()) {
            mDbAdapter.deleteCrew(simId);
            // Rewinds the matcher so the loop below starts again at the first row, which the check
            // above already consumed.
            m.reset();
        }
        while (m.find()) {
            // The second and third cells are joined as the date. "+" is removed from the name
            // cell, and the first and last cells are not used.
            String date = m.group(2) + "/" + m.group(3);
            String name = m.group(4).replace("+", "");
            String surname = m.group(5);

            // Crew are looked up by surname alone. A missing surname is inserted, and its new id
            // is read back.
            int crewMemberId = mDbAdapter.getCrewId(surname);
            if (crewMemberId == -1) {
                mDbAdapter.insertCrewmember(name, surname, "");
                crewMemberId = mDbAdapter.getCrewId(surname);
            }
            // crewMemberCount gives each crew date its position in table order, starting at 0.
            mDbAdapter.insertCrewdate(crewMemberId, simId, date, crewMemberCount, "", null);

            crewMemberCount++;
        }

        if (crewMemberCount > 0) {
            // Records the update time. If more than one day has passed since queryStartTime, the
            // session is also finalized.
            mDbAdapter.setUpdateDate(simId, 4, System.currentTimeMillis());

            if (System.currentTimeMillis() - queryStartTime > DateUtil.daysToMillis(1))
                mDbAdapter.finalizeBdec(simId);
        }

        // True only when at least one crew row was stored.
        return crewMemberCount > 0;
    }

    public boolean parseCheckinData(String html) {
        return false;
    }

    public boolean parseBasicFlightData(String html, BasicFlightDataRequest request) {
        return false;
    }
}
