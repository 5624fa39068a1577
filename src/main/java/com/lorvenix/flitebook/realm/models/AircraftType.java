/*
 * Realm model of an aircraft type keyed by its code, with a short code, a name and a list of
 * airline-specific subtypes. Values are set through the three-argument constructor; the
 * no-argument one is what Realm needs to create instances.
 */
package com.lorvenix.flitebook.realm.models;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class AircraftType extends RealmObject {
    @PrimaryKey
    private String code;

    private String codeShort;

    private String name;

    /**
     * Links to subtype records whose ids combine airline code and subtype, so one type can list a
     * separate subtype for each airline.
     */
    private RealmList<AirlineAircraftSubtype> airlineSubtypes;

    public AircraftType() {

    }

    public AircraftType(String code, String codeShort, String name) {
        this.code = code;
        this.codeShort = codeShort;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getCodeShort() {
        return codeShort;
    }

    public String getName() {
        return name;
    }

    public RealmList<AirlineAircraftSubtype> getAirlineSubtypes() {
        return airlineSubtypes;
    }
}
