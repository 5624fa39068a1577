/*
 * Unpacks a backup archive into the extract directory so it can be restored later. The fragment
 * passes the file path to one background task, which holds a wake lock from onPreExecute until
 * finishUnpack. Files whose name ends in .crypt are decrypted into the extract directory and then
 * opened as a zip; other files are opened as a password-protected zip. Every entry name must
 * resolve inside the extract directory before anything is extracted, and progress is sent as
 * sticky bus events. The outcome is posted as a sticky UnpackComplete event, and errorMessage is
 * set on the failure paths.
 */
package com.lorvenix.flitebook.backup;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.os.PowerManager;
import android.support.annotation.Nullable;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.base.FlitebookTaskFragment;
import com.lorvenix.flitebook.tasks.FlitebookTask;
import com.lorvenix.flitebook.util.CryptoUtils;
import com.lorvenix.flitebook.util.KeyHelper;
import com.lorvenix.flitebook.util.Logger;
import com.lorvenix.flitebook.util.eventbus.BackupEvents;
import com.lorvenix.flitebook.util.eventbus.ProgressEvents;

import java.io.File;
import java.io.IOException;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.FileHeader;
import net.lingala.zip4j.progress.ProgressMonitor;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class UnpackTaskFragment extends FlitebookTaskFragment {
    public static final String TAG = UnpackTaskFragment.class.getSimpleName();

    UnpackTask unpackTask;
    /**
     * Set only on failure paths in doInBackground and not cleared when a later unpack succeeds.
     */
    String errorMessage;

    public static UnpackTaskFragment newInstance(String filePath) {
        UnpackTaskFragment fragment = new UnpackTaskFragment();
        Bundle b = new Bundle();
        b.putString("filepath", filePath);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A new task starts only when none exists or the previous one is no longer running.
        if (unpackTask == null || !unpackTask.isRunning()) {
            unpackTask = new UnpackTask(getActivity());
            //noinspection unchecked
            unpackTask.execute(getArguments().getString("filepath"));
        }
    }

    private class UnpackTask extends FlitebookTask<String, String, Boolean> {
        private Context mContext;
        private BackupHelper mBackupHelper;
        private PowerManager.WakeLock mWakeLock;

        public UnpackTask(Context context) {
            mContext = context;
            this.mBackupHelper = new BackupHelper(mContext);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Logger.Info(mContext, "--- UNPACK TASK ---");
            // power management
            PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
            mWakeLock = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.PARTIAL_WAKE_LOCK,
                    "Flitebook:UnpackTask");
            mWakeLock.acquire();
        }

        @Override
        protected void onProgressUpdate(String[] message) {
            showProgress(message);
        }

        /**
         * Only message[0] is forwarded as the BackupProgress message.
         */
        protected void showProgress(String... message) {
            EventBus.getDefault().postSticky(new BackupEvents.BackupProgress(message[0]));
        }

        @Override
        protected void onCancelled(Boolean success) {
            finishCancelled(success);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            finishCancelled(false);
        }

        /**
         * The result argument is not used; a cancelled unpack always clears the extract directory
         * and is reported as unsuccessful.
         */
        protected void finishCancelled(Boolean result) {
            Logger.Debug(mContext, "Unpack Task cancelled");
            mBackupHelper.clearExtractDirectory();
            finishUnpack(false);
        }

        @Override
        protected void onPostExecute(Boolean success) {
            finishUnpack(success);
        }

        protected void finishUnpack(Boolean success) {
            if (mWakeLock != null && mWakeLock.isHeld()) {
                mWakeLock.release();
            }
            EventBus.getDefault().postSticky(new BackupEvents.UnpackComplete(success));
            Logger.Info(mContext, "--- /UNPACK TASK ---");
        }

        @Override
        protected Boolean doInBackground(String... filePaths) {
            // make sure this thread has a looper
            if (Looper.myLooper() == null)
                Looper.prepare();

            // The extract directory is cleared right after this message, so no files from an
            // earlier unpack stay mixed in.
            publishProgress(mContext.getString(R.string.checking_backup_file));

            // clear extract directory
            mBackupHelper.clearExtractDirectory();

            // Backup Source File
            File zipFile = new File(filePaths[0]);

            // check if source file exists
            if (!zipFile.exists()) {
                errorMessage = mContext.getString(R.string.invalid_backup_file);
                Logger.Warning(mContext, "Backup file not found");
                return false;
            }

            try {
                Logger.Info(mContext, "Unpacking " + zipFile.getName());
                // create extract directory, if necessary
                File dir = new File(mBackupHelper.getExtractDirectory());
                // exists ends up true when the directory was already there or mkdirs succeeded; a
                // failed mkdirs falls through to the final return false without setting
                // errorMessage.
                boolean exists = true;
                if (!dir.exists()) {
                    exists = dir.mkdirs();
                }
                if (exists) {
                    KeyHelper k = KeyHelper.getInstance(mContext);
                    boolean isCrypt = false;
                    ZipFile zip = null;
                    // decrypt file if in crypt format
                    if (zipFile.getName().endsWith(".crypt")) {
                        isCrypt = true;
                        // The decrypted copy is named by appending .dec; for example, a.zip.crypt
                        // becomes a.zip.crypt.dec inside the extract directory.
                        File decryptedZip = new File(dir, zipFile.getName().concat(".dec"));
                        // Both keys are read from stored preferences and decrypted through
                        // KeyHelper before CryptoUtils uses them.
                        String key1 = k.decrypt(mContext, k.getStringFromSharedPrefs(mContext, "key03479"));
                        String key2 = k.decrypt(mContext, k.getStringFromSharedPrefs(mContext, "key49872"));
                        CryptoUtils.decrypt(zipFile.getAbsolutePath(), key1, key2, decryptedZip.getAbsolutePath());
                        zip = new ZipFile(decryptedZip);
                    }
                    // UnZip
                    if (!isCrypt) {
                        zip = new ZipFile(zipFile);
                        // Plain archives are opened with a password that is also read from
                        // preferences and decrypted through KeyHelper.
                        zip.setPassword(k.decrypt(mContext, k.getStringFromSharedPrefs(mContext, "key17893")));
                    }
                    // every entry has to stay inside the extract directory
                    for (Object header : zip.getFileHeaders()) {
                        // For example, an entry named ../x under /data/extract resolves to /data/x
                        // and fails the check, which rejects the whole archive before any file is
                        // written.
                        if (!isInsideDirectory(dir, ((FileHeader) header).getFileName())) {
                            errorMessage = mContext.getString(R.string.invalid_backup_file);
                            Logger.Warning(mContext, "Backup file contains invalid entry");
                            return false;
                        }
                    }
                    EventBus.getDefault().postSticky(new ProgressEvents.UpdateProgress(true));
                    EventBus.getDefault().postSticky(new ProgressEvents.UpdateSecondaryMessageRes(R.string.extracting));
                    EventBus.getDefault().postSticky(new ProgressEvents.UpdateSecondaryMax(100));
                    EventBus.getDefault().postSticky(new ProgressEvents.UpdateSecondaryProgress(0));
                    // With runInThread set, extractAll returns at once and the work goes on in
                    // another thread, so progress and the result are read from the monitor.
                    zip.setRunInThread(true);
                    zip.extractAll(dir.getPath());

                    ProgressMonitor monitor = zip.getProgressMonitor();

                    // Polls without pausing until the monitor leaves the busy state, posting the
                    // current percentage on each pass.
                    while (monitor.getState() == ProgressMonitor.STATE_BUSY) {
                        EventBus.getDefault().postSticky(new ProgressEvents.UpdateSecondaryProgress(monitor.getPercentDone()));
                    }
                    // Errors in the extraction thread do not reach this thread as exceptions, so
                    // the monitor result is checked explicitly.
                    if (monitor.getResult() != ProgressMonitor.RESULT_SUCCESS) {
                        Throwable cause = monitor.getException();
                        errorMessage = cause != null ? cause.getLocalizedMessage() : mContext.getString(R.string.invalid_backup_file);
                        Logger.Warning(mContext, "Backup file could not be extracted");
                        return false;
                    }
                    // done
                    EventBus.getDefault().postSticky(new ProgressEvents.UpdateSecondaryProgress(100));
                    EventBus.getDefault().postSticky(new ProgressEvents.UpdateProgress(true));
                    return true;
                }
            } catch (Exception ex) {
                // Exceptions from decryption, opening the zip or the entry check all end up here
                // and fail the unpack.
                errorMessage = ex.getLocalizedMessage();
                Timber.e(ex);
                return false;
            }
            // Reached only when the extract directory could not be created.
            return false;
        }

        /**
         * Canonical paths resolve .. segments and symbolic links before comparing; adding the
         * separator keeps a sibling such as /a/extract2 from passing as inside /a/extract.
         */
        private boolean isInsideDirectory(File dir, String entryName) throws IOException {
            String base = dir.getCanonicalPath();
            String target = new File(dir, entryName).getCanonicalPath();
            return target.equals(base) || target.startsWith(base + File.separator);
        }
    }
}
