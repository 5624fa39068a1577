/*
 * Hosts the statistics screen: a tabbed pager of four statistics pages that remembers the last
 * selected tab in shared preferences. onCreate builds the pages, attaches the pager to the tab
 * strip and reopens the saved tab. The page-change listener records the current position, and
 * onPause writes it back. The options menu has a landings entry, shown only when the COC
 * preference is on, which opens the helper activity on its landings screen with a fade transition.
 */
package com.lorvenix.flitebook.flightlog.statistics;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.base.FlitebookActivity;
import com.lorvenix.flitebook.base.FlitebookHelperActivity;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.Bundler;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

/**
 * Displays a pager with 4 fragments for various statistics
 */
public class StatisticsActivity extends FlitebookActivity {
    public final static int PAGE_OVERVIEW = 0;
    public final static int PAGE_YEARS = 1;
    public final static int PAGE_MONTHS = 2;
    public final static int PAGE_LANDINGS = 3;
    public final static int PAGE_TOP50 = 4;

    private FragmentPagerItemAdapter mPagerAdapter;
    private ViewPager mViewPager;
    private int mSelectedPage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fb__statistics_pager);
        setTitle(getString(R.string.title_statistics));

        // The order of the add calls fixes the tab positions: overview 0, yearly 1, monthly 2, top
        // list 3.
        FragmentPagerItems pages = new FragmentPagerItems(this);
        pages.add(FragmentPagerItem.of(
                getString(R.string.statistics_overview_title), StatOverviewFragment.class));
        // The yearly and top-list tabs share StatisticsPagerFragment; the int under "position"
        // tells each instance which of the two to show.
        pages.add(FragmentPagerItem.of(
                getString(R.string.statistics_yearly_title), StatisticsPagerFragment.class,
                new Bundler().putInt("position", PAGE_YEARS).get()));
        pages.add(FragmentPagerItem.of(
                getString(R.string.statistics_monthly_title), StatMonthlyHoursFragment.class));
        pages.add(FragmentPagerItem.of(
                getString(R.string.statistics_top25_title), StatisticsPagerFragment.class,
                new Bundler().putInt("position", PAGE_TOP50).get()));

        // The adapter creates each page's fragment from its class and argument bundle.
        mPagerAdapter  = new FragmentPagerItemAdapter(getSupportFragmentManager(), pages);
        mViewPager = (ViewPager) findViewById(R.id.pager);
        mViewPager.setAdapter(mPagerAdapter);

        // Setup tabs
        SmartTabLayout viewPagerTab = (SmartTabLayout) findViewById(R.id.tabs);
        viewPagerTab.setViewPager(mViewPager);
        // The stored value is the pager position last saved by onPause; with nothing stored, the
        // overview tab at position 0 opens.
        mSelectedPage = getSharedPrefs().getInt("statistics_selected_tab", PAGE_OVERVIEW);
        mViewPager.setCurrentItem(mSelectedPage);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only recorded here; onPause writes it to preferences.
                mSelectedPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void onPause() {
        // Written on every pause, so the next onCreate reopens the tab the user last left.
        getSharedPrefs().putInt("statistics_selected_tab", mSelectedPage);
        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.fb__menu_statistics, menu);

        MenuItem menuItem = menu.findItem(R.id.menu_landings);
        // The icon is set only on the visible path; when COC is off the item is hidden and never
        // gets an icon.
        if(getSharedPrefs().isCoc()) {
            menuItem.setIcon(new IconicsDrawable(this).icon(GoogleMaterial.Icon.gmd_flight_land).color(Color.WHITE).actionBar());
            // Don't display menu item if COC is not on
        } else menuItem.setVisible(false);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_landings:
                Intent intent = new Intent(this, FlitebookHelperActivity.class);
                // Starts the landings helper screen. CLEAR_TOP brings back an existing instance
                // instead of stacking a new one.
                intent.putExtra("id", FlitebookHelperActivity.LANDINGS_FRAGMENT);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // API 16 and later pass the fade through an options bundle; older versions apply
                // it with overridePendingTransition straight after startActivity.
                if(Build.VERSION.SDK_INT >= 16) {
                    startActivity(intent, ActivityOptionsCompat.makeCustomAnimation(this,
                            android.R.anim.fade_in, android.R.anim.fade_out).toBundle());
                } else {
                    startActivity(intent);
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
                return true;
            default:
                // Other items go to the base activity's handling.
                return super.onOptionsItemSelected(item);
        }
    }
}
