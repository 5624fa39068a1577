package com.lorvenix.flitebook.api.airlines.dlh.json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of a crew list response: the crew members of one flight leg.
 */
@SuppressWarnings("unused")
public class DLH_CrewList {

    /**
     * Null when the response has no "crewMembers" key, so callers check for null as well as for
     * an empty list.
     */
    @SerializedName("crewMembers")
    @Expose
    private List<DLH_CrewList_CrewMember> crewMembers = null;

    public List<DLH_CrewList_CrewMember> getCrewMembers() {
        return crewMembers;
    }

    public void setCrewMembers(List<DLH_CrewList_CrewMember> crewMembers) {
        this.crewMembers = crewMembers;
    }

}
