/*
 * Shows and edits the flight details of one logged event: scheduled and actual off/on-block times
 * in a selectable timezone, delay differences, landing and LVO toggles, aircraft, live local
 * clocks, UTC offsets, gates and stand positions. Values are read from the inherited managed
 * mEvent and its EventFlightDetails. Two Realm change listeners re-run only the setters whose
 * fields changed, so writes made elsewhere (time pickers, aircraft dialog, async transactions)
 * reach the screen. Writes made here go through executeTransactionAsync and look the event up
 * again by id. Listeners are attached in onViewCreated and removed in onDestroy, and a one-minute
 * Timer runs the clocks from onResume until onStop.
 */
package com.lorvenix.flitebook.flightlog;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.BaseTransientBottomBar;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.api.airlines.AirlineValues;
import com.lorvenix.flitebook.base.Flitebook;
import com.lorvenix.flitebook.base.FlitebookAlertDialog;
import com.lorvenix.flitebook.base.FlitebookTimePickerDialog;
import com.lorvenix.flitebook.base.SeekbarDialogFragment;
import com.lorvenix.flitebook.flightlog.aircraft.AircraftSelectFragment;
import com.lorvenix.flitebook.flightlog.export.ExportHelper;
import com.lorvenix.flitebook.flightlog.statistics.StatisticsHelper;
import com.lorvenix.flitebook.realm.RealmHelper;
import com.lorvenix.flitebook.realm.models.Airport;
import com.lorvenix.flitebook.realm.models.Event;
import com.lorvenix.flitebook.realm.models.EventFlightDetails;
import com.lorvenix.flitebook.util.DateUtil;
import com.lorvenix.flitebook.util.DelayCodeMap;
import com.lorvenix.flitebook.util.EventType;
import com.lorvenix.flitebook.weather.WeatherActivity;
import com.lorvenix.flitebook.widgets.ImageToggleButton;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;

import io.realm.ObjectChangeSet;
import io.realm.Realm;
import io.realm.RealmObjectChangeListener;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import javax.annotation.Nullable;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class FlightFragment extends FlightlogDetailBaseFragment {

    public static final String TAG = "FlightFragment";

    @BindView(R.id.warning_card)
    View vWarningCard;

    @BindView(R.id.dh_warning)
    TextView tvDhWarning;

    //Delays row
    @BindView(R.id.delays_line)
    View vDelaysLine;

    @BindView(R.id.diff_off)
    TextView tvDiffOff;

    @BindView(R.id.diff_on)
    TextView tvDiffOn;

    @BindView(R.id.diff_bt)
    TextView tvDiffBt;

    @BindView(R.id.title_actual)
    TextView tvActual;

    @BindView(R.id.ata)
    TextView tvAta;

    @BindView(R.id.atd)
    TextView tvAtd;

    @BindView(R.id.abt)
    TextView tvAbt;


    //Checkboxes
    @BindView(R.id.ldg_lvo_box)
    View vLdgLvoBox;

    @BindView(R.id.lvo_button)
    ImageToggleButton itbLvo;

    @BindView(R.id.ldg_button)
    ImageToggleButton itbLanding;


    //Aircraft and tailsign
    @BindView(R.id.aircraft)
    TextView tvAircraft;

    //Local time
    @BindView(R.id.lt_dep)
    TextView tvLtDep;

    @BindView(R.id.lt_arr)
    TextView tvLtDest;

    @BindView(R.id.offset_dep)
    TextView tvOffsetDep;

    @BindView(R.id.offset_arr)
    TextView tvOffsetDest;

    //Gates
    @BindView(R.id.title_dep)
    TextView tvTitleDep;

    @BindView(R.id.title_arr)
    TextView tvTitleDest;

    @BindView(R.id.gate_dep)
    TextView tvGateDep;

    @BindView(R.id.gate_arr)
    TextView tvGateDest;

    @BindView(R.id.pos_dep)
    TextView tvPosDep;

    @BindView(R.id.pos_arr)
    TextView tvPosDest;

    /**
     * Replaced with a new Timer on every setLocalTime call, because a cancelled java.util.Timer
     * cannot schedule again. Its task runs on the timer thread, so view updates are posted to the
     * UI thread.
     */
    private Timer mTimer;

    /**
     * Cached from mEvent in onViewCreated. populateView and the setters that read this field run
     * only after it was found non-null and managed.
     */
    private EventFlightDetails mEventDetails;

    /**
     * Index into the inherited TZ_UTC / TZ_LT / TZ_DEF constants. It is 0 until onCreate loads the
     * stored choice from the "fd_sked_tz" preference.
     */
    private int mSelectedTimezone = 0;


    /**
     * Reacts to changes on the Event, including its deletion. Only the parts of the screen tied to
     * the changed fields are redrawn.
     */
    private RealmObjectChangeListener<Event> mEventChangeListener = new RealmObjectChangeListener<Event>() {
        @Override
        public void onChange(Event element, @Nullable ObjectChangeSet changeSet) {
            // A deleted Realm object reports isValid() == false, so the screen is left with a back
            // press.
            if (!element.isValid() && getActivity() != null) {
                //Event was deleted, so close fragment
                getActivity().onBackPressed();
            }
            // Every setter below writes to bound views, so nothing runs when there is no change
            // set or the view is already gone.
            if (changeSet != null && getView() != null) {
                // Any scheduled or actual time change redraws the four time cells in the current
                // zone and recomputes the delay row.
                if (changeSet.isFieldChanged("startTimeSked")
                        || changeSet.isFieldChanged("startTimeActual")
                        || changeSet.isFieldChanged("endTimeSked")
                        || changeSet.isFieldChanged("endTimeActual")) {
                    //Depending on how a change occured, we use this to switch between schedule/local times
                    switchTimezone(mSelectedTimezone);
                    addDiffLine();
                }

                if (changeSet.isFieldChanged("pickupTime")) {
                    setPickup();
                }

                // A changed airport alters the gate titles, the zones of both clocks (setLocalTime
                // also restarts the timer) and the UTC offsets.
                if (changeSet.isFieldChanged("locationIcao")
                        || changeSet.isFieldChanged("destinationIcao")) {
                    setGates();
                    setLocalTime();
                    setUtcDiff();
                }

                if (changeSet.isFieldChanged("briefingTime")) {
                    setBriefing();
                }
            }
        }
    };

    /**
     * Reacts to changes on EventFlightDetails. Besides redrawing views, it may write a derived
     * briefing time.
     */
    private RealmObjectChangeListener<EventFlightDetails> mEventDetailsChangeListener = new RealmObjectChangeListener<EventFlightDetails>() {
        @Override
        public void onChange(EventFlightDetails element, @Nullable ObjectChangeSet changeSet) {
            if (changeSet != null) {
                // crewFunction feeds the isCoc check in setCheckboxes, so it can change whether
                // the landing/LVO box is visible at all.
                if (changeSet.isFieldChanged("crewFunction")
                        || changeSet.isFieldChanged("landingCount")
                        || changeSet.isFieldChanged("isLvo")) {
                    setCheckboxes();
                }

                if ((changeSet.isFieldChanged("aircraftSubtype")
                        || changeSet.isFieldChanged("tailsign"))) {
                    //Must check if AircraftType is no longer valid
                    mRealm.beginTransaction();
                    try {
                        element.resetAircraftType();
                        mRealm.commitTransaction();
                    } catch (Exception e) {
                        mRealm.cancelTransaction();
                    }
                    // Only setAircraft needs the view. The briefing step below also runs when the
                    // view is gone.
                    if (getView() != null) {
                        setAircraft();
                    }
                    // A briefing time is derived only for the first leg of a rotation that has
                    // none yet. A value of 0 means no briefing time is set.
                    if (mEvent.getEventFlightDetails().isRotationBegin()
                            && mEvent.getBriefingTime() == 0L) {
                        AirlineValues airlineValues = AirlineValues.get(getActivity());
                        long briefingMillis = airlineValues.getBriefingTime(mEvent);
                        // A result of 0 or less means the airline values give no briefing time,
                        // and nothing is written.
                        if (briefingMillis > 0L) {
                            // Set value to mEvent
                            String eventId = mEvent.getId();
                            mRealm.executeTransactionAsync(new Realm.Transaction() {
                                @Override
                                public void execute(Realm realm) {
                                    Event event = realm.where(Event.class)
                                            .equalTo("id", eventId)
                                            .findFirst();
                                    if (event != null && event.getEventFlightDetails() != null) {
                                        event.withBriefingTime(briefingMillis);
                                    }

                                    // With auto export on, calendar entries are rebuilt for a
                                    // window from one day before to one day after the briefing.
                                    // For a briefing at 06:00 UTC on day D, the window runs from
                                    // 06:00 on D-1 to 06:00 on D+1.
                                    if (mSharedPrefs.getBoolean(R.string.pref_auto_export_enabled, false)) {
                                        DateTime utcDateBrief = DateUtil.getUtcTime(briefingMillis);
                                        ExportHelper eh = new ExportHelper(getActivity());

                                        eh.makeCalendarEntries(utcDateBrief.minusDays(1).getMillis(),
                                                utcDateBrief.plusDays(1).getMillis());
                                    }
                                }
                            });
                        }
                    }
                }
            }
        }
    };

    /**
     * Called when the landing-count dialog is submitted. It writes only when the chosen value
     * differs from the stored count.
     */
    private SeekbarDialogFragment.SeekbarDialogCallbacks mSeekbarDialogCallbacks = new SeekbarDialogFragment.SeekbarDialogCallbacks() {
        @Override
        public void onSeekBarValueSubmitted(int newValue) {
            if (newValue != mEvent.getEventFlightDetails().getLandingCount()) {
                updateLandingCount(mEvent.getId(), newValue);
            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the timezone choice last saved by changeSelectedTimezone.
        mSelectedTimezone = mSharedPrefs.getInt("fd_sked_tz", 0);

        // The parent's progress indicator stays on until populateView turns it off.
        if (getParentFragment() instanceof FlightlogDetailsFragment) {
            ((FlightlogDetailsFragment) getParentFragment()).showProgressIndicator(true);
        }
    }

    /**
     * Providing and instantiating the layout to be displayed
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fb__flightlog_detail_flightinfo, container, false);
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Attached before the details check, so deletion of the event is noticed even when the
        // details are missing.
        mEvent.addChangeListener(mEventChangeListener);

        mEventDetails = mEvent.getEventFlightDetails();
        // Realm change listeners can only be added to managed objects. Missing or unmanaged
        // details show an error dialog instead of filling the screen.
        if (mEventDetails == null || !mEventDetails.isManaged()) {
            FlitebookAlertDialog dialog = FlitebookAlertDialog.newInstance();
            dialog.setTitle(getString(R.string.error));
            dialog.setMessage("Eventdetails are null");
            dialog.setPositiveButton(getString(R.string.close));
            dialog.show(getSupportFragmentManager(), FlitebookAlertDialog.TAG);
        } else {

            mEventDetails.addChangeListener(mEventDetailsChangeListener);

            // After recreation, a seekbar dialog restored by the fragment manager is a different
            // object from the one shown earlier, so it is given this fragment's callbacks again.
            if (savedInstanceState != null) {
                SeekbarDialogFragment fragment =
                        (SeekbarDialogFragment) getSupportFragmentManager().findFragmentByTag(SeekbarDialogFragment.TAG);
                if (fragment != null) {
                    fragment.addCallbacks(mSeekbarDialogCallbacks);
                }
            }

            populateView();
        }
    }

    /**
     * Fills every section once, in a fixed order. The clocks are excluded here and are started by
     * onResume through setLocalTime.
     */
    public void populateView() {
        if (getParentFragment() instanceof FlightlogDetailsFragment) {
            ((FlightlogDetailsFragment) getParentFragment()).showProgressIndicator(false);
        }

        setWarningCard();
        setBriefing();
        setPickup();
        switchTimezone(mSelectedTimezone);
        addDiffLine();
        setCheckboxes();
        // setAircraft dereferences the details, so it is skipped when they are missing.
        if (mEvent.getEventFlightDetails() != null) {
            setAircraft();
        }
        setUtcDiff();
        setGates();
    }

    /**
     * Only for the DH and KT event types, it looks up both airports by ICAO code in the public
     * data Realm and collects the IATA codes whose airline rule requires a uniform. Two matches
     * are joined with ", ". The card is only ever made visible here, never hidden again.
     */
    private void setWarningCard() {
        int eventType = mEventDetails.getFlightEventType();

        if (eventType == EventType.DH || eventType == EventType.KT) {
            // The raw codes are read on the UI thread, since the managed mEvent cannot be used on
            // the worker thread.
            final String rawDep = mEvent.getRawLocation();
            final String rawDest = mEvent.getRawDestination();

            new Thread(new Runnable() {
                @Override
                public void run() {
                    // That Realm belongs to the worker thread, so it is opened there and closed in
                    // finally, even when a lookup throws.
                    Realm publicRealm = RealmHelper.getPublicDataRealm();
                    try {
                        String airports = "";
                        AirlineValues av = AirlineValues.get(getActivity());

                        Airport airport = publicRealm.where(Airport.class)
                                .equalTo("icao", rawDep)
                                .findFirst();

                        if (airport != null && av.isDepDhUniformRequired(airport.getIata())) {
                            airports += airport.getIata();
                        }

                        airport = publicRealm.where(Airport.class)
                                .equalTo("icao", rawDest)
                                .findFirst();
                        if (airport != null && av.isDepDhUniformRequired(airport.getIata())) {
                            if (airports.length() > 0) {
                                airports += ", ";
                            }
                            airports += airport.getIata();
                        }

                        // The fragment may have been detached while the query ran. Without an
                        // activity there is no way to post the update.
                        if (airports.length() > 0 && getActivity() != null) {
                            String message = getString(R.string.dh_uniform_required, airports);

                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    tvDhWarning.setText(message);
                                    vWarningCard.setVisibility(View.VISIBLE);
                                }
                            });
                        }
                    } finally {
                        publicRealm.close();
                    }
                }

            }).start();


        }
    }

    @OnClick(2131363375)
    public void onActualClick() {
        changeSelectedTimezone();
    }

    /**
     * Preselects the actual off-block time, or the scheduled one if none is recorded yet. The UTC
     * value is converted into the zone on screen: the departure airport's zone for LT, the device
     * zone otherwise.
     */
    @OnClick(R.id.atd)
    public void onAtdClick() {
        long atd = mEvent.getStartTimeActual() > 0L ? mEvent.getStartTimeActual() : mEvent.getStartTimeSked();

        if (mSelectedTimezone != TZ_UTC) {
            DateTimeZone tz = mSelectedTimezone == TZ_LT ? mEvent.getLocation().getDateTimeZone() : DateTimeZone.getDefault();
            atd = DateUtil.utcToLocal(tz, atd);
        }

        showTimepicker(FlitebookTimePickerDialog.ATD_PICKER, atd);
    }

    /**
     * Same as onAtdClick for on-block, using the destination airport's zone in LT mode.
     */
    @OnClick(R.id.ata)
    public void onAtaClick() {
        long ata = mEvent.getEndTimeActual() > 0L ? mEvent.getEndTimeActual() : mEvent.getEndTimeSked();

        if (mSelectedTimezone != TZ_UTC) {
            DateTimeZone tz = mSelectedTimezone == TZ_LT ? mEvent.getDestination().getDateTimeZone() : DateTimeZone.getDefault();
            ata = DateUtil.utcToLocal(tz, ata);
        }

        showTimepicker(FlitebookTimePickerDialog.ATA_PICKER, ata);
    }

    /**
     * Builds the aircraft label. Tailsign plus a resolved type gives "tail (code)", and a resolved
     * type alone gives the type name. Tailsign plus an unresolved subtype gives "tail (subtype)",
     * and a subtype alone gives the subtype. A tailsign alone stays as is, and with nothing at all
     * the label is "+".
     */
    private void setAircraft() {
        StringBuilder acServedBuilder = new StringBuilder();

        if (!TextUtils.isEmpty(mEventDetails.getTailsign())) {
            acServedBuilder.append(mEventDetails.getTailsign());
        }

        if (!TextUtils.isEmpty(mEventDetails.getAircraftSubtype())
                && mEventDetails.getAircraftType() != null) {
            if (acServedBuilder.length() > 0) {
                acServedBuilder.append(" (")
                        .append(mEventDetails.getAircraftType().getCode())
                        .append(")");
            } else {
                acServedBuilder.append(mEventDetails.getAircraftType().getName());
            }
        } else if (!TextUtils.isEmpty(mEventDetails.getAircraftSubtype())) {
            if (acServedBuilder.length() > 0) {
                acServedBuilder.append(" (")
                        .append(mEventDetails.getAircraftSubtype())
                        .append(")");
            } else {
                acServedBuilder.append(mEventDetails.getAircraftSubtype());
            }
        } else if (acServedBuilder.length() == 0) {
            acServedBuilder.append("+");
        }

        tvAircraft.setText(acServedBuilder.toString());
    }

    @OnClick(R.id.aircraft)
    public void onAircraftClick() {
        AircraftSelectFragment fragment = AircraftSelectFragment.newInstance(mEvent.getId());
        fragment.withTitle(getString(R.string.aircraft_title));
        fragment.show(getSupportFragmentManager(), AircraftSelectFragment.TAG);
    }

    /**
     * The landing/LVO box is shown for a duty event whose crew function the airline values treat
     * as COC, or for any private event. Otherwise it is hidden.
     */
    private void setCheckboxes() {

        // AirlineValues needs the activity, which is absent while detached.
        if (getActivity() == null) {
            return;
        }

        AirlineValues val = AirlineValues.get(getActivity());
        String crewFunction = mEvent.getEventFlightDetails().getCrewFunction();
        boolean isCoc = val.isCoc(crewFunction);

        if ((isCoc && mEventDetails.isDuty()) || mEvent.isPrivate()) {
            vLdgLvoBox.setVisibility(View.VISIBLE);

            int landingCount = mEventDetails.getLandingCount();
            itbLanding.setChecked(landingCount > 0);

            // A count of 0 or 1 uses the singular caption. From 2 upwards, the number is prefixed
            // to the plural, so 3 gives "3 " followed by the plural string.
            String landingCaption = landingCount < 2 ? Flitebook.getContext().getString(R.string.landing)
                    : String.valueOf(landingCount) + " " + Flitebook.getContext().getString(R.string.landings);
            itbLanding.setCaption(landingCaption);

            itbLvo.setChecked(mEvent.getEventFlightDetails().isLvo());
        } else {
            vLdgLvoBox.setVisibility(View.GONE);
        }
    }

    /**
     * A tap can only store 0 or 1. A stored count of 3 becomes 0 when the button is unchecked, and
     * 1 when it is checked again. Higher counts are set through the long-click dialog, which the
     * snackbar points to.
     */
    @OnClick(R.id.ldg_button)
    public void onLandingsButtonClick(ImageToggleButton button) {
        int landingCount = button.isChecked() ? 1 : 0;
        updateLandingCount(mEvent.getId(), landingCount);

        if (button.isChecked()) {
            Snackbar.make(getActivity().findViewById(R.id.coordinator_layout),
                    R.string.long_click_landing_count,
                    Snackbar.LENGTH_SHORT)
                    .addCallback(new BaseTransientBottomBar.BaseCallback<Snackbar>() {
                        @Override
                        public void onDismissed(Snackbar snackbar, int event) {
                        }
                    })
                    .setAction(android.R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    })
                    .show();
        }
    }

    /**
     * Writes the landing count asynchronously, after looking the event up by id. Statistics are
     * then recalculated for the UTC year of the event's end time, so a flight ending on 31 Dec
     * 23:30 UTC counts toward that year.
     */
    private void updateLandingCount(final String eventId, final int landingCount) {
        mRealm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                Event event = realm.where(Event.class)
                        .equalTo("id", eventId)
                        .findFirst();
                if (event != null && event.getEventFlightDetails() != null) {
                    event.getEventFlightDetails()
                            .withLandingCount(landingCount);

                    new StatisticsHelper(getContext(), false)
                            .startCalculations(DateUtil.getUtcTime(event.getEndTime()).getYear());
                }
            }
        });
    }

    /**
     * Opens the count dialog preset to the stored value. Returning true consumes the long click,
     * so the plain click handler does not also toggle the button.
     */
    @OnLongClick(R.id.ldg_button)
    public boolean onLandingsButtonLongClick() {
        SeekbarDialogFragment fragment = new SeekbarDialogFragment();
        fragment.withIconicsIcon(GoogleMaterial.Icon.gmd_flight_land);
        fragment.withTitle(getString(R.string.landings));
        fragment.withValue(mEvent.getEventFlightDetails().getLandingCount());
        fragment.addCallbacks(mSeekbarDialogCallbacks);
        fragment.show(getSupportFragmentManager(), SeekbarDialogFragment.TAG);

        return true;
    }

    @OnClick(R.id.lvo_button)
    public void onLvoButtonClick(ImageToggleButton button) {
        final String eventId = mEvent.getId();
        // The button has already toggled when the click arrives, so its new state is the value
        // stored.
        final boolean isLvo = button.isChecked();

        mRealm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                Event event = realm.where(Event.class)
                        .equalTo("id", eventId)
                        .findFirst();

                if (event != null && event.getEventFlightDetails() != null) {
                    event.getEventFlightDetails()
                            .withLvo(isLvo);
                }
            }
        });
    }


    /**
     * Sets both clocks at once, so they are correct before the first aligned tick, then replaces
     * and restarts the timer.
     */
    private void setLocalTime() {
        tvLtDep.setText(getCurrentTimeString(mEvent.getLocation().getDateTimeZone()));
        tvLtDest.setText(getCurrentTimeString(mEvent.getDestination().getDateTimeZone()));

        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer("DigitalClock");
        startTimer();
    }

    /**
     * Ticks every 60 s, with the first tick aligned to the next full minute. Each tick refreshes
     * both clocks, and also the actual block time while the flight is off block but not yet on.
     */
    private void startTimer() {
        DateTime currentDateTime = new DateTime();

        final Runnable updateClockRunnable = new Runnable() {
            @Override
            public void run() {
                tvLtDep.setText(getCurrentTimeString(mEvent.getLocation().getDateTimeZone()));
                tvLtDest.setText(getCurrentTimeString(mEvent.getDestination().getDateTimeZone()));

                if (mEvent.getStartTimeActual() > 0L
                        && mEvent.getEndTimeActual() == 0L) {
                    updateActualBlockTime();
                }
            }
        };

        /**
         * Delay first run of Runnable, so it aligns with the next full minute on the clock
         */
        final int milliseconds = currentDateTime.getSecondOfMinute() * 1000;
        // At 10:15:42, 42000 ms have passed in the minute, so the first tick comes 18000 ms later,
        // near 10:16:00. Milliseconds are ignored, so the tick can land up to a second late.
        final int delay = 60000 - milliseconds;

        try {
            mTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    try {
                        // Once the fragment is detached, the timer cancels itself instead of
                        // posting to a missing activity.
                        if (getActivity() == null) {
                            mTimer.cancel();
                        } else {
                            getActivity().runOnUiThread(updateClockRunnable);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, delay, 60000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Current wall-clock time in the given zone as zero-padded 24-hour "HH:mm", so 7:05 gives
     * "07:05".
     */
    public String getCurrentTimeString(DateTimeZone timeZone) {
        DateTime dateTime = new DateTime(timeZone);
        int hours = dateTime.getHourOfDay();
        int minutes = dateTime.getMinuteOfHour();
        return String.format("%02d:%02d", hours, minutes);
    }

    /**
     * Offsets are taken at the scheduled off-block and on-block instants, so daylight saving
     * applies as on the flight date, not today.
     */
    private void setUtcDiff() {
        long diffDep = mEvent.getLocation().getDateTimeZone().getOffset(mEvent.getStartTimeSked());
        tvOffsetDep.setText(getOffsetString(diffDep));

        long diffDest = mEvent.getDestination().getDateTimeZone().getOffset(mEvent.getEndTimeSked());
        tvOffsetDest.setText(getOffsetString(diffDest));
    }

    /**
     * Converts an offset in milliseconds to "h:mm". 19800000 ms is 19800 s, which gives 5 hours
     * and (330 % 60) = 30 minutes, so "+5:30". -12600000 ms gives hours -3 by truncation and
     * minutes abs(-210 % 60) = 30, so "-3:30". Zero gives "0:00".
     */
    private String getOffsetString(long offset) {
        long seconds = offset / 1000;
        int hours = (int) (seconds / 3600);
        int minutes = (int) Math.abs((seconds / (60)) % 60);
        String time = String.format(Locale.getDefault(), "%d:%02d", hours, minutes);

        if (offset > 0L) {
            time = "+" + time;
        } else if (offset < 0L) {
            //Nothing to do here, the formatted hours already carry the negative sign
        } else {
            time = "0:00";
        }

        return time;
    }

    /**
     * Airport IATA codes become the section titles. TextUtils.isEmpty treats null as empty, so a
     * missing or blank gate or position shows "N/A".
     */
    private void setGates() {
        tvTitleDep.setText(mEvent.getLocation().getIata());
        tvTitleDest.setText(mEvent.getDestination().getIata());

        tvGateDep.setText(!TextUtils.isEmpty(mEvent.getEventFlightDetails().getDepGate())
                ? mEvent.getEventFlightDetails().getDepGate() : "N/A");
        tvGateDest.setText(!TextUtils.isEmpty(mEvent.getEventFlightDetails().getDestGate())
                ? mEvent.getEventFlightDetails().getDestGate() : "N/A");

        tvPosDep.setText(!TextUtils.isEmpty(mEvent.getEventFlightDetails().getDepPosition())
                ? mEvent.getEventFlightDetails().getDepPosition() : "N/A");
        tvPosDest.setText(!TextUtils.isEmpty(mEvent.getEventFlightDetails().getDestPosition())
                ? mEvent.getEventFlightDetails().getDestPosition() : "N/A");
    }

    @OnClick(2131363394)
    public void onDetailsDepClick() {
        showAirportDetails(mEvent.getLocation(), true);
    }

    @OnClick(2131363380)
    public void onDetailsArrClick() {
        showAirportDetails(mEvent.getDestination(), false);
    }

    /**
     * Shown by the parent only when it is a FlightlogDetailsFragment.
     */
    private void showAirportDetails(Airport airport, boolean isDep) {
        if (getParentFragment() instanceof FlightlogDetailsFragment) {
            ((FlightlogDetailsFragment) getParentFragment()).showAirportDetails(airport);
        }
    }

    /**
     * Fills the scheduled and actual cells in the chosen zone. LT uses the departure airport's
     * zone for departure times and the destination's zone for arrival times. An unknown index
     * leaves all four at 0.
     */
    @Override
    public void switchTimezone(int timezoneIndex) {
        long std = 0L, sta = 0L, atd = 0L, ata = 0L;
        switch (timezoneIndex) {
            case TZ_UTC:
                tvSchedule.setText(Flitebook.getContext().getString(R.string.flightlog_title_schedule_tz, "UTC"));
                std = mEvent.getStartTimeSked();
                sta = mEvent.getEndTimeSked();
                tvActual.setText(Flitebook.getContext().getString(R.string.flightlog_title_actual_tz, "UTC"));
                atd = mEvent.getStartTimeActual();
                ata = mEvent.getEndTimeActual();
                break;
            case TZ_LT:
                tvSchedule.setText(Flitebook.getContext().getString(R.string.flightlog_title_schedule_tz, "LT"));
                std = DateUtil.utcToLocal(mEvent.getLocation().getDateTimeZone(), mEvent.getStartTimeSked());
                sta = DateUtil.utcToLocal(mEvent.getDestination().getDateTimeZone(), mEvent.getEndTimeSked());
                tvActual.setText(Flitebook.getContext().getString(R.string.flightlog_title_actual_tz, "LT"));
                atd = DateUtil.utcToLocal(mEvent.getLocation().getDateTimeZone(), mEvent.getStartTimeActual());
                ata = DateUtil.utcToLocal(mEvent.getDestination().getDateTimeZone(), mEvent.getEndTimeActual());
                break;
            case TZ_DEF:
                String seletedTimezone = TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);
                tvSchedule.setText(Flitebook.getContext().getString(R.string.flightlog_title_schedule_tz, seletedTimezone));
                std = DateUtil.utcToDefault(mEvent.getStartTimeSked());
                sta = DateUtil.utcToDefault(mEvent.getEndTimeSked());
                tvActual.setText(Flitebook.getContext().getString(R.string.flightlog_title_actual_tz, seletedTimezone));
                atd = DateUtil.utcToDefault(mEvent.getStartTimeActual());
                ata = DateUtil.utcToDefault(mEvent.getEndTimeActual());
                break;
            default:
                break;
        }

        tvStd.setText(DateUtil.customDateTimeFormatter(std, "HH:mm"));
        tvSta.setText(DateUtil.customDateTimeFormatter(sta, "HH:mm"));
        // An arrival on a different calendar day than departure, in the displayed zone, gets a
        // "+". For example, STD 23:30 LT and STA 01:10 LT the next day show "01:10+".
        if (!DateUtil.isSameDay(std, sta)) {
            tvSta.append("+");
        }
        // Scheduled block time comes from the event and does not depend on the selected zone.
        tvSbt.setText(mEvent.getDurationSkedAsString());

        // A missing actual time (0) is shown as "+".
        if (mEvent.getStartTimeActual() > 0L) {
            tvAtd.setText(DateUtil.customDateTimeFormatter(atd, "HH:mm"));
        } else {
            tvAtd.setText("+");
        }

        if (mEvent.getEndTimeActual() > 0L) {
            tvAta.setText(DateUtil.customDateTimeFormatter(ata, "HH:mm"));

            // The next-day marker needs both actual times, since it compares their dates.
            if (mEvent.getStartTimeActual() > 0L && !DateUtil.isSameDay(atd, ata)) {
                tvAta.append("+");
            }
        } else {
            tvAta.setText("+");
        }
        updateActualBlockTime();
    }

    @Override
    public int getSelectedTimezone() {
        return mSelectedTimezone;
    }

    /**
     * Cycles to the next zone and wraps from TZ_DEF back to TZ_UTC. The +1 step reaches all three
     * only if the inherited constants are consecutive with TZ_UTC first and TZ_DEF last.
     */
    @Override
    public void changeSelectedTimezone() {
        mSelectedTimezone = mSelectedTimezone == TZ_DEF ? TZ_UTC : mSelectedTimezone + 1;
        // Persisted so onCreate restores it the next time the screen opens.
        mSharedPrefs.putInt("fd_sked_tz", mSelectedTimezone);
        switchTimezone(mSelectedTimezone);
    }

    @OnClick(2131363393)
    public void onDelaysClick() {

    }

    private void updateActualBlockTime() {
        tvAbt.setText(mEvent.getDurationActualAsString());
    }

    /**
     * The row appears once either actual time exists, and its texts are cleared first so a stale
     * value cannot remain. Off is the actual minus scheduled departure, on is the same for
     * arrival, and the block difference compares the two durations. A scheduled block of 2:00
     * against an actual of 2:15 shows red "+15".
     */
    public void addDiffLine() {

        //Diff line visibility
        if (mEvent.getStartTimeActual() > 0L || mEvent.getEndTimeActual() > 0L) {
            vDelaysLine.setVisibility(View.VISIBLE);
            tvDiffOff.setText("");
            tvDiffOn.setText("");
            tvDiffBt.setText("");
        } else {
            vDelaysLine.setVisibility(View.GONE);
        }

        Spanned diffText;

        if (mEvent.getStartTimeActual() > 0L) {
            // The two-argument fromHtml exists only from API 24 (N). Older versions use the
            // one-argument form.
            diffText = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                    ? Html.fromHtml(getDiffString(mEvent.getStartTimeSked(), mEvent.getStartTimeActual()), Html.FROM_HTML_MODE_LEGACY)
                    : Html.fromHtml(getDiffString(mEvent.getStartTimeSked(), mEvent.getStartTimeActual()));

            tvDiffOff.setText(diffText);
        }
        if (mEvent.getEndTimeActual() > 0L) {
            diffText = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                    ? Html.fromHtml(getDiffString(mEvent.getEndTimeSked(), mEvent.getEndTimeActual()), Html.FROM_HTML_MODE_LEGACY)
                    : Html.fromHtml(getDiffString(mEvent.getEndTimeSked(), mEvent.getEndTimeActual()));
            tvDiffOn.setText(diffText);
        }

        if (mEvent.getStartTimeActual() > 0L && mEvent.getEndTimeActual() > 0L) {
            long sbt = mEvent.getEndTimeSked() - mEvent.getStartTimeSked();
            long abt = mEvent.getEndTimeActual() - mEvent.getStartTimeActual();
            diffText = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                    ? Html.fromHtml(getDiffString(sbt, abt), Html.FROM_HTML_MODE_LEGACY)
                    : Html.fromHtml(getDiffString(sbt, abt));

            tvDiffBt.setText(diffText);
        }
    }

    /**
     * Returns coloured HTML: red "+" when the second value is later or larger, green "-" when it
     * is earlier or smaller, and green "+0" when they are equal. Minus signs are stripped and
     * leading zero hours removed, so a text of 00:07 becomes 7, 00:25 becomes 25, and 01:05 stays
     * 01:05.
     */
    private String getDiffString(long starMillis, long endMillis) {
        StringBuilder sb = new StringBuilder();

        String timeDiff = DateUtil.getHrsMinsDiff(starMillis, endMillis).replaceAll("-", "")
                .replace("00:00", "")
                .replace("00:0", "")
                .replace("00:", "");

        if (endMillis > starMillis) {
            sb.append("<font color='#ff0000'>+");
            sb.append(timeDiff);
            sb.append("</font>");
        } else if (starMillis > endMillis) {
            sb.append("<font color='#4CAF50'>-");
            sb.append(timeDiff);
            sb.append("</font>");
        } else {
            sb.append("<font color='#4CAF50'>+0</font>");
        }

        return sb.toString();
    }

    /**
     * Delay codes are a comma-separated list. Each entry's first two characters are the code and
     * its last four are hours and minutes. For example, "930130" shows as "93 / 01:30" followed by
     * that code's description. Empty entries are skipped, and blank entries are separated by an
     * empty line.
     */
    @OnClick(2131362224)
    public void onDelayLineClick() {
        String codes = mEvent.getEventFlightDetails().getDelayCodes();
        if (TextUtils.isEmpty(codes)) {
            return;
        }

        StringBuilder builder = new StringBuilder();
        Map<String, String> delayCodeMap = DelayCodeMap.create();

        String[] singleCodes = codes.split(",");
        for (String code : singleCodes) {
            if (code.length() > 0) {
                String delayCode = code.substring(0, 2);
                String delayDesc = delayCodeMap.get(delayCode);
                String delayTime = code.substring(code.length() - 4, code.length());

                if (builder.toString().length() > 0) {
                    builder.append("\n\n");
                }
                builder.append(delayCode)
                        .append(" / ")
                        .append(delayTime.substring(0, 2))
                        .append(":")
                        .append(delayTime.substring(2, 4))
                        .append("\n")
                        .append(delayDesc);
            }
        }

        FlitebookAlertDialog dialog = FlitebookAlertDialog.newInstance(0);
        dialog.setTitle(getString(R.string.delays_title));
        dialog.setIconicsIcon(GoogleMaterial.Icon.gmd_assignment_late);
        dialog.setMessage(builder.toString());
        dialog.show(getActivity().getSupportFragmentManager(), FlitebookAlertDialog.TAG);
    }

    @OnClick(2131362041)
    public void onWeatherClick() {
        // The departure is always sent, and the destination only when it is non-empty and differs
        // from the departure.
        ArrayList<String> airports = new ArrayList<>();
        airports.add(mEvent.getRawLocation());
        if (!TextUtils.isEmpty(mEvent.getRawDestination())
                && !mEvent.getRawLocation().equals(mEvent.getRawDestination())) {
            airports.add(mEvent.getRawDestination());
        }

        Intent intent = new Intent(getActivity(), WeatherActivity.class);
        intent.putExtra("airports", airports);
        // The result is handled in onActivityResult.
        startActivityForResult(intent, 0);
        getActivity().overridePendingTransition(R.anim.fb__slide_up_in, R.anim.fb__hold);
    }

    @OnClick(2131362037)
    public void onRouteClick() {
        // Replaces the content container and adds the step to the back stack, so back returns to
        // this screen.
        RouteFragment fragment = RouteFragment.newInstance(mEvent.getId(),
                mEvent.getRawLocation(), mEvent.getRawDestination(), getString(R.string.flightlog_title_route));

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.fb__slide_left_in, R.anim.fb__slide_left_out,
                R.anim.fb__slide_right_in, R.anim.fb__slide_right_out);
        transaction.replace(R.id.content_container, fragment, RouteFragment.TAG);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result carrying a "goto" extra is passed up as the activity's own result, and the
        // activity then finishes.
        if (data != null && data.hasExtra("goto") && getActivity() != null) {
            getActivity().setResult(Activity.RESULT_OK, data);
            getActivity().finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The clocks start on every resume because onStop cancels the timer.
        setLocalTime();
    }

    @Override
    public void onStop() {
        // purge drops the cancelled tasks from the timer's queue.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Removes both listeners so they stop calling into this fragment after it is destroyed.
        // isManaged is checked first because Realm rejects listener calls on unmanaged objects.
        if (mEvent != null && mEventChangeListener != null) {
            mEvent.removeChangeListener(mEventChangeListener);
        }
        if (mEventDetails != null && mEventDetails.isManaged() && mEventDetailsChangeListener != null) {
            mEventDetails.removeChangeListener(mEventDetailsChangeListener);
        }
        super.onDestroy();
    }
}
