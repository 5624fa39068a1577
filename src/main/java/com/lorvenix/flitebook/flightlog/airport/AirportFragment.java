/*
 * Shows a detail page for one airport and keeps it current while it is visible. onCreate settles
 * on an ICAO code, either from the arguments or from the flight log and homebase, and looks the
 * airport up in the public Realm. It also starts async queries for that airport's weather and
 * currency rows. onStart fills the header, map, counts, runways, weather, sunrise and sunset,
 * currency and files from that airport. The Realm change listeners store the single matching
 * weather or currency row, may start a download when it is stale, and redraw their section.
 * onResume and onStop start and stop a per-second local clock, and onDestroy detaches the
 * listeners and closes the public Realm, after which the airport object can no longer be read.
 */
package com.lorvenix.flitebook.flightlog.airport;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorvenix.flitebook.LayoverInfoFragment;
import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.api.ApiClient;
import com.lorvenix.flitebook.api.models.request.DataRequestType;
import com.lorvenix.flitebook.base.Flitebook;
import com.lorvenix.flitebook.base.FlitebookFragment;
import com.lorvenix.flitebook.base.MainActivity;
import com.lorvenix.flitebook.base.SimpleListAbstractItem;
import com.lorvenix.flitebook.clock.AlarmFragment;
import com.lorvenix.flitebook.finances.CurrencyHelper;
import com.lorvenix.flitebook.flightlog.FlightlogFragment;
import com.lorvenix.flitebook.flightlog.FlightlogSearch;
import com.lorvenix.flitebook.notes.NotesOverviewFragment;
import com.lorvenix.flitebook.realm.RealmHelper;
import com.lorvenix.flitebook.realm.models.CurrencyRate;
import com.lorvenix.flitebook.realm.models.Event;
import com.lorvenix.flitebook.realm.models.Note;
import com.lorvenix.flitebook.realm.models.Runway;
import com.lorvenix.flitebook.realm.models.UserDao;
import com.lorvenix.flitebook.realm.models.Weather;
import com.lorvenix.flitebook.user.Airline;
import com.lorvenix.flitebook.user.UserData;
import com.lorvenix.flitebook.util.AstroHelper;
import com.lorvenix.flitebook.util.ConnectivityChecker;
import com.lorvenix.flitebook.util.DateUtil;
import com.lorvenix.flitebook.util.EventType;
import com.lorvenix.flitebook.util.FileUtils;
import com.lorvenix.flitebook.util.GlideApp;
import com.lorvenix.flitebook.util.Logger;
import com.lorvenix.flitebook.util.Util;
import com.lorvenix.flitebook.weather.AstroFragment;
import com.lorvenix.flitebook.weather.WeatherActivity;
import com.lorvenix.flitebook.weather.WeatherHandler;
import com.mikepenz.fastadapter.IAdapter;
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter;
import com.mikepenz.fastadapter.listeners.OnClickListener;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.view.IconicsImageView;
import com.mikepenz.weather_icons_typeface_library.WeatherIcons;

import io.realm.OrderedCollectionChangeSet;
import io.realm.OrderedRealmCollectionChangeListener;
import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;
import io.realm.Sort;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Days;
import org.joda.time.Duration;
import org.joda.time.format.DateTimeFormat;
import org.json.JSONArray;
import org.json.JSONObject;
import org.osmdroid.api.IMapController;
import org.osmdroid.config.Configuration;
import org.osmdroid.tileprovider.tilesource.BitmapTileSourceBase;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;

/**
 * Every section reads mAirport, so onCreate must have found an airport before onCreateView and
 * onStart run. The lifecycle methods share the fields below with the Realm listeners, which may
 * fire before or after the view exists.
 */
public class AirportFragment extends FlitebookFragment {

    public static final String TAG = AirportFragment.class.getSimpleName();

    /**
     * Shows only tiles from local storage and stays hidden behind loadingIndicator until its first
     * layout has centred it on the airport.
     */
    @BindView(R.id.map) MapView mMapView;

    @BindView(R.id.toolbar) Toolbar mToolbar;
    @BindView(R.id.app_bar_layout)
    AppBarLayout appBarLayout;

    // TOP
    @BindView(R.id.flag)        ImageView      ivFlag;
    /**
     * Rewritten once per second by the timer from startClock with the airport's local date and
     * time.
     */
    @BindView(R.id.clock)       TextView       tvClock;
    @BindView(R.id.city)        TextView       tvCity;
    @BindView(R.id.airport_code_box) LinearLayout llAirportCodeBox;
    @BindView(R.id.airport_codes)    TextView       tvAirportCodes;
    @BindView(R.id.airport_country)  TextView       tvAirportCountry;
    @BindView(R.id.airport_name) TextView       tvAirportName;
    @BindView(R.id.coordinates) TextView tvCoordinates;
    @BindView(R.id.utc_offset)  TextView       tvUtcOffset;
    @BindView(R.id.elevation)   TextView       tvElevation;
    /**
     * Runway rows are added to this box only once per view, and the expand_airport icon toggles
     * its visibility.
     */
    @BindView(R.id.airport_runway_box)
    LinearLayout   llAirportRunwayBox;
    @BindView(R.id.expand_airport) IconicsImageView ivExpandAirport;

    @BindView(R.id.currency_name_box)
    LinearLayout   llCurrencyNameBox;
    @BindView(R.id.currency_name) TextView       tvCurrencyName;
    /**
     * Whether this box is currently shown decides which header text setCurrency writes, so its
     * visibility must be changed before setCurrency is called.
     */
    @BindView(R.id.currency_rate_box)
    LinearLayout   llCurrencyRateBox;
    @BindView(R.id.curr1) TextView       tvCurrency1;
    @BindView(R.id.rate1) TextView       tvCurrencyRate1;
    @BindView(R.id.curr2) TextView       tvCurrency2;
    @BindView(R.id.rate2) TextView       tvCurrencyRate2;
    @BindView(R.id.expand_currency) IconicsImageView ivExpandCurrency;

    /**
     * This box and llForecastWeatherBox are swapped by onExpandWeatherClick, so at most one of
     * them is visible after a toggle.
     */
    @BindView(R.id.current_weather_box) LinearLayout llCurrentWeatherBox;
    /**
     * Hidden as soon as the map has done its first layout.
     */
    @BindView(R.id.loading_indicator) View loadingIndicator;

    @BindView(R.id.title_flights)
    TextView tvTitleFlights;
    @BindView(R.id.flights)     TextView       tvFlights;
    @BindView(R.id.layover)     TextView       tvLayover;
    @BindView(R.id.title_layover)
    TextView tvTitleLayover;
    @BindView(R.id.title_notes)
    TextView tvTitleNotes;
    @BindView(R.id.notes)       TextView       tvNotes;
    // WEATHER
    @BindView(R.id.icon_weather)
    IconicsImageView ivWeather;
    @BindView(R.id.weather)     TextView       tvWeather;
    @BindView(R.id.forecast_weather_box)
    LinearLayout   llForecastWeatherBox;
    @BindView(R.id.weather_now) TextView       tvWeatherNow;
    @BindView(R.id.weather_today)    TextView       tvWeatherToday;
    @BindView(R.id.weather_tomorrow) TextView       tvWeatherTomorrow;
    @BindView(R.id.weather_day3)     TextView       tvWeatherDay3;
    @BindView(R.id.weather_day4)     TextView       tvWeatherDay4;
    @BindView(R.id.weather_day5)     TextView       tvWeatherDay5;

    @BindView(R.id.day3)        TextView       tvDay3;
    @BindView(R.id.day4)        TextView       tvDay4;
    @BindView(R.id.day5)        TextView       tvDay5;
    @BindView(R.id.astro)       TextView       tvAstro;

    @BindView(R.id.title_files)
    TextView tvTitleFiles;
    @BindView(R.id.files)       RecyclerView   rvFiles;

    /**
     * A managed object from mPublicRealm, valid only while that Realm is open;
     * getCurrentTimeString checks isValid because the timer can still fire late.
     */
    private com.lorvenix.flitebook.realm.models.Airport mAirport;
    /**
     * Replaced on each onResume and cancelled in onStop, so at most one clock timer runs.
     */
    private Timer mTimer;
    /**
     * Looked up in onStart from the optional eventId argument.
     */
    private Event mEvent;
    /**
     * The user's locale from the app's user data, used for localized country and currency names.
     */
    private String mLocale;

    /**
     * The one Weather row for this airport; it stays null until mWeatherChangedListener sees
     * exactly one result.
     */
    private Weather mWeather;
    /**
     * Kept only so onDestroy can detach mWeatherChangedListener.
     */
    private RealmResults<Weather> mWeatherResults;

    /**
     * Null when the airport's country has no currency. Until the listener delivers the stored row
     * it holds a detached placeholder dated 0, which every age check treats as stale.
     */
    private CurrencyRate mCurrencyRate;
    private RealmResults<CurrencyRate> mCurrencyResults;

    /**
     * One open handle to the public Realm that mAirport was read from; it is swapped in
     * onCreateView and closed in onDestroy.
     */
    private Realm mPublicRealm;
    /**
     * Re-queried on every onStart; its listener writes the notes count.
     */
    private RealmResults<Note> mNotes;
    /**
     * Kept so setFiles can remove the previous divider before adding a new one; otherwise every
     * onStart would stack another divider line.
     */
    private DividerItemDecoration mFilesDivider;

    /**
     * Both arguments may be null or empty. Without an ICAO, onCreate picks an airport from the
     * flight log, and without an eventId, mEvent stays null.
     */
    public static AirportFragment newInstance(String icao, String eventId) {
        AirportFragment fragment = new AirportFragment();
        Bundle args = new Bundle();
        args.putString("icao", icao);
        args.putString("eventId", eventId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When either Realm is missing, the activity is finished and nothing more is set up.
        // MainActivity, which restores this fragment in its onCreate, finishes there too, so the
        // fragment is then only destroyed, never shown.
        if (!RealmHelper.hasDefaultRealm() || !RealmHelper.hasPublicRealm()) {
            Toast.makeText(getActivity(), R.string.intro_please_complete_message, Toast
                .LENGTH_SHORT).show();
            getActivity().finish();
            return;
        }
        // Registers this fragment's options menu, whose items are added in onCreateOptionsMenu.
        setHasOptionsMenu(true);

        // Must be opened before the airport lookup below, because mAirport lives in this Realm.
        mPublicRealm = RealmHelper.getPublicDataRealm();
        // initialize OsmDroid for Map
        Configuration.getInstance().setOsmdroidBasePath(new File(FileUtils.getDir(getContext(), "Maps")));
        // The tile cache is the "tiles" subfolder of the same Maps directory, so tiles placed
        // there are found without any network access.
        Configuration.getInstance().setOsmdroidTileCache(new File(FileUtils.getDir(getContext(),
            "Maps") + "/tiles"));

        // Read once per creation, so a locale change takes effect only when the fragment is
        // created again.
        mLocale = Flitebook.getUserData(getActivity()).getLocale();

        String icao = null;
        if (getArguments() != null)
            icao = getArguments().getString("icao");

        // If no ICAO was given, check for current or next flight
        if (TextUtils.isEmpty(icao)) {
            long now = System.currentTimeMillis();
            // Only events whose type is 1 take part in the fallback search below.
            Integer[] types = {1};
            // A flight whose scheduled window contains now wins, and its destination is used, so
            // the page shows where the crew is heading.
            Event currentEvent = mRealm.where(Event.class)
                    .lessThanOrEqualTo("startTimeSked", now)
                    .greaterThanOrEqualTo("endTimeSked",now)
                    .in("type",types).findFirst();
            if (currentEvent != null) {
                // go with destination airport
                icao = currentEvent.getRawDestination();
            } else {
                // With no flight in progress, the most recently ended flight and the earliest
                // upcoming one are both fetched.
                Event lastFlight = mRealm.where(Event.class)
                        .lessThanOrEqualTo("endTimeSked", now)
                        .in("type",types).sort("endTimeSked", Sort.DESCENDING).findFirst();
                Event nextFlight = mRealm.where(Event.class)
                        .greaterThanOrEqualTo("startTimeSked", now)
                        .in("type",types)
                        .sort("startTimeSked",Sort.ASCENDING).findFirst();
                // The last flight's destination takes precedence over the next flight's origin.
                // For example, after landing at one airport yesterday with a departure tomorrow
                // from another, the airport landed at yesterday is shown.
                if (lastFlight != null) {
                    icao = lastFlight.getRawDestination();
                } else if (nextFlight != null) {
                    icao = nextFlight.getRawLocation();
                } else {
                    // try to use homebase
                    icao = new UserDao(mRealm).getUserData().getHomebase(now).getAirport().getIcao();
                }
            }
        }
        // The lookup is an exact match on the icao field in the public Realm, and everything
        // rendered later reads from this one object.
        mAirport =
            mPublicRealm.where(com.lorvenix.flitebook.realm.models.Airport.class)
                        .equalTo("icao", icao)
                        .findFirst();

        // This query runs asynchronously, so the listener fires once with the loaded rows and
        // again whenever a matching Weather row is written.
        mWeatherResults = mRealm.where(Weather.class).equalTo("icao", mAirport.getIcao()).findAllAsync();
        mWeatherResults.addChangeListener(mWeatherChangedListener);

        // When the country has no currency, mCurrencyRate stays null: setCurrency then shows
        // "unknown" and the update-currency menu item stays hidden.
        if (mAirport.getCountry().getCurrency() != null) {
            // A placeholder dated 0 lets setCurrency and updateCurrency run before the stored row
            // arrives. Both treat it as older than any cutoff.
            mCurrencyRate =
                new CurrencyRate(mAirport.getCountry().getCurrency().getCode()).withDate(0);
            // This query is async like the weather query, and its listener replaces the
            // placeholder with the stored rate row.
            mCurrencyResults =
                mRealm.where(CurrencyRate.class)
                      .equalTo("code", mAirport.getCountry().getCurrency().getCode())
                      .findAllAsync();
            mCurrencyResults.addChangeListener(mCurrencyRateChangeListener);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The new handle is opened before the old one is closed, so the Realm is never left
        // without an open handle while mAirport is still in use. The net result stays one handle
        // per created view.
        Realm previousPublicRealm = mPublicRealm;
        mPublicRealm = RealmHelper.getPublicDataRealm();
        if (previousPublicRealm != null)
            previousPublicRealm.close();

        View v = inflater.inflate(R.layout.fb__airport_page, container, false);
        // Fields bound here are null before this call, so any code that touches views must run
        // after it.
        ButterKnife.bind(this, v);

        // Index i holds the forecast row for i days after the airport's today: 0 is today and 4 is
        // the fifth day. setForecastWeather relies on this order.
        tvWeatherDays =
            new TextView[] { tvWeatherToday, tvWeatherTomorrow, tvWeatherDay3, tvWeatherDay4, tvWeatherDay5 };

        // Makes this fragment's toolbar the action bar and shows the up arrow, whose
        // android.R.id.home click is handled in onOptionsItemSelected.
        getFlitebookActivity().setSupportActionBar(mToolbar);
        getFlitebookActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // A fresh behaviour whose drag callback returns false, so the app bar cannot be dragged by
        // touching it directly.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        AppBarLayout.Behavior behavior = new AppBarLayout.Behavior();
        behavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
            @Override
            public boolean canDrag(AppBarLayout appBarLayout) {
                return false;
            }
        });
        params.setBehavior(behavior);

        // Tiles come only from local storage under the Maps directory configured in onCreate. The
        // source is limited to zoom 1–7 with 256 px PNG tiles and is no online source (osmdroid's
        // pre-cache would ask the downloader for its URL regardless), and data connection use is off.
        mMapView.setTileSource(new BitmapTileSourceBase("maps_r1", 1, 7, 256, ".png") {});
        mMapView.setUseDataConnection(false);
        // The on-screen zoom buttons are off and pinch zoom is on.
        mMapView.setBuiltInZoomControls(false);
        mMapView.setMultiTouchControls(true);

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The clock restarts on every resume because onStop cancels it.
        startClock();
    }

    @Override
    public void onStart() {
        super.onStart();

        // The same point is used for the marker and for centring the map.
        final GeoPoint position =
            new GeoPoint(mAirport.getLatitude(), mAirport.getLongitude());

        // onStart runs again each time the page returns to the foreground. Checking for existing
        // overlays keeps the marker and the first-layout listener from being added again on the
        // same map view.
        if (mMapView.getOverlays().isEmpty()) {
        Marker startMarker = new Marker(mMapView);
        startMarker.setPosition(position);
        // Centre-bottom anchoring puts the base of the 16 dp icon on the airport's coordinates.
        startMarker.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM);
        startMarker.setIcon(new IconicsDrawable(getActivity(), GoogleMaterial.Icon.gmd_gps_fixed)
                                                              .sizeDp(16)
                                                              .color(ContextCompat.getColor(getActivity(),
                                                                                            R.color.md_red_500)));
        startMarker.setTitle(mAirport.getAirportTitle());
        mMapView.getOverlays().add(startMarker);

        // Centring and zooming wait for the first layout, when the map has a size, and only then
        // is the map revealed in place of the loading indicator.
        mMapView.addOnFirstLayoutListener(new MapView.OnFirstLayoutListener() {
            @Override
            public void onFirstLayout(View v, int left, int top, int right, int bottom) {
                mMapView.setVisibility(View.VISIBLE);
                loadingIndicator.setVisibility(View.GONE);
                IMapController mapController = mMapView.getController();
                mapController.setCenter(position);
                // Zoom level 4 lies inside the 1–7 range of the local tile source.
                mapController.zoomTo(4.0);
            }
        });
        }

        // The event id argument is optional, and mEvent stays as it was when the id is missing or
        // empty.
        String eventId = null;
        if (getArguments() != null)
            eventId = getArguments().getString("eventId");
        if (!TextUtils.isEmpty(eventId))
            mEvent = mRealm.where(Event.class).equalTo("id", eventId).findFirst();

        tvCity.setText(mAirport.getCity());
        tvAirportCodes.setText(mAirport.getAirportCodeString());
        tvAirportCountry.setText(mAirport.getCountry().getLocalizedName(mLocale));

        // The offset is taken for the current instant, so it includes daylight saving time. For
        // +5:30, the offset is 19,800,000 ms, giving 19,800 s, 5 hours and 330 % 60 = 30 minutes,
        // so the label becomes "(UTC+5:30)".
        long offset = mAirport.getDateTimeZone().getOffset(System.currentTimeMillis());
        long seconds = offset / 1000;
        int hours = (int) (seconds / 3600);
        // Integer division truncates toward zero, so the hours keep the sign. For -3:30, the
        // offset is -12,600 s, giving hours -3 and |(-210) % 60| = 30, so the label is "-3:30".
        int minutes = Math.abs((int) ((seconds / 60) % 60));
        String offsetAbsString;
        // Whole-hour offsets are shown without minutes, as "(UTC+2)" rather than "(UTC+2:00)".
        if (minutes == 0)
            offsetAbsString = String.format("%d", hours, minutes);
        else
            offsetAbsString = String.format("%d:%02d", hours, minutes);
        // Only a positive offset needs an explicit "+", since a negative one already carries its
        // minus from the hours. A zero offset shows as "(UTC)".
        if (offset > 0)
            tvUtcOffset.setText("(UTC+" + offsetAbsString + ")");
        else if (offset < 0) tvUtcOffset.setText("(UTC" + offsetAbsString + ")");
        else tvUtcOffset.setText("(UTC)");

        // The flag is loaded asynchronously by Glide from the country's flag asset URI.
        GlideApp.with(getActivity())
                .load(Uri.parse(mAirport.getCountry().getFlagAsset()))
                .into(ivFlag);

        // Counts flight events whose destination is this airport, and the plural title follows
        // that count.
        int flights =
                (int) mRealm.where(Event.class)
                             .equalTo("destinationIcao", mAirport.getIcao())
                             .equalTo("type", EventType.FLIGHT)
                             .count();
        tvFlights.setText(String.valueOf(flights));
        tvTitleFlights.setText(getResources().getQuantityText(R.plurals.x_flights, flights));

        // Counts night-stop events ending here, of any event type.
        int layovers =
            (int) mRealm.where(Event.class)
                        .equalTo("destinationIcao", mAirport.getIcao())
                        .equalTo("isNightstop", true)
                        .count();
        tvLayover.setText(String.valueOf(layovers));
        tvTitleLayover.setText(getResources().getQuantityText(R.plurals.x_layover, layovers));

        // The previous notes query is detached before being replaced, so repeated onStart calls
        // leave only one listener active.
        if (mNotes != null)
            mNotes.removeChangeListener(mNotesChangedListener);
        mNotes = mRealm.where(Note.class).equalTo("airportData.icao", mAirport.getIcao()).findAllAsync();
        mNotes.addChangeListener(mNotesChangedListener);

        tvAirportName.setText(mAirport.getName());

        // RUNWAYS
        setRunways();

        tvCoordinates.setText(getCoordinateString());
        // The stored elevation is treated as feet and converted to metres. For example, 1,000 ft ×
        // 0.3048 = 304.8, which rounds to 305 m.
        tvElevation.setText(getString(R.string.elevation, mAirport.getElevation(),
                                      Math.round(mAirport.getElevation() * 0.3048)));

        // WEATHER
        setActualWeather();

        // ASTRO
        setAstro();

        // CURRENCY
        setCurrency();

        // FILES
        setFiles();
    }

    /**
     * True only when the download service is running and a weather or currency request is queued.
     * The listeners check it so they do not queue a second fetch while one is pending.
     */
    private boolean checkDownloadRunning() {
        ApiClient apiClient = Flitebook.getApiClient(getActivity());
        boolean downloadRunning = apiClient.isDownloadServiceRunning();
        boolean relevantRequestAdded = apiClient.queueContainsType(DataRequestType.WEATHER) ||
                                       apiClient.queueContainsType(DataRequestType.CURRENCY);
        return downloadRunning && relevantRequestAdded;
    }

    /**
     * Fetches only when forced, when no weather row exists yet, or when the current observation is
     * more than two hours old. An observation taken three hours ago triggers a fetch, but one from
     * 90 minutes ago does not.
     */
    private void updateWeather(final boolean forceUpdate) {
        if (forceUpdate || mWeather == null || (new Duration(mWeather.getActualTime(), System.currentTimeMillis())).isLongerThan(new Duration(2 * DateUtils.HOUR_IN_MILLIS))) {
            // The connectivity check is asynchronous. Its result drives both the placeholder text
            // in the five forecast rows and the choice between fetching and redrawing what is
            // stored.
            new ConnectivityChecker(getActivity()).check(new ConnectivityChecker.OnlineStatusListener() {
                @Override
                public void onComplete(ConnectivityChecker.Status status) {
                    for (TextView tvDay : tvWeatherDays)
                        tvDay.setText(status == ConnectivityChecker.Status.ONLINE ? R.string.loading : R.string.notAvailable);
                    // Nothing is read back here: once the handler writes the Weather row, the view
                    // refreshes through mWeatherChangedListener. The forecast is fetched only on a
                    // forced update.
                    if (status == ConnectivityChecker.Status.ONLINE) {
                        ArrayList<String> airportIcaos = new ArrayList<>();
                        airportIcaos.add(mAirport.getIcao());
                        WeatherHandler weatherHandler = new WeatherHandler(getActivity());
                        weatherHandler.updateActualWeather(airportIcaos);
                        if (forceUpdate)
                            weatherHandler.updateForecastWeather(airportIcaos);
                    } else
                        setForecastWeather();
                }
            }, forceUpdate);
        }
    }

    /**
     * Nothing is fetched when the airport's currency is the base currency, because its rate to
     * itself needs no download.
     */
    private void updateCurrency(boolean forceUpdate) {
        if (!CurrencyHelper.getBaseCurrency().equals(mCurrencyRate.getCode())) {
            DateTime utc = new DateTime(DateTimeZone.forID("CET"));
            // The rate's date is read as UTC. The placeholder's date of 0 falls in 1970, so it
            // always counts as due.
            DateTime lastUpdate = (mCurrencyRate != null) ? new DateTime(mCurrencyRate.getDate(), DateTimeZone.UTC)
                    : utc;
            // An update runs when forced or when the last rate predates DateUtil.getUtcMidnight(),
            // which limits automatic fetches to one per day.
            if (forceUpdate || lastUpdate.isBefore(DateUtil.getUtcMidnight())) {
                new ConnectivityChecker(getActivity()).check(new ConnectivityChecker.OnlineStatusListener() {
                    @Override
                    public void onComplete(ConnectivityChecker.Status status) {
                        // Offline does nothing here: the label keeps its text, and a new rate
                        // reaches the view only through mCurrencyRateChangeListener.
                        if (status == ConnectivityChecker.Status.ONLINE) {
                            tvCurrencyName.setText(R.string.loading);
                            ArrayList<String> currencyCodes = new ArrayList<>();
                            currencyCodes.add(mCurrencyRate.getCode());
                            CurrencyHelper currencyHelper = new CurrencyHelper(getActivity());
                            currencyHelper.updateCurrencies(currencyCodes);
                        }
                    }
                }, forceUpdate);
            }
        }
    }

    /**
     * Builds hemisphere letters with absolute values to five decimals in the default locale. For
     * example, -33.9461 and 151.1772 become "S 33.94610  E 151.17720". Values of exactly 0 take
     * the S or W letter.
     */
    private String getCoordinateString() {
        StringBuilder builder = new StringBuilder();
        double lat = mAirport.getLatitude();
        double lng = mAirport.getLongitude();
        builder.append((lat > 0) ? "N " : "S ");
        builder.append(String.format(Locale.getDefault(), "%1$,.5f", (lat > 0) ? lat : lat * -1));
        builder.append("  ");
        builder.append((lng > 0) ? "E " : "W ");
        builder.append(String.format(Locale.getDefault(), "%1$,.5f", (lng > 0) ? lng : lng * -1));
        return builder.toString();
    }

    /**
     * Any earlier timer is cancelled first, so repeated resumes never leave two clocks running.
     */
    private void startClock() {
        // Keep the TextView updated with seconds passing
        if (mTimer != null)
            mTimer.cancel();
        mTimer = new Timer("DigitalClock");
        DateTime dt = new DateTime();
        final Runnable clockUpdate = new Runnable() {
            @Override
            public void run() {
                tvClock.setText(getCurrentTimeString());
            }
        };
        try {
            // The first tick is delayed to the next second boundary. At 12:00:00.250, dl is 749,
            // so ticks land just before each full second, once every 1000 ms.
            int dl = 999 - dt.getMillisOfSecond();
            mTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    // The task runs on the timer thread, so the UI write is posted to the main
                    // thread. getActivity returns null once the fragment is detached, and the
                    // catch stops that exception from ending the timer thread.
                    try {
                        getActivity().runOnUiThread(clockUpdate);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, dl, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns "" once the airport object is invalid, for example after onDestroy closed its Realm.
     * Otherwise it returns text like "Tue 05 March, 14:07:09" in the airport's own time zone.
     */
    public String getCurrentTimeString() {
        String time = "";
        if (mAirport.isValid()) {
            DateTime dt = new DateTime(mAirport.getDateTimeZone());
            time = String.format("%s %02d %s, %02d:%02d:%02d",
                                 dt.toString("E", Locale.getDefault()), dt.getDayOfMonth(),
                                 dt.toString("MMMM", Locale.getDefault()), dt.getHourOfDay(),
                                 dt.getMinuteOfHour(), dt.getSecondOfMinute());
        }
        return time;
    }

    private void setRunways() {
        // The box is filled only while it has no rows, which keeps runs of onStart from adding
        // duplicates.
        if (llAirportRunwayBox.getChildCount() == 0) {
            final RealmList<Runway> runways = mAirport.getRunways();
            if (runways != null && runways.size() > 0) {
                // Add runways
                LayoutInflater layoutInflater = getLayoutInflater();
                int pixelWidth =
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120, getResources()
                                                                                   .getDisplayMetrics());
                for (Runway runway : runways) {
                    View v =
                        layoutInflater.inflate(R.layout.fb__airport_page_subitem, null);
                    TextView tvRunwayName = (TextView) v.findViewById(R.id.title);
                    TextView tvRunwayValue = (TextView) v.findViewById(R.id.value);
                    tvRunwayName.setText(getString(R.string.runway_designator, runway.getIdentMain(),
                                                   runway.getIdentReverse()));

                    // A width of -1 or below is left out. A runway of 3000 m × 45 m, which is 9843
                    // ft × 148 ft, is passed as "3000x45" and "9843x148"; without widths the
                    // values are "3000" and "9843".
                    String widthM = (runway.getWidthM() > -1) ? "x" + runway.getWidthM() : "";
                    String widthFt = (runway.getWidthFt() > -1) ? "x" + runway.getWidthFt() : "";
                    String ft = "" + runway.getLengthFt() + widthFt;
                    tvRunwayValue.setText(getString(R.string.runway_length,
                                                    "" + runway.getLengthM() + widthM, ft));

                    LinearLayout.LayoutParams params =
                        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                                      LinearLayout.LayoutParams.WRAP_CONTENT);
                    llAirportRunwayBox.addView(v, params);
                }
            } else {
                // With no runways there is nothing to expand, so the expand arrow is hidden.
                getView().findViewById(R.id.expand_airport).setVisibility(View.GONE);
            }
        }
    }

    private void setActualWeather() {
        // The row holds raw JSON: the first entry of the "weather" array supplies the icon id and
        // description, and "main.temp" supplies the temperature.
        if (mWeather != null && !TextUtils.isEmpty(mWeather.getActual())) {
            try {
                JSONObject weatherJson = new JSONObject(mWeather.getActual());
                JSONObject weatherObject = weatherJson.getJSONArray("weather").getJSONObject(0);
                JSONObject main = weatherJson.getJSONObject("main");

                // Weather info
                String weatherIconString =
                    WeatherHandler.getOwmIconString(weatherObject.getString("id"));
                String description = weatherObject.getString("description");
                double temp = main.getDouble("temp");
                boolean fahrenheit = getFlitebookActivity().getSharedPrefs()
                                                           .getBoolean(R.string.pref_weather_unit_farenheit, false);
                // Celsius is rounded and labelled "° C". Otherwise WeatherHandler converts the
                // value and it is labelled "° F", following the user's preference.
                String temperature = (!fahrenheit)
                    ? Math.round(temp) + "° C"
                    : WeatherHandler.toFarenheit(temp) + "° F";

                ivWeather.getIcon().icon(weatherIconString);
                tvWeather.setText(Util.capitalizeString(description) + ", " + temperature);
            } catch (Exception e) {
                Logger.Log(getActivity(), e);
            }
        } else {
            // Without a stored observation, a generic cloudy icon and "not available" are shown.
            ivWeather.getIcon().icon(WeatherIcons.Icon.wic_day_cloudy);
            tvWeather.setText(R.string.notAvailable);
        }
    }

    private void setAstro() {
        // The calculation uses the airport's local calendar date, so the shown times belong to the
        // day the airport is on.
        DateTime date = new DateTime(mAirport.getDateTimeZone());
        try {
            AstroHelper astroHelper =
                new AstroHelper(date.getYear(), date.getMonthOfYear(), date.getDayOfMonth(), 0, 0, 0,
                                mAirport.getLongitude(), mAirport.getLatitude());
            astroHelper.calcSunAndMoon();
            DateTime sunRise = AstroHelper.getTime(astroHelper.sunRise);
            DateTime sunSet = AstroHelper.getTime(astroHelper.sunSet);

            // Sunset that comes out before sunrise is recomputed from the next local date, so the
            // pair always describes one night ending after the sunrise.
            if (sunSet.isBefore(sunRise)) {
                DateTime sunsetTomorrow = date.plusDays(1);
                AstroHelper sunsetTomorrowHelper =
                    new AstroHelper(sunsetTomorrow.getYear(),
                                    sunsetTomorrow.getMonthOfYear(),
                                    sunsetTomorrow.getDayOfMonth(), 0, 0, 0,
                                    mAirport.getLongitude(), mAirport.getLatitude());
                sunsetTomorrowHelper.calcSunAndMoon();
                sunSet = AstroHelper.getTime(sunsetTomorrowHelper.sunSet);
            }

            sunRise = sunRise.withZone(mAirport.getDateTimeZone());
            sunSet = sunSet.withZone(mAirport.getDateTimeZone());

            tvAstro.setText(sunRise.toString("'↗' HH:mm 'LT'"));
            tvAstro.append(sunSet.toString("'   ↘' HH:mm 'LT'"));
            // A "+" marks a sunset on a later day than the sunrise. A sunrise at 06:10 and a
            // sunset at 00:30 on the following day show as "↗ 06:10 LT   ↘ 00:30 LT+".
            if (!sunRise.dayOfYear().equals(sunSet.dayOfYear())) {
                tvAstro.append("+");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The header has four outcomes. No currency shows "unknown". A rate under two days old with
     * the rate box hidden shows the short rate. A fresh rate with the box open, or an invalid
     * rate, shows the currency name. A stale rate shows the name with no expand arrow.
     */
    private void setCurrency() {
        if (mCurrencyRate != null) {
            CurrencyHelper currencyHelper = new CurrencyHelper(getActivity());
            final String baseCurrency = CurrencyHelper.getBaseCurrency();
            // The placeholder dated 0 always fails this two-day test, so only a real stored rate
            // reaches the rate branch.
            if ((new Duration(mCurrencyRate.getDate(),System.currentTimeMillis())).isShorterThan(new Duration(2 * DateUtils.DAY_IN_MILLIS))) {
                double rate = currencyHelper.getRate(mRealm, baseCurrency, mCurrencyRate);
                // A rate of -1 or below means none could be derived. While the expanded box is
                // shown, the header switches to the currency name because the box already carries
                // the rates.
                if (rate > -1 && !llCurrencyRateBox.isShown()) {
                    tvCurrencyName.setText(getString(R.string.currency_rate_name_abbrev, baseCurrency,
                            String.format("%1$,.2f", rate), mCurrencyRate.getCode()));
                    boolean baseRate = baseCurrency.equals(mCurrencyRate.getCode());
                    // When the airport uses the base currency there is no conversion to expand, so
                    // the arrow is hidden.
                    ivExpandCurrency.setVisibility((!baseRate) ? View.VISIBLE : View.GONE);
                } else {
                    tvCurrencyName.setText(getString(R.string.currency_name_abbrev,
                            mCurrencyRate.getCurrency().getLocalizedName(mLocale), mCurrencyRate.getCode()));
                    ivExpandCurrency.setVisibility((rate > -1) ? View.VISIBLE : View.GONE);
                }
            } else {
                tvCurrencyName.setText(getString(R.string.currency_name_abbrev,
                        mCurrencyRate.getCurrency().getLocalizedName(mLocale), mCurrencyRate.getCode()));
                ivExpandCurrency.setVisibility(View.GONE);
            }
        } else {
            tvCurrencyName.setText(R.string.unknown);
            ivExpandCurrency.setVisibility(View.GONE);
        }
    }

    private void setFiles() {
        // The title always uses the plural form by asking for a quantity of 2.
        tvTitleFiles.setText(getResources().getQuantityText(R.plurals.files, 2));
        List<SimpleListAbstractItem> items = new ArrayList<>();
        final UserData userData = Flitebook.getUserData(getActivity());
        // Layover files are looked for only when the user's airline is DLH or GEC, so other users
        // always get an empty list.
        if (Arrays.asList(Airline.DLH, Airline.GEC).contains(userData.getAirline())) {
            try {
                // Layover Infos LH Passage
                final File layoverInfo =
                    new File(FileUtils
                        .getDir(getActivity(), "LayoverInfo") + "/dlh_layover_infos");
                String[] layoverInfoNames = layoverInfo.list(new FilenameFilter() {
                    @Override
                    public boolean accept(File file, String s) {
                        return s.equalsIgnoreCase(mAirport.getIata() + "_DLH.pdf");
                    }
                });
                // Exactly one case-insensitive match on the IATA-based file name is required.
                // File.list returns null for a missing directory, which counts as no match.
                if (layoverInfoNames != null && layoverInfoNames.length == 1) {
                    Bundle args = new Bundle();
                    args.putString("file", layoverInfo + "/" + layoverInfoNames[0]);
                    IconicsDrawable icon = new IconicsDrawable(getActivity(), GoogleMaterial.Icon.gmd_beach_access).sizeDp(24).color(ContextCompat.getColor(getActivity(),R.color.primaryTextDark));
                    items.add(new SimpleListAbstractItem().withId(0).withArguments(args).withIcon(icon).withTitle("Layover Info LH Passage"));
                }
                // Layover Infos LH Passage (Classic)
                final File layoverInfoClassic =
                    new File(FileUtils
                        .getDir(getActivity(), "LayoverInfo") + "/dlh_layover_infos_classic");
                layoverInfoNames = layoverInfoClassic.list(new FilenameFilter() {
                    @Override
                    public boolean accept(File file, String s) {
                        return s.equalsIgnoreCase(mAirport.getIata() + "_DLH.html");
                    }
                });
                // Like the first directory, this needs exactly one case-insensitive match, here
                // "<IATA>_DLH.html". It gets id 1, so it opens in-app rather than through an
                // external viewer.
                if (layoverInfoNames != null && layoverInfoNames.length == 1) {
                    Bundle args = new Bundle();
                    args.putString("file", new File(layoverInfoClassic, layoverInfoNames[0]).getAbsolutePath());
                    IconicsDrawable icon = new IconicsDrawable(getActivity(), GoogleMaterial.Icon.gmd_beach_access).sizeDp(24).color(ContextCompat.getColor(getActivity(),R.color.primaryTextDark));
                    items.add(new SimpleListAbstractItem().withId(1).withArguments(args).withIcon(icon).withTitle("Layover Info LH Passage (Classic)"));
                }
                // Layover Infos Cargo
                final File layoverInfoCargo =
                    new File(FileUtils
                        .getDir(getActivity(), "LayoverInfo") + "/gec_layover_infos");
                layoverInfoNames = layoverInfoCargo.list(new FilenameFilter() {
                    @Override
                    public boolean accept(File file, String s) {
                        return s.equalsIgnoreCase(mAirport.getIata() + ".pdf");
                    }
                });
                // Cargo files match "<IATA>.pdf" and share id 0 with the first item, so they also
                // open in an external app.
                if (layoverInfoNames != null && layoverInfoNames.length == 1) {
                    Bundle args = new Bundle();
                    args.putString("file", layoverInfoCargo + "/" + layoverInfoNames[0]);
                    IconicsDrawable icon = new IconicsDrawable(getActivity(), GoogleMaterial.Icon.gmd_beach_access).sizeDp(24).color(ContextCompat.getColor(getActivity(),R.color.primaryTextDark));
                    items.add(new SimpleListAbstractItem().withId(0).withArguments(args).withIcon(icon).withTitle("Layover Info (LH Cargo)"));
                }
            } catch (Exception e){
                Logger.Log(getActivity(),e);
            }
        }

        // A new adapter is built on each call, so the list holds only what this scan found.
        FastItemAdapter<SimpleListAbstractItem> adapter = new FastItemAdapter<>();

        // add our click listener to the FastAdapter
        adapter.withSelectable(true);
        adapter.withOnClickListener(new OnClickListener<SimpleListAbstractItem>() {
            @Override
            public boolean onClick(View v, IAdapter<SimpleListAbstractItem> adapter, SimpleListAbstractItem item, int position) {
                switch (item.getId()) {
                    case 0:
                    case 2:
                        // The file travels as a path in the item's arguments. It is turned into a
                        // content URI under the "<package>.provider" authority, and the receiving
                        // app gets read permission only through the grant flag.
                        File file = new File(item.getArgs().getString("file"));

                        Intent intent = new Intent();
                        intent.setAction(android.content.Intent.ACTION_VIEW);
                        // Get URI and MIME type of file
                        Uri uri = FileProvider.getUriForFile(getActivity(),
                                getContext().getPackageName() + ".provider", file);
                        String mime = FileUtils.getMimeType(file);
                        // Open file with user selected app
                        intent.setDataAndType(uri, mime);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(intent);

                        break;
                    case 1:
                        final LayoverInfoFragment fragment =
                            LayoverInfoFragment.newInstance(mAirport.getIata(),mAirport.getCity(),item.getArgs().getString("file"));
                        getSupportFragmentManager().beginTransaction()
                            .setCustomAnimations(R.anim.fb__slide_left_in, R.anim.fb__slide_left_out,
                                                 R.anim.fb__slide_right_in, R.anim.fb__slide_right_out)
                            .addToBackStack(null).replace(R.id.content_container, fragment, LayoverInfoFragment.TAG)
                            .commitAllowingStateLoss();
                        break;
                }
                // This toast appears for every click, whatever the item's id.
                Toast.makeText(getActivity(), getString(R.string.loading_x, item.getTitle()), Toast.LENGTH_SHORT).show();

                return true;
            }
        });

        // set the recycler view layout manager to a linearlayout
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        rvFiles.setLayoutManager(mLayoutManager);

        // set the item animator to the default ItemAnimator
        rvFiles.setItemAnimator(new DefaultItemAnimator());

        // The earlier divider is removed before a new one is added, so a second onStart keeps a
        // single line between rows.
        if (mFilesDivider != null)
            rvFiles.removeItemDecoration(mFilesDivider);
        DividerItemDecoration del = new DividerItemDecoration(rvFiles.getContext(), mLayoutManager.getOrientation());
        mFilesDivider = del;

        // set the adapter to the recycler view
        rvFiles.addItemDecoration(del);
        rvFiles.setAdapter(adapter);

        // The items are added after the adapter is attached, so the recycler view shows them right
        // away.
        adapter.add(items);
    }

    @OnClick(R.id.coordinates_box)
    public void onCoordinatesClick() {
        String label = mAirport.getAirportTitle();
        String latLng = mAirport.getLatitude() + "," + mAirport.getLongitude();
        // Builds a geo URI zoomed to level 9. Its query repeats "lat,lng" with the airport title
        // in parentheses, percent-encoded by Uri.encode, so the maps app drops a labelled pin.
        String geoUriString = "geo:" + latLng + "?z=9&q=" + Uri.encode(latLng + "(" + label + ")");
        Uri geoUri = Uri.parse(geoUriString);
        Intent intent = new Intent(Intent.ACTION_VIEW, geoUri);
        // Restricts the view intent to the Google Maps app, so no chooser is shown.
        intent.setPackage("com.google.android.apps.maps");
        startActivity(intent);
    }

    @OnClick(R.id.airport_spacer)
    public void onAirportSpacerClick() {
        String countryLocalName = mAirport.getCountry().getLocalizedName(mLocale);
        // Shows the localized country name as a toast only when the codes view's laid-out text
        // differs from it, which avoids repeating text already on screen.
        if (!tvAirportCodes.getLayout().getText().toString().equalsIgnoreCase(countryLocalName)) {
            Toast.makeText(getActivity(), countryLocalName, Toast.LENGTH_SHORT)
                .show();
        }
    }

    @OnClick(R.id.flights_box)
    public void showFlights() {
        Intent intent = new Intent(getActivity(), FlightlogSearch.class);
        // We are searching
        intent.setAction(Intent.ACTION_SEARCH);
        // The search text is "*-" followed by this ICAO, with airport and flight searching turned
        // on. Picking a result comes back through onActivityResult.
        FlightlogSearch.SearchParams params = new FlightlogSearch.SearchParams("*-" + mAirport.getIcao());
        params.setSearchAirports(true);
        params.setSearchFlights(true);
        intent.putExtra("search_params", params);
        intent.putExtra("add_to_suggestions", false);
        // The new screen slides in from the left while this page holds still.
        startActivityForResult(intent, 0);
        getActivity().overridePendingTransition(R.anim.fb__slide_left_in, R.anim.fb__hold);
    }

    @OnClick(R.id.layover_box)
    public void showLayover() {
        Intent intent = new Intent(getActivity(), FlightlogSearch.class);
        // We are searching
        intent.setAction(Intent.ACTION_SEARCH);
        // This uses the same query as showFlights but searches night stops instead of flights.
        FlightlogSearch.SearchParams params = new FlightlogSearch.SearchParams("*-" + mAirport.getIcao());
        params.setSearchAirports(true);
        params.setSearchNightstops(true);
        intent.putExtra("search_params", params);
        intent.putExtra("add_to_suggestions", false);
        startActivityForResult(intent, 0);
        getActivity().overridePendingTransition(R.anim.fb__slide_left_in, R.anim.fb__hold);
    }

    @OnClick(R.id.notes_box)
    public void showNotes() {
        // The notes list, filtered to this ICAO, replaces the page in the content container. It
        // sits on the back stack so back returns here, and commitAllowingStateLoss lets the commit
        // run even after the state has been saved.
        NotesOverviewFragment fragment = NotesOverviewFragment.newInstance(mAirport.getIcao());
        getSupportFragmentManager().beginTransaction()
                                   .setCustomAnimations(R.anim.fb__slide_left_in, R.anim.fb__slide_left_out,
                                                        R.anim.fb__slide_right_in, R.anim.fb__slide_right_out)
                                   .addToBackStack(null).replace(R.id.content_container, fragment, NotesOverviewFragment.TAG)
                                   .commitAllowingStateLoss();
    }

    @OnClick(R.id.expand_airport)
    public void onExpandAirportClick() {
        // Does nothing without runways; in that case setRunways has already hidden this arrow.
        if (mAirport.getRunways() != null && mAirport.getRunways().size() > 0) {
            // isShown reads the current visibility, so each click reverses it, and the arrow icon
            // points to the action the next click will take.
            boolean show = !llAirportRunwayBox.isShown();
            llAirportRunwayBox.setVisibility((show) ? View.VISIBLE : View.GONE);
            ivExpandAirport.getIcon()
                           .icon((show) ? GoogleMaterial.Icon.gmd_expand_less
                               : GoogleMaterial.Icon.gmd_expand_more);
        }
    }

    @OnClick(R.id.expand_weather)
    public void onExpandWeatherClick() {
        // showActual is true while current weather is on screen. A click then hides it and shows
        // the forecast, and true is passed on so the forecast gets loaded.
        boolean showActual = llCurrentWeatherBox.isShown();
        llCurrentWeatherBox.setVisibility((showActual)?View.GONE:View.VISIBLE);
        llForecastWeatherBox.setVisibility((showActual)?View.VISIBLE:View.GONE);
        showExpandedWeather(showActual);
    }

    @OnClick(R.id.astro_box)
    public void onAstroBoxClick() {
        // Opens the detailed sun and moon page for this ICAO, layered the same way as the notes
        // page.
        final AstroFragment fragment = AstroFragment.newInstance(mAirport.getIcao());
        getSupportFragmentManager().beginTransaction()
                                   .setCustomAnimations(R.anim.fb__slide_left_in, R.anim.fb__slide_left_out,
                                                        R.anim.fb__slide_right_in, R.anim.fb__slide_right_out)
                                   .addToBackStack(null).replace(R.id.content_container, fragment, AstroFragment.TAG)
                                   .commitAllowingStateLoss();
    }

    private void showExpandedWeather(boolean forecast) {
        if (forecast) {
            // A forecast up to six hours old is drawn from the stored row. An older one, or a
            // missing row, leads to an online fetch, and the redraw then comes from
            // mWeatherChangedListener.
            if (mWeather != null &&
                !(new Duration(mWeather.getForecastTime(), System.currentTimeMillis())).isLongerThan(new Duration(6 * DateUtils.HOUR_IN_MILLIS))) {
                setForecastWeather();
            } else {
                new ConnectivityChecker(getActivity()).check(new ConnectivityChecker.OnlineStatusListener() {
                    @Override
                    public void onComplete(ConnectivityChecker.Status status) {
                        // Offline does nothing here, so the forecast rows keep whatever they
                        // showed before.
                        if (status == ConnectivityChecker.Status.ONLINE) {
                            ArrayList<String> airportIcaos = new ArrayList<>();
                            airportIcaos.add(mAirport.getIcao());
                            WeatherHandler wh = new WeatherHandler(getActivity());
                            wh.updateForecastWeather(airportIcaos);
                        }
                    }
                }, true);
            }
        }
    }

    /**
     * Five forecast rows, indexed by days after the airport's today. It is assigned in
     * onCreateView, so it is null before the view exists.
     */
    TextView[] tvWeatherDays;

    private void setForecastWeather() {
        // The current conditions line is copied into the forecast box so both views show it.
        tvWeatherNow.setText(tvWeather.getText());
        // Slots 0 and 1 have fixed labels (today and tomorrow), so they are null here. Every write
        // to this array is guarded by an index above 1.
        TextView[] tvDays = new TextView[] {
            null, null, tvDay3, tvDay4, tvDay5
        };
        try {
            if (!TextUtils.isEmpty(mWeather.getForecast())) {
                WeatherHandler wh = new WeatherHandler(getActivity());
                String locale = Locale.getDefault().getLanguage();
                boolean fahrenheit = getFlitebookActivity().getSharedPrefs()
                                                           .getBoolean(R.string.pref_weather_unit_farenheit, false);

                // "Today" is midnight in the airport's zone, so day slots follow the airport's
                // calendar, not the device's.
                DateTime today =
                    (new DateTime(mAirport.getDateTimeZone())).withTimeAtStartOfDay();
                JSONArray forecastJson = new JSONArray(mWeather.getForecast());
                // Each entry fills the slot of its day counted from the airport's today: 0 is
                // today, 1 tomorrow, 2–4 the named days.
                for (int i = 0, j = forecastJson.length(); i < j; i++) {
                    JSONObject o = forecastJson.getJSONObject(i);
                    if (o == null)
                        continue;

                    String dateString = o.getString("date");
                    try {
                        // Dates come as English "dd MMM yyyy" and are read in the airport's zone.
                        // An entry dated before the airport's today or past the last slot is
                        // skipped. A parse failure is logged and affects only that
                        // entry.
                        DateTime date = DateTimeFormat.forPattern("dd MMM yyyy")
                                                      .withZone(mAirport.getDateTimeZone())
                                                      .withLocale(Locale.ENGLISH)
                                                      .parseDateTime(dateString).withTimeAtStartOfDay();
                        // Each entry lands in the slot given by its day count. An entry two days
                        // after the airport's today goes to slot 2, the third row, which also gets
                        // that weekday's name.
                        int slot = Days.daysBetween(today, date).getDays();
                        if (slot >= 0 && slot < tvWeatherDays.length) {
                            if (slot > 1) {
                                tvDays[slot].setText(date.toString("EEEE", Locale.getDefault()));
                            }
                            String description = o.getString("text");
                            description = wh.getDescriptionString(locale, description);
                            double high = o.getDouble("high");
                            // With Celsius, a high of 21.4 and a low of 13.6 give "<description>,
                            // 21°/14° C". With Fahrenheit, the converted values are followed by "
                            // F" only after the low.
                            String high_ = (!fahrenheit) ? Math.round(high) + "°" : WeatherHandler.toFarenheit(high) + "°";
                            String weatherString = description + ", " + high_ + "/";
                            double low = o.getDouble("low");
                            String low_ = (!fahrenheit) ? Math.round(low) + "° C" : WeatherHandler.toFarenheit(low) + " F";
                            weatherString += low_;
                            tvWeatherDays[slot].setText(weatherString);
                        }
                    } catch (Exception e) {
                        Logger.Log(getActivity(), e);
                    }
                }
            } else {
                // Without a forecast, rows 2–4 are labelled with the weekdays two to four days
                // after the airport's today, and all five rows read "not available".
                for (int i = 0; i < tvDays.length; i++) {
                    if (i > 1) {
                        tvDays[i].setText(
                            (new DateTime(mAirport.getDateTimeZone())).plusDays(i).toString("EEEE",
                                                                                            Locale.getDefault()));
                    }
                    tvWeatherDays[i].setText(R.string.notAvailable);
                }
            }
        } catch (Exception e) {
            Logger.Log(getActivity(), e);
        }
    }

    @OnClick(R.id.more_weather)
    public void onMoreWeatherClick() {
        ArrayList<String> airportIcaos = new ArrayList<>();
        airportIcaos.add(mAirport.getIcao());
        Intent intent = new Intent(getActivity(), WeatherActivity.class);
        intent.putExtra("airports", airportIcaos);
        // Starting with a negative request code returns no result, so this page gets no callback
        // from the weather screen.
        startActivityForResult(intent, -1);
        getActivity().overridePendingTransition(R.anim.fb__slide_left_in, R.anim.fb__hold);
    }

    @OnClick(R.id.expand_currency)
    public void onExpandCurrencyClick() {
        // Expanding requires a non-base currency, a stored rate above -1 and a rate date less than
        // two days old. Otherwise the click does nothing.
        if (!CurrencyHelper.getBaseCurrency().equals(mCurrencyRate.getCode()) &&
                mCurrencyRate.getRate() > -1 &&
                (new Duration(mCurrencyRate.getDate(),System.currentTimeMillis())).isShorterThan(new Duration(2 * DateUtils.DAY_IN_MILLIS))) {
            boolean show = !llCurrencyRateBox.isShown();
            llCurrencyRateBox.setVisibility((show) ? View.VISIBLE : View.GONE);
            ivExpandCurrency.getIcon()
                            .icon((show) ? GoogleMaterial.Icon.gmd_expand_less
                                    : GoogleMaterial.Icon.gmd_expand_more);
            // Called after the box's visibility changes, because setCurrency reads isShown to
            // switch the header between the short rate and the currency name.
            setCurrency();
            CurrencyHelper currencyHelper = new CurrencyHelper(getActivity());
            String baseCurrency = CurrencyHelper.getBaseCurrency();
            tvCurrency1.setText("1 " + baseCurrency);
            tvCurrency2.setText("1 " + mCurrencyRate.getCode());
            // The two rows are inverses of each other. With base EUR, airport USD and a rate of
            // 1.08, they read "1 EUR = 1.08 USD" and "1 USD = 0.93 EUR", since 1/1.08 ≈ 0.926.
            double rate = currencyHelper.getRate(mRealm, baseCurrency, mCurrencyRate);
            tvCurrencyRate1.setText(String.format("%1$,.2f", rate) + " " +
                                            mCurrencyRate.getCode());
            tvCurrencyRate2.setText(String.format("%1$,.2f", 1 / rate) + " " +
                                            baseCurrency);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Open in Google Maps
        MenuItem mapsItem =
                menu.add(0, R.id.fb__open_in_google_maps, 0, getString(R.string.open_in_google_maps));
        mapsItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        mapsItem.setVisible(false);

        // Update weather
        MenuItem weatherItem =
                menu.add(0, R.id.fb__update_weather, 0, getString(R.string.update_weather));
        weatherItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        weatherItem.setVisible(false);

        // Update currency
        MenuItem currencyItem =
                menu.add(0, R.id.fb__update_currency, 0, getString(R.string.update_currency));
        currencyItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        // Updating is offered only when the airport has a currency different from the base
        // currency, because updateCurrency does nothing in the other cases.
        currencyItem.setVisible(mCurrencyRate != null && !CurrencyHelper.getBaseCurrency().equals(mCurrencyRate.getCode()));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.fb__open_in_google_maps:
                onCoordinatesClick();
                return true;
            case R.id.fb__update_weather:
                updateWeather(true);
                return true;
            case R.id.fb__update_currency:
                updateCurrency(true);
                return true;
            case android.R.id.home:
                // With an empty back stack, the base class's popBackstack handles the up arrow.
                // Otherwise the click is passed on to super.
                if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                    popBackstack();
                    return true;
                }
                return super.onOptionsItemSelected(item);
            default:
                // Returning false leaves unknown items to other handlers.
                return false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result carrying a "goto" extra leads anywhere; other returns, for example from a
        // search closed without a pick, keep this page.
        if (data != null && data.hasExtra("goto")) {
            // Remove this fragment
            FragmentManager fm = getSupportFragmentManager();
            // Popping inclusively from the first back stack entry clears the whole stack, so this
            // page and everything above the root are removed before the flight log opens.
            int fmId = (fm.getBackStackEntryCount() > 0)
                    ? fm.getBackStackEntryAt(0).getId() : 0;
            fm.popBackStackImmediate(fmId, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            // Open flight
            Bundle args = new Bundle();
            // The flight log opens at the chosen time, or at now when the extra holds no long
            // value.
            args.putLong("goto",data.getLongExtra("goto", System.currentTimeMillis()));
            // The bottom navigation is switched to the flight log tab only when the host is
            // MainActivity.
            if (getActivity() instanceof MainActivity)
                ((MainActivity) getActivity()).selectBottomNavigationTab(MainActivity.TAB_FLIGHTLOG, false);
            FlightlogFragment fragment = FlightlogFragment.newInstance(args);
            fm.beginTransaction()
                    .setCustomAnimations(R.anim.fb__slide_left_in, R.anim.fb__slide_left_out,
                            R.anim.fb__slide_right_in, R.anim.fb__slide_right_out)
                    .replace(R.id.content_container, fragment, AlarmFragment.TAG)
                    .commitAllowingStateLoss();
        }
    }

    private OrderedRealmCollectionChangeListener<RealmResults<Weather>> mWeatherChangedListener =
        new OrderedRealmCollectionChangeListener<RealmResults<Weather>>() {
            @Override public void onChange(RealmResults<Weather> weathers,
                                           @Nullable OrderedCollectionChangeSet changeSet) {
                // Only a single matching row is accepted. With zero or several rows, mWeather
                // keeps its old value and nothing is redrawn.
                if (weathers.size() == 1) {
                    mWeather = weathers.first();
                    // Without a view, only the row is stored, and onStart later draws from
                    // mWeather.
                    if (getView() != null) {
                        // updateWeather applies its own two-hour check, so a row this page just
                        // fetched is fresh when it arrives and triggers no second fetch.
                        if (!checkDownloadRunning())
                            updateWeather(false);
                        setActualWeather();
                        setForecastWeather();
                        Logger.Debug(getActivity(), "******** WEATHER CHANGED!!! ********");
                    }
                }
            }
        };

    private OrderedRealmCollectionChangeListener<RealmResults<CurrencyRate>> mCurrencyRateChangeListener =
        new OrderedRealmCollectionChangeListener<RealmResults<CurrencyRate>>() {
            @Override public void onChange(RealmResults<CurrencyRate> currencyRates,
                                           @Nullable OrderedCollectionChangeSet changeSet) {
                // As with weather, only a single matching row is taken, and it replaces the
                // dated-0 placeholder.
                if (currencyRates.size() == 1) {
                    mCurrencyRate = currencyRates.first();
                    if (getView() != null) {
                        // An update is considered only on the initial load. Later changes,
                        // including the one caused by that update's own write, only redraw the
                        // header.
                        if (!checkDownloadRunning() && changeSet.getState() == OrderedCollectionChangeSet.State.INITIAL)
                            updateCurrency(false);
                        setCurrency();
                        Logger.Debug(getActivity(), "******** CURRENCY CHANGED!!! ********");
                    }
                }
            }
        };

    private OrderedRealmCollectionChangeListener<RealmResults<Note>> mNotesChangedListener =
            new OrderedRealmCollectionChangeListener<RealmResults<Note>>() {
        @Override
        public void onChange(RealmResults<Note> notes, OrderedCollectionChangeSet changeSet) {
            // Counts are written only while the view exists; the next onStart re-queries and the
            // listener fills them again.
            if (getView() != null) {
                tvNotes.setText(String.valueOf(notes.size()));
                tvTitleNotes.setText(getResources().getQuantityText(R.plurals.x_notes, notes.size()));
            }
        }
    };

    @Override
    public void onStop() {
        if (mTimer != null) {
            // cancel stops future ticks and purge drops the cancelled tasks. onResume then creates
            // a new timer, since a cancelled Timer cannot be scheduled again.
            mTimer.cancel();
            mTimer.purge();
        }
        super.onStop();
    }

    @Override public void onDestroy() {
        super.onDestroy();
        // All three listeners are detached before the public Realm is closed, so none can fire
        // against a destroyed fragment.
        if (mWeatherResults != null && mWeatherChangedListener != null)
            mWeatherResults.removeChangeListener(mWeatherChangedListener);
        if (mCurrencyResults != null && mCurrencyRateChangeListener != null)
            mCurrencyResults.removeChangeListener(mCurrencyRateChangeListener);
        if (mNotes != null && mNotesChangedListener != null)
            mNotes.removeChangeListener(mNotesChangedListener);

        // This closes the public Realm that onCreate opened (none when onCreate finished the
        // activity). Realm objects read from it, including mAirport, become invalid afterwards.
        if (mPublicRealm != null)
            mPublicRealm.close();
    }
}
