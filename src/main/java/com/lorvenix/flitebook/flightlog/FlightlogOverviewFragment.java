/*
 * Shows a list of roster days covering every month that stored events touch, a month title, and a
 * three-tab pager of detail pages that all follow the day at the list's leading edge. onCreate
 * restores mDate from the arguments or the saved state. onCreateView binds the views and wires the
 * list listeners. onResume fills the list once, jumps to mDate, and then either starts the
 * statistics calculation behind a loading indicator or builds the pager pages. When calculation
 * finishes, a sticky TaskComplete event with id 2 builds the pages. Scrolling keeps mDate and the
 * title in step with the list, and settling the scroll pushes the date to all three pages.
 * Clicking the title opens a date picker whose buttons call gotoDate.
 */
package com.lorvenix.flitebook.flightlog;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.base.FlitebookDatePickerDialog;
import com.lorvenix.flitebook.base.FlitebookFragment;
import com.lorvenix.flitebook.base.MainActivity;
import com.lorvenix.flitebook.flightlog.statistics.StatisticsHelper;
import com.lorvenix.flitebook.interfaces.TimePickerCallbacks;
import com.lorvenix.flitebook.realm.models.Event;
import com.lorvenix.flitebook.util.DateUtil;
import com.lorvenix.flitebook.util.ScreenUtils;
import com.lorvenix.flitebook.util.eventbus.GenericEvents;
import com.mikepenz.fastadapter.IAdapter;
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter;
import com.mikepenz.fastadapter.listeners.OnClickListener;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.Bundler;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import java.util.ArrayList;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTime;

public class FlightlogOverviewFragment extends FlitebookFragment {
    public static final String TAG = FlightlogOverviewFragment.class.getSimpleName();

    @BindView(R.id.app_bar_layout)
    AppBarLayout appBarLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.pager)
    ViewPager viewPager;
    @BindView(R.id.tabs)
    SmartTabLayout smartTabLayout;
    @BindView(R.id.title)
    TextView tvTitle;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.loading_indicator)
    View loadingIndicator;

    /**
     * Taken from the RecyclerView's own layout manager, so the layout must configure a
     * LinearLayoutManager or the cast fails.
     */
    private LinearLayoutManager mLayoutManager;
    /**
     * Null until addViewPagerFragments runs. getDetailFragment treats null, or any page count
     * other than 3, as no pages.
     */
    private FragmentPagerItemAdapter adapter;
    private FastItemAdapter<RosterDayItem> mFastItemAdapter;
    /**
     * The focused date in UTC millis. Scrolling, gotoDate and the range clamp in onResume all
     * change it, and onSaveInstanceState saves it under "date".
     */
    private long mDate;
    /**
     * The last title text set, kept so scrolling calls setText only when the month actually
     * changes.
     */
    private String mShownMonthDetails;
    /**
     * A pixel threshold that is never positive. getFirstShownDate counts the first visible item as
     * passed once its left edge is at or beyond this value.
     */
    private int mOffset;
    /**
     * UTC midnights of the list items, in adapter order, so an index into mDays is also an adapter
     * position.
     */
    private ArrayList<Long> mDays;

    /**
     * Stored under "goto", which onCreate reads only when there is no saved state.
     */
    public static FlightlogOverviewFragment newInstance(long goToDate) {
        FlightlogOverviewFragment fragment = new FlightlogOverviewFragment();
        Bundle args = new Bundle();
        args.putLong("goto", goToDate);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Positive uses the picked "date", falling back to today's UTC midnight when the bundle lacks
     * it. The negative button ("now") always jumps to today.
     */
    private TimePickerCallbacks mGotoDateCallbacks = new TimePickerCallbacks() {
        @Override
        public void onPositiveButtonClick(int requestCode, Bundle bundle) {
            long date = bundle.getLong("date", DateUtil.getUtcMidnight().getMillis());
            gotoDate(date);
        }

        @Override
        public void onNegativeButtonClick(int requestCode, Bundle bundle) {
            gotoDate(DateUtil.getUtcMidnight().getMillis());
        }
    };

    @Override
    protected boolean usesPublicDataRealm() {
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // On first creation the date comes from the "goto" argument; after recreation it comes
        // from "date", written by onSaveInstanceState. A missing key gives 0.
        Bundle arguments = savedInstanceState == null ? getArguments() : savedInstanceState;

        mDate = arguments.getLong(savedInstanceState == null ? "goto" : "date");

        mShownMonthDetails = DateUtil.getUtcTime(mDate).toString("MMMM yyyy", Locale.getDefault());

        // At 3x density, 22dp is 66px, so mOffset = -|140 - 66| = -74. At 2x it is -|140 - 44| =
        // -96. The negated abs keeps the value at or below zero even where 22dp exceeds 140px.
        mOffset = -Math.abs(140 - (int) ScreenUtils.dipToPx(getContext(), 22));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fb__flightlog_overview, container, false);
        ButterKnife.bind(this, rootView);

        getFlitebookActivity().setSupportActionBar(mToolbar);
        getFlitebookActivity().setTitle(R.string.title_flightlog_monthly_overview);

        // A behavior must exist before a drag callback can be set, so one is created and installed
        // when the layout params lack it.
        AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) ((CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams())
                .getBehavior();
        if (behavior == null) {
            behavior = new AppBarLayout.Behavior();
            ((CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams()).setBehavior(behavior);
        }

        behavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
            @Override
            public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
                // Refusing drags stops the app bar from being moved by touching it directly.
                return false;
            }
        });

        tvTitle.setText(mShownMonthDetails);

        mFastItemAdapter = new FastItemAdapter<>();
        mFastItemAdapter.withSelectable(true);
        // A click opens the flight log tab at the clicked day, passing its millis under "goto". It
        // only acts when the host is a MainActivity, but it always reports the click as consumed.
        mFastItemAdapter.withOnClickListener(new OnClickListener<RosterDayItem>() {
            @Override
            public boolean onClick(View v, IAdapter<RosterDayItem> adapter, RosterDayItem item, int position) {
                Bundle bundle = new Bundle();
                bundle.putLong("goto", item.getDate().getMillis());
                // switch to the first bottom navigation tab at the clicked date
                if (getActivity() instanceof MainActivity)
                    ((MainActivity) getActivity()).selectBottomNavigationTab(MainActivity.TAB_FLIGHTLOG, bundle);
                return true;
            }
        });

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mFastItemAdapter);

        mLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Update the title with the shown month
                DateTime newDateUTC = getFirstShownDate();
                mDate = newDateUTC.getMillis();
                String newMonthDetails = newDateUTC.toString("MMMM yyyy", Locale.getDefault());
                if (!newMonthDetails.equals(mShownMonthDetails)) {
                    mShownMonthDetails = newMonthDetails;
                    tvTitle.setText(mShownMonthDetails);
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // While the finger is dragging nothing is refreshed. Both SETTLING and IDLE pass
                // this check, so a fling can refresh the pages twice.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    return;
                }
                refreshChildren();
            }
        });

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A picker shown before recreation is still held by the fragment manager under its tag.
        // This instance's callbacks are attached to it so its buttons reach the new fragment.
        FlitebookDatePickerDialog timePickerDialog = (FlitebookDatePickerDialog) getSupportFragmentManager()
                .findFragmentByTag(FlitebookDatePickerDialog.TAG);
        if (timePickerDialog != null) {
            timePickerDialog.addCallbacks(mGotoDateCallbacks);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The list is built only while the adapter is empty, so a later resume keeps the existing
        // items and scroll position.
        if (mFastItemAdapter.getAdapterItemCount() == 0) {
            ArrayList<RosterDayItem> items = new ArrayList<>();
            // Set up recyclerview
            DateTime dateTime, maxDateTime;
            if (mRealm.where(Event.class).count() > 0) {
                // The range runs from the start of the month of the earliest startTimeSked up to,
                // but not including, the month after the latest endTimeSked. For events from 14
                // Mar to 2 May, this gives 1 Mar through 31 May, which is 92 items.
                dateTime = DateUtil.getUtcBeginOfMonth(mRealm.where(Event.class).min("startTimeSked").longValue());
                maxDateTime = DateUtil.getUtcBeginOfMonth(mRealm.where(Event.class).max("endTimeSked").longValue())
                        .plusMonths(1);
                mDays = new ArrayList<>();
                while (dateTime.isBefore(maxDateTime)) {
                    items.add(new RosterDayItem().withDate(dateTime));
                    mDays.add(dateTime.getMillis());
                    dateTime = dateTime.plusDays(1);
                }
                // Clamps mDate into the list's span so that a date outside the stored months still
                // lands on an existing day.
                if (mDate > mDays.get(mDays.size() - 1)) {
                    mDate = mDays.get(mDays.size() - 1);
                } else if (mDate < mDays.get(0)) {
                    mDate = mDays.get(0);
                }
            } else {
                // With no events, the list covers only the current UTC month and mDate is not
                // clamped; gotoDate falls back to position 0 if the date is not in the list.
                dateTime = DateUtil.getUtcBeginOfMonth();
                maxDateTime = dateTime.plusMonths(1);
                mDays = new ArrayList<>();
                while (dateTime.isBefore(maxDateTime)) {
                    items.add(new RosterDayItem().withDate(dateTime));
                    mDays.add(dateTime.getMillis());
                    dateTime = dateTime.plusDays(1);
                }
            }

            mFastItemAdapter.add(items);
            // On this first run the pager usually has no pages yet, so the refresh inside gotoDate
            // finds nothing to update.
            gotoDate(mDate);
        }

        // Start calculations for stats if not already started
        StatisticsHelper statistics = new StatisticsHelper(getActivity(), true);
        // The loading indicator stays up while there are no years or flights, or while a
        // calculation is running. A new calculation, given an empty list, starts only if none is
        // running. onEvent then waits for a TaskComplete with id 2 to add the pages.
        if (statistics.getYears().size() == 0 || !statistics.hasFlights() || StatisticsHelper.isCalculatorServiceRunning()) {
            showLoadingIndicator(true);
            if (!StatisticsHelper.isCalculatorServiceRunning())
                statistics.startCalculations(new ArrayList<Integer>());
        } else if (adapter == null || adapter.getCount() == 0) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null)
                        addViewPagerFragments();
                }
            }, 50);
        }
        statistics.close();
    }

    /**
     * Builds three pages of the same detail class, differing only in "page" (0, 1 or 2), all
     * starting at mDate and titled with the singular of each plural. Each call replaces the
     * adapter, so the pages take the current mDate.
     */
    private void addViewPagerFragments() {
        FragmentPagerItems pages = new FragmentPagerItems(getContext());

        pages.add(FragmentPagerItem.of(getResources().getQuantityString(R.plurals.months, 1), FlightlogOverviewDetailFragment.class,
                new Bundler().putInt("page", 0)
                        .putLong("date", mDate)
                        .get()));

        pages.add(FragmentPagerItem.of(getResources().getQuantityString(R.plurals.rotations, 1), FlightlogOverviewDetailFragment.class,
                new Bundler().putInt("page", 1)
                        .putLong("date", mDate)
                        .get()));

        pages.add(FragmentPagerItem.of(getResources().getQuantityString(R.plurals.days, 1), FlightlogOverviewDetailFragment.class,
                new Bundler().putInt("page", 2)
                        .putLong("date", mDate)
                        .get()));

        adapter = new FragmentPagerItemAdapter(getChildFragmentManager(), pages);

        viewPager.setAdapter(adapter);
        // Keeps the pages next to the current one alive. refreshChildren skips any page for which
        // getDetailFragment returns null.
        viewPager.setOffscreenPageLimit(1);

        smartTabLayout.setDistributeEvenly(true);
        smartTabLayout.setViewPager(viewPager);
    }

    /**
     * Because the event is sticky, a completion posted before this fragment subscribed is still
     * delivered. Removing it afterwards means each completion builds the pages once. After 100 ms,
     * the pages are added and the indicator hidden, unless the fragment is detached.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(GenericEvents.TaskComplete event) {
        if (event.getTaskId() == 2) {
            EventBus.getDefault().removeStickyEvent(event);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() == null)
                        return;
                    addViewPagerFragments();
                    loadingIndicator.setVisibility(View.GONE);
                }
            }, 100);
        }
    }

    /**
     * Returns null unless the adapter exists and holds exactly the three pages, so callers can
     * loop over positions 0 to 2 without checking the adapter.
     */
    private FlightlogOverviewDetailFragment getDetailFragment(int position) {
        if (adapter == null || adapter.getCount() != 3)
            return null;
        return (FlightlogOverviewDetailFragment) adapter.getPage(position);
    }

    private void refreshChildren() {
        refreshChildren(getFirstShownDate());
    }

    private void refreshChildren(DateTime dateTime) {
        for (int i = 0; i < 3; i++) {
            FlightlogOverviewDetailFragment detailFragment = getDetailFragment(i);
            if (detailFragment != null)
                detailFragment.refresh(dateTime);
        }
    }

    /**
     * Picks the day at the list's leading edge. For example, if the first visible position is 10
     * and its left edge is -80 with mOffset at -74, then -80 <= -74 and day 11 is used. Position
     * 0, an empty list (-1) or no child view all give the first day.
     */
    private DateTime getFirstShownDate() {
        int position = mLayoutManager.findFirstVisibleItemPosition();
        View firstVisibleItemView = mLayoutManager.getChildAt(0);

        if (position > 0 && firstVisibleItemView != null) {
            int itemOffset = firstVisibleItemView.getLeft();
            position = itemOffset <= mOffset ? position + 1 : position;
        } else
            position = 0;
        return DateUtil.getUtcTime(mDays.get(position));
    }

    /**
     * The title is set from the given date itself, while scrolling uses its UTC midnight. A day
     * not in mDays scrolls to position 0. The pages receive the full time, not the midnight.
     */
    public void gotoDate(long date) {
        mDate = date;

        DateTime dateTime = DateUtil.getUtcTime(mDate);

        tvTitle.setText(dateTime.toString("MMMM yyyy", Locale.getDefault()));

        int position = mDays.indexOf(DateUtil.getUtcMidnight(mDate).getMillis());
        mLayoutManager.scrollToPosition(position <= -1 ? 0 : position);

        refreshChildren(DateUtil.getUtcTime(mDate));
    }

    public long getDate() {
        return mDate;
    }

    public void showLoadingIndicator(boolean show) {
        loadingIndicator.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Request code -1, starting at mDate. "Go" maps to the positive callback and "now" to the
     * negative one. The tag lets onViewCreated find the dialog again after recreation.
     */
    @OnClick(R.id.title)
    public void onTitleClick() {
        FlitebookDatePickerDialog datePickerDialog = FlitebookDatePickerDialog.newInstance(-1);
        datePickerDialog.setTitle(getString(R.string.go_to));
        datePickerDialog.setInitDate(mDate);
        datePickerDialog.setPositiveButton(getString(R.string.go));
        datePickerDialog.setNegativeButton(getString(R.string.now));
        datePickerDialog.addCallbacks(mGotoDateCallbacks);
        datePickerDialog.show(getSupportFragmentManager(), FlitebookDatePickerDialog.TAG);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // This is the key onCreate prefers over "goto" when restoring.
        outState.putLong("date", mDate);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fb__menu_flightlog_overview, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.mi_expand:
                // Opens the roster month screen at mDate. A negative request code means no result
                // is delivered back to this fragment.
                Intent intent = new Intent(getActivity(), FlightlogRosterMonthActivity.class);
                intent.putExtra("date", mDate);
                startActivityForResult(intent, -1);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean requireEventBus() {
        return true;
    }
}
