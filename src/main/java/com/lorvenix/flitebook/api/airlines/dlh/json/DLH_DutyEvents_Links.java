/*
 * Holds the four linked sections of a duty events response: flight info, crew list, landing report
 * and check-in times. Each section is a separate type that Gson fills from the nested JSON object
 * of the same key. Any section the response leaves out stays null, so callers must check each
 * getter's result before using it.
 */
package com.lorvenix.flitebook.api.airlines.dlh.json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class DLH_DutyEvents_Links {

    /**
     * The four fields are independent, so one section can be present while another is null.
     */
    @SerializedName("flightInfo")
    @Expose
    private DLH_DutyEvents_FlightInfo flightInfo;
    @SerializedName("crewList")
    @Expose
    private DLH_DutyEvents_CrewList crewList;
    @SerializedName("landingReport")
    @Expose
    private DLH_DutyEvents_LandingReport landingReport;
    @SerializedName("checkInTimes")
    @Expose
    private DLH_DutyEvents_CheckInTimes checkInTimes;

    public DLH_DutyEvents_FlightInfo getFlightInfo() {
        return flightInfo;
    }

    public void setFlightInfo(DLH_DutyEvents_FlightInfo flightInfo) {
        this.flightInfo = flightInfo;
    }

    public DLH_DutyEvents_CrewList getCrewList() {
        return crewList;
    }

    public void setCrewList(DLH_DutyEvents_CrewList crewList) {
        this.crewList = crewList;
    }

    public DLH_DutyEvents_LandingReport getLandingReport() {
        return landingReport;
    }

    public void setLandingReport(DLH_DutyEvents_LandingReport landingReport) {
        this.landingReport = landingReport;
    }

    public DLH_DutyEvents_CheckInTimes getCheckInTimes() {
        return checkInTimes;
    }

    public void setCheckInTimes(DLH_DutyEvents_CheckInTimes checkInTimes) {
        this.checkInTimes = checkInTimes;
    }

}
