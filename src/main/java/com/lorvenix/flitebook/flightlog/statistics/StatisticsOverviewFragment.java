/*
 * Shows a summary of the logged flight statistics for one chosen year or for all years, together
 * with a map of the flown routes. The seek bar writes the choice into mSelectedYear, and getYears
 * turns it into the year array that loadData and drawRoutes pass to the StatisticsHelper queries.
 * A recalculation zeroes the views, discards the statistics realm and starts the calculations; the
 * fragment then waits for a sticky TaskComplete event with id 2 before it rebuilds the seek bar,
 * the figures and the map. Views are filled only while the helper reports its statistics realm
 * open, and the map is first drawn once it has been laid out.
 */
package com.lorvenix.flitebook.flightlog.statistics;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.base.FlitebookFragment;
import com.lorvenix.flitebook.realm.RealmHelper;
import com.lorvenix.flitebook.realm.models.Airport;
import com.lorvenix.flitebook.realm.models.Route;
import com.lorvenix.flitebook.util.Animations;
import com.lorvenix.flitebook.util.DateUtil;
import com.lorvenix.flitebook.util.FileUtils;
import com.lorvenix.flitebook.util.Logger;
import com.lorvenix.flitebook.util.eventbus.GenericEvents;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.File;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.osmdroid.config.Configuration;
import org.osmdroid.tileprovider.tilesource.BitmapTileSourceBase;
import org.osmdroid.util.BoundingBox;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Polyline;

import timber.log.Timber;

public class StatisticsOverviewFragment extends FlitebookFragment implements MapView.OnFirstLayoutListener {

    public static final String TAG = "StatisticsOverviewFragment";

    @BindView(R.id.hours) TextView tvHours;
    @BindView(R.id.deadhead) TextView tvDeadhead;
    @BindView(R.id.flights) TextView tvFlights;
    @BindView(R.id.distance) TextView tvDistance;
    @BindView(R.id.routes) TextView tvRoutes;
    @BindView(R.id.destinations) TextView tvDestinations;
    @BindView(R.id.landings) TextView tvLandings;
    @BindView(R.id.title_landings) TextView tvTitleLandings;
    @BindView(R.id.title_hours) TextView tvTitleHours;
    @BindView(R.id.sim_hours) TextView tvSimHours;
    @BindView(R.id.sim_landings) TextView tvSimLandings;
    @BindView(R.id.seekbar) AppCompatSeekBar seekBar;
    @BindView(R.id.caption_min) TextView tvCaptionMin;
    @BindView(R.id.caption_year) TextView tvCaptionYear;
    @BindView(R.id.seekbar_container) View seekbarContainer;
    @BindView(R.id.map) MapView mapView;
    @BindView(R.id.loading_indicator) View loadingIndicator;

    @Nullable @BindView(R.id.toolbar) Toolbar mToolbar;
    @Nullable @BindView(R.id.app_bar_layout) AppBarLayout appBarLayout;


    /**
     * 9999 stands for "all years": getYears then returns every year, the caption shows the "all"
     * string, and the carried-over totals from the preferences are added in loadData. It stays
     * 9999 when initSeekBar finds no years or no flights.
     */
    private int mSelectedYear = 9999;
    private StatisticsHelper mStatisticsHelper;
    private Realm mPublicRealm;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Created once per fragment instance, so the same helper outlives view re-creation.
        mStatisticsHelper = new StatisticsHelper(getActivity(), true);
    }

    @Override
    public boolean requireEventBus() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Opened here and closed in onDestroyView, so each view lifetime holds one instance.
        mPublicRealm = RealmHelper.getPublicDataRealm();

        //Make sure OSM Library has the right path
        Configuration.getInstance().setOsmdroidBasePath(new File(FileUtils.getDir(getActivity(), "Maps")));
        // Tiles are cached in a "tiles" folder below the same Maps directory used as the osmdroid
        // base path.
        Configuration.getInstance().setOsmdroidTileCache(new File(FileUtils.getDir(getActivity(), "Maps")+"/tiles"));

        View fragmentView = inflater.inflate(R.layout.fb__statistics_overview, container, false);

        ButterKnife.bind(this, fragmentView);
        getFlitebookActivity().setSupportActionBar(mToolbar);
        getFlitebookActivity().setTitle(R.string.title_statistics);

        // The app bar is optional in the layout. When present, its behavior is created if missing
        // and given a drag callback that always refuses, so the bar cannot be collapsed by
        // dragging it.
        if (appBarLayout != null) {
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
            AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) params.getBehavior();
            if(behavior == null) {
                behavior = new AppBarLayout.Behavior();
                params.setBehavior(behavior);
            }
            behavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
                @Override
                public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
                    return false;
                }
            });
        }

        // Quantity 2 picks the plural form of the header words.
        tvTitleHours.setText(getResources().getQuantityString(R.plurals.hours, 2));
        tvTitleLandings.setText(getResources().getQuantityString(R.plurals.landings, 2));

        initSeekBar();

        // While a recalculation runs the statistics realm is closed, so the figures are left as
        // they are until TaskComplete fills them.
        if (!mStatisticsHelper.isStatisticsRealmClosed()) {
            getYears();
            loadData();
        }

        //Setup Map
        mapView.setUseDataConnection(false);
        // Offline only: osmdroid will not download tiles, so the map shows only tiles already
        // present under the Maps directory. The tile source allows zoom levels 1 to 7 with
        // 256-pixel tiles.
        mapView.setBuiltInZoomControls(false);
        mapView.setTileSource(new BitmapTileSourceBase("maps_r1", 1, 7, 256, ".png") {});
        mapView.setMultiTouchControls(true);
        mapView.addOnFirstLayoutListener(this);

        return fragmentView;
    }

    /**
     * Builds the year slider from the helper's year list. With no years or no flights it starts a
     * recalculation instead and leaves the slider hidden.
     */
    private void initSeekBar() {
        final ArrayList<Integer> years = mStatisticsHelper.getYears();
        if (years.size() == 0 || !mStatisticsHelper.hasFlights()) {
            recalculate();
            return;
        }
        int year;
        final int yearCount = years.size();

        //set current year as default
        if (years.contains(DateUtil.getUtcNow().getYear()))
            year = DateUtil.getUtcNow().getYear();
        else
            year = years.get(yearCount - 1);
        mSelectedYear = year;

        //set caption of min year
        tvCaptionMin.setText(String.valueOf(years.get(0)));

        //last position shows all years
        seekBar.setMax(yearCount);
        tvCaptionYear.setText(yearCount == 2 ? String.valueOf(years.get(1)) : (mSelectedYear == 9999 ? getString(R.string.all) : String.valueOf(mSelectedYear)));

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // The listener can still fire after the view is gone, when the bound views can no
                // longer be updated.
                if (getView() == null)
                    return;

                // Only user moves reload; the programmatic setProgress below only refreshes the
                // caption.
                if (fromUser) {
                    mSelectedYear = progress < yearCount ? years.get(progress) : 9999;
                    loadData();
                    drawRoutes();
                }

                tvCaptionYear.setText(mSelectedYear == 9999 ? getString(R.string.all) : String.valueOf(years.get(progress)));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Moves the thumb to the default year, or to the last position for all years, which runs
        // onProgressChanged once with fromUser false.
        seekBar.setProgress(mSelectedYear != 9999 ? years.indexOf(mSelectedYear) : yearCount);
        showSeekbar(true);


    }

    @Override
    public void onFirstLayout(View v, int left, int top, int right, int bottom) {
        // Drawing waits for the first layout so zoomToBoundingBox has real map dimensions to fit
        // into. During a recalculation the statistics realm is closed, and TaskComplete draws.
        if (!mStatisticsHelper.isStatisticsRealmClosed())
            drawRoutes();
        mapView.setVisibility(View.VISIBLE);

        //Print Initial Zoom Level
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                double zoom = mapView.getZoomLevelDouble();
                Logger.Info(getActivity(), "Zoom Level: " + String.valueOf(zoom));
            }
        }, 100);
    }

    /**
     * Sticky, so a completion posted while the fragment was not registered is still delivered when
     * it registers again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(GenericEvents.TaskComplete event) {
        if (event.getTaskId() == 2) {
            // Removed at once so the same completion is not delivered again on the next
            // registration.
            EventBus.getDefault().removeStickyEvent(event);

            // Called ahead of the delayed refresh, which only goes on when the helper reports the
            // statistics realm open.
            mStatisticsHelper.getStatisticsRealm();

            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    initSeekBar();
                    // initSeekBar recalculates (closing the statistics realm) when the results
                    // hold no flights, e.g. after a cancelled calculation; the next TaskComplete
                    // fills the views then.
                    if (mStatisticsHelper.isStatisticsRealmClosed())
                        return;
                    getYears();
                    loadData();
                    drawRoutes();
                    loadingIndicator.setVisibility(View.GONE);
                }
            }, 100);

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows the spinner again if calculations are still running after the fragment returns;
        // the TaskComplete handler hides it.
        if (StatisticsHelper.isCalculatorServiceRunning())
            loadingIndicator.setVisibility(View.VISIBLE);
    }

    private void showSeekbar(boolean show) {
        if (show)
            Animations.fadeIn(seekbarContainer);
        else {
            seekbarContainer.setVisibility(View.INVISIBLE);
        }
    }

    //Returns the years which should be called. Either all or just the selected year
    private Integer[] getYears() {
        final ArrayList<Integer> years = mStatisticsHelper.getYears();
        Integer[] yearsArray;
        if (mSelectedYear == 9999) {
            yearsArray = years.toArray(new Integer[years.size()]);
        } else {
            yearsArray = new Integer[1];
            yearsArray[0] = mSelectedYear;
        }

        return yearsArray;
    }


    /**
     * Fills every figure from the helper for the years from getYears, formatting counts with the
     * locale's number format and durations with DateUtil.makeTimeString.
     */
    public void loadData() {
        final NumberFormat numberFormat = NumberFormat.getNumberInstance();
        final Integer[] years = getYears();

        //Hours
        long hours = mStatisticsHelper.getHoursActual(years);
        // Carried-over hours from the preferences count only toward the all-years total. They must
        // look like "H:MM"; "12:30" adds 12·3,600,000 + 30·60,000 = 45,000,000 ms, and any other
        // text is ignored.
        if (mSelectedYear == 9999) {
            String previous = getFlitebookActivity().getSharedPrefs().getString("sum_prev_hours", null);
            if (!TextUtils.isEmpty(previous) && previous.matches("[0-9]+:[0-9]{2}")) {
                String[] ar = previous.split(":");
                hours += Long.valueOf(ar[0])*3600*1000 + Long.valueOf(ar[1])*60*1000;
            }
        }
        tvHours.setText(DateUtil.makeTimeString(hours));

        //Flights
        tvFlights.setText(numberFormat.format(mStatisticsHelper.getFlightCount(years)));

        //Deadhead
        tvDeadhead.setText(DateUtil.makeTimeString(mStatisticsHelper.getDeadheadHoursActual(years)));


        //Distance
        tvDistance.setText(numberFormat.format(mStatisticsHelper.getDistance(years)));

        //Routes
        tvRoutes.setText(numberFormat.format(mStatisticsHelper.getRouteCount(years)));


        //Landings

        long landingCount = mStatisticsHelper.getLandingCount(years);
        // Carried-over landings are also added only for all years and only if the stored text is
        // all digits; the default "0" adds nothing.
        if (mSelectedYear == 9999) {
            String previousLdg = getFlitebookActivity().getSharedPrefs().getString("sum_prev_landings", "0");
            if(previousLdg != null && previousLdg.matches("[0-9]+")){
                landingCount += Integer.valueOf(previousLdg);
            }
        }
        tvLandings.setText(numberFormat.format(landingCount));

        //Destinations
        tvDestinations.setText(numberFormat.format(mStatisticsHelper.getDestinationCount(years)));

        //Sim Hours
        tvSimHours.setText(DateUtil.makeTimeString(mStatisticsHelper.getSimHoursActual(years)));

        //Sim Landings
        tvSimLandings.setText(numberFormat.format(mStatisticsHelper.getSimLandingCount(years)));

    }



    /**
     * Replaces the map overlays with one geodesic two-point line per route, coloured by how often
     * the route was flown in the selected years, then fits the view around every endpoint.
     */
    private void drawRoutes() {

        //Clear old routes
        mapView.getOverlays().clear();
        mapView.invalidate();

        //Load routes
        Integer[] years = getYears();
        // getRoutes and getTotalCount both receive the same year array, so the colours follow the
        // slider choice.
        RealmResults<Route> routes = mStatisticsHelper.getRoutes(years);

        //Prepare list for bounding box
        List<GeoPoint> points = new ArrayList<>();

        //Draw routes
        Airport location;
        Airport destination;
        for (Route route : routes) {
            location = route.getLocation();
            destination = route.getDestination();
            int routeCount = route.getTotalCount(years);

            //Add coordinates to array
            List<GeoPoint> geoPoints = new ArrayList<>();
            geoPoints.add(new GeoPoint(location.getLatitude(), location.getLongitude()));
            geoPoints.add(new GeoPoint(destination.getLatitude(), destination.getLongitude()));
            points.addAll(geoPoints);

            //Paint the lines
            Polyline line = new Polyline();
            line.setGeodesic(true);

            //Set the color depending on the amount of flights on a route
            String color;
            // Colour bands are wider when more than one year is counted (breaks at 5, 10 and 15
            // flights) than for a single year (3, 6 and 9). A route flown 7 times falls in the
            // second band over several years but in the third for one year; all years with only
            // one year of data use the single-year bands.
            if(years.length > 1){
                if(routeCount < 5)
                    color = "#5bb539";
                else if(routeCount < 10)
                    color = "#09488b";
                else if(routeCount < 15)
                    color = "#fca700";      //ToDo: what color?
                else
                    color = "#c60001";
            }
            else{
                if(routeCount < 3)
                    color = "#5bb539";
                else if(routeCount < 6)
                    color = "#09488b";
                else if(routeCount < 9)
                    color = "#fca700";      //ToDo: what color?
                else
                    color = "#c60001";
            }

            line.setColor(Color.parseColor(color));
            line.setWidth(3);
            line.setPoints(geoPoints);
            mapView.getOverlayManager().add(line);
        }

        //Set zoom level and center to view all routes
        if(points.size() == 0){     //There are no routes
            mapView.getController().setCenter(new GeoPoint(0, 0));
            mapView.getController().setZoom(2.0);
        }
        else{
            try {
                // The box around all endpoints is enlarged by a factor of 1.2 so lines at the edge
                // stay in view; a failure to fit is only logged and the map keeps its current
                // view.
                final BoundingBox box = BoundingBox.fromGeoPoints(points).increaseByScale(1.2f);
                mapView.zoomToBoundingBox(box, false);
            } catch (Exception e) {
                Timber.w(e);
            }
        }

    }


    /**
     * Shows zero figures and the spinner, closes and discards the statistics realm, then starts
     * the calculations; the results arrive through the TaskComplete event.
     */
    private void recalculate() {
        showSeekbar(false);
        loadingIndicator.setVisibility(View.VISIBLE);

        //Clear Maps
        mapView.getOverlays().clear();
        mapView.invalidate();

        //Clear Statistics
        tvHours.setText("0:00");
        tvDeadhead.setText("0:00");
        tvFlights.setText("0");
        tvDistance.setText("0");
        tvRoutes.setText("0");
        tvLandings.setText("0");
        tvDestinations.setText("0");
        tvSimHours.setText("0:00");
        tvSimLandings.setText("0");

        // Closed first because Realm refuses to delete a file that still has open instances.
        mStatisticsHelper.closeStatisticsRealm();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // If the realm is still open elsewhere, deleteRealm throws
                    // IllegalStateException, and the fallback below empties it inside a
                    // transaction; the instance is closed in finally even if the transaction
                    // fails.
                    Realm.deleteRealm(RealmHelper.getStatisticsConfiguration());
                } catch (IllegalStateException e) {
                    // Realm could not be deleted, so clear its contents instead
                    Realm statisticsRealm = RealmHelper.getStatisticsRealm();
                    try {
                        statisticsRealm.executeTransaction(new Realm.Transaction() {
                            @Override
                            public void execute(Realm realm) {
                                realm.deleteAll();
                            }
                        });
                    } finally {
                        statisticsRealm.close();
                    }
                }

                // Runs only after the old data has been deleted or cleared, 100 ms after the realm
                // was closed.
                mStatisticsHelper.startCalculations(new ArrayList<Integer>());
            }
        }, 100);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        MenuItem item = menu.findItem(R.id.fb__refresh);
        // Items are added only when absent, so re-creating the menu does not duplicate them.
        if (item == null)
            menu.add(0, R.id.fb__refresh, 0, getString(R.string.stat_recreate)).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        if (menu.findItem(R.id.menu_statistics_details) == null)
            menu.add(0, R.id.menu_statistics_details, 1, getString(R.string.statistics_details)).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.fb__refresh:
                // A second recalculation is refused while the calculator service is running; the
                // user gets a toast instead.
                if (!StatisticsHelper.isCalculatorServiceRunning())
                    recalculate();
                else
                    Toast.makeText(getActivity(), R.string.calculations_still_running, Toast.LENGTH_SHORT).show();
                return true;
            case R.id.menu_statistics_details:
                startActivity(new Intent(getActivity(), StatisticsActivity.class));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Balances the getPublicDataRealm call in onCreateView.
        mPublicRealm.close();
    }
}
