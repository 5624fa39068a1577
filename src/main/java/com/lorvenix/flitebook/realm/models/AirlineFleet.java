/*
 * Realm model of a titled group of aircraft types that belongs to one airline, stored under an id
 * that is unique per airline.
 */
package com.lorvenix.flitebook.realm.models;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class AirlineFleet extends RealmObject {
    @PrimaryKey
    private String id;

    private String title;

    private Airline airline;

    private RealmList<AircraftType> aircraftTypes;

    public AirlineFleet(){

    }

    public AirlineFleet(String id, String title, Airline airline, RealmList<AircraftType> aircraftTypes) {
        // The given id is prefixed with the airline code, e.g. id "A" for airline "XY" is stored
        // as "XY_A", so fleets of different airlines with the same id do not collide. getId
        // returns this prefixed form.
        this.id = airline.getCode() + "_" + id;
        this.title = title;
        this.airline = airline;
        this.aircraftTypes = aircraftTypes;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public RealmList<AircraftType> getAircraftTypes() {
        return aircraftTypes;
    }
}
