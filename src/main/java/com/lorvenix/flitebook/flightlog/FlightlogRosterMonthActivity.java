/*
 * Shows one month of roster events full screen. onCreate takes the "date" extra (the current time
 * if absent) and moves it to the UTC start of its month. It then sets the header and month strip
 * and queries Realm for events in that month. The results are shown in a RecyclerView through a
 * ModelAdapter that wraps each Event in a RosterEventItem. The Realm instance opened in onCreate
 * serves the query results for the activity's lifetime and is closed in onDestroy.
 */
package com.lorvenix.flitebook.flightlog;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.base.FlitebookActivity;
import com.lorvenix.flitebook.realm.RealmHelper;
import com.lorvenix.flitebook.realm.models.Event;
import com.lorvenix.flitebook.util.DateUtil;
import com.lorvenix.flitebook.util.RosterEventItem;
import com.lorvenix.flitebook.widgets.RosterMonthView;
import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.IInterceptor;
import com.mikepenz.fastadapter.adapters.ModelAdapter;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.Locale;

import javax.annotation.Nullable;

import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;

public class FlightlogRosterMonthActivity extends FlitebookActivity {
    @BindView(R.id.dayview) RosterMonthView rmvMonthView;
    @BindView(R.id.title) TextView tvTitle;
    @BindView(R.id.recyclerView) RecyclerView mRecyclerView;

    private LinearLayoutManager mLayoutManager;
    private ModelAdapter<Event, RosterEventItem> mItemAdapter;
    private FastAdapter<RosterEventItem> mFastAdapter;
    private Realm mRealm;

    private long mDate;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen window flag plus immersive system UI flags hide both the status bar and
        // the navigation bar until the user swipes from an edge.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE);

        setContentView(R.layout.fb__flightlog_roster_month_dialog);
        // Binding must follow setContentView, since the bound ids only exist once the layout is
        // inflated.
        ButterKnife.bind(this);

        // Kept open as a field because the RealmResults handed to the adapter read through this
        // instance; it is closed only in onDestroy.
        mRealm = RealmHelper.getDefaultRealm();

        Intent i = getIntent();
        // mDate is the UTC start of month for the requested date, in epoch milliseconds.
        mDate = DateUtil.getUtcBeginOfMonth(i.getLongExtra("date", System.currentTimeMillis())).getMillis();

        setShownMonth();

        // The interceptor converts each Event from the results list into a list item as the
        // adapter fills.
        mItemAdapter = new ModelAdapter<>(new IInterceptor<Event, RosterEventItem>() {
            @Nullable
            @Override
            public RosterEventItem intercept(Event event) {
                return new RosterEventItem(event);
            }
        });
        mFastAdapter = FastAdapter.with(mItemAdapter);

        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(mFastAdapter);

        //get TimeSpan of current month
        long from = DateUtil.getUtcBeginOfMonth(mDate).getMillis();
        // from is inclusive and to is exclusive, so an event starting exactly at the first instant
        // of the next month is left out.
        long to = DateUtil.getUtcBeginOfMonth(mDate).plusMonths(1).getMillis();

        // The query skips type 19 and private events. It keeps events that start before next month
        // and either start or end on or after the month's start. An event running from the last
        // day of the prior month into this one is included because its end is on or after from.
        RealmResults<Event> events =
                mRealm.where(Event.class).not().equalTo("type", Integer.valueOf(19))
                        .equalTo("isPrivate", false)
                        .beginGroup()
                            .greaterThanOrEqualTo("startTimeSked", from).or().greaterThanOrEqualTo("endTimeSked", from)
                        .endGroup()
                        .lessThan("startTimeSked", to).sort("startTimeSked").findAll();
        mItemAdapter.setNewList(events);
    }

    private void setShownMonth(){
        //show month in the header
        tvTitle.setText(DateUtil.getUtcMidnight(mDate).toString("MMMMM yyyy", Locale.getDefault()));
        // The month strip receives the UTC time rendered as a string, not the millisecond value.
        rmvMonthView.setMonth(DateUtil.getUtcTime(mDate).toString());

        //scroll to the day of the shown date
        final LocalDate date = new LocalDate(mDate, DateTimeZone.UTC);
        // Offset of the shown day's left edge. For example, day 5 with a day width of 40 gives
        // 40*5-40 = 160, which puts day 5 at the left edge.
        final int scrollX = rmvMonthView.getDayWidth() * (date.getDayOfMonth()) - rmvMonthView.getDayWidth();
        long delay = 50; //milliseconds
        // The scroll is posted to run 50 ms later on the main thread, after onCreate has returned,
        // instead of being applied immediately.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                rmvMonthView.scrollTo(scrollX, 0);
            }
        }, delay);

        updateMonthSelector(mDate);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    private void updateMonthSelector(long date) {

    }

    @Override
    protected void onDestroy() {
        // The Realm is closed before the superclass teardown, and no query results are read after
        // this point.
        mRealm.close();
        super.onDestroy();
    }
}
