/*
 * Carries the result of an update: a response code and flags telling whether new items of several
 * kinds arrived. Each value is set and read through its own accessor pair.
 */
package com.lorvenix.flitebook.api.models;

import java.util.HashSet;

public class UpdateResult {

    private int responseCode;
    private boolean newCasPub;
    private boolean newCasPre;
    private boolean newCasNtf;
    private boolean newCasEntf;
    private boolean newOvdn;
    private HashSet<String> failedOfps;

    /**
     * Leaves the response code at 0 and every flag false.
     */
    public UpdateResult() {
    }

    public UpdateResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public boolean hasNewCasPub() {
        return newCasPub;
    }

    public void setNewCasPub(boolean newCasPub) {
        this.newCasPub = newCasPub;
    }

    public boolean hasNewCasPre() {
        return newCasPre;
    }

    public void setNewCasPre(boolean newCasPre) {
        this.newCasPre = newCasPre;
    }

    public boolean hasNewCasNtf() {
        return newCasNtf;
    }

    public void setNewCasNtf(boolean newCasNtf) { this.newCasNtf = newCasNtf; }

    public boolean hasNewCasEntf() {
        return newCasEntf;
    }

    public void setNewCasEntf(boolean newCasEntf) {
        this.newCasEntf = newCasEntf;
    }

    public boolean hasNewOvdn() {
        return newOvdn;
    }

    public void setNewOvdn(boolean newOvdn) {
        this.newOvdn = newOvdn;
    }
}
