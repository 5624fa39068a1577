package com.lorvenix.flitebook.backup;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.lorvenix.flitebook.realm.RealmHelper;
import com.lorvenix.flitebook.realm.models.Event;
import com.lorvenix.flitebook.start.AppDriver;
import com.lorvenix.flitebook.start.CloudBackupToolsWalk;
import com.lorvenix.flitebook.util.eventbus.BackupEvents;

import io.realm.Realm;

import java.io.File;
import java.nio.file.Files;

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
        File[] files = new File(RuntimeEnvironment.getApplication().getFilesDir(), "google_drive/Flitebook-Backups").listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().matches("FlitebookBackup-\\d{8}-\\d{2}-\\d{2}-\\d{2}\\.fbb\\.crypt"));
    }

    /** A backup of the old layout holds flitebook.db: restored as the database file, not a folder. */
    @Test
    public void oldDatabaseBackupIsRestoredToTheDatabaseFile() throws Exception {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        BackupHelper helper = new BackupHelper(activity);
        File extracted = new File(helper.getExtractDirectory(), helper.getDbFileName());
        extracted.getParentFile().mkdirs();
        byte[] db = "SQLite format 3".getBytes("UTF-8");
        Files.write(extracted.toPath(), db);

        activity.getSupportFragmentManager().beginTransaction()
                .add(RestoreTaskFragment.newInstance(true, false, false, false), RestoreTaskFragment.TAG).commitNow();
        long until = System.currentTimeMillis() + 20_000;
        while (EventBus.getDefault().getStickyEvent(BackupEvents.RestoreComplete.class) == null
                && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertTrue(EventBus.getDefault().getStickyEvent(BackupEvents.RestoreComplete.class).isSuccessful());
        File restored = new File(helper.getDbPath());
        assertTrue(restored.isFile());
        assertArrayEquals(db, Files.readAllBytes(restored.toPath()));
        assertTrue(!new File(RuntimeEnvironment.getApplication().getFilesDir(), "flitebook.data").exists());
    }
}
