/*
 * Stand-in for com.google.android.gms.drive.DriveResource of the Google Drive Android API (not
 * served by any package registry): a file or folder in the stand-in's local Drive folder.
 */
package com.google.android.gms.drive;

public interface DriveResource {

    DriveId getDriveId();
}
