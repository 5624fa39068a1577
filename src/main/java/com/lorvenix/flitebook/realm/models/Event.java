/*
 * Stores one calendar event in Realm and, through create, update and cascadeDelete, writes, merges
 * or removes it together with its linked detail, link, crew and note objects. All three must run
 * inside an open Realm transaction. Airline and airports are kept only as codes; the @Ignore
 * fields cache detached copies that the getters and code-based setters look up in a separate
 * public-data Realm, opened and closed on each lookup. Times are epoch milliseconds, and the time
 * setters recompute the stored durations. The with* setters return this so that calls can be
 * chained.
 */
package com.lorvenix.flitebook.realm.models;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.realm.RealmHelper;
import com.lorvenix.flitebook.util.DateUtil;
import com.lorvenix.flitebook.util.EventType;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.Index;
import io.realm.annotations.PrimaryKey;

import java.util.Arrays;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Period;
import org.joda.time.format.PeriodFormatter;
import org.joda.time.format.PeriodFormatterBuilder;

public class Event extends RealmObject {

	/**
	 * When empty, create fills this from the UTC scheduled start (down to the second) and the
	 * title, so two events with the same start second and title map to one row.
	 */
	@PrimaryKey
	private String id;
	/**
	 * Both constructors set this to -1.
	 */
	@Nullable
	private int fid_old;
	@Index
	private int type;
	private String airlineCode;
	/**
	 * Lazily filled by getAirline from airlineCode; it is not persisted.
	 */
	@Ignore
	private Airline airline;
	@Index
	private String title;
	/**
	 * Lazily filled by getLocation from locationIcao; it is not persisted.
	 */
	@Ignore
	private Airport location;
	/**
	 * Holds an ICAO code, or the raw name given to withLocation(String) when no IATA match was
	 * found.
	 */
	private String locationIcao;
	@Ignore
	private Airport destination;
	private String destinationIcao;
	/**
	 * Epoch milliseconds in UTC; it feeds the generated id and the rotation-end lookup in
	 * cascadeDelete.
	 */
	@Index
	private long startTimeSked;
	private long endTimeSked;
	/**
	 * Kept equal to endTimeSked minus startTimeSked by both scheduled setters, so it can be
	 * negative between the two calls.
	 */
	private long durationSked;
	private long startTimeActual;
	private long endTimeActual;
	/**
	 * Stays 0 unless both actual start and actual end are above 0.
	 */
	private long durationActual;
	private long briefingTime;
	private String briefingRoom;
	private long pickupTime;
	private boolean isNightstop;
	private boolean isFirstAfterLayover;
	private boolean isPrivate;
	private boolean isImported;
	private boolean isManualEntry;
	private boolean isFirstOfDay;
	private boolean isFirstOfDayWithoutX;
	private EventModifications eventModifications;
	private EventRotationDetails eventRotationDetails;
	private EventFlightDetails eventFlightDetails;
	private EventSimDetails eventSimDetails;
	private RealmList<CrewMember> crewMembers;
	private RealmList<EventLink> eventLinks;
	private Note note;

	/**
	 * Realm needs a public no-argument constructor to build managed instances; every time field
	 * starts at 0, meaning "not set".
	 */
	public Event() {
		this.fid_old = -1;
		this.startTimeSked = 0;
		this.endTimeSked = 0;
		this.durationSked = 0;
		this.startTimeActual = 0;
		this.endTimeActual = 0;
		this.durationActual = 0;
		this.briefingTime = 0;
		this.pickupTime = 0;
	}

	/**
	 * Same defaults as the no-argument constructor, plus the event type.
	 */
	public Event(int type) {
		this.fid_old = -1;
		this.startTimeSked = 0;
		this.endTimeSked = 0;
		this.durationSked = 0;
		this.startTimeActual = 0;
		this.endTimeActual = 0;
		this.durationActual = 0;
		this.briefingTime = 0;
		this.pickupTime = 0;
		this.type = type;
	}

	/**
	 * Child objects are stamped with this event's id and inserted before the event itself, so the
	 * final write links to rows that already exist. The object returned is this same instance,
	 * because insertOrUpdate does not hand back a managed copy.
	 */
	public Event create(Realm bgRealm) {
		if (!bgRealm.isInTransaction()) {
			throw new UnsupportedOperationException("Realm must be in transaction mode!");
		}

		//build the id from the scheduled start time and the title
		if (TextUtils.isEmpty(getId())) {
			if (getTitle() == null)
				throw new IllegalArgumentException("Event requires title to set id");
			// The title check comes first, so a null title fails even when a start time is
			// present; an empty title passes and yields an id that ends in the date part.
			if (getStartTimeSked() > 0)
				withId(new DateTime(getStartTimeSked(), DateTimeZone.UTC).toString("yyyy-MM-dd-HH-mm-ss-") + getTitle());
			else throw new IllegalArgumentException("Event requires start time to set id");
		}

		// Rotation details are stored as given, without an event id, because several events of a
		// rotation share them.
		if (getEventRotationDetails() != null) {
			bgRealm.insertOrUpdate(getEventRotationDetails());
		}

		// Only the booking is inserted here; the flight details object is written by the final
		// insertOrUpdate of the event.
		if (eventFlightDetails != null) {
			getEventFlightDetails().withEventId(getId());
			if (getEventFlightDetails().getBookingData() != null) {
				bgRealm.insertOrUpdate(getEventFlightDetails().getBookingData());
			}
		}

		if (eventSimDetails != null) {
			getEventSimDetails().withEventId(getId());
			bgRealm.insertOrUpdate(getEventSimDetails());
		}

		if (getEventModifications() != null) {
			getEventModifications().withEventId(getId());
			bgRealm.insertOrUpdate(getEventModifications());
		}

		// createFor is called before each insert so every link carries this event's id.
		if (getEventLinks() != null && getEventLinks().size() > 0) {
			for (EventLink l : getEventLinks()) {
				l.createFor(getId());
				bgRealm.insertOrUpdate(l);
			}
		}

		// A crew member whose data has an employeeId already stored is linked to that stored
		// record, so one person is kept once across events; otherwise the incoming data is copied
		// into the Realm and the managed copy is linked.
		if (crewMembers != null && crewMembers.size() > 0) {
			for (CrewMember cm : getCrewMembers()) {
				if (cm.getCrewMemberData() != null) {
					CrewMemberData savedCrewMember = bgRealm.where(CrewMemberData.class)
							.equalTo("employeeId", cm.getCrewMemberData().getEmployeeId())
							.findFirst();
					if (savedCrewMember == null)
						savedCrewMember = bgRealm.copyToRealmOrUpdate(cm.getCrewMemberData());
					else if (savedCrewMember.getNote() != null)
						cm.getCrewMemberData().withNote(savedCrewMember.getNote());
					cm.withCrewMemberData(savedCrewMember);
				}
			}
		}

		// Written last, after all referenced objects are in the Realm.
		bgRealm.insertOrUpdate(this);
		return this;
	}

	/**
	 * Merges the relevant parts of a freshly built event e into this one and saves it. Flight
	 * details are kept and only their booking and ofp are swapped. Modifications and sim details
	 * are replaced outright. A local note wins over e's note.
	 */
	public void update(Realm bgRealm, Event e) {
		if (!bgRealm.isInTransaction()) {
			throw new UnsupportedOperationException("Realm must be in transaction mode!");
		}

		// The check is by reference, and e's value replaces the current one even when it is null.
		if (getEventModifications() != e.getEventModifications()) {
			this.eventModifications = e.getEventModifications();
		}
		// e.getEventFlightDetails() never returns null. When e has no flight details, an empty
		// instance is compared here: an event without details stays without, and one with details
		// takes over its null booking and ofp.
		if (eventFlightDetails != e.getEventFlightDetails()) {
			// With no local details, e's raw field is taken, which may be null.
			if (eventFlightDetails == null) {
				this.eventFlightDetails = e.eventFlightDetails;
			} else {
				//eventFlightDetails may be preserved, but the underlying booking or ofp might have changed
				EventFlightDetails updateDetails = e.getEventFlightDetails();
				if (getEventFlightDetails().getBookingData() != null) {
					// An old booking is deleted when a different instance or no booking arrives.
					// Its specials are deleted when no booking arrives, or when the new booking has
					// specials and they are a different instance.
					if (getEventFlightDetails().getBookingData() != e.getEventFlightDetails().getBookingData()) {
						//clean old booking and specials, if the specials are not the same ones
						if (updateDetails.getBookingData() == null) {
							if (getEventFlightDetails().getBookingData().getSpecials() != null)
								getEventFlightDetails().getBookingData().getSpecials().deleteAllFromRealm();
						} else if (e.getEventFlightDetails().getBookingData().getSpecials() != null) {
							if (getEventFlightDetails().getBookingData().getSpecials() != e.getEventFlightDetails().getBookingData().getSpecials()) {
								getEventFlightDetails().getBookingData().getSpecials().deleteAllFromRealm();
							}
						}
						getEventFlightDetails().getBookingData().deleteFromRealm();
					}
				}
				//take over the booking data into the original EventFlightDetails
				getEventFlightDetails().withBookingData(updateDetails.getBookingData());
				// The old ofp is deleted whenever e brings a different instance, including when e
				// brings none.
				if (getEventFlightDetails().getOfp() != null && updateDetails != null) {
					if (getEventFlightDetails().getOfp() != updateDetails.getOfp()) {
						getEventFlightDetails().getOfp().deleteFromRealm();
					}
				}
				getEventFlightDetails().withOfp(updateDetails.getOfp());
			}
		}
		// Reads e's raw field, so e without sim details clears them here.
		if (eventSimDetails != e.eventSimDetails) {
			this.eventSimDetails = e.eventSimDetails;
		}
		if (getNote() != e.getNote()) {
			//only overwrite when local note is empty
			if (getNote() == null)
				this.note = e.getNote();
		}
		// Saves the merged state; as in create, the transaction must be open.
		bgRealm.insertOrUpdate(this);
	}

	/**
	 * Calls the instance method for each event in list order; every event must be managed and the
	 * transaction open for its deletes.
	 */
	public static void cascadeDelete(List<Event> cascadeDeleteEvents) {
		for (Event e : cascadeDeleteEvents) {
			e.cascadeDelete();
		}
	}

	/**
	 * Remove all referenced objects and rotation data, if only one event belongs to rotation
	 */
	public void cascadeDelete() {
		//only process the event when is valid
		if (!isValid())
			return;

		//cascade delete all associated rotation or events
		if (getEventRotationDetails() != null && getEventRotationDetails().isValid()) {
			// Rotation details are shared by events, so they are removed only with the last duty
			// event. Example: a rotation with two duty events and one non-duty event counts 2
			// here, so only the else branch can apply.
			String rotationId = getEventRotationDetails().getId();
			//Rotation also needs to be deleted, if this is the only duty event left in it
			if (getRealm().where(Event.class)
					.equalTo("eventRotationDetails.id", rotationId)
					.not().in("type", getNonDutyEventTypes())
					.count() == 1L) {
				// getNonDutyEventTypes returns Integer[], so Arrays.asList gives a List<Integer>
				// and the auto-boxed type matches by equals.
				if (!Arrays.asList(getNonDutyEventTypes()).contains(this.getType())) {
					//delete all non-duty events of the rotation
					getRealm().where(Event.class)
							.equalTo("eventRotationDetails.id", rotationId)
							.in("type", getNonDutyEventTypes())
							.findAll().deleteAllFromRealm();

					if (getEventRotationDetails() != null) {
						if (getEventRotationDetails().getCheckinData() != null)
							getEventRotationDetails().getCheckinData().deleteFromRealm();
						if (getEventRotationDetails().getCrewRotationData() != null)
							getEventRotationDetails().getCrewRotationData().deleteFromRealm();
						getEventRotationDetails().deleteFromRealm();
					}
				}
			} else if (hasDayChange()) {
				//if not the last event of rotation, only the planned rotationEnd event needs to be deleted
				long endTimeStop = getSkedStartOfDay(TIME.END).getMillis();
				// endTimeStop is UTC midnight of the scheduled end day. Example: an event ending
				// at 01:30 UTC the next day looks for a same-rotation event that starts exactly at
				// that midnight, with one of the four listed types.
				Event rotationEnd = getRealm().where(Event.class)
						.equalTo("eventRotationDetails.id", rotationId)
						.equalTo("startTimeSked", endTimeStop)
						.in("type", new Integer[]{16, 15, 17, 18})
						.findFirst();
				if (rotationEnd != null) rotationEnd.deleteFromRealm();
			}
		}
		// Checks the field, not getEventFlightDetails, which would hand back an empty unmanaged
		// instance. The ofp, specials and booking are removed before the details that reference
		// them.
		if (eventFlightDetails != null) {
			if (getEventFlightDetails().getOfp() != null) {
				getEventFlightDetails().getOfp().deleteFromRealm();
			}
			if (getEventFlightDetails().getBookingData() != null) {
				if (getEventFlightDetails().getBookingData().getSpecials() != null)
					getEventFlightDetails().getBookingData().getSpecials().deleteAllFromRealm();
				getEventFlightDetails().getBookingData().deleteFromRealm();
			}
			getEventFlightDetails().deleteFromRealm();
		}
		if (eventSimDetails != null) {
			getEventSimDetails().deleteFromRealm();
		}
		if (getEventModifications() != null) {
			getEventModifications().deleteFromRealm();
		}
		// getCrewMembers never returns null. Crew data is deleted only when it has no employeeId,
		// because records with an id are shared between events by create.
		if (getCrewMembers().size() > 0) {
			for (CrewMember cm : getCrewMembers()) {
				if (cm.getCrewMemberData() != null && TextUtils.isEmpty(cm.getCrewMemberData().getEmployeeId()))
					cm.getCrewMemberData().deleteFromRealm();
			}
			// Removes the CrewMember rows themselves once their data has been handled.
			getCrewMembers().deleteAllFromRealm();
		}
		// The note's location and files are deleted first, while the note is still valid and can
		// reach them.
		if (getNote() != null) {
			if (getNote().getLocation() != null)
				getNote().getLocation().deleteFromRealm();
			if (getNote().getFiles().size() > 0)
				getNote().getFiles().deleteAllFromRealm();
			getNote().deleteFromRealm();
		}
		if (getEventLinks() != null) {
			//iterate reverse through list, as it is a realmList and elements will be deleted
			for (int i = getEventLinks().size() - 1; i >= 0; i--) {
				EventLink l = getEventLinks().get(i);
				l.deleteFromRealm();
			}
		}
		// Done last, because a deleted managed object becomes invalid and every getter above reads
		// through it.
		deleteFromRealm();
	}

	public String getId() {
		return id;
	}

	public Event withId(String id) {
		this.id = id;
		return this;
	}

	public int getFid_old() {
		return fid_old;
	}

	public Event withFid_old(int fid_old) {
		this.fid_old = fid_old;
		return this;
	}

	public int getType() {
		return type;
	}

	public Event withType(int type) {
		this.type = type;
		return this;
	}

	/**
	 * On a cache miss it queries the public-data Realm by code and detaches the hit with
	 * copyFromRealm, so it stays usable after the Realm is closed in finally. A miss leaves null,
	 * so the next call queries again.
	 */
	public Airline getAirline() {
		if (airline != null)
			return airline;

		Realm realm = RealmHelper.getPublicDataRealm();
		try {
			airline = realm.where(Airline.class).equalTo("code", getAirlineCode()).findFirst();
			if (airline != null)
				airline = realm.copyFromRealm(airline);
		} finally {
			realm.close();
		}

		return airline;
	}

	public String getAirlineCode() {
		return airlineCode;
	}

	public Event withAirline(Airline airline) {
		this.airline = airline;
		this.airlineCode = airline.getCode();
		return this;
	}

	public Event withAirlineCode(String airlineCode) {
		this.airlineCode = airlineCode;
		return this;
	}

	public String getTitle() {
		return title;
	}

	public Event withTitle(String title) {
		this.title = title;
		return this;
	}

	/**
	 * Same lookup-and-detach pattern as getAirline, keyed by the stored ICAO code.
	 */
	public Airport getLocation() {
		if (location != null)
			return location;

		Realm realm = RealmHelper.getPublicDataRealm();
		try {
			location = realm.where(Airport.class).equalTo("icao", getRawLocation()).findFirst();
			if (location != null)
				location = realm.copyFromRealm(location);
		} finally {
			realm.close();
		}

		return location;
	}

	public String getRawLocation() {
		return locationIcao;
	}

	public Event withLocation(Airport location) {
		this.location = location;
		this.locationIcao = location.getIcao();
		return this;
	}

	/**
	 * A three-letter name is tried as an IATA code; on a match its ICAO code is stored and the
	 * airport cached. Example: "ABC" with no match ends with locationIcao "ABC" and no cached
	 * airport, while a four-letter name skips the query entirely.
	 */
	public Event withLocation(String locationName) {
		if (!TextUtils.isEmpty(locationName) && locationName.length() == 3) {
			//most likely an IATA code
			Realm realm = RealmHelper.getPublicDataRealm();
			try {
				location = realm.where(Airport.class).equalTo("iata", locationName).findFirst();

				if (location != null) {
					location = realm.copyFromRealm(location);
					this.locationIcao = location.getIcao();
				}
			} finally {
				realm.close();
			}
			if (location != null)
				return this;
		}
		//most likely an ICAO code, or an unknown IATA code
		this.location = null;
		this.locationIcao = locationName;

		return this;
	}

	/**
	 * Same lookup-and-detach pattern as getLocation, for the destination ICAO code.
	 */
	public Airport getDestination() {
		if (destination != null)
			return destination;

		Realm realm = RealmHelper.getPublicDataRealm();
		try {
			destination = realm.where(Airport.class).equalTo("icao", getRawDestination()).findFirst();
			if (destination != null)
				destination = realm.copyFromRealm(destination);
		} finally {
			realm.close();
		}

		return destination;
	}

	public String getRawDestination() {
		return destinationIcao;
	}

	public Event withDestination(Airport destination) {
		this.destination = destination;
		this.destinationIcao = destination.getIcao();
		return this;
	}

	/**
	 * Mirrors withLocation(String): an IATA match is stored as ICAO, otherwise the raw name is
	 * kept.
	 */
	public Event withDestination(String destinationName) {
		if (!TextUtils.isEmpty(destinationName) && destinationName.length() == 3) {
			//most likely an IATA code
			Realm realm = RealmHelper.getPublicDataRealm();
			try {
				destination = realm.where(Airport.class).equalTo("iata", destinationName).findFirst();

				if (destination != null) {
					destination = realm.copyFromRealm(destination);
					this.destinationIcao = destination.getIcao();
				}
			} finally {
				realm.close();
			}
			if (destination != null)
				return this;
		}
		//most likely an ICAO code, or an unknown IATA code
		this.destination = null;
		this.destinationIcao = destinationName;

		return this;
	}

	/**
	 * Actual times count only when above 0; otherwise the scheduled time is used, and getEndTime
	 * follows the same rule.
	 */
	public long getStartTime() {
		return getStartTimeActual() > 0 ? getStartTimeActual() : getStartTimeSked();
	}

	public long getEndTime() {
		return getEndTimeActual() > 0 ? getEndTimeActual() : getEndTimeSked();
	}

	public long getStartTimeSked() {
		return startTimeSked;
	}

	/**
	 * Example: withStartTimeSked(1000) with end 0 gives a duration of -1000, and a later
	 * withEndTimeSked(5000) corrects it to 4000.
	 */
	public Event withStartTimeSked(long startTimeSked) {
		this.startTimeSked = startTimeSked;
		//when setting the start time, the duration dynamically needs to be updated, otherwise the value will be wrong
		this.durationSked = this.endTimeSked - startTimeSked;
		return this;
	}

	public long getEndTimeSked() {
		return endTimeSked;
	}

	public Event withEndTimeSked(long endTimeSked) {
		this.endTimeSked = endTimeSked;
		//when setting the end time, the duration dynamically needs to be updated, otherwise the value will be wrong
		this.durationSked = endTimeSked - this.startTimeSked;
		return this;
	}

	public long getDurationSked() {
		return durationSked;
	}

	public long getStartTimeActual() {
		return startTimeActual;
	}

	/**
	 * Example: an actual start of 1000 with no actual end yet gives a duration of 0; setting the
	 * end to 4000 then gives 3000.
	 */
	public Event withStartTimeActual(long startTimeAct) {
		this.startTimeActual = startTimeAct;
		if (startTimeAct > 0 && this.endTimeActual > 0)
			this.durationActual = this.endTimeActual - startTimeAct;
		else this.durationActual = 0;
		return this;
	}

	public long getEndTimeActual() {
		return endTimeActual;
	}

	public Event withEndTimeActual(long endTimeAct) {
		this.endTimeActual = endTimeAct;
		//when setting the end time, the duration dynamically needs to be updated, otherwise the value will be wrong
		if (this.startTimeActual > 0 && endTimeAct > 0)
			this.durationActual = endTimeAct - this.startTimeActual;
		else this.durationActual = 0;
		return this;
	}

	public long getDurationActual() {
		return durationActual;
	}

	public long getBriefingTime() {
		return briefingTime;
	}

	public Event withBriefingTime(long briefingTime) {
		this.briefingTime = briefingTime;
		return this;
	}

	public String getBriefingRoom() {
		return briefingRoom;
	}

	public Event withBriefingRoom(String briefingRoom) {
		this.briefingRoom = briefingRoom;
		return this;
	}

	public long getPickupTime() {
		return pickupTime;
	}

	public Event withPickupTime(long pickupTime) {
		this.pickupTime = pickupTime;
		return this;
	}

	public EventModifications getEventModifications() {
		return eventModifications;
	}

	public Event withEventModifications(EventModifications emd) {
		this.eventModifications = emd;
		return this;
	}

	/**
	 * Only available in rotation
	 */
	public EventRotationDetails getEventRotationDetails() {
		return eventRotationDetails;
	}

	public Event withEventRotationDetails(EventRotationDetails eventRotationDetails) {
		this.eventRotationDetails = eventRotationDetails;
		return this;
	}

	/**
	 * Returns an empty instance, if no flight details are set
	 */
	public EventFlightDetails getEventFlightDetails() {
		// The empty instance is new on every call and is not stored. Writes to it are lost, and
		// reference comparisons against it never match the field, which is why presence is checked
		// on the field itself.
		return eventFlightDetails != null ? eventFlightDetails : new EventFlightDetails();
	}

	public Event withEventFlightDetails(EventFlightDetails eventFlightDetails) {
		this.eventFlightDetails = eventFlightDetails;
		return this;
	}

	/**
	 * Returns an empty instance, if no sim details are set
	 */
	public EventSimDetails getEventSimDetails() {
		return eventSimDetails != null ? eventSimDetails : new EventSimDetails();
	}

	public Event withEventSimDetails(EventSimDetails eventSimDetails) {
		this.eventSimDetails = eventSimDetails;
		return this;
	}

	/**
	 * The list is created once and kept in the field, so later calls return the same list.
	 */
	public RealmList<CrewMember> getCrewMembers() {
		if (crewMembers == null)
			crewMembers = new RealmList<>();
		return crewMembers;
	}

	public Event withCrewMembers(RealmList<CrewMember> crewMembers) {
		this.crewMembers = crewMembers;
		return this;
	}

	/**
	 * Reads the field directly and queries it, so crewMembers must already be a managed list. A
	 * member is added only if neither the same data id nor the same function, last name and first
	 * name is present.
	 */
	public void addCrewMembers(List<CrewMember> newCrew) {
		for (CrewMember cm : newCrew) {
			CrewMember existingCrew = crewMembers.where()
					.equalTo("crewMemberData.id", cm.getCrewMemberData().getId())
					.findFirst();
			if (existingCrew == null) {
				//Crew data not found by id, further check by function and name
				existingCrew = crewMembers.where()
						.equalTo("function", cm.getFunction())
						.equalTo("crewMemberData.lastName", cm.getCrewMemberData().getLastName())
						.equalTo("crewMemberData.firstName", cm.getCrewMemberData().getFirstName())
						.findFirst();
				if (existingCrew == null)
					crewMembers.add(cm);
			}
		}
	}

	/**
	 * Adds a crew member, if one member with the same data is not already existing
	 */
	public boolean addCrewMember(CrewMember newCrew) {
		CrewMember existingCrew = crewMembers.where()
				.equalTo("crewMemberData.id", newCrew.getCrewMemberData().getId())
				.findFirst();
		if (existingCrew == null) {
			crewMembers.add(newCrew);
			return true;
		}
		return false;
	}

	/**
	 * Returns the first link of the given type, or null when none matches.
	 */
	public EventLink getEventLink(int type) {
		return getEventLinks().where()
				.equalTo("type", type)
				.findFirst();
	}

	public RealmList<EventLink> getEventLinks() {
		return eventLinks;
	}

	public Event withEventLinks(RealmList<EventLink> eventLinks) {
		this.eventLinks = eventLinks;
		return this;
	}

	/**
	 * Adds each link whose type is not present yet; getEventLinks must already be a managed list.
	 */
	public void addEventLinks(List<EventLink> newLinks) {
		for (EventLink l : newLinks) {
			EventLink existingLink = getEventLinks().where()
					.equalTo("type", l.getType())
					.findFirst();
			if (existingLink == null) {
				getEventLinks().add(l);
			}
		}
	}

	/**
	 * Adds an eventLink, if one link with the same type is not already existing
	 */
	public boolean addEventLink(EventLink newLink) {
		if (eventLinks == null) {
			// a new list is unmanaged and empty, so it can't be queried and holds no link yet
			eventLinks = new RealmList<>();
			eventLinks.add(newLink);
			return true;
		}
		EventLink existingLink = getEventLinks().where()
				.equalTo("type", newLink.getType())
				.findFirst();
		if (existingLink == null) {
			getEventLinks().add(newLink);
			return true;
		}
		return false;
	}

	public Note getNote() {
		return note;
	}

	public Event withNote(Note note) {
		this.note = note;
		return this;
	}

	public boolean isNightstop() {
		return isNightstop;
	}

	public Event withIsNightstop(boolean isNightstop) {
		this.isNightstop = isNightstop;
		return this;
	}

	public boolean isFirstAfterLayover() {
		return isFirstAfterLayover;
	}

	public Event withIsFirstAfterLayover(boolean isFirstAfterLayover) {
		this.isFirstAfterLayover = isFirstAfterLayover;
		return this;
	}

	public boolean isPrivate() {
		return isPrivate;
	}

	public Event withIsPrivate(boolean isPrivate) {
		this.isPrivate = isPrivate;
		return this;
	}

	public boolean isImported() {
		return isImported;
	}

	public Event withIsImported(boolean isImported) {
		this.isImported = isImported;
		return this;
	}

	public boolean isManualEntry() {
		return isManualEntry;
	}

	public Event withIsManualEntry(boolean isManualEntry) {
		this.isManualEntry = isManualEntry;
		return this;
	}

	//simple type check methods (type 1 = flight, type 2 = sim)
	public boolean isFlight() {
		return getType() == EventType.FLIGHT;
	}

	public boolean isSim() {
		return getType() == EventType.SIM;
	}

	/**
	 * True whenever scheduled start and end are equal, including both still 0.
	 */
	public boolean isAllday() {
		return getStartTimeSked() == getEndTimeSked();
	}

	public boolean isFirstOfDay() {
		return isFirstOfDay;
	}

	public Event withIsFirstOfDay(boolean isFirstOfDay) {
		this.isFirstOfDay = isFirstOfDay;
		return this;
	}

	public boolean isFirstOfDayWithoutX() {
		return isFirstOfDayWithoutX;
	}

	public Event withIsFirstOfDayWithoutX(boolean isFirstOfDayWithoutX) {
		this.isFirstOfDayWithoutX = isFirstOfDayWithoutX;
		return this;
	}

	//business logic methods
	public String getBriefingString(Context context, boolean showHomebaseTime, boolean showBriefingRoom) {
		StringBuilder sb = new StringBuilder();
		sb.append("Briefing: ");

		if (getBriefingTime() > 0) {
			if (showHomebaseTime) {
				sb.append(DateUtil.getFormattedCET(getBriefingTime(), "HH:mm")).append(" LT");
			} else {
				sb.append(DateUtil.formatTime(getBriefingTime())).append(" UTC");
			}
			if (!TextUtils.isEmpty(getBriefingRoom()) && showBriefingRoom) {
				sb.append(" (").append(context.getString(R.string.room, getBriefingRoom())).append(")");
			}
		} else {
			sb.append("??:??");
		}

		//return null, if empty
		return sb.length() > 0 ? sb.toString() : null;
	}

	/**
	 * The local path needs a resolvable location for its time zone; when getLocation returns null,
	 * the builder stays empty and the method returns null instead of a formatted string.
	 */
	public String getPickupString(Context context, boolean showHomebaseTime) {
		StringBuilder sb = new StringBuilder();//Keep a string builder to answer with zero length, if no time could be calculated

		if (showHomebaseTime) {
			if (getLocation() != null) {
				long pickupTimeLocal = DateUtil.utcToLocal(getLocation().getDateTimeZone(), getPickupTime());
				sb.append(DateUtil.formatTime(pickupTimeLocal)).append(" LT");
			}
		} else {
			sb.append(DateUtil.formatTime(getPickupTime())).append(" UTC");
		}

		//return null, if empty
		return sb.length() > 0 ? context.getString(R.string.pickup_hh_mm, sb.toString()) : null;
	}

	/**
	 * Period(long) splits the duration into hours and minutes without days, and only the minutes
	 * are padded. Example: 5,400,000 ms gives "1:30", 26 hours gives "26:00", and 0 gives "0:00".
	 */
	public String getDurationSkedAsString() {
		PeriodFormatter periodFormater = new PeriodFormatterBuilder()
				.printZeroAlways()
				.appendHours()
				.appendSeparator(":")
				.minimumPrintedDigits(2)
				.appendMinutes()
				.toFormatter();
		return periodFormater.print(new Period(getDurationSked()));
	}

	/**
	 * Example: an actual start ten minutes ago with no actual end prints "0:10*". When neither the
	 * duration nor that open state applies, the result is null.
	 */
	public String getDurationActualAsString() {
		PeriodFormatter periodFormater = new PeriodFormatterBuilder()
				.printZeroAlways()
				.appendHours()
				.appendSeparator(":")
				.minimumPrintedDigits(2)
				.appendMinutes()
				.toFormatter();
		if (getDurationActual() > 0)
			return periodFormater.print(new Period(getDurationActual()));
		else if (getStartTimeActual() > 0 && getEndTimeActual() == 0)
			//event in progress, calculate the duration from the start time until now
			return periodFormater.print(new Period(System.currentTimeMillis() - getStartTimeActual())) + "*";

		return null;
	}

	public enum TIME {START, END}

	/**
	 * Takes the scheduled start or end, depending on the argument, and truncates it to midnight
	 * UTC of that day.
	 */
	public DateTime getSkedStartOfDay(TIME start) {
		long beginOfRotationDay = start == TIME.START ? getStartTimeSked() : getEndTimeSked();
		return new DateTime(beginOfRotationDay, DateTimeZone.UTC).withTimeAtStartOfDay();
	}

	/**
	 * Same truncation, but based on the actual-preferred times from getStartTime and getEndTime.
	 */
	public DateTime getActStartOfDay(TIME start) {
		long beginOfRotationDay = start == TIME.START ? getStartTime() : getEndTime();
		return new DateTime(beginOfRotationDay, DateTimeZone.UTC).withTimeAtStartOfDay();
	}

	/**
	 * Compares UTC day-of-month numbers; a flight from 23:00 to 01:00 UTC gives different numbers
	 * and returns true.
	 */
	public boolean hasDayChange() {
		return new DateTime(getStartTimeSked(), DateTimeZone.UTC).getDayOfMonth() != new DateTime(getEndTimeSked(), DateTimeZone.UTC).getDayOfMonth();
	}

	/**
	 * Compares the UTC month numbers of the scheduled start and end.
	 */
	public boolean hasMonthChange() {
		return new DateTime(getStartTimeSked(), DateTimeZone.UTC).getMonthOfYear() != new DateTime(getEndTimeSked(), DateTimeZone.UTC).getMonthOfYear();
	}

	/**
	 * Checks the field first, so an event without flight details is never a rotation begin or end.
	 */
	public boolean isRotationBegin() {
		return eventFlightDetails != null && getEventFlightDetails().getPositionInRotation() == 1;
	}

	public boolean isRotationEnd() {
		return eventFlightDetails != null && getEventFlightDetails().getPositionInRotation() == 3;
	}

	public boolean hasNote() {
		return getNote() != null && !TextUtils.isEmpty(getNote().getNote());
	}

	/**
	 * The type picks which details are read, and a missing matching field yields null.
	 */
	public String getCrewFunction() {
		String crewFunction = null;
		if (getType() == EventType.FLIGHT && eventFlightDetails != null)
			crewFunction = getEventFlightDetails().getCrewFunction();
		else if (getType() == EventType.SIM && eventSimDetails != null)
			crewFunction = getEventSimDetails().getCrewFunction();
		return crewFunction;
	}

	/**
	 * Prefers the linked aircraft type's code and falls back to the stored subtype string.
	 */
	public String getAircraftType() {
		String acType = null;
		if (getType() == EventType.FLIGHT && eventFlightDetails != null) {
			acType = getEventFlightDetails().getAircraftType() != null ?
					getEventFlightDetails().getAircraftType().getCode() :
					getEventFlightDetails().getAircraftSubtype();
		} else if (getType() == EventType.SIM && eventSimDetails != null) {
			acType = getEventSimDetails().getAircraftType() != null ?
					getEventSimDetails().getAircraftType().getCode() :
					getEventSimDetails().getAircraftSubtype();
		}
		return acType;
	}

	public String getTailsign() {
		String ts = null;
		if (getType() == EventType.FLIGHT && eventFlightDetails != null) {
			ts = getEventFlightDetails().getTailsign();
		} else if (getType() == EventType.SIM && eventSimDetails != null) {
			ts = getEventSimDetails().getTailsign();
		}
		return ts;
	}

	/**
	 * Stays 0 for other types or when the matching details are absent.
	 */
	public int getLandingCount() {
		int landingCount = 0; //pre-assign zero landings
		if (getType() == EventType.FLIGHT && eventFlightDetails != null)
			landingCount = getEventFlightDetails().getLandingCount();
		else if (getType() == EventType.SIM && eventSimDetails != null)
			landingCount = getEventSimDetails().getLandingCount();
		return landingCount;
	}

	public boolean isLvo() {
		//LVO is available for flights only
		boolean isLvo = false;
		if (getType() == EventType.FLIGHT && eventFlightDetails != null)
			isLvo = getEventFlightDetails().isLvo();
		return isLvo;
	}

	//utility methods
	public static Integer[] getNonDutyEventTypes() {
		return new Integer[]{19, 16, 15, 17, 18, 11, 5};
	}

	/**
	 * Also a new array per call; cascadeDelete's rotation-end query uses all of these types except
	 * 11.
	 */
	public static Integer[] getAutoDeleteEventTypes() {
		return new Integer[]{16, 15, 17, 18, 11};
	}

	/**
	 * A new array per call, so callers cannot alter shared values.
	 */
	public static Integer[] getFreeDayEventTypes() {
		return new Integer[]{5, 4, 6, 7, 8};
	}
}
