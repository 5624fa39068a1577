/*
 * Maps a landing report for one flight: the route, the tail sign, a crew member's pkNumber, two
 * flags and a nested set of events. Flags are read through wasLandingPerformed and
 * wasLowVisibilityApproach rather than is or get names. Gson works on the fields directly, so
 * those getter names do not affect parsing.
 */
package com.lorvenix.flitebook.api.airlines.dlh.json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class DLH_LandingReport {

    /**
     * Nested DLH_LandingReport_Events, which is null when the report carries no events object.
     */
    @SerializedName("events")
    @Expose
    private DLH_LandingReport_Events events;
    @SerializedName("flightDesignator")
    @Expose
    private String flightDesignator;
    @SerializedName("flightDate")
    @Expose
    private String flightDate;
    @SerializedName("departureAirport")
    @Expose
    private String departureAirport;
    /**
     * Named destinationAirport here, whereas the other flight classes in this package call it
     * arrivalAirport. Code that reads several of these classes must use the matching getter for
     * each one.
     */
    @SerializedName("destinationAirport")
    @Expose
    private String destinationAirport;
    /**
     * Both flags are primitive booleans, so a missing key leaves them false. A report without the
     * key therefore cannot be told apart from one that sends an explicit false.
     */
    @SerializedName("landingPerformed")
    @Expose
    private boolean landingPerformed;
    @SerializedName("lowVisibilityApproach")
    @Expose
    private boolean lowVisibilityApproach;
    @SerializedName("tailsign")
    @Expose
    private String tailsign;
    @SerializedName("pkNumber")
    @Expose
    private String pkNumber;

    public String getPkNumber() {
        return pkNumber;
    }

    public void setPkNumber(String pkNumber) {
        this.pkNumber = pkNumber;
    }

    public String getFlightDesignator() {
        return flightDesignator;
    }

    public void setFlightDesignator(String flightDesignator) {
        this.flightDesignator = flightDesignator;
    }

    public String getFlightDate() {
        return flightDate;
    }

    public void setFlightDate(String flightDate) {
        this.flightDate = flightDate;
    }

    public String getDepartureAirport() {
        return departureAirport;
    }

    public void setDepartureAirport(String departureAirport) {
        this.departureAirport = departureAirport;
    }

    public String getDestinationAirport() {
        return destinationAirport;
    }

    public void setDestinationAirport(String destinationAirport) {
        this.destinationAirport = destinationAirport;
    }


    public String getTailsign() {
        return tailsign;
    }

    public void setTailsign(String tailsign) {
        this.tailsign = tailsign;
    }

    public DLH_LandingReport_Events getEvents() {
        return events;
    }

    public void setEvents(DLH_LandingReport_Events events) {
        this.events = events;
    }

    public boolean wasLandingPerformed() {
        return landingPerformed;
    }

    public void setLandingPerformed(boolean landingPerformed) {
        this.landingPerformed = landingPerformed;
    }

    public boolean wasLowVisibilityApproach() {
        return lowVisibilityApproach;
    }

    public void setLowVisibilityApproach(boolean lowVisibilityApproach) {
        this.lowVisibilityApproach = lowVisibilityApproach;
    }

}
