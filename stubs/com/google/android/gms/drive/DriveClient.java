/*
 * Stand-in for com.google.android.gms.drive.DriveClient of the Google Drive Android API (not
 * served by any package registry). The stand-in's Drive is a local folder that is always up to
 * date, so a sync request has nothing to do and succeeds.
 */
package com.google.android.gms.drive;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class DriveClient {

    DriveClient() {
    }

    public Task<Void> requestSync() {
        return Tasks.forResult(null);
    }
}
