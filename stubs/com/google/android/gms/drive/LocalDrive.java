/*
 * Part of the stand-in for the Google Drive Android API (not served by any package registry): the
 * local folder that holds "Drive". It is the directory named by the system property
 * gms.drive.standin.dir when that is set (tests point it elsewhere), otherwise
 * <files dir>/google_drive. A Drive folder is a directory in it and a Drive file a plain file,
 * named by its title.
 */
package com.google.android.gms.drive;

import android.content.Context;

import java.io.File;
import java.io.IOException;

final class LocalDrive {

    static final String ROOT_DIR_PROPERTY = "gms.drive.standin.dir";

    private LocalDrive() {
    }

    static File root(Context context) {
        String dir = System.getProperty(ROOT_DIR_PROPERTY);
        return dir != null && !dir.isEmpty() ? new File(dir) : new File(context.getFilesDir(), "google_drive");
    }

    static File resolve(File root, DriveId driveId) {
        String path = driveId.getRelativePath();
        return path.isEmpty() ? root : new File(root, path);
    }

    static DriveId idOf(File root, File file) throws IOException {
        String rootPath = root.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        if (filePath.equals(rootPath)) {
            return new DriveId("");
        }
        if (!filePath.startsWith(rootPath + File.separator)) {
            throw new IOException("Not inside the Drive folder: " + file);
        }
        return new DriveId(filePath.substring(rootPath.length() + 1).replace(File.separatorChar, '/'));
    }

    /** A title must name a single entry of a directory. */
    static void checkTitle(String title) throws IOException {
        if (title == null || title.isEmpty()) {
            throw new IOException("A title is required");
        }
        if (title.equals(".") || title.equals("..") || title.indexOf('/') >= 0 || title.indexOf('\0') >= 0) {
            throw new IOException("The local Drive folder cannot hold the title \"" + title + "\"");
        }
    }
}
