/*
 * Four small holders, each built with one value that cannot change afterwards and read back
 * through a single getter: a progress message, a result Bundle, and success flags for unpacking
 * and for restoring.
 */
package com.lorvenix.flitebook.util.eventbus;

import android.os.Bundle;

public class BackupEvents {
    public static class BackupProgress {
        private final String message;

        public BackupProgress(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }

    public static class BackupResult {
        private final Bundle bundle;

        public BackupResult(Bundle bundle) {
            // Stores the Bundle reference as given, so later changes made through that reference
            // are visible to anyone reading this object.
            this.bundle = bundle;
        }

        public Bundle getBundle() {
            return bundle;
        }
    }

    public static class UnpackComplete {
        private final boolean success;

        public UnpackComplete(boolean success) {
            this.success = success;
        }

        public boolean isSuccessful() {
            return success;
        }
    }

    public static class RestoreComplete {
        private final boolean success;

        public RestoreComplete(boolean success) {
            this.success = success;
        }

        public boolean isSuccessful() {
            return success;
        }
    }
}
