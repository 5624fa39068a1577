/*
 * Exercises airport notes through the destination info tab: search an airport, open its notes, add
 * notes with the floating button, then read the stored Note and NoteCategory objects from the
 * default Realm. Two tests recreate the activity mid-flow. One checks that a delete prompt
 * restored from its fragment still acts, and one checks that a picked category survives. Every
 * test that opens the Realm closes it in a finally block, so a failed assertion leaves no instance
 * open.
 */
package com.lorvenix.flitebook.notes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.base.FlitebookAlertDialog;
import com.lorvenix.flitebook.base.MainActivity;
import com.lorvenix.flitebook.realm.RealmHelper;
import com.lorvenix.flitebook.realm.models.Note;
import com.lorvenix.flitebook.realm.models.NoteCategory;
import com.lorvenix.flitebook.start.AppDriver;
import com.lorvenix.flitebook.start.StatsExportFinancesWalk;

import io.realm.Realm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

@RunWith(AppDriver.Runner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NotesTest {

    /** A note of an airport is stored with its category and rating; emptied, it is deleted. */
    @Test
    public void airportNoteIsStoredWithCategoryAndDeletedWhenEmptied() {
        AppDriver app = AppDriver.launch("test-notes").firstRunToMainScreen();
        // Searching "FRA" leads to the airport whose notes are stored under ICAO EDDF, as the
        // query below shows.
        app.tab(MainActivity.TAB_DESTINATION_INFO).type(R.id.search_src_text, "FRA");
        app.tap(app.view(R.id.showNotes));
        app.fab(R.id.fab).tap(R.string.add_note);
        // star4 gives rating 4. No category is picked, so the note gets "general", as asserted
        // below.
        app.type(R.id.title, "Crew hotel").type(R.id.note, "Shuttle at P14").tap(R.id.star4);
        app.tap(R.id.btn_done);

        // Opened after the note is saved, so the query sees the committed object.
        Realm realm = RealmHelper.getDefaultRealm();
        try {
            Note note = realm.where(Note.class).equalTo("airportData.icao", "EDDF").findFirst();
            assertNotNull(note);
            assertEquals("Crew hotel", note.getTitle());
            assertEquals("general", note.getCategory());
            assertEquals(4, note.getRating());
            assertNotNull(app.view("Shuttle at P14"));

            app.tap("Crew hotel").tap(R.id.edit);
            // Emptying both title and text and then confirming deletes the note; the count covers
            // all notes, not only those of this airport.
            app.type(R.id.title, "").type(R.id.note, "").tap(R.id.btn_done);
            assertEquals(0, realm.where(Note.class).count());
            assertNotNull(app.view("No notes yet"));
        } finally {
            realm.close();
        }
    }

    /** Of two notes of an airport, deleting one leaves the other listed. */
    @Test
    public void deletingANoteKeepsTheOtherListed() {
        AppDriver app = AppDriver.launch(null).firstRunToMainScreen();
        app.tab(MainActivity.TAB_DESTINATION_INFO).type(R.id.search_src_text, "EDDH");
        app.tap(app.view(R.id.showNotes));
        app.fab(R.id.fab).tap(R.string.add_note);
        app.type(R.id.title, "Staff parking P8").type(R.id.note, "Gate code 4711").tap(R.id.btn_done);
        app.fab(R.id.fab).tap(R.string.add_note);
        app.type(R.id.title, "Canteen level 2").type(R.id.note, "Open until 22:00").tap(R.id.btn_done);

        // The delete needs the prompt's positive button before anything is removed.
        app.tap("Canteen level 2").tap(R.id.delete).tap(R.id.btn_positive);
        // The screen's texts are the failure message, which shows what was listed instead.
        assertNotNull(app.texts(), app.view("Staff parking P8"));
    }

    /** A category's delete, confirmed after the screen turned, deletes the category. */
    @Test
    public void categoryDeletedWhenConfirmedAfterTurningTheScreen() {
        AppDriver app = AppDriver.launch(null).firstRunToMainScreen();
        app.tab(MainActivity.TAB_DESTINATION_INFO).type(R.id.search_src_text, "FRA");
        app.tap(app.view(R.id.showNotes));
        app.fab(R.id.fab).tap(R.string.add_note);
        app.tap(R.id.btn_manage_categories);
        // The floating button here adds a category titled "New category"; exactly one must exist.
        app.fab(R.id.fab);
        Realm realm = RealmHelper.getDefaultRealm();
        try {
            assertEquals(1, realm.where(NoteCategory.class).equalTo("title", "New category").count());
            // Finds the row holding the category's label and taps that row's own delete button.
            app.tap(StatsExportFinancesWalk.row(app.field("New category")).findViewById(R.id.delete));
            // Recreated while the delete prompt is open; the prompt comes back as a fragment found
            // by its tag.
            app.activity().recreate();
            // the restored prompt's window lies under the recreated activity's, out of the driver's sight
            DialogFragment prompt = (DialogFragment) ((FragmentActivity) app.activity()).getSupportFragmentManager()
                    .findFragmentByTag(FlitebookAlertDialog.TAG);
            // Confirming on the restored dialog must still delete: the count goes from 1 to 0.
            app.tap(prompt.getDialog().findViewById(R.id.btn_positive));
            assertEquals(0, realm.where(NoteCategory.class).equalTo("title", "New category").count());
        } finally {
            realm.close();
        }
    }

    /** A new note's category, picked before the screen turns, is the one saved. */
    @Test
    public void newNoteKeepsItsCategoryWhenTheScreenTurns() {
        AppDriver app = AppDriver.launch(null).firstRunToMainScreen();
        app.tab(MainActivity.TAB_DESTINATION_INFO).type(R.id.search_src_text, "FRA");
        app.tap(app.view(R.id.showNotes));
        app.fab(R.id.fab).tap(R.string.add_note);
        app.tap(R.id.btn_manage_categories);
        // Adds a category, then goes back up to the note editor so it can be chosen.
        app.fab(R.id.fab).menu(android.R.id.home);
        app.type(R.id.title, "Crew hotel").select(R.id.category_selector, "New category");
        // The selection is made before the recreation; settle lets the rebuilt screen restore it
        // before done is tapped.
        app.activity().recreate();
        app.settle();
        app.tap(R.id.btn_done);
        Realm realm = RealmHelper.getDefaultRealm();
        try {
            // Note.getCategory holds the category's id, not its title, so the ids are compared.
            String category = realm.where(NoteCategory.class).equalTo("title", "New category").findFirst().getId();
            assertEquals(category, realm.where(Note.class).equalTo("title", "Crew hotel").findFirst().getCategory());
        } finally {
            realm.close();
        }
    }
}
