/*
 * Stand-in for com.google.android.gms.drive.DriveFolder of the Google Drive Android API (not
 * served by any package registry): a folder, kept as a directory in the stand-in's local Drive
 * folder.
 */
package com.google.android.gms.drive;

public interface DriveFolder extends DriveResource {

    String MIME_TYPE = "application/vnd.google-apps.folder";
}
