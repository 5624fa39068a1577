/*
 * Three holders for finance results: an allowance value tagged with a position and a rotation id,
 * a currency list paired with the loader id that produced it, and an update success flag. Each is
 * filled only through its constructor and has no setters.
 */
package com.lorvenix.flitebook.util.eventbus;

import com.lorvenix.flitebook.finances.Currency;

import java.util.ArrayList;

public class FinanceEvents {

    /**
     * Allowance calculation complete
     */
    public static class AllowanceCalculationComplete {
        private int position;
        private String rotationId, value;

        /**
         * All three arguments are stored unchecked; value stays a String, so any formatting is
         * left to the sender.
         */
        public AllowanceCalculationComplete(int position, String rotationId, String value) {
            this.position = position;
            this.rotationId = rotationId;
            this.value = value;
        }

        public int getPosition() {
            return position;
        }

        public String getRotationId() {
            return rotationId;
        }

        public String getValue() {
            return value;
        }

    }
    /**
     * Event to be fired when loading is complete
     */
    public static class CurrencyLoadingComplete {
        private int loaderId;
        private ArrayList<Currency> data;


        /**
         * loaderId is returned unchanged, so a receiver can tell results of different loads apart;
         * the list reference is stored, not copied.
         */
        public CurrencyLoadingComplete(int loaderId, ArrayList<Currency> data) {
            this.loaderId = loaderId;
            this.data = data;
        }

        public int getLoaderId() {
            return loaderId;
        }

        public ArrayList<Currency> getData() {
            return data;
        }
    }

    public static class UpdateComplete {
        private boolean complete;

        public UpdateComplete(boolean bool) {
            this.complete = bool;
        }

        public boolean isSuccess() {
            return complete;
        }
    }
}
