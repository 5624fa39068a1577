/*
 * Two holders: one carries a RealmResults list of Airport rows from a finished load, the other a
 * flag for whether an update succeeded.
 */
package com.lorvenix.flitebook.util.eventbus;

import com.lorvenix.flitebook.realm.models.Airport;

import io.realm.RealmResults;

public class DestinationEvents {
    /**
     * Event to be fired when loading is complete
     */
    public static class DestinationLoadingComplete {
        private RealmResults<Airport> data;

        public DestinationLoadingComplete(RealmResults<Airport> data) {
            // Keeps the live RealmResults reference, so reading it is bound by Realm's thread and
            // open-instance rules.
            this.data = data;
        }

        public RealmResults<Airport> getData() {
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
