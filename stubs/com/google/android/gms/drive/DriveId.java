/*
 * Stand-in for com.google.android.gms.drive.DriveId of the Google Drive Android API (not served by
 * any package registry). In the stand-in an id is the resource's path relative to the local Drive
 * folder ("" for the root folder); encodeToString gives "DriveId:" followed by that path in
 * URL-safe Base64, and decodeFromString reads it back.
 */
package com.google.android.gms.drive;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class DriveId {

    private static final String PREFIX = "DriveId:";

    private final String relativePath;

    DriveId(String relativePath) {
        this.relativePath = relativePath;
    }

    String getRelativePath() {
        return relativePath;
    }

    public String encodeToString() {
        return PREFIX + Base64.encodeToString(relativePath.getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }

    public static DriveId decodeFromString(String s) {
        if (s == null || !s.startsWith(PREFIX)) {
            throw new IllegalArgumentException("Invalid DriveId: " + s);
        }
        byte[] path = Base64.decode(s.substring(PREFIX.length()), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        return new DriveId(new String(path, StandardCharsets.UTF_8));
    }

    public DriveFolder asDriveFolder() {
        return new LocalResource(this);
    }

    public DriveFile asDriveFile() {
        return new LocalResource(this);
    }

    public DriveResource asDriveResource() {
        return new LocalResource(this);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DriveId && ((DriveId) o).relativePath.equals(relativePath);
    }

    @Override
    public int hashCode() {
        return relativePath.hashCode();
    }

    @Override
    public String toString() {
        return encodeToString();
    }
}
