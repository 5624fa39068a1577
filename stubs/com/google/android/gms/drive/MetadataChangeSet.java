/*
 * Stand-in for com.google.android.gms.drive.MetadataChangeSet of the Google Drive Android API (not
 * served by any package registry): the title, MIME type and starred flag given for a new file or
 * folder. The stand-in's local folder keeps the title as the file name; MIME type and starred
 * flag are not stored.
 */
package com.google.android.gms.drive;

public final class MetadataChangeSet {

    private final String title;
    private final String mimeType;
    private final Boolean starred;

    private MetadataChangeSet(Builder builder) {
        this.title = builder.title;
        this.mimeType = builder.mimeType;
        this.starred = builder.starred;
    }

    public String getTitle() {
        return title;
    }

    public String getMimeType() {
        return mimeType;
    }

    public Boolean isStarred() {
        return starred;
    }

    public static class Builder {

        private String title;
        private String mimeType;
        private Boolean starred;

        public Builder() {
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMimeType(String mimeType) {
            this.mimeType = mimeType;
            return this;
        }

        public Builder setStarred(boolean starred) {
            this.starred = starred;
            return this;
        }

        public MetadataChangeSet build() {
            return new MetadataChangeSet(this);
        }
    }
}
