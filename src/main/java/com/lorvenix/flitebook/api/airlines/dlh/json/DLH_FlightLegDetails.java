/*
 * Holds one flight leg as read from JSON: the designator, the operating airline, the route, the
 * scheduled times, the aircraft, the gates and stand positions, and the flight time. Gson stores
 * every value as a String. The getters for the date and the two scheduled times parse that text
 * into a Joda DateTime through DateUtil on each call, while all other getters return the raw text.
 * As a result, the date and time setters take a String but the matching getters return a DateTime,
 * so a value does not round-trip in the same form.
 */
package com.lorvenix.flitebook.api.airlines.dlh.json;

import com.lorvenix.flitebook.util.DateUtil;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.joda.time.DateTime;

@SuppressWarnings("unused")
public class DLH_FlightLegDetails {

    @SerializedName("flightDesignator")
    @Expose
    private String flightDesignator;
    @SerializedName("operatingAirline")
    @Expose
    private String operatingAirline;
    /**
     * Stored as date-only text and read through DLH_parseDate, unlike the two scheduled times
     * below, which use DLH_parseTimestamp.
     */
    @SerializedName("flightDate")
    @Expose
    private String flightDate;
    @SerializedName("departureAirport")
    @Expose
    private String departureAirport;
    @SerializedName("arrivalAirport")
    @Expose
    private String arrivalAirport;
    @SerializedName("scheduledTimeOfDeparture")
    @Expose
    private String scheduledTimeOfDeparture;
    @SerializedName("scheduledTimeOfArrival")
    @Expose
    private String scheduledTimeOfArrival;
    @SerializedName("aircraftRegistration")
    @Expose
    private String aircraftRegistration;
    @SerializedName("aircraftSubtype")
    @Expose
    private String aircraftSubtype;
    /**
     * Gates and stand positions are separate fields for each end of the leg, and each one is null
     * when the JSON leaves it out.
     */
    @SerializedName("departureGate")
    @Expose
    private String departureGate;
    @SerializedName("departurePosition")
    @Expose
    private String departurePosition;
    @SerializedName("arrivalGate")
    @Expose
    private String arrivalGate;
    @SerializedName("arrivalPosition")
    @Expose
    private String arrivalPosition;
    /**
     * Unlike the scheduled times, this stays a String, and no getter parses it, so any conversion
     * to a duration is left to the caller.
     */
    @SerializedName("flightTime")
    @Expose
    private String flightTime;

    public String getFlightDesignator() {
        return flightDesignator;
    }

    public void setFlightDesignator(String flightDesignator) {
        this.flightDesignator = flightDesignator;
    }

    public String getOperatingAirline() {
        return operatingAirline;
    }

    public void setOperatingAirline(String operatingAirline) {
        this.operatingAirline = operatingAirline;
    }

    public DateTime getFlightDate() {
        // Parses again on every call and caches nothing, so repeated calls build new DateTime
        // objects from the same string. What comes back for null or malformed text depends on
        // DateUtil.DLH_parseDate.
        return DateUtil.DLH_parseDate(flightDate);
    }

    /**
     * Accepts the raw text in the form DLH_parseDate expects. Text in any other form is only
     * noticed later, when getFlightDate is called.
     */
    public void setFlightDate(String flightDate) {
        this.flightDate = flightDate;
    }

    public String getDepartureAirport() {
        return departureAirport;
    }

    public void setDepartureAirport(String departureAirport) {
        this.departureAirport = departureAirport;
    }

    public String getArrivalAirport() {
        return arrivalAirport;
    }

    public void setArrivalAirport(String arrivalAirport) {
        this.arrivalAirport = arrivalAirport;
    }

    public DateTime getScheduledTimeOfDeparture() {
        // Uses DateUtil.DLH_parseTimestamp rather than DLH_parseDate, because this field holds a
        // full timestamp and not only a date.
        return DateUtil.DLH_parseTimestamp(scheduledTimeOfDeparture);
    }

    public void setScheduledTimeOfDeparture(String scheduledTimeOfDeparture) {
        this.scheduledTimeOfDeparture = scheduledTimeOfDeparture;
    }

    public DateTime getScheduledTimeOfArrival() {
        // Uses the same timestamp parsing as the departure time, so both scheduled times come back
        // in one comparable form. For example, the duration of a leg can be taken as the span
        // between the two DateTimes.
        return DateUtil.DLH_parseTimestamp(scheduledTimeOfArrival);
    }

    public void setScheduledTimeOfArrival(String scheduledTimeOfArrival) {
        this.scheduledTimeOfArrival = scheduledTimeOfArrival;
    }

    public String getAircraftRegistration() {
        return aircraftRegistration;
    }

    public void setAircraftRegistration(String aircraftRegistration) {
        this.aircraftRegistration = aircraftRegistration;
    }

    public String getAircraftSubtype() {
        return aircraftSubtype;
    }

    public void setAircraftSubtype(String aircraftSubtype) {
        this.aircraftSubtype = aircraftSubtype;
    }

    public String getDepartureGate() {
        return departureGate;
    }

    public void setDepartureGate(String departureGate) {
        this.departureGate = departureGate;
    }

    public String getDeparturePosition() {
        return departurePosition;
    }

    public void setDeparturePosition(String departurePosition) {
        this.departurePosition = departurePosition;
    }

    public String getArrivalGate() {
        return arrivalGate;
    }

    public void setArrivalGate(String arrivalGate) {
        this.arrivalGate = arrivalGate;
    }

    public String getArrivalPosition() {
        return arrivalPosition;
    }

    public void setArrivalPosition(String arrivalPosition) {
        this.arrivalPosition = arrivalPosition;
    }

    public String getFlightTime() {
        return flightTime;
    }

    public void setFlightTime(String flightTime) {
        this.flightTime = flightTime;
    }

}
