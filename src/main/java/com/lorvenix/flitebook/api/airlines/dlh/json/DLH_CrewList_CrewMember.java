/*
 * Maps one crew member entry in a crew list from JSON, with the member's position, names, duty
 * code and links to the flights before and after. Name getters return a capitalized form of the
 * stored names, and isDh derives a flag from the duty code. The two linked flights are
 * DLH_CrewList_ExToFlight objects that Gson fills from nested JSON.
 */
package com.lorvenix.flitebook.api.airlines.dlh.json;

import android.text.TextUtils;

import com.lorvenix.flitebook.util.Util;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class DLH_CrewList_CrewMember {

    @SerializedName("pkNumber")
    @Expose
    private String pkNumber;
    @SerializedName("crewPosition")
    @Expose
    private String crewPosition;
    @SerializedName("posPrefix")
    @Expose
    private String posPrefix;
    @SerializedName("lastName")
    @Expose
    private String lastName;
    @SerializedName("firstName")
    @Expose
    private String firstName;
    /**
     * Boxed Integer, so it is null when the key is absent rather than 0.
     */
    @SerializedName("courseNumber")
    @Expose
    private Integer courseNumber;
    @SerializedName("dutyCode")
    @Expose
    private String dutyCode;
    /**
     * Both linked flights share one type, and either one is null when its key is missing.
     */
    @SerializedName("exFlight")
    @Expose
    private DLH_CrewList_ExToFlight exFlight;
    @SerializedName("toFlight")
    @Expose
    private DLH_CrewList_ExToFlight toFlight;

    public String getPkNumber() {
        return pkNumber;
    }

    public void setPkNumber(String pkNumber) {
        this.pkNumber = pkNumber;
    }

    public String getCrewPosition() {
        return crewPosition;
    }

    public void setCrewPosition(String crewPosition) {
        this.crewPosition = crewPosition;
    }

    public String getPosPrefix() {
        return posPrefix;
    }

    public void setPosPrefix(String posPrefix) {
        this.posPrefix = posPrefix;
    }

    public String getLastName() {
        // Returns the name after passing it through Util.capitalizeString, so a value read back
        // can differ in case from the value given to setLastName or read from the JSON.
        return Util.capitalizeString(lastName);
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getFirstName() {
        // Uses the same capitalization as getLastName, with the same difference between what is
        // stored and what is returned.
        return Util.capitalizeString(firstName);
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public Integer getCourseNumber() {
        return courseNumber;
    }

    public void setCourseNumber(Integer courseNumber) {
        this.courseNumber = courseNumber;
    }

    public String getDutyCode() {
        return dutyCode;
    }

    public boolean isDh() {
        // TextUtils.isEmpty is true for null and for "", so the check returns false before
        // equalsIgnoreCase can be called on a null code. The match ignores case, so "DH", "dh" and
        // "Dh" all give true, while "DHX" gives false.
        return !TextUtils.isEmpty(dutyCode) && dutyCode.equalsIgnoreCase("dh");
    }

    public void setDutyCode(String dutyCode) {
        this.dutyCode = dutyCode;
    }

    public DLH_CrewList_ExToFlight getExFlight() {
        return exFlight;
    }

    public void setExFlight(DLH_CrewList_ExToFlight exFlight) {
        this.exFlight = exFlight;
    }

    public DLH_CrewList_ExToFlight getToFlight() {
        return toFlight;
    }

    public void setToFlight(DLH_CrewList_ExToFlight toFlight) {
        this.toFlight = toFlight;
    }

}
