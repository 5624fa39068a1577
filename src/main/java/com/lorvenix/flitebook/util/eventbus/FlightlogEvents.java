/*
 * One empty marker class plus two holders: one for a list of FlightItem search results, the other
 * for a list of FinanceItem entries.
 */
package com.lorvenix.flitebook.util.eventbus;

import com.lorvenix.flitebook.finances.FinanceItem;
import com.lorvenix.flitebook.flightlog.models.FlightItem;

import java.util.ArrayList;

public class FlightlogEvents {

    public static class DifferenceNotification {}

    /**
     * Event to be fired when search is complete
     */
    public static class SearchComplete {
        private ArrayList<FlightItem> data;

        public SearchComplete(ArrayList<FlightItem> data) {
            // The list is stored as passed; null or empty lists are not rejected.
            this.data = data;
        }

        public ArrayList<FlightItem> getData() {
            return data;
        }
    }

    /**
     * Event to be fired when finance loading is complete
     */
    public static class FinanceLoadingComplete {
        private ArrayList<FinanceItem> data;


        public FinanceLoadingComplete(ArrayList<FinanceItem> data) {
            this.data = data;
        }

        public ArrayList<FinanceItem> getData() {
            return data;
        }
    }
}
