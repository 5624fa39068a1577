/*
 * Full-screen alarm screen that shows local and UTC clocks, flight or alarm location details, and
 * a slider to stop or snooze. onCreate reads an alarm id and an event id from the intent. It
 * builds the view from the event when one is given, otherwise from the stored alarm, and starts
 * AlarmPlayerService unless that service already exists. The slider, the footer and sticky
 * EventBus events all trigger stop or snooze; both stop the service, and snooze also reschedules
 * the alarm in DbAdapter and closes the screen. A Timer started in onResume and cancelled in
 * onStop refreshes the clocks every second.
 */
package com.lorvenix.flitebook.clock;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.base.FlitebookActivity;
import com.lorvenix.flitebook.realm.FlitebookRealm;
import com.lorvenix.flitebook.realm.RealmHelper;
import com.lorvenix.flitebook.realm.models.Airport;
import com.lorvenix.flitebook.realm.models.Event;
import com.lorvenix.flitebook.util.Animations;
import com.lorvenix.flitebook.util.DateUtil;
import com.lorvenix.flitebook.util.DbAdapter;
import com.lorvenix.flitebook.util.Logger;
import com.lorvenix.flitebook.util.eventbus.AlarmEvents;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;

import io.realm.Realm;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class AlarmActivity extends FlitebookActivity {

    public static final int ALARM_TYPE_SYSTEM = 0;
    public static final int ALARM_TYPE_FILE = 1;
    public static final int ALARM_TYPE_PLAYLIST = 2;

    private Vibrator mVibrator;
    private DbAdapter mDbAdapter;
    private int mAlarmId;
    private String mEventId;
    private Timer mTimer;
    /**
     * Time zone of the airport behind the alarm, set in createWakeupView or createAlarmView. It
     * stays null when no airport is found, and Joda then uses the device default zone for the
     * local clock.
     */
    private DateTimeZone mTz;
    private Intent mAlarmServiceIntent;
    private Realm mRealm;

    @BindView(R.id.alarm_clock_lt)
    TextView mTvAlarmClockLt;
    @BindView(R.id.alarm_clock_utc)
    TextView mTvAlarmClockUtc;
    @BindView(R.id.alarm_flight_data)
    TextView mTvFlightData;
    @BindView(R.id.text_lt_in)
    TextView mTvLtIn;
    @BindView(R.id.footer)
    TextView mTvFooter;
    @BindView(R.id.alarm_snooze)
    ImageView mIvSnooze;
    @BindView(R.id.alarm_off)
    ImageView mIvAlarmOff;

    /**
     * The sticky flag means a Stop posted before this activity registers in onStart is still
     * delivered. Removing it first keeps it from firing again at the next registration.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(AlarmEvents.Stop e) {
        EventBus.getDefault().removeStickyEvent(e);
        stopAlarm();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(AlarmEvents.Snooze e) {
        EventBus.getDefault().removeStickyEvent(e);
        snooze();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mRealm = FlitebookRealm.INSTANCE.getLocalDefaultInstance();
        setContentView(R.layout.fb__alarm);
        ButterKnife.bind(this);

        // get data from intent
        Intent i = getIntent();
        // If these extras are missing, the alarm id is 0 and the event id is null, which routes
        // onCreate to the plain-alarm branch.
        mAlarmId = i.getIntExtra("alarmId", 0);
        mEventId = i.getStringExtra("eventId");

        mDbAdapter = DbAdapter.getInstance(this);
        // This one intent, carrying both ids, is used both to start the player service and later
        // to stop it.
        mAlarmServiceIntent = new Intent(this, AlarmPlayerService.class);
        mAlarmServiceIntent.putExtra("alarmId", mAlarmId);
        mAlarmServiceIntent.putExtra("eventId", mEventId);

        // create view content
        if (!TextUtils.isEmpty(mEventId))
            createWakeupView(mEventId);
        else
            createAlarmView(mAlarmId);

        createSeekBarView();

        // The guard keeps another launch of this screen from starting the player service a second
        // time while it already runs.
        if (!AlarmPlayerService.isInstanceCreated())
            startAlarm();

    }

    private void createWakeupView(String eventId) {
        Event event = mRealm.where(Event.class).equalTo("id", eventId).findFirst();
        // An unknown event id leaves the flight text empty and mTz null.
        if (event != null) {
            Realm realm = RealmHelper.getPublicDataRealm();
            Airport airport = realm.where(Airport.class).equalTo("icao", event.getLocation().getIcao()).findFirst();
            // Without a departure airport nothing is shown and mTz stays null; the public-data
            // Realm is still closed on this early exit.
            if (airport == null) {
                realm.close();
                return;
            }
            mTz = airport.getDateTimeZone();
            Airport airport2 = realm.where(Airport.class).equalTo("icao", event.getDestination().getIcao()).findFirst();
            TextView tvTextLtIn = findViewById(R.id.text_lt_in);
            tvTextLtIn.setText(getString(R.string.localtime_in, airport.getCity()));
            // Flight lines appear only with a scheduled start and a known destination. Each time
            // is printed as local then UTC; for example, a 06:00 UTC departure in a UTC+2 zone
            // reads 08:00 LT (06:00 UTC).
            if (event.getStartTimeSked() > 0 && airport2 != null) {
                StringBuilder flightData = new StringBuilder(event.getTitle()).append(" ").append(airport.getIata()).append(" - ").append(airport2.getIata()).append("\n")
                        .append("Pickup:\t").append(DateUtil.formatTime(DateUtil.utcToLocal(event.getLocation().getDateTimeZone(), event.getPickupTime()))).append(" LT (").append(DateUtil.formatTime(event.getPickupTime())).append(" UTC)\n")
                        .append(getString(R.string.departure)).append(":\t").append(DateUtil.formatTime(airport.getDateTimeZone().convertUTCToLocal(event.getStartTimeSked()))).append(" LT  (").append(DateUtil.formatTime(event.getStartTimeSked())).append(" UTC)\n")
                        .append(getString(R.string.arrival)).append(":\t").append(DateUtil.formatTime(airport2.getDateTimeZone().convertUTCToLocal(event.getEndTimeSked()))).append(" LT  (").append(DateUtil.formatTime(event.getEndTimeSked())).append(" UTC)\n");

                mTvFlightData.setText(flightData.toString());
            }
            realm.close();
        }
    }

    private void createAlarmView(int alarmId) {
        Realm realm = RealmHelper.getPublicDataRealm();
        Cursor alarmData = mDbAdapter.getAlarmData(alarmId);
        // An ICAO code with no airport record makes airport null and ends in the catch, which logs
        // it; the local-time label then keeps its layout text. The finally block closes the cursor
        // and the Realm on every path.
        try {
            if (alarmData.moveToFirst()) {
                String icao = alarmData.getString(alarmData.getColumnIndex("location"));
                Airport airport = realm.where(Airport.class).equalTo("icao", icao).findFirst();
                mTz = airport.getDateTimeZone();
                mTvLtIn.setText(getString(R.string.localtime_in, airport.getCity()));
            }
        } catch (Exception e) {
            Logger.Log(this, e);
        } finally {
            alarmData.close();
            realm.close();
        }
    }

    private void createSeekBarView() {
        SeekBar seekBar = findViewById(R.id.seek_bar);
        seekBar.setThumb(new IconicsDrawable(this).icon(GoogleMaterial.Icon.gmd_alarm)
                .color(Color.WHITE).sizeDp(48));
        seekBar.setProgressDrawable(new ColorDrawable(Color.TRANSPARENT));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Reaching 100 stops the alarm and reaching 0 snoozes; any value in between does
                // nothing while the thumb is dragged.
                int p = seekBar.getProgress();
                if (p == 100)
                    stopAlarm();
                else if (p == 0)
                    snooze();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seek) {
                Animations.fadeIn(mIvSnooze);
                Animations.fadeIn(mIvAlarmOff);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seek) {
                // Releasing the thumb short of either end snaps it back to 50 and hides the hints
                // again. setProgress re-enters onProgressChanged with 50, which matches neither
                // end.
                if (seek.getProgress() > 0 && seek.getProgress() < 100) {
                    seek.setProgress(50);
                    Animations.fadeOut(mIvSnooze);
                    Animations.fadeOut(mIvAlarmOff);
                }
            }
        });
    }

    /**
     * Tapping the footer closes the screen once the player service is gone; otherwise it stops the
     * alarm first and leaves the screen open.
     */
    @OnClick(R.id.footer)
    public void createFooterView() {
        if (!AlarmPlayerService.isInstanceCreated()) {
            finish();
        } else {
            stopAlarm();
        }
    }

    private void startAlarm() {
        startService(mAlarmServiceIntent);
    }

    private void snooze() {
        // Snooze length is read in minutes, defaulting to 5. For example, snoozing at 06:00 UTC
        // with the default stores 06:05 UTC as the new alarm time.
        int snoozeDuration = getSharedPrefs().getInt(getString(R.string.pref_alarm_snooze_duration), 5);
        long alarmTime = DateUtil.getUtcNow().plusMinutes(snoozeDuration).getMillis();
        mDbAdapter.updateAlarm(mAlarmId, alarmTime, mEventId);
        // false skips the footer change because finish follows immediately.
        stopAlarm(false);
        EventBus.getDefault().post(new AlarmEvents.UpdateUI());
        finish();
    }

    private void stopAlarm() {
        stopAlarm(true);
    }

    /**
     * Stops the player service, cancels the alarm notification, deletes old alarms and asks
     * listeners to refresh. With updateFooterView set, the slider is hidden and the footer shown,
     * so a later footer tap finishes the screen.
     */
    private void stopAlarm(boolean updateFooterView) {
        if (updateFooterView) {
            findViewById(R.id.seekbar_container).setVisibility(View.INVISIBLE);
            mTvFooter.setVisibility(View.VISIBLE);
        }
        stopService(mAlarmServiceIntent);
        ((NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE)).cancel(R.id.fb__notification_alarm);
        mDbAdapter.deleteOldAlarms();
        EventBus.getDefault().post(new AlarmEvents.UpdateUI());
    }

    private void startTimer() {
        DateTime dt = new DateTime();
        final Runnable updateClock = new Runnable() {
            @Override
            public void run() {
                mTvAlarmClockLt.setText(getCurrentTimeString(true) + " LT");
                mTvAlarmClockUtc.setText(getCurrentTimeString(false) + " UTC");
            }
        };
        try {
            // The first tick waits until just before the next whole second so the display changes
            // with the seconds. For example, at 250 ms into a second the delay is 749 ms, then
            // ticks follow every 1000 ms.
            int startDelay = 999 - dt.getMillisOfSecond();
            mTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    try {
                        // The TimerTask runs on the Timer's own thread, so the view update is
                        // posted to the UI thread.
                        runOnUiThread(updateClock);
                    } catch (Exception e) {
                        Logger.Log(AlarmActivity.this, e);
                    }
                }
            }, startDelay, 1000);
        } catch (Exception e) {
            Logger.Log(this, e);
        }
    }

    /**
     * Formats the current time as HH:mm:ss, zero-padded, in mTz for local time or in UTC
     * otherwise.
     */
    public String getCurrentTimeString(boolean localTime) {
        int hour, min, sec;
        DateTime dt;
        if (localTime) {
            dt = new DateTime(mTz);
            hour = dt.getHourOfDay();
            min = dt.getMinuteOfHour();
            sec = dt.getSecondOfMinute();
            return String.format("%02d:%02d:%02d", hour, min, sec);
        } else {
            dt = new DateTime(DateTimeZone.UTC);
            hour = dt.getHourOfDay();
            min = dt.getMinuteOfHour();
            sec = dt.getSecondOfMinute();
            return String.format("%02d:%02d:%02d", hour, min, sec);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        initClock();
    }

    private void initClock() {
        // A cancelled java.util.Timer cannot be rescheduled, so onStop's cancel forces a new Timer
        // on every resume. Cancelling any earlier one first avoids two timers updating the clocks.
        if (mTimer != null)
            mTimer.cancel();
        mTimer = new Timer("DigitalClock");
        startTimer();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister in onStop, this limits delivery of the sticky Stop and Snooze
        // events to the time the activity is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
        if (mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while the player service runs, so the alarm has to be stopped or snoozed
        // first.
        if (!AlarmPlayerService.isInstanceCreated())
            super.onBackPressed();
    }
}
