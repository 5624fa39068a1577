/*
 * Checks backup and restore to local storage, Google Drive and Dropbox, partly through the screens
 * with AppDriver and CloudBackupToolsWalk and partly by calling DropboxHelper, DropboxDownloadTask
 * and RestoreTaskFragment in a bare FragmentActivity. Dropbox requests are recorded by
 * LocalServer, so tests can check which API paths were called and with what status. signInDropbox
 * sets the Dropbox sign-in screen's result in AuthActivity.result before saveAccessToken is
 * called, so no sign-in screen is shown. restore adds the restore fragment, then runs the main
 * looper until the sticky RestoreComplete event appears on EventBus.
 */
package com.lorvenix.flitebook.backup;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.dropbox.core.v2.files.FileMetadata;
import com.lorvenix.flitebook.backup.dropbox.DropboxDownloadTask;
import com.lorvenix.flitebook.backup.dropbox.DropboxHelper;
import com.lorvenix.flitebook.realm.RealmHelper;
import com.lorvenix.flitebook.realm.models.Event;
import com.lorvenix.flitebook.start.AppDriver;
import com.lorvenix.flitebook.start.CloudBackupToolsWalk;
import com.lorvenix.flitebook.util.PreferenceHelper;
import com.lorvenix.flitebook.util.eventbus.BackupEvents;
import com.lorvenix.standin.server.LocalServer;
import com.lorvenix.standin.server.Received;

import io.realm.Realm;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(AppDriver.Runner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BackupRestoreTest {

    /** Settings' backup, the flight deleted, the backup restored: after the restart it is back. */
    @Test
    public void restoredBackupBringsBackTheDeletedFlight() {
        AppDriver app = AppDriver.launch("test-backup");
        app.firstRunToMainScreen();
        CloudBackupToolsWalk.backupRestore(app);

        // Exactly one LH100 event is expected: the restore brought the flight back once, not
        // twice.
        Realm realm = RealmHelper.getDefaultRealm();
        assertEquals(1, realm.where(Event.class).equalTo("title", "LH100").count());
        realm.close();
        assertNotNull(app.view("LH100"));
    }

    /** With a Google account signed in, the Drive page's backup lands in the Drive backup folder. */
    @Test
    public void backupOnTheDrivePageGoesToTheDriveBackupFolder() {
        AppDriver app = AppDriver.launch("test-drive");
        app.firstRunToMainScreen();
        CloudBackupToolsWalk.googleDrive(app);
        // The Drive backups are looked for as files under the app's files directory, in
        // google_drive/Flitebook-Backups.
        File[] files = new File(RuntimeEnvironment.getApplication().getFilesDir(), "google_drive/Flitebook-Backups").listFiles();
        assertEquals(1, files.length);
        // The name must be FlitebookBackup- followed by eight digits and three two-digit groups,
        // ending in .fbb.crypt.
        assertTrue(files[0].getName().matches("FlitebookBackup-\\d{8}-\\d{2}-\\d{2}-\\d{2}\\.fbb\\.crypt"));
    }

    /** Signed in to Dropbox: a backup there, downloaded and restored, brings back the deleted flight; then deleted. */
    @Test
    public void dropboxBackupRestoredBringsBackTheDeletedFlight() {
        AppDriver app = AppDriver.launch("test-dropbox");
        app.firstRunToMainScreen();
        CloudBackupToolsWalk.dropbox(app);

        Realm realm = RealmHelper.getDefaultRealm();
        assertEquals(1, realm.where(Event.class).equalTo("title", "LH200").count());
        realm.close();
        List<String> calls = new ArrayList<>();
        // Each request becomes "path status", so containsAll checks that the four Dropbox calls
        // each got 200, in any order and among any other calls.
        for (Received r : LocalServer.received()) calls.add(r.path + " " + r.status());
        assertTrue(calls.toString(), calls.containsAll(Arrays.asList("/2/files/upload 200", "/2/files/list_folder 200",
                "/2/files/download 200", "/2/files/delete 200")));
    }

    /** A Dropbox backup fetched by the download task lands in the local backup folder as it was. */
    @Test
    public void dropboxDownloadTaskFetchesTheFileIntoTheBackupFolder() throws Exception {
        // A bare activity is set up without the app's start, enough for the helpers that take an
        // activity.
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        DropboxHelper helper = new DropboxHelper(activity);
        signInDropbox(helper, CloudBackupToolsWalk.DROPBOX_TOKEN);
        File backup = new File(activity.getCacheDir(), "FlitebookBackup-task.fbb");
        Files.write(backup.toPath(), "backup".getBytes("UTF-8"));
        // A null result from upload is taken as a finished upload.
        assertNull(helper.upload(backup));
        FileMetadata metadata = null;
        // The uploaded file's entry is picked by name from the backup folder's listing; metadata
        // stays null if no entry matches.
        for (com.dropbox.core.v2.files.Metadata m : helper.getBackupFiles().getEntries()) if (m.getName().equals(backup.getName())) metadata = (FileMetadata) m;
        // A one-element array lets the anonymous callback hand the file back to the test.
        File[] result = new File[1];
        new DropboxDownloadTask(activity, helper.getClient(), new DropboxDownloadTask.Callback() {
            @Override public void onDownloadComplete(File file) { result[0] = file; }
            @Override public void onError(Exception e) { throw new AssertionError(e); }
        }).execute(metadata).get();
        // get() only waits for the task's background work; idling the main looper runs anything it
        // posted there.
        shadowOf(Looper.getMainLooper()).idle();
        // The remote copy is deleted before the assertions, so it is gone even when one fails.
        helper.deleteFile(backup.getName());
        // The file must land in BackupHelper's backup directory under the name it had in Dropbox.
        assertEquals(new File(new BackupHelper(activity).getBackupDirectory(), backup.getName()), result[0]);
        assertArrayEquals("backup".getBytes("UTF-8"), Files.readAllBytes(result[0].toPath()));
    }

    /** A token Dropbox refuses (401): the Dropbox page shows its error, and a backup there fails with it. */
    @Test
    public void refusedDropboxTokenShowsTheErrorAndTheBackupFails() {
        AppDriver app = AppDriver.launch("test-dropbox-refused");
        app.firstRunToMainScreen();
        CloudBackupToolsWalk.openDropboxPage(app);
        // The revoked- prefix makes the token one Dropbox refuses with 401.
        CloudBackupToolsWalk.signInDropbox(app, "revoked-" + CloudBackupToolsWalk.DROPBOX_TOKEN);
        // The shown texts are the failure message, so a failing run lists what the page showed
        // instead.
        assertNotNull(app.texts(), app.view("invalid_access_token"));

        CloudBackupToolsWalk.fab(app, null);
        app.pauseWhen(() -> snackbar(app) != null); // the result's snackbar, before it times out
        CloudBackupToolsWalk.fab(app, "Simple backup");
        // The snackbar is read while the driver is paused; pauseWhen(null) afterwards lets the app
        // run on.
        String shown = snackbar(app);
        app.pauseWhen(null);
        assertTrue(shown, shown.startsWith("Backup failed") && shown.contains("invalid_access_token"));
    }

    /** Unlinked from a token Dropbox refuses, then signed in again with a good one: Dropbox is asked with the new token. */
    @Test
    public void dropboxSignedInAgainAfterUnlinkListsWithTheNewToken() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        DropboxHelper helper = new DropboxHelper(activity);
        signInDropbox(helper, "revoked-" + CloudBackupToolsWalk.DROPBOX_TOKEN);
        // With the refused token, listing the backups gives null.
        assertNull(helper.getBackupFiles());
        helper.unlink();
        long end = System.currentTimeMillis() + 20000; // the unlink's revoke runs on its own thread
        while (!revokeReceived() && System.currentTimeMillis() < end) Thread.yield();
        signInDropbox(helper, CloudBackupToolsWalk.DROPBOX_TOKEN);
        boolean listed = helper.getBackupFiles() != null; // or refused for a missing folder, not the token
        // The helper's exception text is the failure message.
        assertTrue(helper.getException(), listed || !helper.getException().contains("invalid_access_token"));
    }

    /**
     * Scans the recorded requests for the token revoke path that the unlink sends.
     */
    private static boolean revokeReceived() {
        for (Received r : LocalServer.received()) if (r.path.equals("/2/auth/token/revoke")) return true;
        return false;
    }

    /**
     * Fills the result the Dropbox sign-in screen would return, with the token as ACCESS_SECRET,
     * then has the helper save it.
     */
    private static void signInDropbox(DropboxHelper helper, String token) {
        android.content.Intent result = new android.content.Intent();
        result.putExtra("ACCESS_TOKEN", "oauth2:");
        result.putExtra("ACCESS_SECRET", token);
        result.putExtra("UID", "4157209");
        com.dropbox.core.android.AuthActivity.result = result;
        helper.saveAccessToken();
    }

    /**
     * Searches every window root for a snackbar text that is shown; null if there is none.
     */
    private static String snackbar(AppDriver app) {
        for (View root : app.roots()) {
            View text = root.findViewById(android.support.design.R.id.snackbar_text);
            if (text != null && text.isShown()) return ((TextView) text).getText().toString();
        }
        return null;
    }

    /** A backup of the old layout holds flitebook.db: restored as the database file, not a folder. */
    @Test
    public void oldDatabaseBackupIsRestoredToTheDatabaseFile() throws Exception {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        BackupHelper helper = new BackupHelper(activity);
        // The old layout is laid out by hand: the database file name directly in the extract
        // directory.
        File extracted = new File(helper.getExtractDirectory(), helper.getDbFileName());
        extracted.getParentFile().mkdirs();
        // The bytes are only the text "SQLite format 3", enough to compare the restored file's
        // content.
        byte[] db = "SQLite format 3".getBytes("UTF-8");
        Files.write(extracted.toPath(), db);

        assertTrue(restore(activity, RestoreTaskFragment.newInstance(true, false, false, false)));
        File restored = new File(helper.getDbPath());
        assertTrue(restored.isFile());
        assertArrayEquals(db, Files.readAllBytes(restored.toPath()));
        // No flitebook.data may be left in the files directory after the restore.
        assertTrue(!new File(RuntimeEnvironment.getApplication().getFilesDir(), "flitebook.data").exists());
    }

    /** A backup's settings file restored: its values are the app's settings again. */
    @Test
    public void restoredSettingsFileBringsBackTheSettings() throws Exception {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        BackupHelper helper = new BackupHelper(activity);
        // The settings file is placed under the preferences file name, as a backup would hold it.
        File extracted = new File(helper.getExtractDirectory(), "com.lorvenix.flitebook_preferences.xml");
        extracted.getParentFile().mkdirs();
        Files.write(extracted.toPath(), ("<?xml version='1.0' encoding='utf-8' standalone='yes' ?>\n<map>\n"
                + "    <string name=\"airline\">DLH</string>\n"
                + "    <boolean name=\"always_rotate_screen\" value=\"true\" />\n</map>\n").getBytes("UTF-8"));

        assertTrue(restore(activity, RestoreTaskFragment.newInstance(false, true, false, false)));
        // The restored values are read back through PreferenceHelper, as the app reads them.
        PreferenceHelper prefs = PreferenceHelper.getInstance(activity);
        assertEquals("DLH", prefs.getAirline());
        assertTrue(prefs.rotateScreenAlways());
    }

    /** Runs the restore task in the activity and waits for its result: true if it succeeded. */
    private static boolean restore(FragmentActivity activity, RestoreTaskFragment task) throws InterruptedException {
        // commitNow adds the fragment at once, so the restore starts before the polling loop.
        activity.getSupportFragmentManager().beginTransaction().add(task, RestoreTaskFragment.TAG).commitNow();
        // Up to 20 s of polling; if no event comes, the call on the null result below throws and
        // fails the test.
        long until = System.currentTimeMillis() + 20_000;
        while (EventBus.getDefault().getStickyEvent(BackupEvents.RestoreComplete.class) == null
                && System.currentTimeMillis() < until) {
            // Each round runs the main looper's queued work, then sleeps 20 ms to let the
            // restore's own thread go on.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return EventBus.getDefault().getStickyEvent(BackupEvents.RestoreComplete.class).isSuccessful();
    }
}
