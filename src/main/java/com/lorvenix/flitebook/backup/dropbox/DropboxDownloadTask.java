/*
 * Downloads one specific revision of a Dropbox file into the local backup directory on an
 * AsyncTask worker thread, then reports the outcome on the main thread. doInBackground stores any
 * failure in mException and returns null. onPostExecute then calls exactly one callback method:
 * onError when an exception was stored, onDownloadComplete otherwise.
 */
package com.lorvenix.flitebook.backup.dropbox;

import android.content.Context;
import android.os.AsyncTask;

import com.dropbox.core.DbxException;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.FileMetadata;
import com.lorvenix.flitebook.backup.BackupHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class DropboxDownloadTask extends AsyncTask<FileMetadata, Void, File> {

    private Context mContext;
    private DbxClientV2 mDbxClient;
    private Callback mCallback;
    /**
     * Written on the worker thread and read in onPostExecute; AsyncTask makes that write visible
     * to the main thread.
     */
    private Exception mException;

    public interface Callback {
        void onDownloadComplete(File result);
        void onError(Exception e);
    }

    public DropboxDownloadTask(Context context, DbxClientV2 dbxClient, Callback callback) {
        mContext = context;
        mDbxClient = dbxClient;
        mCallback = callback;
    }

    @Override
    protected void onPostExecute(File result) {
        super.onPostExecute(result);

        if (mException != null) {
            mCallback.onError(mException);
        } else {
            mCallback.onDownloadComplete(result);
        }
    }

    @Override
    protected File doInBackground(FileMetadata... params) {
        // Only the first argument is used, so execute must be given at least one FileMetadata.
        FileMetadata metadata = params[0];

        try {
            BackupHelper backupHelper = new BackupHelper(mContext);

            // Make sure local folder exists or create one
            File path = new File(backupHelper.getBackupDirectory());
            File file = new File(path, metadata.getName());

            // Make sure the backup directory exists.
            if (!path.exists()) {
                // Both directory failures return null with mException set, so the caller receives
                // onError rather than a null file.
                if (!path.mkdirs()) {
                    mException = new RuntimeException("Unable to create directory: " + path);
                    return null;
                }
            } else if (!path.isDirectory()) {
                mException = new IllegalStateException("Download path is not a directory: " + path);
                return null;
            }

            // Download the file.
            try (FileOutputStream outputStream = new FileOutputStream(file)) {
                // Passing the revision pins the download to that version of the file, and the
                // output stream truncates any local file of the same name.
                mDbxClient.files().download(metadata.getPathLower(), metadata.getRev())
                        .download(outputStream);
            }

            return file;
        } catch (DbxException | IOException e) {
            mException = e;
        }

        return null;
    }

}
