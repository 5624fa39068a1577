/*
 * One holder carrying a list of Roster items once loading has finished; the list reference is
 * stored as given.
 */
package com.lorvenix.flitebook.util.eventbus;

import com.lorvenix.flitebook.documents.Roster;

import java.util.ArrayList;

public class RosterEvents {
    /**
     * Event to be fired when loading is complete
     */
    public static class LoadingComplete {
        private ArrayList<Roster> data;

        public LoadingComplete(ArrayList<Roster> data) {
            this.data = data;
        }

        public ArrayList<Roster> getData() {
            return data;
        }
    }
}
