/*
 * Connects the app to a Dropbox account and moves backup files to and from its Backup folder. The
 * OAuth2 token is kept in shared preferences, where an empty value counts as no token; getClient
 * builds a client from it through DropboxClientFactory and caches it per helper instance. upload,
 * getBackupFiles and deleteFile all address paths under /Backup/; upload reports failure as a
 * message string, and getBackupFiles keeps its exception for getException. DownloadFileTask
 * fetches one file back on a worker thread and posts progress events on the EventBus.
 */
package com.lorvenix.flitebook.backup.dropbox;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.dropbox.core.DbxDownloader;
import com.dropbox.core.DbxException;
import com.dropbox.core.android.Auth;
import com.dropbox.core.util.IOUtil;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.FileMetadata;
import com.dropbox.core.v2.files.ListFolderResult;
import com.dropbox.core.v2.files.WriteMode;
import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.backup.BackupHelper;
import com.lorvenix.flitebook.backup.Metadata;
import com.lorvenix.flitebook.util.PreferenceHelper;
import com.lorvenix.flitebook.util.eventbus.ProgressEvents;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class DropboxHelper {

    private static final String APP_KEY = "YOUR_DROPBOX_APP_KEY";
    private static final String PREF_STRING = "dropbox-access-token";
    private static final String mRemoteFolder = "Backup";

    private Context mContext;
    private DbxClientV2 mClient;
    private PreferenceHelper mSharedPrefs;
    /**
     * Set only by a failing getBackupFiles and kept until the next failure.
     */
    private DbxException mException;

    public DropboxHelper(Context context) {
        mContext = context.getApplicationContext();
        mSharedPrefs = PreferenceHelper.getInstance(mContext);
    }

    public void startAuthentication() {
        // Starts the Dropbox sign-in flow; saveAccessToken must run after the flow returns to pick
        // up the token it produced.
        Auth.startOAuth2Authentication(mContext, APP_KEY);
    }

    public void unlink() {
        final String accessToken = retrieveAccessToken(mSharedPrefs);
        if (accessToken != null) {
            // The stored token and the cached client are cleared at once, so hasAccessToken and
            // getClient report the account as unlinked before revocation finishes.
            mSharedPrefs.putString(PREF_STRING, null);
            mClient = null;
            // Revoking the token is a network call, which Android forbids on the main thread, so
            // it runs on its own thread; a failure is only logged.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        DropboxClientFactory.init(accessToken);
                        DropboxClientFactory.getClient().auth().tokenRevoke();
                    } catch (DbxException e) {
                        Timber.e(e);
                    }
                }
            });
            thread.start();
        }
    }

    public static boolean isEnabled(PreferenceHelper prefs) {
        return retrieveAccessToken(prefs) != null;
    }

    public boolean hasAccessToken() {
        String accessToken = retrieveAccessToken(mSharedPrefs);
        return accessToken != null;
    }

    /**
     * Stores the OAuth2 token obtained after authentication, if there is one, and drops the
     * factory's client so that the next getClient builds one with this token.
     */
    public void saveAccessToken() {
        String accessToken = Auth.getOAuth2Token();
        if (accessToken != null) {
            mSharedPrefs.putString(PREF_STRING, accessToken);
            DropboxClientFactory.reset();
        }
    }

    public DbxClientV2 getClient() {
        // The cached client is returned even if the stored token has changed since it was built.
        if (mClient != null) return mClient;

        // Look for auth token in the SharedPreferences
        String accessToken = retrieveAccessToken(mSharedPrefs);

        if (accessToken != null) {
            DropboxClientFactory.init(accessToken);
            mClient = DropboxClientFactory.getClient();
            return mClient;
        }

        return null;
    }

    private static String retrieveAccessToken(PreferenceHelper prefs) {
        String token = prefs.getString(PREF_STRING, null);
        // A missing stored string and an empty one are both treated as no token.
        return TextUtils.isEmpty(token) ? null : token;
    }

    public String upload(File file) {
        return upload(mRemoteFolder, file, true);
    }

    public String upload(File file, boolean primary) {
        return upload(mRemoteFolder, file, primary);
    }

    /**
     * Returns null on success and a message otherwise: the dropbox_disabled_error string without a
     * token, a fixed text for a null file, or the exception message when opening or uploading
     * fails. For folderName Backup and a file named logbook.zip, the remote path is
     * /Backup/logbook.zip, and any existing file there is replaced.
     */
    public String upload(String folderName, File fileToUpload, final boolean primary) {

        if (getClient() == null) return mContext.getString(R.string.dropbox_disabled_error);

        String errorMessage = "Unknown error. Try again.";
        if (fileToUpload == null) return errorMessage;

        final String name = fileToUpload.getName();

        try (FileInputStream inputStream = new FileInputStream(fileToUpload)) {
            getClient().files()
                    .uploadBuilder("/" + folderName + "/" + name) //Path in the user's Dropbox to save the file.
                    .withMode(WriteMode.OVERWRITE) //always overwrite file
                    .uploadAndFinish(inputStream, new IOUtil.ProgressListener() {
                        @Override
                        public void onProgress(long l) {
                            if (primary) {
                                // Progress is posted in units of 100 bytes, so after 250000 bytes
                                // the event carries 2500. Sticky posting keeps the latest value
                                // for subscribers that register later, and the primary flag picks
                                // the main or the secondary progress event.
                                EventBus.getDefault().postSticky(new ProgressEvents.UpdateProgress((int) l / 100));
                            } else {
                                EventBus.getDefault().postSticky(new ProgressEvents.UpdateSecondaryProgress((int) l / 100));
                            }
                        }
                    });
            return null;
        } catch (DbxException | IOException e) {
            return e.getMessage();
        }
    }

    public ListFolderResult getBackupFiles() {
        try {
            // Returns null on a Dropbox error; getException then gives its message.
            return getClient().files().listFolder("/" + mRemoteFolder + "/");
        } catch (DbxException e) {
            mException = e;
            return null;
        }
    }

    public boolean deleteFile(String filename) {
        try {
            getClient().files().delete("/" + mRemoteFolder + "/" + filename);
            return true;
        } catch (DbxException e) {
            Timber.e(e);
            return false;
        }
    }

    public String getException() {
        // Only meaningful after getBackupFiles has returned null.
        return mException.getMessage();
    }


    /**
     * Unlike DropboxDownloadTask, this task takes the app's own Metadata, downloads whatever is at
     * getFileDirectory without pinning a revision, posts progress events and can be aborted. It
     * does not create the backup directory, so that directory must already exist.
     */
    public static class DownloadFileTask extends AsyncTask<Metadata, Void, File> {

        private final Context mContext;
        private final DbxClientV2 mDbxClient;
        private final Callback mCallback;
        private Exception mException;
        /**
         * Volatile because abort reads it from another thread while doInBackground assigns it.
         */
        private volatile DbxDownloader<FileMetadata> mDbxDownloader;

        public interface Callback {
            void onDownloadComplete(File result);
            void onError(Exception e);
        }

        public DownloadFileTask(Context context, DbxClientV2 dbxClient, Callback callback) {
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
        protected File doInBackground(Metadata... params) {
            Metadata metadata = params[0];

            try {
                BackupHelper backupHelper = new BackupHelper(mContext);

                String path = backupHelper.getBackupDirectory();
                File file = new File(path, metadata.getFileName());

                // Download the file.
                try (FileOutputStream outputStream = new FileOutputStream(file)) {
                mDbxDownloader = mDbxClient.files().download(metadata.getFileDirectory());

                // The maximum is posted in the same 100-byte units as the updates: a 1048576-byte
                // file gives a maximum of 10485, and halfway through, the progress reads 5242.
                EventBus.getDefault().postSticky(new ProgressEvents.UpdateProgressMax((int) metadata.getFileSize() / 100));

                mDbxDownloader.download(outputStream, new IOUtil.ProgressListener() {
                    @Override
                    public void onProgress(long l) {
                        EventBus.getDefault().postSticky(new ProgressEvents.UpdateProgress((int) l / 100));
                    }
                });
                }

                return file;
            } catch (DbxException | IOException e) {
                mException = e;
            }

            return null;
        }

        public void abort() {
            // Copied to a local once so the null check and close use the same reference; before
            // the download has started there is nothing to close.
            DbxDownloader<FileMetadata> downloader = mDbxDownloader;
            if (downloader != null) downloader.close();
        }
    }

}
