/*
 * Shows the weather for one airport: current conditions, up to five forecast days, the latest
 * METAR with an age check, the TAF split into lines with a validity check, and the older METARs.
 * onCreateView reads the "icao" and "date" arguments and looks up the Airport row in a public
 * Realm and the Weather row in the inherited mRealm. If the Weather row does not exist yet, a
 * results listener waits for it and then hands over to a per-object listener that redraws only the
 * changed cards. onStart and the sticky WxReload event redraw everything. Pull-to-refresh goes
 * through a connectivity check, and the spinner is stopped by download events or an offline
 * result.
 */
package com.lorvenix.flitebook.weather;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.api.models.request.DataRequestType;
import com.lorvenix.flitebook.base.FlitebookDownloadFragment;
import com.lorvenix.flitebook.realm.RealmHelper;
import com.lorvenix.flitebook.realm.models.Airport;
import com.lorvenix.flitebook.realm.models.Weather;
import com.lorvenix.flitebook.util.ConnectivityChecker;
import com.lorvenix.flitebook.util.Logger;
import com.lorvenix.flitebook.util.Util;
import com.lorvenix.flitebook.util.eventbus.NetworkEvents;
import com.lorvenix.flitebook.util.eventbus.WeatherEvents;
import com.mikepenz.iconics.view.IconicsImageView;

import io.realm.ObjectChangeSet;
import io.realm.OrderedCollectionChangeSet;
import io.realm.OrderedRealmCollectionChangeListener;
import io.realm.Realm;
import io.realm.RealmObjectChangeListener;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Nullable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.joda.time.Period;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.PeriodFormatter;
import org.joda.time.format.PeriodFormatterBuilder;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Relies on the superclass for mRealm, getFlitebookActivity, checkDownloadRunning and the
 * download-event callbacks overridden near the end.
 */
public class WeatherFragment extends FlitebookDownloadFragment {
    
    public static final String TAG = "WeatherFragment";

    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.metar_card)
    View vMetarCard;
    @BindView(R.id.taf_card)
    View vTafCard;
    @BindView(R.id.history_card)
    View vHistoryCard;
    // Actual
    @BindView(R.id.actual_container)
    RelativeLayout rlActualContainer;
    @BindView(R.id.actual_emptyview)
    TextView tvActualEmptyview;
    @BindView(R.id.icon_actual)
    IconicsImageView ivIconActual;
    @BindView(R.id.date_actual)
    TextView tvDateActual;
    @BindView(R.id.weather_actual)
    TextView tvWeatherActual;
    @BindView(R.id.temperature)
    TextView tvTemperature;
    @BindView(R.id.humidity)
    TextView tvHumidity;
    @BindView(R.id.pressure)
    TextView tvPressure;
    @BindView(R.id.wind)
    TextView tvWind;
    // Forecast
    @BindView(R.id.forecast_container)
    LinearLayout llForecastContainer;
    @BindView(R.id.forecast_emptyview)
    TextView tvForecastEmptyview;
    @BindView(R.id.date_day1)
    TextView tvDateDay1;
    @BindView(R.id.date_day2)
    TextView tvDateDay2;
    @BindView(R.id.date_day3)
    TextView tvDateDay3;
    @BindView(R.id.date_day4)
    TextView tvDateDay4;
    @BindView(R.id.date_day5)
    TextView tvDateDay5;
    @BindView(R.id.icon_day1)
    IconicsImageView ivDay1;
    @BindView(R.id.icon_day2)
    IconicsImageView ivDay2;
    @BindView(R.id.icon_day3)
    IconicsImageView ivDay3;
    @BindView(R.id.icon_day4)
    IconicsImageView ivDay4;
    @BindView(R.id.icon_day5)
    IconicsImageView ivDay5;
    @BindView(R.id.temperature_day1)
    TextView tvTemperatureDay1;
    @BindView(R.id.temperature_day2)
    TextView tvTemperatureDay2;
    @BindView(R.id.temperature_day3)
    TextView tvTemperatureDay3;
    @BindView(R.id.temperature_day4)
    TextView tvTemperatureDay4;
    @BindView(R.id.temperature_day5)
    TextView tvTemperatureDay5;
    @BindView(R.id.temperature_min_day1)
    TextView tvTemperatureMinDay1;
    @BindView(R.id.temperature_min_day2)
    TextView tvTemperatureMinDay2;
    @BindView(R.id.temperature_min_day3)
    TextView tvTemperatureMinDay3;
    @BindView(R.id.temperature_min_day4)
    TextView tvTemperatureMinDay4;
    @BindView(R.id.temperature_min_day5)
    TextView tvTemperatureMinDay5;
    // Metar
    @BindView(R.id.metar)
    TextView tvMetar;
    @BindView(R.id.metar_expired)
    TextView tvMetarExpired;
    // TAF
    @BindView(R.id.taf)
    TextView tvTaf;
    @BindView(R.id.taf_expired)
    TextView tvTafExpired;
    // Metar history
    @BindView(R.id.metar_history)
    TextView tvMetarHistory;

    /**
     * Opened in onCreateView and closed at the end of onDestroy; only the Airport row is read from
     * it.
     */
    private Realm mPublicRealm;

    /**
     * Must be found in onCreateView, because a listener is added to it there and updateWeather
     * reads its ICAO code.
     */
    private Airport mAirport;

    /**
     * Null while no row exists for the airport; the results listener fills it in once exactly one
     * row matches.
     */
    private Weather mWeather;

    /**
     * Queried only when mWeather was null at creation, and watched until the row shows up.
     */
    private RealmResults<Weather> mWeatherResults;

    /**
     * Held in UTC; comes from the "date" argument (default now) or from saved state, and is
     * written back in onSaveInstanceState.
     */
    private DateTime mSelectedDate;

    /**
     * Observation time of the current weather in epoch milliseconds. 0 means unknown and
     * suppresses the "ago" text; it is kept across recreation through saved state.
     */
    private long mCurrentWeatherTime;

    /**
     * Read from preferences in onCreateView and again on each WxReload, so the next redraw uses
     * the new unit.
     */
    private boolean mIsUnitFarenheit;

    /**
     * Ignores every change; it is added in onCreateView and removed in onDestroy.
     */
    private RealmObjectChangeListener<Airport> mAirportChangeListener = new RealmObjectChangeListener<Airport>() {
        @Override
        public void onChange(Airport airport, @Nullable ObjectChangeSet changeSet) {
        }
    };

    private OrderedRealmCollectionChangeListener<RealmResults<Weather>> mWeatherListChangedListener = new OrderedRealmCollectionChangeListener<RealmResults<Weather>>() {
        @Override
        public void onChange(RealmResults<Weather> results, OrderedCollectionChangeSet changeSet) {
            // Runs whenever rows matching the ICAO change. With 0 rows it keeps waiting; with
            // exactly 1 row it switches to watching that object.
            if (results.size() != 1) return;

            mWeather = results.first();
            mWeather.addChangeListener(mWeatherChangeListener);
            // Drops the results listener so later result changes do not add the object listener a
            // second time; from here on, updates arrive through mWeatherChangeListener.
            mWeatherResults.removeAllChangeListeners();

            // Realm can notify after the view has been destroyed, and the bound views would then
            // be stale, so redraw only while a view exists.
            if (getView() != null)
                showWeather();
        }
    };

    private RealmObjectChangeListener<Weather> mWeatherChangeListener = new RealmObjectChangeListener<Weather>() {
        @Override
        public void onChange(Weather weather, @Nullable ObjectChangeSet changeSet) {
            // Same guard as above: notifications can outlive the fragment's view.
            if (getView() == null)
                return;

            Logger.Debug(getActivity(), "******** " + weather.getIcao() + " WX CHANGED!!! ********");

            // Only cards whose backing field changed are redrawn. A METAR change refreshes both
            // the latest METAR and the history, since both parse the same array.
            if (changeSet.isFieldChanged("actual"))
                initCurrentWeather();
            if (changeSet.isFieldChanged("forecast"))
                initForecast();
            if (changeSet.isFieldChanged("metar")) {
                initMetar();
                initMetarHistory();
            }
            if (changeSet.isFieldChanged("taf"))
                initTaf();
        }
    };

    public WeatherFragment() {
    }

    @Override
    public boolean requireEventBus() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // get Realm instance
        mPublicRealm = RealmHelper.getPublicDataRealm();

        View rootView = inflater.inflate(R.layout.fb__weather_details, null);

        // get views
        ButterKnife.bind(this, rootView);

        // Default is Celsius-style rounding unless the preference is set.
        mIsUnitFarenheit = getFlitebookActivity().getSharedPrefs()
                .getBoolean(R.string.pref_weather_unit_farenheit, false);

        // get date
        if (savedInstanceState == null) {
            // First creation takes the date argument. On recreation the saved observation time is
            // restored too, so updateCurrentWeatherTime has a value before the JSON is parsed
            // again.
            long date = getArguments().getLong("date", System.currentTimeMillis());
            mSelectedDate = new DateTime(date, DateTimeZone.UTC);
        } else {
            mSelectedDate = new DateTime(savedInstanceState.getLong("date", 0), DateTimeZone.UTC);
            mCurrentWeatherTime = savedInstanceState.getLong("current_weather_time", 0);
        }

        // swipe refresh layout
        mSwipeRefreshLayout.setRefreshing(true);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent,
                R.color.colorPrimary,
                R.color.colorPrimaryDark);
        // A pull of 500 dips is needed before a refresh starts.
        mSwipeRefreshLayout.setDistanceToTriggerSync(500); // in dips
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                updateWeather();
            }
        });

        // get airport
        final String icao = getArguments().getString("icao", null);
        // The ICAO may be null if the argument is missing; findFirst then finds nothing and
        // mAirport stays null.
        mAirport = mPublicRealm.where(Airport.class).equalTo("icao", icao).findFirst();
        // get weather data
        mWeather = mRealm.where(Weather.class).equalTo("icao", icao).findFirst();

        if (mWeather != null)
            mWeather.addChangeListener(mWeatherChangeListener);
        else {
            // weather is null when it was not yet downloaded, so we check if there is weather now whenever new data added to DB
            mWeatherResults = mRealm.where(Weather.class).equalTo("icao", icao).findAll();
            mWeatherResults.addChangeListener(mWeatherListChangedListener);
        }
        mAirport.addChangeListener(mAirportChangeListener);

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        checkDownloadRunning(DataRequestType.WEATHER);

        initWeather();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Auto-update only when the fragment becomes visible while resumed, for example when a
        // pager switches to it.
        if (isVisibleToUser && isResumed())
            handleAutoUpdate();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(WeatherEvents.WxReload event) {
        // Removing the sticky event makes it act once, instead of being replayed to a subscriber
        // that registers later.
        EventBus.getDefault().removeStickyEvent(event);
        // the unit setting may have changed, so read it again
        mIsUnitFarenheit = getFlitebookActivity().getSharedPrefs()
                .getBoolean(R.string.pref_weather_unit_farenheit, false);
        initWeather();
    }

    /**
     * Refreshes only when a Weather row exists but has no current-conditions text. A null mWeather
     * (nothing downloaded yet) and a missing layout both skip it.
     */
    public void handleAutoUpdate() {
        if (mWeather != null && TextUtils.isEmpty(mWeather.getActual())) {
            if (mSwipeRefreshLayout != null) {
                // Posting defers the spinner start to the view's message queue, so it works even
                // if the layout has not run yet.
                mSwipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeRefreshLayout.setRefreshing(true);
                    }
                });

                updateWeather();
            }
        }
    }

    private void initWeather() {
        // Inside WeatherActivity only the visible page auto-updates; in any other host it always
        // checks.
        if (getUserVisibleHint() || !(getActivity() instanceof WeatherActivity))
            handleAutoUpdate();

        showWeather();
    }

    /**
     * Current and forecast cards are always drawn. The three aviation cards are filled and shown
     * only when the preference is on (default true), and hidden otherwise.
     */
    private void showWeather() {
        initCurrentWeather();
        initForecast();

        boolean isAviationWxEnabled = getFlitebookActivity().getSharedPrefs().getBoolean(R.string.pref_show_aviation_weather, true);
        if (isAviationWxEnabled) {
            initMetar();
            initTaf();
            initMetarHistory();
        }
        vMetarCard.setVisibility(isAviationWxEnabled ? View.VISIBLE : View.GONE);
        vTafCard.setVisibility(isAviationWxEnabled ? View.VISIBLE : View.GONE);
        vHistoryCard.setVisibility(isAviationWxEnabled ? View.VISIBLE : View.GONE);
    }

    /**
     * When online, a WeatherActivity host handles the update itself; any other host starts a
     * WeatherHandler for a one-element ICAO list. When offline, the spinner is stopped here,
     * because no download event will follow.
     */
    private void updateWeather() {
        ConnectivityChecker checker = new ConnectivityChecker(getActivity());
        checker.check(new ConnectivityChecker.OnlineStatusListener() {
            @Override
            public void onComplete(ConnectivityChecker.Status status) {
                if (status == ConnectivityChecker.Status.ONLINE) {
                    if (getActivity() instanceof WeatherActivity)
                        ((WeatherActivity) getActivity()).updateWeather();
                    else {
                        // update the weather of this airport only
                        ArrayList<String> icaoList = new ArrayList<>();
                        icaoList.add(mAirport.getIcao());
                        new WeatherHandler(getActivity()).updateWeather(icaoList);
                    }
                } else
                    setRefreshing(false);
            }
        }, true);
    }

    private void initCurrentWeather() {
        // The empty view is the default, so any early return or parse exception below leaves it
        // showing.
        rlActualContainer.setVisibility(View.GONE);
        tvActualEmptyview.setVisibility(View.VISIBLE);

        try {

            // A null mWeather throws here and lands in the catch, which also leaves the empty
            // view.
            if (!mWeather.isActualValid() || TextUtils.isEmpty(mWeather.getActual()))
                return;

            JSONObject actual = new JSONObject(mWeather.getActual());

            // Expects an object with a "weather" array (first entry used), a "main" object, a
            // "wind" object and a "dt" field.
            JSONObject weatherObj = actual.getJSONArray("weather").getJSONObject(0);
            JSONObject mainObj = actual.getJSONObject("main");
            JSONObject windObj = actual.getJSONObject("wind");

            // "dt" is in seconds; for example 1500000000 becomes 1500000000000 ms.
            mCurrentWeatherTime = actual.getLong("dt") * 1000;

            String weatherId = weatherObj.getString("id");
            String iconId = WeatherHandler.getOwmIconString(weatherId);

            // Without the Fahrenheit flag the value is rounded as stored: 21.6 becomes "22°".
            String temp = String.valueOf(mIsUnitFarenheit ?
                    WeatherHandler.toFarenheit(mainObj.getDouble("temp")) :
                    Math.round(mainObj.getDouble("temp")));
            temp += "°";
            String weatherDescription = Util.capitalizeString(weatherObj.getString("description"));

            String humidity = String.valueOf(Math.round(mainObj.getDouble("humidity"))) + "%";
            String pressure = String.valueOf(Math.round(mainObj.getDouble("pressure"))) + " hPa";

            // A missing direction becomes -1, which means variable wind, and a missing speed
            // becomes 0. Either way the rest of the card is still shown.
            long windDirection;
            long windSpeed;
            try {
                windDirection = Math.round(windObj.getDouble("deg"));
            } catch (JSONException ex) {
                Timber.e(ex);
                windDirection = -1;
            }
            try {
                windSpeed = Math.round(windObj.getDouble("speed"));
            } catch (JSONException ex) {
                Timber.e(ex);
                windSpeed = 0;
            }

            updateCurrentWeatherTime();
            ivIconActual.getIcon().icon(iconId);
            tvTemperature.setText(temp);
            tvWeatherActual.setText(weatherDescription);
            tvHumidity.setText(humidity);
            tvPressure.setText(pressure);

            // Direction 5 with speed 3 gives "005° 3 m/s". No direction with speed 4 gives the
            // variable-wind text followed by "4 m/s". No direction and speed 0 gives the calm
            // text.
            if (windDirection > -1)
                tvWind.setText(String.format("%03d° %d m/s", windDirection, windSpeed));
            else if (windSpeed > 0)
                tvWind.setText(String.format("%s %d m/s", getString(R.string.wind_variable), windSpeed));
            else
                tvWind.setText(R.string.wind_calm);

            // Reached only when all required fields parsed, which swaps the empty view for the
            // filled card.
            rlActualContainer.setVisibility(View.VISIBLE);
            tvActualEmptyview.setVisibility(View.GONE);

        } catch (Exception e) {
            Timber.e(e);
        }
    }

    /**
     * Does nothing until an observation time is known. Each unit's suffix comes from plural
     * resources at quantities 1 and 2 (singular and plural). Joda's default omits zero fields, so
     * an age of 2 h 5 min 3 s prints the hours, minutes and seconds parts only. Called from
     * onResume too, so the age is current whenever the screen returns.
     */
    private void updateCurrentWeatherTime() {
        if (mCurrentWeatherTime == 0)
            return;

        PeriodFormatter formatter = new PeriodFormatterBuilder()
                .appendDays()
                .appendSuffix(" " + getQuantityString(R.plurals.in_x_days, 1),
                        " " + getQuantityString(R.plurals.in_x_days, 2))
                .appendSeparator(" ")
                .appendHours()
                .appendSuffix(" " + getQuantityString(R.plurals.hours, 1),
                        " " + getQuantityString(R.plurals.hours, 2))
                .appendSeparator(" ")
                .appendMinutes()
                .appendSuffix(" " + getQuantityString(R.plurals.minutes, 1),
                        " " + getQuantityString(R.plurals.minutes, 2))
                .appendSeparator(" ")
                .appendSeconds()
                .appendSuffix(" " + getQuantityString(R.plurals.seconds, 1),
                        " " + getQuantityString(R.plurals.seconds, 2))
                .toFormatter();

        // Measured from the observation time to now, so the text shows how long ago the weather
        // was observed.
        Period period = new Period(mCurrentWeatherTime, System.currentTimeMillis());
        String durationString = formatter.print(period);

        tvDateActual.setText(getString(R.string.x_hrs_mins_secs_ago, durationString));
    }

    private String getQuantityString(int id, int quantity) {
        return getResources().getQuantityString(id, quantity);
    }

    /**
     * The forecast is a JSON array of day objects with "date" ("dd MMM yyyy", English), "code",
     * "text", "high" and "low". The loop fills at most the five slots, using slot i for array
     * entry i. A bad day only logs its own exception; a bad array keeps the empty view.
     */
    private void initForecast() {
        llForecastContainer.setVisibility(View.GONE);
        tvForecastEmptyview.setVisibility(View.VISIBLE);

        try {
            if (mWeather == null || TextUtils.isEmpty(mWeather.getForecast()))
                return;

            JSONArray forecastArray = new JSONArray(mWeather.getForecast());
            JSONObject forecastDay;

            TextView[] dateView = new TextView[]{tvDateDay1, tvDateDay2, tvDateDay3, tvDateDay4, tvDateDay5};
            IconicsImageView[] iconView = new IconicsImageView[]{ivDay1, ivDay2, ivDay3, ivDay4, ivDay5};
            TextView[] maxTempView = new TextView[]{tvTemperatureDay1, tvTemperatureDay2, tvTemperatureDay3, tvTemperatureDay4, tvTemperatureDay5};
            TextView[] minTempView = new TextView[]{tvTemperatureMinDay1, tvTemperatureMinDay2, tvTemperatureMinDay3, tvTemperatureMinDay4, tvTemperatureMinDay5};

            int jsonArrayLength = forecastArray.length();

            for (int i = 0; i < jsonArrayLength && !(i == dateView.length); i++) {
                forecastDay = forecastArray.getJSONObject(i);

                if (forecastDay != null) {
                    String dt = forecastDay.getString("date");
                    try {
                        LocalDate date = DateTimeFormat.forPattern("dd MMM yyyy").withLocale(Locale.ENGLISH).parseLocalDate(dt);
                        // skip days before yesterday
                        if (!date.isBefore(new LocalDate().minusDays(1))) {
                            String dateText;
                            // Today, tomorrow and yesterday get words; other dates use the device
                            // locale's short weekday plus day and month, such as "Mon 04.03.".
                            if (date.equals(new LocalDate()))
                                dateText = getString(R.string.today);
                            else if (date.equals(new LocalDate().plusDays(1)))
                                dateText = getString(R.string.tomorrow);
                            else if (date.equals(new LocalDate().minusDays(1)))
                                dateText = getString(R.string.yesterday);
                            else
                                dateText = date.toString("EE dd.MM.", Locale.getDefault());
                            dateView[i].setText(dateText);

                            String code = forecastDay.getString("code");
                            // The icon is chosen by WeatherHandler.getYahooIconString from the
                            // day's "code".
                            String icon = WeatherHandler.getYahooIconString(code);
                            iconView[i].getIcon().icon(icon);

                            final String text = forecastDay.getString("text");
                            // Tapping the icon asks WeatherHandler for a description of the day's
                            // "text" in the device language and shows it as a toast.
                            iconView[i].setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String currentLocale = Locale.getDefault().getLanguage();
                                    String description =
                                            new WeatherHandler(getActivity()).getDescriptionString(currentLocale, text);
                                    Toast.makeText(getActivity(), description, Toast.LENGTH_SHORT).show();
                                }
                            });

                            double high = forecastDay.getDouble("high");
                            // The same unit handling as the current temperature, applied to the
                            // daily high and low.
                            String maxTemp = String.valueOf(mIsUnitFarenheit ? WeatherHandler.toFarenheit(high) : Math.round(high));
                            maxTemp += "°";
                            maxTempView[i].setText(maxTemp);

                            double low = forecastDay.getDouble("low");
                            String minTemp = String.valueOf(mIsUnitFarenheit ? WeatherHandler.toFarenheit(low) : Math.round(low));
                            minTemp += "°";
                            minTempView[i].setText(minTemp);
                        }
                    } catch (Exception e) {
                        Timber.e(e);
                    }
                }
            }

            llForecastContainer.setVisibility(View.VISIBLE);
            tvForecastEmptyview.setVisibility(View.GONE);

        } catch (Exception e) {
            Timber.e(e);
        }
    }

    /**
     * The METAR field is a JSON array whose first entry's "raw_text" is shown as the latest
     * report. With an empty array, the previous text is left in place.
     */
    private void initMetar() {
        try {
            if (mWeather == null || TextUtils.isEmpty(mWeather.getMetar())) {
                tvMetar.setText(R.string.notAvailable);
                return;
            }

            JSONArray metarHistory = new JSONArray(mWeather.getMetar());
            if (metarHistory.length() > 0) {
                final String metarText = metarHistory.getJSONObject(0).getString("raw_text");
                tvMetar.setText(metarText);

                // check metar validity
                Pattern timePattern = Pattern.compile("([0-9]{2})([0-9]{2})([0-9]{2})Z", Pattern.CASE_INSENSITIVE);
                Matcher timeMatcher = timePattern.matcher(metarText);
                if (timeMatcher.find()) {
                    int day = Integer.valueOf(timeMatcher.group(1));
                    int hours = Integer.valueOf(timeMatcher.group(2));
                    int minutes = Integer.valueOf(timeMatcher.group(3));

                    // Takes year and month from the stored METAR time and replaces day, hour and
                    // minute. A day that does not exist in that month throws and is caught below.
                    DateTime metarTime = new DateTime(mWeather.getMetarTime(), DateTimeZone.UTC)
                            .withDayOfMonth(day).withHourOfDay(hours).withMinuteOfHour(minutes);
                    DateTime expiringTime = new DateTime(DateTimeZone.UTC).minusHours(2);

                    // Older than two hours counts as expired: at 16:00 UTC the limit is 14:00, so
                    // 13:50 shows the expired label. Without a time group, the label keeps its
                    // previous visibility.
                    boolean isMetarTooOld = metarTime.isBefore(expiringTime);

                    tvMetarExpired.setVisibility(isMetarTooOld ? View.VISIBLE : View.GONE);
                }
            }

        } catch (Exception e) {
            Timber.e(e);
        }
    }

    /**
     * A line break is put before each PROBnn TEMPO, TEMPO, BECMG and FM, so every change group
     * starts on its own line.
     */
    private void initTaf() {

        if (mWeather == null || TextUtils.isEmpty(mWeather.getTaf())) {
            tvTaf.setText(R.string.notAvailable);
            return;
        }

        //format taf
        String tafString = mWeather.getTaf();
        tafString = tafString.replaceAll("(PROB[0-9]{2} TEMPO|TEMPO|BECMG|FM)", "\n$1");
        tvTaf.setText(tafString);

        //process taf validity
        Pattern timePattern = Pattern.compile("Z ([0-9]{2})([0-9]{2})/([0-9]{2})([0-9]{2})", Pattern.CASE_INSENSITIVE);
        Matcher timeMatcher = timePattern.matcher(tafString);
        if (!timeMatcher.find())
            return;

        int dayFrom = Integer.valueOf(timeMatcher.group(1));
        int hoursFrom = Integer.valueOf(timeMatcher.group(2));
        int dayUntil = Integer.valueOf(timeMatcher.group(3));
        int hoursUntil = Integer.valueOf(timeMatcher.group(4));

        DateTime tafMonth = new DateTime(mWeather.getTafTime(), DateTimeZone.UTC);
        // A validity that began in the month before the download, e.g. "3118/0124" fetched on the
        // 1st, starts in that month.
        if (dayFrom > tafMonth.getDayOfMonth() + 1)
            tafMonth = tafMonth.minusMonths(1);

        DateTime fromTime = tafMonth
                .withDayOfMonth(dayFrom).withHourOfDay(hoursFrom).withMinuteOfHour(0);

        DateTime untilTime = tafMonth
                .withDayOfMonth(dayUntil).withMinuteOfHour(0);
        // Hour 24 means midnight at the end of that day, so "0424" becomes day 5 at 00:00.
        if (hoursUntil == 24)
            untilTime = untilTime.withHourOfDay(0).plusDays(1);
        else
            untilTime = untilTime.withHourOfDay(hoursUntil);
        // A validity period that runs into the next month ends in that month.
        if (untilTime.isBefore(fromTime))
            untilTime = untilTime.plusMonths(1);

        DateTime now = new DateTime(DateTimeZone.UTC);
        // Expired when now lies outside the window. With the example above, 13:00 on day 5 is
        // after 12:00 and shows the label.
        boolean isTafExpired = now.isBefore(fromTime) || now.isAfter(untilTime);
        tvTafExpired.setVisibility(isTafExpired ? View.VISIBLE : View.GONE);
    }

    /**
     * Lists every METAR after the first, separated by blank lines; with 3 entries the text is raw
     * 2, a blank line, then raw 3. With one entry or none, the previous text is kept.
     */
    private void initMetarHistory() {
        try {
            if (mWeather == null || TextUtils.isEmpty(mWeather.getMetar())) {
                tvMetarHistory.setText(R.string.notAvailable);
                return;
            }

            JSONArray metarHistory = new JSONArray(mWeather.getMetar());

            int arrayLength = metarHistory.length();

            if (arrayLength > 1) {
                StringBuilder metarStringBuilder = new StringBuilder();

                for (int i = 1; i < arrayLength; i++) {
                    metarStringBuilder.append(metarHistory.getJSONObject(i).getString("raw_text"));
                    if (i < arrayLength-1)
                        metarStringBuilder.append("\n\n");
                }

                tvMetarHistory.setText(metarStringBuilder.toString());
            }

        } catch (Exception e) {
            Timber.e(e);
        }
    }

    /**
     * A finished or cancelled weather download stops the spinner started in onCreateView or
     * handleAutoUpdate.
     */
    @Override
    public void onDownloadComplete(NetworkEvents.OnDownloadTaskComplete event) {
        setRefreshing(false);
    }

    @Override
    public void onDownloadCancelled(NetworkEvents.OnDownloadTaskCancelled event) {
        setRefreshing(false);
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        mSwipeRefreshLayout.setRefreshing(refreshing);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recomputes the "ago" text, since time has passed while the fragment was paused.
        updateCurrentWeatherTime();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These two keys are read back in onCreateView when savedInstanceState is non-null.
        outState.putLong("date", mSelectedDate.getMillis());
        outState.putLong("current_weather_time", mCurrentWeatherTime);
    }

    @Override
    public void onDestroy() {
        // Listeners are removed while mPublicRealm is still open; the public Realm is closed last,
        // after the superclass teardown.
        mAirport.removeChangeListener(mAirportChangeListener);
        if (mWeather != null)
            mWeather.removeChangeListener(mWeatherChangeListener);

        super.onDestroy();
        mPublicRealm.close();
    }
}
