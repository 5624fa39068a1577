/*
 * Stand-in for com.google.android.gms.drive.events.OpenFileCallback of the Google Drive Android
 * API (not served by any package registry): told, on the main thread, the progress of
 * DriveResourceClient.openFile and then its contents or its error.
 */
package com.google.android.gms.drive.events;

import android.support.annotation.NonNull;

import com.google.android.gms.drive.DriveContents;

public abstract class OpenFileCallback {

    public abstract void onProgress(long bytesDownloaded, long bytesExpected);

    public abstract void onContents(@NonNull DriveContents contents);

    public abstract void onError(@NonNull Exception e);
}
