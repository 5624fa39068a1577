/*
 * Stand-in for com.google.android.gms.drive.DriveFile of the Google Drive Android API (not served
 * by any package registry): a file, kept as a plain file in the stand-in's local Drive folder.
 */
package com.google.android.gms.drive;

public interface DriveFile extends DriveResource {

    int MODE_READ_ONLY = 268435456;
}
