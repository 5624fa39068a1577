/*
 * Shared task ids plus generic holders: a marker for a notification count change, an untyped
 * loaded list, and a task result that combines an id, a success flag and a message.
 */
package com.lorvenix.flitebook.util.eventbus;

import java.util.ArrayList;

public class GenericEvents {
    /**
     * Ids for TaskComplete. Each constant has a distinct value, and 99 sits apart from the run of
     * 1 to 6.
     */
    public static final int TASK_UPDATE_HOMEBASES = 1, TASK_RECALCULATE_STATISTICS = 2, TASK_IMPORT_SQL = 3,
            TASK_IMPORT_EXT = 4, TASK_DELETE_IMPORTED_EVENTS = 5, TASK_EVENT_COLORS_CHANGED = 6;
    public static final int TASK_AUTO_DISMISS = 99;

    public static class NotificationCountChange {
    }

    /**
     * Event to be fired when loading is complete
     */
    public static class LoadingComplete {

        /**
         * The wildcard type means receivers must cast the elements themselves.
         */
        private ArrayList<?> data;

        public LoadingComplete(ArrayList<?> data) {
            this.data = data;
        }

        public ArrayList<?> getData() {
            return data;
        }
    }

    public static class TaskComplete {
        private int id;
        private boolean success;
        private String message;

        /**
         * id is not checked against the TASK constants, so any int is accepted.
         */
        public TaskComplete(int id, boolean success, String message) {
            this.id = id;
            this.success = success;
            this.message = message;
        }

        public int getTaskId() {
            return id;
        }

        public boolean isSuccessful() {
            return success;
        }

        public String getMessage() {
            return message;
        }
    }
}
