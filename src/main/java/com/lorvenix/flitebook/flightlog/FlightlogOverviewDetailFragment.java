/*
 * Shows flight-log statistics for one of three periods: a calendar month, a single day, or the
 * rotation that touches a day. The page is fixed from the "page" argument. Four arc gauges show
 * progress so far against a total for hours, duty days, legs and allowance. A table shows plan,
 * actual, accumulated or forecast, and difference times for effective, deadhead and simulator
 * hours. Per-day aggregates come from a statistics Realm that onCreateView opens and onDestroyView
 * closes; events come from the base class's mRealm. refresh is the entry point: it stores the
 * date, skips work when the period key is unchanged, and otherwise calls the page's setShown
 * method, which fills the gauges, the details table and the column headers.
 */
package com.lorvenix.flitebook.flightlog;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.api.airlines.AirlineValues;
import com.lorvenix.flitebook.base.FlitebookFragment;
import com.lorvenix.flitebook.base.MainActivity;
import com.lorvenix.flitebook.flightlog.statistics.StatisticsHelper;
import com.lorvenix.flitebook.realm.RealmHelper;
import com.lorvenix.flitebook.realm.models.Currency;
import com.lorvenix.flitebook.realm.models.DayValues;
import com.lorvenix.flitebook.realm.models.Event;
import com.lorvenix.flitebook.realm.models.EventFlightDetails;
import com.lorvenix.flitebook.realm.models.EventRotationDetails;
import com.lorvenix.flitebook.util.DateUtil;
import com.lorvenix.flitebook.util.EventType;
import com.lorvenix.flitebook.util.FlightUtils;
import com.lorvenix.flitebook.widgets.ArcView;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

@SuppressWarnings("ConstantConditions")
public class FlightlogOverviewDetailFragment extends FlitebookFragment {
    public static final String TAG = "FlightlogOverviewDetailFragment";
    /**
     * Compared with the "page" argument. onCreateView inflates the month layout for any value
     * other than PAGE_DAY or PAGE_ROTATION, but refresh only handles these three values.
     */
    public static final int PAGE_MONTH = 0;
    public static final int PAGE_ROTATION = 1;
    public static final int PAGE_DAY = 2;
    /**
     * Views are bound by ButterKnife in onCreateView and exist only between that call and
     * onDestroyView.
     */
    @BindView(R.id.scrollview) NestedScrollView mScrollview;
    
    @Nullable @BindView(R.id.hours) ArcView avHours;
    @BindView(R.id.days) ArcView avDays;
    @BindView(R.id.legs) ArcView avLegs;
    @BindView(R.id.allowance) @Nullable ArcView avAllowance;
    
    /**
     * Header labels. tvAllowance shows the allowance currency code, or the allowance title when a
     * period has no data.
     */
    @BindView(R.id.title_legs) TextView tvTitleLegs;
    @BindView(R.id.title_hours) TextView tvTitleHours;
    @BindView(R.id.title_days) TextView tvTitleDays;
    @BindView(R.id.title_allowance) TextView tvAllowance;
    /**
     * Column headers that hideActColumn relabels depending on whether the period is over.
     */
    @BindView(R.id.title_act) TextView tvTitleAct;
    @BindView(R.id.title_fcst) TextView tvTitleFcst;
    
    /**
     * Effective-hours row: planned, actual, accumulated (headed FCST or ACT) and colored
     * difference.
     */
    @BindView(R.id.pln_eff) TextView tvEffPln;
    @BindView(R.id.act_eff) TextView tvEffAct;
    @BindView(R.id.accu_eff) TextView tvEffAccu;
    @BindView(R.id.diff_eff) TextView tvEffDiff;
    
    /**
     * Deadhead row; vDhLine is its container and is hidden when a period has no deadhead time.
     */
    @BindView(R.id.pln_dh) TextView tvDhPln;
    @BindView(R.id.act_dh) TextView tvDhAct;
    @BindView(R.id.accu_dh) TextView tvDhAccu;
    @BindView(R.id.diff_dh) TextView tvDhDiff;
    /**
     * vSimLine is the container of the simulator row and is shown only when simulator hours are
     * planned.
     */
    @BindView(R.id.dh_line) View vDhLine;
    @BindView(R.id.sim_line) View vSimLine;
    
    @BindView(R.id.pln_sim) TextView tvSimPln;
    @BindView(R.id.act_sim) TextView tvSimAct;
    @BindView(R.id.accu_sim) TextView tvSimAccu;
    @BindView(R.id.diff_sim) TextView tvSimDiff;
    
    
    /**
     * Keys of the period last drawn. refresh redraws only when the newly computed key differs, so
     * -1 works as a key no real period matches.
     */
    private long mSelectedMonth = -1;
    private long mSelectedDay = -1;
    private long mSelectedRotation = -1;
    /**
     * Selected instant in epoch milliseconds. It comes from the arguments, is overwritten by saved
     * state, and is updated by every refresh.
     */
    private long mDate;
    /**
     * Source of DayValues rows. It is separate from mRealm, which supplies the Event objects.
     */
    private Realm mStatisticsRealm;
    /**
     * One of the PAGE_ constants. It selects both the layout and the refresh branch.
     */
    private int mPage;
    
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must not be null here. A missing "page" key reads as 0 and so selects
        // PAGE_MONTH.
        mPage = getArguments().getInt("page");
        mDate = getArguments().getLong("date");
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        
        // With saved state the selections are restored, and onViewCreated clears them before refresh.
        if (savedInstanceState != null) {
            // These restored values are overridden in onViewCreated, which resets the keys to -1;
            // only the restored date survives.
            mDate = savedInstanceState.getLong("date");
            mSelectedMonth = savedInstanceState.getLong("selectedMonth");
            mSelectedDay = savedInstanceState.getLong("selectedDay");
            mSelectedRotation = savedInstanceState.getLong("selectedRotation");
        } else {
            // Zero is only a starting key; the first refresh replaces it with the period's real
            // key.
            mSelectedMonth = 0;
            mSelectedDay = 0;
            mSelectedRotation = 0;
        }
        
        // Opened once per view and closed in onDestroyView, so every query in the setShown methods
        // must run while the view exists.
        mStatisticsRealm = RealmHelper.getStatisticsRealm();
        
        View view;
        // Each layout must contain every non-@Nullable view id bound below, or ButterKnife.bind
        // throws.
        switch (mPage) {
            case PAGE_DAY:
                view = inflater.inflate(R.layout.fb__flightlog_overview_day, container, false);
                break;
            case PAGE_ROTATION:
                view = inflater.inflate(R.layout.fb__flightlog_overview_rotation, container, false);
                break;
            default:
                view = inflater.inflate(R.layout.fb__flightlog_overview_month, container, false);
                break;
        }
        
        // Must run before any bound field is touched, including the title setup just below.
        ButterKnife.bind(this, view);
        
        tvTitleLegs.setText(R.string.legs);
        // A quantity of 2 selects the plural form of the hours and days labels.
        tvTitleHours.setText(getResources().getQuantityString(R.plurals.hours, 2));
        tvTitleDays.setText(getResources().getQuantityString(R.plurals.days, 2));
        
        // Hides the bottom navigation while the content scrolls down and shows it again on scroll
        // up; a zero delta changes nothing.
        mScrollview.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // A positive delta means the content moved up, that is the user is scrolling down
                // the page.
                int deltaY = scrollY - oldScrollY;
                if (deltaY > 0) {
                    // The instanceof test also fails when getActivity() returns null after detach,
                    // so the cast is reached only for a MainActivity host.
                    if (getActivity() instanceof MainActivity) {
                        ((MainActivity) getActivity()).hideBottomNavigation(true, true);
                    }
                } else if (deltaY < 0) {
                    if (getActivity() instanceof MainActivity) {
                        ((MainActivity) getActivity()).hideBottomNavigation(false, true);
                    }
                }
            }
        });
        
        return view;
    }
    
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Draws the initial page from mDate; this step depends on the bound views created in
        // onCreateView.
        super.onViewCreated(view, savedInstanceState);
        
        
        if (savedInstanceState != null) {
            // The new view is empty, so the restored keys must not skip the first refresh.
            mSelectedMonth = -1;
            mSelectedDay = -1;
            mSelectedRotation = -1;
        }
        // Must run after the key reset above so that the comparison in refresh triggers a full
        // draw.
        refresh(DateUtil.getUtcTime(mDate));
    }
    
    @Override
    protected boolean usesPublicDataRealm() {
        return true;
    }
    
    /**
     * Converts the date into a period key and redraws only when the key changed. On the month page
     * the key is the UTC start of the month, so two dates in the same month share a key and the
     * second call does nothing. On the day and rotation pages the key is the raw instant, so any
     * different millisecond value redraws, even within the same day.
     */
    public void refresh(DateTime date) {
        // Stored even when no redraw follows, so onSaveInstanceState always saves the latest
        // requested date.
        mDate = date.getMillis();
        long selected;
        switch (mPage) {
            
            case PAGE_MONTH:
                selected = DateUtil.getUtcBeginOfMonth(mDate).getMillis();
                if (selected != mSelectedMonth) {
                    mSelectedMonth = selected;
                    setShownMonth();
                }
                break;
            
            case PAGE_DAY:
                selected = mDate;
                if (selected != mSelectedDay) {
                    mSelectedDay = selected;
                    setShownDay();
                }
                break;
            
            case PAGE_ROTATION:
                selected = mDate;
                if (selected != mSelectedRotation) {
                    mSelectedRotation = selected;
                    setShownRotation();
                }
                break;
        }
    }
    
    /**
     * Fills the four gauges for the calendar month of mDate, then the details table. Totals cover
     * every DayValues row of the month. Progress counts rows for days before today, and for today
     * only the duty time already flown, as measured by getTodaysHours. Whether the month is
     * historic decides the column headers.
     */
    private void setShownMonth() {
        DateTime boomSked = DateUtil.getUtcBeginOfMonth(mDate);
        DateTime endSked = boomSked.plusMonths(1);
        // True only once the whole month, up to the first instant of the next month, lies at or
        // before now.
        boolean isHistoric = endSked.getMillis() <= DateUtil.getUtcNow().getMillis();
        
        // Today's bounds in UTC, used to split rows into past, today and future.
        long todayMidnight = DateUtil.getUtcMidnight().getMillis();
        long todayEnd = DateUtil.getUtcMidnight().plusDays(1).getMillis();
        
        // Day rows in the half-open window [month start, next month start), sorted by day.
        RealmResults<DayValues> dayValues = mStatisticsRealm
                .where(DayValues.class).greaterThanOrEqualTo("day", boomSked.getMillis())
                .lessThan("day", endSked.getMillis()).sort("day")
                .findAll();
        
        long totalHours = 0, pastHours = 0;
        for (DayValues dv : dayValues) {
            
            // Actual hours win when positive; otherwise the scheduled hours count. For example, a
            // day with 8 h scheduled and 0 actual adds 8 h.
            long hrs = dv.getHoursAct() > 0 ? dv.getHoursAct() : dv.getHoursSked();
            totalHours += hrs;
            // Earlier days count in full, today counts only its elapsed duty time, and later days
            // add to the total only.
            if (dv.getDay() < todayMidnight) pastHours += hrs;
            else if (dv.getDay() == todayMidnight) {
                pastHours += getTodaysHours(todayMidnight, todayEnd);
            }
        }
        // Converts milliseconds to whole hours with rounding at 3,600,000 ms per hour; 5,400,000
        // ms (1.5 h) rounds to 2.
        long totalHoursRounded = Math.round(totalHours / 3600000.0);
        // The gauge maximum takes an int, so the rounded hour count is narrowed here.
        avHours.setMax((int) totalHoursRounded);
        pastHours = Math.round(pastHours / 3600000.0);
        avHours.setProgress(pastHours);
        // The total is printed under the gauge only while progress is still below it; once they
        // meet, the text is empty.
        avHours.setBottomText(totalHoursRounded > pastHours ? String.valueOf(totalHoursRounded) : "");
        
        // Counts duty days with a sub-query over the month's results rather than a new query on
        // the realm.
        int totalDutyCount = (int) dayValues.where().equalTo("isDutyDay", true).count();
        avDays.setMax(totalDutyCount);
        // Strictly before today, so today's duty day is not counted as done until the next day.
        int dutyCount = (int) dayValues.where().equalTo("isDutyDay", true).lessThan("day", todayMidnight).count();
        avDays.setProgress(dutyCount);
        avDays.setBottomText(totalDutyCount > dutyCount ? String.valueOf(totalDutyCount) : "");
        
        // sum returns a Number; intValue turns it into the gauge's int range.
        int totalLegCount = dayValues.sum("legCount").intValue();
        // Legs on earlier days. Today's finished legs are added by the loop below from live
        // events.
        int legCount = dayValues.where().lessThan("day", todayMidnight).sum("legCount").intValue();
        
        // Today's flights, selected by scheduled start and read from the event realm rather than
        // the statistics realm.
        RealmResults<Event> todaysEvents = mRealm.where(Event.class).equalTo("type", EventType.FLIGHT)
                .greaterThanOrEqualTo("startTimeSked", todayMidnight)
                .lessThan("startTimeSked", todayEnd)
                .findAll();
        if (todaysEvents.size() > 0) {
            long dutyEndTime = todaysEvents.get(todaysEvents.size() - 1).getEndTime();
        }
        // Each type-1 event scheduled to start today that has already ended adds one leg, but only
        // when today lies in the shown month.
        for (Event todaysEvent : todaysEvents) {
            if (todaysEvent.getEndTime() < System.currentTimeMillis()
                    && todayMidnight >= boomSked.getMillis() && todayMidnight < endSked.getMillis())
                legCount++;
        }
        
        avLegs.setMax(totalLegCount);
        avLegs.setProgress(legCount);
        avLegs.setBottomText(totalLegCount > legCount ? String.valueOf(totalLegCount) : "");
        
        // intValue drops any fraction of the summed allowance; a sum of 45.7 becomes 45.
        int totalAllowance = dayValues.sum("allowance").intValue();
        avAllowance.setMax(totalAllowance);
        int allowance = dayValues
                .where().lessThan("day", todayMidnight).sum("allowance").intValue();
        avAllowance.setProgress(allowance);
        avAllowance.setBottomText(totalAllowance > allowance ? String.valueOf(totalAllowance) : "");
        
        String allowanceCurrencyCode;
        // The currency comes from the month's first day row. An empty month shows an empty code.
        if (dayValues != null && dayValues.size() > 0) {
            allowanceCurrencyCode = dayValues.first().getAllowanceCurrency();
        } else {
            allowanceCurrencyCode = "";
        }
        tvAllowance.setText(allowanceCurrencyCode);
        
        // Passes the same results on, so the table and the gauges use one consistent snapshot.
        setMonthDetails(dayValues, isHistoric);
    }
    
    /**
     * Fills the table from the month's day rows. Plan is the sum of scheduled hours, actual is the
     * sum of positive actual hours, and accumulated uses actual hours where present and scheduled
     * hours elsewhere. For example, day 1 has 8 h scheduled and 9 h actual, and day 2 has 6 h
     * scheduled and no actual: plan is 14:00, actual 9:00, accumulated 15:00, and the difference
     * shows a red +1:00. With no rows, the table is zeroed instead.
     */
    private void setMonthDetails(RealmResults<DayValues> dayValues, boolean isHistoric) {
        
        if (dayValues.size() > 0) {
            
            long totalHoursSked = dayValues.sum("hoursSked").longValue();
            tvEffPln.setText(makeTimeString(totalHoursSked));
            
            long totalHoursAct = dayValues.where().greaterThan("hoursAct", 0).sum("hoursAct").longValue();
            tvEffAct.setText(makeTimeString(totalHoursAct));
            
            // Days without actual hours contribute their scheduled hours, so the accumulated
            // figure is a forecast of the month's final total.
            long totalHoursAccu = dayValues.where().equalTo("hoursAct", 0).sum("hoursSked").longValue() + totalHoursAct;
            tvEffAccu.setText(makeTimeString(totalHoursAccu));
            
            Spanned diffString = getDiffString(totalHoursSked, totalHoursAccu);
            tvEffDiff.setText(diffString);
            
            /*
             * Deadhead
             */
            long totalDhHoursSked = dayValues.sum("hoursDhSked").longValue();
            long totalDhHoursAct = dayValues.sum("hoursDhAct").longValue();
            
            // The deadhead row is hidden when neither scheduled nor actual deadhead adds up to
            // more than zero.
            if (totalDhHoursSked <= 0 && totalDhHoursAct <= 0) {
                vDhLine.setVisibility(View.GONE);
            } else {
                vDhLine.setVisibility(View.VISIBLE);
                
                tvDhPln.setText(makeTimeString(totalDhHoursSked));
                tvDhAct.setText(makeTimeString(totalDhHoursAct));
                
                // Uses the same rule as the effective row: actual deadhead where present and
                // scheduled deadhead for days whose actual deadhead is zero.
                long totalDhHoursAccu = dayValues.where().equalTo("hoursDhAct", 0).sum("hoursDhSked").longValue() + totalDhHoursAct;
                tvDhAccu.setText(makeTimeString(totalDhHoursAccu));
                
                diffString = getDiffString(totalDhHoursSked, totalDhHoursAccu);
                tvDhDiff.setText(diffString);
                
            }
            
            /*
             * Simulator
             */
            long totalSimHours = dayValues.sum("hoursSim").longValue();
            // Simulator hours have no separate actual field. The actual column counts the
            // simulator hours of days before today.
            if (totalSimHours > 0) {
                vSimLine.setVisibility(View.VISIBLE);
                
                tvSimPln.setText(makeTimeString(totalSimHours));
                
                long dvSimHoursAct = dayValues
                        .where().lessThan("day", DateUtil.getUtcMidnight().getMillis()).sum("hoursSim").longValue();
                tvSimAct.setText(makeTimeString(dvSimHoursAct));
                
                // Accumulated equals planned, so the difference always renders as a green "+0".
                long dvSimHoursAccu = totalSimHours;
                tvSimAccu.setText(tvSimPln.getText());
                
                diffString = getDiffString(totalSimHours, dvSimHoursAccu);
                tvSimDiff.setText(diffString);
            } else {
                vSimLine.setVisibility(View.GONE);
            }
        } else {
            // With no day rows, zeros replace the effective row and both optional rows are hidden.
            setNullValues();
        }
        
        // Runs for both branches, so the header state always matches the current period.
        hideActColumn(isHistoric);
    }
    
    /**
     * Fills the gauges for the single UTC day containing mDate. Hours follow the month rules for
     * one row. Duty days and allowance are all-or-nothing, depending on whether the day's duty has
     * ended. Legs compare the stored leg count with the flights of this day that have already
     * ended. When the day has no statistics row, every gauge is reset to zero.
     */
    private void setShownDay() {
        DateTime boomSked = DateUtil.getUtcMidnight(mDate);
        DateTime endSked = boomSked.plusDays(1);
        
        long todayMidnight = DateUtil.getUtcMidnight().getMillis();
        long todayEnd = DateUtil.getUtcMidnight().plusDays(1).getMillis();
        long endTime = endSked.getMillis();
        long now = System.currentTimeMillis();
        // Historic once the day's end is at or before now.
        boolean isHistoric = endTime <= now;
        
        
        // Looks up the row whose day key equals this day's UTC midnight exactly; null when no
        // statistics exist for the day.
        DayValues dayValues = mStatisticsRealm.where(DayValues.class).equalTo("day", boomSked.getMillis()).findFirst();
        if (dayValues != null) {
            
            long dvHoursAct = dayValues.getHoursAct();
            long totalHours = 0, pastHours = 0;
            // Same rule as the month: actual hours when positive, otherwise scheduled.
            totalHours += dvHoursAct > 0 ? dayValues.getHoursAct() : dayValues.getHoursSked();
            if (dayValues.getDay() < todayMidnight) pastHours += dvHoursAct > 0 ? dayValues.getHoursAct() : dayValues.getHoursSked();
            else if (dayValues.getDay() == todayMidnight) {
                pastHours += getTodaysHours(todayMidnight, todayEnd);
            }
            long totalHoursRounded = Math.round(totalHours / 3600000.0);
            avHours.setMax((int) totalHoursRounded);
            pastHours = Math.round(pastHours / 3600000.0);
            avHours.setProgress(pastHours);
            avHours.setBottomText(totalHoursRounded > pastHours ? String.valueOf(totalHoursRounded) : "");
            
            // Flights scheduled to start within the day. The extra outer group is still open so an
            // OR clause can be added before it is closed.
            RealmQuery<Event> query = mRealm.where(Event.class).equalTo("type", EventType.FLIGHT)
                    .beginGroup().beginGroup()
                    .greaterThanOrEqualTo("startTimeSked", boomSked.getMillis())
                    .lessThan("startTimeSked", endSked.getMillis())
                    .endGroup();
            // When a leg continues into this day, flights whose scheduled end falls within the day
            // are also matched, such as a leg that departed the evening before.
            if (dayValues.isHasContinuedLeg()) {
                query.or().beginGroup().greaterThanOrEqualTo("endTimeSked", boomSked.getMillis())
                        .lessThan("endTimeSked", endSked.getMillis())
                        .endGroup();
            }
            // Closes the outer group opened above; the begin and end calls must stay balanced or
            // the query fails.
            RealmResults<Event> todaysEvents = query.endGroup().sort("startTimeSked").findAll();
            long dutyEndTime;
            if (todaysEvents.size() > 0) {
                // The end of the last flight by scheduled start marks the end of duty. With no
                // flights, duty is taken to end with the day.
                dutyEndTime = todaysEvents.get(todaysEvents.size() - 1).getEndTime();
            } else {
                dutyEndTime = endSked.getMillis();
            }
            // Duty and day are both still running
            boolean todayHasDuty = dutyEndTime >= System.currentTimeMillis() && endTime >= System.currentTimeMillis();
            // The days gauge is a single day. It is complete unless both the duty and the day are
            // still running.
            int totalDays = 1;
            int days = todayHasDuty ? 0 : 1;
            avDays.setMax(totalDays);
            avDays.setProgress(days);
            avDays.setBottomText(totalDays > days ? String.valueOf(totalDays) : "");
            
            //LEGS
            int legCount = dayValues.getLegCount();
            // The continued leg is counted on top of the stored leg count for this day.
            legCount += dayValues.isHasContinuedLeg() ? 1 : 0;
            
            int pastLegCount = 0;
            // Ended flights from the query above, including the continued leg when that clause was
            // added.
            for (Event event : todaysEvents) {
                if (event.getEndTime() < System.currentTimeMillis()) {
                    pastLegCount += 1;
                }
            }
            avLegs.setMax(legCount);
            avLegs.setProgress(pastLegCount);
            avLegs.setBottomText(legCount > pastLegCount ? String.valueOf(legCount) : "");
            
            //ALLOWANCE
            int totalAllowance = (int) Math.round(dayValues.getAllowance());
            avAllowance.setMax(totalAllowance);
            int allowance = 0;
            // Allowance is all or nothing: the full amount once the duty or the day has ended,
            // otherwise zero.
            if (dutyEndTime < System.currentTimeMillis() || endTime < System.currentTimeMillis()) {
                allowance = totalAllowance;
            }
            avAllowance.setProgress(allowance);
            avAllowance.setBottomText(totalAllowance > allowance ? String.valueOf(totalAllowance) : "");
            
            String allowanceCurrencyCode;
            // TextUtils.isEmpty treats null and "" alike, so both lead to an empty currency label.
            if (!TextUtils.isEmpty(dayValues.getAllowanceCurrency()))
                allowanceCurrencyCode = dayValues.getAllowanceCurrency();
            else
                allowanceCurrencyCode = "";
            tvAllowance.setText(allowanceCurrencyCode);
            
        } else {
            //Legs
            avLegs.setMax(0);
            avLegs.setProgress(0);
            avLegs.setBottomText("");
            
            //Hours
            avHours.setMax(0);
            avHours.setProgress(0);
            avHours.setBottomText("");
            
            //Days
            avDays.setMax(0);
            avDays.setProgress(0);
            avDays.setBottomText("");
            
            
            //Allowance
            avAllowance.setMax(0);
            avAllowance.setProgress(0);
            avAllowance.setBottomText("");
            tvAllowance.setText(R.string.allowance_title);
        }
        
        // Called even when dayValues is null; setDayDetails then shows zero values.
        setDayDetails(dayValues, isHistoric);
        
    }
    
    /**
     * Fills the table for one day. For today only, it loads flight and simulator events that have
     * no actual times yet and splits their time around now. Effective actual is the larger of the
     * stored actual and the duty time gathered here. The accumulated column falls back to the plan
     * while any such event remains or no actual time exists. A null dayValues leads to the zeroed
     * table.
     */
    private void setDayDetails(DayValues dayValues, boolean isHistoric) {
        
        if (dayValues != null) {
            
            long todayMidnight = DateUtil.getUtcMidnight().getMillis();
            long todayEnd = DateUtil.getUtcMidnight().plusDays(1).getMillis();
            
            long actualExtra = 0;
            long simActual = 0;
            long dhActual = 0;
            
            long simNotActual = 0;
            long dhNotActual = 0;
            
            // Stays null on any day other than today. The later branches tell "not today" (null)
            // apart from "today with nothing pending" (empty).
            RealmResults<Event> flightEvents = null;
            if (dayValues.getDay() == todayMidnight) {
                // Flight or simulator events with zero actual start and end times that are
                // scheduled either to start and end within today or to end within today.
                flightEvents = mRealm.where(Event.class).in("type", new Integer[]{EventType.FLIGHT, EventType.SIM})
                        .beginGroup().equalTo("startTimeActual", 0).equalTo("endTimeActual", 0).endGroup()
                        .beginGroup().beginGroup()
                        .greaterThanOrEqualTo("startTimeSked", todayMidnight).lessThan("endTimeSked", todayEnd)
                        .endGroup().or().beginGroup()
                        .greaterThanOrEqualTo("endTimeSked", todayMidnight).lessThan("endTimeSked", todayEnd).endGroup().
                                endGroup().sort("startTimeSked").findAll();
                
                // On today, if nothing is pending, the day is treated as finished, so the actual
                // column hides and the accumulated column is headed ACT.
                if (!isHistoric && flightEvents != null && flightEvents.size() == 0) {
                    isHistoric = true;
                }
            }
            if (flightEvents != null) {
                long currenTimeMillis = System.currentTimeMillis();
                
                for (Event flightEvent : flightEvents) {
                    if (flightEvent.isSim()) {
                        // Simulator time goes into two parts: StatisticsHelper.getDayHours with
                        // the bounds midnight to now feeds simActual, and with now to the end of
                        // today feeds simNotActual.
                        simActual += StatisticsHelper.getDayHours(todayMidnight, flightEvent.getStartTimeSked(), currenTimeMillis, flightEvent
                                .getEndTimeSked());
                        simNotActual += StatisticsHelper.getDayHours(currenTimeMillis, flightEvent.getStartTimeSked(), todayEnd, flightEvent
                                .getEndTimeSked());
                        
                    } else {
                        // Flights whose details mark duty add to actualExtra from their actual
                        // times. Flights without details, or not marked duty, count as remaining
                        // deadhead.
                        if (flightEvent.getEventFlightDetails() != null && flightEvent.getEventFlightDetails().isDuty()) {
                            //DUTY
                            actualExtra += StatisticsHelper.getDayHours(todayMidnight, flightEvent.getStartTimeActual(), todayEnd, flightEvent
                                    .getEndTimeActual());
                            StatisticsHelper.getDayHours(todayMidnight, flightEvent.getStartTimeSked(), todayEnd, flightEvent
                                    .getEndTimeSked());
                        } else {
                            dhNotActual += StatisticsHelper.getDayHours(todayMidnight, flightEvent.getStartTimeSked(), todayEnd, flightEvent
                                    .getEndTimeSked());
                        }
                    }
                }
            }
            
            long plnHoursEff = dayValues.getHoursSked();
            tvEffPln.setText(makeTimeString(plnHoursEff));
            
            // The larger of the stored actual hours and the duty time gathered above, so a partly
            // flown today can exceed the stored value.
            long actHoursEff = dayValues.getHoursAct() > actualExtra ? dayValues.getHoursAct() : actualExtra;
            tvEffAct.setText(makeTimeString(actHoursEff));
            
            // With pending events today, or no actual time at all, the plan is shown. Example:
            // actual 7:00, nothing pending, plan 8:00 gives accumulated 7:00 and a green -1:00.
            long accuHoursEff = (flightEvents != null && flightEvents.size() != 0) || actHoursEff <= 0 ? plnHoursEff : actHoursEff;
            tvEffAccu.setText(makeTimeString(accuHoursEff));
            
            Spanned diffString = getDiffString(plnHoursEff, accuHoursEff);
            tvEffDiff.setText(diffString);
            
            /*
            Deadhead
             */
            
            long plnDhHours = dayValues.getHoursDhSked();
            long actDhHours = dayValues.getHoursDhAct();
            
            if (plnDhHours <= 0 && actDhHours <= 0) {
                vDhLine.setVisibility(View.GONE);
            } else {
                vDhLine.setVisibility(View.VISIBLE);
                
                tvDhPln.setText(makeTimeString(plnDhHours));
                tvDhAct.setText(makeTimeString(actDhHours));
                
                // On other days this is the planned deadhead. Today it is the actual deadhead plus
                // remaining scheduled deadhead; planned 2:00, actual 1:00 and 1:00 remaining gives
                // 2:00 and "+0".
                long accuDhHours = dhNotActual + (flightEvents == null ? plnDhHours : actDhHours);
                tvDhAccu.setText(makeTimeString(accuDhHours));
                
                diffString = getDiffString(plnDhHours, accuDhHours);
                tvDhDiff.setText(diffString);
                
            }
            
            /*
            Simulator
             */
            
            long simPln = dayValues.getHoursSim();
            // Only today's events add to simActual; on other days the simulator actual is zero.
            long simAct = simActual;
            if (simPln > 0) {
                vSimLine.setVisibility(View.VISIBLE);
                
                tvSimPln.setText(makeTimeString(simPln));
                tvSimAct.setText(makeTimeString(simAct));
                
                // Today uses the simulator time still ahead; on other days the plan is used.
                long accuSimHours = flightEvents != null ? simNotActual : simPln;
                tvSimAccu.setText(makeTimeString(accuSimHours));
                
                diffString = getDiffString(simPln, accuSimHours);
                tvSimDiff.setText(diffString);
            } else {
                vSimLine.setVisibility(View.GONE);
            }
        } else {
            setNullValues();
        }
        hideActColumn(isHistoric);
    }
    
    /**
     * Fills the gauges for the rotation that has an event whose scheduled start or end falls on
     * mDate's UTC day. The first such event's rotation details give the rotation's days, legs and
     * allowances. The latest-starting flight of that rotation decides whether the rotation is over
     * and whether its final day still counts as running. Without a matching event, everything is
     * zeroed and the rotation is treated as historic.
     */
    private void setShownRotation() {
        DateTime boomSked = DateUtil.getUtcMidnight(mDate);
        DateTime endSked = boomSked.plusDays(1);
        boolean isHistoric;
        
        // Events with rotation details whose scheduled start or scheduled end lies within the
        // selected day, sorted by scheduled start.
        RealmResults<Event> rotationEvents = mRealm.where(Event.class).isNotNull("eventRotationDetails")
                .beginGroup()
                .beginGroup()
                .greaterThanOrEqualTo("startTimeSked", boomSked.getMillis()).lessThan("startTimeSked", endSked.getMillis())
                .endGroup().or().beginGroup()
                .greaterThanOrEqualTo("endTimeSked", boomSked.getMillis()).lessThan("endTimeSked", endSked.getMillis())
                .endGroup()
                .endGroup().sort("startTimeSked").findAll();
        
        if (rotationEvents.size() > 0) {
            
            // The earliest-starting match decides the rotation; if two rotations touch the day,
            // the one that starts first is shown.
            EventRotationDetails rotationDetails = rotationEvents.first().getEventRotationDetails();
            // Rotation day keys in list order. get(0) requires at least one entry, and the first
            // and last entries bound the statistics query.
            long rotationFirst = rotationDetails.getRotationDays().get(0);
            long rotationLast = rotationDetails.getRotationDays().get(rotationDetails.getRotationDays().size() - 1);
            
            //Find last event
            Event lastLeg = mRealm.where(Event.class).equalTo("type", EventType.FLIGHT)
                    .equalTo("eventRotationDetails.id", rotationDetails.getId())
                    .sort("startTimeSked", Sort.DESCENDING)
                    .findFirst();
            
            // Historic only when that last flight has an actual end time; a zero value means it
            // has not been recorded yet.
            isHistoric = true;
            if (lastLeg.getEndTimeActual() == 0)
                isHistoric = false;
            // Inclusive upper bound, because rotationLast is itself a day key and its row must be
            // included.
            RealmResults<DayValues> dayValues = mStatisticsRealm
                    .where(DayValues.class).greaterThanOrEqualTo("day", rotationFirst).lessThanOrEqualTo("day", rotationLast)
                    .sort("day")
                    .findAll();
            
            long todayMidnight = DateUtil.getUtcMidnight().getMillis();
            long todayEnd = DateUtil.getUtcMidnight().plusDays(1).getMillis();
            
            long totalHours = 0, pastHours = 0;
            for (DayValues dv : dayValues) {
                
                // Same hour rule as the month page, applied over the rotation's days.
                long hrs = dv.getHoursAct() > 0 ? dv.getHoursAct() : dv.getHoursSked();
                totalHours += hrs;
                if (dv.getDay() < todayMidnight) pastHours += hrs;
                else if (dv.getDay() == todayMidnight) {
                    pastHours += getTodaysHours(todayMidnight, todayEnd);
                }
            }
            long totalHoursRounded = Math.round(totalHours / 3600000.0);
            avHours.setMax((int) totalHoursRounded);
            pastHours = Math.round(pastHours / 3600000.0);
            avHours.setProgress(pastHours);
            avHours.setBottomText(totalHoursRounded > pastHours ? String.valueOf(totalHoursRounded) : "");
            
            // Every flight of the rotation, across all its days, sorted by scheduled start; also
            // passed on to setRotationDetails.
            RealmResults<Event> rotationLegs = mRealm.where(Event.class)
                    .equalTo("eventRotationDetails.id", rotationDetails.getId())
                    .equalTo("type", EventType.FLIGHT)
                    .sort("startTimeSked")
                    .findAll();
            int totalLegCount = rotationLegs.size();
            int legCount = 0;
            for (Event rotationLeg : rotationLegs) {
                if (rotationLeg.getEndTime() < System.currentTimeMillis())
                    legCount += 1;
            }
            
            avLegs.setMax(totalLegCount);
            avLegs.setProgress(legCount);
            avLegs.setBottomText(totalLegCount > legCount ? String.valueOf(totalLegCount) : "");
            
            // Counts rotation days in list order and stops at the first day on or after today
            // while the last leg is still running. Example: a four-day rotation on its third day
            // with the last leg pending gives 2 of 4.
            int totalDays = rotationDetails.getRotationDays().size();
            int days = 0;
            avDays.setMax(totalDays);
            for (long date : rotationDetails.getRotationDays()) {
                if (date >= DateUtil.getUtcMidnight().getMillis() && lastLeg.getEndTime() >= System.currentTimeMillis())
                    break;
                
                days++;
            }
            avDays.setProgress(days);
            avDays.setBottomText(totalDays > days ? String.valueOf(totalDays) : "");
            
            int totalAllowance = (int) Math.round(rotationDetails.getAllowanceTotal());
            avAllowance.setMax(totalAllowance);
            int allowance = 0;
            // Unlike the days loop, this loop skips such days instead of stopping. allowancePerDay
            // must have at least as many entries as rotationDays.
            for (int i = 0; i < rotationDetails.getRotationDays().size(); i++) {
                if (rotationDetails.getRotationDays().get(i) >= DateUtil.getUtcMidnight().getMillis() && lastLeg.getEndTime() >= System
                        .currentTimeMillis())
                    continue;
                
                // The compound += narrows each running sum to int, so 10 + 12.6 stores 22.
                allowance += rotationDetails.getAllowancePerDay().get(i);
                
            }
            avAllowance.setProgress(allowance);
            avAllowance.setBottomText(totalAllowance > allowance ? String.valueOf(totalAllowance) : "");
            
            String allowanceCurrencyCode;
            if (!TextUtils.isEmpty(rotationDetails.getAllowanceCurrency()))
                allowanceCurrencyCode = rotationDetails.getAllowanceCurrency();
            else
                allowanceCurrencyCode = "";
            tvAllowance.setText(allowanceCurrencyCode);
            
            setRotationDetails(dayValues, rotationLegs);
        } else {
            // With no rotation, the period is treated as over so the actual column stays hidden.
            isHistoric = true;
            avLegs.setMax(0);
            avLegs.setProgress(0);
            avLegs.setBottomText("");
            
            //Hours
            avHours.setMax(0);
            avHours.setProgress(0);
            avHours.setBottomText("");
            
            //Days
            avDays.setMax(0);
            avDays.setProgress(0);
            avDays.setBottomText("");
            
            
            //Allowance
            avAllowance.setMax(0);
            avAllowance.setProgress(0);
            avAllowance.setBottomText("");
            tvAllowance.setText(R.string.allowance_title);
            setNullValues();
        }
        
        hideActColumn(isHistoric);
    }
    
    /**
     * Computes the same plan, actual, accumulated and deadhead figures as setMonthDetails, over
     * the rotation's day rows. The simulator row is always hidden on this page. With no day rows,
     * the table is zeroed.
     */
    private void setRotationDetails(RealmResults<DayValues> dayValues, RealmResults<Event> rotationLegs) {
        
        if (dayValues.size() > 0) {
            
            long totalHoursSked = dayValues.sum("hoursSked").longValue();
            tvEffPln.setText(makeTimeString(totalHoursSked));
            
            long totalHoursAct = dayValues.where().greaterThan("hoursAct", 0).sum("hoursAct").longValue();
            tvEffAct.setText(makeTimeString(totalHoursAct));
            
            long totalHoursAccu = dayValues.where().equalTo("hoursAct", 0).sum("hoursSked").longValue() + totalHoursAct;
            tvEffAccu.setText(makeTimeString(totalHoursAccu));
            
            Spanned diffString = getDiffString(totalHoursSked, totalHoursAccu);
            tvEffDiff.setText(diffString);
            
            /*
             * Deadhead
             */
            long totalDhHoursSked = dayValues.sum("hoursDhSked").longValue();
            long totalDhHoursAct = dayValues.sum("hoursDhAct").longValue();
            
            if (totalDhHoursSked <= 0 && totalDhHoursAct <= 0) {
                vDhLine.setVisibility(View.GONE);
            } else {
                vDhLine.setVisibility(View.VISIBLE);
                
                tvDhPln.setText(makeTimeString(totalDhHoursSked));
                tvDhAct.setText(makeTimeString(totalDhHoursAct));
                
                long totalDhHoursAccu = dayValues.where().equalTo("hoursDhAct", 0).sum("hoursDhSked").longValue() + totalDhHoursAct;
                tvDhAccu.setText(makeTimeString(totalDhHoursAccu));
                
                diffString = getDiffString(totalDhHoursSked, totalDhHoursAccu);
                tvDhDiff.setText(diffString);
                
            }
            /*
             * Simulator
             */
            vSimLine.setVisibility(View.GONE);
        } else {
            setNullValues();
        }
    }
    
    /**
     * Returns today's elapsed duty flight time in milliseconds. It takes flights whose flight
     * event type is duty and whose scheduled or actual start or end falls within today. Each one
     * is clipped to today's bounds: ended parts count in full, a running flight counts up to now,
     * and future flights add nothing. Example: a leg from 10:00 to 13:00 with now at 12:00 adds 2
     * h.
     */
    private long getTodaysHours(long todayMidnight, long todayEnd) {
        
        long totalLegHours = 0;
        RealmResults<Event> events = mRealm.where(Event.class)
                .equalTo("type", EventType.FLIGHT)
                .equalTo("eventFlightDetails.flightEventType", EventType.DUTY)
                .beginGroup()
                .beginGroup()
                .greaterThanOrEqualTo("startTimeSked", todayMidnight).lessThan("startTimeSked", todayEnd)
                .endGroup()
                .or().beginGroup()
                .greaterThanOrEqualTo("startTimeActual", todayMidnight).lessThan("startTimeActual", todayEnd)
                .endGroup()
                .or().beginGroup()
                .greaterThanOrEqualTo("endTimeSked", todayMidnight).lessThan("endTimeSked", todayEnd)
                .endGroup()
                .or().beginGroup()
                .greaterThanOrEqualTo("endTimeActual", todayMidnight).lessThan("endTimeActual", todayEnd)
                .endGroup()
                .endGroup()
                .sort("startTimeSked").findAll();
        for (Event event : events) {
            // Clips to today so a leg crossing midnight only adds its share of today.
            long start = (event.getStartTime() >= todayMidnight) ? event.getStartTime() : todayMidnight;
            long end = (event.getEndTime() < todayEnd) ? event.getEndTime() : todayEnd;
            // Takes the full clipped span once the flight has ended.
            if (end < System.currentTimeMillis()) {
                totalLegHours += end - start;
            } else if (start < System.currentTimeMillis()) {
                totalLegHours += System.currentTimeMillis() - start;
            }
        }
        return totalLegHours;
    }
    
    /**
     * The difference cell gets a plain "0:00" rather than a colored diff string.
     */
    private void setNullValues() {
        tvEffAct.setText(makeTimeString(0));
        tvEffPln.setText(makeTimeString(0));
        tvEffAccu.setText(makeTimeString(0));
        tvEffDiff.setText(makeTimeString(0));
        vDhLine.setVisibility(View.GONE);
        vSimLine.setVisibility(View.GONE);
        
    }
    
    /**
     * For a finished period, the ACT header is blanked, the FCST header is renamed ACT, and the
     * actual cells become INVISIBLE, which keeps their space so the columns stay aligned.
     */
    private void hideActColumn(boolean isHistoric) {
        tvTitleAct.setText(isHistoric ? "" : "ACT");
        tvTitleFcst.setText(isHistoric ? "ACT" : "FCST");
        tvEffAct.setVisibility(isHistoric ? View.INVISIBLE : View.VISIBLE);
        tvDhAct.setVisibility(isHistoric ? View.INVISIBLE : View.VISIBLE);
        tvSimAct.setVisibility(isHistoric ? View.INVISIBLE : View.VISIBLE);
    }
    
    /**
     * Builds month totals straight from events rather than from statistics rows. The month string
     * is parsed to a UTC month window, and non-private events of duty types that touch it are
     * loaded. Planned and actual effective, EUO, simulator and deadhead times are summed, with the
     * first and last events clipped to the month. A list of the month's days not covered by events
     * is derived, views are written by id, and rotation allowances falling in the shown month are
     * summed.
     */
    private void getHours(String month) {
        AirlineValues airlineValues = AirlineValues.get(getActivity().getApplicationContext());
        List<Event> events = new ArrayList<>();
        
        RealmQuery<Event> query = mRealm.where(Event.class);
        
        // DateTime.parse expects an ISO-8601 string and throws IllegalArgumentException for
        // anything else.
        DateTime dateTime = DateTime.parse(month);
        dateTime = DateUtil.getUtcBeginOfMonth(dateTime.getMillis());
        long monthStart =
                dateTime.getMillis();
        // One second before the next month, because between is inclusive at both ends.
        long monthEnd =
                dateTime.plusMonths(1).minusSeconds(1).getMillis();
        
        query.beginGroup()
                .between("startTimeSked", monthStart, monthEnd)
                .or()
                .between("endTimeSked", monthStart, monthEnd)
                .endGroup()
                .not()
                .in("type", Event.getNonDutyEventTypes())
                .equalTo("isPrivate", false)
                .sort("startTimeSked", Sort.ASCENDING, "startTimeActual", Sort.ASCENDING);
        RealmResults<Event> filteredEvents = query.findAll();
        
        int i;
        // Index of the last event; with no results it is -1 and the loop below is skipped.
        int l = filteredEvents.size() - 1;
        
        long lastHoursPerDay = -1;
        long hEffPln = 0;
        long hEffAct = 0;
        long hEuoPln = 0;
        long hEuoAct = 0;
        long hSimPln = 0;
        long hSimAct = 0;
        long hDhPln = 0;
        long hDhAct = 0;
        for (i = 0; i <= l; i++) {
            Event event = filteredEvents.get(i);

            events.add(event);

            // An event without flight details passes type 0 to countsAsDh.
            boolean isDh = FlightUtils.countsAsDh(
                    event.getEventFlightDetails() != null ? event.getEventFlightDetails().getFlightEventType() : 0);

            long startTimeSked = event.getStartTimeSked();
            long startTimeAct = event.getStartTimeActual();
            long endTimeSked = event.getEndTimeSked();
            long endTimeAct = event.getEndTimeActual();
            String crewFunction = event.getEventFlightDetails() != null ?
                    event.getEventFlightDetails().getCrewFunction() : null;
            String aircraftCode = event.getEventFlightDetails().getAircraftType() != null ?
                    event.getEventFlightDetails().getAircraftType().getCode() : null;

            // Hours per day are read once, from the first event's crew function and scheduled
            // start.
            if (lastHoursPerDay == -1) {
                lastHoursPerDay = airlineValues.getHoursPerDay(crewFunction, startTimeSked);
            }

            if (i == 0) {
                // The first event's starts are raised to the beginning of the month of its
                // scheduled end, so a leg from the previous month counts only from the 1st.
                long firstDay = DateUtil.getUtcBeginOfMonth(endTimeSked).getMillis();
                if (startTimeSked > 0 && startTimeSked < firstDay)
                    startTimeSked = firstDay;
                if (startTimeAct > 0 && startTimeAct < firstDay)
                    startTimeAct = firstDay;
            }

            if (i == l) {
                // The last event's ends are capped at the start of the month following its
                // scheduled start.
                long lastDay =
                        new DateTime(startTimeSked, DateTimeZone.UTC)
                                .withTimeAtStartOfDay().withDayOfMonth(1).plusMonths(1).getMillis();
                if (endTimeSked > 0 && endTimeSked > lastDay)
                    endTimeSked = lastDay;
                if (endTimeAct > 0 && endTimeAct > lastDay)
                    endTimeAct = lastDay;
            }

            if (event.getType() == EventType.FLIGHT) {
                if (startTimeSked > 0 && endTimeSked > 0) {
                    long hoursSked = endTimeSked - startTimeSked;
                    // Deadhead time moves into the deadhead totals and adds zero to the effective
                    // and EUO totals.
                    if (isDh) {
                        hDhPln += hoursSked;
                        hoursSked = 0;
                    }
                    hEffPln += hoursSked;
                    hEuoPln += hoursSked;

                    event.getEventFlightDetails().getLandingCount();

                }
            }
            // Simulator time counts its scheduled span as both planned and actual.
            if (event.getType() == EventType.SIM) {
                long hoursSked = endTimeSked - startTimeSked;
                hSimPln += hoursSked;
                hSimAct += hoursSked;
            }
            // From here endTimeSked holds the best known end: the actual end when recorded,
            // otherwise the scheduled end. A missing actual start falls back to the scheduled
            // start.
            if (startTimeAct <= 0)
                startTimeAct = startTimeSked;
            if (endTimeAct > 0)
                endTimeSked = endTimeAct;

            if (event.getType() == EventType.FLIGHT && startTimeAct > 0 && endTimeSked > 0) {
                long hoursAct = endTimeSked - startTimeAct;
                if (isDh) {
                    hDhAct += hoursAct;
                    hoursAct = 0;
                }
                hEffAct += hoursAct;
                hEuoAct += hoursAct;
            }
        }
        
        // Starts with every day of the month, then removes the days touched by events, leaving the
        // days without them.
        List<Integer> days = new ArrayList<>();
        int firstDay = DateUtil.getUtcBeginOfMonth(mDate).getDayOfMonth();
        
        int lastDayOfMonth = new DateTime(mDate).dayOfMonth().withMaximumValue().getDayOfMonth();
        
        for (int day = firstDay; day <= lastDayOfMonth; day++) {
            days.add(day);
        }
        
        l = events.size();
        int lastDay = 1;
        
        for (i = 0; i < l; i++) {
            
            Event event = events.get(i);
            
            // Off, vacation, part-time and sick events do not remove days, so their days stay in
            // the list.
            if (event.getType() != EventType.OFF && event.getType() != EventType.VACATION && event.getType() != EventType.PARTTIME && event.getType() != EventType.SICK) {
                DateTime sked = DateUtil.getUtcTime(event.getStartTime());
                DateTime ska = DateUtil.getUtcTime(event.getEndTime());
                int stdDay = sked.getDayOfMonth();
                int staDay = ska.getDayOfMonth();
                
                // An event crossing a month boundary is pinned to day 1 when it comes first and to
                // the last day when it comes last.
                if (i == 0 && sked.getMonthOfYear() != ska.getMonthOfYear())
                    stdDay = 1;
                else if (i == l - 1 && sked.getMonthOfYear() != ska.getMonthOfYear())
                    staDay = lastDayOfMonth;
                
                // Removing by Integer value, not index; a day already removed is simply ignored.
                days.remove(Integer.valueOf(stdDay));
                days.remove(Integer.valueOf(staDay));
                
                // A flight that does not begin a rotation also removes the days between the
                // previous event's end day and its start day, treating them as inside the
                // rotation.
                if (event.getType() == EventType.FLIGHT && event.getEventFlightDetails().getPositionInRotation() != EventFlightDetails.ROT_BEGIN &&
                        lastDay > 1 && stdDay <= lastDayOfMonth) {
                    for (int day = lastDay; day < stdDay; day++) {
                        days.remove(Integer.valueOf(day));
                    }
                }
                // A first flight in the middle of a rotation removes every day from the 1st up to
                // its start.
                if (i == 0 && event.getType() == EventType.FLIGHT && event.getEventFlightDetails().getPositionInRotation() != EventFlightDetails.ROT_BEGIN) {
                    for (int day = 1; day < stdDay; day++) {
                        days.remove(Integer.valueOf(day));
                    }
                }
                // A last flight that does not end its rotation removes every day from its end day
                // through month end.
                if (i == l - 1 && event.getType() == EventType.FLIGHT && event.getEventFlightDetails().getPositionInRotation() != EventFlightDetails.ROT_END) {
                    for (int day = staDay; day <= lastDayOfMonth; day++) {
                        days.remove(Integer.valueOf(day));
                    }
                }
                // Remembers the end day for the gap fill at the next event.
                lastDay = staDay;
            }
        }
        
        ((TextView) getView().findViewById(R.id.pln_eff)).setText(makeTimeString(hEffPln));
        ((TextView) getView().findViewById(R.id.act_eff)).setText(makeTimeString(hEffAct));
        ((TextView) getView().findViewById(R.id.diff_eff)).setText(null);
        ((TextView) getView().findViewById(R.id.pln_euo)).setText(makeTimeString(hEuoPln));
        ((TextView) getView().findViewById(R.id.act_euo)).setText(makeTimeString(hEuoAct));
        ((TextView) getView().findViewById(R.id.diff_euo)).setText(null);
        // Simulator and deadhead texts are written only when planned time exists; otherwise only
        // the row is hidden.
        if (hSimPln > 0) {
            ((TextView) getView().findViewById(R.id.pln_sim)).setText(makeTimeString(hSimPln));
            ((TextView) getView().findViewById(R.id.act_sim)).setText(makeTimeString(hSimAct));
            ((TextView) getView().findViewById(R.id.diff_sim)).setText(null);
        }
        getView().findViewById(R.id.sim_line).setVisibility(hSimPln > 0 ? View.VISIBLE : View.GONE);
        
        
        if (hDhPln > 0) {
            ((TextView) getView().findViewById(R.id.pln_dh)).setText(makeTimeString(hDhPln));
            ((TextView) getView().findViewById(R.id.act_dh)).setText(makeTimeString(hDhAct));
            ((TextView) getView().findViewById(R.id.diff_dh)).setText(null);
        }
        getView().findViewById(R.id.dh_line).setVisibility(hDhPln > 0 ? View.VISIBLE : View.GONE);
        
        // Month end is the end of its last calendar day, computed in UTC.
        DateTime monthBeginDate = DateUtil.getUtcBeginOfMonth(mDate);
        DateTime endDate = DateUtil.getUtcEndOfDay(monthBeginDate.getYear(), monthBeginDate.getMonthOfYear(),
                monthBeginDate.dayOfMonth().withMaximumValue().getDayOfMonth());
        
        // Rotation events with a rotation id whose scheduled start or end lies within the month.
        RealmResults<Event> rotationEvents = mRealm.where(Event.class).isNotNull("eventRotationDetails.rotationId")
                .beginGroup()
                .between("startTimeSked", monthBeginDate.getMillis(), endDate.getMillis())
                .or().between("endTimeSked", monthBeginDate.getMillis(), endDate.getMillis())
                .endGroup()
                .sort("startTimeSked").findAll();
        
        double allowance = 0;
        String currencySymbol = "";
        String currencyCode = null;
        
        if (rotationEvents.size() > 0) {
            String rotationId = null;
            
            for (Event event : rotationEvents) {
                
                EventRotationDetails rotationDetails = event.getEventRotationDetails();
                // An event whose rotationId equals the previous event's is skipped, so adjacent
                // events of one rotation add its allowances only once.
                if ((rotationId == null || !rotationId.equals(rotationDetails.getRotationId()))
                        && rotationDetails.getAllowancePerDay() != null) {
                    
                    RealmList<Long> dates = rotationDetails.getRotationDays();
                    RealmList<Double> allowances = rotationDetails.getAllowancePerDay();
                    int allowanceCount = allowances.size();
                    
                    for (int idz = 0; idz < allowanceCount; idz++) {
                        // The currency comes from the first rotation that has allowances.
                        if (currencyCode == null) {
                            currencyCode = rotationDetails.getAllowanceCurrency();
                        }
                        // Keeps only rotation days whose month and two-digit year match the shown
                        // month. The dates list must be at least as long as the allowances.
                        String dateMonth = DateUtil.getUtcTime(dates.get(idz)).toString("MMyy");
                        
                        if (dateMonth.equals(monthBeginDate.toString("MMyy"))) {
                            allowance += allowances.get(idz);
                        }
                    }
                }
                rotationId = rotationDetails.getRotationId();
            }
            
            // A separate public-data realm, opened here and closed a few lines below after the
            // currency lookup.
            Realm realm = RealmHelper.getPublicDataRealm();
            Currency currency = realm.where(Currency.class).equalTo("code", currencyCode).findFirst();
            
            //noinspection MalformedFormatString
            String allowanceString = String.format("%1$,.0f", allowance);
            if (currency != null)
                currencySymbol = currency.getSymbol();
            
            realm.close();
        } else {
            avHours.setProgress(0);
        }
    }
    
    /**
     * Formats milliseconds as hours and minutes, dropping seconds through integer division.
     * 5,430,000 ms gives 5430 s, which is "1:30"; hours are not wrapped at 24, so 100 h prints
     * "100:00".
     */
    private String makeTimeString(long diff) {
        diff = diff / 1000;
        int hours = (int) (diff / 3600);
        int mins = (int) (diff / 60 % 60);
        return String.format("%d:%02d", hours, mins);
    }
    
    /**
     * Builds the colored difference cell. Minus signs and leading zero parts are stripped from
     * DateUtil.getHrsMinsDiff, so "00:05" becomes "5" and "00:45" becomes "45". The sign comes
     * from comparing the two values: red with "+" when comp exceeds pln, green with "-" when it is
     * lower, and green "+0" when they are equal.
     */
    private Spanned getDiffString(long pln, long comp) {
        StringBuilder builder = new StringBuilder();
        String diffTime = DateUtil.getHrsMinsDiff(pln, comp).replaceAll("-", "").replace("00:00", "").replace("00:0", "").replace("00:", "");
        if (comp > pln) {
            builder.append("<font color='#ff0000'>+").append(diffTime).append("</font>");
        } else if (pln > comp) {
            builder.append("<font color='#4CAF50'>-").append(diffTime).append("</font>");
        } else {
            builder.append("<font color='#4CAF50'>").append("+0").append("</font>");
        }
        
        // Android N added the flags overload of Html.fromHtml; older versions use the one-argument
        // form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(builder.toString(), Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(builder.toString());
        }
        
    }
    
    @Override
    public void onResume() {
        super.onResume();
        
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the statistics realm opened in onCreateView, only while it is still open, so a
        // repeated call does not close it twice.
        if (mStatisticsRealm != null && !mStatisticsRealm.isClosed()) mStatisticsRealm.close();
    }
    
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the date and the keys; onCreateView reads them back when the fragment is
        // recreated.
        outState.putLong("date", mDate);
        outState.putLong("selectedMonth", mSelectedMonth);
        outState.putLong("selectedDay", mSelectedDay);
        outState.putLong("selectedRotation", mSelectedRotation);
    }
    
    
}
