/*
 * Stand-in for com.google.android.gms.drive.DriveResourceClient of the Google Drive Android API
 * (not served by any package registry). Every call works at once on the local Drive folder (see
 * LocalDrive) and returns a finished Task (play-services-tasks), whose listeners run on the main
 * thread as usual. Failures are ApiExceptions, as from the real client.
 * Unlike Drive, a folder cannot hold two entries with the same title: createFolder reuses an
 * existing folder of that title and createFile replaces an existing file of that title.
 */
package com.google.android.gms.drive;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.drive.events.OpenFileCallback;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class DriveResourceClient {

    // Status codes of the real API: CommonStatusCodes.INTERNAL_ERROR, DEVELOPER_ERROR and
    // DriveStatusCodes.DRIVE_RESOURCE_NOT_AVAILABLE.
    private static final int INTERNAL_ERROR = 8;
    private static final int DEVELOPER_ERROR = 10;
    private static final int DRIVE_RESOURCE_NOT_AVAILABLE = 1502;

    private final Context context;

    DriveResourceClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    private File root() {
        return LocalDrive.root(context);
    }

    public Task<DriveFolder> getRootFolder() {
        File root = root();
        if (!root.isDirectory() && !root.mkdirs()) {
            return fail(INTERNAL_ERROR, "Cannot create the local Drive folder " + root);
        }
        return Tasks.forResult((DriveFolder) new LocalResource(new DriveId("")));
    }

    public Task<MetadataBuffer> listChildren(DriveFolder folder) {
        File root = root();
        File dir = LocalDrive.resolve(root, folder.getDriveId());
        File[] children = dir.listFiles();
        if (!dir.isDirectory() || children == null) {
            return fail(DRIVE_RESOURCE_NOT_AVAILABLE, "Drive folder not found: " + folder.getDriveId());
        }
        Arrays.sort(children);
        List<Metadata> items = new ArrayList<>();
        try {
            for (File child : children) {
                items.add(metadataOf(root, child));
            }
        } catch (IOException e) {
            return fail(INTERNAL_ERROR, e.getMessage());
        }
        return Tasks.forResult(new MetadataBuffer(items));
    }

    public Task<DriveFolder> createFolder(DriveFolder parent, MetadataChangeSet changeSet) {
        if (changeSet.getMimeType() != null && !DriveFolder.MIME_TYPE.equals(changeSet.getMimeType())) {
            return fail(DEVELOPER_ERROR, "The MIME type of a folder must be " + DriveFolder.MIME_TYPE);
        }
        File root = root();
        File parentDir = LocalDrive.resolve(root, parent.getDriveId());
        if (!parentDir.isDirectory()) {
            return fail(DRIVE_RESOURCE_NOT_AVAILABLE, "Drive folder not found: " + parent.getDriveId());
        }
        try {
            LocalDrive.checkTitle(changeSet.getTitle());
            File dir = new File(parentDir, changeSet.getTitle());
            if (!dir.isDirectory() && !dir.mkdir()) {
                return fail(INTERNAL_ERROR, "Cannot create the folder " + changeSet.getTitle());
            }
            return Tasks.forResult((DriveFolder) new LocalResource(LocalDrive.idOf(root, dir)));
        } catch (IOException e) {
            return fail(DEVELOPER_ERROR, e.getMessage());
        }
    }

    /** New, empty, write-only contents for createFile, kept in a scratch file until then. */
    public Task<DriveContents> createContents() {
        try {
            File scratch = File.createTempFile("drive-contents", ".tmp", context.getCacheDir());
            return Tasks.forResult(new DriveContents(scratch, true, null));
        } catch (IOException e) {
            return fail(INTERNAL_ERROR, "Cannot create contents: " + e.getMessage());
        }
    }

    /** Makes the contents a file titled as the change set says, in the given folder. */
    public Task<DriveFile> createFile(DriveFolder parent, MetadataChangeSet changeSet, DriveContents contents) {
        if (!contents.isWritable() || contents.getDriveId() != null || contents.isClosed()) {
            return fail(DEVELOPER_ERROR, "Only new contents from createContents can be used to create a file");
        }
        File root = root();
        File parentDir = LocalDrive.resolve(root, parent.getDriveId());
        if (!parentDir.isDirectory()) {
            return fail(DRIVE_RESOURCE_NOT_AVAILABLE, "Drive folder not found: " + parent.getDriveId());
        }
        try {
            LocalDrive.checkTitle(changeSet.getTitle());
            File target = new File(parentDir, changeSet.getTitle());
            if (target.isDirectory()) {
                return fail(DEVELOPER_ERROR, "A folder titled " + changeSet.getTitle() + " is in the way");
            }
            Files.move(contents.getFile().toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            contents.close();
            return Tasks.forResult((DriveFile) new LocalResource(LocalDrive.idOf(root, target)));
        } catch (IOException e) {
            return fail(INTERNAL_ERROR, "Cannot create the file: " + e.getMessage());
        }
    }

    /**
     * Opens a file for reading (only MODE_READ_ONLY, as with the real API). The callback is told,
     * on the main thread, the progress (the whole file is there at once) and then the contents,
     * or the error. The task is done as soon as the opening is under way.
     */
    public Task<Void> openFile(DriveFile file, int openMode, final OpenFileCallback callback) {
        if (openMode != DriveFile.MODE_READ_ONLY) {
            throw new IllegalArgumentException("openFile with a callback only supports MODE_READ_ONLY");
        }
        final DriveId driveId = file.getDriveId();
        final File local = LocalDrive.resolve(root(), driveId);
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!local.isFile()) {
                    callback.onError(new ApiException(new Status(DRIVE_RESOURCE_NOT_AVAILABLE, "Drive file not found: " + driveId)));
                    return;
                }
                long size = local.length();
                callback.onProgress(size, size);
                callback.onContents(new DriveContents(local, false, driveId));
            }
        });
        return Tasks.forResult(null);
    }

    /** Closes contents without saving any change to them. */
    public Task<Void> discardContents(DriveContents contents) {
        contents.close();
        return Tasks.forResult(null);
    }

    /** Deletes a file, or a folder with all it holds, for good. */
    public Task<Void> delete(DriveResource resource) {
        File root = root();
        File local = LocalDrive.resolve(root, resource.getDriveId());
        if (resource.getDriveId().getRelativePath().isEmpty()) {
            return fail(DEVELOPER_ERROR, "The root folder cannot be deleted");
        }
        if (!local.exists()) {
            return fail(DRIVE_RESOURCE_NOT_AVAILABLE, "Drive resource not found: " + resource.getDriveId());
        }
        if (!deleteRecursively(local)) {
            return fail(INTERNAL_ERROR, "Cannot delete " + resource.getDriveId());
        }
        return Tasks.forResult(null);
    }

    private static boolean deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                if (!deleteRecursively(child)) {
                    return false;
                }
            }
        }
        return file.delete();
    }

    private static Metadata metadataOf(File root, File file) throws IOException {
        BasicFileAttributes attributes = Files.readAttributes(file.toPath(), BasicFileAttributes.class);
        boolean folder = attributes.isDirectory();
        String mimeType;
        if (folder) {
            mimeType = DriveFolder.MIME_TYPE;
        } else {
            mimeType = URLConnection.guessContentTypeFromName(file.getName());
            if (mimeType == null) {
                mimeType = "application/octet-stream";
            }
        }
        return new Metadata(LocalDrive.idOf(root, file), file.getName(), mimeType, folder,
                folder ? 0 : attributes.size(),
                new Date(attributes.creationTime().toMillis()),
                new Date(attributes.lastModifiedTime().toMillis()));
    }

    private static <T> Task<T> fail(int statusCode, String message) {
        return Tasks.forException(new ApiException(new Status(statusCode, message)));
    }
}
