/*
 * Shows weather for a set of airports as swipeable tabs, one WeatherFragment per airport. onCreate
 * binds views, opens a Realm on the public data store, and builds tabs from the intent's
 * "airports" ICAO list and its "date" extra. The Realm stays open for the activity's whole
 * lifetime and is closed in onDestroy. Two menu toggles write preferences and post a sticky
 * WxReload event. Leaving through the home button or back plays a slide-down exit animation.
 */
package com.lorvenix.flitebook.weather;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.api.models.request.DataRequestType;
import com.lorvenix.flitebook.base.FlitebookActivity;
import com.lorvenix.flitebook.realm.RealmHelper;
import com.lorvenix.flitebook.realm.models.Airport;
import com.lorvenix.flitebook.util.eventbus.WeatherEvents;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.Bundler;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class WeatherActivity extends FlitebookActivity {
    private FragmentPagerItemAdapter mAdapter;
    private ViewPager mViewPager;
    /**
     * Opened in onCreate and closed in onDestroy; the query in initTabs needs it open.
     */
    private Realm mPublicRealm;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fb__weather);
        ButterKnife.bind(this);
        mPublicRealm = RealmHelper.getPublicDataRealm();
        initTabs();
    }

    private void initTabs() {
        // A missing "date" extra falls back to the current time, and the same value goes to every
        // tab.
        long date = getIntent().getLongExtra("date", System.currentTimeMillis());
        ArrayList<String> icaos = getIntent().getStringArrayListExtra("airports");
        // A null or empty ICAO list shows a short error toast and returns before any adapter is
        // set, so the pager stays empty.
        if (icaos == null || icaos.size() == 0) {
            Toast.makeText(this, getString(R.string.error) + ": " + getString(R.string.unknown), Toast.LENGTH_SHORT).show();
            return;
        }
        // Airports missing from the public data produce no tab, and an ICAO listed twice still
        // matches its record once. Tab order comes from the query result and need not follow the
        // intent list.
        RealmResults<Airport> airports = mPublicRealm.where(Airport.class).in("icao", icaos.toArray(new String[icaos.size()])).findAll();
        FragmentPagerItems pages = new FragmentPagerItems(this);
        for (Airport a : airports) {
            // The tab title is the city followed by the airport code in parentheses. Each fragment
            // gets date and icao through its arguments bundle.
            pages.add(FragmentPagerItem.of(a.getCity() + " (" + a.getAirportCodeString() + ")", WeatherFragment.class,
                    new Bundler()
                            .putLong("date", date)
                            .putString("icao", a.getIcao())
                            .get()));
        }
        mAdapter = new FragmentPagerItemAdapter(getSupportFragmentManager(), pages);
        mViewPager = (ViewPager) findViewById(R.id.pager);
        mViewPager.setAdapter(mAdapter);
        SmartTabLayout viewPagerTab =
                (SmartTabLayout) findViewById(R.id.tabs);
        // With one or two tabs the titles share the strip width evenly; with three or more each
        // keeps its own width.
        viewPagerTab.setDistributeEvenly(airports.size() <= 2);
        viewPagerTab.setViewPager(mViewPager);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // On every page switch the fragment now shown re-checks whether a WEATHER data
                // request is running.
                WeatherFragment f = (WeatherFragment) mAdapter.getPage(position);
                f.checkDownloadRunning(DataRequestType.WEATHER);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Re-reads the raw intent list instead of the queried airports, so codes that produced no tab
     * are still passed to WeatherHandler.
     */
    public void updateWeather() {
        ArrayList<String> icaos = getIntent().getStringArrayListExtra("airports");
        WeatherHandler h = new WeatherHandler(this);
        h.updateWeather(icaos);
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle(R.string.weather_title);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.fb__menu_weather, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // When nothing is stored, aviation weather defaults to on and Fahrenheit defaults to off;
        // the check marks are set from these values each time the menu is prepared.
        boolean showAviationWeather = getSharedPrefs().getBoolean(R.string.pref_show_aviation_weather, true);
        menu.findItem(R.id.menu_show_aviation_weather).setChecked(showAviationWeather);
        boolean tempFahrenheit = getSharedPrefs().getBoolean(R.string.pref_weather_unit_farenheit, false);
        menu.findItem(R.id.menu_temperature_unit_farenheit).setChecked(tempFahrenheit);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up closes the activity only when the fragment back stack is empty; otherwise the
                // superclass handles it.
                if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                    finish();
                    overridePendingTransition(0, R.anim.fb__slide_down_out);
                    return true;
                } else return super.onOptionsItemSelected(item);
            case R.id.menu_show_aviation_weather:
                // Stores the inverse of the current check state, then invalidateOptionsMenu
                // re-runs onPrepareOptionsMenu to redraw the check from the stored value. The
                // event is sticky, so a subscriber that registers later still receives it.
                getSharedPrefs().putBoolean(R.string.pref_show_aviation_weather, !item.isChecked());
                invalidateOptionsMenu();
                EventBus.getDefault().postSticky(new WeatherEvents.WxReload());
                return true;
            case R.id.menu_temperature_unit_farenheit:
                getSharedPrefs().putBoolean(R.string.pref_weather_unit_farenheit, !item.isChecked());
                invalidateOptionsMenu();
                EventBus.getDefault().postSticky(new WeatherEvents.WxReload());
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Replaces the default exit animation with the slide-down one, the same as on the Up path.
        overridePendingTransition(0, R.anim.fb__slide_down_out);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closed after super.onDestroy; no method of this activity uses the Realm after this
        // point.
        mPublicRealm.close();
    }
}
