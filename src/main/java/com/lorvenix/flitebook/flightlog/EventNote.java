/*
 * Shows the note attached to one Realm Event, found by the "eventId" argument, and lets the user
 * add, edit, share or delete it. onCreateView loads the event and registers a listener on it. When
 * the event's "note" field changes, that listener redraws through showNote and moves a second
 * listener onto the new Note, so edits to the note's text also redraw. Editing swaps in
 * NoteEditFragment on the back stack. Deleting asks for confirmation in a dialog, and its positive
 * callback removes the note in an async Realm transaction; onResume reattaches that callback to a
 * restored dialog, and onDestroy detaches both Realm listeners.
 */
package com.lorvenix.flitebook.flightlog;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.base.FlitebookAlertDialog;
import com.lorvenix.flitebook.base.FlitebookFragment;
import com.lorvenix.flitebook.interfaces.AlertDialogCallbacks;
import com.lorvenix.flitebook.notes.NoteEditFragment;
import com.lorvenix.flitebook.realm.models.Event;
import com.lorvenix.flitebook.realm.models.Note;
import com.lorvenix.flitebook.util.Logger;
import com.lorvenix.flitebook.util.Util;

import io.realm.ObjectChangeSet;
import io.realm.Realm;
import io.realm.RealmObjectChangeListener;

import javax.annotation.Nullable;

public class EventNote extends FlitebookFragment {
    /**
     * Request code given to the delete confirmation dialog; the callback below does not check
     * requestCode.
     */
    private static final int DIALOG_DELETE = 0;
    @BindView(R.id.add_note)
    LinearLayout llAddNote;
    @BindView(R.id.note_container)
    LinearLayout llNoteContainer;
    @BindView(R.id.note)
    TextView tvNote;
    private Note mNote;
    private Event mEvent;
    /**
     * Watches the loaded Event; a null change set carries no field list, so the callback returns
     * without doing anything.
     */
    private RealmObjectChangeListener<Event> mEventChangedListener = new RealmObjectChangeListener<Event>() {
        @Override
        public void onChange(Event event, @Nullable ObjectChangeSet changeSet) {
            if (changeSet == null)
                return;
            // Logs the changed field names joined by ", ", for example "******** note ********".
            Logger.Debug(getActivity(), "******** "
                    + Util.implodeArray(changeSet.getChangedFields(), ", ") + " ********");

            if (changeSet.isFieldChanged("note")) {
                // The listener can fire while no view exists, and showNote writes to bound views,
                // so it runs only when getView is non-null.
                if (getView() != null)
                    showNote();
                // When the event now links a note, the Note listener is moved from the previous
                // Note to this one, so a single Note carries it at a time.
                if (mEvent.getNote() != null) {
                    if (mNote != null)
                        mNote.removeChangeListener(mNoteChangedListener);
                    mNote = mEvent.getNote();
                    mNote.addChangeListener(mNoteChangedListener);
                }
            }
        }
    };
    /**
     * Redraws on any change to the current Note; showNote reads the text through mEvent rather
     * than the passed note, so the screen follows the event's current link.
     */
    private RealmObjectChangeListener<Note> mNoteChangedListener = new RealmObjectChangeListener<Note>() {
        @Override
        public void onChange(Note note, @Nullable ObjectChangeSet changeSet) {
            if (getView() != null)
                showNote();
        }
    };

    /**
     * Runs when the delete dialog is confirmed; the note is removed and the event listener then
     * redraws the empty state.
     */
    private AlertDialogCallbacks mAlertDialogCallbacks = new AlertDialogCallbacks() {
        @Override
        public void onPositiveButtonClick(int requestCode, Bundle args) {
            if (mNote != null) {
                // Only the id is captured, because the managed Note belongs to the UI-thread
                // Realm; the async transaction re-queries by id on its own Realm and does nothing
                // if the note is already gone.
                final String noteId = mNote.getId();

                mRealm.executeTransactionAsync(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        Note note = realm.where(Note.class).equalTo("id", noteId)
                                .findFirst();
                        if (note != null)
                            note.deleteFromRealm();
                    }
                });
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fb__flight_note, container, false);
        ButterKnife.bind(this, view);

        // If no event matches the id, the view is returned with no listeners registered and
        // showNote is never called.
        String eventId = getArguments().getString("eventId");
        mEvent = mRealm.where(Event.class).equalTo("id", eventId).findFirst();
        if (mEvent == null)
            return view;
        mEvent.addChangeListener(mEventChangedListener);
        mNote = mEvent.getNote();
        if (mNote != null)
            mNote.addChangeListener(mNoteChangedListener);

        // Initial render; later renders come only from the two change listeners.
        showNote();

        return view;
    }

    @Override
    public void onResume() {
        // A delete dialog restored under FlitebookAlertDialog.TAG gets this instance's callbacks
        // attached, so confirming still deletes after the fragment is recreated.
        super.onResume();

        // Attach callbacks to alert dialog
        if (getSupportFragmentManager() != null
                && getSupportFragmentManager().findFragmentByTag(FlitebookAlertDialog.TAG) != null)
            ((FlitebookAlertDialog) getSupportFragmentManager()
                    .findFragmentByTag(FlitebookAlertDialog.TAG))
                    .addCallbacks(mAlertDialogCallbacks);
    }

    private void showNote() {
        // The add-note row and the note container are shown in turn: exactly one is visible,
        // depending on whether the event has a note.
        llAddNote.setVisibility(mEvent.getNote() != null ? View.GONE : View.VISIBLE);
        llNoteContainer.setVisibility(mEvent.getNote() != null ? View.VISIBLE : View.GONE);

        tvNote.setText(mEvent.getNote() != null ? mEvent.getNote().getNote() : null);
        tvNote.setTextIsSelectable(true);
    }

    @OnClick({R.id.add_note, R.id.edit})
    void editNote() {
        // Passes the existing note id, or null when the event has none, along with 0 and the event
        // id.
        NoteEditFragment noteEdit = NoteEditFragment.newInstance(mEvent.getNote() != null ?
                mEvent.getNote().getId() : null, 0, mEvent.getId());

        // Replaces content_container and adds the swap to the back stack, so Back returns to this
        // screen.
        getSupportFragmentManager().beginTransaction()
                .addToBackStack(null)
                .replace(R.id.content_container, noteEdit, NoteEditFragment.TAG)
                .commit();
    }

    @OnClick(R.id.share)
    void onShareClick() {
        // Shares as plain text, with the note title as subject and the note body as text, through
        // a system chooser.
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, mNote.getTitle());
        shareIntent.putExtra(Intent.EXTRA_TEXT, mNote.getNote());

        startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.share)));
    }

    @OnClick(R.id.delete)
    void delete() {
        FlitebookAlertDialog alertDialog = FlitebookAlertDialog.newInstance(DIALOG_DELETE);

        // Builds the prompt from the singular form of delete_selected_items, quantity 1, filled
        // with the note title.
        String message = getString(R.string.delete_prompt, getResources().getQuantityString(
                R.plurals.delete_selected_items, 1, mNote.getTitle()));

        alertDialog.setTitle(getString(R.string.delete));
        alertDialog.setMessage(message);
        alertDialog.setPositiveButton(getString(R.string.delete));
        alertDialog.setNegativeButton(getString(R.string.cancel));
        alertDialog.addCallbacks(mAlertDialogCallbacks);


        alertDialog.show(getSupportFragmentManager(), FlitebookAlertDialog.TAG);
    }

    @OnClick(R.id.note)
    public void onNoteClick() {
        editNote();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // mEvent stays null when the lookup failed, so each removal is guarded.
        if (mEvent != null)
            mEvent.removeChangeListener(mEventChangedListener);
        if (mNote != null)
            mNote.removeChangeListener(mNoteChangedListener);
    }
}
