/*
 * Copies the app's database file between its fixed data-directory path and other locations.
 * exportDb writes a copy into a FlitebookBackup folder in the app cache, and restoreDb overwrites
 * the live file with a given file. Both depend on the same path constants and report the result as
 * a boolean instead of throwing.
 */
package com.lorvenix.flitebook.util;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public class DbExportImport {

    private static final String TAG = "Flitebook";
    private static final String PACKAGE_NAME = "com.lorvenix.flitebook";

    /**
     * Resolves to /data/data/com.lorvenix.flitebook/databases/flitebook.db under
     * Environment.getDataDirectory.
     */
    private static final File
            DATA_DATABASE_DIRECTORY_PATH = new File(Environment
            .getDataDirectory() + "/data/" + PACKAGE_NAME + "/databases"),
            DATA_DIRECTORY_DATABASE_FILE = new File(DATA_DATABASE_DIRECTORY_PATH,
                    "flitebook.db");

    /**
     * backup internal Database file to the cache directory
     *
     * @return boolean success
     */
    public static boolean exportDb(Context context) {
        String cacheDirPath = context.getCacheDir()
                .getAbsolutePath()
                + File.separator
                + "FlitebookBackup";

        File backupDir = new File(cacheDirPath);
        // The result is ignored; if the folder cannot be made, the IOException below is caught and
        // false is returned.
        backupDir.mkdirs();
        File backupDb = new File(backupDir, "flitebook.db");

        try {
            backupDb.createNewFile();
            FileUtils.copyFile(DATA_DIRECTORY_DATABASE_FILE, backupDb);
            return true;
        } catch (IOException e) {
            Logger.Log(context, e);
            return false;
        }
    }

    /**
     * restore database
     *
     * @param dbFilePath path of the database file to restore
     * @return boolean success
     */
    public static boolean restoreDb(Context context, String dbFilePath) {
        File tempFile = new File(dbFilePath);

        // A missing source returns false before the live database is touched.
        if (!tempFile.exists()) {
            Log.d(TAG, "File does not exist");
            return false;
        }

        try {
            if (!DATA_DATABASE_DIRECTORY_PATH.exists())
                DATA_DATABASE_DIRECTORY_PATH.mkdirs();
            DATA_DIRECTORY_DATABASE_FILE.createNewFile();
            FileUtils.copyFile(tempFile, DATA_DIRECTORY_DATABASE_FILE);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
