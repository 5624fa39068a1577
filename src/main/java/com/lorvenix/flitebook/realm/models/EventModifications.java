/*
 * Persists, per event id, whether briefing and pickup were set by hand, which of actuals, booking
 * data and crew list are finalized, and timestamps for the crew list, booking data and last
 * change. Instances are built by chaining the with methods, each of which assigns one field and
 * returns the same object, so the calls can come in any order.
 */
package com.lorvenix.flitebook.realm.models;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import lombok.Getter;

public class EventModifications extends RealmObject {

    /**
     * Primary key, so a realm holds at most one record per event id; set it through withEventId
     * before the object is copied into a realm, since Realm does not allow a managed object's
     * primary key to change.
     */
    @PrimaryKey @Getter private String eventId;

    @Getter private boolean isBriefingSetManually;
    @Getter private boolean isPickupSetManually;

    @Getter private boolean isActualsFinalized;
    @Getter private boolean isBookingDataFinalized;
    @Getter private boolean isCrewListFinalized;

    /**
     * These three dates hold -1 until the matching with...Date call replaces them.
     */
    @Getter private long crewlistDate = -1;
    @Getter private long bookingDataDate = -1;

    @Getter private long lastModifiedDate = -1;

    public EventModifications() {}

    public EventModifications withEventId(String id) {
        eventId = id;
        return this;
    }

    public EventModifications withManualBriefing(boolean manuallySet) {
        isBriefingSetManually = manuallySet;
        return this;
    }

    public EventModifications withManualPickup(boolean manuallySet) {
        isPickupSetManually = manuallySet;
        return this;
    }

    public EventModifications withActualsFinalized(boolean finalized) {
        isActualsFinalized = finalized;
        return this;
    }

    public EventModifications withBookingDataFinalized(boolean finalized) {
        isBookingDataFinalized = finalized;
        return this;
    }

    public EventModifications withCrewListFinalized(boolean finalized) {
        isCrewListFinalized = finalized;
        return this;
    }

    public EventModifications withCrewlistDate(long date) {
        crewlistDate = date;
        return this;
    }

    public EventModifications withBookingDataDate(long date) {
        bookingDataDate = date;
        return this;
    }

    public EventModifications withLastModifiedDate(long date) {
        lastModifiedDate = date;
        return this;
    }
}
