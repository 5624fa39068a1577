/*
 * Builds a tabbed sub-pager for one page of the statistics activity, choosing its tabs from the
 * position argument. For the years page it reads the years from the database cursor, adds one
 * StatYearFragment tab per year and opens on the last one. For the top-50 page it adds five
 * StatTop50Fragment tabs that differ only in their "display" argument. Any other position leaves
 * the pager without tabs.
 */
package com.lorvenix.flitebook.flightlog.statistics;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.base.FlitebookFragment;
import com.lorvenix.flitebook.util.DbAdapter;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.Bundler;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

public class StatisticsPagerFragment extends FlitebookFragment {

    private ViewPager mViewPager;
    private int mPage;
    private FragmentPagerItemAdapter mPagerAdapter;

    /**
     * The position must be set through this factory, because onCreate reads it from the arguments.
     */
    public static Fragment newInstance(int position) {
        StatisticsPagerFragment f = new StatisticsPagerFragment();
        Bundle b = new Bundle();
        b.putInt("position", position);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPage = getArguments().getInt("position");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fb__statistics_subpager,
                container, false);

        // Stays 0 for the top-50 page, which opens on its first tab.
        int setPosition = 0;

        DbAdapter dbAdapter = DbAdapter.getInstance(getFlitebookActivity());

        FragmentPagerItems pages = new FragmentPagerItems(getFlitebookActivity());
        switch (mPage) {
            case StatisticsActivity.PAGE_YEARS:
                Cursor years = dbAdapter.getStatYears();
                try {
                    // An empty cursor adds no tabs and leaves setPosition at -1.
                    if (years.moveToFirst()) {
                        do {
                            // The year text is both the tab title and the "year" argument passed
                            // to StatYearFragment.
                            String year = years.getString(years.getColumnIndex("y"));
                            pages.add(FragmentPagerItem.of(year, StatYearFragment.class, new Bundler().putString("year", year).get()));
                        } while (years.moveToNext());
                    }
                    // Opens on the last tab; with years 2016 to 2018 the count is 3, so position
                    // 2.
                    setPosition = years.getCount() - 1;
                } finally {
                    // The cursor is closed even if reading a row or building a tab throws.
                    years.close();
                }
                break;
            case StatisticsActivity.PAGE_TOP50:
                pages.add(FragmentPagerItem.of("Destinations", StatTop50Fragment.class, new Bundler().putInt("display", StatTop50Fragment.TOP_DESTINATIONS).get()));
                pages.add(FragmentPagerItem.of("Nightstops", StatTop50Fragment.class, new Bundler().putInt("display", StatTop50Fragment.TOP_LAYOVERS).get()));
                pages.add(FragmentPagerItem.of("Tailsigns", StatTop50Fragment.class, new Bundler().putInt("display", StatTop50Fragment.TOP_TAILSIGNS).get()));
                pages.add(FragmentPagerItem.of("LDGs by Destination", StatTop50Fragment.class, new Bundler().putInt("display", StatTop50Fragment.TOP_LANDINGS_BY_DESTINATION).get()));
                // Last case, so no break is needed; mPage values other than the two pages add no
                // tabs.
                pages.add(FragmentPagerItem.of("LDGs by Tailsign", StatTop50Fragment.class, new Bundler().putInt("display", StatTop50Fragment.TOP_LANDINGS_BY_TAILSIGN).get()));
        }

        // The pages are this fragment's children: the activity's pager holds two of these
        // fragments, whose pages would otherwise share one manager, container id and page tags.
        mPagerAdapter = new FragmentPagerItemAdapter(getChildFragmentManager(), pages);

        mViewPager = (ViewPager) rootView.findViewById(R.id.subpager);
        mViewPager.setAdapter(mPagerAdapter);

        SmartTabLayout viewPagerTab = (SmartTabLayout) rootView.findViewById(R.id.viewpagersubtab);
        viewPagerTab.setViewPager(mViewPager);
        // Set after the tab strip is attached, so the chosen tab is the one highlighted.
        mViewPager.setCurrentItem(setPosition);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }
}
