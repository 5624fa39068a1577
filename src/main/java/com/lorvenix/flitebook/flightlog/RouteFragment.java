/*
 * Shows a flight's route between two airports on an offline map, with a seek bar that moves an
 * airplane marker along the great-circle path. onCreateView reads the airports and the optional
 * logged event from the arguments, fills the header and airport cards, and computes the distance.
 * When an event exists, it also sets up the seek bar, counted in minutes of flight. The map
 * overlays are drawn only in onFirstLayout, once the map has a size. After that, each seek-bar
 * change replaces the shared position marker and refreshes the time and distance readouts.
 */
package com.lorvenix.flitebook.flightlog;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.SubtitleCollapsingToolbarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.base.FlitebookFragment;
import com.lorvenix.flitebook.flightlog.airport.AirportFragment;
import com.lorvenix.flitebook.realm.RealmHelper;
import com.lorvenix.flitebook.realm.models.Airport;
import com.lorvenix.flitebook.realm.models.Event;
import com.lorvenix.flitebook.util.DateUtil;
import com.lorvenix.flitebook.util.FileUtils;
import com.lorvenix.flitebook.util.GeoUtils;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;

import io.realm.Realm;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Minutes;
import org.osmdroid.config.Configuration;
import org.osmdroid.tileprovider.tilesource.BitmapTileSourceBase;
import org.osmdroid.util.BoundingBox;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Polyline;

/**
 * Implements OnFirstLayoutListener so that drawing and zooming wait until the map is laid out; it
 * registers itself in onCreateView.
 */
public class RouteFragment extends FlitebookFragment implements MapView.OnFirstLayoutListener {

    public static final String TAG = "RouteFragment";


    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.app_bar_layout)
    AppBarLayout appBarLayout;
    @BindView(R.id.subtitlecollapsingtoolbarlayout)
    SubtitleCollapsingToolbarLayout collapsingToolbarLayout;
    @BindView(R.id.loading_indicator)
    View loadingIndicator;
    @BindView(R.id.map)
    MapView mMap;
    @BindView(R.id.distanceProgress)
    TextView tvDistanceProgress;
    @BindView(R.id.flightProgress)
    SeekBar flightProgressSeekbar;
    @BindView(R.id.begin)
    TextView tvBegin;
    @BindView(R.id.time)
    TextView tvTime;
    @BindView(R.id.end)
    TextView tvEnd;
    @BindView(R.id.departure_city)
    TextView depCity;
    @BindView(R.id.departure_codes)
    TextView depCodes;
    @BindView(R.id.departure_airport)
    TextView depAirport;
    @BindView(R.id.departure_coordinates)
    TextView depCoordinates;
    @BindView(R.id.destination_city)
    TextView arrCity;
    @BindView(R.id.destination_codes)
    TextView arrCodes;
    @BindView(R.id.destination_airport)
    TextView arrAirport;
    @BindView(R.id.destination_coordinates)
    TextView arrCoordinates;

    /**
     * Both airports are non-null whenever onCreateView returns a view, because a missing one pops
     * the back stack before any view is built.
     */
    private Airport mDepApt;
    private Airport mArrApt;
    /**
     * Great-circle distance rounded to a whole number, treated everywhere as kilometres: it is
     * shown as KM and divided by 1.852 for NM.
     */
    private long mDistance;
    /**
     * Stays null when no event id is passed or none matches; then the seek bar gets neither a
     * listener nor a max.
     */
    private Event mEvent;

    /**
     * Replaced on every seek-bar change; the old marker is removed from the overlays before a new
     * one is built.
     */
    private Marker mPositionMarker;

    /**
     * Opened in onCreateView and closed in onDestroyView; the airports are read from it, so they
     * are only used while it is open.
     */
    private Realm mPublicRealm;

    private ScheduledFuture mUpdateFuture;

    /**
     * The argument keys written here must match the getString calls in onCreateView.
     */
    public static RouteFragment newInstance(String eventId,
                                            String depIcao, String arrIcao,
                                            String eventDesc) {
        Bundle args = new Bundle();
        args.putString("eventId", eventId);
        args.putString("depAptIcao", depIcao);
        args.putString("arrAptIcao", arrIcao);
        args.putString("title", eventDesc);
        RouteFragment fragment = new RouteFragment();
        fragment.setArguments(args);
        return fragment;
    }


    /*
     * ------------------------------------------------------------------------
     *                               Lifecycle
     * ------------------------------------------------------------------------
     */

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Runs before onCreateView inflates the MapView, so the osmdroid paths point at the app's
        // Maps directory before the map reads its configuration.
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        Configuration.getInstance().setOsmdroidBasePath(new File(FileUtils
                .getDir(getActivity(), "Maps")));
        // Tiles are cached in a "tiles" subfolder of the same Maps directory used as the base
        // path.
        Configuration.getInstance().setOsmdroidTileCache(new File(FileUtils
                .getDir(getActivity(), "Maps") + "/tiles"));
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        mPublicRealm = RealmHelper.getPublicDataRealm();


        String depAptIcao = getArguments().getString("depAptIcao");
        String arrAptIcao = getArguments().getString("arrAptIcao");
        // Without both ICAO codes no route can be drawn, so the fragment removes itself and builds
        // no view.
        if (TextUtils.isEmpty(depAptIcao) || TextUtils.isEmpty(arrAptIcao)) {
            popBackstack();
            return null;
        }

        String eventId = getArguments().getString("eventId");
        if (!TextUtils.isEmpty(eventId)) {
            // The event comes from mRealm, while the airports below come from the public-data
            // Realm.
            mEvent = mRealm.where(Event.class).equalTo("id", eventId).findFirst();
        }

        mDepApt = mPublicRealm.where(Airport.class).equalTo("icao", depAptIcao).findFirst();
        mArrApt = mPublicRealm.where(Airport.class).equalTo("icao", arrAptIcao).findFirst();
        // Either code may be missing from the airport data; that case also leaves the screen
        // before inflation.
        if (mDepApt == null || mArrApt == null) {
            popBackstack();
            return null;
        }

        View view = inflater.inflate(R.layout.fb__route_page, container, false);
        ButterKnife.bind(this, view);

        getFlitebookActivity().setSupportActionBar(mToolbar);
        getFlitebookActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        collapsingToolbarLayout.setTitle(mDepApt.getCode() + " - " + mArrApt.getCode());

        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams)
                appBarLayout.getLayoutParams();
        // Uses the layout's own behavior when there is one, or installs a fresh one, so that the
        // drag callback can be attached.
        AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) params.getBehavior();
        if (behavior == null) {
            behavior = new AppBarLayout.Behavior();
            params.setBehavior(behavior);
        }
        // Returning false stops the app bar from being dragged by touches on itself, so touches
        // there do not collapse or expand the header.
        behavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
            @Override
            public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
                return false;
            }
        });

        // Offline map: with no data connection and no online tile source, tiles come only from
        // the local cache under the source name, at zoom 1 to 7 with 256 px PNG tiles.
        mMap.setUseDataConnection(false);
        mMap.setBuiltInZoomControls(false);
        mMap.setMultiTouchControls(true);
        mMap.setTileSource(new BitmapTileSourceBase("maps_r1", 1, 7, 256, ".png") {});
        // onFirstLayout adds the overlays later, because zooming to the route's bounds needs the
        // map's measured size.
        mMap.addOnFirstLayoutListener(this);

        depCity.setText(mDepApt.getCity());
        depCodes.setText(mDepApt.getIata() + " · " + mDepApt.getIcao());
        depAirport.setText(mDepApt.getName());
        depCoordinates.setText(getCoordinateString(mDepApt));

        arrCity.setText(mArrApt.getCity());
        arrCodes.setText(mArrApt.getIata() + " · " + mArrApt.getIcao());
        arrAirport.setText(mArrApt.getName());
        arrCoordinates.setText(getCoordinateString(mArrApt));

        // Sets mDistance at once, which the seek-bar listener needs; the subtitle text follows one
        // second later.
        calculateDistance();


        /*
         * SeekBar setup
         */
        if (mEvent == null) {
            // Without an event there are no times or duration, so the time labels and seek-bar
            // listener are left unset.
            return view;
        }
        // An actual duration of 0 counts as not recorded and falls back to the scheduled one; the
        // value is in milliseconds, so 9,000,000 gives flightMins 150.
        long dur = mEvent.getDurationActual() == 0
                ? mEvent.getDurationSked() : mEvent.getDurationActual();
        final int flightMins = (int) dur / 60000;
        final DateTime startTime = DateUtil.getUtcTime(mEvent.getStartTime());

        // Quoted text in a Joda pattern is printed literally, so an IATA of JFK and a departure at
        // 14:05 UTC give "JFK 14:05".
        String begin = startTime.toString("'" + mEvent.getLocation().getIata() + "' HH:mm");
        tvBegin.setText(begin);
        tvTime.setText(startTime.toString("HH:mm"));
        DateTime endTime;
        // An end time still in the future is replaced by start plus flight minutes; a past end
        // time is shown as recorded.
        if (mEvent.getEndTime() > System.currentTimeMillis()) {
            endTime = DateUtil.getUtcTime(mEvent.getStartTime()).plusMinutes(flightMins);
        } else {
            endTime = DateUtil.getUtcTime(mEvent.getEndTime());
        }
        boolean nextDay = !DateUtil.isSameDay(startTime.getMillis(), endTime.getMillis());

        // When the end falls on another day than the start, a literal "+" follows the time, e.g.
        // "01:10+ LHR".
        String end = endTime.toString("HH:mm" + (nextDay ? "'+'" : "") +
                " '" + mEvent.getDestination().getIata() + "'");
        tvEnd.setText(end);

        // One seek-bar step is one flight minute, so progress divided by max is the fraction of
        // the route flown.
        flightProgressSeekbar.setMax(flightMins);
        flightProgressSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // mMap becomes null once the bindings are cleared, so late progress callbacks draw
                // nothing.
                if (mMap != null) {
                    mMap.getOverlayManager().remove(mPositionMarker);
                    // Float division keeps the fraction, e.g. progress 75 of 150 gives 0.5 rather
                    // than integer 0.
                    float pctComplete = Float.valueOf(progress) / Float.valueOf(flightMins);
                    setPositionMarker(pctComplete);
                    tvTime.setText(startTime.plusMinutes(progress).toString("HH:mm"));

                    // The fraction of the km distance flown, e.g. 0.5 of 1000 km gives 500.
                    final int finalProgress = Math.round(pctComplete * mDistance);
                    tvDistanceProgress.post(new Runnable() {
                        @Override
                        public void run() {
                            // 500 km shows as 270 NM (500 / 1.852) and 311 SM (500 / 1.60934),
                            // each rounded.
                            long nmProgress = Math.round(finalProgress / 1.852);
                            long kmProgress = finalProgress;
                            long smProgress = Math.round(finalProgress / 1.60934);
                            String progressStr =
                                    nmProgress + " NM · " + kmProgress + " KM · " + smProgress +
                                            " SM";
                            tvDistanceProgress.setText(progressStr);
                        }
                    });
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });


        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


    }


    private void initTimer() {
        final Handler handler = new Handler(Looper.getMainLooper());
        mUpdateFuture = Executors.newSingleThreadScheduledExecutor()
                .scheduleAtFixedRate(new Runnable() {
                    @Override
                    public void run() {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                int pastMins = 0;
                                if (System.currentTimeMillis() > mEvent.getStartTime()) {
                                    DateTime depTime = DateUtil.getUtcTime(mEvent.getStartTime());
                                    pastMins = Minutes.minutesBetween(depTime,
                                            DateTime.now(DateTimeZone.UTC))
                                            .getMinutes();
                                }
                                flightProgressSeekbar.setProgress(pastMins);

                            }
                        });
                    }
                }, 0, 1000, TimeUnit.MILLISECONDS);
    }


    /**
     * Builds "N 40.6398  W 73.7789", adding "  ·  " and the elevation text when an elevation is
     * known; the hemisphere letter carries the sign, so the numbers are printed as absolute values
     * with four decimals.
     */
    private String getCoordinateString(Airport apt) {
        StringBuilder sb = new StringBuilder();

        double lat = apt.getLatitude();
        double lon = apt.getLongitude();
        String north = lat > 0 ? "N " : "S ";
        String south = lon > 0 ? "  E " : "  W ";
        String latStr = String.format("%.4f", lat > 0 ? lat : lat * -1);
        String lonStr = String.format("%.4f", lon > 0 ? lon : lon * -1);

        sb.append(north).append(latStr).append(south).append(lonStr);

        // Elevation is passed in feet and multiplied by 0.3048 for metres, e.g. 1000 ft gives 305
        // m; values of -1 or below leave only the coordinates.
        if (apt.getElevation() > -1) {
            String elevStr = getString(R.string.elevation, apt.getElevation(),
                    Math.round(apt.getElevation() * .3048));

            if (sb.length() > 0) {
                sb.append("  ")
                        .append(getString(R.string.seperator_dot))
                        .append("  ");
            }

            sb.append(elevStr);
        }

        return sb.toString();
    }


    /**
     * Runs once the map has a size; it draws the route line, the two airport markers and the
     * current position, then zooms to fit.
     */
    @Override
    public void onFirstLayout(View v, int left, int top, int right, int bottom) {
        //Points
        List<GeoPoint> geoPoints = new ArrayList<>();
        geoPoints.add(new GeoPoint(mDepApt.getLatitude(), mDepApt.getLongitude()));
        geoPoints.add(new GeoPoint(mArrApt.getLatitude(), mArrApt.getLongitude()));

        //Flight path (red line)
        Polyline line = new Polyline();
        // Geodesic mode draws the great circle between the airports, which is the same path
        // setPositionMarker follows.
        line.setGeodesic(true);
        line.setColor(Color.RED);
        line.setWidth(5);
        line.setPoints(geoPoints);
        mMap.getOverlayManager().add(line);

        //Markers (icons)
        Marker mDepMarker = new Marker(mMap);
        mDepMarker.setPosition(
                new GeoPoint(mDepApt.getLatitude(), mDepApt.getLongitude()));
        mDepMarker.setAnchor(.5f, .5f); // center
        IconicsDrawable depIcon = new IconicsDrawable(getActivity(),
                GoogleMaterial.Icon.gmd_gps_fixed)
                .sizeDp(16)
                .color(ContextCompat.getColor(getActivity(), R.color.colorPrimaryDark));

        mDepMarker.setIcon(depIcon);
        mDepMarker.setTitle(mDepApt.getAirportTitle());
        mMap.getOverlays().add(mDepMarker);

        Marker mArrMarker = new Marker(mMap);
        mArrMarker.setPosition(
                new GeoPoint(mArrApt.getLatitude(), mArrApt.getLongitude()));
        mArrMarker.setAnchor(.5f, .5f); // center
        IconicsDrawable arrIcon = new IconicsDrawable(getActivity(),
                GoogleMaterial.Icon.gmd_gps_fixed)
                .sizeDp(16)
                .color(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
        mArrMarker.setIcon(arrIcon);
        mArrMarker.setTitle(mArrApt.getAirportTitle());
        mMap.getOverlays().add(mArrMarker);


        //current point in time in SeekBar and map
        int pastMins = 0;
        // Minutes elapsed since departure in UTC; stays 0 when there is no event or departure is
        // still ahead.
        if (mEvent != null && System.currentTimeMillis() > mEvent.getStartTime()) {
            DateTime depTime = DateUtil.getUtcTime(mEvent.getStartTime());
            pastMins = Minutes.minutesBetween(depTime, DateTime.now(DateTimeZone.UTC)).getMinutes();
        }
        if (pastMins == 0) {
            flightProgressSeekbar.setProgress(50);
        }
        // SeekBar clamps progress to its max, so after landing the marker sits at the arrival;
        // each change goes through the listener set in onCreateView.
        flightProgressSeekbar.setProgress(pastMins);

        //Set visible contents
        mMap.setVisibility(View.VISIBLE);
        loadingIndicator.setVisibility(View.GONE);


        //Zoom to match points
        BoundingBox bb = BoundingBox.fromGeoPoints(geoPoints).increaseByScale(1.2f);
        mMap.zoomToBoundingBox(bb, false);

    }


    /**
     * Adds a new airplane marker at the given fraction of the great-circle route; callers remove
     * the previous one first.
     */
    private void setPositionMarker(float pctComplete) {
        double depLat = mDepApt.getLatitude();
        double depLon = mDepApt.getLongitude();
        double arrLat = mArrApt.getLatitude();
        double arrLon = mArrApt.getLongitude();

        // wayPoint holds latitude at index 0 and longitude at index 1, matching the GeoPoint
        // constructor below.
        double[] wayPoint = GeoUtils.getPointOnGc(depLat, depLon, arrLat, arrLon, pctComplete);

        /*
         * Add plane marker
         */
        mPositionMarker = new Marker(mMap);
        mPositionMarker.setPosition(
                new GeoPoint(wayPoint[0], wayPoint[1]));
        mPositionMarker.setAnchor(.5f, .5f); // center
        IconicsDrawable airplaneIcon = new IconicsDrawable(getActivity(),
                GoogleMaterial.Icon.gmd_flight)
                .sizeDp(24)
                .color(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
        mPositionMarker.setIcon(airplaneIcon);

        // Taking a second point 0.1% further along the route and the bearing toward it points the
        // airplane icon along the path's local direction.
        double nextPct = pctComplete + 0.001;
        double[] nextWayPoint = GeoUtils.getPointOnGc(mDepApt.getLatitude(), mDepApt.getLongitude(),
                mArrApt.getLatitude(), mArrApt.getLongitude(), nextPct);
        float bearing = (float) GeoUtils.getInitialBearing(wayPoint[0], wayPoint[1],
                nextWayPoint[0], nextWayPoint[1]);
        mPositionMarker.setRotation(bearing);
        mMap.getOverlays().add(mPositionMarker);
        mMap.invalidate();
    }


    private void calculateDistance() {

        // Distance is rounded to whole units once here, and every NM, KM and SM figure on screen
        // is derived from it.
        mDistance = Math.round(GeoUtils.gcDistance(mDepApt.getLatitude(), mDepApt.getLongitude(),
                mArrApt.getLatitude(), mArrApt.getLongitude()) / 1000.0);

        /*
         * set the distance subtitle after a short delay
         */
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                // A distance of 0, as with identical airports, shows no subtitle; the null check
                // covers views cleared during the one-second delay. Example: 1852 gives "1000 NM ·
                // 1852 KM · 1151 SM".
                if (mDistance > 0 && null != collapsingToolbarLayout) {
                    long nm = Math.round(mDistance / 1.852);
                    long km = mDistance;
                    long sm = Math.round(mDistance / 1.60934);
                    collapsingToolbarLayout.setSubtitle(nm + " NM · " + km + " KM · " + sm + " SM");
                }
            }
        }, 1000);

    }


    /**
     * Bound to both airport cards; the clicked view's id selects which airport to open.
     */
    @OnClick({R.id.departure_card, R.id.destination_card})
    public void onDepartureAirportClick(View v) {
        Airport apt = (v.getId() == R.id.departure_card ? mDepApt : mArrApt);
        // The event id is passed along when there is one, and null otherwise.
        String eventId = mEvent != null ? mEvent.getId() : null;
        AirportFragment airportFragment = AirportFragment.newInstance(apt.getIcao(), eventId);

        // Added to the back stack, so Back returns to this route; commitAllowingStateLoss also
        // commits after state is saved, and the transaction is then not kept for restore.
        getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.fb__slide_left_in, R.anim.fb__slide_left_out,
                        R.anim.fb__slide_right_in, R.anim.fb__slide_right_out)
                .addToBackStack(null)
                .replace(R.id.content_container, airportFragment,
                        AirportFragment.TAG)
                .commitAllowingStateLoss();
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears every item already in the menu, so this screen shows only the toolbar's up arrow.
        menu.clear();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the airplane marker while the map is still bound.
        if (mPositionMarker != null && mMap != null) {
            mMap.getOverlayManager().remove(mPositionMarker);
            mMap.invalidate();
        }

        // Closes the Realm opened in onCreateView; the Airport objects read from it must not be
        // used after this.
        mPublicRealm.close();

        // Cancels a running update task, interrupting it if needed, so it stops posting progress
        // to views that are gone.
        if (mUpdateFuture != null) {
            mUpdateFuture.cancel(true);
            mUpdateFuture = null;
        }
    }


}
