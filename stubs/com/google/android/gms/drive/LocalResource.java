/*
 * Part of the stand-in for the Google Drive Android API (not served by any package registry): the
 * one implementation of DriveResource, DriveFolder and DriveFile, naming a path in the local
 * Drive folder by its DriveId.
 */
package com.google.android.gms.drive;

final class LocalResource implements DriveFolder, DriveFile {

    private final DriveId driveId;

    LocalResource(DriveId driveId) {
        this.driveId = driveId;
    }

    @Override
    public DriveId getDriveId() {
        return driveId;
    }
}
