/*
 * Query names for the stored EventSimDetails fields; aircraftType has none because Realm ignores
 * it and cannot query it.
 */
package com.lorvenix.flitebook.realm.models;

public final class EventSimDetailsFields {
    public static final String EVENT_ID = "eventId";
    public static final String AIRCRAFT_SUBTYPE = "aircraftSubtype";
    public static final String LANDING_COUNT = "landingCount";
    public static final String TAILSIGN = "tailsign";
    public static final String CREW_FUNCTION = "crewFunction";
}
