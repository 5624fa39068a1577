package com.lorvenix.flitebook.api.airlines.dlh.json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Link object of a duty event pointing at its crew list resource. href is the full URL, which the
 * download service stores and later calls directly.
 */
@SuppressWarnings("unused")
public class DLH_DutyEvents_CrewList {

    @SerializedName("href")
    @Expose
    private String href;

    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }

}
