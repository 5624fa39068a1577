/*
 * Hosts a two-page pager, with FlightlogFragment at index 0 and FlightlogOverviewFragment at index
 * 1, under a tab strip taken from the activity's layout rather than this fragment's. onCreateView
 * builds the pager, adapter and tabs, and the other methods depend on it having run. When the
 * overview page is selected, a MainActivity host gets hideBottomNavigation called, and the
 * overview is moved to the date currently shown by the first page. The page-lookup helpers rely on
 * the index order in which the pages are added.
 */
package com.lorvenix.flitebook.flightlog;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.base.FlitebookFragment;
import com.lorvenix.flitebook.base.MainActivity;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

public class FlightlogBaseFragment extends FlitebookFragment {
    public static final String TAG = "FlightlogBaseFragment";

    //components
    private SmartTabLayout mSmartTabLayout;
    /**
     * Filled by ButterKnife.bind in onCreateView and null before that, which the null checks below
     * guard against.
     */
    @BindView(R.id.pager)
    ViewPager mViewPager;
    /**
     * Created in onCreateView. Its page indices follow the order in which pages are added there.
     */
    private FragmentPagerItemAdapter mPagerAdapter;
    private CharSequence title;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View v = inflater.inflate(R.layout.fb__flightlog_pager, container, false);
        ButterKnife.bind(this, v);

        //customize tab bar
        mSmartTabLayout = (SmartTabLayout) getActivity().findViewById(R.id.tabs);
        // mSmartTabLayout comes from the activity's view tree, not from v, so it must already
        // exist there when this fragment's view is created. Tabs are spread evenly across the
        // width.
        mSmartTabLayout.setDistributeEvenly(true);
        mSmartTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // getPage returns null for a page the adapter has not created yet. In that case
                // instanceof is false and the else branch runs.
                if (mPagerAdapter.getPage(position) instanceof FlightlogOverviewFragment) {
                    if (getActivity() instanceof MainActivity) {
                        ((MainActivity) getActivity()).hideBottomNavigation(false, true);
                    }
                    //goto date in overview
                    FlightlogFragment flightlogFragment = getFlightlogFragment();
                    // Either page may not exist yet, so each is checked before the overview is
                    // moved to the date shown on page 0.
                    if (flightlogFragment != null) {
                        long shownDate = flightlogFragment.getShownDate();
                        FlightlogOverviewFragment overviewFragment = getOverviewFragment();
                        if (overviewFragment != null) {
                            overviewFragment.gotoDate(shownDate);
                        }
                    }
                } else {
                    getOverviewFragment();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The tabs sit in an AppBarLayout, so their params are of that type. Setting SNAP alone
        // replaces any scroll flags given in the layout.
        AppBarLayout.LayoutParams mParams = (AppBarLayout.LayoutParams) mSmartTabLayout.getLayoutParams();
        mParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP);

        FragmentPagerItems pages = new FragmentPagerItems(getActivity().getApplicationContext());
        // Order matters here: getFlightlogFragment and getOverviewFragment fetch pages by indices
        // 0 and 1.
        pages.add(FragmentPagerItem.of(getString(R.string.title_flightlog_duties), FlightlogFragment.class));
        pages.add(FragmentPagerItem.of(getString(R.string.title_flightlog_monthly_overview), FlightlogOverviewFragment.class));

        mPagerAdapter = new FragmentPagerItemAdapter(getChildFragmentManager(), pages);
        mViewPager.setAdapter(mPagerAdapter);
        // The tab strip is attached after the pager has its adapter, since it builds its tabs from
        // the adapter's page titles.
        mSmartTabLayout.setViewPager(mViewPager);

        return v;

    }

    /**
     * Enables or disables the swipe action of the viewPager.
     *
     * @param allow whether the viewPager may intercept touch events
     */
    public void allowViewPagerScroll(boolean allow) {
        if (mViewPager != null) {
            // The platform call takes a disallow flag, hence the negation. Before onCreateView the
            // call is skipped.
            mViewPager.requestDisallowInterceptTouchEvent(!allow);
        }
    }

    public FlitebookFragment getCurrentPage() {
        if (mViewPager != null && mPagerAdapter != null) {
            // The cast requires every page to be a FlitebookFragment. The method returns null
            // before onCreateView, and getPage can itself return null for a page not yet created.
            return (FlitebookFragment) mPagerAdapter.getPage(mViewPager.getCurrentItem());
        }
        return null;
    }


    public void setViewpagerPage(int index) {
        if (mViewPager != null) {
            mViewPager.setCurrentItem(index, true);
        }
    }

    public int getViewPagerPosition() {
        // There is no null check here, so this must only be called after onCreateView has set
        // mViewPager.
        return mViewPager.getCurrentItem();
    }

    public FlightlogFragment getFlightlogFragment() {
        // Index 0 is the first page added in onCreateView. mPagerAdapter must already be set, and
        // the result is null until that page exists.
        return (FlightlogFragment) mPagerAdapter.getPage(0);
    }

    private FlightlogOverviewFragment getOverviewFragment() {
        // Index 1 is the second page added. The same preconditions apply as for
        // getFlightlogFragment.
        return (FlightlogOverviewFragment) mPagerAdapter.getPage(1);
    }

}
