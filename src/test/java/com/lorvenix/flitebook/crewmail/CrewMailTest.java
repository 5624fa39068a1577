/*
 * Tests a crew mail built in code and passed as the "crewMail" extra. The mail is saved as a
 * draft, reopened from the drafts list and sent, and after each step the folder counts and rows
 * are checked through DbAdapter.
 */
package com.lorvenix.flitebook.crewmail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.database.Cursor;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.start.AppDriver;
import com.lorvenix.flitebook.util.DbAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

@RunWith(AppDriver.Runner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CrewMailTest {

    /**
     * A mail to the crew (opened as the crew list's CrewMail choice opens it) is saved as a draft,
     * listed in the drafts, and sent to the outbox; without recipients it is not sent.
     */
    @Test
    public void draftIsListedAndSentToTheOutbox() {
        AppDriver app = AppDriver.launch("test-crewmail").firstRunToMainScreen();
        CrewMail mail = new CrewMail();
        mail.setRecipients("111111A");
        mail.setSubject("LH400 FRA-JFK");
        mail.setId2(-1);
        app.activity().startActivity(new Intent(app.activity(), CrewMailActivity.class).putExtra("crewMail", mail));
        // Lets the started activity come up before its message field is typed into.
        app.settle();
        app.type(R.id.message, "Dinner at 19:00?").menu(R.id.menu_save);
        DbAdapter db = DbAdapter.getInstance(app.activity());
        assertEquals(1, db.getCrewMailFolderCount(CrewMailActivity.FOLDER_DRAFTS));

        // Leaves the editor, confirms the dialog and opens the drafts folder, where the draft is
        // listed by its message text.
        app.back().tap(R.id.btn_positive).tap(R.string.crewmail_drafts);
        app.tap("Dinner at 19:00?");
        // With the recipient cleared, sending shows a toast and leaves the outbox empty.
        app.type(R.id.recipient, "");
        app.menu(R.id.menu_send).tap(R.id.btn_positive);
        assertNotNull(app.toast());
        assertEquals(0, db.getCrewMailFolderCount(CrewMailActivity.FOLDER_OUTBOX));

        app.type(R.id.recipient, "111111A");
        app.menu(R.id.menu_send).tap(R.id.btn_positive);
        Cursor c = db.getCrewMailList(CrewMailActivity.FOLDER_OUTBOX);
        // The cursor is closed in finally, so a failed assertion does not leave it open.
        try {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals(CrewMailActivity.STATUS_SENT, c.getInt(c.getColumnIndex(DbAdapter.ROW_CREWMAIL_STATUS)));
            assertEquals("Dinner at 19:00?", c.getString(c.getColumnIndex(DbAdapter.ROW_CREWMAIL_MESSAGE)));
        } finally {
            c.close();
        }
        // Sending moved the mail out of drafts, so the draft count is back from 1 to 0.
        assertEquals(0, db.getCrewMailFolderCount(CrewMailActivity.FOLDER_DRAFTS));
    }
}
