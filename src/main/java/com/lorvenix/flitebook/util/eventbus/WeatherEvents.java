package com.lorvenix.flitebook.util.eventbus;

/**
 * One completion class per weather product, so subscribers choose by type which download to react
 * to.
 */
public class WeatherEvents {

    /**
     * Wx reload request
     */
    public static class WxReload {}

    /**
     * Event carrying a weather download progress message
     */
    public static class WeatherDownloadProgress {
        private final String message;

        public WeatherDownloadProgress(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }


    /**
     * Event to be fired when TAF download has finished
     */
    public static class WxTafDownloadComplete {

        private final boolean success;

        /**
         * Only a success flag; no error detail travels with a failed download.
         */
        public WxTafDownloadComplete(boolean success) {
            this.success = success;
        }

        public boolean isSuccessful() {
            return success;
        }
    }

    /**
     * Event to be fired when METAR download has finished
     */
    public static class WxMetarDownloadComplete {

        private final boolean success;

        public WxMetarDownloadComplete(boolean success) {
            this.success = success;
        }

        public boolean isSuccessful() {
            return success;
        }
    }

    /**
     * Event to be fired when Forecast download has finished
     */
    public static class WxForeceastDownloadComplete {

        private final boolean success;

        /**
         * Same shape as the TAF and METAR events; only the class tells them apart.
         */
        public WxForeceastDownloadComplete(boolean success) {
            this.success = success;
        }

        public boolean isSuccessful() {
            return success;
        }
    }

    /**
     * Event to be fired when Actual download has finished
     */
    public static class WxActualDownloadComplete {

        private final boolean success;

        public WxActualDownloadComplete(boolean success) {
            this.success = success;
        }

        public boolean isSuccessful() {
            return success;
        }
    }
}
