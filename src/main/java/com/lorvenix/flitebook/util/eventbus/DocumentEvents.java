package com.lorvenix.flitebook.util.eventbus;

public class DocumentEvents {
    /**
     * Payload-free marker event.
     */
    public static class Sort {}

    /**
     * Event to be fired when a document scan is complete
     */
    public static class OnDocumentScanComplete {

        private final boolean success;

        /**
         * Only a success flag is carried; nothing about why a scan failed.
         */
        public OnDocumentScanComplete(boolean success){
            this.success = success;
        }

        public boolean getResult(){
            return success;
        }
    }

    /**
     * Event to be fired when the document count of a category changes
     */
    public static class NotifyCategoryCountChanged {
        private final int documentType;

        public NotifyCategoryCountChanged(int documentType) {
            this.documentType = documentType;

        }

        /**
         * Returns the documentType given to the constructor.
         */
        public int getReadItemType() {
            return documentType;
        }

    }

}
