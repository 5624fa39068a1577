/*
 * Merges roster events into the local Realm flight log. Rotation ids are assigned to consecutive
 * flights first. getCompleteEventList then pairs each incoming event with a stored one and sets
 * rotation positions, nightstop and first-after-layover flags. It also inserts "X" day-change
 * markers and layover or free-day spacers, and returns a new sorted list. processEvents compares
 * that kind of list with the events stored in a time window: it deletes stale ones, adds new ones,
 * re-requests allowances for touched rotations, and refreshes first-of-day flags, month separators
 * and statistics. Most writes join a transaction that is already open, or open and commit their
 * own, and progress is posted as sticky EventBus events.
 */
package com.lorvenix.flitebook.flightlog;

import android.text.TextUtils;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.airlines.dlh.Allowance;
import com.lorvenix.flitebook.api.ApiClient;
import com.lorvenix.flitebook.api.airlines.AirlineValues;
import com.lorvenix.flitebook.api.airlines.dlh.DLH_DataParser;
import com.lorvenix.flitebook.base.Flitebook;
import com.lorvenix.flitebook.flightlog.models.FlightItem;
import com.lorvenix.flitebook.flightlog.statistics.StatisticsHelper;
import com.lorvenix.flitebook.intro.SqliteTaskFragment;
import com.lorvenix.flitebook.realm.RealmHelper;
import com.lorvenix.flitebook.realm.models.CrewMember;
import com.lorvenix.flitebook.realm.models.CrewMemberData;
import com.lorvenix.flitebook.realm.models.DiffEvent;
import com.lorvenix.flitebook.realm.models.Event;
import com.lorvenix.flitebook.realm.models.EventFlightDetails;
import com.lorvenix.flitebook.realm.models.EventLink;
import com.lorvenix.flitebook.realm.models.EventModifications;
import com.lorvenix.flitebook.realm.models.EventRotationDetails;
import com.lorvenix.flitebook.realm.models.EventSimDetails;
import com.lorvenix.flitebook.realm.models.Homebase;
import com.lorvenix.flitebook.realm.models.UserDao;
import com.lorvenix.flitebook.util.DateUtil;
import com.lorvenix.flitebook.util.EventType;
import com.lorvenix.flitebook.util.Logger;
import com.lorvenix.flitebook.util.eventbus.ProgressEvents;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Days;
import org.json.JSONObject;

import timber.log.Timber;

public class FlightlogUtils {

    /**
     * Eight hours in milliseconds (28,800,000). A gap between two legs of one rotation longer than
     * this marks a nightstop, and the next leg becomes first-after-layover. For example, landing
     * at 22:00 and departing at 06:30 leaves 8.5 hours, so it counts as a nightstop.
     */
    private static final long NIGHTSTIOP_LIMIT = 60 * 60 * 1000 * 8L;
    /**
     * Ten hours in milliseconds (36,000,000). In addRotationIds a flight starting sooner than this
     * after the previous flight's scheduled end stays in that rotation, even if the previous
     * flight landed at the homebase.
     */
    private static final long ROTATION_LIMIT = 60 * 60 * 1000 * 10L;

    /**
     * Keeps counting generated ids from the highest one already stored instead of restarting.
     */
    public static ArrayList<Event> addRotationIds(Realm realm, ArrayList<Event> events) {
        return addRotationIds(realm, events, false);
    }

    /**
     * Mutates the given events in place and returns the same list. Only public flights whose
     * rotation id is empty or generated (prefix "F") are processed, and only those become the
     * previous flight for the next comparison. So a flight with an assigned id neither changes nor
     * breaks the chain. The list is taken to be in ascending start order, because its first
     * element bounds the lookup of the preceding stored flight.
     */
    public static ArrayList<Event> addRotationIds(Realm realm, ArrayList<Event> events, boolean recalculateAll) {
        // Progress label and counters are sticky, so a progress screen that subscribes later still
        // receives the latest values.
        EventBus.getDefault().postSticky(new ProgressEvents.UpdateSecondaryMessageRes(R.string.analyzing_rotations));
        try {
            int eventCount = events.size();
        /* automatically set rotation ids */
            Event previousEvent = null;
            int progress = 0;
            if (eventCount > 0) {
                EventBus.getDefault().postSticky(new ProgressEvents.UpdateSecondaryMax(eventCount));
                EventBus.getDefault().postSticky(new ProgressEvents.UpdateSecondaryProgress(progress));
                // Seeds the chain with the latest stored public flight before the first incoming
                // event, so a rotation that began before this batch can continue into it.
                previousEvent = realm.where(Event.class)
                        .lessThan("startTimeSked", events.get(0).getStartTimeSked())
                        .equalTo("type", EventType.FLIGHT).equalTo("isPrivate", false)
                        .sort("startTimeSked", Sort.DESCENDING).findFirst();
                // With recalculateAll the counter restarts at 1, and since it is pre-incremented
                // before use the first generated id is "F00002". Otherwise the next id is the
                // stored maximum plus one, e.g. F00041 stored gives F00042.
                long maxRotationCount = recalculateAll ? 1 : getMaxRotationId(realm);
                // Holds keys of the form "yyyy-" plus rotation id, e.g. the year followed by
                // "-F00007". An id already seen in the same UTC year is not reused for a new
                // rotation.
                ArrayList<String> daysWithRotationId = new ArrayList<>();
                for (int i = 0; i < eventCount; i++) {
                    EventBus.getDefault().postSticky(new ProgressEvents.UpdateSecondaryProgress(++progress));
                    Event thisEvent = events.get(i);
                    // Selects public flights without an id or with a generated "F" id. Ids from
                    // other sources are left untouched.
                    if (thisEvent.isFlight() && !thisEvent.isPrivate() &&
                            (TextUtils.isEmpty(thisEvent.getEventRotationDetails().getRotationId()) ||
                                    thisEvent.getEventRotationDetails().getRotationId().startsWith("F"))) {
                        // The homebase is resolved for the flight's own start time, so a homebase
                        // change during the batch is respected.
                        Homebase homebase = new UserDao(realm).getUserData().getHomebase(thisEvent.getStartTimeSked());
                        // The flight joins the previous rotation when the previous flight did not
                        // end at the homebase, or when the ground gap is under ROTATION_LIMIT. For
                        // example, landing at the homebase at 18:00 and departing at 03:00 leaves
                        // 9 hours, which is under 10, so the same rotation continues. Joining
                        // shares the previous flight's details object.
                        if (previousEvent != null && (
                                !previousEvent.getRawDestination().equals(homebase.getAirport().getIcao())
                                        || thisEvent.getStartTimeSked() - previousEvent.getEndTimeSked() < ROTATION_LIMIT)) {
                            thisEvent.withEventRotationDetails(previousEvent.getEventRotationDetails());
                        } else {
                            // Without any details, a generated id and a standard id built from the
                            // airline code and start time are attached first, so the steps below
                            // can read an id.
                            if (thisEvent.getEventRotationDetails() == null) {
                                thisEvent.withEventRotationDetails(new EventRotationDetails()
                                        .withRotationId(String.format("F%05d", ++maxRotationCount))
                                        .withStandardId(homebase.getAirlineCode(), thisEvent.getStartTimeSked()));
                            }
                            // Generated ids are treated as absent here, so any "F" id reaching
                            // this branch is replaced by a freshly drawn one.
                            String rotationId = thisEvent.getEventRotationDetails().getRotationId();
                            if (rotationId.startsWith("F"))
                                rotationId = null;
                            // A new id is drawn when there is none, when it equals the previous
                            // flight's id ignoring case (this branch starts a new rotation, so the
                            // id must differ), or when the id was already used in the same year.
                            if (TextUtils.isEmpty(rotationId) ||
                                    previousEvent != null && previousEvent.getEventRotationDetails().getRotationId().equalsIgnoreCase(rotationId) ||
                                    daysWithRotationId.contains(DateUtil.getUtcMidnight(thisEvent.getStartTimeSked()).toString("yyyy'-'") + rotationId)) {
                                rotationId = String.format("F%05d", ++maxRotationCount);
                            }
                            // Replaces the details with a new object on which only the rotation id
                            // is set here.
                            thisEvent.withEventRotationDetails(new EventRotationDetails().withRotationId(rotationId));
                            // Records the year and id so a later rotation in the same year cannot
                            // take this id.
                            daysWithRotationId.add(DateUtil.getUtcMidnight(thisEvent.getStartTimeSked()).toString("yyyy'-'") + rotationId);
                        }
                        previousEvent = thisEvent;
                    }
                }
            }
        } catch (Exception e) {
            // Logs and rethrows, so callers still see the failure.
            Timber.e(e);
            throw e;
        }
        return events;
    }

    /**
     * Reads the number of a generated id from the highest matching stored details ("F" plus five
     * characters, e.g. "F00042" gives 42), or 0 when none matches. The five characters must be
     * digits, otherwise Long.valueOf throws.
     */
    public static long getMaxRotationId(Realm realm) {
        // "F?????" matches "F" followed by exactly five characters. Because generated ids are
        // zero-padded to five digits, sorting them as text in descending order puts the
        // numerically largest id first.
        EventRotationDetails eventRotationDetails = realm.where(EventRotationDetails.class)
                .like("rotationId", "F?????").sort("rotationId", Sort.DESCENDING).findFirst();
        return (eventRotationDetails == null || TextUtils.isEmpty(eventRotationDetails.getRotationId())) ? 0 :
                Long.valueOf(eventRotationDetails.getRotationId().replace("F", ""));
    }

    /**
     * Opens and closes its own default Realm. The result is the stored maximum plus one, e.g.
     * F00042 gives "F00043". Nothing is reserved, so two calls made before anything is stored
     * return the same id.
     */
    public static String generateNewRotationId() {
        Realm realm = RealmHelper.getDefaultRealm();
        try {
            return String.format("F%05d", getMaxRotationId(realm) + 1);
        } finally {
            realm.close();
        }
    }

    /**
     * Same as the full variant without appending the roster parsed from the local SQLite data.
     */
    public static ArrayList<Event> getCompleteEventList(Realm realm, ArrayList<Event> events, long start, long end) {
        return getCompleteEventList(realm, events, start, end, false);
    }

    /**
     * Builds a new list sorted by scheduled start. Incoming events without a stored match are
     * reused and mutated. Matched stored events are worked on as detached copies, so their edits
     * reach the database only through the separate DiffEvent writes and the flag writes on stored
     * neighbours below. Flights in the incoming list must already carry rotation details, since
     * their rotation ids are read without a null check.
     */
    public static ArrayList<Event> getCompleteEventList(Realm realm, ArrayList<Event> events, long start, long end, boolean appendRoster) {
        try {
            ArrayList<Event> newEventList = new ArrayList<>();

            // The latest public duty event before the window, detached so that edits made to it
            // here (e.g. moving its start in fillGaps) stay out of the database.
            Event startEvent = realm.where(Event.class).lessThan("startTimeSked", start)
                    .not().in("type", Event.getNonDutyEventTypes()).equalTo("isPrivate", false)
                    .sort("startTimeSked", Sort.DESCENDING).findFirst();
            if (startEvent != null) {
                startEvent = realm.copyFromRealm(startEvent);
            }
            // The earliest public duty event after the window, also detached. It decides the
            // rotation position of the last incoming flight and where trailing spacers end.
            Event endEvent = realm.where(Event.class).greaterThan("startTimeSked", end)
                    .not().in("type", Event.getNonDutyEventTypes()).equalTo("isPrivate", false)
                    .sort("startTimeSked", Sort.ASCENDING).findFirst();
            if (endEvent != null) {
                endEvent = realm.copyFromRealm(endEvent);
            }
            // lastEvent tracks the previous element while iterating. rotationDetails and
            // currentRotationId hold the rotation being built, so following legs can share one
            // details object. currentRotationId starts as startEvent's id, or "" when there is
            // none.
            Event lastEvent = startEvent;
            EventRotationDetails rotationDetails = null;
            String currentRotationId = startEvent != null ? (startEvent.getEventRotationDetails() != null ?
                    startEvent.getEventRotationDetails().getRotationId() : "") : "";
            int eventCount = events.size();
            EventBus.getDefault().postSticky(new ProgressEvents.UpdateSecondaryMessageRes(R.string.generating_new_entries));
            EventBus.getDefault().postSticky(new ProgressEvents.UpdateSecondaryProgress(0));
            EventBus.getDefault().postSticky(new ProgressEvents.UpdateSecondaryMax(eventCount));
            for (int i = 0; i < eventCount; i++) {
                EventBus.getDefault().postSticky(new ProgressEvents.UpdateSecondaryProgress(i + 1));
                Event event = events.get(i);

                Event localEvent;

                // The homebase for the event's date supplies the airline code for new events and
                // the location for sentinel events.
                Homebase homebase = new UserDao(realm).getUserData().getHomebase(event.getStartTimeSked());
                String airline = homebase.getAirlineCode();

                // Finds a stored event of the same type, title and location whose scheduled start
                // lies within ±12 hours (43,200,000 ms) of the incoming one. This lets a moved
                // event still match instead of being treated as new.
                Event crossCheck = realm.where(Event.class)
                        .equalTo("type", event.getType())
                        .equalTo("title", event.getTitle())
                        .equalTo("locationIcao", event.getRawLocation())
                        .between("startTimeSked", event.getStartTimeSked() - 12 * 60 * 60 * 1000, event.getStartTimeSked() + 12 * 60 * 60 * 1000)
                        .findFirst();

                // Works on a detached copy, so changing localEvent does not write to Realm.
                if (crossCheck != null) {
                    localEvent = realm.copyFromRealm(crossCheck);
                    // For manual entries, incoming schedule differences are collected in a
                    // DiffEvent keyed by the event id, and the manual values themselves are kept.
                    if (localEvent.isManualEntry()) {
                        // An existing DiffEvent is copied out of Realm so it can be edited outside
                        // a transaction before being written back whole.
                        DiffEvent diffEvent = realm.where(DiffEvent.class).equalTo("id", localEvent.getId()).findFirst();
                        if (diffEvent == null) diffEvent = new DiffEvent(localEvent.getId());
                        else diffEvent = realm.copyFromRealm(diffEvent);
                    /* update sked times if necessary */
                        if (event.getStartTimeSked() != localEvent.getStartTimeSked()) {
                            diffEvent.withStartTimeSked(event.getStartTimeSked());
                        }
                        if (event.getEndTimeSked() != localEvent.getEndTimeSked()) {
                            diffEvent.withEndTimeSked(event.getEndTimeSked());
                        }
                    /* other differences */
                        if (!event.isFlight()) {
                            // Non-flight events only get extra handling when they are sims.
                            if (event.isSim()) {
                                if (localEvent.getEventSimDetails() != null && !TextUtils.isEmpty(localEvent.getEventSimDetails().getEventId())) {
                                    if (!TextUtils.isEmpty(event.getEventSimDetails().getCrewFunction()) &&
                                            !event.getEventSimDetails().getCrewFunction().equals(localEvent.getEventSimDetails().getCrewFunction())) {
                                        diffEvent.withCrewFunction(event.getCrewFunction());
                                    }
                                } else {
                                    // A sim without stored sim details gets an empty details
                                    // object keyed by its own id.
                                    localEvent.withEventSimDetails(new EventSimDetails().withEventId(localEvent.getId()));
                                }
                                if (localEvent.getEventModifications() == null || TextUtils.isEmpty(localEvent.getEventModifications().getEventId())) {
                                    localEvent.withEventModifications(new EventModifications().withEventId(localEvent.getId()));
                                }
                            }
                        } else {
                        /* insert event flight details if necessary */
                            if (localEvent.getEventFlightDetails() != null && !TextUtils.isEmpty(localEvent.getEventFlightDetails().getEventId())) {
                                // A crew function difference is recorded only when the incoming
                                // function is non-empty and differs from the stored one.
                                if (!TextUtils.isEmpty(event.getEventFlightDetails().getCrewFunction()) &&
                                        !event.getEventFlightDetails().getCrewFunction().equals(localEvent.getEventFlightDetails().getCrewFunction())) {
                                    diffEvent.withCrewFunction(event.getEventFlightDetails().getCrewFunction());
                                }
                            } else {
                                localEvent.withEventFlightDetails(new EventFlightDetails().withEventId(localEvent.getId()));
                            }
                        /* insert event modifications if necessary */
                            if (localEvent.getEventModifications() == null || TextUtils.isEmpty(localEvent.getEventModifications().getEventId())) {
                                localEvent.withEventModifications(new EventModifications().withEventId(localEvent.getId()));
                            }
                        /* insert rotation details if necessary */
                            if (!TextUtils.isEmpty(event.getEventRotationDetails().getRotationId())) {
                                // Rotation details are taken from the incoming event when the
                                // stored ones are missing, have an empty id, or have an id that
                                // does not contain the incoming rotation id as a substring.
                                if (localEvent.getEventRotationDetails() == null ||
                                        TextUtils.isEmpty(localEvent.getEventRotationDetails().getId()) ||
                                        !localEvent.getEventRotationDetails().getId().contains(event.getEventRotationDetails().getRotationId())) {
                                    localEvent.withEventRotationDetails(event.getEventRotationDetails());
                                }
                            }
                        }
                    /* event links */
                        if (event.getEventLinks() != null && event.getEventLinks().size() > 0) {
                            // Links without an owner are bound to the stored event's id before the
                            // whole list replaces the stored links.
                            for (EventLink eventLink : event.getEventLinks()) {
                                if (TextUtils.isEmpty(eventLink.getEventId())) {
                                    eventLink.createFor(localEvent.getId());
                                }
                            }
                            localEvent.withEventLinks(event.getEventLinks());
                        }
                    /* briefing time */
                        if (event.getBriefingTime() > 0 && event.getBriefingTime() != localEvent.getBriefingTime()) {
                            diffEvent.withBriefingTime(event.getBriefingTime());
                        }
                    /* the diff event may have to be updated */
                        if (!diffEvent.isEmpty()) {
                            boolean batch = realm.isInTransaction();
                            if (!batch)
                                realm.beginTransaction();
                            realm.insertOrUpdate(diffEvent);
                            if (!batch)
                                realm.commitTransaction();
                        }
                    } /* not a manual entry */ else { // other events
                    /* not flights */
                        if (!event.isFlight()) {
                            if (event.getStartTimeSked() != localEvent.getStartTimeSked())
                                localEvent.withStartTimeSked(event.getStartTimeSked());
                            if (event.getEndTimeSked() != localEvent.getEndTimeSked())
                                localEvent.withEndTimeSked(event.getEndTimeSked());
                            if (event.isSim()) {
                            /* insert event sim details if necessary */
                                if (localEvent.getEventSimDetails() == null || TextUtils.isEmpty(localEvent.getEventSimDetails().getEventId())) {
                                    localEvent.withEventSimDetails(new EventSimDetails().withEventId(localEvent.getId()));
                                }
                                if (localEvent.getEventModifications() == null || TextUtils.isEmpty(localEvent.getEventModifications().getEventId())) {
                                    localEvent.withEventModifications(new EventModifications().withEventId(localEvent.getId()));
                                }
                            }
                        } else {
                        /* insert event flight details if necessary */
                            if (localEvent.getEventFlightDetails() == null || TextUtils.isEmpty(localEvent.getEventFlightDetails().getEventId())) {
                                localEvent.withEventFlightDetails(new EventFlightDetails().withEventId(localEvent.getId()));
                            }

                        /* insert event modifications if necessary */
                            if (localEvent.getEventModifications() == null || TextUtils.isEmpty(localEvent.getEventModifications().getEventId())) {
                                localEvent.withEventModifications(new EventModifications().withEventId(localEvent.getId()));
                            }

                        /* insert rotation details if necessary */
                            if (!TextUtils.isEmpty(event.getEventRotationDetails().getRotationId())) {
                                if (localEvent.getEventRotationDetails() == null ||
                                        TextUtils.isEmpty(localEvent.getEventRotationDetails().getId()) ||
                                        !localEvent.getEventRotationDetails().getId().contains(event.getEventRotationDetails().getRotationId())) {
                                    localEvent.withEventRotationDetails(event.getEventRotationDetails());
                                }
                            }
                        }
                    /* event links */
                        if (event.getEventLinks() != null && event.getEventLinks().size() > 0) {
                            for (EventLink eventLink : event.getEventLinks()) {
                                if (TextUtils.isEmpty(eventLink.getEventId())) {
                                    eventLink.createFor(localEvent.getId());
                                }
                            }
                            localEvent.withEventLinks(event.getEventLinks());
                        }
                    /* briefing time */
                        if (event.getBriefingTime() > 0 && event.getBriefingTime() != localEvent.getBriefingTime()) {
                            // A briefing time not set by hand is overwritten. One set by hand is
                            // preserved, and the incoming value is stored in the DiffEvent
                            // instead. Without modifications nothing changes.
                            if (localEvent.getEventModifications() != null && !localEvent.getEventModifications().isBriefingSetManually()) {
                                localEvent.withBriefingTime(event.getBriefingTime());
                            } else if (localEvent.getEventModifications() != null) {
                                // The transaction is opened before the query because the DiffEvent
                                // found here is the managed object and is edited in place.
                                boolean batch = realm.isInTransaction();
                                if (!batch) realm.beginTransaction();
                                DiffEvent diffEvent = realm.where(DiffEvent.class).equalTo("id", localEvent.getId()).findFirst();
                                if (diffEvent == null) {
                                    diffEvent = new DiffEvent(localEvent.getId());
                                }
                                diffEvent.withBriefingTime(event.getBriefingTime());
                                realm.insertOrUpdate(diffEvent);
                                if (!batch) realm.commitTransaction();
                            }
                        }
                    }
                } /* there is no local event */ else {
                    // With no stored match, the incoming event is used as is. Its id is the UTC
                    // start formatted "yyyy-MM-dd-HH-mm-ss-" followed by the title, e.g. a start
                    // at 06:30:00 gives "…-06-30-00-" plus the title.
                    localEvent = event;
                    localEvent.withId(new DateTime(event.getStartTimeSked(), DateTimeZone.UTC)
                            .toString("yyyy-MM-dd-HH-mm-ss-") + event.getTitle());
                    localEvent.withAirlineCode(airline);
                }

                // add a fake "last event" if this is the first element in the list

                if (lastEvent == null) {
                    // Sentinel of type -99 ending on the last day of the previous month at the
                    // homebase. Because its type is -99, the first flight is always handled as the
                    // start of a new rotation.
                    lastEvent = new Event()
                            .withType(-99)
                            .withEndTimeSked(DateUtil.getUtcBeginOfMonth(localEvent.getStartTimeSked()).minusDays(1).getMillis())
                            .withLocation(homebase.getAirport().getIcao());
                }

                // Position values set here: 1 marks the first leg of a rotation, 0 a leg followed
                // by another leg of the same rotation, 3 the last leg.
                if (localEvent.isFlight()) {
                    String rotationId = localEvent.getEventRotationDetails().getRotationId();
                    rotationId = TextUtils.isEmpty(rotationId) ? "" : rotationId;
                    // The flight continues the current rotation only when the previous element is
                    // real and the rotation ids match. Empty ids were normalised to "" so they
                    // compare safely.
                    if (lastEvent.getType() != -99 && rotationId.equals(currentRotationId)) {
                        // Later legs take over the first leg's details object, so all legs of the
                        // rotation refer to the same one.
                        if (rotationDetails != null && rotationId.equals(rotationDetails.getRotationId())) {
                            localEvent.withEventRotationDetails(rotationDetails);
                        }
                        // At index 0 lastEvent is startEvent. A stored leg that was not the first
                        // of its rotation may have been marked last, so it is reset to 0 both on
                        // the copy and on the stored record.
                        if (i == 0 && rotationId.equals(currentRotationId)) {
                            if (lastEvent.getEventFlightDetails().getPositionInRotation() != 1) {
                                startEvent.getEventFlightDetails().withPositionInRotation(0);
                                final String eventId = lastEvent.getId();
                                // Uses executeTransaction only when no transaction is open; inside
                                // the caller's transaction the stored record is edited directly.
                                if (!realm.isInTransaction()) {
                                    realm.executeTransaction(new Realm.Transaction() {
                                        @Override
                                        public void execute(Realm realm) {
                                            Event event = realm.where(Event.class).equalTo("id", eventId).findFirst();
                                            if (event != null) {
                                                event.getEventFlightDetails().withPositionInRotation(0);
                                            }
                                        }
                                    });
                                } else {
                                    Event storedEvent = realm.where(Event.class).equalTo("id", eventId).findFirst();
                                    if (storedEvent != null) {
                                        storedEvent.getEventFlightDetails().withPositionInRotation(0);
                                    }
                                }
                            }
                        }
                        // The position depends on whether the next incoming event is a flight of
                        // the same rotation.
                        if (i < events.size() - 1) {
                            Event nextEvent = events.get(i + 1);
                            if (nextEvent.isFlight() && nextEvent.getEventRotationDetails() != null && rotationId.equals(nextEvent.getEventRotationDetails().getRotationId())) {
                                localEvent.getEventFlightDetails().withPositionInRotation(0);
                            } else {
                                localEvent.getEventFlightDetails().withPositionInRotation(3);
                            }
                        } else if (i == events.size() - 1) {
                            // For the last incoming flight, endEvent takes the place of the next
                            // element, so a rotation that continues past the window keeps position
                            // 0.
                            if (endEvent != null && endEvent.isFlight() && rotationId.equals(endEvent.getEventRotationDetails().getRotationId())) {
                                localEvent.getEventFlightDetails().withPositionInRotation(0);
                            } else {
                                localEvent.getEventFlightDetails().withPositionInRotation(3);
                            }
                        }
                    } else { // new rotation
                        // Reuses stored details with the same standard id as a detached copy, or
                        // creates new ones starting at this leg. Either way they become the shared
                        // details for the following legs.
                        String standardId = EventRotationDetails.makeStandardId(homebase.getAirlineCode(),
                                localEvent.getStartTimeSked(), rotationId);
                        EventRotationDetails tempDetails = realm.where(EventRotationDetails.class)
                                .equalTo("id", standardId).findFirst();
                        if (tempDetails == null) {
                            rotationDetails = new EventRotationDetails()
                                    .withRotationId(rotationId)
                                    .withRotationStartDate(localEvent.getStartTimeSked())
                                    .withId(standardId);
                        } else {
                            rotationDetails = realm.copyFromRealm(tempDetails);
                        }
                        localEvent.withEventRotationDetails(rotationDetails);
                        // Marks the first leg. The flight details must already be present, since
                        // they are dereferenced here.
                        localEvent.getEventFlightDetails().withPositionInRotation(1);
                        // update briefing time (because of a new rotation)
                        if (localEvent.getEventFlightDetails() != null && localEvent.getBriefingTime() < 1) {
                            localEvent.withBriefingTime(AirlineValues.get(Flitebook.getContext()).getBriefingTime(localEvent));
                        } else if (localEvent.getEventSimDetails() != null && localEvent.getBriefingTime() < 1) {
                            localEvent.withBriefingTime(AirlineValues.get(Flitebook.getContext()).getSimBriefingTime(localEvent));
                        }
                        // Later legs compare against this id to decide whether they continue the
                        // rotation.
                        currentRotationId = rotationId;
                    }
                }

                // nightstop / first after layover
                if (i < events.size() - 1) {
                    Event nextEvent = events.get(i + 1);
                    // For the first element, it is first-after-layover when the preceding stored
                    // flight does not end its rotation and the gap exceeds 8 hours. For example,
                    // landing at 20:00 and departing at 07:00 leaves 11 hours. The same value is
                    // written as the nightstop flag on the stored preceding event.
                    if (i == 0 && startEvent != null) {
                        boolean isFirstAfterLayover = startEvent.isFlight() && !startEvent.isRotationEnd()
                                && (localEvent.getStartTimeSked() - startEvent.getEndTimeSked() > NIGHTSTIOP_LIMIT);
                        localEvent.withIsFirstAfterLayover(isFirstAfterLayover);
                        if (startEvent.isFlight()) {
                            boolean batch = realm.isInTransaction();
                            if (!batch) realm.beginTransaction();
                            Event storedStartEvent = realm.where(Event.class).equalTo("id", startEvent.getId()).findFirst();
                            if (storedStartEvent != null) {
                                storedStartEvent.withIsNightstop(isFirstAfterLayover);
                            }
                            if (!batch) realm.commitTransaction();
                        }
                    }
                    // Applies when both are flights of the same rotation and the next one starts
                    // in the same UTC year or the following one, so a rotation spanning New Year
                    // still gets its nightstop flags.
                    if (localEvent.isFlight() && nextEvent.isFlight() &&
                            // same year
                            (localEvent.getEventRotationDetails().getRotationId().equals(nextEvent.getEventRotationDetails().getRotationId()) &&
                                    DateUtil.getUtcMidnight(nextEvent.getStartTimeSked()).getYear() ==
                                            DateUtil.getUtcMidnight(localEvent.getStartTimeSked()).getYear() ||
                                    // next years rotation
                                    (localEvent.getEventRotationDetails().getRotationId().equals(nextEvent.getEventRotationDetails().getRotationId()) &&
                                            DateUtil.getUtcMidnight(nextEvent.getStartTimeSked()).getYear() ==
                                                    DateUtil.getUtcMidnight(localEvent.getStartTimeSked()).getYear() + 1))) {
                        // Both the incoming next element and its stored record, if one exists,
                        // receive the matching first-after-layover flag.
                        boolean isNightstop = (nextEvent.getStartTimeSked() - localEvent.getEndTimeSked()) > NIGHTSTIOP_LIMIT;
                        localEvent.withIsNightstop(isNightstop);
                        nextEvent.withIsFirstAfterLayover(isNightstop);
                        boolean batch = realm.isInTransaction();
                        if (!batch) realm.beginTransaction();
                        Event nextEvent2 = realm.where(Event.class).equalTo("id", nextEvent.getId()).findFirst();
                        if (nextEvent2 != null)
                            nextEvent2.withIsFirstAfterLayover(isNightstop);
                        if (!batch) realm.commitTransaction();
                    }
                } else if (i == events.size() - 1) { // last event
                    // With several events the last one is a nightstop whenever it is a flight that
                    // does not end its rotation, since there is no following gap to measure.
                    if (events.size() > 1) {
                        boolean isStopNight = localEvent.isFlight() && !localEvent.isRotationEnd();
                        localEvent.withIsNightstop(isStopNight);
                    } else {
                        // A single-event list never reaches the index-0 branch above, so the link
                        // to the preceding stored flight is handled here as well.
                        if (startEvent != null) {
                            boolean isFirstAfterLayover = startEvent.isFlight() && !startEvent.isRotationEnd()
                                    && (localEvent.getStartTimeSked() - startEvent.getEndTimeSked() > NIGHTSTIOP_LIMIT);
                            localEvent.withIsFirstAfterLayover(isFirstAfterLayover);
                            if (startEvent.isFlight()) {
                                boolean batch = realm.isInTransaction();
                                if (!batch) realm.beginTransaction();
                                Event storedStartEvent = realm.where(Event.class).equalTo("id", startEvent.getId()).findFirst();
                                if (storedStartEvent != null) {
                                    storedStartEvent.withIsNightstop(isFirstAfterLayover);
                                }
                                if (!batch) realm.commitTransaction();
                            }
                        }
                        boolean isStopNight = localEvent.isFlight() && !localEvent.isRotationEnd();
                        localEvent.withIsNightstop(isStopNight);
                    }
                }

                // add X Day if there is a difference between sked start and end
                addXDay(realm, newEventList, localEvent);
                // Any X marker added just before is placed correctly by the sort at the end.
                newEventList.add(localEvent);
                lastEvent = localEvent;
            }

            // Roster events from the local SQLite data are appended as parsed, without the
            // matching and flagging above.
            if (appendRoster) {
                JSONObject rosterJson = SqliteTaskFragment.sqlite2json(true);
                if (rosterJson != null) {
                    DLH_DataParser dataParser = new DLH_DataParser(Flitebook.getContext(), realm);
                    String[] dateLimits = dataParser.getRosterDateLimits(rosterJson);
            /* at this point we need the roster date limits to check if it is okay to proceed */
                    if (dateLimits == null) {
                        // The passed Realm is closed and compacted before the exception is thrown,
                        // so callers must not use that instance afterwards.
                        IllegalArgumentException e = new IllegalArgumentException("Invalid date limits supplied");
                        realm.close();
                        Realm.compactRealm(RealmHelper.getDefaultConfiguration());
                        Timber.e(e);
                        throw e;
                    }
                    // Parsing is restricted to the roster's own date limits, with [0] as start and
                    // [1] as end.
                    ArrayList<Event> rosterEvents = dataParser.parseJsonRoster(rosterJson, dateLimits[0], dateLimits[1], true);
                    if (rosterEvents != null) {
                        newEventList.addAll(rosterEvents);
                    }
                }
            }

            // sort list by date
            Collections.sort(newEventList, new EventDateComparator());

            // fillGaps fills the days between events with spacers and returns the same list object
            // it was given, refilled and sorted.
            ArrayList<Event> goodEventList = fillGaps(realm, newEventList, startEvent, endEvent);

            // Private events in the window are added unchanged when no roster is appended.
            if (!appendRoster) {
                goodEventList.addAll(realm.copyFromRealm(realm.where(Event.class)
                        .greaterThanOrEqualTo("startTimeSked", start)
                        .lessThanOrEqualTo("startTimeSked", end)
                        .equalTo("isPrivate", true)
                        .findAll()));
            }
            // Sorting again places the appended private events by start time.
            Collections.sort(goodEventList, new EventDateComparator());
            return goodEventList;
        } catch (Exception e) {
            Timber.e(e);
            throw e;
        }
    }

    /**
     * Adds a marker when the event's scheduled time crosses a day. The marker starts and ends at
     * the start of the day on which the event ends. Its id combines that time with a suffix, so
     * markers of the same kind on the same day share an id.
     */
    private static void addXDay(Realm realm, ArrayList<Event> events, Event lastEvent) {
        if (lastEvent.hasDayChange()) { // X Day
            // Types 1 and 2 get marker 16 when they end at the homebase and 15 otherwise, and
            // carry the destination and rotation details. Type 10 gets 17, any other duty type
            // gets 18, and non-duty types get none.
            if (Arrays.asList(1, 2).contains(lastEvent.getType())) {
                long endTime = lastEvent.getSkedStartOfDay(Event.TIME.END).getMillis();
                Homebase homebase = new UserDao(realm).getUserData().getHomebase(lastEvent.getStartTimeSked());
                boolean atHomebase = lastEvent.getRawDestination().equalsIgnoreCase(homebase.getAirport().getIcao());
                Event xday = new Event(atHomebase ? 16 : 15)
                        .withId(new DateTime(endTime, DateTimeZone.UTC).toString("yyyy-MM-dd-HH-mm-ss'-'") + (atHomebase ? "X_HOMEBASE" : "X_LAYOVER"))
                        .withStartTimeSked(endTime)
                        .withEndTimeSked(endTime)
                        .withLocation(lastEvent.getDestination())
                        .withAirlineCode(lastEvent.getAirlineCode())
                        .withTitle("X")
                        .withEventRotationDetails(lastEvent.getEventRotationDetails())
                        .withIsFirstOfDay(true);
                events.add(xday);
            } else if (Arrays.asList(10).contains(lastEvent.getType())) {
                long endTime = lastEvent.getSkedStartOfDay(Event.TIME.END).getMillis();
                Event xday = new Event(17)
                        .withId(new DateTime(endTime, DateTimeZone.UTC).toString("yyyy-MM-dd-HH-mm-ss'-X_STBY'"))
                        .withStartTimeSked(endTime)
                        .withEndTimeSked(endTime)
                        .withLocation(lastEvent.getLocation())
                        .withAirlineCode(lastEvent.getAirlineCode())
                        .withTitle("X")
                        .withIsFirstOfDay(true);
                events.add(xday);
            } else if (!Arrays.asList(Event.getNonDutyEventTypes()).contains(lastEvent.getType())) {
                // Duty events of every other type are marked with type 18 at their own location.
                long endTime = lastEvent.getSkedStartOfDay(Event.TIME.END).getMillis();
                Event xday = new Event(18)
                        .withId(new DateTime(endTime, DateTimeZone.UTC).toString("yyyy-MM-dd-HH-mm-ss'-X_DAY'"))
                        .withStartTimeSked(endTime)
                        .withEndTimeSked(endTime)
                        .withLocation(lastEvent.getLocation())
                        .withAirlineCode(lastEvent.getAirlineCode())
                        .withTitle("X")
                        .withIsFirstOfDay(true);
                events.add(xday);
            }
        }
    }

    /**
     * Works on a copy and appends spacers to its end. eventCount is fixed beforehand, so appended
     * spacers are never visited, and index i-1 always refers to the previous original event. The
     * passed list is cleared and refilled with the sorted result.
     */
    private static ArrayList<Event> fillGaps(Realm realm, ArrayList<Event> newEventList, Event startEvent, Event endEvent) {
        ArrayList<Event> goodEventList = new ArrayList<>();
        for (Event event : newEventList) {
            goodEventList.add(event);
        }
        int eventCount = goodEventList.size();

        for (int i = 0; i < eventCount; i++) {
            Event event = goodEventList.get(i);
            Homebase homebase = new UserDao(realm).getUserData().getHomebase(event.getStartTimeSked());
            Event lastEvent;

            // The first event is preceded by spacers back to startEvent, or to the last day of the
            // previous month when there is none.
            if (i == 0) { // first entry
                if (startEvent == null) {
                    startEvent = new Event()
                            .withType(-99)
                            .withEndTimeSked(DateUtil.getUtcBeginOfMonth(event.getStartTimeSked()).minusDays(1).getMillis())
                            .withLocation(homebase.getAirport().getIcao());
                }
                // Moves startEvent's start one UTC day later when it spans a day change.
                // startEvent is a detached copy or a sentinel, so only this object changes.
                if (startEvent.hasDayChange()) {
                    startEvent.withStartTimeSked(DateUtil.getUtcTime(startEvent.getStartTimeSked()).plusDays(1).getMillis());
                }
                ArrayList<Event> spacerEvents = getSpacerEvents(realm, startEvent, event);
                if (spacerEvents.size() > 0) {
                    goodEventList.addAll(spacerEvents);
                }
                // With a single entry the last-entry branch is never reached, so trailing spacers
                // are added here.
                if (eventCount == 1) { // there is only one entry
                    if (endEvent == null) {
                        // Sentinel starting on the 1st of the next month. If the event ends on the
                        // 20th of a 30-day month, spacers cover the 21st through the 30th.
                        endEvent = new Event()
                                .withType(-99)
                                .withStartTimeSked(DateUtil.getUtcBeginOfMonth(event.getEndTimeSked()).plusMonths(1).getMillis())
                                .withLocation(homebase.getAirport().getIcao());
                    }
                    ArrayList<Event> endEventSpacers = getSpacerEvents(realm, event, endEvent);
                    if (endEventSpacers.size() > 0) {
                        goodEventList.addAll(endEventSpacers);
                    }
                }
            } else if (i == eventCount - 1) { // last entry
                // Spacers go both before the last event and after it, up to endEvent or the next
                // month's start.
                lastEvent = goodEventList.get(i - 1);
                ArrayList<Event> spacerEvents = getSpacerEvents(realm, lastEvent, event);
                if (spacerEvents.size() > 0) {
                    goodEventList.addAll(spacerEvents);
                }
                if (endEvent == null) {
                    endEvent = new Event()
                            .withType(-99)
                            .withStartTimeSked(DateUtil.getUtcBeginOfMonth(event.getEndTimeSked()).plusMonths(1).getMillis())
                            .withLocation(homebase.getAirport().getIcao());
                }
                ArrayList<Event> endEventSpacers = getSpacerEvents(realm, event, endEvent);
                if (endEventSpacers.size() > 0) {
                    goodEventList.addAll(endEventSpacers);
                }
            } else {
                lastEvent = goodEventList.get(i - 1);
                ArrayList<Event> spacerEvents = getSpacerEvents(realm, lastEvent, event);
                if (spacerEvents.size() > 0) {
                    goodEventList.addAll(spacerEvents);
                }
            }
        }
        // Returns the input list object itself, now holding the sorted result.
        newEventList.clear();
        Collections.sort(goodEventList, new EventDateComparator());
        newEventList.addAll(goodEventList);
        return newEventList;
    }

    /**
     * Creates one spacer per whole day strictly between the day lastEvent ends and the day event
     * starts. Each spacer starts and ends at the start of its day and is marked first of day.
     */
    private static ArrayList<Event> getSpacerEvents(Realm realm, Event lastEvent, Event event) {
        ArrayList<Event> spacers = new ArrayList<>();

        DateTime start = lastEvent.getSkedStartOfDay(Event.TIME.END);
        DateTime end = event.getSkedStartOfDay(Event.TIME.START);

        // For example, ending on the 3rd and starting on the 6th gives 3 days between, so the loop
        // adds spacers for the 4th and 5th. Adjacent or same days add none.
        int daysBetween = Days.daysBetween(start, end).getDays();
        if (daysBetween > 1) {
            for (int d = 1; d < daysBetween; d++) {
                long startTime = start.withTimeAtStartOfDay().plusDays(d).getMillis();
                // Before a public flight that ends a rotation or does not start one, the gap is a
                // layover (type 11) at that flight's location and shares its rotation details.
                // Otherwise it is a free day (type 5).
                if (event.isFlight() && !event.isPrivate() && (event.isRotationEnd() || !event.isRotationBegin())) {
                    final String title;
                    title = "Layover " + event.getLocation().getCode();
                    Event spacerEvent = new Event(11)
                            .withId(new DateTime(startTime, DateTimeZone.UTC).toString("yyyy-MM-dd-HH-mm-ss'-LAYOVER_'")
                                    + event.getLocation().getIcao())
                            .withTitle(title)
                            .withStartTimeSked(startTime)
                            .withEndTimeSked(startTime)
                            .withLocation(event.getLocation())
                            .withAirlineCode(event.getAirlineCode())
                            .withEventRotationDetails(event.getEventRotationDetails())
                            .withIsFirstOfDay(true);
                    spacers.add(spacerEvent);
                } else {
                    Event spacerEvent = new Event(5)
                            .withId(new DateTime(startTime, DateTimeZone.UTC).toString("yyyy-MM-dd-HH-mm-ss'-FREE'"))
                            .withTitle("")
                            .withStartTimeSked(startTime)
                            .withEndTimeSked(startTime)
                            .withLocation(event.getLocation())
                            .withAirlineCode(event.getAirlineCode())
                            .withIsFirstOfDay(true);
                    spacers.add(spacerEvent);
                }
            }
        }
        return spacers;
    }

    /**
     * Returns true on success. Any exception is logged and reported as false instead of being
     * rethrown. Stored events starting in [start, end] are divided into matched ones
     * (overwritten), manual ones (kept) and the rest (deleted), and unmatched incoming events are
     * added. The incoming list is taken to be sorted, since its first and last elements bound
     * later steps.
     */
    public static boolean processEvents(Realm realm, ArrayList<Event> events, long start, long end) {
        try {
            // get local events
            RealmResults<Event> localEvents = realm.where(Event.class)
                    .greaterThanOrEqualTo("startTimeSked", start)
                    .lessThanOrEqualTo("startTimeSked", end)
                    .sort("startTimeSked", Sort.ASCENDING).findAll();
            // save manual entries
            List<Event> manualEvents = realm.copyFromRealm(localEvents.where().equalTo("isManualEntry", true).findAll());
            // get all other events
            RealmList<Event> deprecatedEvents = new RealmList<>();
            deprecatedEvents.addAll(localEvents);
            deprecatedEvents.removeAll(manualEvents);
            // placeholder for new events (all will be added later)
            ArrayList<Event> newEvents = new ArrayList<>();

            // Counters for the progress updates below.
            int size = events.size();
            int i = 0;

            // check for new or deleted events
            EventBus.getDefault().postSticky(new ProgressEvents.UpdateSecondaryMessageRes(R.string.analyzing_changes));
            EventBus.getDefault().postSticky(new ProgressEvents.UpdateSecondaryMax(size));
            EventBus.getDefault().postSticky(new ProgressEvents.UpdateSecondaryProgress(0));
            for (Event event : events) {
                EventBus.getDefault().postSticky(new ProgressEvents.UpdateSecondaryProgress(++i));
                // An incoming event matches a stored one only on the exact scheduled start and
                // title, plus the location when it has one and, for flights with details, the
                // rotation details id. A moved event therefore counts as one deletion and one
                // addition.
                RealmQuery<Event> builder = localEvents.where()
                        .equalTo("startTimeSked", event.getStartTimeSked())
                        .equalTo("title", event.getTitle());
                if (event.getLocation() != null) {
                    builder.equalTo("locationIcao", event.getRawLocation());
                }
                if (event.isFlight() && event.getEventRotationDetails() != null) {
                    builder.equalTo("eventRotationDetails.id", event.getEventRotationDetails().getId());
                }
                Event localEvent = builder.findFirst();
                // Unmatched events are collected and added inside the single transaction below.
                if (localEvent == null) { // new
                    newEvents.add(event);
                } else {
                    // A matched stored event is no longer a deletion candidate, and the incoming
                    // version is written over it.
                    deprecatedEvents.remove(localEvent);
                    boolean batch = realm.isInTransaction();
                    if (!batch) realm.beginTransaction();
                    updateEventDetails(realm, event);
                    if (!batch) realm.commitTransaction();
                }
            }
            Logger.Debug(Flitebook.getContext(), "New event count: " + newEvents.size());
            Logger.Debug(Flitebook.getContext(), "Deprecated event count: " + deprecatedEvents.size());
            Logger.Debug(Flitebook.getContext(), "Manual event count: " + manualEvents.size());
            EventBus.getDefault().postSticky(new ProgressEvents.UpdateProgress(true));

            // begin transaction

            boolean batch = realm.isInTransaction();
            // Deletions and additions run in one transaction that is committed or cancelled here
            // unless the caller already owns one.
            if (!batch)
                realm.beginTransaction();

            // handle changes (delete deprecated events, add new events, update altered rotations)
            try {
                // On failure, a transaction opened here is cancelled before the exception reaches
                // the outer catch, which returns false.
                handleEventChanges(realm, deprecatedEvents, newEvents);
            } catch (Exception e) {
                if (!batch)
                    realm.cancelTransaction();
                throw e;
            }

            // commit transaction

            if (!batch)
                realm.commitTransaction();
            EventBus.getDefault().postSticky(new ProgressEvents.UpdateProgress(true
            ));

            // create placeholder entries
            if (events.size() > 0) {
                EventBus.getDefault().postSticky(new ProgressEvents.UpdateSecondaryMessageRes(R.string.finishing));
                EventBus.getDefault().postSticky(new ProgressEvents.UpdateSecondaryProgress(0));

                // Free-day cleanup and first-of-day flags cover the span from the first incoming
                // start to the last incoming end.
                addXDays(realm, events.get(0).getStartTime(), events.get(events.size() - 1).getEndTime());

                // create month events
                DateTime startDate = DateUtil.getUtcBeginOfMonth(start);
                // One separator per month from start's month through end's month inclusive. For
                // example, mid-March to early May gives March, April and May. Because the id is
                // the month's first day, rerunning overwrites the same separator.
                DateTime endDate = DateUtil.getUtcBeginOfMonth(end).plusMonths(1);
                while (startDate.isBefore(endDate)) {
                    batch = realm.isInTransaction();
                    if (!batch)
                        realm.beginTransaction();
                    realm.insertOrUpdate(new Event()
                            .withId(startDate.toString("yyyy-MM-dd"))
                            .withType(EventType.DATE_SEPERATOR)
                            .withStartTimeSked(startDate.getMillis())
                            .withEndTimeSked(startDate.getMillis()));
                    if (!batch)
                        realm.commitTransaction();
                    startDate = startDate.plusMonths(1);
                }

            /* delete month events outside the range of duty events */
                Number firstEventTime = realm.where(Event.class).not().in("type", Event.getNonDutyEventTypes()).min("startTimeSked");
                Number lastEventTime = realm.where(Event.class).not().in("type", Event.getNonDutyEventTypes()).max("startTimeSked");
                if (firstEventTime != null && lastEventTime != null) {
                    RealmResults<Event> surplusMonthEvents = realm.where(Event.class)
                            .equalTo("type", EventType.DATE_SEPERATOR).beginGroup()
                            .lessThan("startTimeSked", DateUtil.getUtcBeginOfMonth(firstEventTime.longValue()).getMillis())
                            .or().greaterThan("startTimeSked", DateUtil.getUtcBeginOfMonth(lastEventTime.longValue()).getMillis()).endGroup().findAll();
                    // Deleting separators is skipped when nothing was deprecated.
                    if (deprecatedEvents.size() > 0) {
                        batch = realm.isInTransaction();
                        if (!batch)
                            realm.beginTransaction();
                        surplusMonthEvents.deleteAllFromRealm();
                        if (!batch)
                            realm.commitTransaction();
                    }

                }

            /* delete empty rotations if any */
                RealmResults<EventRotationDetails> emptyRotations = realm.where(EventRotationDetails.class).isEmpty("events").findAll();
                // Rotation details whose "events" collection is empty are removed after the
                // deletions.
                if (emptyRotations.size() > 0) {
                    batch = realm.isInTransaction();
                    if (!batch)
                        realm.beginTransaction();
                    emptyRotations.deleteAllFromRealm();
                    if (!batch)
                        realm.commitTransaction();
                }

                EventBus.getDefault().postSticky(new ProgressEvents.UpdateProgress(true));

                // Years are taken in UTC from the first incoming start and the last incoming end.
                int startYear = DateUtil.getUtcTime(events.get(0).getStartTime()).getYear();
                int endYear = DateUtil.getUtcTime(events.get(events.size() - 1).getEndTime()).getYear();

                Integer[] yearsToUpdate = startYear == endYear ? new Integer[]{startYear} : new Integer[]{startYear, endYear};

                StatisticsHelper statisticsHelper = new StatisticsHelper(Flitebook.getContext(), false);
                // When the years are consecutive, both are passed as an array. Otherwise every
                // year from start to end inclusive is listed, so a single year gives a one-element
                // list and a three-year span lists all three.
                if (endYear != startYear + 1) {
                    ArrayList<Integer> yearList = new ArrayList<Integer>();
                    for (int y = startYear; y <= endYear; y++) {
                        yearList.add(y);
                    }
                    statisticsHelper.startCalculations(yearList);
                } else {
                    statisticsHelper.startCalculations(yearsToUpdate);
                }

            }
            return true;
        } catch (Exception e) {
            Timber.e(e);
            return false;
        }
    }

    /**
     * Must run inside a transaction. The stored event with the same primary key is replaced by the
     * incoming one, including its scheduled times.
     */
    private static void updateEventDetails(Realm realm, Event event) {

        // just update the whole event
        realm.insertOrUpdate(event);
    }

    /**
     * Handle new and deleted events
     *
     * @param realm               the current realm instance
     * @param oldEvents           the list of events that have been deleted or moved
     * @param newEvents           the list of new events
     */
    private static void handleEventChanges(Realm realm, RealmList<Event> oldEvents, ArrayList<Event> newEvents) {
        // Every deleted or added event widens the API client's changed timespan: deletions use
        // their start and additions their end.
        ApiClient apiClient = Flitebook.getApiClient(Flitebook.getContext());
        // Collects ids of rotation details touched by deletions or additions, so each rotation is
        // handled once afterwards.
        Set<String> createdRotations = new HashSet<>();

        int i = 0;
        EventBus.getDefault().postSticky(new ProgressEvents.UpdateSecondaryMessageRes(R.string.deleting_deprecated_events));
        EventBus.getDefault().postSticky(new ProgressEvents.UpdateSecondaryMax(oldEvents.size()));
        EventBus.getDefault().postSticky(new ProgressEvents.UpdateSecondaryProgress(0));
        for (Event event : oldEvents) {
            // Events already removed (no longer valid, e.g. through an earlier cascade) and events
            // with a note are skipped.
            if (event.isValid() && event.getNote() == null) {
                EventBus.getDefault().postSticky(new ProgressEvents.UpdateSecondaryProgress(++i));
                apiClient.getGeneralDownloadOptions().setChangedTimespan(event.getStartTimeSked());
                Event eventToDelete = realm.where(Event.class).equalTo("id", event.getId()).findFirst();
                // The stored object is looked up again by id, and manual entries are never deleted
                // here.
                if (eventToDelete != null && !eventToDelete.isManualEntry()) {
                    if (!eventToDelete.isPrivate() && eventToDelete.getEventRotationDetails() != null)
                        createdRotations.add(eventToDelete.getEventRotationDetails().getId());
                    Logger.Info(Flitebook.getContext(), "Deleting... " + new DateTime(eventToDelete.getStartTimeSked(), DateTimeZone.UTC)
                            .toString("ddMMMyy", Locale.ENGLISH).toUpperCase() + " " + eventToDelete.getTitle() + " " + eventToDelete.getRawLocation() + " " + new DateTime(eventToDelete.getStartTimeSked(), DateTimeZone.UTC).toString("HH:mm") + " - " + new DateTime(eventToDelete.getEndTimeSked(), DateTimeZone.UTC).toString("HH:mm") + " " + eventToDelete.getRawDestination() + " " + eventToDelete.getId());
                    // Types in the auto-delete list are removed alone. All others are removed
                    // together with their child objects.
                    if (!Arrays.asList(Event.getAutoDeleteEventTypes()).contains(eventToDelete.getType())) {
                                /* cascade delete also deletes other child objects associated with the parent */
                        eventToDelete.cascadeDelete();
                    } else {
                        eventToDelete.deleteFromRealm();
                    }
                }
            }
        }
        EventBus.getDefault().postSticky(new ProgressEvents.UpdateProgress(true));

        i = 0;
        EventBus.getDefault().postSticky(new ProgressEvents.UpdateSecondaryMessageRes(R.string.adding_new_events));
        EventBus.getDefault().postSticky(new ProgressEvents.UpdateSecondaryMax(newEvents.size()));
        EventBus.getDefault().postSticky(new ProgressEvents.UpdateSecondaryProgress(0));
        // add new events
        for (Event event : newEvents) {
            EventBus.getDefault().postSticky(new ProgressEvents.UpdateSecondaryProgress(++i));
            // For new events the timespan is widened to their scheduled end.
            apiClient.getGeneralDownloadOptions().setChangedTimespan(event.getEndTimeSked());
            if (!event.isPrivate() && event.getEventRotationDetails() != null)
                createdRotations.add(event.getEventRotationDetails().getId());
            Logger.Info(Flitebook.getContext(), "Adding... " + new DateTime(event.getStartTimeSked(), DateTimeZone.UTC).toString("ddMMMyy", Locale.ENGLISH).toUpperCase() + " " + event.getTitle() + " " + (event.getLocation() != null ? event.getLocation().getIata() : "XXX") + " " + new DateTime(event.getStartTimeSked(), DateTimeZone.UTC).toString("HH:mm") + " - " + new DateTime(event.getEndTimeSked(), DateTimeZone.UTC).toString("HH:mm") + " " + event.getRawDestination() + " " + event.getId());
            event.create(realm);
        }
        EventBus.getDefault().postSticky(new ProgressEvents.UpdateProgress(true));

        i = 0;
        EventBus.getDefault().postSticky(new ProgressEvents.UpdateSecondaryMessageRes(R.string.updating_altered_rotations));
        EventBus.getDefault().postSticky(new ProgressEvents.UpdateSecondaryMax(createdRotations.size()));
        EventBus.getDefault().postSticky(new ProgressEvents.UpdateSecondaryProgress(0));
        // Each touched rotation is located through its earliest flight.
        for (String rotationId : createdRotations) {
            EventBus.getDefault().postSticky(new ProgressEvents.UpdateSecondaryProgress(++i));
            Event firstRotationEvent = realm.where(Event.class)
                    .equalTo("eventRotationDetails.id", rotationId)
                    .equalTo("type", EventType.FLIGHT)
                    .sort("startTimeSked", Sort.ASCENDING).findFirst();
            if (firstRotationEvent != null) {
                EventRotationDetails eventRotationDetails = firstRotationEvent.getEventRotationDetails();
                EventFlightDetails flightDetails = firstRotationEvent.getEventFlightDetails();
                String crewFunction;
                // The crew function comes from that flight's details, or otherwise from the
                // homebase valid at the current time.
                if (flightDetails != null && !TextUtils.isEmpty(flightDetails.getCrewFunction())) {
                    crewFunction = flightDetails.getCrewFunction();
                } else {
                    Homebase homebase = new UserDao(realm).getUserData().getHomebase(System.currentTimeMillis());
                    crewFunction = homebase.getFunction();
                }
                // Rotations without usable details, flight details or crew function are skipped.
                if (eventRotationDetails == null || TextUtils.isEmpty(eventRotationDetails.getId()) ||
                        flightDetails == null || TextUtils.isEmpty(crewFunction)) continue;
                Logger.Info(Flitebook.getContext(), "Updating rotation... " + firstRotationEvent.getEventRotationDetails().getRotationId());
                // Requests the allowance for the rotation id with the resolved crew function.
                Allowance.getAllowance(Flitebook.getContext(), rotationId, crewFunction);
            }
        }
    }

    /**
     * Works on the span from the UTC midnight of startTime to the UTC midnight after endTime's
     * day. It removes free days on days with private events, removes duplicate free days, and then
     * sets first-of-day flags on all events in the span except month separators.
     */
    public static void addXDays(Realm realm, long startTime, long endTime) {
        // iterate through all private events within this time span
        DateTime start = DateUtil.getUtcMidnight(startTime);
        // Adding one day makes the end day's events fall inside the span.
        DateTime end = DateUtil.getUtcMidnight(endTime).plusDays(1);
        RealmResults<Event> events = realm.where(Event.class)
                .greaterThanOrEqualTo("startTimeSked", start.getMillis())
                .lessThanOrEqualTo("startTimeSked", end.getMillis())
                .equalTo("isPrivate", true)
                .sort("startTimeSked", Sort.ASCENDING).findAll();

        // remove free days on days with private events
        for (Event event : events) {
            // Free days are stored at midnight, so a free day on the same UTC day as a private
            // event is matched by exact start time and deleted.
            RealmResults<Event> similarEvents = realm.where(Event.class)
                    .equalTo("type", 5)
                    .equalTo("startTimeSked", DateUtil.getUtcMidnight(event.getStartTimeSked()).getMillis())
                    .findAll();
            if (similarEvents.size() > 0) {
                boolean batch = realm.isInTransaction();
                if (!batch) realm.beginTransaction();
                similarEvents.deleteAllFromRealm();
                if (!batch) realm.commitTransaction();
            }
        }
        // remove duplicate free days
        for (int i = 0; i < Days.daysBetween(start, end).getDays(); i++) {
            // For each UTC day in the span, the first free day found is kept and any others are
            // deleted.
            RealmResults<Event> similarEvents = realm.where(Event.class)
                    .equalTo("type", 5)
                    .equalTo("startTimeSked", start.plusDays(i).getMillis())
                    .findAll();
            if (similarEvents.size() > 1) {
                boolean batch = realm.isInTransaction();
                if (!batch) realm.beginTransaction();
                for (int j = 1; j < similarEvents.size(); j++) {
                    similarEvents.get(j).deleteFromRealm();
                }
                if (!batch) realm.commitTransaction();
            }
        }

        // now go through every event and set the first-of-day flags
        Event lastEvent = null;
        // Unlike the query above, the upper bound is exclusive here, and month separators do not
        // take part in the first-of-day logic.
        RealmResults<Event> events2 = realm.where(Event.class)
                .greaterThanOrEqualTo("startTimeSked", start.getMillis())
                .lessThan("startTimeSked", end.getMillis())
                .not().equalTo("type", EventType.DATE_SEPERATOR)
                .sort("startTimeSked", Sort.ASCENDING).findAll();
        EventBus.getDefault().postSticky(new ProgressEvents.UpdateSecondaryMax(events2.size()));
        for (Event event : events2) {
            boolean isFirstOfDay;
            boolean isFirstOfDayWithoutX;
            // isFirstOfDay is true when the day differs from the previous event's day.
            // isFirstOfDayWithoutX marks the first event of a day that is not an X marker (16, 15,
            // 17, 18). For example, for an X marker followed by a flight on one day, the marker
            // gets true and false, and the flight gets false and true.
            if (lastEvent != null) {
                isFirstOfDay = !DateUtil.isSameDay(lastEvent.getStartTimeSked(), event.getStartTimeSked());
                isFirstOfDayWithoutX = (!isFirstOfDay && Arrays.asList(16, 15, 17, 18).contains(lastEvent.getType()))
                        || (isFirstOfDay && !Arrays.asList(16, 15, 17, 18).contains(event.getType()));
            } else {
                // The first event in the span always starts its day.
                isFirstOfDayWithoutX = !Arrays.asList(16, 15, 17, 18).contains(event.getType());
                isFirstOfDay = true;
            }
            // event title: XX: isFirstOfDay, isFirstOfDayWithoutX
            Logger.Info(Flitebook.getContext(), event.getTitle() + ": " + isFirstOfDay + ", " + isFirstOfDayWithoutX);

            // The flags are written to managed objects, so a transaction is needed.
            boolean batch = realm.isInTransaction();
            if (!batch) realm.beginTransaction();
            updateX(event, isFirstOfDay, isFirstOfDayWithoutX);
            if (!batch) realm.commitTransaction();
            EventBus.getDefault().postSticky(new ProgressEvents.UpdateSecondaryProgress(true));
            lastEvent = event;
        }
    }

    /**
     * Must be called inside a write transaction, since the caller passes managed events.
     */
    private static void updateX(Event event, boolean isFirstOfDay, boolean isFirstOfDayWithoutX) {
        event.withIsFirstOfDay(isFirstOfDay);
        event.withIsFirstOfDayWithoutX(isFirstOfDayWithoutX);
    }

    /**
     * Must be called inside a write transaction, since it deletes and inserts managed objects
     * without opening one. Non-manual old members are deleted, and the new members are added to
     * the event's crew list.
     */
    public static void handleCrewListChanges(Realm realm, String eventId, RealmList<CrewMember> oldCrewMembers, ArrayList<CrewMember> newCrewMembers) {
        // iterate through list and update details

        final Event mEvent = realm.where(Event.class).equalTo("id", eventId).findFirst();

        // Each old member is looked up again by id, and manual entries are kept.
        for (CrewMember member : oldCrewMembers) {
            CrewMember crewMember = realm.where(CrewMember.class).equalTo("id", member.getId()).findFirst();
            if (crewMember != null && !crewMember.isManualEntry()) {
                Logger.Info(Flitebook.getContext(), "Deleting... " + member.getFunction());
                // A last name consisting of one uppercase letter or "+" followed by a period, e.g.
                // "M.", causes the member's data to be deleted along with the member.
                if (crewMember.getCrewMemberData().getLastName().matches("[A-Z+]\\.")) {
                    crewMember.getCrewMemberData().deleteFromRealm();
                }
                crewMember.deleteFromRealm();
            }
        }

        // Crew member data is inserted only when none with the same id is stored yet.
        for (CrewMember member : newCrewMembers) {
            CrewMemberData data = realm.where(CrewMemberData.class).equalTo("id", member.getCrewMemberData().getId()).findFirst();
            if (data == null) {
                realm.insertOrUpdate(member.getCrewMemberData());
            }
            Logger.Info(Flitebook.getContext(), "Adding... " + member.getFunction());
            mEvent.getCrewMembers().add(member);
        }
    }

    /**
     * Orders events by scheduled start, ascending.
     */
    public static class EventDateComparator implements Comparator<Event> {
        @Override
        public int compare(Event lhs, Event rhs) {
            // Long comparison avoids the overflow that subtracting two millisecond values could
            // cause when converting to int.
            return Long.valueOf(lhs.getStartTimeSked()).compareTo(rhs.getStartTimeSked());
        }
    }

    /**
     * Orders flight items by scheduled departure, ascending.
     */
    public static class FlightItemDateComparator implements Comparator<FlightItem> {
        @Override
        public int compare(FlightItem lhs, FlightItem rhs) {
            return Long.valueOf(lhs.getDepSked()).compareTo(rhs.getDepSked());
        }
    }
}
