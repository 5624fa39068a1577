/*
 * Groups the event sections of a landing report: aircraft, tango and flight log. The aircraft
 * section is parsed straight into the app's own Aircraft class, while the other two use types from
 * this package. Any section missing from the JSON stays null.
 */
package com.lorvenix.flitebook.api.airlines.dlh.json;

import com.lorvenix.flitebook.flightlog.aircraft.Aircraft;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class DLH_LandingReport_Events {

    /**
     * Gson fills the Aircraft domain class directly from the JSON, so a renamed or retyped field
     * in Aircraft changes how this section is read.
     */
    @SerializedName("aircraft")
    @Expose
    private Aircraft aircraft;
    @SerializedName("tango")
    @Expose
    private DLH_LandingReport_Tango tango;
    @SerializedName("flightLog")
    @Expose
    private DLH_LandingReport_Flightlog flightLog;

    public Aircraft getAircraft() {
        return aircraft;
    }

    public void setAircraft(Aircraft aircraft) {
        this.aircraft = aircraft;
    }

    public DLH_LandingReport_Tango getTango() {
        return tango;
    }

    public void setTango(DLH_LandingReport_Tango tango) {
        this.tango = tango;
    }

    public DLH_LandingReport_Flightlog getFlightLog() {
        return flightLog;
    }

    public void setFlightLog(DLH_LandingReport_Flightlog flightLog) {
        this.flightLog = flightLog;
    }

}
