/*
 * Persists simulator details for one event, keyed by event id: landing count, tailsign, crew
 * function and an aircraft subtype code. The full AircraftType is not stored; withAircraftType
 * fills it and also saves its code as the subtype. Otherwise getAircraftType looks the subtype up
 * in the public data realm on demand, and withAircraftSubtype clears the held type so the next
 * read looks it up again.
 */
package com.lorvenix.flitebook.realm.models;

import com.lorvenix.flitebook.realm.RealmHelper;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import lombok.Getter;

public class EventSimDetails extends RealmObject {

    @PrimaryKey @Getter private String eventId;
    @Getter private int landingCount = 0;
    @Getter private String tailsign;
    /**
     * Ignored by Realm, so it only caches the resolved type within one instance.
     */
    @Ignore private AircraftType aircraftType;
    @Getter private String aircraftSubtype;
    @Getter private String crewFunction;

    public EventSimDetails() {}

    public EventSimDetails withEventId(String eventId) {
        this.eventId = eventId;
        return this;
    }

    public EventSimDetails withLandingCount(int landingCount) {
        this.landingCount = landingCount;
        return this;
    }

    public EventSimDetails withTailsign(String tailsign) {
        this.tailsign = tailsign;
        return this;
    }

    public EventSimDetails withAircraftType(AircraftType aircraftType) {
        this.aircraftType = aircraftType;
        this.aircraftSubtype = aircraftType != null ? aircraftType.getCode() : null;
        return this;
    }

    // Lazily resolved from the public data realm, by type code or by airline subtype
    public AircraftType getAircraftType() {
        if (aircraftType != null)
            return aircraftType;

        Realm realm = RealmHelper.getPublicDataRealm();
        try {
            aircraftType = realm.where(AircraftType.class).equalTo("code", aircraftSubtype).findFirst();
            // A subtype that matches no type code is tried next as an airline company subtype.
            if (aircraftType == null)
                aircraftType = realm.where(AircraftType.class)
                        .equalTo("airlineSubtypes.companySubtype", aircraftSubtype).findFirst();

            // Detached copy, because a managed result becomes unusable once the realm is closed
            // below.
            if (aircraftType != null)
                aircraftType = realm.copyFromRealm(aircraftType);
            // When both lookups fail, null is returned and not cached, so each later call queries
            // again.
            return aircraftType;
        } finally {
            realm.close();
        }
    }

    public EventSimDetails withAircraftSubtype(String aircraftSubtype) {
        this.aircraftSubtype = aircraftSubtype;
        this.aircraftType = null;
        return this;
    }

    public EventSimDetails withCrewFunction(String crewFunction) {
        this.crewFunction = crewFunction;
        return this;
    }
}
