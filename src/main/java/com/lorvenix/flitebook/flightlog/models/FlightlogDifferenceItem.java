/*
 * Pairs an event stored in this app with the corresponding system event, tagged with a difference
 * kind (DIFF_LEGDATA or DIFF_PICKUP). All values are set once in the constructor and only read
 * afterwards.
 */
package com.lorvenix.flitebook.flightlog.models;

import com.lorvenix.flitebook.realm.models.Event;

public class FlightlogDifferenceItem {
    public static final int DIFF_LEGDATA = 0;
    public static final int DIFF_PICKUP = 1;

    /**
     * Any int is accepted here; nothing checks it against the two constants.
     */
    private int diffType;
    private Event flitebookData;
    private Event systemData;

    public FlightlogDifferenceItem(int diffType, Event flitebookData, Event systemData) {
        this.diffType = diffType;
        this.flitebookData = flitebookData;
        this.systemData = systemData;
    }

    public int getDiffType() {
        return diffType;
    }

    public Event getFlitebookData() {
        return flitebookData;
    }

    public Event getSystemData() {
        return systemData;
    }
}
