/*
 * Builds the app's backup archive and manages the backup folder. A caller first runs
 * backupDatabase, backupRealm and backupPrefs; each copies one data source into the cache folder
 * and, on success, appends a file to backupFiles. doBackup then zips those files (plus several app
 * folders for a full backup) in the cache folder and hands the zip to CryptoUtils for encryption.
 * Every step posts sticky EventBus progress events, so a listener can show a primary step counter
 * and a secondary percentage. The remaining methods resolve the backup folder, list and prune
 * older backups, and wipe the cache and extract folders.
 */
package com.lorvenix.flitebook.backup;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.realm.RealmHelper;
import com.lorvenix.flitebook.util.CryptoUtils;
import com.lorvenix.flitebook.util.DateUtil;
import com.lorvenix.flitebook.util.FileUtils;
import com.lorvenix.flitebook.util.KeyHelper;
import com.lorvenix.flitebook.util.PreferenceHelper;
import com.lorvenix.flitebook.util.eventbus.ProgressEvents.UpdateProgress;
import com.lorvenix.flitebook.util.eventbus.ProgressEvents.UpdateSecondaryMax;
import com.lorvenix.flitebook.util.eventbus.ProgressEvents.UpdateSecondaryMessageRes;
import com.lorvenix.flitebook.util.eventbus.ProgressEvents.UpdateSecondaryProgress;

import io.realm.Realm;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.progress.ProgressMonitor;
import net.lingala.zip4j.util.Zip4jConstants;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class BackupHelper {
    public static final String SHARED_PREFS_FILE = "com.lorvenix.flitebook_preferences.xml";
    public static final String DOWNLOAD_PROFILES_FILE = "com.lorvenix.flitebook.DOWNLOAD_PROFILES.xml";
    /**
     * Every backup archive name ends with this, and getBackupDirList picks backups out of a folder
     * by matching it against the lowercased file name.
     */
    public static final String BACKUP_EXTENSION = ".fbb";

    /**
     * Fixed location of the app's SQLite databases under the system data directory; both getDbPath
     * and exportDatabase build on it.
     */
    private static final File DATA_DATABASE_DIRECTORY_PATH = new File(Environment.getDataDirectory() +
            "/data/com.lorvenix.flitebook/databases");

    private static final String PACKAGE_NAME = "com.lorvenix.flitebook";

    /**
     * Scratch folder under the app cache where copies and the zip are staged before encryption;
     * the constructor creates it and clearCacheDirectory wipes it.
     */
    private String mCacheDirectory;
    private String mBackupDirectory;
    private Context mContext;
    /**
     * Files collected by the backup steps for doBackup to add to the archive root; entries are
     * only ever added here, so each step should run once per helper before doBackup.
     */
    ArrayList<File> backupFiles = new ArrayList<>();

    /**
     * Resolves the backup folder from preferences, creating it if needed, and makes sure the cache
     * staging folder exists before any step writes to it.
     */
    public BackupHelper(Context context) {
        mContext = context;
        mCacheDirectory = mContext.getCacheDir().getAbsolutePath() + File.separator + "FlitebookBackup";
        mBackupDirectory = getBackupDirectoryString();
        new File(mCacheDirectory).mkdirs();
    }

    public String getCacheDirectory() {
        return mCacheDirectory;
    }

    public String getExtractDirectory() {
        return mCacheDirectory + File.separator + "Extracted";
    }

    public String getDbPath() {
        return DATA_DATABASE_DIRECTORY_PATH + File.separator + "flitebook.db";
    }

    public String getBackupDirectory() {
        return mBackupDirectory;
    }

    /**
     * Picks a prefix by type and appends the current time, so a full backup yields
     * FlitebookBackup_Full-<yyyyMMdd-HH-mm-ss>.fbb. Because the timestamp runs from year down to
     * second, sorting these names in descending order in getBackupDirList lists the newest first,
     * and the _Full part is what the filter there matches as full.
     */
    public String generateStandardZipName(int backupType) {
        return ((backupType == BackupTask.TYPE_SIMPLE) ? "FlitebookBackup-" : "FlitebookBackup_Full-") +
                DateUtil.getFormattedCET(System.currentTimeMillis(),
                        "yyyyMMdd-HH-mm-ss") + BACKUP_EXTENSION;
    }

    /**
     * Copies the SQLite database file into the cache folder and queues the copy for the zip. The
     * primary progress step advances even when the copy fails, so the step count stays the same
     * either way.
     */
    public boolean backupDatabase() {
        EventBus.getDefault().postSticky(new UpdateSecondaryMessageRes(R.string.copying, R.string.database));
        File exportDbFile = new File(mCacheDirectory, getDbFileName());
        boolean dbSuccess = exportDatabase(exportDbFile);
        if (dbSuccess)
            backupFiles.add(exportDbFile);
        else
            Timber.w("DB backup failed");
        EventBus.getDefault().postSticky(new UpdateProgress(true));
        return dbSuccess;
    }

    /**
     * Writes an encrypted copy of the default Realm into the cache folder while a helper thread
     * animates the secondary bar, since the Realm copy reports no progress of its own. Returns
     * false when there is no backup key or on any exception. On every exit the finally block stops
     * the animation, pushes the bar to 100 and advances the primary step.
     */
    public boolean backupRealm() {
        EventBus.getDefault().postSticky(new UpdateSecondaryMessageRes(R.string.copying, R.string.database));
        //realm backup progress registration
        EventBus.getDefault().postSticky(new UpdateSecondaryMax(100));
        Thread realmProgressThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Steps from 0 to 99 at 70 ms each, so the bar fills in about seven seconds unless
                // interrupted. After an interrupt the flag is set again, so each later sleep
                // throws at once; the remaining values are then posted without delay and the
                // thread ends quickly for join.
                for (int i = 0; i < 100; i++) {
                    EventBus.getDefault().postSticky(new UpdateSecondaryProgress(i));
                    try {
                        Thread.sleep(70);
                    } catch (Exception e) {
                        Thread.currentThread().interrupt();
                        Timber.w(e);
                    }
                }
            }
        });
        realmProgressThread.start();
        //backup Realm file
        Realm realm = RealmHelper.getDefaultRealm();
        try {
            // Realm's copy methods refuse a destination that already exists, so a leftover copy
            // from an earlier run is removed first.
            File file = new File(mCacheDirectory, "flitebook.data");
            if (file.exists())
                file.delete();
            // Without a key no copy is written and false is returned; the finally block still
            // runs.
            byte[] key = RealmHelper.getBackupKey();
            if (key != null)
                realm.writeEncryptedCopyTo(file, key); //write an encrypted copy
            else
                return false;
            realm.close();
            backupFiles.add(file);
            return true;
        } catch (Exception e) {
            Timber.e(e, "Realm backup failed");
            return false;
        } finally {
            realm.close();
            // Interrupting and then joining makes the animation finish before the final value 100
            // is posted, so a late intermediate value cannot overwrite it.
            realmProgressThread.interrupt();
            try {
                realmProgressThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            //finish progress
            EventBus.getDefault().postSticky(new UpdateSecondaryProgress(100));
            EventBus.getDefault().postSticky(new UpdateProgress(true));
        }
    }

    /**
     * Copies the main preferences file into the cache folder and, if present, the download
     * profiles file. Only the main file decides the result: the method returns true once it is
     * copied, even when the profiles copy is skipped or fails. A missing preferences folder, a
     * missing file or a failed copy all end in false.
     */
    public boolean backupPrefs() {
        File sharedPrefsDir = getPrefsDir();
        if (sharedPrefsDir != null) {
            File prefFile = new File(sharedPrefsDir, SHARED_PREFS_FILE);
            if (prefFile.exists()) {
                EventBus.getDefault().postSticky(new UpdateSecondaryMessageRes(R.string.copying, R.string.settings));
                boolean prefSuccess = FileUtils.copyFile(prefFile, new File(mCacheDirectory, SHARED_PREFS_FILE));
                if (prefSuccess) {
                    backupFiles.add(prefFile);
                    EventBus.getDefault().postSticky(new UpdateProgress(true));
                    File downloadProfilesFile = new File(sharedPrefsDir,
                            DOWNLOAD_PROFILES_FILE);
                    if (downloadProfilesFile.exists()) {
                        EventBus.getDefault().postSticky(new UpdateSecondaryMessageRes(R.string.copying, R.string.download_profiles));
                        if (FileUtils.copyFile(downloadProfilesFile, new File(mCacheDirectory, DOWNLOAD_PROFILES_FILE))) {
                            backupFiles.add(downloadProfilesFile);
                            EventBus.getDefault().postSticky(new UpdateProgress(true));
                        }
                    }
                    return true;
                }
            }
        }
        Timber.w("Preference backup failed");
        return false;
    }

    /**
     * Zips backupFiles into the cache folder under the given name and returns the encrypted result
     * from CryptoUtils, or null if any step throws. A full backup also adds five app folders under
     * a Flitebook/ root in the archive, and a simple backup adds only the collected files. Any
     * other type adds no entries before encryption.
     */
    public File doBackup(int backupType, String zipFileNameWithExtension) {
        EventBus.getDefault().postSticky(new UpdateSecondaryMessageRes(R.string.compacting, R.string.database));
        EventBus.getDefault().postSticky(new UpdateSecondaryMax(100));
        EventBus.getDefault().postSticky(new UpdateSecondaryProgress(0));
        try {
            ZipFile zipFile = new ZipFile(new File(mCacheDirectory, zipFileNameWithExtension));
            // With zip4j running each add in its own thread, the add calls return at once, and the
            // loops below poll the progress monitor until it leaves the busy state, forwarding the
            // percentage to the secondary bar.
            zipFile.setRunInThread(true);
            ZipParameters zip4jParams = new ZipParameters();
            zip4jParams.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
            zip4jParams.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_NORMAL);
            //simple or full backup
            switch (backupType) {
                case BackupTask.TYPE_FULL: //full backup
                    zipFile.addFiles(backupFiles, zip4jParams);
                    ProgressMonitor monitor = zipFile.getProgressMonitor();
                    while (monitor.getState() == ProgressMonitor.STATE_BUSY) {
                        EventBus.getDefault().postSticky(new UpdateSecondaryProgress(monitor.getPercentDone()));
                    }
                    EventBus.getDefault().postSticky(new UpdateProgress(true));

                    //add folder structure
                    zip4jParams.setRootFolderInZip("Flitebook/");

                    //CAS
                    EventBus.getDefault().postSticky(new UpdateSecondaryProgress(0));
                    EventBus.getDefault().postSticky(new UpdateSecondaryMessageRes(R.string.compacting, R.string.title_rosters));
                    zipFile.addFolder(FileUtils.getDir(mContext, "Cas"), zip4jParams);
                    monitor = zipFile.getProgressMonitor();
                    while (monitor.getState() == ProgressMonitor.STATE_BUSY) {
                        EventBus.getDefault().postSticky(new UpdateSecondaryProgress(monitor.getPercentDone()));
                    }
                    EventBus.getDefault().postSticky(new UpdateProgress(true));

                    //Media
                    EventBus.getDefault().postSticky(new UpdateSecondaryProgress(0));
                    EventBus.getDefault().postSticky(new UpdateSecondaryMessageRes(R.string.compacting, R.string.title_media));
                    zipFile.addFolder(FileUtils.getDir(mContext, "Media"), zip4jParams);
                    monitor = zipFile.getProgressMonitor();
                    while (monitor.getState() == ProgressMonitor.STATE_BUSY) {
                        EventBus.getDefault().postSticky(new UpdateSecondaryProgress(monitor.getPercentDone()));
                    }
                    EventBus.getDefault().postSticky(new UpdateProgress(true));

                    //Import
                    EventBus.getDefault().postSticky(new UpdateSecondaryProgress(0));
                    EventBus.getDefault().postSticky(new UpdateSecondaryMessageRes(R.string.compacting, R.string.title_import_folder));
                    zipFile.addFolder(FileUtils.getDir(mContext, "Import"), zip4jParams);
                    monitor = zipFile.getProgressMonitor();
                    while (monitor.getState() == ProgressMonitor.STATE_BUSY) {
                        EventBus.getDefault().postSticky(new UpdateSecondaryProgress(monitor.getPercentDone()));
                    }
                    EventBus.getDefault().postSticky(new UpdateProgress(true));

                    //LayoverInfos
                    EventBus.getDefault().postSticky(new UpdateSecondaryProgress(0));
                    EventBus.getDefault().postSticky(new UpdateSecondaryMessageRes(R.string.compacting, R.string.title_layover_infos));
                    zipFile.addFolder(FileUtils.getDir(mContext, "LayoverInfo"), zip4jParams);
                    monitor = zipFile.getProgressMonitor();
                    while (monitor.getState() == ProgressMonitor.STATE_BUSY) {
                        EventBus.getDefault().postSticky(new UpdateSecondaryProgress(monitor.getPercentDone()));
                    }
                    EventBus.getDefault().postSticky(new UpdateProgress(true));

                    //Docs
                    EventBus.getDefault().postSticky(new UpdateSecondaryProgress(0));
                    EventBus.getDefault().postSticky(new UpdateSecondaryMessageRes(R.string.compacting, R.string.title_documents));
                    zipFile.addFolder(FileUtils.getDir(mContext, "Docs"), zip4jParams);
                    monitor = zipFile.getProgressMonitor();
                    while (monitor.getState() == ProgressMonitor.STATE_BUSY) {
                        EventBus.getDefault().postSticky(new UpdateSecondaryProgress(monitor.getPercentDone()));
                    }
                    EventBus.getDefault().postSticky(new UpdateProgress(true));

                    //reset progress
                    EventBus.getDefault().postSticky(new UpdateSecondaryProgress(0));
                    break;
                case BackupTask.TYPE_SIMPLE:
                    zipFile.addFiles(backupFiles, zip4jParams);
                    monitor = zipFile.getProgressMonitor();
                    while (monitor.getState() == ProgressMonitor.STATE_BUSY) {
                        EventBus.getDefault().postSticky(new UpdateSecondaryProgress(monitor.getPercentDone()));
                    }
                    EventBus.getDefault().postSticky(new UpdateProgress(true));
                    break;
            }

            //encrypt file
            KeyHelper keyHelper = KeyHelper.getInstance(mContext);
            // Both encryption inputs are stored encrypted in preferences and are unwrapped through
            // KeyHelper before use.
            String k1 = keyHelper.decrypt(mContext, keyHelper.getStringFromSharedPrefs(mContext, "key03479"));
            String k2 = keyHelper.decrypt(mContext, keyHelper.getStringFromSharedPrefs(mContext, "key49872"));
            String filePath = zipFile.getFile().getAbsolutePath();
            // Only the path is needed from here on, so the zip object is dropped before
            // CryptoUtils works on the file.
            zipFile = null;
            File encryptedFile = CryptoUtils.encryptFile(filePath, k1, k2);
            EventBus.getDefault().postSticky(new UpdateProgress(true));
            return encryptedFile;
        } catch (Exception e) {
            Timber.e(e);
            return null;
        }
    }


    /**
     * Uses the saved backup_path if it exists and is writable; otherwise it falls back to
     * Flitebook/Backup on external storage and saves that as the new preference. For example, with
     * no saved value the default is chosen. If that folder does not exist yet, the existence check
     * fails too, so the default is stored and then created by mkdirs below.
     */
    private String getBackupDirectoryString() {
        PreferenceHelper prefs = PreferenceHelper.getInstance(mContext);
        String path = prefs.getString("backup_path", null);
        if (TextUtils.isEmpty(path)) {
            path = Environment.getExternalStorageDirectory() + File.separator +
                    "Flitebook" + File.separator + "Backup";
        }
        File file = new File(path);
        if (TextUtils.isEmpty(path) || !file.canWrite() || !file.exists()) { //if path is empty, not writable or not exists, use default path
            path = Environment.getExternalStorageDirectory() + File.separator +
                    "Flitebook" + File.separator + "Backup";
            file = new File(path);
            prefs.putString("backup_path", path);
        }
        if (!file.exists()) {
            file.mkdirs();
        }
        return path;
    }

    /**
     * Copies the database named by getDbFileName from the system databases folder to the given
     * target.
     */
    private boolean exportDatabase(File dbPath) {
        return FileUtils.copyFile(new File(DATA_DATABASE_DIRECTORY_PATH, getDbFileName()), dbPath);
    }

    /**
     * Looks for shared_prefs beside the app's files folder, then in a fixed alternative location.
     * It returns null when neither exists, and backupPrefs then reports failure.
     */
    public File getPrefsDir() {
        File prefsDir = new File(mContext.getFilesDir(), "../shared_prefs");
        if (prefsDir.exists())
            return prefsDir;

        prefsDir = new File("/dbdata/databases/" + PACKAGE_NAME);
        if (prefsDir.exists()) {
            return prefsDir;
        } else {
            return null;
        }
    }

    public boolean deleteBackup(Metadata metadata) {
        if (metadata != null)
            return new File(metadata.getFullFilePath()).delete();
        else
            return false;
    }

    /**
     * Deletes simple backups beyond the first ignoreFirstFiles in the descending list, which are
     * the newest given the timestamped names; full backups are never listed, so they are never
     * deleted here. For example, with five simple backups and ignoreFirstFiles 3, indices 3 and 4
     * are removed, while 0 or a negative value removes all of them. A folder that cannot be listed
     * leaves nothing to do.
     */
    public void deleteBackups(String backupDirectory, int ignoreFirstFiles) {
        File[] list = getBackupDirList(backupDirectory, false);
        if (list == null)
            return;
        for (int i = 0; i < list.length; i++) {
            if (i >= ignoreFirstFiles)
                list[i].delete();
        }
    }

    public boolean clearCacheDirectory() {
        return FileUtils.deleteDirectory(new File(getCacheDirectory()));
    }

    public boolean clearExtractDirectory() {
        return FileUtils.deleteDirectory(new File(getExtractDirectory()));
    }

    /**
     * Returns the files whose lowercased name ends in .fbb, optionally skipping any whose
     * lowercased name contains full, sorted by path in descending order. Returns null if the
     * folder cannot be read.
     */
    private File[] getBackupDirList(String backupDirectory, final boolean addFullBackups) {
        File[] fileList = new File(backupDirectory).listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                return (addFullBackups || !file.getName().toLowerCase().contains("full"))
                        && file.getName().toLowerCase().endsWith(BACKUP_EXTENSION);
            }
        });

        // Sort an array of Files in descending order
        if (fileList != null && fileList.length > 1)
            Arrays.sort(fileList, new Comparator<File>() {
                public int compare(File o1, File o2) {
                    return o2.toString().compareTo(o1.toString());
                }
            });

        return fileList;
    }

    public String getDbFileName() {
        return "flitebook.db";
    }

    public String getSharedPrefsFileName() {
        return SHARED_PREFS_FILE;
    }
}
