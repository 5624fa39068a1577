/*
 * Stand-in for com.google.android.gms.drive.DriveContents of the Google Drive Android API (not
 * served by any package registry): the bytes of a file. Contents made by
 * DriveResourceClient.createContents are write-only and live in a scratch file until createFile
 * moves them into the local Drive folder; contents opened by openFile are read-only and read the
 * file itself.
 */
package com.google.android.gms.drive;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public final class DriveContents {

    private final File file;
    private final boolean writable;
    private final DriveId driveId;
    private boolean closed;

    DriveContents(File file, boolean writable, DriveId driveId) {
        this.file = file;
        this.writable = writable;
        this.driveId = driveId;
    }

    File getFile() {
        return file;
    }

    boolean isWritable() {
        return writable;
    }

    synchronized boolean isClosed() {
        return closed;
    }

    synchronized void close() {
        closed = true;
    }

    /** The file these contents belong to; null for new contents not yet made into a file. */
    public DriveId getDriveId() {
        return driveId;
    }

    public synchronized InputStream getInputStream() {
        if (closed) {
            throw new IllegalStateException("Contents have been closed");
        }
        if (writable) {
            throw new IllegalStateException("getInputStream() can only be used with contents opened with MODE_READ_ONLY");
        }
        try {
            return new FileInputStream(file);
        } catch (FileNotFoundException e) {
            throw new IllegalStateException("Contents are no longer readable", e);
        }
    }

    public synchronized OutputStream getOutputStream() {
        if (closed) {
            throw new IllegalStateException("Contents have been closed");
        }
        if (!writable) {
            throw new IllegalStateException("getOutputStream() can only be used with contents opened for writing");
        }
        try {
            return new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            throw new IllegalStateException("Contents are no longer writable", e);
        }
    }
}
