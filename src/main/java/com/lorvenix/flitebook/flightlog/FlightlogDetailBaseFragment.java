/*
 * Base fragment for flight log detail screens: it shows the briefing, crew pickup, wakeup alarm
 * and schedule times of one Realm Event, found by the "eventId" argument. Tapping a card opens a
 * FlitebookTimePickerDialog seeded with a time converted to local time. The shared callbacks
 * convert the picked time back to UTC and store it, either in Realm through async transactions or
 * as an alarm in DbAdapter. They then refresh the cards and can re-export calendar entries around
 * the saved time. Subclasses supply the timezone selection that titles and converts offblock and
 * onblock times. onCreate must run before any card method, since mEvent, mDbAdapter and
 * mSharedPrefs are set there.
 */
package com.lorvenix.flitebook.flightlog;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.airlines.dlh.Allowance;
import com.lorvenix.flitebook.api.airlines.AirlineValues;
import com.lorvenix.flitebook.base.Flitebook;
import com.lorvenix.flitebook.base.FlitebookFragment;
import com.lorvenix.flitebook.base.FlitebookTimePickerDialog;
import com.lorvenix.flitebook.flightlog.export.ExportHelper;
import com.lorvenix.flitebook.flightlog.statistics.StatisticsHelper;
import com.lorvenix.flitebook.interfaces.TimePickerCallbacks;
import com.lorvenix.flitebook.realm.models.Event;
import com.lorvenix.flitebook.realm.models.UserDao;
import com.lorvenix.flitebook.util.DateUtil;
import com.lorvenix.flitebook.util.DbAdapter;
import com.lorvenix.flitebook.util.Logger;
import com.lorvenix.flitebook.util.PreferenceHelper;
import com.lorvenix.flitebook.util.eventbus.AlarmEvents;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.view.IconicsImageView;

import io.realm.Realm;

import java.io.IOException;
import java.io.InputStream;
import java.util.TimeZone;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public abstract class FlightlogDetailBaseFragment extends FlitebookFragment {

    /**
     * The timezone indices are final fields set to constant values, so they count as constant
     * expressions and can be used as case labels in the switches below. getSelectedTimezone is
     * expected to return one of them.
     */
    public final int TZ_UTC = 0;
    public final int TZ_LT = 1;
    public final int TZ_DEF = 2;

    /**
     * Found by tag in onCreate; stays null when no FlightlogDetailsFragment with that tag is
     * attached at that moment.
     */
    private FlightlogDetailsFragment mDetailsFragment;
    public PreferenceHelper mSharedPrefs;
    public DbAdapter mDbAdapter;
    /**
     * A managed object of mRealm, read on the UI thread; every write re-queries the event by id
     * inside an async transaction instead of touching this instance.
     */
    public Event mEvent;

    @BindView(R.id.briefing_card) View vBriefingCard;
    @BindView(R.id.briefing) TextView tvBriefing;
    @BindView(R.id.briefing_sep) View vBriefingSeperator;
    @BindView(R.id.briefing_room) TextView tvBriefingRoom;
    @BindView(R.id.title_schedule) TextView tvSchedule;
    @BindView(R.id.std) TextView tvStd;
    @BindView(R.id.sbt) TextView tvSbt;
    @BindView(R.id.sta) TextView tvSta;
    @BindView(R.id.pickup_card) View vPickupCard;
    @BindView(R.id.pickup_wrapper) View vPickupWrapper;
    @BindView(R.id.pickup) TextView tvPickup;
    @BindView(R.id.wakeup_sep) View vWakeupSeperator;
    @BindView(R.id.wakeup_wrapper) View vWakeupWrapper;
    @BindView(R.id.wakeup) TextView tvWakeup;
    @BindView(R.id.icon_alarm) IconicsImageView ivAlarm;

    /**
     * Loaded from the "fl_show_briefing_lt" preference with default false, and passed to both the
     * briefing and pickup string builders, so one switch governs both cards.
     */
    public boolean showBriefingLT;

    //region -------------------------------- EventBus ----------------------------------------------


    // -------------------------------------------------------------------------------------------
    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    public void onEvent(AlarmEvents.UpdateUI event) {
        // The wakeup row is part of the pickup card, so an alarm change only needs setPickup. The
        // MAIN thread mode keeps the view updates on the UI thread.
        setPickup();
    }

    //endregion

    //region -------------------------------- Lifecycle ---------------------------------------------
    // -----------------------------------------------------------------------------------------


    // -------------------------------------------------------------------------------------------
    @Override
    protected boolean requireEventBus() {
        // onEvent only receives AlarmEvents.UpdateUI while this returns true.
        return true;
    }

    // -------------------------------------------------------------------------------------------
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Precondition: the arguments must carry an id that matches an Event, because findFirst
        // returns null on no match and the methods below use mEvent without checks.
        String eventId = getArguments().getString("eventId");
        mEvent = mRealm.where(Event.class)
                .equalTo("id", eventId).findFirst();

        mDbAdapter = DbAdapter.getInstance(getFlitebookActivity());
        mSharedPrefs = PreferenceHelper.getInstance(getFlitebookActivity());
        showBriefingLT = mSharedPrefs.getBoolean("fl_show_briefing_lt", false);

        // Read once here, so a details fragment added later under that tag is not seen by
        // getDetailsFragment.
        mDetailsFragment = (FlightlogDetailsFragment) getSupportFragmentManager().findFragmentByTag(FlightlogDetailsFragment.TAG);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must come before any @BindView field is used; the card setters and click handlers depend
        // on it.
        ButterKnife.bind(this, view);

        // After recreation the fragment manager may restore a picker shown earlier; finding it by
        // tag and adding this instance's mTimePickerCallbacks routes its buttons back to the
        // current fragment.
        if(savedInstanceState != null){
            FlitebookTimePickerDialog timePicker = (FlitebookTimePickerDialog) getSupportFragmentManager().findFragmentByTag(FlitebookTimePickerDialog.TAG);
            if(timePicker != null) timePicker.addCallbacks(mTimePickerCallbacks);
        }
    }

    //endregion

    public abstract void switchTimezone(int index);

    // -------------------------------------------------------------------------------------------
    public FlightlogDetailsFragment getDetailsFragment() {
        return mDetailsFragment;
    }

    //region -------------------------------- Briefing ----------------------------------------------
    // -----------------------------------------------------------------------------------------

    // -------------------------------------------------------------------------------------------
    public void setBriefing(){
        // Only a positive briefing time shows the card; zero or a negative value hides the whole
        // card, room row included.
        if (mEvent.getBriefingTime() > 0) {
            vBriefingCard.setVisibility(View.VISIBLE);
            tvBriefing.setText(mEvent.getBriefingString(getActivity(), showBriefingLT, false));

            // TextUtils.isEmpty treats null and "" alike, so in both cases the room row and its
            // separator are hidden together.
            boolean hasRoom = !TextUtils.isEmpty(mEvent.getBriefingRoom());
            if(hasRoom){
                String room = getString(R.string.room, mEvent.getBriefingRoom());
                tvBriefingRoom.setText(room);
            }
            tvBriefingRoom.setVisibility(hasRoom ? View.VISIBLE : View.GONE);
            vBriefingSeperator.setVisibility(hasRoom ? View.VISIBLE : View.GONE);
        } else {
            vBriefingCard.setVisibility(View.GONE);
        }
    }

    // -------------------------------------------------------------------------------------------
    @OnClick(R.id.briefing_card)
    public void onBriefingCardClick(){
        // The initial time falls back in order: the stored briefing time, then the airline
        // default, then the scheduled start. For example, with no stored briefing and an airline
        // value of 0, the picker opens at the scheduled start in departure local time.
        long t;
        if(mEvent.getBriefingTime() > 0L)
            t = mEvent.getBriefingTime();
        else
            t = AirlineValues.get(getActivity()).getBriefingTime(mEvent);
        if(t == 0L) t = mEvent.getStartTimeSked();
        // The initial time is always converted to departure local time.
        showTimepicker(FlitebookTimePickerDialog.BRIEFING_PICKER,
                DateUtil.utcToLocal(mEvent.getLocation().getDateTimeZone(), t));
    }

    //endregion

    //region -------------------------------- Crew Pickup -------------------------------------------
    // -----------------------------------------------------------------------------------------

    // -------------------------------------------------------------------------------------------
    public void setPickup() {
        // The card is hidden only when the event is not the first after a layover and has no
        // pickup. A first-after-layover event therefore shows the card even with no pickup,
        // inviting entry.
        if(!mEvent.isFirstAfterLayover() && mEvent.getPickupTime() <= 0){
            vPickupCard.setVisibility(View.GONE);
        } else {
            vPickupCard.setVisibility(View.VISIBLE);
            if (mEvent.getPickupTime() > 0) {
                Logger.Info(getActivity(), "75: " +  DateUtil.getUtcTime(mEvent.getPickupTime()).toString());
                tvPickup.setText(mEvent.getPickupString(getActivity(), showBriefingLT));

                // The wakeup row appears only once a pickup exists, because the default wakeup in
                // onWakeupCardClick is derived from the pickup time.
                vWakeupWrapper.setVisibility(View.VISIBLE);
                vWakeupSeperator.setVisibility(View.VISIBLE);

                long wakeupTime = getWakeUpTime();
                // A positive value means an alarm is stored; it is held in UTC and shown in the
                // departure airport's zone with an "LT" suffix.
                if (wakeupTime > 0) {
                    ivAlarm.getIcon().icon(GoogleMaterial.Icon.gmd_alarm);
                    String t = DateUtil.formatTime(DateUtil.utcToLocal(mEvent.getLocation().getDateTimeZone(), wakeupTime));
                    tvWakeup.setText(t + " LT");
                } else {
                    ivAlarm.getIcon().icon(GoogleMaterial.Icon.gmd_alarm_add);
                    tvWakeup.setText(getString(R.string.click_to_set_alarm));
                }
            } else {
                tvPickup.setText(getString(R.string.click_to_enter_pickup));

                vWakeupWrapper.setVisibility(View.GONE);
                vWakeupSeperator.setVisibility(View.GONE);
            }
        }
    }

    // -------------------------------------------------------------------------------------------
    private long getWakeUpTime() {
        // Wakeup alarms live in DbAdapter keyed by event id, not on the Realm Event, so they are
        // read and written separately from the other times.
        return mDbAdapter.getAlarm(mEvent.getId());
    }

    // -------------------------------------------------------------------------------------------
    @OnClick(R.id.pickup_card)
    public void onPickupCardClick() {
        // With no pickup stored, the default is two hours (7,200,000 ms) before scheduled
        // departure. For example, a 10:00 UTC departure gives 08:00 UTC, then converted to
        // departure local time.
        long pickupTime = mEvent.getPickupTime() > 0 ? mEvent.getPickupTime() :
                mEvent.getStartTimeSked() - 2 * 60 * 60 * 1000;
        showTimepicker(FlitebookTimePickerDialog.PU_PICKER,
                DateUtil.utcToLocal(mEvent.getLocation().getDateTimeZone(), pickupTime));
    }

    // -------------------------------------------------------------------------------------------
    @OnClick(R.id.wakeup_wrapper)
    public void onWakeupCardClick() {
        long wakeUpTime = getWakeUpTime();
        // With no alarm stored, the default is one hour (3,600,000 ms) before pickup. The row is
        // only visible when a pickup exists, so getPickupTime is positive here.
        long time = wakeUpTime > 0 ? wakeUpTime : mEvent.getPickupTime() - 60 * 60 * 1000;
        showTimepicker(FlitebookTimePickerDialog.ALARM_PICKER,
                DateUtil.utcToLocal(mEvent.getLocation().getDateTimeZone(), time));
    }

    //endregion

    //region -------------------------------- Schedule ----------------------------------------------
    // -----------------------------------------------------------------------------------------

    // -------------------------------------------------------------------------------------------
    @OnClick(R.id.title_schedule)
    public void onScheduleClick() {
        // The subclass decides how the selection advances; the result feeds both picker titles and
        // the conversion of saved offblock and onblock times.
        changeSelectedTimezone();
    }

    public abstract void changeSelectedTimezone();

    /**
     * showTimepicker titles the dialog with this value, and onPositiveButtonClick reads it again
     * to convert the result. The two reads must agree, or a time entered in one zone is converted
     * as another.
     */
    public abstract int getSelectedTimezone();

    //endregion

    //region -------------------------------- Timepicker --------------------------------------------
    // -----------------------------------------------------------------------------------------

    // -------------------------------------------------------------------------------------------
    // Picker types: 0 wakeup, 4 offblock, 5 onblock, 6 pickup, 7 briefing
    public void showTimepicker(final int type, long time) {
        // The event id travels in the dialog's arguments. The alarm branch below adds more keys to
        // this same Bundle after newInstance has received it.
        Bundle args = new Bundle();
        args.putString("eventId", mEvent.getId());
        FlitebookTimePickerDialog timePicker = FlitebookTimePickerDialog.newInstance(type, args);
        timePicker.setInitTime(time);
        // Briefing, pickup and wakeup times are always entered in departure local time, so these
        // branches fix "(LT)" in the title and disable the NOW button.
        if (type == FlitebookTimePickerDialog.BRIEFING_PICKER) {
            timePicker.setTitle("Briefing " + mEvent.getLocation().getIata() + " (LT)");
            // A missing or unreadable flag asset only prints a stack trace; the dialog is still
            // shown, just without an icon.
            try {
                timePicker.setIcon(getFlagDrawable(mEvent.getLocation().getCountry().getFlagAssetName()));
            } catch (IOException e) {
                e.printStackTrace();
            }
            timePicker.setNowButtonEnabled(false);
            timePicker.setNowButtonTitle("");
            // The neutral "Standard" button leads to onNeutralButtonClick, which replaces the
            // briefing with the airline default.
            timePicker.setNeutralButton("Standard");
        } else if (type == FlitebookTimePickerDialog.PU_PICKER) {
            timePicker.setTitle("Pickup " + mEvent.getLocation().getIata() + " (LT)");
            try {
                timePicker.setIcon(getFlagDrawable(mEvent.getLocation().getCountry().getFlagAssetName()));
            } catch (IOException e) {
                e.printStackTrace();
            }
            timePicker.setNowButtonEnabled(false);
            timePicker.setNowButtonTitle("");
        } else if(type == FlitebookTimePickerDialog.ALARM_PICKER) {
            Logger.Info(getActivity(), "showTimepicker: " + DateUtil.getUtcTime(time).toString());
            args.putLong("depSked", mEvent.getStartTimeSked());
            args.putString("depApt", mEvent.getLocation().getIcao());
            args.putString("arrApt", mEvent.getDestination().getIcao());
            timePicker.setTitle("Wakeup " + mEvent.getLocation().getIata() + " (LT)");
            try {
                timePicker.setIcon(getFlagDrawable(mEvent.getLocation().getCountry().getFlagAssetName()));
            } catch (IOException e) {
                e.printStackTrace();
            }
            timePicker.setNowButtonEnabled(false);
            timePicker.setNowButtonTitle("");
        } else {
            // Any type other than the three above is titled as offblock or onblock. ATD_PICKER
            // uses the departure airport; every other type uses the destination. For example, ATD
            // at FRA with TZ_UTC gives "Offblock FRA (UTC)".
            String t = "";
            if (type == FlitebookTimePickerDialog.ATD_PICKER)
                t += "Offblock ";
            else
                t += "Onblock ";

            t += (type == FlitebookTimePickerDialog.ATD_PICKER ? mEvent.getLocation() : mEvent.getDestination()).getIata();

            // An index outside 0 to 2 matches no case, so the title gets no zone suffix.
            switch (getSelectedTimezone()) {
                case TZ_UTC:
                    t += " (UTC)";
                    break;
                case TZ_LT:
                    t += " (LT)";
                    break;
                case TZ_DEF:
                    // TZ_DEF shows the device default zone's short standard-time name; the false
                    // argument means daylight-saving time is not used for the name.
                    t += " (" + TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT) + ")";
                    break;
            }
            timePicker.setTitle(t);
            try {
                timePicker.setIcon(getFlagDrawable((type == FlitebookTimePickerDialog.ATD_PICKER ? mEvent.getLocation().getCountry()
                        : mEvent.getDestination().getCountry()).getFlagAssetName()));
            } catch (IOException e) {
                e.printStackTrace();
            }
            timePicker.setNowButtonEnabled(true);
            timePicker.setNowButtonTitle("NOW");
        }

        // Every picker type gets Save and Delete; they map to onPositiveButtonClick and
        // onNegativeButtonClick.
        timePicker.setPositiveButton(getString(R.string.save));
        timePicker.setNegativeButton(getString(R.string.delete));
        timePicker.setSmartDateHandlingEnabled(false);

        timePicker.addCallbacks(mTimePickerCallbacks);

        // The dialog is shown only if none with this tag is already attached, so rapid taps cannot
        // stack pickers; a picker built while one is open is simply discarded.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        if (fm.findFragmentByTag(FlitebookTimePickerDialog.TAG) == null)
            timePicker.show(fm, FlitebookTimePickerDialog.TAG);
    }

    // -------------------------------------------------------------------------------------------
    private Drawable getFlagDrawable(String assetName) throws IOException {
        // The stream is closed in finally even when decoding throws. Drawable.createFromStream
        // returns null for undecodable data, which then becomes a null icon.
        InputStream is = getActivity().getAssets().open(assetName);
        try {
            return Drawable.createFromStream(is, null);
        } finally {
            is.close();
        }
    }

    // -------------------------------------------------------------------------------------------
    private TimePickerCallbacks mTimePickerCallbacks = new TimePickerCallbacks() {
        // The picked "timestamp" is in whatever zone the dialog displayed, so each branch converts
        // it to UTC before it is stored or used for export.
        @Override
        public void onPositiveButtonClick(final int type, Bundle data) {
            long time = data.getLong("timestamp");
            final String eventId = mEvent.getId();
            // Alarms go to DbAdapter and the method returns early, skipping the Realm save, the
            // log line and the auto-export below.
            if (type == FlitebookTimePickerDialog.ALARM_PICKER) {
                time = DateUtil.localToUtc(mEvent.getLocation().getDateTimeZone(), time);
                saveAlarm(time);
                setPickup();
                return;
            } else if (type == FlitebookTimePickerDialog.PU_PICKER) {
                time = DateUtil.localToUtc(mEvent.getLocation().getDateTimeZone(), time);
                // The manual flag is written in its own async transaction; the pickup time itself
                // is written afterwards by saveTimepickerTime in a second, separate transaction.
                mRealm.executeTransactionAsync(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        Event event = realm.where(Event.class).equalTo("id", eventId).findFirst();
                        if (event != null && event.getEventModifications() != null)
                            event.getEventModifications().withManualPickup(true);
                    }
                });
            } else if (type == FlitebookTimePickerDialog.BRIEFING_PICKER) {
                time = DateUtil.localToUtc(mEvent.getLocation().getDateTimeZone(), time);
                mRealm.executeTransactionAsync(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        Event event = realm.where(Event.class).equalTo("id", eventId).findFirst();
                        if (event != null && event.getEventModifications() != null)
                            event.getEventModifications().withManualBriefing(true);
                    }
                });
            } else {
                // Under TZ_UTC the time is kept as is. Under TZ_LT, ATD and STD convert from the
                // departure zone and every other type from the destination zone. TZ_DEF converts
                // from the device default zone.
                switch (getSelectedTimezone()) {
                    case TZ_UTC:
                        break;
                    case TZ_LT:
                        if (type == FlitebookTimePickerDialog.ATD_PICKER || type == FlitebookTimePickerDialog.STD_PICKER)
                            time = DateUtil.localToUtc(mEvent.getLocation().getDateTimeZone(), time);
                        else
                            time = DateUtil.localToUtc(mEvent.getDestination().getDateTimeZone(), time);
                        break;
                    case TZ_DEF:
                        time = DateUtil.localToUtc(DateTimeZone.getDefault(), time);
                        break;
                }
            }
            Logger.Info(getActivity(), "133: " + DateUtil.getUtcTime(time).toString());
            saveTimepickerTime(type, time);
            // Auto-export runs for briefing whenever it is enabled, and for pickup only when the
            // pickup-export preference is also on. The window spans one day either side of the
            // saved UTC time; for example, 12:00 gives 12:00 the day before to 12:00 the day
            // after.
            if (mSharedPrefs.getBoolean(R.string.pref_auto_export_enabled, false)
                    && (type == FlitebookTimePickerDialog.BRIEFING_PICKER || (type == FlitebookTimePickerDialog.PU_PICKER && mSharedPrefs.getBoolean(R.string.pref_auto_export_pickup, false)))) {
                DateTime startTime = DateUtil.getUtcTime(time);
                ExportHelper exportHelper = new ExportHelper(getActivity());
                exportHelper.makeCalendarEntries(startTime.minusDays(1).getMillis(), startTime.plusDays(1).getMillis());
            }
        }

        @Override
        public void onNegativeButtonClick(final int type, Bundle data) {
            if (type == FlitebookTimePickerDialog.ALARM_PICKER) {
                // Deleting an alarm looks up its id for this event and removes it, then refreshes
                // the pickup card so the row shows the set-alarm prompt again.
                int alarmId = mDbAdapter.getAlarmId(mEvent.getId());
                mDbAdapter.deleteAlarm(alarmId);
                setPickup();
            } else {
                final String eventId = mEvent.getId();
                // The old pickup or briefing time is captured before clearing, so the export
                // window centres on the value being removed. For other types it stays 0, but
                // export never runs for them.
                long time = 0;
                if (type == FlitebookTimePickerDialog.PU_PICKER) {
                    time = mEvent.getPickupTime();
                    mRealm.executeTransactionAsync(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            Event event = realm.where(Event.class).equalTo("id", eventId).findFirst();
                            if (event != null && event.getEventModifications() != null)
                                event.getEventModifications().withManualPickup(true);
                        }
                    });
                } else if (type == FlitebookTimePickerDialog.BRIEFING_PICKER) {
                    time = mEvent.getBriefingTime();
                    mRealm.executeTransactionAsync(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            Event event = realm.where(Event.class).equalTo("id", eventId).findFirst();
                            if (event != null && event.getEventModifications() != null)
                                event.getEventModifications().withManualBriefing(false);
                        }
                    });
                }
                // Clearing stores 0, which setBriefing and setPickup treat as unset because they
                // test for values above zero.
                saveTimepickerTime(type, 0);
                if (mSharedPrefs.getBoolean(R.string.pref_auto_export_enabled, false)
                        && (type == FlitebookTimePickerDialog.BRIEFING_PICKER || (type == FlitebookTimePickerDialog.PU_PICKER && mSharedPrefs.getBoolean(R.string.pref_auto_export_pickup, false)))) {
                    DateTime startTime = DateUtil.getUtcTime(time);
                    ExportHelper exportHelper = new ExportHelper(getActivity());
                    exportHelper.makeCalendarEntries(startTime.minusDays(1).getMillis(), startTime.plusDays(1).getMillis());
                }
            }
        }

        @Override
        public void onNeutralButtonClick(final int type, Bundle data) {
            if (type == FlitebookTimePickerDialog.BRIEFING_PICKER) {
                // copyFromRealm hands the airline lookup an unmanaged snapshot of the event
                // instead of the managed instance.
                long time = AirlineValues.get(getActivity()).getBriefingTime(mRealm.copyFromRealm(mEvent));
                saveTimepickerTime(type, time);
                setBriefing();
                final String eventId = mEvent.getId();
                mRealm.executeTransactionAsync(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        Event event = realm.where(Event.class).equalTo("id", eventId).findFirst();
                        if (event != null && event.getEventModifications() != null)
                            event.getEventModifications().withManualBriefing(false);
                    }
                });
                // Unlike the other two buttons, the neutral path checks only the general
                // auto-export preference, since it handles briefing alone.
                if (mSharedPrefs.getBoolean(R.string.pref_auto_export_enabled, false)) {
                    DateTime startTime = DateUtil.getUtcTime(time);
                    ExportHelper exportHelper = new ExportHelper(getActivity());
                    exportHelper.makeCalendarEntries(startTime.minusDays(1).getMillis(), startTime.plusDays(1).getMillis());
                }
            }
        }
    };

    // -------------------------------------------------------------------------------------------
    private void saveTimepickerTime(final int type, final long time) {

        // The event is re-queried by id inside the background transaction. Nothing is written if
        // the event is gone or has no modifications object, and types not listed in the switch are
        // ignored.
        final String eventId = mEvent.getId();
        mRealm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                final Event event = realm.where(Event.class).equalTo("id", eventId).findFirst();
                if (event != null && event.getEventModifications() != null) {
                    switch (type) {
                        case FlitebookTimePickerDialog.ATD_PICKER:
                        case FlitebookTimePickerDialog.ATA_PICKER:
                            // Setting an actual offblock or onblock time also recomputes the
                            // rotation's allowance. The crew function comes from the flight
                            // details, or falls back to the function of the user's homebase at the
                            // current time.
                            if (type == FlitebookTimePickerDialog.ATD_PICKER)
                                event.withStartTimeActual(time);
                            else
                                event.withEndTimeActual(time);
                            if (event.getEventRotationDetails() != null) {
                                String crewFunction = (event.getEventFlightDetails() != null && !TextUtils.isEmpty(event.getEventFlightDetails().getCrewFunction())) ?
                                        event.getEventFlightDetails().getCrewFunction() : new UserDao(realm).getUserData().getHomebase(System.currentTimeMillis()).getFunction();

                                Allowance.getAllowance(Flitebook.getContext(),
                                        event.getEventRotationDetails().getId(), crewFunction);
                            }
                            // Statistics are recalculated for the current year, plus the previous
                            // year when last month belongs to it. For example, in January
                            // yearLastMonth is yearThis minus 1, giving {yearThis - 1, yearThis};
                            // in any other month only {yearThis}.
                            DateTime current = DateUtil.getUtcBeginOfMonth();
                            int yearThis = current.getYear();
                            int yearLastMonth = DateUtil.getUtcBeginOfMonth().minusMonths(1).getYear();
                            Integer[] years = yearThis == yearLastMonth ? new Integer[]{yearThis} : new Integer[]{yearLastMonth, yearThis};
                            StatisticsHelper statisticsHelper = new StatisticsHelper(getActivity(), false);
                            statisticsHelper.startCalculations(years);
                            break;
                        case FlitebookTimePickerDialog.PU_PICKER:
                            event.withPickupTime(time);
                            break;
                        case FlitebookTimePickerDialog.BRIEFING_PICKER:
                            event.withBriefingTime(time);
                            break;
                    }
                }
            }
        });
    }

    // -------------------------------------------------------------------------------------------
    private void saveAlarm(long wakeup) {
        // The existing alarm id for the event is passed back to insertAlarm together with the
        // departure ICAO and the UTC wakeup time.
        int alarmId = mDbAdapter.getAlarmId(mEvent.getId());
        mDbAdapter.insertAlarm(alarmId, mEvent.getId(), mEvent.getLocation().getIcao(), wakeup);
    }

    //endregion

}
