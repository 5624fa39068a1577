/*
 * Builds a backup zip of the app data and settings, then saves it to the backup folder or uploads
 * it to Dropbox or Google Drive. It runs as a background task and reports its progress through
 * sticky EventBus events. onPreExecute takes a wake lock, and runBackup does the work on the
 * background thread. runBackup fills a result Bundle with flags for each part, and handleResult
 * turns those flags into a user message, releases the wake lock and posts the Bundle. For Google
 * Drive, the chained asynchronous callbacks write into that same Bundle, and a latch makes the
 * background thread wait until the last of them has run.
 */
package com.lorvenix.flitebook.backup;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.os.PowerManager;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.backup.dropbox.DropboxHelper;
import com.lorvenix.flitebook.backup.google_drive.GoogleDriveHelper;
import com.lorvenix.flitebook.realm.RealmHelper;
import com.lorvenix.flitebook.realm.models.Event;
import com.lorvenix.flitebook.tasks.FlitebookTask;
import com.lorvenix.flitebook.util.FileUtils;
import com.lorvenix.flitebook.util.Logger;
import com.lorvenix.flitebook.util.PreferenceHelper;
import com.lorvenix.flitebook.util.Util;
import com.lorvenix.flitebook.util.eventbus.BackupEvents;
import com.lorvenix.flitebook.util.eventbus.ProgressEvents;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.drive.DriveContents;
import com.google.android.gms.drive.DriveFile;
import com.google.android.gms.drive.DriveFolder;
import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.MetadataChangeSet;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import io.realm.Realm;

import org.apache.commons.io.IOUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.CountDownLatch;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class BackupTask extends FlitebookTask {

    /**
     * Bundle keys. BACKUP_TYPE and BACKUP_TARGET are read from the constructor arguments, and the
     * other keys are written into the result Bundle that is posted to listeners.
     */
    public static final String BACKUP_FILE_PATH = "backup_file_path";
    public static final String BACKUP_TYPE = "backup_type";
    public static final String BACKUP_TARGET = "backup_target";
    public static final String BACKUP_RESULT_MSG = "backup_result_msg";
    public static final String BACKUP_SUCCESS = "backup_success";

    /**
     * Values for BACKUP_TYPE. They choose the zip contents in BackupHelper and the progress step
     * count in runBackup.
     */
    public static final int TYPE_SIMPLE = 0;
    public static final int TYPE_FULL = 1;

    /**
     * Values for BACKUP_TARGET. A missing key reads as 0, which matches no case in runBackup's
     * switch, so the zip is built but not stored anywhere.
     */
    public static final int TARGET_INTERNAL_STORAGE = 1;
    public static final int TARGET_DROPBOX = 2;
    public static final int TARGET_GOOGLE_DRIVE = 3;

    /**
     * These keys are only used inside this class. runBackup sets them when the database or
     * settings part succeeds, and handleResult reads them to choose between the full-success and
     * partial-success messages.
     */
    private static final String DB_BACKUP_SUCCESS = "db_backup_success";
    private static final String PREFS_BACKUP_SUCCESS = "settings_backup_success";

    private int mTarget = 0;
    private int mType = 0;
    /**
     * Acquired in onPreExecute and released only in handleResult, so every way the task can end
     * must reach handleResult.
     */
    private PowerManager.WakeLock mWakeLock;
    private Context mContext;
    private BackupHelper mBackupHelper;

    /**
     * args must not be null. Bundle.getInt returns 0 for a missing key, which gives TYPE_SIMPLE
     * and a target that matches no case.
     */
    public BackupTask(Context context, Bundle args) {
        super();
        mContext = context;
        mTarget = args.getInt(BACKUP_TARGET);
        mType = args.getInt(BACKUP_TYPE);
        mBackupHelper = new BackupHelper(mContext);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // The strings are passed on, but runBackup never reads them.
        return runBackup((String[]) params);
    }

    @Override
    protected void onCancelled(Object result) {
        // The result Bundle is ignored further down, because handleCancelled passes null to
        // handleResult.
        handleCancelled((Bundle) result);
    }

    @Override
    protected void onPostExecute(Object result) {
        // The result is null when BackupHelper could not produce the zip. handleResult then
        // releases the wake lock but posts no result event.
        handleResult((Bundle) result);
    }

    @Override
    protected void onProgressUpdate(Object[] values) {
        postProgress((String[]) values);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Logger.Info(mContext, "--- BACKUP TASK ---");

        //get wakelock
        PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        // PARTIAL_WAKE_LOCK keeps the CPU running while the screen may turn off, so the backup and
        // upload keep going until handleResult releases the lock.
        mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "Flitebook:BackupWakeLock");
        mWakeLock.acquire();
    }

    /**
     * Runs on the background thread. It backs up the database and the settings separately, zips
     * whatever succeeded, and sends the zip to mTarget. It returns the flags and messages in a
     * Bundle, or null if the zip could not be made.
     */
    protected Bundle runBackup(String... strings) {
        // Looper.prepare throws if the thread already has a Looper, so it is only called when the
        // thread has none.
        if (Looper.myLooper() == null)
            Looper.prepare();
        boolean success;
        Bundle b = new Bundle();
        // The maximum of the main progress bar depends on the type: 6 steps for TYPE_SIMPLE and 11
        // for any other type.
        int stepCount = mType == TYPE_SIMPLE ? 6 : 11;

        //update progress step count
        EventBus.getDefault().postSticky(new ProgressEvents.UpdateProgressMax(stepCount));
        // Sticky posts let a progress screen that subscribes later still get the current maximum
        // and reset value.
        EventBus.getDefault().postSticky(new ProgressEvents.UpdateProgress(0));

        //if the realm file exists and holds events, copy the realm;
        //otherwise, we'll do a sqlite export
        File file = new File(mContext.getFilesDir(), "flitebook.data");
        // realmFree ends up true only when flitebook.data exists and its default Realm holds at
        // least one Event. In every other case the database path is used.
        boolean realmFree = false;
        if (file.exists()) {
            // The Realm is closed right after the count, so no instance stays open on this thread
            // during the copy.
            Realm realm = RealmHelper.getDefaultRealm();
            realmFree = realm.where(Event.class).count() > 0;
            realm.close();
        }

        if (realmFree) {
            success = mBackupHelper.backupRealm();
            if (success) {
                b.putBoolean(DB_BACKUP_SUCCESS, true);
                Logger.Info(mContext, "Realm Backup successful");
            }
        } else {
            success = mBackupHelper.backupDatabase();
            if (success) {
                b.putBoolean(DB_BACKUP_SUCCESS, true);
                Logger.Info(mContext, "DB Backup successful");
            }
        }

        // Settings are backed up whatever the database result was, so either part can succeed on
        // its own.
        success = mBackupHelper.backupPrefs();
        if (success) {
            b.putBoolean(PREFS_BACKUP_SUCCESS, true);
            Logger.Info(mContext, "Settings Backup successful");
        }

        // A zip is made only if at least one part succeeded. If neither did, the Bundle has no
        // BACKUP_SUCCESS, and handleResult reports a failure.
        if (b.getBoolean(DB_BACKUP_SUCCESS) || b.getBoolean(PREFS_BACKUP_SUCCESS)) {
            String destZipName = mBackupHelper.generateStandardZipName(mType);
            File destZipFile = mBackupHelper.doBackup(mType, destZipName);
            // Returning null skips the cache cleanup at the end of the method.
            if (destZipFile == null)
                return null;
            Logger.Info(mContext, "Backup file \"" + destZipName + "\" generated successfully");
            // Starts as false, so a target that matches no case, or an upload that never confirms,
            // is reported as a failure.
            b.putBoolean(BACKUP_SUCCESS, false);

            String destFilePath;
            File destFile;
            switch (mTarget) {
                case TARGET_INTERNAL_STORAGE:
                    Logger.Info(mContext, "Saving to internal storage");
                    EventBus.getDefault().postSticky(new ProgressEvents.UpdateSecondaryMessageRes(R.string.moving_to_backup_folder));
                    // The zip is copied into the backup directory under the same name, not moved.
                    // The copy's path is stored even if the copy fails.
                    destFile = new File(mBackupHelper.getBackupDirectory(), destZipFile.getName());
                    success = FileUtils.copyFile(destZipFile, destFile);

                    EventBus.getDefault().postSticky(new ProgressEvents.UpdateProgress(true));

                    b.putBoolean(BACKUP_SUCCESS, success);
                    b.putString(BACKUP_FILE_PATH, destFile.getPath());
                    break;

                case TARGET_DROPBOX:
                    Logger.Info(mContext, "Uploading to Dropbox");
                    // The secondary bar counts in units of 100 bytes, the same scale the Drive
                    // loop uses. For a 250,000-byte zip the maximum is 2,500.
                    EventBus.getDefault().postSticky(new ProgressEvents.UpdateSecondaryMax((int) destZipFile.length() / 100));
                    EventBus.getDefault().postSticky(new ProgressEvents.UpdateSecondaryMessageRes(R.string.backing_up_to_dropbox));
                    DropboxHelper dropboxHelper = new DropboxHelper(mContext);
                    // upload returns null on success and otherwise a message. That message becomes
                    // BACKUP_RESULT_MSG and shown to the user.
                    String result = dropboxHelper.upload(destZipFile, false);
                    b.putBoolean(BACKUP_SUCCESS, (result == null));
                    b.putString(BACKUP_RESULT_MSG, result);
                    break;

                case TARGET_GOOGLE_DRIVE:
                    Logger.Info(mContext, "Uploading to Google Drive");
                    EventBus.getDefault().postSticky(new ProgressEvents.UpdateSecondaryMax((int) destZipFile.length() / 100));
                    EventBus.getDefault().postSticky(new ProgressEvents.UpdateSecondaryMessageRes(R.string.backing_up_to_google_drive));
                    // Three counts, one per callback stage. On success they come from sign-in,
                    // createContents and createFile. Each failure branch counts down enough extra
                    // times to reach three, so await never waits for a callback that will not run.
                    final CountDownLatch latch = new CountDownLatch(3);
                    final GoogleDriveHelper driveHelper = new GoogleDriveHelper(mContext);
                    try {
                        GoogleSignInClient signInClient = driveHelper.buildGoogleSignInClient();
                        signInClient
                                .silentSignIn()
                                .addOnCompleteListener(new OnCompleteListener<GoogleSignInAccount>() {
                                    @Override
                                    public void onComplete(@NonNull Task<GoogleSignInAccount> task) {
                                        // First count, made whether or not sign-in succeeded.
                                        latch.countDown();
                                        if (task.isSuccessful()) {
                                            // An empty or null folder id means no Drive backup
                                            // folder is set up. The user then gets the
                                            // google_drive_disabled_error message.
                                            final String folderId = driveHelper.getBackupDriveFolder();
                                            if (!TextUtils.isEmpty(folderId)) {
                                                //we found the backup folder id
                                                final DriveFolder folder = DriveId.decodeFromString(folderId).asDriveFolder();
                                                driveHelper.getDriveResourceClient().createContents()
                                                        .addOnCompleteListener(new OnCompleteListener<DriveContents>() {
                                                            @Override
                                                            public void onComplete(@NonNull Task<DriveContents> task) {
                                                                // Second count, made before the outcome of
                                                                // createContents is checked.
                                                                latch.countDown();
                                                                if (task.isSuccessful()) {
                                                                    DriveContents contents = task.getResult();

                                                                    BufferedInputStream bufStream = null;
                                                                    OutputStream outStream = null;
                                                                    try {
                                                                        FileInputStream fis = new FileInputStream(destZipFile);
                                                                        bufStream = new BufferedInputStream(fis);
                                                                        byte[] buffer = new byte[8192];

                                                                        /* Write file content to Drive file's output stream*/
                                                                        outStream = new BufferedOutputStream(contents.getOutputStream());
                                                                        long total = 0;
                                                                        int bytes;
                                                                        // read returns -1 at end of stream. The loop copies
                                                                        // in chunks of up to 8192 bytes into the Drive
                                                                        // contents.
                                                                        while ((bytes = bufStream.read(buffer)) > 0) {
                                                                            outStream.write(buffer, 0, bytes);
                                                                            total += bytes;
                                                                            // total counts the bytes written so far, divided by
                                                                            // 100 for the secondary bar. After three full
                                                                            // chunks, 24,576 bytes, it posts 245.
                                                                            EventBus.getDefault().postSticky(new ProgressEvents.UpdateSecondaryProgress((int) total / 100));
                                                                        }

                                                                        outStream.flush();
                                                                        outStream.close();
                                                                        bufStream.close();
                                                                    } catch (FileNotFoundException e) {
                                                                        Timber.e(e);
                                                                        // The third count comes from this handler. The
                                                                        // return skips createFile, so BACKUP_SUCCESS stays
                                                                        // false and this message gets appended to the
                                                                        // failure text.
                                                                        b.putString(BACKUP_RESULT_MSG, e.getLocalizedMessage());
                                                                        latch.countDown();
                                                                        return;
                                                                    } catch (IOException e) {
                                                                        Timber.e(e);
                                                                        b.putString(BACKUP_RESULT_MSG, e.getLocalizedMessage());
                                                                        latch.countDown();
                                                                        return;
                                                                    } finally {
                                                                        // closeQuietly ignores errors, so it can safely
                                                                        // close any stream an exception left open, including
                                                                        // after the explicit closes above.
                                                                        IOUtils.closeQuietly(outStream);
                                                                        IOUtils.closeQuietly(bufStream);
                                                                    }

                                                                    String mime = MimeTypeMap.getSingleton().getExtensionFromMimeType(FileUtils.getExtension(destZipFile));
                                                                    // The file gets the zip's name and is starred. It
                                                                    // uses application/octet-stream whenever the lookup
                                                                    // gives null.
                                                                    MetadataChangeSet changeSet = new MetadataChangeSet.Builder()
                                                                            .setTitle(destZipFile.getName())
                                                                            .setMimeType(mime != null ? mime : "application/octet-stream")
                                                                            .setStarred(true)
                                                                            .build();

                                                                    /* Queue for saving into drive*/
                                                                    driveHelper.getDriveResourceClient().createFile(folder, changeSet, contents)
                                                                            .addOnCompleteListener(new OnCompleteListener<DriveFile>() {
                                                                                @Override
                                                                                public void onComplete(@NonNull Task<DriveFile> task) {
                                                                                    // This is the only place where the Drive path sets
                                                                                    // BACKUP_SUCCESS to true. It is the third count for
                                                                                    // the success path.
                                                                                    if (task.isSuccessful())
                                                                                        b.putBoolean(BACKUP_SUCCESS, true);
                                                                                    else
                                                                                        b.putString(BACKUP_RESULT_MSG, task.getException().getMessage());
                                                                                    latch.countDown();

                                                                                }
                                                                            });
                                                                } else {
                                                                    //no upload follows, release the waiting thread
                                                                    latch.countDown();
                                                                }
                                                            }
                                                        });
                                            } else {
                                                //we did not find the backup folder
                                                b.putString(BACKUP_RESULT_MSG, mContext.getString(R.string.google_drive_disabled_error));
                                                //no upload follows, release the waiting thread
                                                latch.countDown();
                                                // Sign-in gave one count. These two stand in for the
                                                // createContents and createFile stages, which will
                                                // not run.
                                                latch.countDown();
                                            }
                                        } else {
                                            //sign-in failed, release the waiting thread
                                            latch.countDown();
                                            // Same count as the missing-folder branch: one from
                                            // sign-in and two here.
                                            latch.countDown();
                                        }
                                    }
                                });
                        // Blocks the background thread until all three counts are made. An
                        // interruption, for example from cancel(true), throws here and is handled
                        // by the catch below.
                        latch.await();

                    } catch (Exception e) {
                        Timber.e(e);
                        b.putString(BACKUP_RESULT_MSG, e.getLocalizedMessage());
                        mBackupHelper.clearCacheDirectory();
                        // The early return skips the shared cleanup below, so the cache is cleared
                        // here first.
                        return b;
                    }

                    break;

                default:
                    break;
            }
        }

        // Runs for every target, and also when no part succeeded. The zip path returns null
        // earlier and does not get here.
        mBackupHelper.clearCacheDirectory();

        return b;
    }

    private String getCountString(int progress, int max) {
        return String.valueOf(progress) + "/" + max;
    }

    /**
     * Receives progress strings from publishProgress calls and reposts them as a sticky
     * BackupProgress event.
     */
    protected void postProgress(String... values) {
        super.onProgressUpdate(values);
        String progressString;
        // For two values the text reads as backing_up_xy, then the first value, then the second in
        // parentheses. Any first value that contains the encrypting string is shown on its own.
        // One value is always shown as it is.
        if (values.length == 2) {
            if (!values[0].contains(mContext.getString(R.string.encrypting)))
                progressString = mContext.getString(R.string.backing_up_xy) + " " + values[0] + " (" + values[1] + ")";
            else
                progressString = values[0];

        } else {
            progressString = values[0];
        }

        EventBus.getDefault().postSticky(new BackupEvents.BackupProgress(progressString));
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        handleCancelled(null);
    }

    /**
     * Clears the cache and passes null to handleResult. That releases the wake lock without
     * posting a result event.
     */
    protected void handleCancelled(Bundle result) {
        Logger.Debug(mContext, "Backup cancelled");
        mBackupHelper.clearCacheDirectory();
        handleResult(null);
    }

    /**
     * Turns the flags into BACKUP_RESULT_MSG, releases the wake lock and posts the Bundle. A null
     * Bundle only releases the lock.
     */
    protected void handleResult(Bundle result) {
        Bundle b = result;
        String message = mContext.getString(R.string.backup_partially_successful);

        if (b != null && b.getBoolean(BACKUP_SUCCESS)) {
            Logger.Info(mContext, "BACKUP SUCCESSFUL");
            // The upload succeeded but only one part was in the zip. The text is the partial
            // message plus a line naming the part that failed.
            if (b.getBoolean(DB_BACKUP_SUCCESS) && !b.getBoolean(PREFS_BACKUP_SUCCESS))
                message += "\n" + mContext.getString(R.string.backup_failed, mContext.getString(R.string.settings));
            else if (!b.getBoolean(DB_BACKUP_SUCCESS) && b.getBoolean(PREFS_BACKUP_SUCCESS))
                message += "\n" + mContext.getString(R.string.backup_failed, mContext.getString(R.string.database));
            else {
                // Only when both parts and the transfer succeed are the time and app version code
                // recorded as the last backup.
                message = mContext.getString(R.string.backup_successful);

                PreferenceHelper prefs = PreferenceHelper.getInstance(mContext);
                prefs.putLong("last_backup", System.currentTimeMillis());
                prefs.putInt("last_backup_version_code", Util.getVersionCode(mContext));
            }
            b.putString(BACKUP_RESULT_MSG, message);
        } else if (b != null) {
            b.putBoolean(BACKUP_SUCCESS, false);
            // The format argument is empty, so the text is trimmed, and each lowercase "backup" is
            // replaced with "Backup".
            message = mContext.getString(R.string.backup_failed, "").trim().replace("backup", "Backup");
            // Any earlier error, such as an upload or Drive message, goes on a second line below
            // the generic failure text.
            b.putString(BACKUP_RESULT_MSG, b.getString(BACKUP_RESULT_MSG) != null ? message + "\n" + b.getString(BACKUP_RESULT_MSG) : message);
        }

        // WakeLock.release throws if the lock is no longer held. The isHeld check keeps a second
        // call from failing.
        if (mWakeLock != null && mWakeLock.isHeld())
            mWakeLock.release();

        if (b != null)
            EventBus.getDefault().postSticky(new BackupEvents.BackupResult(b));

        Logger.Info(mContext, "--- /BACKUP ---");
    }

}
