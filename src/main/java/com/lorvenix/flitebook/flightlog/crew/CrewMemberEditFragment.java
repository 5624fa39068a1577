/*
 * A fragment form that creates or edits a crew member's personal record (CrewMemberData). When
 * opened for an event, it also edits that event's CrewMember entry, including its function and
 * duty type. onCreateView reads the event id and crew id arguments, loads the matching rows from
 * mRealm and fills the fields. Popup menus and date pickers write their choices back into the same
 * fields. On done or back, getCrewMemberDataFields rebuilds mNewData from the fields and
 * hasChanges compares it with the stored row. onSave then validates and writes in an async Realm
 * transaction, relinking matching crew members across the event's rotation.
 */
package com.lorvenix.flitebook.flightlog.crew;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.airlines.AirlineValidator;
import com.lorvenix.flitebook.base.FlitebookAlertDialog;
import com.lorvenix.flitebook.base.FlitebookDatePickerDialog;
import com.lorvenix.flitebook.base.FlitebookFragment;
import com.lorvenix.flitebook.interfaces.AlertDialogCallbacks;
import com.lorvenix.flitebook.interfaces.TimePickerCallbacks;
import com.lorvenix.flitebook.realm.RealmHelper;
import com.lorvenix.flitebook.realm.models.Airline;
import com.lorvenix.flitebook.realm.models.CrewFunction;
import com.lorvenix.flitebook.realm.models.CrewMember;
import com.lorvenix.flitebook.realm.models.CrewMemberData;
import com.lorvenix.flitebook.realm.models.Event;
import com.lorvenix.flitebook.realm.models.EventRotationDetails;
import com.lorvenix.flitebook.util.Logger;
import com.lorvenix.flitebook.util.PreferenceHelper;
import com.lorvenix.flitebook.util.Util;
import com.lorvenix.flitebook.widgets.FormTextField;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.Arrays;
import java.util.UUID;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Uses mRealm, popBackstack and getSupportFragmentManager from FlitebookFragment. The form fields
 * are bound by ButterKnife in onCreateView, so they are only usable between onCreateView and
 * onDestroyView.
 */
public class CrewMemberEditFragment extends FlitebookFragment {

    public static final String TAG = "CrewMemberEditFragment";

    /**
     * Request codes handed to FlitebookDatePickerDialog. mDatePickerCallbacks switches on them to
     * decide which of the three date fields receives the picked date.
     */
    private static final int TIMEPICKER_BIRTHDAY = 1;
    private static final int TIMEPICKER_ENTRY_DATE = 2;
    private static final int TIMEPICKER_UPGRADE_DATE = 3;
    /**
     * Request codes for FlitebookAlertDialog. Both dialogs share mAlertDialogCallbacks, which
     * tells them apart by these values.
     */
    private static final int DIALOG_SAVE_PROMPT = 0;
    private static final int DIALOG_EDIT_REMINDER = 4;

    /**
     * Set in onCreateView when the eventId argument is non-empty. It makes the form also require a
     * function and duty type and lets onSave create or update a CrewMember for that event.
     */
    private boolean mIsCrewlistEdit;
    /**
     * The event's CrewMember whose linked data id equals the crewId argument. It stays null for a
     * new entry and whenever the form is not in crew-list mode.
     */
    private CrewMember mCrewMember;
    /**
     * The stored record being edited, or null for a new one. fillData can replace it with a record
     * found by onSearchClick or by the duplicate check in onSave, so the next save updates that
     * record instead of inserting a new one.
     */
    private CrewMemberData mCrewMemberData;
    /**
     * An unmanaged CrewMemberData rebuilt from the form on every getCrewMemberDataFields call. It
     * is null when every field is blank.
     */
    private CrewMemberData mNewData; //needed for hasChanges()
    /**
     * The airline taken from the event or from the stored airline code. While it is set, fillData
     * leaves the airline field alone.
     */
    private Airline mAirline;
    private String mEventId;

    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.app_bar_layout) AppBarLayout appBarLayout;
    @BindView(R.id.airline) FormTextField ftfAirline;
    @BindView(R.id.flight_related_data) View llFlightRelatedData;
    @BindView(R.id.function) FormTextField ftfFunction;
    @BindView(R.id.upgrade_date) FormTextField ftfUpgradeDate;
    @BindView(R.id.duty_type) FormTextField ftfDutyType;
    @BindView(R.id.employee_id) FormTextField ftfEmployeeId;
    @BindView(R.id.firstname) FormTextField ftfFirstname;
    @BindView(R.id.lastname) FormTextField ftfLastname;
    @BindView(R.id.nickname) FormTextField ftfNickname;
    @BindView(R.id.email) FormTextField ftfEmail;
    @BindView(R.id.phone) FormTextField ftfPhone;
    @BindView(R.id.birthday) FormTextField ftfBirthday;
    @BindView(R.id.course_number) FormTextField ftfCourseNumber;
    @BindView(R.id.entry_date) FormTextField ftfEntryDate;
    @BindView(R.id.seniority_number) FormTextField ftfSeniorityNumber;

    /**
     * Separate Realm used for Airline and CrewFunction queries. It is opened in onCreateView and
     * closed in onDestroyView, so it is only valid while the view exists.
     */
    private Realm mPublicRealm;

    /**
     * Shared by the save prompt and the edit reminder. On the save prompt, yes runs onSave and
     * leaves only when onSave returns true, so a failed validation keeps the form open with its
     * toast shown. No leaves without saving.
     */
    private AlertDialogCallbacks mAlertDialogCallbacks = new AlertDialogCallbacks() {
        @Override
        public void onPositiveButtonClick(int requestCode, Bundle data) {
            switch(requestCode) {
                case DIALOG_SAVE_PROMPT:
                    if (onSave()) {
                        popBackstack();
                    }
                    break;
                case DIALOG_EDIT_REMINDER:
                    // Once this preference is stored, onCreate no longer shows the reminder.
                    PreferenceHelper.getInstance(getActivity()).putBoolean(R.string.pref_has_confirmed_crew_edit_reminder, true);
                    break;
            }
        }

        @Override
        public void onNegativeButtonClick(int requestCode, Bundle data) {
            switch(requestCode) {
                case DIALOG_SAVE_PROMPT:
                    popBackstack();
                    break;
            }
        }

        @Override
        public void onCancel(int requestCode) {
            switch(requestCode) {
                case DIALOG_EDIT_REMINDER:
                    // Dismissing the reminder without confirming it closes the editor. The
                    // preference stays false, so the reminder appears again the next time the form
                    // opens.
                    CrewMemberEditFragment.this.popBackstack();
                    break;
            }
        }
    };

    /**
     * The picker returns the chosen day as epoch millis under "date". Each case formats it in UTC
     * as dd.MM.yyyy, for example 86400000 gives "02.01.1970". parseDate and
     * getCrewMemberDataFields parse in UTC with the same pattern, so a date round-trips without
     * shifting by a day.
     */
    private TimePickerCallbacks mDatePickerCallbacks = new TimePickerCallbacks() {
        @Override
        public void onPositiveButtonClick(int requestCode, Bundle data) {
            long time = data.getLong("date");
            switch (requestCode) {
                case TIMEPICKER_BIRTHDAY:
                    ftfBirthday.setText(new DateTime(time, DateTimeZone.UTC).toString("dd.MM.yyyy"));
                    break;
                case TIMEPICKER_ENTRY_DATE:
                    ftfEntryDate.setText(new DateTime(time, DateTimeZone.UTC).toString("dd.MM.yyyy"));
                    break;
                case TIMEPICKER_UPGRADE_DATE:
                    ftfUpgradeDate.setText(new DateTime(time, DateTimeZone.UTC).toString("dd.MM.yyyy"));
                    break;
            }
        }

        // The negative button is labelled delete by the click handlers, so it clears the field.
        // getCrewMemberDataFields then stores -1 for that date.
        @Override
        public void onNegativeButtonClick(int requestCode, Bundle data) {
            switch (requestCode) {
                case TIMEPICKER_BIRTHDAY:
                    ftfBirthday.setText(null);
                    break;
                case TIMEPICKER_ENTRY_DATE:
                    ftfEntryDate.setText(null);
                    break;
                case TIMEPICKER_UPGRADE_DATE:
                    ftfUpgradeDate.setText(null);
                    break;
            }
        }
    };

    /**
     * Arguments for crew-list use. crewIdOrDataId is first matched against the data id of a member
     * of the event, then directly against CrewMemberData ids. isCockpit only decides upgrade-date
     * visibility while no function is known, and a color of 0 keeps the default app bar color.
     */
    public static CrewMemberEditFragment newInstance(String eventId, String crewIdOrDataId, boolean isCockpit, int color) {
        CrewMemberEditFragment crewMemberEditFragment = new CrewMemberEditFragment();
        Bundle args = new Bundle();
        args.putString("eventId", eventId);
        args.putString("crewId", crewIdOrDataId);
        args.putBoolean("isCockpit", isCockpit);
        args.putInt("toolbarColor", color);
        crewMemberEditFragment.setArguments(args);
        return crewMemberEditFragment;
    }

    /**
     * This variant sets no toolbar color or isCockpit. getInt then yields 0 and getBoolean yields
     * false. A non-empty eventId still switches the form into crew-list mode.
     */
    public static CrewMemberEditFragment newInstance(String crewId, String eventId) {
        CrewMemberEditFragment crewMemberEditFragment = new CrewMemberEditFragment();
        Bundle args = new Bundle();
        args.putString("crewId", crewId);
        args.putString("eventId", eventId);
        crewMemberEditFragment.setArguments(args);
        return crewMemberEditFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The reminder is shown only on first creation, because after recreation the fragment
        // manager restores the existing dialog. It stops appearing once the user has confirmed it.
        if (savedInstanceState == null && !PreferenceHelper.getInstance(getActivity()).getBoolean(R.string.pref_has_confirmed_crew_edit_reminder, false)) {
            FlitebookAlertDialog dialog = FlitebookAlertDialog.newInstance(DIALOG_EDIT_REMINDER);
            dialog.setTitle(getString(R.string.title_reminder));
            dialog.setMessage(getString(R.string.crewmember_edit_reminder));
            dialog.addCallbacks(mAlertDialogCallbacks);
            dialog.setPositiveButton(getString(R.string.i_take_note));
            dialog.show(getSupportFragmentManager(), FlitebookAlertDialog.TAG);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Opened before the arguments are read, because the airline lookup by code below needs it.
        mPublicRealm = RealmHelper.getPublicDataRealm();
        View view = inflater.inflate(R.layout.fb__crewmember_edit_page, container, false);
        ButterKnife.bind(this, view);
        getFlitebookActivity().setSupportActionBar(toolbar);
        // A white close icon, 24dp with 4dp padding, replaces the up arrow.
        getFlitebookActivity().getSupportActionBar().setHomeAsUpIndicator(new IconicsDrawable(getActivity(), GoogleMaterial.Icon.gmd_close).sizeDp(24).paddingDp(4).color(Color.WHITE));
        getFlitebookActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getFlitebookActivity().setTitle(null);
        mEventId = getArguments().getString("eventId");
        String crewId = getArguments().getString("crewId");
        // Without an event id the flag stays false and the form edits only CrewMemberData.
        if (!TextUtils.isEmpty(mEventId)) {
            mIsCrewlistEdit = true;
        }

        //check crewId
        if (mIsCrewlistEdit && !TextUtils.isEmpty(crewId)) {
            // Matching on both the event id and the data id ensures that the same record linked
            // into another event is not picked up.
            mCrewMember = mRealm.where(CrewMember.class).equalTo("eventId", mEventId).equalTo("crewMemberData.id", crewId).findFirst();
            if (mCrewMember != null) {
                mCrewMemberData = mCrewMember.getCrewMemberData();
            }
        }
        // Fallback that treats crewId as a CrewMemberData id. It covers both non-crew-list use and
        // a record that is not yet a member of this event.
        if (mCrewMemberData == null) {
            mCrewMemberData = mRealm.where(CrewMemberData.class).equalTo("id", getArguments().getString("crewId")).findFirst();
        }

        int color = getArguments().getInt("toolbarColor");
        if (color != 0) {
            appBarLayout.setBackgroundColor(color);
        }

        // At this point the function field is still empty, so visibility comes from mCrewMember's
        // function or the isCockpit argument. After a function is picked,
        // toggleUpgradeDateVisibility is called again.
        toggleUpgradeDateVisibility();

        // The fields are filled from the database only on first creation. After recreation they
        // are not refilled here, and mAirline stays null.
        if (savedInstanceState == null) {
            if (mIsCrewlistEdit) {

                // The event is looked up by the id that switched the form into crew-list mode.
                Event event = mRealm.where(Event.class).equalTo("id", mEventId).findFirst();
                // The event's airline takes precedence. The record's airline code is only
                // consulted when the event has no airline.
                mAirline = event.getAirline();
                if (mAirline != null) {
                    ftfAirline.setText(mAirline.getName());
                } else if (mCrewMemberData != null && mCrewMemberData.getAirlineCode() != null) {
                    mAirline = mPublicRealm.where(Airline.class).equalTo("code", mCrewMemberData.getAirlineCode()).findFirst();
                    if (mAirline != null) ftfAirline.setText(mAirline.getName());
                }
                // Example: a member with an empty function and data whose senlist function is set
                // shows the senlist function. With no member and no data the field is set to "".
                ftfFunction.setText(mCrewMember != null && !TextUtils.isEmpty(mCrewMember.getFunction()) ? mCrewMember.getFunction() : (mCrewMemberData != null ? mCrewMemberData.getSenlistFunction() : ""));
                // The member's stored code is turned into its display label. A missing member, a
                // null or empty code, or any code other than DH, KT and PRIVATE shows the on-duty
                // label.
                ftfDutyType.setText(getDutyTypeString(mCrewMember != null ? mCrewMember.getSpecial() : null));
            } else {
                // Outside crew-list mode, the flight-related section of the form is hidden.
                llFlightRelatedData.setVisibility(View.GONE);
            }

            // Called after the airline is resolved, so fillData's own airline fallback only
            // applies when neither the event nor the airline code produced one.
            fillData(mCrewMemberData);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // After recreation the fragment manager restores the alert and date picker dialogs as new
        // instances. The callbacks are attached again here so their buttons still reach this fragment.
        if (savedInstanceState != null) {
            // The alert dialogs are shown on getSupportFragmentManager and the date pickers on the
            // activity's manager, so each is looked up on the manager it was shown with.
            FlitebookAlertDialog dialogFragment = (FlitebookAlertDialog) getSupportFragmentManager().findFragmentByTag(FlitebookAlertDialog.TAG);
            if (dialogFragment != null) {
                dialogFragment.addCallbacks(mAlertDialogCallbacks);
            }
            FlitebookDatePickerDialog datePicker = (FlitebookDatePickerDialog) getActivity().getSupportFragmentManager().findFragmentByTag(FlitebookDatePickerDialog.TAG);
            if (datePicker != null) {
                datePicker.addCallbacks(mDatePickerCallbacks);
            }
        }
    }


    /**
     * Copies a record into the fields and makes it the current mCrewMemberData; a null record
     * changes nothing. A value of -1 marks a missing birthday, entry date or seniority number and
     * shows as blank. The upgrade date is shown only when greater than 0, so a stored 0 appears
     * blank while a birthday of 0 shows as 01.01.1970. The airline text is written only when
     * mAirline is null and the field is empty, so a search result never overrides the event's
     * airline.
     */
    private void fillData(CrewMemberData crewMemberData) {
        if (crewMemberData != null) {
            mCrewMemberData = crewMemberData;
            if (mAirline == null && mCrewMemberData.getAirline() != null && TextUtils.isEmpty(ftfAirline.getText()))
                ftfAirline.setText(crewMemberData.getAirline().getName());
            ftfEmployeeId.setText(crewMemberData.getEmployeeId());
            ftfFirstname.setText(crewMemberData.getFirstName());
            ftfLastname.setText(crewMemberData.getLastName());
            ftfNickname.setText(crewMemberData.getNickName());
            ftfEmail.setText(crewMemberData.getEmail());
            ftfPhone.setText(crewMemberData.getPhone());
            ftfBirthday.setText(crewMemberData.getBirthday() != -1 ? new DateTime(crewMemberData.getBirthday(), DateTimeZone.UTC).toString("dd.MM.yyyy") : "");
            ftfCourseNumber.setText(crewMemberData.getCourseNo());
            // A seniority of -1 sets null text, which hasChanges and getCrewMemberDataFields read
            // back as an empty field.
            ftfSeniorityNumber.setText(crewMemberData.getSeniorityNo() != -1 ? String.valueOf(crewMemberData.getSeniorityNo()) : null);
            ftfEntryDate.setText(crewMemberData.getEntryDate() != -1 ? new DateTime(crewMemberData.getEntryDate(), DateTimeZone.UTC).toString("dd.MM.yyyy") : "");
            ftfUpgradeDate.setText(crewMemberData.getUpgradeDate() > 0 ? new DateTime(crewMemberData.getUpgradeDate(), DateTimeZone.UTC).toString("dd.MM.yyyy") : "");
        }
    }

    private void toggleUpgradeDateVisibility() {
        // The function in the field decides visibility once set. Otherwise a saved member's
        // function is used, and the isCockpit argument only when there is no member.
        String function = ftfFunction.getText();
        // Example: if the field holds a function, it is trimmed and passed to CrewMember.isCoc. If
        // the field is empty and there is no member, the isCockpit argument decides, and it is
        // false when the two-argument newInstance was used.
        boolean isCockpit = !TextUtils.isEmpty(function) ? CrewMember.isCoc(getActivity(), function.trim()) : mCrewMember != null ? CrewMember.isCoc(getActivity(), mCrewMember.getFunction()) : getArguments().getBoolean("isCockpit");
        ftfUpgradeDate.setVisibility(isCockpit ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs each time the fragment starts again. The six listeners are added together,
        // so checking the airline field alone guards all of them against being added a second
        // time.
        if (!ftfAirline.hasOnClickListeners()) {
            ftfAirline.addOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CrewMemberEditFragment.this.onAirlineClick();
                }
            });
            ftfFunction.addOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CrewMemberEditFragment.this.onFunctionClick();
                }
            });
            ftfDutyType.addOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CrewMemberEditFragment.this.onDutyTypeClick();
                }
            });
            ftfBirthday.addOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CrewMemberEditFragment.this.onBirthdayClick();
                }
            });
            ftfEntryDate.addOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CrewMemberEditFragment.this.onEntryDateClick();
                }
            });
            ftfUpgradeDate.addOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CrewMemberEditFragment.this.onUpgradeDateClick();
                }
            });
        }
    }

    @OnClick(R.id.done)
    void onDoneClick() {
        // When nothing has changed the form stays open. It closes only after onSave accepts the
        // input and queues the write.
        Util.closeKeyboard(ftfFirstname);
        if (hasChanges())
            if (onSave()) {
                popBackstack();
            }
    }

    /**
     * Lists every airline name from the public realm. The chosen name drives the function menu,
     * which filters functions by this exact text.
     */
    private void onAirlineClick() {
        ContextThemeWrapper ctw = new ContextThemeWrapper(getActivity(), R.style.Theme_Default_PopupOverlay);
        PopupMenu popupMenu = new PopupMenu(ctw, ftfAirline);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                String airlineName = item.getTitle().toString();
                ftfAirline.setText(airlineName);
                // The name is looked up again and the stored name written back. Because the match
                // is exact, the text stays the same when a row is found.
                Airline airline = mPublicRealm.where(Airline.class).equalTo("name", airlineName).findFirst();
                if (airline != null) {
                    ftfAirline.setText(airline.getName());
                }
                return true;
            }
        });

        RealmResults<Airline> results = mPublicRealm.where(Airline.class).findAll();
        for (Airline airline : results) {
            popupMenu.getMenu().add(airline.getName());
        }
        popupMenu.show();
    }

    /**
     * Lists only functions whose airline name equals the airline field text, so with an empty or
     * unmatched airline the menu has no items. Picking an item stores the function's abbreviation
     * rather than its name, then re-evaluates whether the upgrade date is shown.
     */
    private void onFunctionClick() {
        ContextThemeWrapper ctw = new ContextThemeWrapper(getActivity(), R.style.Theme_Default_PopupOverlay);
        PopupMenu popupMenu = new PopupMenu(ctw, ftfFunction);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                String functionName = item.getTitle().toString();
                // The function is found again by its displayed name together with the airline
                // text, because the menu item only carries its title.
                CrewFunction crewFunction = mPublicRealm.where(CrewFunction.class).equalTo("name", functionName).equalTo("airline.name", ftfAirline.getText()).findFirst();
                ftfFunction.setText(crewFunction.getAbbreviation());
                toggleUpgradeDateVisibility();
                return true;
            }
        });

        String airlineName = ftfAirline.getText();
        RealmResults<CrewFunction> results = mPublicRealm.where(CrewFunction.class).equalTo("airline.name", airlineName).findAll();
        for (CrewFunction crewFunction : results) {
            popupMenu.getMenu().add(crewFunction.getName());
        }
        popupMenu.show();
    }

    /**
     * Four fixed labels. On save, parseDutyType maps DH, KT and private to their codes and the
     * on-duty label to null.
     */
    private void onDutyTypeClick() {
        ContextThemeWrapper ctw = new ContextThemeWrapper(getActivity(), R.style.Theme_Default_PopupOverlay);
        PopupMenu popupMenu = new PopupMenu(ctw, ftfDutyType);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                String dutyType = item.getTitle().toString();
                ftfDutyType.setText(dutyType);
                return true;
            }
        });
        popupMenu.getMenu().add(getString(R.string.duty_type_onduty));
        popupMenu.getMenu().add(getString(R.string.duty_type_dh));
        popupMenu.getMenu().add(getString(R.string.duty_type_kt));
        popupMenu.getMenu().add(getString(R.string.duty_type_private));
        popupMenu.show();

    }

    @OnClick(R.id.button_search)
    void onSearchClick() {
        // The lookup ignores case, so ids stored upper-cased for some airlines match too. A hit
        // replaces mCrewMemberData through fillData, so saving updates that row.
        String id = ftfEmployeeId.getText().trim();
        if (!TextUtils.isEmpty(id)) {
            // Matches across all stored records without regard to case, and only the first hit is
            // used.
            CrewMemberData result = mRealm.where(CrewMemberData.class).equalTo("employeeId", id, Case.INSENSITIVE).findFirst();
            if (result != null) {
                fillData(result);
                Util.closeKeyboard(ftfFirstname);
            } else {
                // With no match the form stays as it is and focus moves to the last-name field for
                // manual entry.
                Toast.makeText(getActivity(), R.string.crewmember_not_found, Toast.LENGTH_SHORT).show();
                ftfLastname.requestFocus();
            }
        }
    }

    /**
     * The picker's start date is chosen in order: the field text, then the stored birthday, then
     * today at midnight UTC. Example: with an empty field and a stored -1, the picker opens on
     * today's date.
     */
    private void onBirthdayClick() {
        final long now = mCrewMemberData != null && mCrewMemberData.getBirthday() != -1 ? mCrewMemberData.getBirthday() : new DateTime(DateTimeZone.UTC).withTimeAtStartOfDay().getMillis();
        long selectedDate = now;
        if (!TextUtils.isEmpty(ftfBirthday.getText()))
            selectedDate = parseDate(ftfBirthday.getText());
        FlitebookDatePickerDialog dialog = FlitebookDatePickerDialog.newInstance(TIMEPICKER_BIRTHDAY);
        dialog.setInitDate(selectedDate);
        dialog.setTitle(getString(R.string.title_birthday));
        dialog.setPositiveButton(getString(android.R.string.ok));
        dialog.setNegativeButton(getString(R.string.delete));
        dialog.addCallbacks(mDatePickerCallbacks);
        dialog.show(getActivity().getSupportFragmentManager(), FlitebookDatePickerDialog.TAG);
    }

    /**
     * Same choice of start date as the birthday: field text, then the stored entry date, then
     * today at midnight UTC.
     */
    private void onEntryDateClick() {
        final long now = mCrewMemberData != null && mCrewMemberData.getEntryDate() != -1 ? mCrewMemberData.getEntryDate() : new DateTime(DateTimeZone.UTC).withTimeAtStartOfDay().getMillis();
        long selectedDate = now;
        if (!TextUtils.isEmpty(ftfEntryDate.getText()))
            selectedDate = parseDate(ftfEntryDate.getText());
        FlitebookDatePickerDialog dialog = FlitebookDatePickerDialog.newInstance(TIMEPICKER_ENTRY_DATE);
        dialog.setInitDate(selectedDate);
        dialog.setTitle(getString(R.string.title_entry_date));
        dialog.setPositiveButton(getString(android.R.string.ok));
        dialog.setNegativeButton(getString(R.string.delete));
        dialog.addCallbacks(mDatePickerCallbacks);
        dialog.show(getActivity().getSupportFragmentManager(), FlitebookDatePickerDialog.TAG);
    }

    /**
     * Same choice of start date for the upgrade date, checking the field text first.
     */
    private void onUpgradeDateClick() {
        final long now = mCrewMemberData != null && mCrewMemberData.getUpgradeDate() != -1 ? mCrewMemberData.getUpgradeDate() : new DateTime(DateTimeZone.UTC).withTimeAtStartOfDay().getMillis();
        long selectedDate = now;
        if (!TextUtils.isEmpty(ftfUpgradeDate.getText()))
            selectedDate = parseDate(ftfUpgradeDate.getText());
        FlitebookDatePickerDialog dialog = FlitebookDatePickerDialog.newInstance(TIMEPICKER_UPGRADE_DATE);
        dialog.setInitDate(selectedDate);
        dialog.setTitle(getString(R.string.title_upgrade_date));
        dialog.setPositiveButton(getString(android.R.string.ok));
        dialog.setNegativeButton(getString(R.string.delete));
        dialog.addCallbacks(mDatePickerCallbacks);
        dialog.show(getActivity().getSupportFragmentManager(), FlitebookDatePickerDialog.TAG);
    }

    /**
     * Asks to save only when hasChanges reports a change; otherwise the page is popped straight
     * off the back stack without a prompt.
     */
    public void showAlertDialog() {
        if (hasChanges()) {
            FlitebookAlertDialog dialog = FlitebookAlertDialog.newInstance(DIALOG_SAVE_PROMPT);
            dialog.setIconicsIcon(GoogleMaterial.Icon.gmd_save);
            dialog.setTitle(R.string.save);
            dialog.setMessage(getString(R.string.save_changes_prompt));
            dialog.setPositiveButton(getString(R.string.yes));
            dialog.setNegativeButton(getString(R.string.no));
            dialog.addCallbacks(mAlertDialogCallbacks);
            dialog.show(getSupportFragmentManager(), FlitebookAlertDialog.TAG);
        } else {
            getSupportFragmentManager().popBackStack();
        }
    }


    /**
     * Parses dd.MM.yyyy in UTC to midnight millis, so "02.01.1970" gives 86400000. Text in another
     * shape makes Joda's parseDateTime throw IllegalArgumentException.
     */
    private long parseDate(String date) {
        return DateTimeFormat.forPattern("dd.MM.yyyy").withZoneUTC().parseDateTime(date).withTimeAtStartOfDay().getMillis();
    }

    /**
     * Inverse of getDutyTypeString: a label becomes the stored code. The on-duty label, empty text
     * and any other text all give null.
     */
    private String parseDutyType(String dutyType) {
        if (!TextUtils.isEmpty(dutyType)) {
            if (dutyType.equals(getString(R.string.duty_type_dh))) {
                return "DH";
            } else if (dutyType.equals(getString(R.string.duty_type_kt))) {
                return "KT";
            } else if (dutyType.equals(getString(R.string.duty_type_private))) {
                return "PRIVATE";
            }
        }
        return null;
    }

    /**
     * Maps a stored code to its label, for example "KT" to the duty_type_kt string. Null, empty or
     * unknown codes give the on-duty label.
     */
    private String getDutyTypeString(String dutyType) {
        if (!TextUtils.isEmpty(dutyType)) {
            if (dutyType.equals("DH")) {
                return getString(R.string.duty_type_dh);
            } else if (dutyType.equals("KT")) {
                return getString(R.string.duty_type_kt);
            } else if (dutyType.equals("PRIVATE")) {
                return getString(R.string.duty_type_private);
            }
        }
        return getString(R.string.duty_type_onduty);
    }

    @Override
    public void onBackPressed() {
        // Unlike showAlertDialog, back always asks, even without changes. Save runs onSave and
        // leaves on success; discard leaves without saving.
        FlitebookAlertDialog dialog = FlitebookAlertDialog.newInstance(DIALOG_SAVE_PROMPT);
        dialog.setTitle(getString(R.string.save));
        dialog.setMessage(getString(R.string.save_changes_prompt));
        dialog.setPositiveButton(getString(R.string.save));
        dialog.setNegativeButton(getString(R.string.discard));
        dialog.addCallbacks(mAlertDialogCallbacks);
        dialog.show(getSupportFragmentManager(), FlitebookAlertDialog.TAG);
    }

    /**
     * This rebuilds mNewData from the form first, as onSave does too. In crew-list mode, a
     * missing CrewMember or a changed function counts as a change. With no stored data every call
     * reports a change, so a new entry always reaches onSave. With stored data and an all-blank
     * form, mNewData is null and the result is no change.
     */
    private boolean hasChanges() {
        getCrewMemberDataFields();
        if (mIsCrewlistEdit) {
            String newFunction = ftfFunction.getText().trim();
            if (mCrewMember == null) return true;
            // Example: a stored null function with an empty field compares "" with null, which is
            // not equal, so it counts as a change.
            if (!newFunction.equals(mCrewMember.getFunction())) return true;
        }
        // Depends on CrewMemberData.equals to compare the stored managed row with the rebuilt
        // copy.
        return mCrewMemberData == null || (mNewData != null && !mCrewMemberData.equals(mNewData));
    }

    /**
     * Reads every field trimmed. The function and duty type are not part of CrewMemberData; onSave
     * reads them separately. If all twelve fields are blank, mNewData becomes null.
     */
    private void getCrewMemberDataFields() {
        String pAirline = ftfAirline.getText().trim();
        String pEmployeeId = ftfEmployeeId.getText().trim();
        String pFirstname = ftfFirstname.getText().trim();
        String pLastname = ftfLastname.getText().trim();
        String pNickname = ftfNickname.getText().trim();
        String pEmail = ftfEmail.getText().trim();
        String pPhone = ftfPhone.getText().trim();
        String pCourseNo = ftfCourseNumber.getText().trim();
        String pSeniorityNo = ftfSeniorityNumber.getText().trim();
        String pBirthday = ftfBirthday.getText().trim();
        String pEntryDate = ftfEntryDate.getText().trim();
        String pUpgradeDate = ftfUpgradeDate.getText().trim();

        if (!TextUtils.isEmpty(pAirline)
                || !TextUtils.isEmpty(pEmployeeId)
                || !TextUtils.isEmpty(pFirstname)
                || !TextUtils.isEmpty(pLastname)
                || !TextUtils.isEmpty(pNickname)
                || !TextUtils.isEmpty(pEmail)
                || !TextUtils.isEmpty(pPhone)
                || !TextUtils.isEmpty(pCourseNo)
                || !TextUtils.isEmpty(pSeniorityNo)
                || !TextUtils.isEmpty(pBirthday)
                || !TextUtils.isEmpty(pEntryDate)
                || !TextUtils.isEmpty(pUpgradeDate)) {

            if (mCrewMemberData != null) {
                // copyFromRealm gives a detached copy, so the setters below do not touch the
                // managed row outside a transaction. It also keeps the id and any fields the form
                // does not show.
                mNewData = mRealm.copyFromRealm(mCrewMemberData);
            } else {
                mNewData = new CrewMemberData();
            }
            mNewData
                    .withEmployeeId(pEmployeeId)
                    .withFirstName(pFirstname)
                    .withLastName(pLastname)
                    .withNickName(pNickname)
                    .withEmail(pEmail)
                    .withPhone(pPhone)
                    .withCourseNo(pCourseNo);


            // An exact name match. When none is found the airline becomes null, and onSave rejects
            // that.
            Airline airline = mPublicRealm.where(Airline.class).equalTo("name", pAirline).findFirst();
            mNewData.withAirline(airline);


            // For these airline codes the employee id is stored upper-cased. The lookups in
            // onSearchClick and in the duplicate check in onSave ignore case.
            if (airline != null && Arrays.asList("DLH", "GEC").contains(airline.getCode())) {
                pEmployeeId = mNewData.getEmployeeId().toUpperCase();
                mNewData.withEmployeeId(pEmployeeId);
            }

            // Text that is not a whole number within int range is ignored, and the seniority
            // number keeps its previous value.
            if (!TextUtils.isEmpty(pSeniorityNo)) {
                try {
                    mNewData.withSeniorityNo(Integer.valueOf(pSeniorityNo));
                } catch (NumberFormatException e) {
                    // keep the previous seniority number
                }
            }

            // The regex checks only the shape: two digits, a dot, two digits, a dot, four digits.
            // Example: "1.2.1990" does not match, so that date is stored as -1 and cleared.
            DateTimeFormatter fmt = DateTimeFormat.forPattern("dd.MM.yyyy").withZoneUTC();
            //birthday
            if (pBirthday.matches("[0-9]{2}\\.[0-9]{2}\\.[0-9]{4}")) {
                long _pBirthday = fmt.parseDateTime(pBirthday).withTimeAtStartOfDay().getMillis();
                mNewData.withBirthday(_pBirthday);
            } else {
                mNewData.withBirthday(-1);
            }
            //entry date
            if (pEntryDate.matches("[0-9]{2}\\.[0-9]{2}\\.[0-9]{4}")) {
                long _pEntryDate = fmt.parseDateTime(pEntryDate).withTimeAtStartOfDay().getMillis();
                mNewData.withEntryDate(_pEntryDate);
            } else {
                mNewData.withEntryDate(-1);
            }
            //upgrade date
            if (pUpgradeDate.matches("[0-9]{2}\\.[0-9]{2}\\.[0-9]{4}")) {
                long _pUpgradeDate = fmt.parseDateTime(pUpgradeDate).withTimeAtStartOfDay().getMillis();
                mNewData.withUpgradeDate(_pUpgradeDate);
            } else {
                mNewData.withUpgradeDate(-1);
            }
        } else {
            mNewData = null;
        }
    }

    /**
     * Checks run in this order: airline, employee id format, duplicate employee id (new records
     * only), then function and duty type in crew-list mode, then employee id, first name and last
     * name. Each failure shows a toast and returns false. True is returned as soon as the write is
     * queued, before it runs.
     */
    private boolean onSave() {

        String pFunction, pDutyType;

        // mNewData is rebuilt from the current form on every save, so edits made after an
        // earlier attempt are included.
        //retrieve data from fields into new CrewMemberData object
        getCrewMemberDataFields();

        //validity checks
        //first, are we even trying to save anything? Check required fields
        if (mNewData == null || mNewData.getAirline() == null) {
            Toast.makeText(getActivity(), getString(R.string.profile_required_item_message, getString(R.string.profile_airline)), Toast.LENGTH_SHORT).show();
            return false;
        }

        //employee id
        String validationFeedback = AirlineValidator.validateEmployeeId(mNewData.getAirline().getCode(), mNewData.getEmployeeId());
        if (!TextUtils.isEmpty(validationFeedback)) {
            Toast.makeText(getActivity(), getString(R.string.profile_wrong_format, getString(R.string.profile_employee_id), validationFeedback), Toast.LENGTH_SHORT).show();
            return false;
        }

        //check if CrewMemberData with that employeeId already exists, then load that one
        if (mCrewMemberData == null) {
            CrewMemberData existing = mRealm.where(CrewMemberData.class).equalTo("employeeId", mNewData.getEmployeeId(), Case.INSENSITIVE).findFirst();
            if (existing != null) {
                //already existing, load here
                fillData(existing);
                Toast.makeText(getActivity(), getString(R.string.crewmember_already_exists), Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        pFunction = ftfFunction.getText().trim();
        pDutyType = ftfDutyType.getText().trim();
        if (mIsCrewlistEdit) {
            if (TextUtils.isEmpty(pFunction)) {
                Toast.makeText(getActivity(), getString(R.string.profile_required_item_message, getString(R.string.profile_function)), Toast.LENGTH_SHORT).show();
                return false;
            }
            if (TextUtils.isEmpty(pDutyType)) {
                Toast.makeText(getActivity(), getString(R.string.profile_required_item_message, getString(R.string.duty_type)), Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        if (TextUtils.isEmpty(mNewData.getEmployeeId())) {
            Toast.makeText(getActivity(), getString(R.string.profile_required_item_message, getString(R.string.profile_employee_id)), Toast.LENGTH_SHORT).show();
            return false;

        }
        if (TextUtils.isEmpty(mNewData.getFirstName())) {
            Toast.makeText(getActivity(), getString(R.string.profile_required_item_message, getString(R.string.profile_firstname)), Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty((mNewData.getLastName()))) {
            Toast.makeText(getActivity(), getString(R.string.profile_required_item_message, getString(R.string.profile_lastname)), Toast.LENGTH_SHORT).show();
            return false;
        }

        // Only id strings are passed in, because the async transaction runs on another thread with
        // its own Realm. Managed objects from mRealm cannot be used there.
        String existingMemberId = mCrewMember != null ? mCrewMember.getId() : null;
        String existingId = mCrewMemberData != null ? mCrewMemberData.getId() : null;
        mRealm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                CrewMemberData existing = null;
                String oldEmployeeId = null;
                if (existingId != null) {
                    // The stored row is fetched again by id inside the background Realm.
                    existing = realm.where(CrewMemberData.class).equalTo("id", existingId).findFirst();
                }
                // A new record gets a random UUID. An existing one keeps its id, so
                // copyToRealmOrUpdate overwrites the same row. oldEmployeeId is captured before
                // that overwrite.
                if (existing == null) {
                    mNewData.withId(UUID.randomUUID().toString());
                } else {
                    mNewData.withId(existing.getId());
                    oldEmployeeId = existing.getEmployeeId();
                }
                mNewData.withLastModified(System.currentTimeMillis());
                if (existing != null) {
                    // The profile picture and note are not on the form, so they are carried over
                    // from the stored row.
                    mNewData.withProfilePic(existing.getProfilePic());
                    mNewData.withNote(existing.getNote());
                }
                // Inserts the record or replaces it by primary key and returns the managed object.
                // A new CrewMember below links to that object.
                CrewMemberData realmObj = realm.copyToRealmOrUpdate(mNewData);
                if (mIsCrewlistEdit) {
                    if (existingMemberId != null) {
                        CrewMember member = realm.where(CrewMember.class).equalTo("id", existingMemberId).findFirst();
                        // The trimmed function from the field replaces the member's function when
                        // they differ.
                        if (TextUtils.isEmpty(member.getFunction()) || !member.getFunction().equals(pFunction))
                            member.withFunction(pFunction);
                        if (TextUtils.isEmpty(member.getSpecial()) || !member.getSpecial().equals(pDutyType)) {
                            // The duty label is turned into a code. Example: choosing on-duty for
                            // a member with "KT" stores null. A code outside DH, KT and PRIVATE
                            // survives an on-duty choice.
                            String special = parseDutyType(pDutyType);
                            if (TextUtils.isEmpty(special) && !TextUtils.isEmpty(member.getSpecial())) {
                                // keep special duty types other than DH, KT and PRIVATE
                                if (!Arrays.asList("DH", "KT", "PRIVATE").contains(member.getSpecial())) {
                                    special = member.getSpecial();
                                }
                            }
                            member.withSpecial(special);
                        }

                        // existing was overwritten above, so this is the newly saved employee id
                        // and oldEmployeeId is the previous one. Relinking runs when the member
                        // points at a different record or the employee id changed or is null.
                        String newEmployeeId = existing.getEmployeeId(); //could be null
                        if (!member.getCrewMemberData().getId().equals(existing.getId())
                                || (newEmployeeId == null || !newEmployeeId.equals(oldEmployeeId))) {
                            //if the crew member data changed, link similar crew members in this rotation to it
                            String firstName = member.getCrewMemberData().getFirstName();
                            String lastName = member.getCrewMemberData().getLastName();
                            String courseNo = member.getCrewMemberData().getCourseNo();
                            String oldId = member.getCrewMemberData().getId();

                            // Only events that have rotation details take part in relinking.
                            Event event = realm.where(Event.class).equalTo("id", member.getEventId()).isNotNull("eventRotationDetails.id").findFirst();
                            if (event != null) {
                                EventRotationDetails erd = event.getEventRotationDetails();

                                {
                                    // debug output
                                    RealmResults<Event> events = realm.where(Event.class).equalTo("eventRotationDetails.id", erd.getId()).isNotEmpty("crewMembers").findAll();
                                    for (Event event1: events) {
                                        Logger.Info(getActivity(), event1.getTitle());
                                        for (CrewMember member1: event.getCrewMembers()) {
                                            String function = member1.getFunction();
                                            String name = member1.getCrewMemberData().getFirstName() + ", " + member1.getCrewMemberData().getLastName();
                                            Logger.Info(getActivity(), function + " " + name);
                                        }
                                    }
                                }

                                //find events in this rotation with a crew member of matching function and name
                                RealmQuery<Event> q = realm.where(Event.class).equalTo("eventRotationDetails.id", erd.getId()).equalTo("crewMembers.function", member.getFunction());
                                // A match needs the same function, the same first name ignoring
                                // case, and a last name that is equal or starts with the same
                                // letter. Example: "Meyer" matches "Meyer", "M." and "Miller".
                                q
                                        .equalTo("crewMembers.crewMemberData.firstName", firstName, Case.INSENSITIVE)
                                        .beginGroup()
                                        .equalTo("crewMembers.crewMemberData.lastName", lastName, Case.INSENSITIVE)
                                        .or()
                                        .beginsWith("crewMembers.crewMemberData.lastName", lastName.substring(0, 1), Case.INSENSITIVE)
                                        .endGroup();
                                if (!TextUtils.isEmpty(courseNo)) {
                                    // Add course no as additional check
                                    q.in("crewMembers.crewMemberData.courseNo", new String[]{null, "", "0", courseNo});
                                }

                                // Every event in the rotation that has a crew member passing all
                                // the filters above.
                                RealmResults<Event> rr = q.findAll();

                                // Within each event, the first matching member is taken. Members
                                // of the edited member's own event are excluded.
                                for (Event e : rr) {
                                    //link the matching crew member to this data
                                    CrewMember m = e.getCrewMembers().where()
                                            .equalTo("function", member.getFunction())
                                            .equalTo("crewMemberData.firstName", firstName, Case.INSENSITIVE)
                                            .beginGroup()
                                            .equalTo("crewMemberData.lastName", lastName, Case.INSENSITIVE)
                                            .or()
                                            .beginsWith("crewMemberData.lastName", lastName.substring(0, 1), Case.INSENSITIVE)
                                            .endGroup()
                                            .in("crewMemberData.courseNo", new String[]{null, "", "0", courseNo})
                                            .notEqualTo("eventId", member.getEventId()) //Dont link with itself
                                            .findFirst();

                                    // The matched member's old data row is deleted unless it
                                    // already is the saved record. The member is then linked to
                                    // the saved record and marked as a manual entry.
                                    if (m != null) {
                                        CrewMemberData oldData = m.getCrewMemberData();
                                        if (!existing.getId().equals(oldData.getId())) {
                                            // Delete old data
                                            m.getCrewMemberData().deleteFromRealm();
                                        }
                                        m.withCrewMemberData(existing);
                                        m.withIsManualEntry(true);
                                    }
                                }
                            }

                            // After the loop, the edited member's previous data row is deleted if
                            // it differs from the saved one, and the member is pointed at the
                            // saved record.
                            if (!oldId.equals(existing.getId())) {
                                //Delete old CrewMemberData
                                if (member.getCrewMemberData() != null) {
                                    member.getCrewMemberData().deleteFromRealm();
                                }
                            }
                            member.withCrewMemberData(existing);
                        }
                        // Every update through this form marks the member as a manual entry,
                        // whether or not relinking ran.
                        member.withIsManualEntry(true);
                    } else {
                        // A new member gets a random id, the picked function and this event's id,
                        // and links to the saved managed data. It is copied into the Realm and
                        // appended to the event's crew list when the event is found. Its duty type
                        // is not set here.
                        CrewMember member = new CrewMember()
                                .withId(UUID.randomUUID().toString())
                                .withFunction(pFunction)
                                .withEventId(mEventId)
                                .withIsManualEntry(true);
                        member.withCrewMemberData(realmObj);
                        member = realm.copyToRealm(member);
                        Event eventToAddMemberTo = realm.where(Event.class).equalTo("id", mEventId).findFirst();
                        if (eventToAddMemberTo != null)
                            eventToAddMemberTo.getCrewMembers().add(member);
                    }

                }
            }
        });

        // Callers pop the back stack on true, so the page can close before the background write
        // finishes.
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the getPublicDataRealm call in onCreateView. Each view creation opens one
        // instance and each destruction closes it.
        mPublicRealm.close();
    }
}
