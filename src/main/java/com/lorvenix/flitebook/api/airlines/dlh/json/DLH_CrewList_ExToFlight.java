/*
 * Describes a flight linked to a crew member, by designator, date, leg sequence number and duty
 * code. DLH_CrewList_CrewMember holds two of these, one for exFlight and one for toFlight. All
 * values come back exactly as they were parsed from the JSON.
 */
package com.lorvenix.flitebook.api.airlines.dlh.json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class DLH_CrewList_ExToFlight {

    @SerializedName("flightDesignator")
    @Expose
    private String flightDesignator;
    @SerializedName("flightDate")
    @Expose
    private String flightDate;
    /**
     * Boxed Integer, so it is null when the JSON leaves it out.
     */
    @SerializedName("legSequenceNo")
    @Expose
    private Integer legSequenceNo;
    /**
     * This has its own duty code, separate from the one in DLH_CrewList_CrewMember, and no helper
     * like isDh reads it.
     */
    @SerializedName("dutyCode")
    @Expose
    private String dutyCode;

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

    public Integer getLegSequenceNo() {
        return legSequenceNo;
    }

    public void setLegSequenceNo(Integer legSequenceNo) {
        this.legSequenceNo = legSequenceNo;
    }

    public String getDutyCode() {
        return dutyCode;
    }

    public void setDutyCode(String dutyCode) {
        this.dutyCode = dutyCode;
    }

}
