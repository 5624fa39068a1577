/*
 * Wraps the "_links" object of a duty events response and hands back its contents as a
 * DLH_DutyEvents_Links.
 */
package com.lorvenix.flitebook.api.airlines.dlh.json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class DLH_DutyEvents {

    @SerializedName("_links")
    @Expose
    private DLH_DutyEvents_Links links;

    public DLH_DutyEvents_Links getLinks() {
        return links;
    }

    public void setLinks(DLH_DutyEvents_Links _links) {
        this.links = _links;
    }

}
