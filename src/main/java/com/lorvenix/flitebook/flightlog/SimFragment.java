/*
 * Shows and edits the simulator-session details of one logbook event: scheduled start and end
 * times in a chosen timezone, the aircraft label and a landing count. The event, Realm instance,
 * shared preferences, time views and timezone constants come from FlightlogDetailBaseFragment.
 * onViewCreated registers Realm change listeners on the event and on its sim details, and these
 * listeners redraw parts of the view when specific fields change. Edits made here go through
 * asynchronous Realm transactions that look the event up again by id, and the landing button is
 * redrawn by the resulting change notification rather than by the click handler. The selected
 * timezone is stored in preferences so the choice survives a restart.
 */
package com.lorvenix.flitebook.flightlog;

import android.os.Bundle;
import android.support.design.widget.BaseTransientBottomBar;
import android.support.design.widget.Snackbar;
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
import com.lorvenix.flitebook.base.SeekbarDialogFragment;
import com.lorvenix.flitebook.flightlog.aircraft.AircraftSelectFragment;
import com.lorvenix.flitebook.flightlog.export.ExportHelper;
import com.lorvenix.flitebook.flightlog.statistics.StatisticsHelper;
import com.lorvenix.flitebook.realm.models.Event;
import com.lorvenix.flitebook.realm.models.EventSimDetails;
import com.lorvenix.flitebook.util.DateUtil;
import com.lorvenix.flitebook.widgets.ImageToggleButton;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;

import io.realm.ObjectChangeSet;
import io.realm.Realm;
import io.realm.RealmObjectChangeListener;

import java.util.TimeZone;

import javax.annotation.Nullable;

import org.joda.time.DateTime;

public class SimFragment extends FlightlogDetailBaseFragment {
    public static final String TAG = "SimFragment";

    @BindView(R.id.aircraft)
    TextView tvAircraft;
    @BindView(R.id.ldg_button)
    ImageToggleButton itbLanding;

    /**
     * Sim details of mEvent, held so that the listener added in onViewCreated can be removed in
     * onDestroy; null until onViewCreated runs.
     */
    private EventSimDetails mEventDetails;

    /**
     * Reacts to changes of the event itself: an event that is no longer valid closes the hosting
     * activity, and a change to any scheduled or actual start or end time redraws the time row in
     * the current timezone.
     */
    private RealmObjectChangeListener<Event> mEventChangeListener = new RealmObjectChangeListener<Event>() {

        @Override
        public void onChange(Event object, @Nullable ObjectChangeSet changeSet) {
            if (!object.isValid() && getActivity() != null) {
                getActivity().finish();
            }
            // The getView check skips the redraw once the view is gone, because switchTimezone
            // writes into bound views.
            if (changeSet != null && getView() != null && (changeSet.isFieldChanged("startTimeSked")
                    || changeSet.isFieldChanged("startTimeActual")
                    || changeSet.isFieldChanged("endTimeSked")
                    || changeSet.isFieldChanged("endTimeActual"))) {
                switchTimezone(mSelectedTimezone);
            }
        }
    };
    /**
     * Reacts to changes of the sim details; a null change set carries no field information and is
     * ignored entirely.
     */
    private RealmObjectChangeListener<EventSimDetails> mEventDetailsChangeListener = new RealmObjectChangeListener<EventSimDetails>() {
        @Override
        public void onChange(EventSimDetails object, @Nullable ObjectChangeSet changeSet) {
            if (changeSet != null) {
                if (changeSet.isFieldChanged("landingCount")) {
                    if (getView() != null)
                        setLandings();
                }
                if (changeSet.isFieldChanged("aircraftSubtype") || changeSet.isFieldChanged("tailsign")) {
                    // A new subtype or tailsign resets the aircraft type on the flight details in
                    // a background transaction.
                    final String detailsEventId = mEvent.getId();
                    mRealm.executeTransactionAsync(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            // The event is fetched again inside the transaction because it runs on
                            // a background Realm and managed objects cannot cross threads; only
                            // the captured id is passed in.
                            Event event = realm.where(Event.class).equalTo("id", detailsEventId).findFirst();
                            if (event != null) {
                                event.getEventFlightDetails().withAircraftType(null);
                            }
                        }
                    });
                    if (getView() != null)
                        setAircraft();
                    if (mEvent.getEventFlightDetails().isRotationBegin() && mEvent.getBriefingTime() == 0L) { //schedule briefing time if needed
                        long briefingTime = AirlineValues.get(getActivity()).getBriefingTime(mEvent);
                        // Only a positive briefing time is stored; 0 or a negative value leaves
                        // the event untouched.
                        if (briefingTime > 0) {
                            final String eventId = mEvent.getId();
                            mRealm.executeTransactionAsync(new Realm.Transaction() {
                                @Override
                                public void execute(Realm realm) {
                                    Event mEvent = realm.where(Event.class).equalTo("id", eventId).findFirst();
                                    if (mEvent != null && mEvent.getEventFlightDetails() != null) { // event might have beed deleted meanwhile
                                        mEvent.withBriefingTime(briefingTime);
                                    }
                                    // With auto export on, calendar entries are rebuilt for one
                                    // day either side of the briefing, e.g. a briefing at 06:00
                                    // UTC on the 10th covers 06:00 on the 9th to 06:00 on the
                                    // 11th.
                                    if (mSharedPrefs.getBoolean(R.string.pref_auto_export_enabled, false)) {
                                        DateTime dateTime = DateUtil.getUtcTime(briefingTime);
                                        new ExportHelper(getActivity()).makeCalendarEntries(dateTime.minusDays(1).getMillis(), dateTime.plusDays(1).getMillis());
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
     * Index of the timezone mode for the time row; replaced in onCreate by the "fd_sim_tz"
     * preference and advanced by changeSelectedTimezone.
     */
    private int mSelectedTimezone = 1;
    /**
     * Receives the value confirmed in the landing-count seek bar dialog.
     */
    private SeekbarDialogFragment.SeekbarDialogCallbacks mSeekbarDialogCallbacks = new SeekbarDialogFragment.SeekbarDialogCallbacks() {
        @Override
        public void onSeekBarValueSubmitted(int value) {
            // Writes only when the value differs from the stored count, so confirming the dialog
            // unchanged starts no transaction and no statistics run.
            if (value != mEvent.getEventSimDetails().getLandingCount()) {
                updateLandingCount(mEvent.getId(), value);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSelectedTimezone = mSharedPrefs.getInt("fd_sim_tz", 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // The base class's onCreateView still runs, but its returned view is replaced by this
        // fragment's own layout, which ButterKnife then binds to the annotated fields and
        // handlers.
        v = inflater.inflate(R.layout.fb__flightlog_detail_sim, container, false);
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mEvent.addChangeListener(mEventChangeListener);
        mEventDetails = mEvent.getEventSimDetails();
        // Without managed sim details only an error dialog appears; the details listener and
        // populateView are skipped, so the bound views stay unfilled.
        if (!mEventDetails.isManaged()) {
            FlitebookAlertDialog dialog = FlitebookAlertDialog.newInstance();
            dialog.setTitle(getString(R.string.error));
            dialog.setMessage("Eventdetails are null");
            dialog.setPositiveButton(getString(R.string.close));
            dialog.show(getSupportFragmentManager(), FlitebookAlertDialog.TAG);
        } else {
            mEventDetails.addChangeListener(mEventDetailsChangeListener);
            // A seek bar dialog restored by the fragment manager is found by its tag and given
            // this instance's callback, so a value submitted after recreation still updates the
            // landing count.
            if (savedInstanceState != null) {
                SeekbarDialogFragment dialog =
                        (SeekbarDialogFragment) getSupportFragmentManager().findFragmentByTag(SeekbarDialogFragment.TAG);
                if (dialog != null) {
                    dialog.addCallbacks(mSeekbarDialogCallbacks);
                }
            }
            populateView();
        }

    }

    /**
     * Fills every section of the view from the current event; the briefing and pickup rows are
     * drawn by the base class.
     */
    public void populateView() {
        setBriefing();
        setPickup();
        switchTimezone(mSelectedTimezone);
        setAircraft();
        setLandings();
    }

    /**
     * Builds the aircraft label from tailsign plus type code, type name or subtype. With tailsign
     * T and a type coded C the text is "T (C)"; a type without tailsign gives the type's full
     * name; only subtype S gives "S"; nothing at all gives "+". A tailsign with neither type nor
     * subtype yields the tailsign followed directly by "+".
     */
    private void setAircraft() {
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(mEventDetails.getTailsign())) {
            builder.append(mEventDetails.getTailsign());
        }

        if (mEventDetails.getAircraftType() != null) {
            if (builder.length() > 0) {
                builder.append(" (");
                builder.append(mEventDetails.getAircraftType().getCode());
                builder.append(")");
            } else {
                builder.append(mEventDetails.getAircraftType().getName());
            }
        } else if (!TextUtils.isEmpty(mEventDetails.getAircraftSubtype())) {
            if (builder.length() > 0) {
                builder.append(" (");
                builder.append(mEventDetails.getAircraftSubtype());
                builder.append(")");
            } else {
                builder.append(mEventDetails.getAircraftSubtype());
            }
        } else {
            builder.append("+");
        }

        tvAircraft.setText(builder.toString());
    }

    @OnClick(R.id.aircraft)
    public void onAircraftClick() {
        // Opens the aircraft picker for this event, keyed by the event id.
        AircraftSelectFragment dialog = AircraftSelectFragment.newInstance(mEvent.getId());
        dialog.withTitle(getString(R.string.aircraft_title));
        dialog.show(getSupportFragmentManager(), AircraftSelectFragment.TAG);
    }

    /**
     * The toggle is checked for any positive count. The caption is the singular landing string for
     * exactly 1, the number plus the plural string for other positive counts (2 gives "2" and the
     * plural), and "3" plus the plural for 0, which is the count a tap would store.
     */
    private void setLandings() {
        int landings = mEvent.getEventSimDetails().getLandingCount();
        itbLanding.setChecked(landings > 0);
        itbLanding.setCaption(landings == 1 ? Flitebook.getContext().getString(R.string.landing)
                : String.valueOf(landings > 0 && landings != 3 ? landings : 3) + " " + Flitebook.getContext().getString(R.string.landings));
    }

    @OnClick(R.id.ldg_button)
    public void onLandingsButtonClick(ImageToggleButton toggle) {
        // A checked toggle stores the default of 3 landings and an unchecked one stores 0; an
        // exact count is set through the long-click dialog.
        int landings = toggle.isChecked() ? 3 : 0;
        updateLandingCount(mEvent.getId(), landings);
        // The hint about the long click is only shown when landings were switched on.
        if (itbLanding.isChecked()) {
            // you need to pass a CoordinatorLayout in the first argument
            // for it to interact with fab
            Snackbar.make(getActivity().findViewById(R.id.coordinator_layout), R.string.long_click_landing_count, Snackbar.LENGTH_SHORT)
                    .addCallback(new BaseTransientBottomBar.BaseCallback<Snackbar>() {
                        @Override
                        public void onDismissed(Snackbar snackbar, int event) {
                        }
                    })
                    .setAction(android.R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
        }
    }

    /**
     * Stores the count on a background Realm, looking the event up by id because managed objects
     * are bound to their thread, then recalculates statistics for the UTC year in which the event
     * ends. No view is touched here; the sim-details listener redraws the landing button once the
     * transaction commits.
     */
    private void updateLandingCount(final String eventId, final int landings) {
        mRealm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                Event mEvent = realm.where(Event.class).equalTo("id", eventId).findFirst();
                if (mEvent != null && mEvent.getEventSimDetails() != null) { // event might have beed deleted meanwhile
                    mEvent.getEventSimDetails().withLandingCount(landings);
                    new StatisticsHelper(getContext(), false).startCalculations(DateUtil.getUtcTime(mEvent.getEndTime()).getYear());
                }
            }
        });
    }

    /**
     * Opens a seek bar dialog preset to the stored count, or to 3 when none is stored; returning
     * true consumes the long press so the click handler does not also toggle the button.
     */
    @OnLongClick(R.id.ldg_button)
    public boolean onLandingsButtonLongClick() {
        SeekbarDialogFragment dialog = new SeekbarDialogFragment();
        dialog.withIconicsIcon(GoogleMaterial.Icon.gmd_flight_land);
        dialog.withTitle(getString(R.string.landings));
        int landings = mEvent.getEventSimDetails().getLandingCount();
        dialog.withValue(landings == 0 ? 3 : landings);
        dialog.addCallbacks(mSeekbarDialogCallbacks);
        dialog.show(getSupportFragmentManager(), SeekbarDialogFragment.TAG);
        return true;
    }

    /**
     * Writes scheduled start and end as HH:mm and labels the row with the zone name: UTC uses the
     * stored times, LT converts them to the timezone of the event's location, and the default mode
     * converts them to the device timezone. Any other zone value leaves the label unchanged and
     * formats both times from 0.
     */
    @Override
    public void switchTimezone(int zone) {
        long start = 0, end = 0;
        switch (zone) {
            case TZ_UTC: // UTC
                tvSchedule.setText(Flitebook.getContext().getString(R.string.sim_session, "UTC"));
                start = mEvent.getStartTimeSked();
                end = mEvent.getEndTimeSked();
                break;
            case TZ_LT: // Local
                tvSchedule.setText(Flitebook.getContext().getString(R.string.sim_session, "LT"));
                start = DateUtil.utcToLocal(mEvent.getLocation().getDateTimeZone(), mEvent.getStartTimeSked());
                end = DateUtil.utcToLocal(mEvent.getLocation().getDateTimeZone(), mEvent.getEndTimeSked());
                break;
            case TZ_DEF: // Default
                String tz = TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);
                tvSchedule.setText(Flitebook.getContext().getString(R.string.sim_session, tz));
                start = DateUtil.utcToDefault(mEvent.getStartTimeSked());
                end = DateUtil.utcToDefault(mEvent.getEndTimeSked());
                break;
        }

        tvStd.setText(DateUtil.customDateTimeFormatter(start, "HH:mm"));
        tvSta.setText(DateUtil.customDateTimeFormatter(end, "HH:mm"));
        // An end on a later calendar day than the start gets a trailing "+", e.g. 22:30 to 01:15
        // shows "01:15+".
        if (!DateUtil.isSameDay(start, end)) {
            tvSta.append("+");
        }
        // The scheduled duration does not depend on the zone, so it reads the same in every mode.
        tvSbt.setText(mEvent.getDurationSkedAsString());
    }

    @Override
    public int getSelectedTimezone() {
        return mSelectedTimezone;
    }

    @Override
    public void changeSelectedTimezone() {
        // Cycles by incrementing and wrapping from TZ_DEF back to TZ_UTC, which relies on the
        // constants being consecutive with TZ_DEF last; the new value is saved under the key
        // onCreate reads.
        if (mSelectedTimezone == TZ_DEF) mSelectedTimezone = TZ_UTC;
        else mSelectedTimezone++;
        mSharedPrefs.putInt("fd_sim_tz", mSelectedTimezone);
        switchTimezone(mSelectedTimezone);
    }

    @Override
    public void onDestroy() {
        // The details listener is only removed from managed details, matching the only case in
        // which onViewCreated added it.
        if (mEvent != null && mEventChangeListener != null) {
            mEvent.removeChangeListener(mEventChangeListener);
        }
        if (mEventDetails != null && mEventDetails.isManaged() && mEventDetailsChangeListener != null) {
            mEventDetails.removeChangeListener(mEventDetailsChangeListener);
        }
        super.onDestroy();
    }
}
