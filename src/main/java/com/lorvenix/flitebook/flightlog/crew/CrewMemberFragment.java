/*
 * Shows one crew member's detail page and keeps it in sync with the local Realm data. onCreate
 * looks up the crew member's entry for the given event and falls back to the crew-wide data record
 * when none exists. onCreateView then attaches change listeners and loads the picture, and the
 * first onResume fills the title, the joint-flight counts, the profile and contact grids and the
 * note. Realm change listeners on the data and note objects re-run only the loaders whose fields
 * changed, and onDestroy removes them. A new picture flows from the picker callback to a temporary
 * JPEG, then the crop activity, then onActivityResult, then saveProfilePic, which copies the file
 * and stores a File record in a transaction. Name lookup and flight counting run on their own
 * threads with their own Realm instances and post results back to the UI thread.
 */
package com.lorvenix.flitebook.flightlog.crew;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.SubtitleCollapsingToolbarLayout;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.ObjectKey;
import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.api.airlines.AirlineValues;
import com.lorvenix.flitebook.base.Flitebook;
import com.lorvenix.flitebook.base.FlitebookFragment;
import com.lorvenix.flitebook.flightlog.FlightlogSearch;
import com.lorvenix.flitebook.notes.NoteEditFragment;
import com.lorvenix.flitebook.realm.RealmHelper;
import com.lorvenix.flitebook.realm.models.CrewFunction;
import com.lorvenix.flitebook.realm.models.CrewMember;
import com.lorvenix.flitebook.realm.models.CrewMemberData;
import com.lorvenix.flitebook.realm.models.Event;
import com.lorvenix.flitebook.realm.models.Note;
import com.lorvenix.flitebook.realm.models.UserDao;
import com.lorvenix.flitebook.user.ProfileGridAdapter;
import com.lorvenix.flitebook.user.ProfileItem;
import com.lorvenix.flitebook.util.Constants;
import com.lorvenix.flitebook.util.FileUtils;
import com.lorvenix.flitebook.util.GlideApp;
import com.lorvenix.flitebook.util.ImageViewPager;
import com.lorvenix.flitebook.util.Logger;
import com.lorvenix.flitebook.util.PhotoUtils;
import com.lorvenix.flitebook.util.Util;
import com.lorvenix.flitebook.util.cropimage.CropImage;
import com.lorvenix.flitebook.util.external.PicSelectorOptionsFragment;
import com.lorvenix.flitebook.widgets.ExpandableHeightGridView;

import io.realm.ObjectChangeSet;
import io.realm.Realm;
import io.realm.RealmObjectChangeListener;
import io.realm.RealmResults;
import io.realm.Sort;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;

import javax.annotation.Nullable;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Period;

import timber.log.Timber;

/**
 * Uses the mRealm instance inherited from FlitebookFragment for all reads and writes made on the
 * UI thread. Background work opens separate Realm instances because Realm objects are confined to
 * the thread that opened them.
 */
public class CrewMemberFragment extends FlitebookFragment {

    public final static String TAG = CrewMemberFragment.class.getSimpleName();

    /**
     * ButterKnife fills these views in onCreateView, so they are null before that call and must
     * not be touched in onCreate.
     */
    @BindView(R.id.app_bar_layout)
    AppBarLayout appBarLayout;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.subtitlecollapsingtoolbarlayout)
    SubtitleCollapsingToolbarLayout subtitleCollapsingToolbarLayout;
    @BindView(R.id.nested_coordinator_layout)
    CoordinatorLayout coordinatorLayout;
    @BindView(R.id.crewmember_pic)
    ImageView ivProfilePic;
    @BindView(R.id.profile_data_card)
    CardView cvProfileData;
    @BindView(R.id.profile_fields)
    ExpandableHeightGridView mInfoGridView;
    @BindView(R.id.flight_count)
    TextView tvFlightCount;
    @BindView(R.id.last_flight)
    TextView tvLastFlight;
    @BindView(R.id.contact_fields)
    ExpandableHeightGridView mContactGridView;
    @BindView(R.id.notes)
    TextView tvNotes;

    /**
     * Event the page was opened for. When no crew member entry exists for this event, only the
     * crew-wide data record is shown.
     */
    private String mEventId;
    private String mCrewId;
    /**
     * Per-event entry, or null when the crew member is not on this event. Code that needs the
     * function or languages checks it for null first and falls back to the data record.
     */
    private CrewMember mCrewMember;
    /**
     * Crew-wide record behind every field on the page. The data change listener replaces it when
     * the record is deleted.
     */
    private CrewMemberData mCrewMemberData;
    /**
     * Note currently observed, kept in a field so onDestroy can detach its listener.
     */
    private Note mNote;
    /**
     * Muted palette colour taken from the profile picture. It stays 0 until a palette has been
     * generated, and it is handed to the edit fragment.
     */
    private int mToolbarColor;

    /**
     * The argument keys "eventId" and "cid" must match the keys onCreate reads back.
     * getArguments() is only non-null when the fragment was created through this factory.
     */
    public static CrewMemberFragment newInstance(String eventId, String crewId) {
        CrewMemberFragment cmf = new CrewMemberFragment();

        Bundle args = new Bundle();
        args.putString("eventId", eventId);
        args.putString("cid", crewId);
        cmf.setArguments(args);

        return cmf;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        mEventId = getArguments().getString("eventId");
        mCrewId = getArguments().getString("cid");

        // Filtering on both the data id and the event id picks this crew member's entry for this
        // one event only. A crew member who flew other events still yields null here.
        mCrewMember = mRealm.where(CrewMember.class)
                .equalTo("crewMemberData.id", mCrewId)
                .equalTo("eventId", mEventId)
                .findFirst();

        if (mCrewMember != null) {
            mCrewMemberData = mCrewMember.getCrewMemberData();
        } else {
            // Later code dereferences mCrewMemberData without a null check, so one of the two
            // queries must find a record.
            mCrewMemberData = mRealm.where(CrewMemberData.class)
                    .equalTo("id", mCrewId)
                    .findFirst();
        }


    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fb__crewmember_detail_page, container, false);
        ButterKnife.bind(this, view);

        //Set the toolbar
        getFlitebookActivity().setSupportActionBar(toolbar);
        getFlitebookActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The toolbar title is cleared because the collapsing toolbar layout shows the name and
        // function, set asynchronously by setName.
        getFlitebookActivity().setTitle(null);

        // Registered here and removed in onDestroy. From then on, edits to the record in any Realm
        // on this thread's looper drive the page.
        mCrewMemberData.addChangeListener(mCrewMemberDataChangedListener);

        mNote = mCrewMemberData.getNote();
        // A crew member may have no note yet. Edits to the note's own text do not change
        // CrewMemberData fields, so the note needs its own listener.
        if (mNote != null) mNote.addChangeListener(mNoteChangedListener);
        // The picture is loaded once per view creation. The other sections are filled on the first
        // onResume.
        loadProfilePic();

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // When the activity is recreated, the picker dialog is restored by tag, but it does not
        // hold the listener of this new fragment instance. It is re-attached here so picker
        // results still arrive.
        PicSelectorOptionsFragment picFrag = (PicSelectorOptionsFragment) getSupportFragmentManager().findFragmentByTag(PicSelectorOptionsFragment.TAG);
        if (picFrag != null) picFrag.addCallbacks(mPickerListener);
    }

    @Override
    public void onResume() {
        super.onResume();

        // A fresh view has no click listener, so this guard makes the wiring and loaders run once
        // per created view. Later resumes skip the reload because the change listeners keep the
        // page current.
        if (!ivProfilePic.hasOnClickListeners()) {
            ivProfilePic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The viewer opens only when a stored picture path exists. A placeholder image
                    // does not react to taps.
                    if (mCrewMemberData.getProfilePic() != null &&
                            !TextUtils.isEmpty(mCrewMemberData.getProfilePic().getPath())) {
                        Intent intent = new Intent(getActivity(), ImageViewPager.class);
                        ArrayList<String> pic = new ArrayList<>();
                        // The viewer gets the absolute path: the profile pictures directory, then
                        // "/", then the relative path stored in the File record.
                        pic.add(FileUtils.getDir(getActivity(), FileUtils.DIR_PROFILE_PICS) + "/" + mCrewMemberData.getProfilePic().getPath());
                        intent.putExtra("pics", pic);
                        // Passed as false when the shown crew member's employee id equals the
                        // signed-in user's, compared case-insensitively.
                        boolean isDeletable = !new UserDao(mRealm).getUserData().getEmployeeId().equalsIgnoreCase(mCrewMemberData.getEmployeeId());
                        intent.putExtra("deletable", isDeletable);
                        // Shared-element transition from the small picture into the viewer,
                        // matched by the picture view's transition name.
                        ActivityOptionsCompat options =
                                ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(),
                                        ivProfilePic,
                                        ViewCompat.getTransitionName(ivProfilePic));
                        startActivity(intent, options.toBundle());
                    }
                }
            });

            setName();
            loadCounts(mCrewMemberData.getId());
            loadUserData();
            loadContactData();
            loadNotes();
        }
    }

    /**
     * Name and subtitle for the collapsing toolbar. The Realm-managed values are read on the UI
     * thread into final locals first, because the background thread may not touch objects owned by
     * mRealm.
     */
    private void setName() {
        final String name = mCrewMemberData.getFullName();
        // The function from the event entry wins. Without an event entry, the data record's
        // senlist function is used.
        final String function = mCrewMember != null ?
                mCrewMember.getFunction() :
                mCrewMemberData.getSenlistFunction();
        final String airlineCode = mCrewMemberData.getAirlineCode();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Realm who = RealmHelper.getPublicDataRealm();
                try {
                    // Resolves the function abbreviation to its full name for the crew member's
                    // airline. When no match is found, the raw abbreviation is shown as the
                    // subtitle.
                    CrewFunction dbFunction = who.where(CrewFunction.class)
                            .equalTo("abbreviation", function)
                            .equalTo("airline.code", airlineCode)
                            .findFirst();
                    final String functionFullName = dbFunction != null ? dbFunction.getName() : function;
                    // getActivity() is null once the fragment has been detached while the thread
                    // ran. In that case the result is dropped.
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                subtitleCollapsingToolbarLayout.setTitle(name);
                                subtitleCollapsingToolbarLayout.setSubtitle(functionFullName);
                            }
                        });
                    }
                } finally {
                    // Each background Realm instance must be closed on the thread that opened it,
                    // even if the query throws.
                    who.close();
                }
            }
        }).start();
    }

    /**
     * Loads the picture with Glide and tints the toolbar and status bar from it. When the data has
     * no File record, nothing is loaded and the view keeps its current image.
     */
    private void loadProfilePic() {
        try {
            com.lorvenix.flitebook.realm.models.File profilePic = mCrewMemberData.getProfilePic();

            if (profilePic != null) {
                // An empty stored path falls back to the literal file name "null". Whenever the
                // resulting file does not exist, the placeholder drawable is decoded and loaded
                // instead.
                File profilePicFile = new File(
                        FileUtils.getDir(getActivity(), FileUtils.DIR_PROFILE_PICS),
                        profilePic != null && !TextUtils.isEmpty(profilePic.getPath()) ?
                                profilePic.getPath() : "null");
                // The cache signature is the file's lastModified time, so a picture rewritten
                // under the same name (saveProfilePic reuses the original name) is not served from
                // Glide's cache. The placeholder uses the current time, so it gets a new key on
                // every load.
                GlideApp.with(this)
                        .load(profilePicFile.exists() ? profilePicFile : BitmapFactory.decodeResource(getResources(), R.drawable.ic_crew_placeholder))
                        .dontAnimate()
                        .signature(new ObjectKey(profilePicFile.exists() ? profilePicFile.lastModified() : System.currentTimeMillis()))
                        .fitCenter()
                        .override(800, 800)
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                // Returning false lets Glide continue its normal failure handling
                                // on the target.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                // The palette is built from the drawable's bitmap, which requires
                                // the current drawable to be a BitmapDrawable.
                                Bitmap bitmap = ((BitmapDrawable) resource.getCurrent()).getBitmap();
                                // Only the top-left 100 by 100 pixel region of the bitmap is
                                // sampled for colours.
                                Palette.from(bitmap).setRegion(0, 0, 100, 100).generate(new Palette.PaletteAsyncListener() {
                                    @Override
                                    public void onGenerated(Palette palette) {
                                        // Falls back to the theme's primary colour when the region
                                        // has no muted swatch. The chosen colour is remembered for
                                        // the edit fragment.
                                        int mutedColor = palette.getMutedColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                                        mToolbarColor = mutedColor;

                                        int darkMutedColor = palette.getDarkMutedColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryDark));
                                        // Window.setStatusBarColor exists only from Lollipop on,
                                        // so older devices keep their status bar colour.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                            getActivity().getWindow().setStatusBarColor(darkMutedColor);
                                        }
                                        subtitleCollapsingToolbarLayout.setBackgroundColor(mutedColor);
                                        subtitleCollapsingToolbarLayout.setStatusBarScrimColor(darkMutedColor);
                                        subtitleCollapsingToolbarLayout.setContentScrimColor(mutedColor);
                                    }
                                });

                                // Returning false lets Glide still place the drawable into
                                // ivProfilePic. The palette work runs alongside it.
                                return false;
                            }
                        })
                        .into(ivProfilePic);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts every event whose crew list contains this data id and finds one date to show. The
     * query runs on a worker thread with its own default Realm, and the text is posted back to the
     * UI thread.
     */
    private void loadCounts(final String crewId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Realm realm = RealmHelper.getDefaultRealm();
                int count;
                String dateFormat = null;
                try {
                    RealmResults<Event> jointFlights = realm.where(Event.class)
                            .equalTo("crewMembers.crewMemberData.id", crewId)
                            .findAll();
                    count = jointFlights.size();
                    // Prefers the most recent flight that started at or before now. Only when all
                    // joint flights lie in the future is the earliest upcoming one shown instead.
                    // Example: with flights yesterday and next week, "last flight on" shows
                    // yesterday; with only next week's flight, "next flight on" shows that date.
                    if (count > 0) {
                        Event prevFlight = jointFlights.where()
                                .lessThanOrEqualTo("startTimeSked", System.currentTimeMillis())
                                .sort("startTimeSked", Sort.DESCENDING)
                                .findFirst();
                        if (prevFlight != null) {
                            // Scheduled start times are formatted in UTC as dd.MM.yyyy.
                            dateFormat = getString(R.string.title_last_flight_on,
                                    new DateTime(prevFlight.getStartTimeSked(), DateTimeZone.UTC).toString("dd.MM.yyyy"));
                        } else {
                            Event nextFlight = jointFlights.where()
                                    .greaterThan("startTimeSked", System.currentTimeMillis())
                                    .sort("startTimeSked", Sort.ASCENDING)
                                    .findFirst();
                            if (nextFlight != null) {
                                dateFormat = getString(R.string.title_next_flight_on,
                                        new DateTime(nextFlight.getStartTimeSked(), DateTimeZone.UTC).toString("dd.MM.yyyy"));
                            }
                        }
                    }

                    if (getActivity() != null) {
                        final String finalDateFormat = dateFormat;
                        final int finalCount = count;
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // With no joint flights, the section heading is replaced by the
                                // no-joint-flights text and the count, date and show-flights link
                                // are hidden.
                                if (finalCount > 0) {
                                    tvFlightCount.setText(String.valueOf(finalCount));
                                    tvLastFlight.setText(finalDateFormat);
                                } else {
                                    ((TextView) getView().findViewById(R.id.title_flight_count)).setText(R.string.no_joint_flights);
                                }

                                getView().findViewById(R.id.show_flights).setVisibility(finalCount > 0 ? View.VISIBLE : View.GONE);
                                tvFlightCount.setVisibility(finalCount > 0 ? View.VISIBLE : View.GONE);
                                tvLastFlight.setVisibility(finalCount > 0 ? View.VISIBLE : View.GONE);
                            }
                        });
                    }
                } finally {
                    realm.close();
                }
            }
        }).start();
    }

    /**
     * Builds label and value rows only for fields that are set. Unset values use sentinels: -1 for
     * birthday and entry date, any negative seniority number, and 0 or less for the upgrade date.
     * Each date row appends the whole years elapsed until now in UTC. Example: a birthday of
     * 15.03.1990 read on 14.03.2020 shows "15.03.1990 (29)", because the period is 29 years, 11
     * months and some days.
     */
    private void loadUserData() {
        ArrayList<ProfileItem> profileData = new ArrayList<>();

        if (!TextUtils.isEmpty(mCrewMemberData.getEmployeeId())) {
            profileData.add(new ProfileItem(getString(R.string.profile_employee_id),
                    mCrewMemberData.getEmployeeId()));
        }

        if (mCrewMemberData.getBirthday() != -1) {
            DateTime birthday = new DateTime(mCrewMemberData.getBirthday(), DateTimeZone.UTC);
            Period age = new Period(birthday, new DateTime(DateTimeZone.UTC));
            profileData.add(new ProfileItem(getString(R.string.title_birthday),
                    (birthday.toString("dd.MM.yyyy") + " (" + age.getYears() + ")")));
        }

        if (!TextUtils.isEmpty(mCrewMemberData.getCourseNo())) {
            profileData.add(new ProfileItem(getString(R.string.title_course_number),
                    mCrewMemberData.getCourseNo()));
        }

        // Languages are stored only on the per-event entry, so they are missing when the page has
        // no event match.
        if (mCrewMember != null && !TextUtils.isEmpty(mCrewMember.getLanguages())) {
            profileData.add(new ProfileItem(getString(R.string.title_languages),
                    mCrewMember.getLanguages()));
        }

        if (mCrewMemberData.getSeniorityNo() > -1) {
            profileData.add(new ProfileItem(getString(R.string.title_seniority_number),
                    String.valueOf(mCrewMemberData.getSeniorityNo())));
        }

        if (mCrewMemberData.getEntryDate() != -1) {
            DateTime entryDate = new DateTime(mCrewMemberData.getEntryDate(), DateTimeZone.UTC);
            Period originPeriod = new Period(entryDate, new DateTime(DateTimeZone.UTC));
            profileData.add(new ProfileItem(getString(R.string.title_entry_date),
                    (entryDate.toString("dd.MM.yyyy") + " (" + originPeriod.getYears() + ")")));
        }

        if (mCrewMemberData.getUpgradeDate() > 0) {
            DateTime upgradeDate = new DateTime(mCrewMemberData.getUpgradeDate(), DateTimeZone.UTC);
            Period filghtHoursPeriod = new Period(upgradeDate, new DateTime(DateTimeZone.UTC));
            profileData.add(new ProfileItem(getString(R.string.title_upgrade_date),
                    (upgradeDate.toString("dd.MM.yyyy") + " (" + filghtHoursPeriod.getYears() + ")")));
        }

        // The whole card is hidden when no row qualifies, instead of showing an empty grid.
        if (profileData.size() > 0) {
            ProfileGridAdapter gridAdapter = new ProfileGridAdapter(getActivity(),
                    R.layout.fb__grid_profile_item_holder, profileData);

            mInfoGridView.setAdapter(gridAdapter);
            mInfoGridView.setExpanded(true);
            cvProfileData.setVisibility(View.VISIBLE);
        } else {
            cvProfileData.setVisibility(View.GONE);
        }
    }

    /**
     * Rows come in this order: crew mail derived from the employee id through AirlineValues, then
     * email, then phone. A final row is always added. It reads "show details" when the contacts
     * provider already holds a matching contact, otherwise "add". That lookup runs a contacts
     * query each time this method runs.
     */
    private void loadContactData() {
        ArrayList<ProfileItem> contactData = new ArrayList<>();

        String crewMailAdress = AirlineValues.get(getActivity()).getCrewMailAddress(mCrewMemberData.getEmployeeId());
        // The "Crewmail" title is fixed text. The click handler below treats any title containing
        // "mail", case-insensitively, as an email row, so both this row and the email row open the
        // mail composer.
        if (!TextUtils.isEmpty(crewMailAdress))
            contactData.add(new ProfileItem("Crewmail", crewMailAdress));

        if (!TextUtils.isEmpty(mCrewMemberData.getEmail())) {
            contactData.add(new ProfileItem(getString(R.string.profile_email),
                    mCrewMemberData.getEmail()));
        }

        if (!TextUtils.isEmpty(mCrewMemberData.getPhone())) {
            contactData.add(new ProfileItem(getString(R.string.profile_phone), mCrewMemberData.getPhone()));
        }

        if (getContactLink() != null) {
            contactData.add(new ProfileItem(getString(R.string.contact_show_details),
                    mCrewMemberData.getFirstName() + " " + mCrewMemberData.getLastName()));
        } else {
            contactData.add(new ProfileItem(getString(R.string.contact_add),
                    mCrewMemberData.getFirstName() + " " + mCrewMemberData.getLastName()));
        }

        ProfileGridAdapter gridAdapter = new ProfileGridAdapter(getActivity(),
                R.layout.fb__grid_profile_item_holder, contactData);

        mContactGridView.setAdapter(gridAdapter);
        mContactGridView.setExpanded(true);

        // Clicks are routed by comparing row titles, so the phone, mail and contact titles must
        // stay distinct from each other. Phone rows with an empty value do nothing.
        mContactGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                ProfileItem pi = (ProfileItem) parent.getItemAtPosition(position);
                if (pi.getTitle().equals(getString(R.string.profile_phone)) &&
                        !TextUtils.isEmpty(pi.getValue())) {
                    // ACTION_DIAL only opens the dialer with the number filled in. It does not
                    // place the call.
                    Intent tel = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", pi.getValue(), null));
                    startActivity(tel);
                } else if (pi.getTitle().toLowerCase().contains("mail")) {
                    Intent email = new Intent(Intent.ACTION_SENDTO);
                    // A bare "mailto:" data URI limits the chooser to email apps, and EXTRA_EMAIL
                    // supplies the recipient list.
                    email.setData(Uri.parse("mailto:"));
                    email.putExtra(Intent.EXTRA_EMAIL, new String[]{pi.getValue()});
                    startActivity(email);
                } else if (pi.getTitle().equals(getString(R.string.contact_show_details))) {
                    showContactData();
                } else if (pi.getTitle().equals(getString(R.string.contact_add))) {
                    addToContacts();
                }
            }
        });
    }

    /**
     * Shows the note text, or a prompt to add one when the crew member has no note.
     */
    private void loadNotes() {
        tvNotes.setText(mCrewMemberData.getNote() != null ?
                mCrewMemberData.getNote().getNote() : getString(R.string.add_note));
    }

    /**
     * Opens the flight log search filtered by this crew data id. The search is kept out of the
     * search suggestions and is titled with the crew member's name.
     */
    @OnClick(R.id.show_flights)
    public void showJointFlights() {
        Intent intent = new Intent(getActivity(), FlightlogSearch.class);
        intent.setAction(Intent.ACTION_SEARCH);
        FlightlogSearch.SearchParams searchParams = new FlightlogSearch.SearchParams(mCrewMemberData.getId());
        searchParams.setSearchCrewId(true);
        intent.putExtra("search_params", searchParams);
        intent.putExtra("add_to_suggestions", false);
        intent.putExtra("custom_title", mCrewMemberData.getName());
        startActivityForResult(intent, Constants.RequestCodes.FLIGHTLOG_PERFORM_SEARCH);
    }

    /**
     * Opens the note editor in the content container with a back-stack entry, so Back returns
     * here. It passes the existing note id, or null when there is none, together with the crew
     * data id. Saving there fires this page's change listeners.
     */
    @OnClick(R.id.card_crewnotes)
    public void showNote() {
        NoteEditFragment nef = NoteEditFragment.newInstance(mCrewMemberData.getNote() != null ?
                mCrewMemberData.getNote().getId() : null, 1, mCrewMemberData.getId());
        getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.fb__slide_left_in, R.anim.fb__slide_left_out, R.anim.fb__slide_right_in, R.anim.fb__slide_right_out)
                .addToBackStack(null)
                .replace(R.id.content_container, nef, NoteEditFragment.TAG)
                .commit();
    }

    /**
     * Reacts to edits of the observed data record. If the record was deleted, it switches to the
     * event entry's data record when that is still valid, and otherwise leaves the page. It then
     * refreshes only the sections whose fields changed.
     */
    private RealmObjectChangeListener<CrewMemberData> mCrewMemberDataChangedListener = new RealmObjectChangeListener<CrewMemberData>() {
        @Override
        public void onChange(CrewMemberData cmd, @Nullable ObjectChangeSet changeSet) {
            Timber.d(Util.implodeArray(changeSet.getChangedFields(), ", "));

            if (!cmd.isValid()) {
                //This CrewMemberData was deleted, fall back to the crew member's data
                if (mCrewMember != null && mCrewMember.isValid() && mCrewMember.getCrewMemberData() != null) {
                    // The fallback record needs the data listener and, if present, the note
                    // listener attached, because onDestroy detaches listeners from the current
                    // fields.
                    mCrewMemberData = mCrewMember.getCrewMemberData();
                    mCrewMemberData.addChangeListener(mCrewMemberDataChangedListener);

                    mNote = mCrewMemberData.getNote();
                    if (mNote != null)
                        mNote.addChangeListener(mNoteChangedListener);
                } else {
                    popBackstack();
                    return;
                }
            } else {
                mCrewMemberData = cmd;
            }

            if (getView() != null) {
                // An empty changed-field list is treated as "reload everything", so every section
                // is rebuilt from the current record.
                if (changeSet.getChangedFields().length == 0) {
                    loadProfilePic();
                    setName();
                    loadUserData();
                    loadCounts(mCrewMemberData.getId());
                    loadContactData();
                    loadNotes();
                } else {
                    if (changeSet.isFieldChanged("profilePic")) {
                        loadProfilePic();
                    }

                    if (changeSet.isFieldChanged("firstName") ||
                            changeSet.isFieldChanged("lastName") ||
                            changeSet.isFieldChanged("nickName")) {
                        setName();
                    }

                    if (changeSet.isFieldChanged("employeeId") ||
                            changeSet.isFieldChanged("courseNo") ||
                            changeSet.isFieldChanged("seniorityNo") ||
                            changeSet.isFieldChanged("birthday") ||
                            changeSet.isFieldChanged("entryDate") ||
                            changeSet.isFieldChanged("upgradeDate")) {
                        // Only an employee id change re-runs the joint-flight count. The other
                        // listed fields just rebuild the profile grid.
                        if (changeSet.isFieldChanged("employeeId"))
                            loadCounts(mCrewMemberData.getId());
                        loadUserData();
                    }
                    if (changeSet.isFieldChanged("email") ||
                            changeSet.isFieldChanged("phone")) {
                        loadContactData();
                    }
                }
            }

            // This runs even without a view, so a newly linked note gets its listener before the
            // page is shown again.
            if (changeSet.isFieldChanged("note")) {
                if (getView() != null)
                    loadNotes();
                if (mCrewMemberData.getNote() != null) {
                    mNote = mCrewMemberData.getNote();
                    mNote.addChangeListener(mNoteChangedListener);
                }
            }
        }
    };

    /**
     * Note edits change only the note's own fields, so this listener refreshes just the notes
     * text, and only while a view exists.
     */
    private RealmObjectChangeListener<Note> mNoteChangedListener = new RealmObjectChangeListener<Note>() {
        @Override
        public void onChange(Note note, @Nullable ObjectChangeSet changeSet) {
            Timber.d("******** " + Util.implodeArray(changeSet.getChangedFields(), ", ") + " ********");

            if (getView() != null) {
                loadNotes();
            }
        }
    };

    /**
     * Handles results from the picture picker dialog. The camera delivers a bitmap in the "data"
     * extra, and the gallery result is decoded through MediaStore. Removal clears the picture
     * reference in a transaction, which the data listener sees as a "profilePic" change.
     */
    private PicSelectorOptionsFragment.OnPickerResultListener mPickerListener = new PicSelectorOptionsFragment.OnPickerResultListener() {
        @Override
        public void onPickerResult(int requestCode, int resultCode, Intent data) {
            Bitmap bm = null;
            switch (requestCode) {
                case Constants.RequestCodes.TAKE_PICTURE:
                    if (resultCode == Activity.RESULT_OK) {
                        Bundle extras = data.getExtras();
                        bm = (Bitmap) extras.get("data");
                    }
                    break;
                case Constants.RequestCodes.PICK_PICTURE:
                    if (resultCode == Activity.RESULT_OK) {
                        if (getActivity() != null) {
                            Uri selectedImageUri = data.getData();
                            try {
                                // Reads the selected image through the content resolver. A missing
                                // file and a read error each show a toast, are logged, and leave
                                // bm null, so no crop is started.
                                bm = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), selectedImageUri);
                            } catch (FileNotFoundException e) {
                                Toast.makeText(getActivity(), R.string.error_image_not_found, Toast.LENGTH_SHORT).show();
                                Logger.Log(getActivity(), e);
                            } catch (IOException e) {
                                Toast.makeText(getActivity(), R.string.error_cannot_edit_image, Toast.LENGTH_SHORT).show();
                                Logger.Log(getActivity(), e);
                            }
                        }
                    }
                    break;
                case Constants.RequestCodes.REMOVE_PICTURE:
                    PicSelectorOptionsFragment picFrag = (PicSelectorOptionsFragment) getSupportFragmentManager()
                            .findFragmentByTag(PicSelectorOptionsFragment.TAG);
                    // The dialog is dismissed before the transaction so it does not stay open
                    // after the picture has been removed.
                    if (picFrag != null) picFrag.dismiss();
                    mRealm.executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            mCrewMemberData.withProfilePic(null);
                        }
                    });
                    break;

            }
            // Any decoded bitmap is written as a full-quality JPEG to the temporary profile
            // picture path from UserDao. It is then sent to the crop activity for a square 800 by
            // 800 result at quality 75. saveProfilePic later reads the temp file from that same
            // UserDao path when CROP_PICTURE returns OK.
            if (bm != null) {
                UserDao userDao = new UserDao(mRealm);
                File imageFile = userDao.getTempProfilePic(getActivity());
                PhotoUtils.saveBitmapAsJpeg(bm, 100, imageFile.getAbsolutePath());
                Intent editIntent = new Intent(getActivity(), CropImage.class);
                editIntent.putExtra("image-path", "file://" + imageFile.getAbsolutePath());
                editIntent.putExtra("quality", 75);
                editIntent.putExtra("outputX", 800);
                editIntent.putExtra("outputY", 800);
                editIntent.putExtra("aspectX", 1);
                editIntent.putExtra("aspectY", 1);
                editIntent.putExtra("scale", true);
                startActivityForResult(editIntent, Constants.RequestCodes.CROP_PICTURE);
            }
        }
    };

    /**
     * Finds a device contact whose display name contains this crew member's name. The search name
     * uses only the first word of the first name, capitalised, then the capitalised last name. For
     * a first name "jo ann", only "jo" is used. With no first name, the search name is just the
     * last name. The first matching row wins, and null means no match or no data.
     */
    private ContactLink getContactLink() {
        if (mCrewMemberData != null) {
            String fullName =
                    (!TextUtils.isEmpty(mCrewMemberData.getFirstName()) ?
                            Util.capitalizeString(mCrewMemberData.getFirstName().split(" ")[0]) + " " : "") +
                            Util.capitalizeString(mCrewMemberData.getLastName());

            String SELECTION = ContactsContract.Contacts.DISPLAY_NAME + " LIKE ?";
            // The LIKE pattern wraps the name in % wildcards, so it matches anywhere inside the
            // display name.
            String[] SELECTION_ARGS = new String[]{"%" + fullName + "%"};
            String[] PROJECTION = new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.LOOKUP_KEY};

            Cursor c = getActivity().getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                    PROJECTION, SELECTION, SELECTION_ARGS, null);
            try {
                if (c.moveToFirst()) {
                    // Both the row id and the lookup key are kept, because
                    // ContactsContract.Contacts.getLookupUri needs them together.
                    int id = c.getInt(c.getColumnIndex(ContactsContract.Contacts._ID));
                    String lookupKey = c.getString(c.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY));
                    return new ContactLink(id, lookupKey);
                }
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }
        return null;
    }

    /**
     * Opens the system "insert contact" screen with the name, the airline short code as company,
     * and the phone and email when set. Without a last name, nothing happens. An OK result comes
     * back to onActivityResult, which rebuilds the contact grid so the last row switches to "show
     * details".
     */
    public void addToContacts() {
        if (!TextUtils.isEmpty(mCrewMemberData.getLastName())) {
            Intent contactIntent = new Intent(ContactsContract.Intents.Insert.ACTION);
            contactIntent.setType(ContactsContract.Contacts.CONTENT_TYPE);

            // Unlike getContactLink, this uses the whole first name.
            String fullName =
                    (!TextUtils.isEmpty(mCrewMemberData.getFirstName()) ?
                            Util.capitalizeString(mCrewMemberData.getFirstName()) + " " : "") +
                            Util.capitalizeString(mCrewMemberData.getLastName());

            contactIntent
                    .putExtra(ContactsContract.Intents.Insert.NAME, fullName);

            contactIntent
                    .putExtra(ContactsContract.Intents.Insert.COMPANY, AirlineValues.get(getActivity()).getCodeShort());

            if (!TextUtils.isEmpty(mCrewMemberData.getPhone())) {
                contactIntent
                        .putExtra(ContactsContract.Intents.Insert.PHONE, mCrewMemberData.getPhone());
            }
            if (!TextUtils.isEmpty(mCrewMemberData.getEmail())) {
                contactIntent
                        .putExtra(ContactsContract.Intents.Insert.EMAIL, mCrewMemberData.getEmail());
            }
            startActivityForResult(contactIntent, Constants.RequestCodes.CREWMEMBER_ADD_TO_CONTACTS);
        }
    }

    /**
     * Opens the matched contact through its lookup URI. When no contact matches, nothing happens.
     */
    public void showContactData() {
        ContactLink link = getContactLink();
        if (link != null) {
            Uri lookupUri = ContactsContract.Contacts.getLookupUri(link.getId(), link.getLookupKey());
            Intent view = new Intent(Intent.ACTION_VIEW);
            view.setData(lookupUri);
            startActivity(view);
        }
    }

    /**
     * The menu is cleared first so items from other fragments do not stay. Edit and picture
     * actions are offered only when the shown employee id differs from the signed-in user's,
     * compared case-insensitively.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();

        //Only show the menu if this is not about the current user
        if (mRealm != null && mCrewMemberData != null &&
                !new UserDao(mRealm).getUserData().getEmployeeId().equalsIgnoreCase(mCrewMemberData.getEmployeeId())) {
            getActivity().getMenuInflater().inflate(R.menu.fb__menu_crewmember_details, menu);
        }
    }

    /**
     * The edit item's title is personalised with the crew member's first name while the record is
     * still valid.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem profileItem = menu.findItem(R.id.menu_edit_crewmember_profile);
        if (profileItem != null) {
            String menuTitle = getString(R.string.profile_edit_profile);
            if (mCrewMemberData.isValid() && mCrewMemberData != null) {
                menuTitle = getString(R.string.profile_edit_cm_profile, mCrewMemberData.getFirstName());
            }
            profileItem.setTitle(menuTitle);
        }
    }

    /**
     * Home acts as Back only when this fragment is not on the back stack. Otherwise the superclass
     * handles it.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                    onBackPressed();
                } else {
                    return super.onOptionsItemSelected(item);
                }
                return true;
            case R.id.menu_edit_crewmember_profile:
                // The function passed on is the event's function when available, otherwise the
                // senlist function, the same order setName uses.
                boolean coc = CrewMember.isCoc(getActivity(), mCrewMember != null ? mCrewMember.getFunction() : mCrewMemberData.getSenlistFunction());
                CrewMemberEditFragment cmfd = CrewMemberEditFragment.newInstance(
                        mEventId,
                        mCrewMemberData.getId(),
                        coc,
                        mToolbarColor
                );
                getSupportFragmentManager()
                        .beginTransaction()
                        .setCustomAnimations(R.anim.fb__slide_left_in, R.anim.fb__slide_left_out, R.anim.fb__slide_right_in, R.anim.fb__slide_right_out)
                        .addToBackStack(null)
                        .replace(R.id.content_container, cmfd, CrewMemberEditFragment.TAG)
                        .commit();
                return true;
            // The listener is attached before the dialog is shown. onActivityCreated attaches it
            // again after recreation.
            case R.id.menu_update_picture:
                PicSelectorOptionsFragment picFrag = new PicSelectorOptionsFragment();
                picFrag.addCallbacks(mPickerListener);
                picFrag.show(getSupportFragmentManager(), PicSelectorOptionsFragment.TAG);
                return true;
            default:
                return false;
        }
    }

    /**
     * Only a confirmed crop and a confirmed contact insert are handled here. Every other result is
     * left to the superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == Constants.RequestCodes.CROP_PICTURE && resultCode == Activity.RESULT_OK) {
            saveProfilePic();
        } else if (requestCode == Constants.RequestCodes.CREWMEMBER_ADD_TO_CONTACTS && resultCode == Activity.RESULT_OK) {
            loadContactData();
        }
    }

    /**
     * Detaches both Realm listeners added in onCreateView. Without this they would keep calling
     * into a destroyed fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mCrewMemberData != null)
            mCrewMemberData.removeChangeListener(mCrewMemberDataChangedListener);
        if (mNote != null) {
            mNote.removeChangeListener(mNoteChangedListener);
        }
    }

    /**
     * Copies the cropped temp picture into the profile pictures directory and points the data
     * record at a File record describing it. An existing original name is reused, so the old file
     * is overwritten in place. Otherwise the name is a random UUID with its dashes removed,
     * followed by "." and the temp file's extension. The temp file is deleted only after the
     * transaction succeeds.
     */
    private void saveProfilePic() {
        final File tmpProfilePic = new UserDao(mRealm).getTempProfilePic(getActivity());
        final String extension = FileUtils.getExtension(tmpProfilePic);
        if (tmpProfilePic.exists()) {

            try {
                String profilePicsFolder = FileUtils.getDir(Flitebook.getContext(), FileUtils.DIR_PROFILE_PICS);

                String fileName;
                com.lorvenix.flitebook.realm.models.File profilePic = mCrewMemberData.getProfilePic();
                if (profilePic != null && !TextUtils.isEmpty(profilePic.getOriginalName())) {
                    fileName = profilePic.getOriginalName();
                } else {
                    fileName = UUID.randomUUID().toString().replaceAll("-", "") + "." + extension;
                }
                org.apache.commons.io.FileUtils.copyFile(tmpProfilePic, new File(profilePicsFolder, fileName));
                final String name = fileName;

                mRealm.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        // The File record takes the crew data id as its id, and its size and date
                        // are read from the temp file.
                        com.lorvenix.flitebook.realm.models.File _file = realm.copyToRealmOrUpdate(
                                new com.lorvenix.flitebook.realm.models.File()
                                        .withId(mCrewMemberData.getId())
                                        .withType(900)
                                        .withPath(name)
                                        .withExtension(extension)
                                        .withSize(tmpProfilePic.length())
                                        .withDate(tmpProfilePic.lastModified())
                        );
                        mCrewMemberData.withProfilePic(_file);
                    }
                });
                // The temp file is deleted only after the transaction commits. If copying fails,
                // the temp file stays in place.
                tmpProfilePic.delete();
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(getActivity(), R.string.error_cannot_edit_image, Toast.LENGTH_SHORT).show();
                Logger.Log(getActivity(), e);
            }
            // Reloads the picture whether or not the copy succeeded, so the view shows whatever is
            // now stored.
            loadProfilePic();
        } else {
            // Shows an error when the temp file is missing, for example when the crop produced no
            // output.
            Toast.makeText(getActivity(),
                    getString(
                            R.string.an_error_occured,
                            getString(R.string.file_not_available)),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Pairs a contact's row id with its lookup key, which ContactsContract uses to find the
     * contact again even if its row id changes.
     */
    private class ContactLink {
        int contactId;
        String lookupKey;

        private ContactLink(int id, String lookupKey) {
            contactId = id;
            this.lookupKey = lookupKey;
        }

        public String getLookupKey() {
            return lookupKey;
        }

        public int getId() {
            return contactId;
        }
    }
}
