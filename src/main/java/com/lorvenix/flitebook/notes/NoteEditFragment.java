/*
 * A screen for creating or editing one Realm note that is linked, by type, to an Event (0), a
 * CrewMemberData (1) or an AirportData found by icao (2). newInstance packs the note id, type and
 * link id into arguments. onCreateView loads the note and restores the category and rating, and
 * onViewCreated fills the fields; for type 2 it also loads the categories and draws the stars.
 * Both the Done button and the "yes" answer of the back-press prompt run onSave, which queues an
 * asynchronous write and then pops the back stack. The category id and rating live in fields
 * shared by the listeners, the saved state and the write transaction.
 */
package com.lorvenix.flitebook.notes;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.base.Flitebook;
import com.lorvenix.flitebook.base.FlitebookAlertDialog;
import com.lorvenix.flitebook.base.FlitebookFragment;
import com.lorvenix.flitebook.flightlog.FlightlogDetailsFragment;
import com.lorvenix.flitebook.interfaces.AlertDialogCallbacks;
import com.lorvenix.flitebook.realm.models.AirportData;
import com.lorvenix.flitebook.realm.models.CrewMemberData;
import com.lorvenix.flitebook.realm.models.Event;
import com.lorvenix.flitebook.realm.models.Note;
import com.lorvenix.flitebook.realm.models.NoteCategory;
import com.lorvenix.flitebook.util.Util;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.view.IconicsImageView;

import io.realm.OrderedCollectionChangeSet;
import io.realm.OrderedRealmCollectionChangeListener;
import io.realm.Realm;
import io.realm.RealmResults;

import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class NoteEditFragment extends FlitebookFragment {

    public static final String TAG = "NoteEditFragment";
    /**
     * Request code given to the save prompt; both callbacks check it, so only this dialog can
     * trigger saving or leaving.
     */
    private static final int DIALOG_SAVE_PROMPT = 0;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.category_selector)
    Spinner spCategory;
    @BindView(R.id.category_card)
    View vCategoryCard;
    @BindView(R.id.icon)
    IconicsImageView ivIcon;

    @BindView(R.id.title)
    EditText etTitle;
    @BindView(R.id.note)
    EditText etNote;
    @BindView(R.id.date)
    TextView tvDate;

    @BindView(R.id.rating_container)
    LinearLayout llRatingContainer;
    @BindView(R.id.star1)
    IconicsImageView ivStar1;
    @BindView(R.id.star2)
    IconicsImageView ivStar2;
    @BindView(R.id.star3)
    IconicsImageView ivStar3;
    @BindView(R.id.star4)
    IconicsImageView ivStar4;
    @BindView(R.id.star5)
    IconicsImageView ivStar5;

    /**
     * Holds the id of the selected NoteCategory, not its title. It is null until it is restored,
     * read from the note or set by a spinner selection.
     */
    private String mNoteCategory;
    private RealmResults<NoteCategory> mNoteCategories;
    private Note mNote;
    /**
     * 0 means an event note and 1 a crew member note, both with a fixed title. 2 means an airport
     * note with an editable title, a category and a rating.
     */
    private int mType;
    /**
     * An Event or CrewMemberData id for types 0 and 1; for type 2 it is matched against the
     * airport's icao field.
     */
    private String mLinkId;

    /**
     * Runs when the async category query first loads and again after each change, such as the
     * inserted "general" category or edits made in the category manager. Each run rebuilds the
     * spinner.
     */
    private OrderedRealmCollectionChangeListener<RealmResults<NoteCategory>> mNoteCategoryChangedListener = new OrderedRealmCollectionChangeListener<RealmResults<NoteCategory>>() {
        @Override
        public void onChange(RealmResults<NoteCategory> dataNoteCategories, OrderedCollectionChangeSet changeSet) {
            // copyFromRealm hands the adapter unmanaged copies rather than the live results.
            setupCategorySpinner(mRealm.copyFromRealm(dataNoteCategories));
        }
    };

    /**
     * Ranges from 0 to 5, where 0 means no star is filled.
     */
    private int mRating = 0;


    /**
     * noteId may be null or empty for a new note, and onCreateView then leaves mNote null.
     */
    public static NoteEditFragment newInstance(String noteId, int type, String linkId) {
        NoteEditFragment instance = new NoteEditFragment();
        Bundle args = new Bundle();
        args.putString("id", noteId);
        args.putInt("type", type);
        args.putString("linkId", linkId);

        instance.setArguments(args);
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Type and link are read once here and never change for the life of the fragment.
        mType = getArguments().getInt("type");
        mLinkId = getArguments().getString("linkId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fb__note_edit_page, container, false);
        ButterKnife.bind(this, view);

        getFlitebookActivity().setSupportActionBar(mToolbar);
        getFlitebookActivity().getSupportActionBar().setHomeAsUpIndicator(new IconicsDrawable(getActivity(), GoogleMaterial.Icon.gmd_close).sizeDp(24).paddingDp(4).color(Color.WHITE));
        getFlitebookActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getFlitebookActivity().setTitle(null);

        String noteId = getArguments().getString("id");
        if (!TextUtils.isEmpty(noteId)) {
            // findFirst returns null for an unknown id, and the screen then behaves as if creating
            // a new note.
            mNote = mRealm.where(Note.class).equalTo("id", noteId).findFirst();
        }

        // Saved state wins over the stored note, so a category picked before rotation survives
        // recreation. A new note with no saved state starts with null.
        mNoteCategory = savedInstanceState != null ? savedInstanceState.getString("noteCategory") : mNote != null ? mNote.getCategory() : null;

        // Same priority as the category: saved rating, then the note's rating, then 0.
        mRating = savedInstanceState != null ? savedInstanceState.getInt("rating") : mNote != null ? mNote.getRating() : 0;

        // getInt yields 0 when the key is absent, and 0 keeps the layout's own app bar color.
        int toolbarColor = getArguments().getInt("toolbarColor");
        if (toolbarColor != 0) {
            AppBarLayout abl = (AppBarLayout) view.findViewById(R.id.app_bar_layout);
            abl.setBackgroundColor(toolbarColor);
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Fields are filled only on first creation, so text the user typed and the EditTexts
        // restored is not overwritten after recreation.
        if (savedInstanceState == null) {
            fillData(mNote);
        }

        if (savedInstanceState != null) {
            // A prompt restored by the fragment manager gets this instance's callbacks again, so
            // its buttons still save or leave.
            FlitebookAlertDialog alertDialog = (FlitebookAlertDialog) getSupportFragmentManager().findFragmentByTag(FlitebookAlertDialog.TAG);
            if (alertDialog != null) {
                alertDialog.addCallbacks(mAlertDialogCallbacks);
            }
        }

        if (mType == 2) {

            // check if "General" category is present. If not: create it.
            NoteCategory generalCategory = mRealm.where(NoteCategory.class).equalTo("id", "general").findFirst();
            if (generalCategory == null) {
                // The fixed id "general" with insertOrUpdate keeps repeated runs from creating
                // duplicates. The change listener then adds the new category to the spinner.
                mRealm.executeTransactionAsync(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        realm.insertOrUpdate(new NoteCategory(getString(R.string.general)).withId("general"));
                    }
                });
            }

            // Sorted by title, so position 0 is the alphabetically first category. The async query
            // is empty until loaded, which is why the spinner is filled only from the listener.
            mNoteCategories = mRealm.where(NoteCategory.class).sort("title").findAllAsync();
            mNoteCategories.addChangeListener(mNoteCategoryChangedListener);

            setupRating();

            etTitle.requestFocus();
        }

        initNoteView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (getParentFragment() instanceof FlightlogDetailsFragment) { // hide progress indicator if this fragment is open.
                FlightlogDetailsFragment detailsFragment = (FlightlogDetailsFragment) getParentFragment();
                detailsFragment.showProgressIndicator(false);
            }
        }
    }

    /**
     * The category card is shown only for type 2 and stays hidden for every other type.
     */
    private void initNoteView() {
        vCategoryCard.setVisibility(mType == 2 ? View.VISIBLE : View.GONE);
    }

    private void fillData(Note note) {
        // Types 0 and 1 get a read-only title built from the linked object. Type 2 shows the
        // note's own title, or nothing for a new note.
        if (mType != 1 && mType != 0) {
            if (mType == 2) {
                String noteTitle = note != null && !TextUtils.isEmpty(note.getTitle()) ?
                        note.getTitle() : null;
                etTitle.setText(noteTitle);
            }
        } else {
            etTitle.setEnabled(false);
            if (mType == 0) {
                Event event = mRealm.where(Event.class).equalTo("id", mLinkId).findFirst();
                if (event != null) {
                    // Formats as the event title, " / ", then the scheduled start as day, English
                    // month abbreviation and two-digit year in UTC, all upper-cased.
                    String title = event.getTitle() + " / " + new DateTime(event.getStartTimeSked(), DateTimeZone.UTC).toString("ddMMMyy", Locale.ENGLISH).toUpperCase();
                    etTitle.setText(title);
                }
            } else {
                CrewMemberData crewMemberData = mRealm.where(CrewMemberData.class).equalTo("id", mLinkId).findFirst();
                if (crewMemberData != null)
                    etTitle.setText(crewMemberData.getFullName());
            }
        }

        if (note != null) {
            etNote.setText(note.getNote());
            // Moves the cursor to the end of the loaded text.
            etNote.setSelection(etNote.getText().length());

            // -1 marks an unknown date. Both lines are shown only when both dates are known and
            // differ. With only the created date known, or both equal, a single line is shown; an
            // unknown created date clears the field.
            if (note.getDateCreated() != -1 && note.getDateModified() != -1 && note.getDateCreated() != note.getDateModified()) {
                String dateString = getString(R.string.created_on_x, new DateTime(note.getDateCreated(), DateTimeZone.UTC).toString("dd.MM.yyyy HH:mm")) + " UTC\n" + getString(R.string.last_edited_on_x, new DateTime(note.getDateModified(), DateTimeZone.UTC).toString("dd.MM.yyyy HH:mm")) + " UTC";
                tvDate.setText(dateString);
            } else if (note.getDateCreated() != -1) {
                tvDate.setText(getString(R.string.created_on_x, new DateTime(note.getDateCreated(), DateTimeZone.UTC).toString("dd.MM.yyyy HH:mm") + " UTC"));
            } else {
                tvDate.setText(null);
            }
        }
    }

    private void setupCategorySpinner(List<NoteCategory> data) {
        // The Realm listener can fire after the fragment has left its activity; without an
        // activity no adapter can be built.
        if (getActivity() == null) return;
        ArrayAdapter<NoteCategory> categoryArrayAdapter = new ArrayAdapter<>(getActivity(), R.layout.fb__spinner_dropdown_item_header_size, data);
        categoryArrayAdapter.setDropDownViewResource(R.layout.fb__spinner_dropdown_item_header_size);
        spCategory.setAdapter(categoryArrayAdapter);
        spCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                NoteCategory category = (NoteCategory) parent.getItemAtPosition(position);
                // Every selection, including the programmatic setSelection below, overwrites
                // mNoteCategory with the chosen id.
                mNoteCategory = category.getId();

                ivIcon.getIcon().icon(category.getIcon());
                ivIcon.getIcon().color(category.getColor());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // These are the defaults used when mNoteCategory is null or matches no loaded category.
        String iconString = GoogleMaterial.Icon.gmd_comment.getName();
        int color = ContextCompat.getColor(getActivity(), R.color.colorPrimary);
        // The current category (the stored one, or one picked before recreation or a rebuild) is
        // preselected. Without it the first category by title is selected with a default comment
        // icon, and that selection sets mNoteCategory through the listener.
        if (mNoteCategory != null) {
            for (int i = 0; i < data.size(); i++) {
                NoteCategory category = data.get(i);
                if (category.getId().equals(mNoteCategory)) {
                    iconString = category.getIcon();
                    color = category.getColor();
                    ivIcon.getIcon().icon(iconString);
                    ivIcon.getIcon().color(color);
                    spCategory.setSelection(i);
                    return;
                }
            }
        }

        ivIcon.getIcon().icon(iconString);
        ivIcon.getIcon().color(color);
        spCategory.setSelection(0);
    }


    /**
     * Star k is filled and yellow when mRating is at least k. For example, a rating of 3 fills
     * stars 1 to 3 and leaves 4 and 5 as grey outlines.
     */
    private void setupRating() {
        int inactiveColor = ContextCompat.getColor(Flitebook.getContext(), R.color.ind_unselected);
        int activeColor = ContextCompat.getColor(Flitebook.getContext(), R.color.md_yellow_A700);

        ivStar1.getIcon().color(mRating < 1 ? inactiveColor : activeColor);
        ivStar1.getIcon().icon(mRating < 1 ? GoogleMaterial.Icon.gmd_star_border : GoogleMaterial.Icon.gmd_star);

        ivStar2.getIcon().color(mRating < 2 ? inactiveColor : activeColor);
        ivStar2.getIcon().icon(mRating < 2 ? GoogleMaterial.Icon.gmd_star_border : GoogleMaterial.Icon.gmd_star);

        ivStar3.getIcon().color(mRating < 3 ? inactiveColor : activeColor);
        ivStar3.getIcon().icon(mRating < 3 ? GoogleMaterial.Icon.gmd_star_border : GoogleMaterial.Icon.gmd_star);

        ivStar4.getIcon().color(mRating < 4 ? inactiveColor : activeColor);
        ivStar4.getIcon().icon(mRating < 4 ? GoogleMaterial.Icon.gmd_star_border : GoogleMaterial.Icon.gmd_star);

        ivStar5.getIcon().color(mRating < 5 ? inactiveColor : activeColor);
        ivStar5.getIcon().icon(mRating < 5 ? GoogleMaterial.Icon.gmd_star_border : GoogleMaterial.Icon.gmd_star);
    }

    @OnClick({R.id.star1, R.id.star2, R.id.star3, R.id.star4, R.id.star5})
    public void onStarClick(IconicsImageView ivStar) {
        // The star's tag must be a numeric string; Integer.valueOf throws on anything else.
        int tagValue = Integer.valueOf((String) ivStar.getTag());

        // Tapping the star equal to the current rating clears it. With rating 3, tapping star 3
        // gives 0 and tapping star 4 gives 4.
        mRating = mRating == tagValue ? 0 : tagValue;

        setupRating();
    }

    @OnClick(R.id.btn_done)
    public void onDoneClick() {
        try {
            // A failure while hiding the keyboard is only logged, so the note is still saved.
            Util.closeKeyboard(etTitle);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The write runs asynchronously and the back stack is popped at once. The fields mType,
        // mLinkId, mNoteCategory and mRating are read when the transaction runs.
        onSave();
        popBackstack();
    }

    @OnClick(R.id.btn_manage_categories)
    public void onManageCategoriesClick() {
        NoteCategoryEditFragment fragment = NoteCategoryEditFragment.newInstance();
        // The category screen is added on top rather than replacing this one. Changes made there
        // reach this screen through the category change listener.
        getSupportFragmentManager().beginTransaction()
                .addToBackStack(null)
                .add(R.id.content_container, fragment, NoteCategoryEditFragment.TAG)
                .commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        // Every back press asks whether to save, even when nothing was edited.
        FlitebookAlertDialog alertDialog = FlitebookAlertDialog.newInstance(DIALOG_SAVE_PROMPT);
        alertDialog.setTitle(getString(R.string.save));
        alertDialog.setMessage(getString(R.string.save_changes_prompt));
        alertDialog.setPositiveButton(getString(R.string.yes));
        alertDialog.setNegativeButton(getString(R.string.no));

        alertDialog.addCallbacks(mAlertDialogCallbacks);

        alertDialog.show(getSupportFragmentManager(), FlitebookAlertDialog.TAG);
    }

    private AlertDialogCallbacks mAlertDialogCallbacks = new AlertDialogCallbacks() {
        @Override
        public void onPositiveButtonClick(int requestCode, Bundle args) {
            if (requestCode == DIALOG_SAVE_PROMPT) {
                onSave();
                popBackstack();
            }
        }

        @Override
        public void onNegativeButtonClick(int requestCode, Bundle args) {
            if (requestCode == DIALOG_SAVE_PROMPT) {
                popBackstack();
            }
        }
    };

    private void onSave() {
        final String title = etTitle.getText().toString().trim();
        final String noteText = etNote.getText().toString().trim();
        // The id is read here because mNote belongs to mRealm, and Realm objects cannot be read on
        // the transaction's background thread.
        final String noteId = mNote != null ? mNote.getId() : null;

        mRealm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // The note is looked up again in the background Realm; for a new note there is no
                // id to match.
                Note note = realm.where(Note.class).equalTo("id", noteId).findFirst();
                // An existing event or crew note is deleted when its text is empty. An airport
                // note is deleted only when both text and title are empty, so a titled airport
                // note with empty text is kept.
                if (note != null && (mType == 0 || mType == 1) && TextUtils.isEmpty(noteText)) {
                    note.deleteFromRealm(); // delete if empty.
                    return;
                } else if (note != null && TextUtils.isEmpty(noteText) && TextUtils.isEmpty(title)) {
                    note.deleteFromRealm();
                    return;
                }

                // A new note is created and linked to its parent. When the event or crew member is
                // missing, the toast is posted to the main thread, because this code runs in the
                // background, and the return ends the transaction without a write.
                if (note == null) {
                    switch (mType) {
                        case 0:
                            Event event = realm.where(Event.class).equalTo("id", mLinkId).findFirst();
                            if (event != null) {
                                note = realm.createObject(Note.class, UUID.randomUUID().toString()).withType(mType);
                                event.withNote(note);
                            } else {
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(Flitebook.getContext(), Flitebook.getContext().getString(R.string.an_error_occured, "Event not found"), Toast.LENGTH_SHORT).show();
                                    }
                                });
                                return;
                            }
                            break;
                        case 1:
                            CrewMemberData crewMemberData = realm.where(CrewMemberData.class).equalTo("id", mLinkId)
                                    .findFirst();
                            if (crewMemberData != null) {
                                note = realm.createObject(Note.class, UUID.randomUUID().toString()).withType(mType);
                                crewMemberData.withNote(note);
                            } else {
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(Flitebook.getContext(), Flitebook.getContext().getString(R.string.an_error_occured, "CrewMemberData not found"), Toast.LENGTH_SHORT).show();
                                    }
                                });
                                return;
                            }
                            break;
                        case 2:
                            AirportData ad = realm.where(AirportData.class)
                                    .equalTo("icao", mLinkId)
                                    .findFirst();
                            if (ad == null) {
                                // The airport is created when missing, with mLinkId as its primary
                                // key, so the new note always has a parent.
                                ad = realm.createObject(AirportData.class, mLinkId);
                            }
                            note = realm.createObject(Note.class, UUID.randomUUID().toString()).withType(mType);
                            ad.getNotes().add(note);
                            break;
                    }
                }

                // Title, category and rating belong to airport notes only, and each is written
                // only when it differs from the stored value.
                if (mType == 2) {
                    if (!title.equals(note.getTitle()))
                        note.withTitle(title);
                    // The category is set from mNoteCategory when the stored one is empty and a
                    // selection exists, or when the stored value differs from the selection.
                    if ((TextUtils.isEmpty(note.getCategory()) && !TextUtils.isEmpty(mNoteCategory)) || !note.getNoteCategory().equals(mNoteCategory))
                        note.withCategory(mNoteCategory);
                    if (mRating != note.getRating())
                        note.withRating(mRating);
                }

                if (!noteText.equals(note.getNote()))
                    note.withDescription(noteText);

                long now = System.currentTimeMillis();
                // The created date is set once, on the first save, covering both the -1 marker and
                // 0. The modified date is set on every save, even when nothing changed.
                if (note.getDateCreated() < 1)
                    note.withDateCreated(now);
                note.withDateModified(now);
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read back in onCreateView.
        outState.putString("noteCategory", mNoteCategory);
        outState.putInt("rating", mRating);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // Hides any open keyboard when the view is torn down; failures are only logged.
            Util.closeKeyboard(etTitle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
