/*
 * Four holders for network outcomes: a ConnectivityChecker status, a cloud connect reply made of a
 * response code and a message, and an UpdateResult for a download that was either cancelled or
 * completed. The cancelled and completed classes have the same shape and differ only by type, so
 * receivers tell them apart by class.
 */
package com.lorvenix.flitebook.util.eventbus;

import com.lorvenix.flitebook.api.models.UpdateResult;
import com.lorvenix.flitebook.util.ConnectivityChecker;

public class NetworkEvents {
    public static class ConnectionResponse {
        private ConnectivityChecker.Status status;

        public ConnectionResponse(ConnectivityChecker.Status status) {
            this.status = status;
        }

        public ConnectivityChecker.Status getStatus() {
            return status;
        }
    }

    public static class OnCloudConnectResponse {
        private int responseCode;
        private String message;

        /**
         * responseCode is stored as a plain int with no range check.
         */
        public OnCloudConnectResponse(int responseCode, String message) {
            this.responseCode = responseCode;
            this.message = message;
        }

        public int getResponseCode() {
            return responseCode;
        }

        public String getMessage() {
            return message;
        }
    }

    public static class OnDownloadTaskCancelled {
        private final UpdateResult result;

        /**
         * result is final, so the reference cannot be replaced after construction.
         */
        public OnDownloadTaskCancelled(UpdateResult result) {
            this.result = result;
        }

        public UpdateResult getResult() {
            return result;
        }
    }

    public static class OnDownloadTaskComplete {
        private final UpdateResult result;

        public OnDownloadTaskComplete(UpdateResult result) {
            this.result = result;
        }

        public UpdateResult getResult() {
            return result;
        }
    }
}
