/*
 * Shows sun and moon times for one airport on one selected day, computed by AstroHelper from the
 * airport's coordinates and shown either in UTC or in the airport's own zone. onCreateView loads
 * the airport from the public-data Realm by the "icao" argument, restores or sets up the selected
 * date and zone, binds the views and calls initAstro. Each later change (prev/next, the date
 * picker's two buttons, the LT/UTC toggle) updates mSelectedDate or mSelectedTimeZone and calls
 * initAstro again, which redraws every row. getTwilightTimes reruns the shared AstroHelper once
 * per twilight level and, in local mode, swaps in events from a neighbouring day.
 */
package com.lorvenix.flitebook.weather;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.base.FlitebookDatePickerDialog;
import com.lorvenix.flitebook.base.FlitebookFragment;
import com.lorvenix.flitebook.interfaces.TimePickerCallbacks;
import com.lorvenix.flitebook.realm.RealmHelper;
import com.lorvenix.flitebook.realm.models.Airport;
import com.lorvenix.flitebook.util.AstroHelper;
import com.mikepenz.iconics.view.IconicsImageView;

import io.realm.Realm;

import java.io.IOException;
import java.io.InputStream;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Period;
import org.joda.time.format.PeriodFormatter;
import org.joda.time.format.PeriodFormatterBuilder;

public class AstroFragment extends FlitebookFragment {

    public static final String TAG = "AstroFragment";

    /**
     * The code must match a stored Airport, because onCreateView reads this argument without a
     * check and every later step uses mAirport's zone and coordinates.
     */
    public static AstroFragment newInstance(String icao) {
        AstroFragment fragment = new AstroFragment();
        Bundle args = new Bundle();
        args.putString("icao", icao);
        fragment.setArguments(args);
        return fragment;
    }

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.date)
    TextView tvDate;
    @BindView(R.id.sunrise)
    TextView tvSunrise;
    @BindView(R.id.sunset)
    TextView tvSunset;
    @BindView(R.id.solar_noon)
    TextView tvSolarNoon;
    @BindView(R.id.daylength)
    TextView tvDaylength;
    @BindView(R.id.begin_astro_twilight)
    TextView tvBeginAstroTwilight;
    @BindView(R.id.end_astro_twilight)
    TextView tvEndAstroTwilight;
    @BindView(R.id.begin_nautical_twilight)
    TextView tvBeginNauticalTwilight;
    @BindView(R.id.end_nautical_twilight)
    TextView tvEndNauticalTwilight;
    @BindView(R.id.begin_civil_twilight)
    TextView tvBeginCivilTwilight;
    @BindView(R.id.end_civil_twilight)
    TextView tvEndCivilTwilight;
    @BindView(R.id.moonrise)
    TextView tvMoonrise;
    @BindView(R.id.moonset)
    TextView tvMoonset;
    @BindView(R.id.caption_moon)
    TextView tvCaptionMoon;
    @BindView(R.id.btnUTC)
    TextView tvBtnUtc;
    @BindView(R.id.btnLT)
    TextView tvBtnLT;
    @BindView(R.id.moon)
    IconicsImageView ivMoon;
    @BindView(R.id.astro_container)
    LinearLayout llAstroContainer;

    /**
     * Opened at most once per fragment instance and closed in onDestroy; mAirport is queried from
     * it, so the airport is read through this Realm for the fragment's lifetime.
     */
    private Realm mPublicDataRealm;
    private Airport mAirport;
    /**
     * The selected calendar day, kept in UTC with that day in its fields. Only its year, month and
     * day reach AstroHelper, and its toLocalDate is the reference for the day checks.
     */
    private DateTime mSelectedDate;
    /**
     * The zone used to print times, either DateTimeZone.UTC or the airport's zone; initAstro and
     * getTwilightTimes test it against UTC by identity to pick UTC mode.
     */
    private DateTimeZone mSelectedTimeZone = DateTimeZone.UTC;

    /**
     * One callback object per fragment instance, attached to the dialog in onDateClick and again
     * to a recreated dialog in onCreateView.
     */
    private TimePickerCallbacks mDatepickerCallbacks = new TimePickerCallbacks() {
        @Override
        public void onPositiveButtonClick(int requestCode, Bundle args) {
            // The picked date arrives as millis under "date" and is read in UTC, matching how
            // mSelectedDate is kept; if the key is missing, the current instant is used.
            long timeMillis = args.getLong("date", System.currentTimeMillis());

            mSelectedDate = new DateTime(timeMillis, DateTimeZone.UTC);

            initAstro();
        }

        @Override
        public void onNegativeButtonClick(int requestCode, Bundle args) {
            // "Now" selects the airport's current local date and time, held in UTC fields like a
            // picked date, not the start of the day, so later prev/next steps keep that time of day.
            mSelectedDate = new DateTime(mAirport.getDateTimeZone()).withZoneRetainFields(DateTimeZone.UTC);

            initAstro();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is made again when the fragment comes back from the back stack; the Realm
        // opened the first time stays open until onDestroy.
        if (mPublicDataRealm == null) {
            mPublicDataRealm = RealmHelper.getPublicDataRealm();
        }
        mAirport = mPublicDataRealm.where(Airport.class).equalTo("icao", getArguments().getString("icao")).findFirst();

        // After recreation the saved date and zone win over the airport defaults.
        if (savedInstanceState != null) {
            // If "date" is absent, the default is today's UTC midnight, not the airport's local
            // date as on first open.
            mSelectedDate = new DateTime(savedInstanceState.getLong("date", new DateTime(DateTimeZone.UTC).withTimeAtStartOfDay().getMillis()), DateTimeZone.UTC);
            mSelectedTimeZone = DateTimeZone.forID(savedInstanceState.getString("tz"));

            // A date picker that was open survives recreation in the child fragment manager, but
            // its callbacks belong to the old instance; attaching this instance's callbacks makes
            // Go and Now update the new fragment.
            FlitebookDatePickerDialog datepicker = (FlitebookDatePickerDialog) getChildFragmentManager().
                    findFragmentByTag(FlitebookDatePickerDialog.TAG);
            if (datepicker != null) {
                datepicker.addCallbacks(mDatepickerCallbacks);
            }
        } else {
            // First open shows local time; onTimeZoneChange switches between this zone and UTC.
            mSelectedTimeZone = mAirport.getDateTimeZone();
            // Today's date at the airport, held as that date's UTC midnight like a picked date.
            mSelectedDate = new DateTime(mSelectedTimeZone).withTimeAtStartOfDay().withZoneRetainFields(DateTimeZone.UTC);
        }

        View root = getActivity().getLayoutInflater().inflate(R.layout.fb__astro_page, container, false);

        // Binding must come before initAstro, which writes into every bound view.
        ButterKnife.bind(this, root);

        // Set up toolbar
        getFlitebookActivity().setSupportActionBar(mToolbar);
        getFlitebookActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getFlitebookActivity().setTitle(R.string.title_astro);

        initAstro();

        return root;
    }

    private void initAstro() {

        // Printed from the UTC fields, so it shows the selected calendar day, e.g. "Tue
        // 05.06.2018", whatever the display zone.
        tvDate.setText(mSelectedDate.toString("EE dd.MM.yyyy"));
        // A sun time that the selected day lacks (e.g. a twilight that does not end at midsummer)
        // leaves its row empty, not at the value of the day shown before.
        for (TextView tv : new TextView[]{tvSunrise, tvSunset, tvDaylength, tvSolarNoon, tvBeginAstroTwilight, tvEndAstroTwilight,
                tvBeginNauticalTwilight, tvEndNauticalTwilight, tvBeginCivilTwilight, tvEndCivilTwilight}) {
            tv.setText(null);
        }
        try {
            // Only the date parts of mSelectedDate are passed, with zeros for the three following
            // arguments, so two selections on the same day at different times of day give the same
            // results.
            AstroHelper ah = new AstroHelper(mSelectedDate.getYear(), mSelectedDate.getMonthOfYear(), mSelectedDate.getDayOfMonth(),
                    0, 0, 0, mAirport.getLongitude(), mAirport.getLatitude());

            // Later getTwilightTimes calls set a new twilight on this same ah and compute again,
            // so fields read from ah afterwards come from the most recent run.
            ah.calcSunAndMoon();

            // Sunrise, Sunset, Daylength
            DateTime[] times = getTwilightTimes(ah, AstroHelper.TWILIGHT.HORIZON_34arcmin);
            if (times != null) {
                tvSunrise.setText(times[0].withZone(mSelectedTimeZone).toString("HH:mm"));
                tvSunset.setText(times[1].withZone(mSelectedTimeZone).toString("HH:mm"));

                DateTime sunrise = times[0].withZone(mAirport.getDateTimeZone());
                // The day suffix is only shown in UTC mode. It compares the event's day in the
                // airport zone with the selected date: "-1" for the day before, "+" for the day
                // after. It is appended after setText, so it never stacks across redraws.
                if (mSelectedTimeZone == DateTimeZone.UTC && sunrise.getDayOfYear() != mSelectedDate.getDayOfYear()) {
                    // Example: at a UTC+12 airport a sunrise of 4 June 18:30 UTC is 5 June 06:30
                    // local; with 5 June selected no suffix is added, although the printed UTC
                    // time falls on the 4th.
                    tvSunrise.append(sunrise.toLocalDate().isBefore(mSelectedDate.toLocalDate()) ? "-1" : "+");
                }
                DateTime sunset = times[1].withZone(mAirport.getDateTimeZone());
                if (mSelectedTimeZone == DateTimeZone.UTC && sunset.getDayOfYear() != mSelectedDate.getDayOfYear()) {
                    tvSunset.append(sunset.toLocalDate().isBefore(mSelectedDate.toLocalDate()) ? "-1" : "+");
                }

                // Prints hours, a colon and two-digit minutes, e.g. a period of 13 h 5 min as
                // "13:05".
                PeriodFormatter dlFormatter = new PeriodFormatterBuilder()
                        .appendHours()
                        .appendSeparator(":")
                        .minimumPrintedDigits(2)
                        .appendMinutes()
                        .toFormatter();

                int addDay = times[1].isBefore(times[0]) ? 1 : 0; // a sunset before the sunrise is moved to the next day
                // Example: sunrise 20:10 UTC and sunset 06:40 UTC on the same date; the sunset is
                // moved to the next day, giving 10 h 30 min, printed "10:30".
                Period period = new Period(times[0].withZone(mSelectedTimeZone), times[1].plusDays(addDay).withZone(mSelectedTimeZone));
                tvDaylength.setText(dlFormatter.print(period));
            }

            // Solar-Noon
            DateTime solarNoon = AstroHelper.getTime(ah.sunTransit);
            if (solarNoon != null) {
                tvSolarNoon.setText(solarNoon.withZone(mSelectedTimeZone).toString("HH:mm"));
                DateTime solarNoonZone = solarNoon.withZone(mAirport.getDateTimeZone());
                if (mSelectedTimeZone == DateTimeZone.UTC && solarNoonZone.getDayOfYear() != mSelectedDate.getDayOfYear()) {
                    tvSolarNoon.append(solarNoonZone.toLocalDate().isBefore(mSelectedDate.toLocalDate()) ? "-1" : "+");
                }
            }

            // Astro-Twilight
            times = getTwilightTimes(ah, AstroHelper.TWILIGHT.TWILIGHT_ASTRONOMICAL);
            if (times != null) {
                tvBeginAstroTwilight.setText(times[0].withZone(mSelectedTimeZone).toString("HH:mm"));
                tvEndAstroTwilight.setText(times[1].withZone(mSelectedTimeZone).toString("HH:mm"));

                DateTime astroStart = times[0].withZone(mAirport.getDateTimeZone());
                if (mSelectedTimeZone == DateTimeZone.UTC && astroStart.getDayOfYear() != mSelectedDate.getDayOfYear()) {
                    tvBeginAstroTwilight.append(astroStart.toLocalDate().isBefore(mSelectedDate.toLocalDate()) ? "-1" : "+");
                }
                DateTime astroEnd = times[1].withZone(mAirport.getDateTimeZone());
                if (mSelectedTimeZone == DateTimeZone.UTC && astroEnd.getDayOfYear() != mSelectedDate.getDayOfYear()) {
                    tvEndAstroTwilight.append(astroEnd.toLocalDate().isBefore(mSelectedDate.toLocalDate()) ? "-1" : "+");
                }
            }

            // Nautical-Twilight
            times = getTwilightTimes(ah, AstroHelper.TWILIGHT.TWILIGHT_NAUTICAL);
            if (times != null) {
                tvBeginNauticalTwilight.setText(times[0].withZone(mSelectedTimeZone).toString("HH:mm"));
                tvEndNauticalTwilight.setText(times[1].withZone(mSelectedTimeZone).toString("HH:mm"));

                DateTime nauticalStart = times[0].withZone(mAirport.getDateTimeZone());
                if (mSelectedTimeZone == DateTimeZone.UTC && nauticalStart.getDayOfYear() != mSelectedDate.getDayOfYear()) {
                    tvBeginNauticalTwilight.append(nauticalStart.toLocalDate().isBefore(mSelectedDate.toLocalDate()) ? "-1" : "+");
                }
                DateTime nauticalEnd = times[1].withZone(mAirport.getDateTimeZone());
                if (mSelectedTimeZone == DateTimeZone.UTC && nauticalEnd.getDayOfYear() != mSelectedDate.getDayOfYear()) {
                    tvEndNauticalTwilight.append(nauticalEnd.toLocalDate().isBefore(mSelectedDate.toLocalDate()) ? "-1" : "+");
                }
            }

            // Civil-Twilight
            times = getTwilightTimes(ah, AstroHelper.TWILIGHT.TWILIGHT_CIVIL);
            if (times != null) {
                tvBeginCivilTwilight.setText(times[0].withZone(mSelectedTimeZone).toString("HH:mm"));
                tvEndCivilTwilight.setText(times[1].withZone(mSelectedTimeZone).toString("HH:mm"));

                DateTime civilStart = times[0].withZone(mAirport.getDateTimeZone());
                if (mSelectedTimeZone == DateTimeZone.UTC && civilStart.getDayOfYear() != mSelectedDate.getDayOfYear()) {
                    tvBeginCivilTwilight.append(civilStart.toLocalDate().isBefore(mSelectedDate.toLocalDate()) ? "-1" : "+");
                }
                DateTime civilEnd = times[1].withZone(mAirport.getDateTimeZone());
                if (mSelectedTimeZone == DateTimeZone.UTC && civilEnd.getDayOfYear() != mSelectedDate.getDayOfYear()) {
                    tvEndCivilTwilight.append(civilEnd.toLocalDate().isBefore(mSelectedDate.toLocalDate()) ? "-1" : "+");
                }
            }

            // Moon fields come from the last run of ah, made with civil twilight set.
            DateTime moonrise = AstroHelper.getTime(ah.moonRise);
            DateTime moonset = AstroHelper.getTime(ah.moonSet);

            // A moonset earlier than the moonrise belongs to the previous cycle, so the moonset is
            // taken from the next day's calculation instead. Only the moonset is replaced; the
            // moonrise always comes from the selected day. A moon that does not rise or set within
            // the search (near the poles) leaves that time's row empty.
            if (moonrise != null && moonset != null && moonset.isBefore(moonrise)) {
                // The next day is built from the same date-only inputs as ah, just one day later.
                DateTime newDate = mSelectedDate.plusDays(1);
                AstroHelper ah2 = new AstroHelper(newDate.getYear(), newDate.getMonthOfYear(), newDate.getDayOfMonth(),
                        0, 0, 0, mAirport.getLongitude(), mAirport.getLatitude());
                ah2.calcSunAndMoon();
                moonset = AstroHelper.getTime(ah2.moonSet);
            }

            // Zone conversion happens after the moonset swap, so the day comparison below is made
            // in the display zone.
            moonrise = moonrise == null ? null : moonrise.withZone(mSelectedTimeZone);
            moonset = moonset == null ? null : moonset.withZone(mSelectedTimeZone);

            tvMoonrise.setText(moonrise == null ? null : moonrise.toString("HH:mm"));
            tvMoonset.setText(moonset == null ? null : moonset.toString("HH:mm"));

            // Example: moonrise 22:15 and the next day's moonset 10:40 print as "22:15" and
            // "10:40+". Unlike the sun rows, the moon rows never get "-1".
            if (moonrise != null && moonset != null && !moonrise.dayOfYear().equals(moonset.dayOfYear())) {
                tvMoonset.append("+");
            }
            tvCaptionMoon.setText(ah.getMoonPhaseRes());
            ivMoon.getIcon().icon(ah.getMoonPhaseIcon());

        } catch (Exception e) {
            // An exception stops the redraw at that point: rows already written keep their new
            // text. The moon rows are not in the clearing loop, so they keep whatever they showed
            // before.
            e.printStackTrace();
        }
    }

    /**
     * Returns {rise, set} for the given twilight, or null if either does not happen or anything
     * throws, in which case the caller leaves that row's views empty. In UTC mode the times come
     * back as computed. In local mode, an event whose local date differs from the selected day's
     * is replaced by the same event computed for the adjacent day.
     */
    private DateTime[] getTwilightTimes(AstroHelper ah, AstroHelper.TWILIGHT twilight) {
        // This changes the twilight on the caller's ah and recomputes it.
        ah.setTwilight(twilight);
        ah.calcSunAndMoon();

        try {
            DateTime sunrise = AstroHelper.getTime(ah.sunRise);
            DateTime sunset = AstroHelper.getTime(ah.sunSet);

            // In local mode a null sunrise or sunset makes the withZone calls below throw, which
            // the catch turns into a null result, as in UTC mode.
            if (mSelectedTimeZone != DateTimeZone.UTC) {
                // Example: UTC+10 airport, 5 June selected; a computed sunrise of 5 June 21:00 UTC
                // is 6 June 07:00 local, after the selected day, so the sunrise is computed again
                // for 4 June.
                if (sunrise.withZone(mSelectedTimeZone).toLocalDate().isAfter(mSelectedDate.toLocalDate())) {
                    // sunrise falls on the day after the selected day, use the sunrise of the previous day
                    DateTime sunriseDate = mSelectedDate.minusDays(1);
                    AstroHelper ah1 = new AstroHelper(sunriseDate.getYear(), sunriseDate.getMonthOfYear(), sunriseDate.getDayOfMonth(),
                            0, 0, 0, mAirport.getLongitude(), mAirport.getLatitude());
                    ah1.setTwilight(twilight);
                    ah1.calcSunAndMoon();
                    sunrise = AstroHelper.getTime(ah1.sunRise);
                } else if (sunrise.withZone(mSelectedTimeZone).toLocalDate().isBefore(mSelectedDate.toLocalDate())) {
                    // sunrise falls on the day before the selected day, use the sunrise of the next day
                    DateTime sunriseDate = mSelectedDate.plusDays(1);
                    AstroHelper ah1 = new AstroHelper(sunriseDate.getYear(), sunriseDate.getMonthOfYear(), sunriseDate.getDayOfMonth(),
                            0, 0, 0, mAirport.getLongitude(), mAirport.getLatitude());
                    ah1.setTwilight(twilight);
                    ah1.calcSunAndMoon();
                    sunrise = AstroHelper.getTime(ah1.sunRise);
                }

                if (sunset.withZone(mSelectedTimeZone).toLocalDate().isAfter(mSelectedDate.toLocalDate())) {
                    // sunset falls on the day after the selected day, use the sunset of the previous day
                    DateTime sunsetDate = mSelectedDate.minusDays(1);
                    AstroHelper ah1 = new AstroHelper(sunsetDate.getYear(), sunsetDate.getMonthOfYear(), sunsetDate.getDayOfMonth(),
                            0, 0, 0, mAirport.getLongitude(), mAirport.getLatitude());
                    ah1.setTwilight(twilight);
                    ah1.calcSunAndMoon();
                    sunset = AstroHelper.getTime(ah1.sunSet);
                } else if (sunset.withZone(mSelectedTimeZone).toLocalDate().isBefore(mSelectedDate.toLocalDate())) {
                    // sunset falls on the day before the selected day, use the sunset of the next day
                    DateTime sunsetDate = mSelectedDate.plusDays(1);
                    AstroHelper ah1 = new AstroHelper(sunsetDate.getYear(), sunsetDate.getMonthOfYear(), sunsetDate.getDayOfMonth(),
                            0, 0, 0, mAirport.getLongitude(), mAirport.getLatitude());
                    ah1.setTwilight(twilight);
                    ah1.calcSunAndMoon();
                    sunset = AstroHelper.getTime(ah1.sunSet);
                }
            }
            // The swapped-in times are not checked again, so a replacement may still fall on
            // another local day.
            return sunrise == null || sunset == null ? null : new DateTime[]{sunrise, sunset};
        } catch (Exception e) {
            return null;
        }
    }

    @OnClick({R.id.prev, R.id.next})
    public void onSwitcherClick(View view) {
        // Moves one day and keeps the time of day and the display zone.
        mSelectedDate = view.getId() == R.id.prev ? mSelectedDate.minusDays(1) : mSelectedDate.plusDays(1);
        initAstro();
    }

    @OnClick(2131363383)
    public void onDateClick() {
        // The callbacks ignore the request code, so the -1 only has to satisfy newInstance.
        FlitebookDatePickerDialog dialog = FlitebookDatePickerDialog.newInstance(-1);
        dialog.setTitle(getString(R.string.date));
        // The stream is closed by try-with-resources; if the asset cannot be opened, the dialog is
        // shown without an icon.
        try (InputStream flag = getActivity().getAssets().open(mAirport.getCountry().getFlagAssetName())) {
            dialog.setIcon(Drawable.createFromStream(flag, null));
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The picker starts at the selected date's instant.
        dialog.setInitDate(mSelectedDate.withZone(mSelectedTimeZone).getMillis());
        // The Go button leads to onPositiveButtonClick and the Now button to onNegativeButtonClick
        // in mDatepickerCallbacks.
        dialog.addCallbacks(mDatepickerCallbacks);
        dialog.setPositiveButton(getString(R.string.go));
        dialog.setNegativeButton(getString(R.string.now));
        dialog.show(getChildFragmentManager(), FlitebookDatePickerDialog.TAG);
    }

    @OnClick({R.id.btnLT, R.id.btnUTC})
    void onTimeZoneChange(View view) {
        boolean localSelected = view.getId() == R.id.btnLT;

        // The zone object is what initAstro's identity tests use to tell UTC mode from local mode.
        this.mSelectedTimeZone = localSelected ? mAirport.getDateTimeZone() : DateTimeZone.UTC;

        // Only the active button is highlighted, with white text; the other button gets the plain
        // shape and secondary text color.
        tvBtnLT.setTextColor(localSelected ? Color.WHITE : ContextCompat.getColor(getActivity(), R.color.secondaryTextDark));
        tvBtnLT.setBackgroundResource(localSelected ? R.drawable.fb__small_box_shape_highlighted : R.drawable.fb__small_box_shape);
        tvBtnUtc.setTextColor(localSelected ? ContextCompat.getColor(getActivity(), R.color.secondaryTextDark) : Color.WHITE);
        tvBtnUtc.setBackgroundResource(localSelected ? R.drawable.fb__small_box_shape : R.drawable.fb__small_box_shape_highlighted);
        initAstro();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The Realm is null if onCreateView never ran.
        if (mPublicDataRealm != null) {
            mPublicDataRealm.close();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The date is saved as millis and the zone as its ID; onCreateView reads both back under
        // the same keys.
        outState.putLong("date", mSelectedDate.getMillis());
        outState.putString("tz", mSelectedTimeZone.getID());
    }
}
