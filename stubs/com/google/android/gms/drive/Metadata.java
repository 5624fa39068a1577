/*
 * Stand-in for com.google.android.gms.drive.Metadata of the Google Drive Android API (not served
 * by any package registry): what the stand-in reads from a file or directory in its local Drive
 * folder. The title is the file name; a directory has DriveFolder.MIME_TYPE, a file the MIME type
 * its name suggests (else application/octet-stream). Deleted resources are gone for good, so
 * nothing is ever trashed.
 */
package com.google.android.gms.drive;

import java.util.Date;

public final class Metadata {

    private final DriveId driveId;
    private final String title;
    private final String mimeType;
    private final boolean folder;
    private final long fileSize;
    private final Date createdDate;
    private final Date modifiedDate;

    Metadata(DriveId driveId, String title, String mimeType, boolean folder, long fileSize,
             Date createdDate, Date modifiedDate) {
        this.driveId = driveId;
        this.title = title;
        this.mimeType = mimeType;
        this.folder = folder;
        this.fileSize = fileSize;
        this.createdDate = createdDate;
        this.modifiedDate = modifiedDate;
    }

    public DriveId getDriveId() {
        return driveId;
    }

    public String getTitle() {
        return title;
    }

    public String getMimeType() {
        return mimeType;
    }

    public boolean isFolder() {
        return folder;
    }

    public boolean isTrashed() {
        return false;
    }

    /** Size in bytes; 0 for a folder. */
    public long getFileSize() {
        return fileSize;
    }

    public Date getCreatedDate() {
        return new Date(createdDate.getTime());
    }

    public Date getModifiedDate() {
        return new Date(modifiedDate.getTime());
    }
}
