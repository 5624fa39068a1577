package com.lorvenix.flitebook.api.airlines.dlh.json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a landing report's flight log event: the actual block times. Both stay raw
 * timestamp strings; callers parse them with DateUtil.DLH_parseTimestamp, and an absent key leaves
 * the field null.
 */
@SuppressWarnings("unused")
public class DLH_LandingReport_Flightlog {

    /**
     * Off-block time.
     */
    @SerializedName("out")
    @Expose
    private String out;
    /**
     * On-block time.
     */
    @SerializedName("in")
    @Expose
    private String in;

    public String getOut() {
        return out;
    }

    public void setOut(String out) {
        this.out = out;
    }

    public String getIn() {
        return in;
    }

    public void setIn(String in) {
        this.in = in;
    }

}
