/*
 * Holds the check-in details that Gson reads from a JSON object: the flight, its route and a set
 * of crew and boarding milestones. Each JSON key maps to the field of the same name through
 * @SerializedName, and @Expose only matters when the Gson instance is set to skip fields that lack
 * it. Every field is a String, and every getter returns the stored text unchanged, so any parsing
 * of dates or times is left to the caller. This differs from DLH_FlightLegDetails, which parses
 * its date and time fields inside its getters.
 */
package com.lorvenix.flitebook.api.airlines.dlh.json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class DLH_CheckInDetails {

    /**
     * Each field stays null when its key is missing from the JSON, and the getters pass that null
     * on to the caller.
     */
    @SerializedName("flightDesignator")
    @Expose
    private String flightDesignator;
    @SerializedName("flightDate")
    @Expose
    private String flightDate;
    @SerializedName("departureAirport")
    @Expose
    private String departureAirport;
    @SerializedName("arrivalAirport")
    @Expose
    private String arrivalAirport;
    /**
     * The fields from here down to paxOnBoard are kept as raw text, in whatever format the service
     * sends them. A caller that needs to compare or order these times must parse them first.
     */
    @SerializedName("briefingRoom")
    @Expose
    private String briefingRoom;
    @SerializedName("briefingBegin")
    @Expose
    private String briefingBegin;
    @SerializedName("crewAtSecurityCheck")
    @Expose
    private String crewAtSecurityCheck;
    @SerializedName("crewBusDeparture")
    @Expose
    private String crewBusDeparture;
    @SerializedName("readinessNotification")
    @Expose
    private String readinessNotification;
    @SerializedName("boardingBegin")
    @Expose
    private String boardingBegin;
    /**
     * Held as a String like the rest, even though the name suggests a status or count, so a caller
     * that needs a number or a flag must convert it.
     */
    @SerializedName("paxOnBoard")
    @Expose
    private String paxOnBoard;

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

    public String getArrivalAirport() {
        return arrivalAirport;
    }

    public void setArrivalAirport(String arrivalAirport) {
        this.arrivalAirport = arrivalAirport;
    }

    public String getBriefingRoom() {
        return briefingRoom;
    }

    public void setBriefingRoom(String briefingRoom) {
        this.briefingRoom = briefingRoom;
    }

    public String getBriefingBegin() {
        return briefingBegin;
    }

    public void setBriefingBegin(String briefingBegin) {
        this.briefingBegin = briefingBegin;
    }

    public String getCrewAtSecurityCheck() {
        return crewAtSecurityCheck;
    }

    public void setCrewAtSecurityCheck(String crewAtSecurityCheck) {
        this.crewAtSecurityCheck = crewAtSecurityCheck;
    }

    public String getCrewBusDeparture() {
        return crewBusDeparture;
    }

    public void setCrewBusDeparture(String crewBusDeparture) {
        this.crewBusDeparture = crewBusDeparture;
    }

    public String getReadinessNotification() {
        return readinessNotification;
    }

    public void setReadinessNotification(String readinessNotification) {
        this.readinessNotification = readinessNotification;
    }

    public String getBoardingBegin() {
        return boardingBegin;
    }

    public void setBoardingBegin(String boardingBegin) {
        this.boardingBegin = boardingBegin;
    }

    public String getPaxOnBoard() {
        return paxOnBoard;
    }

    public void setPaxOnBoard(String paxOnBoard) {
        this.paxOnBoard = paxOnBoard;
    }

}
