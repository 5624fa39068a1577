/*
 * Holds one process-wide FlightItem that one screen can set and another can read back without
 * passing it.
 */
package com.lorvenix.flitebook.flightlog;

import com.lorvenix.flitebook.flightlog.models.FlightItem;

/*
 * Singleton that keeps the reference to the FlightItem that is currently
 * selected.
 */
public class SelectedFlightItem {

    private static SelectedFlightItem mInstance;
    /**
     * Null until set is called, and set(null) clears it.
     */
    private FlightItem mFlightLogItem;





    private SelectedFlightItem() {
    }


    /**
     * The instance is created lazily on the first call, and later calls return that same instance.
     */
    public static SelectedFlightItem getInstance() {
        if (mInstance == null) {
            mInstance = new SelectedFlightItem();
        }
        return mInstance;
    }





    public FlightItem get() {
        return mFlightLogItem;
    }

    public void set(FlightItem flightLogItem) {
        this.mFlightLogItem = flightLogItem;
    }


}
