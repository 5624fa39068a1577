/*
 * Creates or edits one calendar event, such as a flight duty, simulator session or appointment,
 * through a form whose TextViews hold the working state. The type, id and preset day arrive
 * through newInstance arguments. onCreateView fills the form from the stored event, from the
 * user's homebase for a new event, or from saved instance state. Pickers and popups write their
 * choices back as text, and onSaveClicked parses that text into UTC millis, validates it and
 * writes the event in an async Realm transaction. That transaction then reprocesses the
 * surrounding duty events. Dates go through the text as "EEE dd.MM.yyyy" or "EEE dd.MM.yyyy,
 * HH:mm" in UTC, so every formatter and parser here must keep these patterns in step.
 */
package com.lorvenix.flitebook.flightlog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.Optional;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.base.Flitebook;
import com.lorvenix.flitebook.base.FlitebookAlertDialog;
import com.lorvenix.flitebook.base.FlitebookDatePickerDialog;
import com.lorvenix.flitebook.base.FlitebookFragment;
import com.lorvenix.flitebook.base.FlitebookTimePickerDialog;
import com.lorvenix.flitebook.flightlog.airport.AirportSelectFragment;
import com.lorvenix.flitebook.flightlog.export.ExportHelper;
import com.lorvenix.flitebook.interfaces.AlertDialogCallbacks;
import com.lorvenix.flitebook.interfaces.TimePickerCallbacks;
import com.lorvenix.flitebook.realm.RealmHelper;
import com.lorvenix.flitebook.realm.models.Airport;
import com.lorvenix.flitebook.realm.models.CrewFunction;
import com.lorvenix.flitebook.realm.models.Event;
import com.lorvenix.flitebook.realm.models.EventFlightDetails;
import com.lorvenix.flitebook.realm.models.EventModifications;
import com.lorvenix.flitebook.realm.models.EventRotationDetails;
import com.lorvenix.flitebook.realm.models.EventSimDetails;
import com.lorvenix.flitebook.realm.models.Homebase;
import com.lorvenix.flitebook.realm.models.UserDao;
import com.lorvenix.flitebook.util.DateUtil;
import com.lorvenix.flitebook.util.EventType;
import com.lorvenix.flitebook.util.IndexedString;
import com.lorvenix.flitebook.util.PreferenceHelper;
import com.lorvenix.flitebook.util.Util;
import com.lorvenix.flitebook.widgets.ColorPreference;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.view.IconicsImageView;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;

public class EventEditFragment extends FlitebookFragment {

    public static final String TAG = EventEditFragment.class.getSimpleName();
    /**
     * Request codes handed to the airport, time and date pickers and echoed back as the type
     * argument of their callbacks, so each callback can tell which field to fill.
     */
    private static final int DIALOG_DESTINATION_SELECT = 1;
    private static final int DIALOG_LOCATION_SELECT = 0;
    private static final int DIALOG_STD_SELECT = 2;
    private static final int DIALOG_STA_SELECT = 3;
    private static final int DIALOG_TZ_SELECT = 4;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.event_type_title)
    TextView tvEventTypeTitle;
    @BindView(R.id.event_last_edited)
    TextView tvEventLastEdited;
    @BindView(R.id.app_bar_layout)
    AppBarLayout appBarLayout;
    @BindView(R.id.event_title)
    EditText etEventTitle;
    @BindView(R.id.duty_type)
    TextView tvDutyType;
    @BindView(R.id.arrival)
    TextView tvArrival;
    @Nullable
    @BindView(R.id.destination)
    TextView tvDestination;
    @Nullable
    @BindView(R.id.destination_container)
    View vDestinationContainer;
    @Nullable
    @BindView(R.id.destination_end_container)
    View vDestinationEndContainer;
    @BindView(R.id.departure)
    TextView tvDeparture;
    @Nullable
    @BindView(R.id.location)
    TextView tvLocation;
    @BindView(R.id.timezone)
    TextView tvTimezone;
    @BindView(R.id.start_date)
    TextView tvStartDate;
    @BindView(R.id.end_date_container)
    View vEndDateContainer;
    @BindView(R.id.allday)
    CheckBox chkAllday;
    @BindView(R.id.begin)
    TextView tvBegin;
    @BindView(R.id.end)
    TextView tvEnd;
    @BindView(R.id.end_date)
    TextView tvEndDate;
    @BindView(R.id.searchFlight)
    IconicsImageView ivSearchFlight;
    @BindView(R.id.title_function)
    TextView tvTitleFunction;
    @BindView(R.id.function)
    TextView tvFunction;
    @BindView(R.id.function_container)
    View vFunctionContainer;
    @BindView(R.id.rotation_id_container)
    View vRotationIdContainer;
    @BindView(R.id.rotation_id)
    EditText etRotationId;
    @BindView(R.id.searchRotation)
    IconicsImageView ivSearchRotation;
    /**
     * One of the EventType constants, read from the arguments in onCreate and used throughout to
     * switch labels, visibility and what gets saved.
     */
    private int mEventType;
    /**
     * Null or empty for a new event; otherwise the id of the event to load and edit.
     */
    private String mEventId;
    /**
     * Managed object from the fragment's Realm, set in onCreateView; it stays null for a new event
     * and also when no event matches mEventId, and both cases are then handled as a new event.
     */
    private Event mEvent;
    /**
     * Duty code picked in the duty popup: 0 on duty or business, 1, 2 and 4 for the other flight
     * duty kinds, 99 private; -1 until onCreateView assigns it.
     */
    private int mDutyType = -1;
    /**
     * Receives the airport picker's result; only the first ICAO code in the list is used, and a
     * code not found in the public data realm leaves the fields untouched.
     */
    private AirportSelectFragment.SelectionCallbacks mAirportSelectedListener = new AirportSelectFragment.SelectionCallbacks() {
        @Override
        public void onAirportSelected(int type, ArrayList<String> airportIcao) {
            if (airportIcao.size() > 0) {
                // A separate realm holding shared reference data; the finally block below closes
                // it once the airport text has been set.
                Realm mPublicRealm = RealmHelper.getPublicDataRealm();
                Airport airport = mPublicRealm.where(Airport.class).equalTo("icao", airportIcao.get(0)).findFirst();
                if (airport == null)
                    return;

                try {
                    switch (type) {
                        case DIALOG_LOCATION_SELECT: {
                            // The airport's display string goes into the field, and save later
                            // reads back only its last four characters through getAirportCode.
                            tvLocation.setText(airport.getAirportCodeString());
                            break;
                        }
                        case DIALOG_DESTINATION_SELECT: {
                            tvDestination.setText(airport.getAirportCodeString());
                            break;
                        }
                    }
                } finally {
                    mPublicRealm.close();
                }
            }
        }
    };
    /**
     * Shared by the time picker and the all-day date picker; the dialog type says whether start or
     * end was chosen.
     */
    private TimePickerCallbacks mTimepickerCallbacks = new TimePickerCallbacks() {
        @Override
        public void onPositiveButtonClick(int type, Bundle data) {
            // The date picker used in all-day mode delivers its value under "date", the time
            // picker under "timestamp", so the checkbox decides which key to read.
            long timestamp = data.getLong(chkAllday.isChecked() ? "date" : "timestamp");
            DateTime date = DateUtil.getUtcTime(timestamp);

            // The pattern is built to match getDateString or getDateTimeString, so the text can
            // later be parsed back by getDate or getDateTime.
            String pattern = "EEE dd.MM.yyyy";
            if (!chkAllday.isChecked())
                pattern += ", HH:mm";

            String dateString = date.toString(pattern, Locale.getDefault());
            switch (type) {
                case DIALOG_STD_SELECT: {
                    tvStartDate.setText(dateString);

                    // After a timed start is picked, the end is checked against it; in all-day
                    // mode there is no end to adjust.
                    if (!chkAllday.isChecked()) {
                        // Parses the current end text; an empty end yields -1, which the branches
                        // below test for.
                        long end = getDateTime(tvEndDate.getText().toString());
                        DateTime enddate = DateUtil.getUtcTime(end);

                        // Puts the old end's hour and minute on the new start's day;
                        // hasDateChanged is true when that time of day falls after the new start,
                        // so the event could end on the same day.
                        DateTime enddateTOD = date.withHourOfDay(enddate.getHourOfDay()).withMinuteOfHour(enddate.getMinuteOfHour());
                        boolean hasDateChanged = date.isBefore(enddateTOD);

                        // The end is adjusted when it now lies before the start, or when its time
                        // of day is not after the new start's, which means it has to fall on a
                        // later day.
                        if (end < timestamp || !hasDateChanged) {
                            // Move the end so that it keeps its time of day and follows the new start
                            if (mEventType == EventType.FLIGHT && end != -1) {
                                enddateTOD = date.withHourOfDay(enddate.getHourOfDay()).withMinuteOfHour(enddate.getMinuteOfHour());
                                if (!hasDateChanged) {
                                    enddateTOD = enddateTOD.plusDays(1);
                                } else if (enddateTOD.isBefore(date)) {
                                    int hourToAdd = 1;
                                    if (enddate.getMinuteOfHour() < date.getMinuteOfHour())
                                        hourToAdd = 2;
                                    enddateTOD = enddateTOD.withHourOfDay(date.getHourOfDay()).plusHours(hourToAdd);
                                }
                                tvEndDate.setText(enddateTOD.toString(pattern, Locale.getDefault()));
                            } else {
                                // Without an end yet, the end is preset to one hour after the
                                // start, for flights as well as other types.
                                if (end == -1) {
                                    tvEndDate.setText(date.plusHours(1).toString(pattern, Locale.getDefault()));
                                } else if (end < timestamp) {
                                    tvEndDate.setText(date.plusDays(!hasDateChanged ? 1 : 0).withHourOfDay(enddate.getHourOfDay()).withMinuteOfHour(enddate.getMinuteOfHour()).toString(pattern, Locale.getDefault()));
                                }
                            }
                        }
                    }
                    break;
                }
                // The picked end is written as is; no ordering against the start is applied here.
                case DIALOG_STA_SELECT: {
                    tvEndDate.setText(dateString);
                    break;
                }
            }
        }

        @Override
        public void onNeutralButtonClick(int type, Bundle data) {
        }

        @Override
        public void onNegativeButtonClick(int type, Bundle data) {
            super.onNegativeButtonClick(type, data);
        }
    };

    /**
     * Handles the rotation picker: it copies the first selected rotation's id into the field and
     * prefills the crew function.
     */
    private RotationSelectFragment.SelectionCallbacks mRotationSelectionCallbacks = new RotationSelectFragment.SelectionCallbacks() {
        @Override
        public void onRotationSelected(int type, ArrayList<String> rotationIds) {
            if (rotationIds.size() > 0) {
                // Runs on the UI thread against the fragment's own mRealm, not the public data
                // realm.
                EventRotationDetails rotationDetails = mRealm.where(EventRotationDetails.class).equalTo("id", rotationIds.get(0)).findFirst();
                if (rotationDetails != null) {

                    etRotationId.setText(rotationDetails.getRotationId());
                    // Takes the function from the earliest flight of that rotation, by scheduled
                    // start, that has a non-empty crew function; if no such flight exists, the
                    // function field keeps its text.
                    Event event = mRealm.where(Event.class).equalTo("eventRotationDetails.id", rotationDetails.getId()).isNotNull("eventFlightDetails.crewFunction").isNotEmpty("eventFlightDetails.crewFunction").sort("startTimeSked").findFirst();
                    if (event != null)
                        tvFunction.setText(event.getEventFlightDetails().getCrewFunction());

                }

            }
        }
    };
    /**
     * Handles the save prompt shown by onBackPressed: yes runs the full save, which stays on this
     * screen if validation fails, and no leaves without saving.
     */
    private AlertDialogCallbacks mAlertDialogCallbacks = new AlertDialogCallbacks() {
        @Override
        public void onPositiveButtonClick(int type, Bundle data) {
            if (type == DIALOG_SAVE_PROMPT)
                onSaveClicked();
        }

        @Override
        public void onNegativeButtonClick(int type, Bundle data) {
            if (type == DIALOG_SAVE_PROMPT)
                popBackstack();
        }
    };
    private static final int DIALOG_SAVE_PROMPT = 1;

    public EventEditFragment() {
    }

    /**
     * event_id null or empty opens a blank form; date is an optional UTC start in millis for a new
     * event, with -1 meaning none, and onCreateView reads it only when no event is loaded.
     */
    public static EventEditFragment newInstance(int event_type, String event_id, long date) {
        EventEditFragment fragment = new EventEditFragment();
        Bundle args = new Bundle();
        args.putInt("eventType", event_type);
        args.putString("eventId", event_id);
        args.putLong("date", date);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must have been set through newInstance; otherwise getArguments() returns null
        // here.
        mEventType = getArguments().getInt("eventType");
        mEventId = getArguments().getString("eventId");
        // Needed so onCreateOptionsMenu is called, which clears the menu the host would show.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Header colour and title come from user colour preferences per event type; both stay 0
        // for a type not listed.
        int color = 0;
        int eventTypeTitle = 0;
        switch (mEventType) {
            case EventType.APPOINTMENT: {
                color = ColorPreference.getEventColor(getActivity(), R.string.pref_color_appointment);
                eventTypeTitle = R.string.flightlog_title_appointment;
                break;
            }
            case EventType.FLIGHT: {
                color = ColorPreference.getEventColor(getActivity(), R.string.pref_color_flight_item);
                eventTypeTitle = R.string.flight_duty;
                break;
            }
            case EventType.SIM: {
                color = ColorPreference.getEventColor(getActivity(), R.string.pref_color_sim_item);
                eventTypeTitle = R.string.flightlog_title_sim;
                break;
            }
            case 3: {
                color = ColorPreference.getEventColor(getActivity(), R.string.pref_color_ground_item);
                eventTypeTitle = R.string.flightlog_title_ground;
                break;
            }
        }

        View rootView = inflater.inflate(R.layout.fb__event_edit_page, container, false);
        // Binding must run before any bound field is touched below.
        ButterKnife.bind(this, rootView);

        getFlitebookActivity().setSupportActionBar(mToolbar);
        // The Up button shows a close icon and closes the editor; the title is cleared because the
        // event type title is shown in the header instead.
        getFlitebookActivity().getSupportActionBar().setHomeAsUpIndicator(new IconicsDrawable(getActivity(), GoogleMaterial.Icon.gmd_close).sizeDp(24).paddingDp(4).color(Color.WHITE));
        getFlitebookActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getFlitebookActivity().setTitle(null);


        tvEventTypeTitle.setText(eventTypeTitle);
        ((ViewGroup) tvEventTypeTitle.getParent()).setBackgroundColor(color);
        tvEventTypeTitle.setTextColor(Util.getContrastColor(color));

        tvEventLastEdited.setTextColor(Util.getContrastColor(color));

        // Types other than flight have no destination, rotation or flight search. INVISIBLE keeps
        // the space of the arrival row while GONE removes the rotation row.
        if (mEventType != EventType.FLIGHT) {
            etEventTitle.setHint(R.string.title);
            tvArrival.setVisibility(View.INVISIBLE);
            vDestinationContainer.setVisibility(View.INVISIBLE);
            tvBegin.setText(R.string.begin);
            tvDeparture.setText(R.string.location);
            tvEnd.setText(R.string.end);
            vRotationIdContainer.setVisibility(View.GONE);
            ivSearchRotation.setVisibility(View.GONE);
            ivSearchFlight.setVisibility(View.GONE);
        } else {
            //FILTER WHITESPACE
            InputFilter filter = new InputFilter() {
                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    boolean keepOriginal = true;
                    for (int i = start; i < end; i++) {
                        if (Character.isWhitespace(source.charAt(i))) {
                            keepOriginal = false;
                            break;
                        }
                    }
                    if (keepOriginal)
                        return null;
                    else
                        return "";
                }
            };
            // The whitespace filter runs first, then AllCaps upper-cases what remains, since
            // filters apply in array order.
            etEventTitle.setFilters(new InputFilter[]{filter, new InputFilter.AllCaps()});

            // Suggests the next free rotation id. If the largest stored id is 41, the hint is
            // "F00042". onSaveClicked uses this hint when the field is left empty.
            long rotationHint = FlightlogUtils.getMaxRotationId(mRealm) + 1;
            etRotationId.setHint(String.format("F%05d", rotationHint));
        }

        //SET custom font
        chkAllday.setTypeface(ResourcesCompat.getFont(getActivity(), R.font.titillium_web_regular));

        // All-day is offered only outside flight and simulator events, and the crew function row
        // only for them.
        chkAllday.setVisibility(!Arrays.asList(new Integer[]{EventType.FLIGHT, EventType.SIM}).contains(mEventType) ? View.VISIBLE : View.INVISIBLE);
        tvTitleFunction.setVisibility(Arrays.asList(new Integer[]{EventType.FLIGHT, EventType.SIM}).contains(mEventType) ? View.VISIBLE : View.GONE);
        vFunctionContainer.setVisibility(Arrays.asList(new Integer[]{EventType.FLIGHT, EventType.SIM}).contains(mEventType) ? View.VISIBLE : View.GONE);

        if (!TextUtils.isEmpty(mEventId)) {
            mEvent = mRealm.where(Event.class).equalTo("id", mEventId).findFirst();
        }

        if (mEvent == null) {
            tvEventLastEdited.setText(R.string.title_new);
        } else {
            // A last modified date of -1 means none was recorded; the time is shown in UTC and the
            // suffix says so.
            if (mEvent.getEventModifications() != null && mEvent.getEventModifications().getLastModifiedDate() != -1) {
                String lastEditedText = getString(R.string.last_edited_on_x, new DateTime(mEvent.getEventModifications().getLastModifiedDate(), DateTimeZone.UTC).toString("dd.MM.yyyy HH:mm")) + " UTC";
                tvEventLastEdited.setText(lastEditedText);
            } else {
                tvEventLastEdited.setText(R.string.edit);
            }
        }

        // Without saved state, fields come from the model; with it, they come from the saved text,
        // so a rotation does not reset what the user typed.
        if (savedInstanceState == null) {
            // The zone is always UTC here; onTimezoneClick does nothing, so it can change only
            // through restored state.
            tvTimezone.setText(DateTimeZone.UTC.getID());

            if (mEvent == null) {
                //New
                Homebase homebase = new UserDao(mRealm).getUserData().getHomebase(System.currentTimeMillis());

                if (mEventType != EventType.FLIGHT) {
                    tvLocation.setText(homebase.getAirport().getAirportCodeString());
                } else {
                    tvFunction.setText(homebase.getFunction());
                }

                tvDutyType.setText(mEventType == EventType.FLIGHT ? R.string.duty_type_onduty : R.string.duty_type_business);
                // New events start with the non-private duty code 0, which matches the label set
                // just above.
                mDutyType = 0;

                //set date
                long date = getArguments().getLong("date", -1);
                // The optional preset day from newInstance is shown as a timed start.
                if (date != -1) {
                    tvStartDate.setText(getDateTimeString(date));
                }
            } else {
                //Edit
                mDutyType = mEvent.isPrivate() ? 99 : 0;

                etEventTitle.setText(mEvent.getTitle());
                tvLocation.setText(mEvent.getLocation().getAirportCodeString());
                // An event without a raw destination gets an empty field rather than a looked-up
                // airport.
                tvDestination.setText(!TextUtils.isEmpty(mEvent.getRawDestination()) ? mEvent.getDestination().getAirportCodeString() : null);
                tvDutyType.setText(mEvent.isPrivate() ? R.string.duty_type_private : (mEventType == EventType.FLIGHT ? R.string.duty_type_onduty : R.string.duty_type_business));
                // Timed events show both dates with time; all-day events show only the start day
                // and leave the end empty, since save then uses the start as the end.
                if (!mEvent.isAllday()) {
                    chkAllday.setChecked(false);
                    tvStartDate.setText(getDateTimeString(mEvent.getStartTimeSked()));
                    tvEndDate.setText(getDateTimeString(mEvent.getEndTimeSked()));

                    if (mEvent.isFlight()) {
                        tvFunction.setText(mEvent.getEventFlightDetails().getCrewFunction());
                        etRotationId.setText(mEvent.getEventRotationDetails() != null ? mEvent.getEventRotationDetails().getRotationId() : null);
                        if (mEvent.getEventFlightDetails() != null) {
                            mDutyType = mEvent.getEventFlightDetails().getFlightEventType();

                            // Codes 4, 1 and 2 get their own labels; code 0 and private keep the
                            // label already set above.
                            if (mDutyType == 4) {
                                //KT
                                tvDutyType.setText(R.string.duty_type_kt);
                            } else {
                                switch (mDutyType) {
                                    case 1: {
                                        tvDutyType.setText(R.string.duty_type_dh);
                                        break;
                                    }
                                    case 2: {
                                        tvDutyType.setText(R.string.duty_type_gt);
                                        break;
                                    }
                                }
                            }
                        }

                        // Private flights are saved without rotation details, so the rotation
                        // field is hidden for them.
                        if (mEvent.isPrivate()) {
                            //If private: set rotationId and search button to gone
                            vRotationIdContainer.setVisibility(View.GONE);
                            ivSearchRotation.setVisibility(View.GONE);
                        }
                    } else if (mEvent.isSim()) {
                        tvFunction.setText(mEvent.getEventSimDetails().getCrewFunction());
                    }

                } else {
                    chkAllday.setChecked(true);
                    tvStartDate.setText(getDateString(mEvent.getStartTimeSked()));
                }
            }

        } else {
            // Dialogs survive recreation, but their callbacks pointed at the old fragment
            // instance, so the new instance's callback objects are attached again.
            FlitebookTimePickerDialog dialog = (FlitebookTimePickerDialog) getSupportFragmentManager().findFragmentByTag(FlitebookTimePickerDialog.TAG);
            if (dialog != null) {
                dialog.addCallbacks(mTimepickerCallbacks);
            }

            FlitebookDatePickerDialog datePickerDialog = (FlitebookDatePickerDialog) getSupportFragmentManager().findFragmentByTag(FlitebookDatePickerDialog.TAG);
            if (datePickerDialog != null) {
                datePickerDialog.addCallbacks(mTimepickerCallbacks);
            }

            AirportSelectFragment fragment = (AirportSelectFragment) getSupportFragmentManager().findFragmentByTag(AirportSelectFragment.TAG);
            if (fragment != null) {
                fragment.addCallbacks(mAirportSelectedListener);
            }

            // Keys here must match those written in onSaveInstanceState.
            etEventTitle.setText(savedInstanceState.getCharSequence("eventTitle"));
            tvLocation.setText(savedInstanceState.getCharSequence("location"));
            chkAllday.setChecked(savedInstanceState.getBoolean("isAllday"));
            tvStartDate.setText(savedInstanceState.getCharSequence("begin"));
            tvDestination.setText(savedInstanceState.getCharSequence("destination"));
            tvEndDate.setText(savedInstanceState.getCharSequence("end"));
            tvTimezone.setText(savedInstanceState.getCharSequence("tz"));
            tvDutyType.setText(savedInstanceState.getCharSequence("dutyType"));
            mDutyType = savedInstanceState.getInt("dutyTypeId");
            tvFunction.setText(savedInstanceState.getCharSequence("function"));
            etRotationId.setText(savedInstanceState.getCharSequence("rotationId"));

        }

        // In all-day mode the end row is hidden but keeps its space.
        vEndDateContainer.setVisibility(!chkAllday.isChecked() ? View.VISIBLE : View.INVISIBLE);

        return rootView;
    }

    //SHOW KEYBOARD WHEN FRAGMENT IS OPENED
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The keyboard opens only for an empty title, which is the case for new events.
        if (TextUtils.isEmpty(etEventTitle.getText()))
            Util.showKeyboard(etEventTitle);
    }

    /**
     * Finds the most recently scheduled event with exactly the same title and copies its airports
     * and times onto the day now shown as start.
     */
    @OnClick(R.id.searchFlight)
    void onSearchFlightClick() {
        String title = etEventTitle.getText().toString();

        if (!TextUtils.isEmpty(title)) {
            Event event_old = mRealm.where(Event.class).equalTo("title", title).sort("startTimeSked", Sort.DESCENDING).findFirst();

            if (event_old != null) {
                setEventTimes(event_old);
            }
        }
    }

    /**
     * Keeps the form's start day and takes only the times from the template. For a template
     * running 22:30 to 05:15 with a day change and a form start on Tue, the result is Tue 22:30 to
     * Wed 05:15. Expects the start text in timed format.
     */
    private void setEventTimes(Event event) {
        tvLocation.setText(event.getLocation().getAirportCodeString());
        tvDestination.setText(event.getDestination().getAirportCodeString());

        DateTime startTimeSked = DateUtil.getUtcTime(event.getStartTimeSked());
        DateTime startMidnight = DateUtil.getUtcMidnight(getDateTime(tvStartDate.getText().toString()));
        startMidnight = startMidnight.withHourOfDay(startTimeSked.getHourOfDay()).withMinuteOfHour(startTimeSked.getMinuteOfHour());
        tvStartDate.setText(getDateTimeString(startMidnight.getMillis()));

        DateTime endTimeSked = DateUtil.getUtcTime(event.getEndTimeSked());
        // Reads the start text just written above, so the end is anchored to the same day before
        // the day-change offset is added.
        DateTime endMidnight = DateUtil.getUtcMidnight(getDateTime(tvStartDate.getText().toString()));
        endMidnight = endMidnight.plusDays(event.hasDayChange() ? 1 : 0).withHourOfDay(endTimeSked.getHourOfDay()).withMinuteOfHour(endTimeSked.getMinuteOfHour());
        tvEndDate.setText(getDateTimeString(endMidnight.getMillis()));
    }

    /**
     * Both airport rows open the same picker, and the clicked container decides the request code
     * and which field the callback fills.
     */
    @OnClick({R.id.location_container, R.id.destination_container})
    @Optional
    public void onAirportClick(View v) {
        int id = v.getId();
        int type = id == R.id.location_container ? DIALOG_LOCATION_SELECT : DIALOG_DESTINATION_SELECT;
        AirportSelectFragment fragment = AirportSelectFragment.newInstance(type);

        fragment.withTitle(getResources().getQuantityString(R.plurals.select_airports, 1));
        fragment.withIconicsIcon(GoogleMaterial.Icon.gmd_gps_fixed);

        // The last four characters of the current text are passed as the preselected airport; the
        // destination is passed only when its text has at least four characters.
        if (id == R.id.location_container)
            fragment.withConstraint(getAirportCode(tvLocation.getText().toString()));
        else if (id == R.id.destination_container && tvDestination.getText().length() >= 4)
            fragment.withConstraint(getAirportCode(tvDestination.getText().toString()));

        fragment.addCallbacks(mAirportSelectedListener);
        fragment.show(getSupportFragmentManager(), AirportSelectFragment.TAG);
    }


    @Nullable
    @OnClick({R.id.start_date_container, R.id.end_date_container})
    public void onDateClick(View v) {
        int id = v.getId();
        // In all-day mode the date picker is always requested with the start code, so only the
        // start can be set.
        TextView textview = id == R.id.start_date_container ? tvStartDate : tvEndDate;

        String text = textview.getText().toString();
        if (!chkAllday.isChecked()) {
            FlitebookTimePickerDialog dialog = FlitebookTimePickerDialog.newInstance(id == R.id.start_date_container ? DIALOG_STD_SELECT : DIALOG_STA_SELECT, null);
            dialog.setIcon(new IconicsDrawable(getActivity(), GoogleMaterial.Icon.gmd_event).sizeDp(24).paddingDp(4).colorRes(R.color.colorPrimary));
            dialog.setTitle((mEventType == EventType.FLIGHT ? (id == R.id.start_date_container ? getString(R.string.departure_time) : getString(R.string.arrival_time)) : (id == R.id.start_date_container ? getString(R.string.begin) : getString(R.string.end))) + " (UTC)");
            // Opens at the currently shown value, otherwise at now; the title says UTC because all
            // times in the form are UTC.
            dialog.setInitTime(!TextUtils.isEmpty(text) ? getDateTime(text) : System.currentTimeMillis());
            dialog.setPositiveButton(getString(android.R.string.ok));
            dialog.setNowButtonEnabled(true);
            // Smart date handling is switched off, leaving the end adjustment to
            // mTimepickerCallbacks.
            dialog.setSmartDateHandlingEnabled(false);
            dialog.addCallbacks(mTimepickerCallbacks);

            dialog.show(getSupportFragmentManager(), FlitebookTimePickerDialog.TAG);
        } else {
            FlitebookDatePickerDialog dialog = FlitebookDatePickerDialog.newInstance(DIALOG_STD_SELECT, null);
            dialog.setIcon(new IconicsDrawable(getActivity(), GoogleMaterial.Icon.gmd_event).sizeDp(24).paddingDp(4).colorRes(R.color.colorPrimary));
            dialog.setTitle(getString(R.string.date));
            dialog.setInitDate(!TextUtils.isEmpty(text) ? getDate(text) : System.currentTimeMillis());
            dialog.setPositiveButton(getString(android.R.string.ok));
            dialog.addCallbacks(mTimepickerCallbacks);

            dialog.show(getSupportFragmentManager(), FlitebookDatePickerDialog.TAG);
        }
    }

    @OnCheckedChanged(R.id.allday)
    void onCheckedChanged(CompoundButton view, boolean checked) {
        if (view.getId() == R.id.allday) {

            vEndDateContainer.setVisibility(checked ? View.INVISIBLE : View.VISIBLE);
            if (mEventType != EventType.FLIGHT) {
                // Only non-flight events hide the end label and end container.
                tvEnd.setVisibility(!checked ? View.VISIBLE : View.GONE);
                vDestinationEndContainer.setVisibility(checked ? View.GONE : View.VISIBLE);
            }

            if (checked) {
                tvBegin.setText(R.string.date);
                // Turning all-day on turns a start of 14:30 into the bare day; turning it off
                // again parses that day and shows it at 00:00. The end text is not converted.
                long date = getDateTime(tvStartDate.getText().toString());
                tvStartDate.setText(getDateString(date));
            } else {
                tvBegin.setText(mEventType == EventType.FLIGHT ? R.string.departure_time : R.string.begin);
                long begin = getDate(tvStartDate.getText().toString());
                tvStartDate.setText(getDateTimeString(begin));
            }
        }
    }

    @OnClick(R.id.duty_type)
    void onDutyTypeClick() {
        // Builds the duty menu for the event type; each menu item id is the item's position in the
        // list, not its duty code, so the listener maps back through items.
        Context context = new ContextThemeWrapper(getActivity(), R.style.Theme_Default_PopupOverlay_OverflowStyle);
        PopupMenu popup = new PopupMenu(context, getView().findViewById(R.id.duty_type));
        Menu menu = popup.getMenu();
        final ArrayList<IndexedString> items = new ArrayList<>();

        if (mEventType == EventType.FLIGHT) {
            items.add(new IndexedString(0, getString(R.string.duty_type_onduty)));
            items.add(new IndexedString(1, getString(R.string.duty_type_dh)));
            items.add(new IndexedString(2, getString(R.string.duty_type_gt)));
            items.add(new IndexedString(4, getString(R.string.duty_type_kt)));
            items.add(new IndexedString(99, getString(R.string.duty_type_private)));
        } else {
            items.add(new IndexedString(0, getString(R.string.duty_type_business)));
            items.add(new IndexedString(99, getString(R.string.duty_type_private)));
        }

        for (int i = 0; i < items.size(); i++)
            menu.add(Menu.NONE, i, i, items.get(i).getTitle());

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Item ids are list positions, so this yields the IndexedString whose index is the
                // duty code.
                IndexedString selectedItem = items.get(item.getItemId());

                boolean dutyTypeChanged = false;
                // A function chosen for another duty type may not fit, so any change of code
                // clears it.
                if (mDutyType != selectedItem.getIndex()) {
                    tvFunction.setText(null);
                    dutyTypeChanged = true;
                }

                tvDutyType.setText(selectedItem.getTitle());
                mDutyType = selectedItem.getIndex();

                //Show function for on-duty or private flight and sim events
                boolean isFunctionVisible = Arrays.asList(new Integer[]{EventType.FLIGHT, EventType.SIM}).contains(mEventType) && Arrays.asList(new Integer[]{0, 99}).contains(mDutyType);
                tvTitleFunction.setVisibility(isFunctionVisible ? View.VISIBLE : View.GONE);
                vFunctionContainer.setVisibility(isFunctionVisible ? View.VISIBLE : View.GONE);

                // When the code changed and the function row is visible, the function popup opens
                // at once so a new function can be picked.
                if (isFunctionVisible && dutyTypeChanged) {
                    vFunctionContainer.performClick();
                }

                // Rotation ids apply only to flights with code 0; private and the other flight
                // codes hide the field.
                boolean isRotationVisible = Arrays.asList(new Integer[]{EventType.FLIGHT}).contains(mEventType) && Arrays.asList(new Integer[]{0}).contains(mDutyType);
                vRotationIdContainer.setVisibility(isRotationVisible ? View.VISIBLE : View.GONE);
                ivSearchRotation.setVisibility(isRotationVisible ? View.VISIBLE : View.GONE);


                return true;
            }
        });
        popup.show();
    }

    @OnClick(R.id.function_container)
    void onFunctionClick() {
        ArrayList<String> crewfunctions = new ArrayList<>();

        if (mDutyType == 0) {

            // The public realm is closed in the finally block; the abbreviations were first copied
            // into plain Strings, so they stay usable after closing.
            Realm realm = RealmHelper.getPublicDataRealm();
            try {
                RealmResults<CrewFunction> flightFunctions = realm.where(CrewFunction.class).in("airline.code", new String[]{"DLH", "GEC"}).distinct("abbreviation").sort("order").findAll();

                for (CrewFunction function : flightFunctions) {
                    crewfunctions.add(function.getAbbreviation());
                }

            } finally {
                realm.close();

            }
        } else {
            crewfunctions.add("PIC");
            crewfunctions.add("COP");
            crewfunctions.add("CPT");
            crewfunctions.add("FO");
            crewfunctions.add("SO");
            crewfunctions.add("PAX");
        }

        Context context = new ContextThemeWrapper(getActivity(), R.style.Theme_Default_PopupOverlay);
        // The popup is anchored to the expand_function view inside the function row.
        PopupMenu popup = new PopupMenu(context, getView().findViewById(R.id.expand_function));
        Menu menu = popup.getMenu();
        for (int i = 0; i < crewfunctions.size(); i++)
            menu.add(Menu.NONE, i, i, crewfunctions.get(i));
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                tvFunction.setText(item.getTitle());
                return true;
            }
        });
        popup.show();
    }

    @OnClick(R.id.searchRotation)
    void onSearchClick() {
        String rotationId = null;
        if (!TextUtils.isEmpty(etRotationId.getText().toString())) {
            String rotationIdString = etRotationId.getText().toString();
            // Without a start date, the search is centred on now.
            long startDate = getDateTime(tvStartDate.getText().toString());
            if (startDate == -1)
                startDate = System.currentTimeMillis();

            // Searches 28 days before to 28 days after the start. A start on day D looks for
            // rotations starting between D-28 and D+28.
            startDate -= (1000L * 60 * 60 * 24 * 28);
            long endDate = startDate + (1000L * 60 * 60 * 24 * 56);

            EventRotationDetails rotationDetails = mRealm.where(EventRotationDetails.class).equalTo("rotationId", rotationIdString).between("rotationStartDate", startDate, endDate).findFirst();

            if (rotationDetails != null) {
                rotationId = rotationDetails.getId();
            }
        }

        // The location request code is passed as the type; onRotationSelected ignores the type.
        RotationSelectFragment fragment = RotationSelectFragment.newInstance(DIALOG_LOCATION_SELECT);
        fragment.withSelectedRotation(rotationId);
        fragment.addCallbacks(mRotationSelectionCallbacks);
        fragment.show(getActivity().getSupportFragmentManager(), RotationSelectFragment.TAG);
    }

    /**
     * Returns the last four characters, so a display string ending in a four-letter code such as
     * "ABC / WXYZ" yields "WXYZ". Shorter text, including empty, is returned as is.
     */
    private String getAirportCode(String a) {
        int len = a.length();
        return a.length() >= 4 ? a.substring(len - 4, len) : a;
    }

    /**
     * -1 stands for no time and becomes an empty string. The default locale is used, so the
     * weekday names must parse back under the same locale in getDateTime.
     */
    private String getDateTimeString(long tmstmp) {
        if (tmstmp != -1)
            return new DateTime(tmstmp, DateTimeZone.UTC).toString("EEE dd.MM.yyyy, HH:mm", Locale.getDefault());
        else
            return "";
    }

    private String getDateString(long tmstmp) {
        if (tmstmp != -1)
            return new DateTime(tmstmp, DateTimeZone.UTC).toString("EEE dd.MM.yyyy", Locale.getDefault());
        else
            return "";
    }

    /**
     * Empty text returns -1. Otherwise Joda's parseDateTime throws IllegalArgumentException when
     * the text does not match the timed pattern, for example an all-day date.
     */
    private long getDateTime(String time) {
        if (TextUtils.isEmpty(time))
            return -1;
        return DateTimeFormat.forPattern("EEE dd.MM.yyyy, HH:mm").withLocale(Locale.getDefault()).withZone(DateTimeZone.UTC).parseDateTime(time).getMillis();
    }

    private long getDate(String time) {
        if (TextUtils.isEmpty(time))
            return -1;
        // Parses a bare day and returns UTC midnight of that day in millis.
        return DateTimeFormat.forPattern("EEE dd.MM.yyyy").withLocale(Locale.getDefault()).withZone(DateTimeZone.UTC).parseDateTime(time).withTimeAtStartOfDay().getMillis();
    }

    @OnClick(R.id.save_event)
    public void onSaveClicked() {
        //VALIDATE
        final String eId = mEventId;
        final String title = etEventTitle.getText().toString().trim();
        String _location = tvLocation.getText().toString().trim();
        // Only the last four characters of each airport text are stored, as picked through
        // getAirportCode.
        final String location = getAirportCode(_location);
        String begin = tvStartDate.getText().toString().trim();
        String _destination = tvDestination.getText().toString().trim();
        final String destination = getAirportCode(_destination);
        final String end = tvEndDate.getText().toString().trim();
        final String timezone = tvTimezone.getText().toString().trim();
        final boolean isAllday = chkAllday.isChecked();
        final int dutyTypeId = mDutyType;
        final String function = tvFunction.getText().toString().trim();
        // The rotation id is the typed text if any, else the hint set in onCreateView, else "F"
        // plus the current maximum padded to five digits.
        final String rotationId = etRotationId.length() > 0 ? etRotationId.getText().toString().trim() : !TextUtils.isEmpty(etRotationId.getHint()) ? etRotationId.getHint().toString() : String.format("F%05d", FlightlogUtils.getMaxRotationId(mRealm));

        if (TextUtils.isEmpty(title)) {
            Toast.makeText(getActivity(), getString(R.string.profile_required_item_message, etEventTitle.getHint()), Toast.LENGTH_SHORT).show();
            etEventTitle.requestFocus();
            return;
        } else if (TextUtils.isEmpty(location)) {
            Toast.makeText(getActivity(), getString(R.string.profile_required_item_message, tvDeparture.getText()), Toast.LENGTH_SHORT).show();
            return;
        } else if (TextUtils.isEmpty(begin)) {
            Toast.makeText(getActivity(), getString(R.string.profile_required_item_message, tvBegin.getText()), Toast.LENGTH_SHORT).show();
            return;
        } else if (!isAllday && TextUtils.isEmpty(end)) {
            Toast.makeText(getActivity(), getString(R.string.profile_required_item_message, tvEnd.getText()), Toast.LENGTH_SHORT).show();
            return;
        } else if (mEventType == EventType.FLIGHT && TextUtils.isEmpty(destination)) {
            Toast.makeText(getActivity(), getString(R.string.profile_required_item_message, tvArrival.getText()), Toast.LENGTH_SHORT).show();
            return;
        } else if ((mEventType == EventType.FLIGHT || mEventType == EventType.SIM) && Arrays.asList(new Integer[]{0, 99}).contains(mDutyType) && TextUtils.isEmpty(function)) {
            Toast.makeText(getActivity(), getString(R.string.profile_required_item_message, tvTitleFunction.getText()), Toast.LENGTH_SHORT).show();
            return;
        }

        final long startTimeSked;
        // All-day events store UTC midnight of the day as both start and end; timed events use the
        // parsed start and end, and their order is not checked here.
        if (!isAllday) {
            startTimeSked = getDateTime(begin);
        } else {
            startTimeSked = getDate(begin);
        }

        final long endTimeSked;
        if (isAllday) {
            endTimeSked = startTimeSked;
        } else {
            endTimeSked = getDateTime(end);
        }

        // Realm runs this on a background thread with its own Realm instance, so only the final
        // locals above and the field values are used inside.
        mRealm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                Event event;
                // earlierEvent and laterEvent bound the time range that is reprocessed after the
                // write, and eventsStay collects detached copies of the duty events inside it.
                Event earlierEvent = null;
                Event laterEvent = null;
                ArrayList<Event> eventsStay = new ArrayList<>();

                if (mEvent == null) {
                    // The homebase valid at the event's start, not at the current time, supplies
                    // the airline code.
                    Homebase homebase = new UserDao(realm).getUserData().getHomebase(startTimeSked);

                    event = new Event().withType(mEventType).withTitle(title).withAirlineCode(homebase.getAirlineCode()).withLocation(location).withStartTimeSked(startTimeSked)
                            .withEndTimeSked(endTimeSked).withIsPrivate(dutyTypeId == 99).withIsManualEntry(true);

                    // The modification record is keyed to the new event's id and stamped with the
                    // current time.
                    event.withEventModifications(new EventModifications().withEventId(event.getId()).withLastModifiedDate(System.currentTimeMillis()));

                    if (mEventType == EventType.FLIGHT) {
                        event.withDestination(destination).withEventFlightDetails(new EventFlightDetails().withEventId(event.getId()).withFlightEventType(dutyTypeId).withCrewFunction(function));
                        // Only non-private flights get rotation details; their rotation start date
                        // is the event's start.
                        if (!event.isPrivate()) {
                            event.withEventRotationDetails(new EventRotationDetails().withRotationId(rotationId).withStandardId(homebase.getAirlineCode(), event.getStartTimeSked()).withRotationStartDate(event.getStartTimeSked()));
                        }
                    } else if (mEventType == EventType.SIM) {
                        event.withEventSimDetails(new EventSimDetails().withEventId(event.getId()).withCrewFunction(function));
                    }

                    //Disturb other events?
                    Event eventEarlier = realm.where(Event.class).lessThan("startTimeSked", startTimeSked).not().in("type", Event.getNonDutyEventTypes()).equalTo("isPrivate", false).sort("startTimeSked", Sort.DESCENDING).findFirst();
                    if (eventEarlier != null)
                        earlierEvent = realm.copyFromRealm(eventEarlier);
                    else
                        earlierEvent = event;

                    // Nearest duty event that starts after the new event's end, with the new event
                    // itself as fallback upper bound.
                    Event eventLater = realm.where(Event.class).greaterThan("startTimeSked", endTimeSked).not().in("type", Event.getNonDutyEventTypes()).equalTo("isPrivate", false).sort("startTimeSked", Sort.ASCENDING).findFirst();
                    if (eventLater != null)
                        laterEvent = realm.copyFromRealm(eventLater);
                    else
                        laterEvent = event;

                    // Collects every duty event whose start lies between the two bounds. With an
                    // earlier duty at Mon 08:00, a new flight Tue 10:00 to 12:00 and the next duty
                    // at Wed 07:00, it takes the Mon and Wed events and all duty events in
                    // between.
                    RealmResults<Event> eventsStayRealm = realm.where(Event.class).between("startTimeSked", earlierEvent.getStartTimeSked(), laterEvent.getStartTimeSked()).not().in("type", Event.getNonDutyEventTypes()).equalTo("isPrivate", false).sort("startTimeSked").findAll();
                    eventsStay = new ArrayList<>(realm.copyFromRealm(eventsStayRealm));

                    // A non-private new event joins the list passed to processEvents; a private
                    // one is written directly and kept out of the list, though the range is still
                    // processed.
                    if (!event.isPrivate()) {
                        eventsStay.add(event);
                    } else {
                        event.create(realm);
                    }
                } else {
                    //Edit event
                    event = realm.where(Event.class).equalTo("id", eId).findFirst();
                    if (event != null) {
                        laterEvent = realm.copyFromRealm(event);
                        boolean dutyChanged = false;
                        // Each field is written only when its value differs from the stored one.
                        if (!title.equals(event.getTitle()))
                            event.withTitle(title);

                        if (!location.equals(event.getRawLocation()))
                            event.withLocation(location);

                        if (!destination.equals(event.getRawDestination()))
                            event.withDestination(destination);

                        // Runs only when the private flag flips. Going private detaches the
                        // rotation details and clears a briefing that was not set manually. Going
                        // back to non-private changes only the flag.
                        if ((dutyTypeId == 99 && !event.isPrivate()) || (dutyTypeId != 99 && event.isPrivate())) {
                            event.withIsPrivate(dutyTypeId == 99);

                            if (dutyTypeId == 99) {
                                //Private
                                if (event.getEventRotationDetails() != null) {
                                    String rotationDetailsId = event.getEventRotationDetails().getId();
                                    event.withEventRotationDetails(null);

                                    //If count of events with these rotationDetails == 0 delete rotationDetails
                                    if (realm.where(Event.class).equalTo("eventRotationDetails.id", rotationDetailsId).count() == 0) {
                                        EventRotationDetails rotationDetails = realm.where(EventRotationDetails.class).equalTo("id", rotationDetailsId).findFirst();
                                        rotationDetails.deleteFromRealm();
                                    }
                                }

                                if (event.getBriefingTime() != 0 && (event.getEventModifications() == null || !event.getEventModifications().isBriefingSetManually())) {
                                    event.withBriefingTime(0);
                                    event.withBriefingRoom(null);
                                }
                            }
                        }

                        if (!event.isManualEntry())
                            event.withIsManualEntry(true);

                        // Later steps always write the last modified date, so a record is created
                        // and stored when the event lacks one.
                        if (event.getEventModifications() == null)
                            event.withEventModifications(realm.copyToRealmOrUpdate(new EventModifications().withEventId(eId)));

                        if (mEventType == EventType.FLIGHT) {

                            // A changed rotation id is applied to the rotation details, and the
                            // loop below repoints every event that refers to them, not just this
                            // one.
                            if (event.getEventRotationDetails() != null && !rotationId.equals(event.getEventRotationDetails().getRotationId())) {
                                Homebase homebase = new UserDao(realm).getUserData().getHomebase(startTimeSked);

                                //Save origin rotationDetails in order to delete them
                                EventRotationDetails oldRotationDetails = event.getEventRotationDetails();
                                //Copy latest rotation details and edit them
                                EventRotationDetails latestVersionRotationDetails = realm.copyFromRealm(oldRotationDetails);
                                latestVersionRotationDetails.withRotationId(rotationId).withStandardId(homebase.getAirlineCode(), event.getStartTimeSked());
                                //Put copied and edited Rotation details in realm
                                EventRotationDetails currentRotationDetails = realm.copyToRealmOrUpdate(latestVersionRotationDetails);
                                //update all events attached to this rotation details
                                for (Event e : realm.where(Event.class).equalTo("eventRotationDetails.id", event.getEventRotationDetails().getId()).findAll()) {
                                    e.withEventRotationDetails(currentRotationDetails);
                                }
                                oldRotationDetails.deleteFromRealm();
                            }


                            // A new function is also filled into this rotation's flights that have
                            // none. The rotation is looked up by id with a start from the first
                            // day of the month before the event's month to the first day of the
                            // month after it.
                            if (!function.equals(event.getEventFlightDetails().getCrewFunction())) {
                                event.getEventFlightDetails().withCrewFunction(function);
                                //Set the crew function on this rotation's flight events that have none
                                if (event.getEventRotationDetails() != null) {
                                    EventRotationDetails rotationDetails = realm.where(EventRotationDetails.class).equalTo("rotationId", rotationId).between("rotationStartDate", DateUtil.getUtcBeginOfMonth(startTimeSked).minusMonths(1).getMillis(), DateUtil.getUtcBeginOfMonth(startTimeSked).plusMonths(1).getMillis()).findFirst();

                                    if (rotationDetails != null) {
                                        // Only flight events of this rotation that have no
                                        // function yet are filled in. Existing functions are left
                                        // unchanged.
                                        RealmResults<Event> events = realm.where(Event.class).equalTo("type", EventType.FLIGHT).equalTo("eventRotationDetails.id", rotationDetails.getId()).beginGroup().isNull("eventFlightDetails.crewFunction").or().isEmpty("eventFlightDetails.crewFunction").endGroup().findAll();
                                        for (Event e : events)
                                            e.getEventFlightDetails().withCrewFunction(function);
                                    }
                                }
                            }

                            // The duty code is stored as the flight event type, so codes 1, 2 and
                            // 4 come back in onCreateView.
                            if (event.getEventFlightDetails().getFlightEventType() != dutyTypeId) {
                                event.getEventFlightDetails().withFlightEventType(dutyTypeId);
                            }
                        } else if (mEventType == EventType.SIM) {
                            if (!function.equals(event.getEventSimDetails().getCrewFunction())) {
                                event.getEventSimDetails().withCrewFunction(function);
                            }
                        }

                        // A new start also moves the rotation start date of a flight, and either
                        // time change marks the duty as changed.
                        if (startTimeSked != event.getStartTimeSked()) {
                            event.withStartTimeSked(startTimeSked);
                            if (event.isFlight() && event.getEventRotationDetails() != null)
                                event.getEventRotationDetails().withRotationStartDate(startTimeSked);
                            dutyChanged = true;
                        }

                        if (endTimeSked != event.getEndTimeSked()) {
                            event.withEndTimeSked(endTimeSked);
                            dutyChanged = true;
                        }

                        // The modification time is set on every edit that reaches here, even when
                        // no field changed.
                        event.getEventModifications().withLastModifiedDate(System.currentTimeMillis());

                        // The range covers both the old and new times. For a duty moved from Mon
                        // 10:00 to 12:00 to Mon 14:00 to 16:00, the lower bound is the old copy at
                        // 10:00 and the upper bound the new copy, whose start is 14:00 and end
                        // 16:00. Without a time change, both bounds stay null and nothing is
                        // reprocessed.
                        if (dutyChanged) {
                            if (laterEvent.getStartTimeSked() < event.getStartTimeSked()) {
                                earlierEvent = laterEvent;
                            } else {
                                earlierEvent = realm.copyFromRealm(event);
                            }

                            if (laterEvent.getEndTimeSked() <= event.getEndTimeSked()) {
                                laterEvent = realm.copyFromRealm(event);
                            }

                            RealmResults<Event> eventsStayRealm = realm.where(Event.class).between("startTimeSked", earlierEvent.getStartTimeSked(), laterEvent.getStartTimeSked()).not().in("type", Event.getNonDutyEventTypes()).equalTo("isPrivate", false).findAll();
                            eventsStay = new ArrayList<>(realm.copyFromRealm(eventsStayRealm));
                        }

                    } else {
                        return;
                    }
                }

                // Always true for a new event; for an edit, only when start or end time changed.
                if (earlierEvent != null && laterEvent != null) {
                    // The edit query is unsorted and a new event is appended last, so the list is
                    // put in date order before processing.
                    Collections.sort(eventsStay, new FlightlogUtils.EventDateComparator());
                    // Events are gathered from the earlier start to the later start, and
                    // processing runs up to the later event's end.
                    FlightlogUtils.processEvents(realm, FlightlogUtils.getCompleteEventList(realm, eventsStay, earlierEvent.getStartTimeSked(), laterEvent.getStartTimeSked()), earlierEvent.getStartTimeSked(), laterEvent.getEndTimeSked());

                    //CALENDAR SYNC
                    if (PreferenceHelper.getInstance(Flitebook.getContext()).getBoolean(R.string.pref_auto_export_enabled, false)) {
                        ExportHelper exportHelper = new ExportHelper(Flitebook.getContext());
                        exportHelper.deleteCalendarEntries(earlierEvent.getStartTimeSked(), laterEvent.getStartTimeSked());
                        exportHelper.makeCalendarEntries(earlierEvent.getStartTimeSked(), laterEvent.getStartTimeSked());
                    }
                }
            }
        });

        // Leaves right after scheduling the transaction, without waiting for the write to finish.
        popBackstack();
    }


    /**
     * Does nothing, so the zone field keeps UTC or the restored text.
     */
    @OnClick(R.id.timezone)
    public void onTimezoneClick() {
    }

    @Override
    public void onBackPressed() {

        FlitebookAlertDialog alertDialog = FlitebookAlertDialog.newInstance(DIALOG_SAVE_PROMPT);
        alertDialog.setTitle(getString(R.string.save));
        alertDialog.setMessage(getString(R.string.save_changes_prompt));

        alertDialog.setPositiveButton(getString(R.string.yes));
        alertDialog.setNegativeButton(getString(R.string.no));
        alertDialog.addCallbacks(mAlertDialogCallbacks);

        alertDialog.show(getSupportFragmentManager(), FlitebookAlertDialog.TAG);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putCharSequence("eventTitle", etEventTitle.getText());
        outState.putCharSequence("location", tvLocation.getText());
        outState.putCharSequence("begin", tvStartDate.getText());
        outState.putCharSequence("destination", tvDestination.getText());
        outState.putCharSequence("end", tvEndDate.getText());
        outState.putCharSequence("tz", tvTimezone.getText());
        outState.putBoolean("isAllday", chkAllday.isChecked());
        outState.putCharSequence("dutyType", tvDutyType.getText());
        outState.putInt("dutyTypeId", mDutyType);
        outState.putCharSequence("function", tvFunction.getText());
        outState.putCharSequence("rotationId", etRotationId.getText());
    }

    @Override
    public void onDestroyView() {
        // Closes the keyboard before the superclass tears down the view, while etEventTitle is
        // still attached.
        Util.closeKeyboard(etEventTitle);
        super.onDestroyView();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
    }
}
