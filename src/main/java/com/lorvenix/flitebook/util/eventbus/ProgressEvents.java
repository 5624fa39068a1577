/*
 * Messages for a two-level progress display: a primary line and a secondary line, each with its
 * own text, maximum and current value. Text arrives either as a String or as int values in the Res
 * classes. The progress classes carry either an absolute value or an increment flag, and
 * ProgressUpdate bundles a message, value and maximum together.
 */
package com.lorvenix.flitebook.util.eventbus;

public class ProgressEvents {
    /**
     * Progress message with optional value and maximum
     */
    public static class ProgressUpdate {
        private final String message;
        private final int value, max;

        /**
         * In the message-only form, value and max both default to 0, so receivers cannot tell it
         * apart from an explicit (message, 0, 0).
         */
        public ProgressUpdate(String message) {
            this.message = message;
            this.value = 0;
            this.max = 0;
        }

        /**
         * No check that value lies between 0 and max; for example (msg, 7, 5) is stored as is.
         */
        public ProgressUpdate(String message, int value, int max) {
            this.message = message;
            this.value = value;
            this.max = max;
        }

        public String getProgressMessage() {
            return message;
        }

        public int getProgress() {
            return value;
        }

        public int getProgressMax() {
            return max;
        }

    }

    public static class UpdateProgressMessage {
        private final String message;

        public UpdateProgressMessage(String message) {
            this.message = message;
        }

        public String getProgressMessage() {
            return message;
        }
    }

    public static class UpdateProgressMessageRes {
        private final int res;

        public UpdateProgressMessageRes(int res) {
            this.res = res;
        }

        public int getProgressMessageRes() {
            return res;
        }
    }

    public static class UpdateSecondaryMessage {
        private final String message;

        public UpdateSecondaryMessage(String message) {
            this.message = message;
        }

        public String getSecondaryMessage() {
            return message;
        }
    }

    public static class UpdateSecondaryMessageRes {
        private final int[] res;

        /**
         * Varargs accepts zero or more ints. With none, the array is empty rather than null,
         * unless null is passed explicitly.
         */
        public UpdateSecondaryMessageRes(int... res) {
            this.res = res;
        }

        /**
         * Returns the internal array itself, so changes made by a receiver alter this event's
         * contents.
         */
        public int[] getSecondaryMessageRes() {
            return res;
        }
    }

    public static class UpdateProgressMax {
        private final int max;

        public UpdateProgressMax(int max) {
            this.max = max;
        }

        public int getProgressMax() {
            return max;
        }
    }

    public static class UpdateProgress {
        private int progress;
        /**
         * Defaults to false, so the int constructor yields a set-to-value update.
         */
        private boolean increment = false;

        public UpdateProgress(int progress) {
            this.progress = progress;
        }

        /**
         * In the flag form, progress stays 0, so receivers must check doIncrement before reading
         * getProgress; new UpdateProgress(false) carries progress 0 and no increment.
         */
        public UpdateProgress(boolean increment) {
            this.increment = increment;
        }

        public int getProgress() {
            return progress;
        }

        public boolean doIncrement() {
            return increment;
        }
    }

    public static class UpdateSecondaryMax {
        private final int max;

        public UpdateSecondaryMax(int max) {
            this.max = max;
        }

        public int getSecondaryMax() {
            return max;
        }
    }

    public static class UpdateSecondaryProgress {
        private int progress;
        private boolean increment = false;

        public UpdateSecondaryProgress(int progress) {
            this.progress = progress;
        }

        /**
         * Same two modes as UpdateProgress, applied to the secondary value.
         */
        public UpdateSecondaryProgress(boolean increment) {
            this.increment = increment;
        }

        public int getSecondaryProgress() {
            return progress;
        }

        public boolean doIncrement() {
            return increment;
        }
    }
}
