/*
 * Restores the chosen parts of an unpacked backup from the extract directory back into the app's
 * working locations. The fragment stores four flags in its arguments and starts one background
 * task on creation. The task takes a wake lock before its work and releases it when it finishes,
 * whether it completed or was cancelled. It handles the database, then settings, then download
 * profiles, then the external data folder, each step guarded by its flag and reported through
 * sticky bus events. Cancellation also clears the extract directory, and every run ends with a
 * sticky RestoreComplete event.
 */
package com.lorvenix.flitebook.backup;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.PowerManager;
import android.support.annotation.Nullable;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.base.FlitebookTaskFragment;
import com.lorvenix.flitebook.realm.RealmHelper;
import com.lorvenix.flitebook.tasks.FlitebookTask;
import com.lorvenix.flitebook.util.FileUtils;
import com.lorvenix.flitebook.util.Logger;
import com.lorvenix.flitebook.util.PreferenceHelper;
import com.lorvenix.flitebook.util.eventbus.BackupEvents;
import com.lorvenix.flitebook.util.eventbus.ProgressEvents;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.greenrobot.eventbus.EventBus;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

import timber.log.Timber;

public class RestoreTaskFragment extends FlitebookTaskFragment {
    public static final String TAG = RestoreTaskFragment.class.getSimpleName();

    /**
     * Kept in a field so onCreate can skip starting a second task while an earlier one is still
     * running.
     */
    RestoreTask restoreTask;

    /**
     * The argument keys written here must match the keys onCreate reads back; the flags reach the
     * task in this order, and doInBackground reads them by index 0 to 3.
     */
    public static RestoreTaskFragment newInstance(boolean db, boolean prefs,
                                                  boolean dlProfiles, boolean dataFolder) {
        RestoreTaskFragment fragment = new RestoreTaskFragment();
        Bundle b = new Bundle();
        b.putBoolean("db", db);
        b.putBoolean("prefs", prefs);
        b.putBoolean("download_profiles", dlProfiles);
        b.putBoolean("folder", dataFolder);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A new task starts only when none exists or the previous one is no longer running.
        if (restoreTask == null || !restoreTask.isRunning()) {
            restoreTask = new RestoreTask(getActivity());
            //noinspection unchecked
            restoreTask.execute(getArguments().getBoolean("db"),
                    getArguments().getBoolean("prefs"),
                    getArguments().getBoolean("download_profiles"),
                    getArguments().getBoolean("folder"));
        }
    }

    /**
     * Parameters are the four Boolean flags, progress values are message strings, and the result
     * tells whether the restore ran to its end.
     */
    private class RestoreTask extends FlitebookTask<Boolean, String, Boolean> {
        private Context mContext;
        private BackupHelper mBackupHelper;
        private PowerManager.WakeLock mWakeLock;

        public RestoreTask(Context context) {
            mContext = context;
            this.mBackupHelper = new BackupHelper(mContext);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Logger.Info(mContext, "--- RESTORE TASK ---");
            // power management
            PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
            // The partial wake lock keeps the CPU running for the whole restore; finishRestore
            // releases it.
            mWakeLock = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.PARTIAL_WAKE_LOCK,
                    "Flitebook:RestoreBackupWakeLock");
            mWakeLock.acquire();
        }

        @Override
        protected void onProgressUpdate(String[] values) {
            showProgress(values);
        }

        /**
         * Only values[0] is forwarded as the BackupProgress message, so each publishProgress call
         * passes a single string.
         */
        protected void showProgress(String... values) {
            super.onProgressUpdate(values);
            EventBus.getDefault().postSticky(new BackupEvents.BackupProgress(values[0]));
        }

        /**
         * Both cancellation callbacks go through finishCancelled, so the extract directory is
         * cleared and the wake lock released on either path.
         */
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
         * The result argument is not used; a cancelled restore is always reported as unsuccessful.
         */
        protected void finishCancelled(Boolean result) {
            Logger.Debug(mContext, "Restore Task cancelled");
            mBackupHelper.clearExtractDirectory();
            finishRestore(false);
        }

        @Override
        protected void onPostExecute(Boolean success) {
            finishRestore(success);
        }

        /**
         * Shared by normal completion and cancellation; the isHeld check keeps release from
         * running on a lock that is no longer held.
         */
        protected void finishRestore(Boolean success) {
            if (mWakeLock != null && mWakeLock.isHeld()) {
                mWakeLock.release();
            }
            EventBus.getDefault().postSticky(new BackupEvents.RestoreComplete(success));
            Logger.Info(mContext, "--- /RESTORE TASK ---");
        }

        /**
         * Returns true whenever it reaches the end; errors in the settings and data folder steps
         * are only logged, so they do not change the result.
         */
        @Override
        protected Boolean doInBackground(Boolean... params) {
            // make sure this thread has a looper
            if (Looper.myLooper() == null)
                Looper.prepare();
            // check task parameter
            boolean db = params[0];
            boolean prefs = params[1];
            boolean dlProfiles = params[2];
            boolean dataFolder = params[3];

            if (db) {
                // Move database file back from ExtractDirectory to working dir
                EventBus.getDefault().postSticky(new ProgressEvents.UpdateSecondaryMessage(
                        mContext.getString(R.string.restoring_backup_data) + " " + mContext.getString(R.string.database)));
                // Backups in the current layout keep the database as flitebook.data at the root of
                // the extract directory.
                File f = new File(mBackupHelper.getExtractDirectory(), "flitebook.data");
                if (f.exists()) {
                    // When a backup key is available, the backup Realm is opened through its own
                    // configuration and written out again under the default key; otherwise the
                    // file is copied byte for byte.
                    if (RealmHelper.getBackupKey() != null) {
                        // write the backup realm database as an encrypted copy to the default
                        // location, using the default key
                        EventBus.getDefault().postSticky(new ProgressEvents.UpdateSecondaryMax(100));
                        // This thread moves the secondary bar from 0 to 99 in steps of 100 ms,
                        // about ten seconds in all, whatever time the Realm copy actually takes.
                        Thread t = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                for (int i = 0; i < 100; i++) {
                                    EventBus.getDefault().postSticky(new ProgressEvents.UpdateSecondaryProgress(i));
                                    try {
                                        Thread.sleep(100);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                        t.start();
                        File newFile = new File(mContext.getFilesDir(), "flitebook.data");
                        // The existing working database is removed first so the encrypted copy is
                        // written to a fresh file.
                        if (newFile.exists()) newFile.delete();
                        RealmConfiguration backupConfig = RealmHelper.getBackupConfiguration();
                        Realm backupRealm = Realm.getInstance(backupConfig);

                        backupRealm.writeEncryptedCopyTo(newFile, RealmHelper.getDefaultKey());

                        backupRealm.close();
                        // The backup Realm files are deleted only after the instance is closed,
                        // since Realm.deleteRealm requires that no instance of that configuration
                        // is open.
                        Realm.deleteRealm(backupConfig);
                    } else {
                        // simply copy backup to default directory.
                        FileUtils.copyFile(f, new File(mContext.getFilesDir(), "flitebook.data"));
                    }
                } else {
                    // old backups have the database file in the old external storage path
                    File oldBackupFile = new File(mBackupHelper.getExtractDirectory(), mBackupHelper.getDbFileName());
                    // Older backups are copied to the path given by getDbPath, and its parent
                    // directories are created first if they are missing.
                    if (oldBackupFile.exists()) {
                        File extPath = new File(mBackupHelper.getDbPath());
                        if (!extPath.getParentFile().exists()) extPath.getParentFile().mkdirs();
                        FileUtils.copyFile(oldBackupFile, extPath);
                    }

                    // In this branch any working flitebook.data is removed, whether or not an
                    // older backup file was found.
                    File file = new File(mContext.getFilesDir(), "flitebook.data");
                    if (file.exists()) {
                        file.delete();
                    }
                }
                // Each enabled step posts a completion signal, even when its source file is
                // absent.
                EventBus.getDefault().postSticky(new ProgressEvents.UpdateSecondaryProgress(true));
            }

            if (prefs) {
                // Copy SharedPrefs from ExtractDirectory to working dir
                publishProgress(mContext.getString(R.string.restoring_backup_data) + " " + mContext.getString(R.string.settings));
                // Settings come back as a SharedPreferences-style XML file that DataHandler parses
                // entry by entry.
                File f = new File(mBackupHelper.getExtractDirectory(), "com.lorvenix.flitebook_preferences.xml");
                if (f.exists()) {
                    PreferenceHelper prefs1 = PreferenceHelper.getInstance(mContext);
                    // old_version is read before parsing and written back afterwards, so the value
                    // stored in the backup does not replace the current one.
                    int oldVersion = prefs1.getInt("old_version", 0);
                    XMLReader xmlReader;
                    DataHandler dataHandler;
                    SAXParserFactory spfactory = SAXParserFactory.newInstance();
                    spfactory.setNamespaceAware(true);
                    FileInputStream fis = null;
                    try {
                        SAXParser parser = spfactory.newSAXParser();
                        xmlReader = parser.getXMLReader();
                        // do not resolve external entities
                        xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                        xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                        dataHandler = new DataHandler(prefs1);
                        xmlReader.setContentHandler(dataHandler);
                        fis = new FileInputStream(f);
                        // DataHandler writes each preference as soon as it is parsed, so an
                        // exception partway through leaves the earlier entries written and is only
                        // logged.
                        xmlReader.parse(new InputSource(fis));
                    } catch (Exception e) {
                        Timber.e(e);
                    } finally {
                        if (fis != null) {
                            try {
                                fis.close();
                            } catch (IOException ignored) {
                            }
                        }
                    }
                    // Keep Old Version
                    prefs1.putInt("old_version", oldVersion);
                    // Delete registration id
                    prefs1.putString("gcm_reg_id", "");
                    // Fix backup dir
                    prefs1.putString("backup_path", mBackupHelper.getBackupDirectory());
                }
                EventBus.getDefault().postSticky(new ProgressEvents.UpdateSecondaryProgress(true));
            }

            if (dlProfiles) {
                // Copy Download Profiles from ExtractDirectory to working dir
                publishProgress(mContext.getString(R.string.restoring_backup_data) + " " + mContext.getString(R.string.download_profiles));
                // Download profiles are copied under the same file name into the directory
                // returned by getPrefsDir.
                File f = new File(mBackupHelper.getExtractDirectory(), "com.lorvenix.flitebook.DOWNLOAD_PROFILES.xml");
                if (f.exists()) {
                    // new profiles
                    FileUtils.copyFile(f, new File(mBackupHelper.getPrefsDir(),
                            "com.lorvenix.flitebook.DOWNLOAD_PROFILES.xml"));
                }
                EventBus.getDefault().postSticky(new ProgressEvents.UpdateSecondaryProgress(true));
            }

            if (dataFolder) {
                // Copy all data files and images from ExtractDirectory to working dir
                publishProgress(mContext.getString(R.string.restoring_data_folder));
                File f = new File(mBackupHelper.getExtractDirectory(),
                        "Flitebook");
                // The data folder is copied only when the extracted Flitebook entry is a directory
                // and external storage is mounted; otherwise the step is skipped but still marked
                // complete.
                if (f.isDirectory() && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    try {
                        File dataDir = new File(Environment.getExternalStorageDirectory() + File.separator
                                + "Flitebook");
                        FileUtils.copyDirectory(f, dataDir);
                    } catch (IOException e) {
                        Timber.e(e);
                    }
                }
                EventBus.getDefault().postSticky(new ProgressEvents.UpdateSecondaryProgress(true));
            }
            return true;
        }

        /**
         * Parses preference XML: boolean, int and long entries are written from their value
         * attribute in startElement, while string entries collect text until endElement.
         */
        private class DataHandler extends DefaultHandler {
            private StringBuffer buff = null;
            /**
             * name holds the name attribute of the most recent start tag, and endElement stores
             * the buffered string under that key.
             */
            private String name = null;
            private boolean buffering = false;
            private PreferenceHelper sharedPrefs;

            DataHandler(PreferenceHelper sharedPrefs) {
                this.sharedPrefs = sharedPrefs;
            }

            @Override
            public void characters(char[] ch, int start, int length) {
                if (buffering) {
                    // The parser may deliver one text node in several chunks, so every chunk is
                    // appended while buffering is on.
                    buff.append(ch, start, length);
                }
            }

            @Override
            public void endDocument() {
            }

            @Override
            public void endElement(String uri, String localName, String qName) {
                // For example, <string name="a">x</string> results in putString("a", "x") here.
                if (localName.toLowerCase().equals("string")) {
                    buffering = false;
                    sharedPrefs.putString(name, buff.toString());
                }
            }

            @Override
            public void startDocument() {
            }

            @Override
            public void startElement(String uri, String localName, String qName, Attributes attributes) {
                String value = null;
                try {
                    // Elements without a name attribute, such as the root map element, set name to
                    // null and are skipped.
                    name = attributes.getValue("name");
                } catch (Exception ignored) {
                }
                try {
                    value = attributes.getValue("value");
                } catch (Exception ignored) {
                }
                if (name != null && !localName.toLowerCase().equals("string")) {
                    if (localName.toLowerCase().equals("boolean")) {
                        // Boolean.valueOf returns false for a missing or unrecognised value.
                        sharedPrefs.putBoolean(name, Boolean.valueOf(value));
                    } else if (localName.toLowerCase().equals("int")) {
                        // Integer.valueOf throws on a missing or non-numeric value; the exception
                        // leaves parse and is caught in doInBackground, so no later entries are
                        // read.
                        sharedPrefs.putInt(name, Integer.valueOf(value));
                    } else if (localName.toLowerCase().equals("long")) {
                        sharedPrefs.putLong(name, Long.valueOf(value));
                    }
                } else {
                    if (name != null && localName.toLowerCase().equals("string")) {
                        // A fresh buffer for each string element keeps text from earlier entries
                        // out of this value.
                        buff = new StringBuffer("");
                        buffering = true;
                    }
                }
            }
        }
    }
}
