/*
 * Realm model for the flight-specific part of an event, keyed by event id and built with chainable
 * with* setters that return this. Event objects point at it through their eventFlightDetails
 * field, and the events backlink lists them. The aircraft type is not persisted: getAircraftType
 * resolves it on demand from the public data realm using the stored subtype, then caches a
 * detached copy. withAircraftType, withAircraftSubtype(null) and resetAircraftType keep that cache
 * in step with the subtype. Tail signs are normalized when they are set.
 */
package com.lorvenix.flitebook.realm.models;

import android.text.TextUtils;

import com.lorvenix.flitebook.realm.RealmHelper;
import com.lorvenix.flitebook.util.EventType;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.annotations.Ignore;
import io.realm.annotations.LinkingObjects;
import io.realm.annotations.PrimaryKey;

import java.util.Arrays;

public class EventFlightDetails extends RealmObject {
    /**
     * positionInRotation holds these values. getPositionInRotation maps anything below 1 to
     * ROT_MIDDLE, and isRotationBegin and isRotationEnd compare against the literals 1 and 3,
     * which equal ROT_BEGIN and ROT_END.
     */
    @Ignore
    public static final int ROT_MIDDLE = 0;
    @Ignore
    public static final int ROT_BEGIN = 1;
    @Ignore
    public static final int ROT_END = 3;
    /**
     * Primary key, so a realm holds at most one details row per event id.
     */
    @PrimaryKey
    private String eventId;
    private String aircraftSubtype;
    /**
     * A cache filled by getAircraftType. withAircraftSubtype with a non-null value leaves an old
     * cached type in place, so call resetAircraftType to force a new lookup.
     */
    @Ignore
    private AircraftType aircraftType;
    private String tailsign;
    private String crewFunction;
    private BookingData bookingData;
    /**
     * The default 0 reads as ROT_MIDDLE.
     */
    private int positionInRotation;
    private String depPosition;
    private String destPosition;
    private String depGate;
    private String destGate;
    private String delayCodes;
    private File ofp;
    /**
     * -1 means no type is set. It is compared with EventType.DUTY, EventType.DH and the literal 3.
     */
    private int flightEventType = -1;
    private boolean isLvo;
    private int landingCount = 0;

    /**
     * Realm fills this backlink only on managed instances. It is declared final and initialized to
     * null, as Realm backlink fields require.
     */
    @LinkingObjects("eventFlightDetails")
    private final RealmResults<Event> events = null;

    public EventFlightDetails() {
    }

    public EventFlightDetails withEventId(String eventId) {
        this.eventId = eventId;
        return this;
    }

    public String getEventId() {
        return eventId;
    }

    public int getFlightEventType() {
        return flightEventType;
    }

    public EventFlightDetails withFlightEventType(int flightEventType) {
        this.flightEventType = flightEventType;
        return this;
    }

    public String getCrewFunction() {
        return crewFunction;
    }

    public EventFlightDetails withCrewFunction(String crewFunction) {
        this.crewFunction = crewFunction;
        return this;
    }

    public int getLandingCount() {
        return landingCount;
    }

    public EventFlightDetails withLandingCount(int landingCount) {
        this.landingCount = landingCount;
        return this;
    }

    public boolean isLvo() {
        return isLvo;
    }

    public EventFlightDetails withLvo(boolean isLvo) {
        this.isLvo = isLvo;
        return this;
    }

    /**
     * Values of 0 or below read as ROT_MIDDLE, and others are returned unchanged. For example, -5
     * gives 0, 2 gives 2 and 3 gives 3.
     */
    public int getPositionInRotation() {
        return positionInRotation < 1 ? ROT_MIDDLE : positionInRotation;
    }

    public EventFlightDetails withPositionInRotation(int positionInRotation) {
        this.positionInRotation = positionInRotation;
        return this;
    }

    public BookingData getBookingData() {
        return bookingData;
    }

    public EventFlightDetails withBookingData(BookingData bookingData) {
        this.bookingData = bookingData;
        return this;
    }

    /**
     * The lookup tries the subtype as code, then as an airline company subtype, then as codeShort,
     * and the first match wins. A miss is not cached, so each later call queries again.
     */
    public AircraftType getAircraftType() {
        if (aircraftType != null) return aircraftType;
        Realm realm = RealmHelper.getPublicDataRealm();
        try {
            aircraftType = realm.where(AircraftType.class)
                    .equalTo("code", getAircraftSubtype())
                    .findFirst();
            if (aircraftType == null) {
                aircraftType = realm.where(AircraftType.class)
                        .equalTo("airlineSubtypes.companySubtype", getAircraftSubtype())
                        .findFirst();
            }
            if (aircraftType == null)
                aircraftType = realm.where(AircraftType.class)
                        .equalTo("codeShort", getAircraftSubtype())
                        .findFirst();
            // The copy is detached before the finally block closes the realm, so the cached object
            // stays readable afterwards.
            aircraftType = aircraftType != null ? realm.copyFromRealm(aircraftType) : null;
        } finally {
            realm.close();
        }
        return aircraftType;
    }

    public EventFlightDetails withAircraftType(AircraftType type) {
        this.aircraftType = type;
        // Keeps the persisted subtype in step with the cached type. A null type clears both.
        aircraftSubtype = type != null ? type.getCode() : null;
        return this;
    }

    public void resetAircraftType() {
        aircraftType = null;
    }

    public String getTailsign() {
        return tailsign;
    }

    /**
     * Only purely alphanumeric strings change. "HBJCA" becomes "HB-JCA" and "DABCD" becomes
     * "D-ABCD", while "A" becomes "A-". Null, empty or already dashed values are returned as
     * given.
     */
    public static String formatTailsign(String tailsign) {
        if (!TextUtils.isEmpty(tailsign) && tailsign.matches("^[A-Za-z0-9]+$")) {
            // insert the missing dash after the nationality prefix
            if (tailsign.length() >= 2 && Arrays.asList(new String[]{"HB"}).contains(tailsign.substring(0, 2)))
                tailsign = new StringBuilder(tailsign).insert(2, "-").toString();
            else tailsign = new StringBuilder(tailsign).insert(1, "-").toString();
        }
        return tailsign;
    }

    public EventFlightDetails withTailsign(String tailsign) {
        // The tail sign is stored already formatted, so getTailsign returns the dashed form.
        this.tailsign = formatTailsign(tailsign);
        return this;
    }

    public String getAircraftSubtype() {
        return aircraftSubtype;
    }

    public EventFlightDetails withAircraftSubtype(String aircraftSubtype) {
        this.aircraftSubtype = aircraftSubtype;
        // A null subtype also drops the cached type, so a later getAircraftType query cannot find
        // a stale one.
        if (aircraftSubtype == null) aircraftType = null;
        return this;
    }

    public String getDepPosition() {
        return depPosition;
    }

    public EventFlightDetails withDepPosition(String depPosition) {
        this.depPosition = depPosition;
        return this;
    }

    public String getDestPosition() {
        return destPosition;
    }

    public EventFlightDetails withDestPosition(String destPosition) {
        this.destPosition = destPosition;
        return this;
    }

    public String getDepGate() {
        return depGate;
    }

    public EventFlightDetails withDepGate(String depGate) {
        this.depGate = depGate;
        return this;
    }

    public String getDestGate() {
        return destGate;
    }

    public EventFlightDetails withDestGate(String destGate) {
        this.destGate = destGate;
        return this;
    }

    public String getDelayCodes() {
        return delayCodes;
    }

    public EventFlightDetails withDelayCodes(String delayCodes) {
        this.delayCodes = delayCodes;
        return this;
    }

    public File getOfp() {
        return ofp;
    }

    public EventFlightDetails withOfp(File ofp) {
        this.ofp = ofp;
        return this;
    }

    public boolean isDuty() {
        return flightEventType == EventType.DUTY;
    }

    public boolean isDH() {
        return flightEventType == EventType.DH;
    }

    /**
     * Compares with the literal 3, not an EventType constant.
     */
    public boolean isStandbyAirport() {
        return flightEventType == 3;
    }

    /**
     * Reads the raw field, so a negative stored value counts as neither the start nor the end of a
     * rotation.
     */
    public boolean isRotationBegin() {
        return positionInRotation == 1;
    }

    public boolean isRotationEnd() {
        return positionInRotation == 3;
    }

    public boolean hasOfp() {
        return getOfp() != null;
    }
}
