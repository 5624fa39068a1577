/*
 * Computes flight log statistics from Event records in the default realm, stores them in a
 * separate statistics realm, and answers summary queries over the stored results. analyzeYears
 * creates one Statistic per calendar year covered by events. analyzeLegs, analyzeRoutes and
 * analyzeDays then fill yearly totals, per-route flight counts and per-day values.
 * startCalculations passes a list of years to StatisticsCalculatorService when the shared running
 * flag is false. The getters sum Statistic fields or read Route year values for the requested
 * years. Two static flags hold service state shared by every instance, while each instance holds
 * its own realm handles.
 */
package com.lorvenix.flitebook.flightlog.statistics;

import android.content.Context;
import android.content.Intent;

import com.lorvenix.flitebook.realm.RealmHelper;
import com.lorvenix.flitebook.realm.models.DayValues;
import com.lorvenix.flitebook.realm.models.Event;
import com.lorvenix.flitebook.realm.models.EventRotationDetails;
import com.lorvenix.flitebook.realm.models.Route;
import com.lorvenix.flitebook.realm.models.Statistic;
import com.lorvenix.flitebook.realm.models.UserDao;
import com.lorvenix.flitebook.realm.models.YearValue;
import com.lorvenix.flitebook.util.DateUtil;
import com.lorvenix.flitebook.util.EventType;
import com.lorvenix.flitebook.util.GeoUtils;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

import org.joda.time.DateTime;

public class StatisticsHelper {

    /**
     * Shared by all instances; while it is true, startCalculations starts no service. Within this
     * class it changes only through setDownloadServiceRunning.
     */
    private static boolean mCalculatorServiceRunning = false;
    /**
     * Shared by all instances and only stored and returned here; no calculation in this class
     * reads it.
     */
    private static boolean mCalculatorServiceAborted = false;
    /**
     * Source realm holding Event records and user data; the analyze methods read from it.
     */
    private Realm mRealm;
    /**
     * Target realm where Statistic, Route and DayValues records are written and from which every
     * getter reads; getStatisticsRealm replaces it with a new instance once it is closed.
     */
    private Realm mStatisticsRealm;
    private Realm mPublicDataRealm;
    private Context mContext;

    /**
     * Opens all three realms at once; close releases them together.
     */
    public StatisticsHelper(Context context) {
        mContext = context;
        mRealm = RealmHelper.getDefaultRealm();
        mStatisticsRealm = RealmHelper.getStatisticsRealm();
        mPublicDataRealm = RealmHelper.getPublicDataRealm();
    }

    /**
     * With initRealms false all three realm fields stay null, and only getStatisticsRealm can open
     * one later; the analyze methods and close dereference them directly.
     */
    public StatisticsHelper(Context context, boolean initRealms) {
        mContext = context;
        if (initRealms) {
            mRealm = RealmHelper.getDefaultRealm();
            mStatisticsRealm = RealmHelper.getStatisticsRealm();
            mPublicDataRealm = RealmHelper.getPublicDataRealm();
        }
    }

    /**
     * Stores the new instance in the field, so later getters and closeStatisticsRealm act on it.
     */
    private Realm openRealm() {
        mStatisticsRealm = RealmHelper.getStatisticsRealm();
        return mStatisticsRealm;
    }

    public void closeStatisticsRealm() {
        if (mStatisticsRealm != null && !mStatisticsRealm.isClosed())
            mStatisticsRealm.close();
    }

    /**
     * True while this helper's statistics realm is closed or not opened, without opening it.
     */
    public boolean isStatisticsRealmClosed() {
        return mStatisticsRealm == null || mStatisticsRealm.isClosed();
    }

    /**
     * Reuses the current instance while it is open; otherwise opens a new one and keeps it in the
     * field.
     */
    public Realm getStatisticsRealm() {
        return mStatisticsRealm != null && !mStatisticsRealm.isClosed() ? mStatisticsRealm : openRealm();
    }

    /**
     * Closes this helper's instance first because Realm compacts a file only when no instance of
     * it is open; afterwards the field holds a closed realm until getStatisticsRealm reopens it.
     */
    public void compact() {
        closeStatisticsRealm();
        Realm.compactRealm(RealmHelper.getStatisticsConfiguration());
    }

    /**
     * Sums legCount over every stored year, so any year in which analyzeLegs counted a leg makes
     * this true.
     */
    public boolean hasFlights() {
        return mStatisticsRealm.where(Statistic.class).sum("legCount").longValue() > 0;
    }

    /**
     * One entry per Statistic record in ascending order; years created by analyzeYears appear even
     * when nothing was counted for them.
     */
    public ArrayList<Integer> getYears() {
        ArrayList<Integer> years = new ArrayList<>();
        for (Statistic statistic : mStatisticsRealm.where(Statistic.class).sort("year", Sort.ASCENDING).findAll())
            years.add(statistic.getYear());
        return years;
    }

    /**
     * With no years every route is returned; otherwise a route matches when any of its year values
     * holds one of the given years.
     */
    public RealmResults<Route> getRoutes(Integer... years) {
        RealmQuery<Route> query = mStatisticsRealm.where(Route.class);

        if (years.length > 0)
            query.in("yearValues.year", years);

        return query.findAll();
    }

    /**
     * The aggregate getters each sum one Statistic field over the records whose year is in the
     * argument; hour values are millisecond durations as analyzeLegs writes them.
     */
    public long getHoursActual(Integer... years) {
        return mStatisticsRealm.where(Statistic.class)
                .in("year", years)
                .sum("hoursActual").longValue();
    }

    public long getFlightCount(Integer... years) {
        return mStatisticsRealm.where(Statistic.class)
                .in("year", years)
                .sum("legCount").longValue();
    }

    public long getDeadheadHoursActual(Integer... years) {
        return mStatisticsRealm.where(Statistic.class)
                .in("year", years)
                .sum("dhHoursActual").longValue();
    }

    public long getLandingCount(Integer... years) {
        return mStatisticsRealm.where(Statistic.class)
                .in("year", years)
                .sum("landingCount").longValue();
    }

    /**
     * Counts routes flown in at least one of the years, each route once, whatever its direction or
     * number of flights.
     */
    public long getRouteCount(Integer... years) {
        return mStatisticsRealm.where(Route.class)
                .in("yearValues.year", years)
                .count();
    }

    /**
     * Adds both endpoint codes of every matching route to a set, so an airport shared by several
     * routes counts once.
     */
    public long getDestinationCount(Integer... years) {
        Set<String> airports = new HashSet<>();
        for (Route route : mStatisticsRealm.where(Route.class).in("yearValues.year", years).findAll()) {
            airports.add(route.getRawLocation());
            airports.add(route.getRawDestination());
        }

        return airports.size();
    }

    /**
     * Weights each route's distance by its flight count in the requested years only: a route of
     * 300 with year values of 2 and 5, queried for the year holding 5, adds 1500.
     */
    public long getDistance(Integer... years) {
        long distance = 0;
        for (Route route : mStatisticsRealm.where(Route.class).in("yearValues.year", years).findAll())
            distance += route.getDistance() * route.getYearValues().where().in("year", years).sum("count").longValue();

        return distance;
    }

    public long getSimHoursActual(Integer... years) {
        return mStatisticsRealm.where(Statistic.class)
                .in("year", years)
                .sum("simHoursPlanned").longValue();
    }

    public long getSimLandingCount(Integer... years) {
        return mStatisticsRealm.where(Statistic.class)
                .in("year", years)
                .sum("simLandingCount").longValue();
    }

    /**
     * Duplicate years are dropped through a set before delegating, so the list handed to the
     * service need not follow the argument order.
     */
    public void startCalculations(Integer... years) {
        Set<Integer> set = new HashSet<>();
        for (Integer year : years)
            set.add(year);
        startCalculations(new ArrayList<>(set));
    }

    /**
     * While the shared running flag is true this does nothing, so a request made during a run is
     * dropped, not queued.
     */
    public void startCalculations(ArrayList<Integer> years) {
        if (!mCalculatorServiceRunning) {
            Intent calculatorService = new Intent(mContext, StatisticsCalculatorService.class);
            calculatorService.putIntegerArrayListExtra("years", years);
            calculatorService.putExtra("showProgress", false);

            mContext.startService(calculatorService);
        }
    }

    /**
     * Sets the flag that startCalculations checks; every instance sees the change.
     */
    public static void setDownloadServiceRunning(boolean running) {
        mCalculatorServiceRunning = running;
    }

    public static boolean isCalculatorServiceRunning() {
        return mCalculatorServiceRunning;
    }

    public static void setCalculationsAborted(boolean aborted) {
        mCalculatorServiceAborted = aborted;
    }

    public static boolean areCalculationsAborted() {
        return mCalculatorServiceAborted;
    }

    /**
     * Takes the first year from the earliest scheduled start and the last year from the latest
     * scheduled end, widening either to the year of the actual time when that time is non-zero and
     * lies further out. It then makes sure a Statistic exists for each year in the range and
     * returns the range. With no event having a non-zero scheduled start it returns an empty list.
     */
    public ArrayList<Integer> analyzeYears() {
        final ArrayList<Integer> years = new ArrayList<>();

        // Zero timestamps are excluded because they would sort first, and zero is treated as an
        // unset time throughout this class.
        Event firstEvent = mRealm.where(Event.class).not().equalTo("startTimeSked", 0).sort("startTimeSked", Sort.ASCENDING).findFirst();
        Event lastEvent = mRealm.where(Event.class).not().equalTo("endTimeSked", 0).sort("endTimeSked", Sort.DESCENDING).findFirst();

        int firstYear = 0, lastYear = 0;
        if (firstEvent != null) {
            firstYear = DateUtil.getUtcTime(firstEvent.getStartTimeSked()).getYear();
            // The actual year counts only when the actual start is non-zero; a scheduled start in
            // year Y with an actual start in Y-1 makes the range begin at Y-1.
            int firstYearAct_ = DateUtil.getUtcTime(firstEvent.getStartTimeActual()).getYear();
            if (firstEvent.getStartTimeActual() != 0 && firstYear > firstYearAct_)
                firstYear = firstYearAct_;
        }

        if (lastEvent != null) {
            lastYear = DateUtil.getUtcTime(lastEvent.getEndTimeSked()).getYear();
            int lastYearAct_ = DateUtil.getUtcTime(lastEvent.getEndTimeActual()).getYear();
            if (lastEvent.getEndTimeActual() != 0 && lastYear < lastYearAct_)
                lastYear = lastYearAct_;
        }

        if (firstYear != 0) {
            final int fromYear = firstYear;
            final int toYear = lastYear;
            // Existing records are written back unchanged and missing years get an empty
            // Statistic, so totals from earlier runs survive.
            mStatisticsRealm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    for (int i = fromYear; i <= toYear; i++) {
                        Statistic statistic = mStatisticsRealm.where(Statistic.class).equalTo("year", i).findFirst();
                        if (statistic == null)
                            statistic = new Statistic().withYear(i);

                        realm.insertOrUpdate(statistic);
                        years.add(i);
                    }
                }
            });
        }

        return years;
    }

    /**
     * For one calendar year, counts the flights with the given privacy flag over each airport pair
     * and stores the count as that year's YearValue on a Route. A leg from A to B and one from B
     * to A share one Route, because lookups match both directions. A Route is created on first
     * sight with its great-circle distance.
     */
    public void analyzeRoutes(final int year, final boolean isPrivate) {
        // Start of the month in UTC moved to January of the given year; the end bound is one year
        // later, and createEventTimespanQuery clips it further to the current time.
        final DateTime from = DateUtil.getUtcBeginOfMonth().withYear(year).withMonthOfYear(1);
        final DateTime to = from.plusYears(1);

        // The home base in effect now is used for every flight, so older years are split by the
        // current base.
        String homeIcao = new UserDao(mRealm).getUserData().getHomebase(System.currentTimeMillis()).getAirport().getIcao();

        // Flights departing the home base are gathered first and all others second, so home routes
        // come first in the insertion-ordered set below.
        final RealmResults<Event> homeBaseTrips = createEventTimespanQuery(from.getMillis(), to.getMillis())
                .equalTo("type", EventType.FLIGHT)
                .equalTo("locationIcao", homeIcao) //home base trip
                .equalTo("isPrivate", isPrivate)
                .sort("locationIcao", Sort.ASCENDING)
                .findAll();

        final RealmResults<Event> days = createEventTimespanQuery(from.getMillis(), to.getMillis())
                .equalTo("type", EventType.FLIGHT)
                .not().equalTo("locationIcao", homeIcao) //other base trip
                .equalTo("isPrivate", isPrivate)
                .sort("locationIcao", Sort.ASCENDING)
                .findAll();

        mStatisticsRealm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                Set<Route> routes = new LinkedHashSet<>();

                for (Event event : homeBaseTrips) {

                    // Matching either direction lets a reversed leg reuse the existing Route.
                    Route route = mStatisticsRealm.where(Route.class)
                            .beginGroup()
                            .equalTo("locationIcao", event.getRawLocation())
                            .equalTo("destinationIcao", event.getRawDestination())
                            .endGroup()
                            .or()
                            .beginGroup()
                            .equalTo("locationIcao", event.getRawDestination())
                            .equalTo("destinationIcao", event.getRawLocation())
                            .endGroup()
                            .findFirst();

                    // Only a new route gets a distance, computed from the event's airport
                    // coordinates, so an existing route keeps its stored distance.
                    if (route == null) {
                        double distance = GeoUtils.gcDistance(event.getLocation().getLatitude(), event.getLocation().getLongitude(), event.getDestination().getLatitude(), event.getDestination().getLongitude());
                        route = realm.copyToRealmOrUpdate(
                                new Route().withLocation(event.getRawLocation()).withDestination(event.getRawDestination()).setId().withDistance(distance));
                    }

                    routes.add(route);
                }

                for (Event event : days) {

                    Route route = mStatisticsRealm.where(Route.class)
                            .beginGroup()
                            .equalTo("locationIcao", event.getRawLocation())
                            .equalTo("destinationIcao", event.getRawDestination())
                            .endGroup()
                            .or()
                            .beginGroup()
                            .equalTo("locationIcao", event.getRawDestination())
                            .equalTo("destinationIcao", event.getRawLocation())
                            .endGroup()
                            .findFirst();

                    if (route == null) {
                        double distance = GeoUtils.gcDistance(event.getLocation().getLatitude(), event.getLocation().getLongitude(), event.getDestination().getLatitude(), event.getDestination().getLongitude());
                        route = realm.copyToRealmOrUpdate(
                                new Route().withLocation(event.getRawLocation()).withDestination(event.getRawDestination()).setId().withDistance(distance));
                    }

                    routes.add(route);
                }

                // Each count is recomputed from the events for the whole route rather than added
                // up in the loops above, so running the method twice for a year stores the same
                // value.
                for (Route route : routes) {
                    int count = (int) createEventTimespanQuery(from.getMillis(), to.getMillis())
                            .equalTo("type", EventType.FLIGHT)
                            .beginGroup()
                            .beginGroup()
                            .equalTo("locationIcao", route.getRawLocation())
                            .equalTo("destinationIcao", route.getRawDestination())
                            .endGroup()
                            .or()
                            .beginGroup()
                            .equalTo("locationIcao", route.getRawDestination())
                            .equalTo("destinationIcao", route.getRawLocation())
                            .endGroup()
                            .endGroup()
                            .equalTo("isPrivate", isPrivate)
                            .count();

                    // Updates the year's entry in place or appends a new one, so this method
                    // leaves at most one entry per year on a route.
                    YearValue yearValue = route.getYearValues().where().equalTo("year", year).findFirst();
                    if (yearValue == null) {
                        yearValue = new YearValue(year, count);
                        route.getYearValues().add(yearValue);
                    } else
                        yearValue.withCount(count);
                }
            }
        });
    }

    /**
     * Computes one year's totals from every event touching that year up to now and writes them
     * into the year's Statistic, creating it if missing. Leg and low-visibility counts use
     * non-private flights of flightEventType 0, and deadhead counts use non-private flights of
     * types 1 and 4.
     */
    public void analyzeLegs(final int year) {
        DateTime from = DateUtil.getUtcBeginOfMonth().withYear(year).withMonthOfYear(1);
        DateTime to = from.plusYears(1);

        RealmResults<Event> events = createEventTimespanQuery(from.getMillis(), to.getMillis())
                .findAll();

        // Each count runs a further query on the year's loaded results instead of on the whole
        // Event table.
        final long legCount = events.where()
                .equalTo("type", EventType.FLIGHT)
                .equalTo("isPrivate", false)
                .equalTo("eventFlightDetails.flightEventType", 0)
                .count();

        final long dhLegCount = events.where()
                .equalTo("type", EventType.FLIGHT)
                .equalTo("isPrivate", false)
                .in("eventFlightDetails.flightEventType", new Integer[]{1, 4})
                .count();

        final long lvoCount = events.where()
                .equalTo("type", EventType.FLIGHT)
                .equalTo("isPrivate", false)
                .equalTo("eventFlightDetails.isLvo", true)
                .equalTo("eventFlightDetails.flightEventType", 0)
                .count();

        long hoursActual = 0, landingCount = 0, dhHoursActual = 0;

        // These sums use getStartTime and getEndTime and cover private events too, unlike the
        // counts above. Duty legs add their block time and any positive landing count, so a
        // negative landing count adds zero. Other legs of type 1 or 4 add deadhead time.
        for (Event event : events) {
            if (event.getEventFlightDetails() != null && event.getEventFlightDetails().isDuty()) {
                hoursActual += event.getEndTime() - event.getStartTime();
                landingCount += event.getEventFlightDetails().getLandingCount() > 0 ? event.getEventFlightDetails().getLandingCount() : 0;
            } else if (event.getEventFlightDetails() != null && Arrays.asList(1, 4).contains(event.getEventFlightDetails().getFlightEventType())) {
                dhHoursActual += event.getEndTime() - event.getStartTime();
            }
        }

        // Simulator hours come from the scheduled duration field, not from start and end times.
        RealmResults<Event> simEvents = events.where().equalTo("type", EventType.SIM).findAll();
        long simHoursActual = simEvents.sum("durationSked").longValue();
        long simLandingCount = 0;
        // Only sim events with a positive landing count are summed, so no value lowers the total.
        for (Event simEvent : simEvents.where().greaterThan("eventSimDetails.landingCount", 0).findAll())
            simLandingCount += simEvent.getEventSimDetails().getLandingCount();

        // Copied into final locals because the anonymous transaction can only capture effectively
        // final variables.
        final long finalHoursActual = hoursActual;
        final long finalLandingCount = landingCount;
        final long finalDhHoursActual = dhHoursActual;
        final long finalSimHoursActual = simHoursActual;
        final long finalSimLandingCount = simLandingCount;

        // Every field is overwritten, so the stored values reflect only this run.
        mStatisticsRealm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                Statistic statistic = mStatisticsRealm.where(Statistic.class).equalTo("year", year).findFirst();

                if (statistic == null)
                    statistic = new Statistic().withYear(year);

                statistic.withLegCount(legCount);
                statistic.withDhLegCount(dhLegCount);
                statistic.withLandingCount(finalLandingCount);
                statistic.withLvoCount(lvoCount);
                statistic.withHoursActual(finalHoursActual);
                statistic.withDhHoursActual(finalDhHoursActual);
                statistic.withSimHoursActual(finalSimHoursActual);
                statistic.withSimLandingCount(finalSimLandingCount);

                realm.insertOrUpdate(statistic);
            }
        });
    }

    /**
     * Walks the year one UTC day at a time. Each day that has a non-private event outside the
     * free-day types gets a DayValues record built from the day's start. Days without such events
     * write nothing.
     */
    public void analyzeDays(int year) {
        DateTime yearFrom = DateUtil.getUtcBeginOfMonth().withYear(year).withMonthOfYear(1);
        DateTime yearTo = yearFrom.plusYears(1);
        DateTime dayFrom, dayTo;

        while (yearFrom.isBefore(yearTo)) {
            dayFrom = yearFrom;
            dayTo = dayFrom.plusDays(1);
            long dayFromMillis = dayFrom.getMillis();
            long dayToMillis = dayTo.getMillis();

            // untilNow is false, so future days are included and planned duties produce day values
            // as well.
            RealmResults<Event> events = createEventTimespanQuery(dayFromMillis, dayToMillis, false)
                    .not().equalTo("type", EventType.DATE_SEPERATOR)
                    .equalTo("isPrivate", false)
                    .not().in("type", Event.getFreeDayEventTypes())
                    .sort("startTimeSked")
                    .findAll();

            long hoursActual = 0, hoursSked = 0, simHours = 0, dhHoursSked = 0, dhHoursAct = 0;
            int landingCount = 0, simLandingCount = 0, legCount = 0, lvoCount = 0;
            double allowancePerDay = 0;
            String allowanceCurrency = "";
            boolean hasContinuedLeg = false;

            if (events.size() > 0) {
                int i = 0;
                for (Event event : events) {

                    // An event the query matched only through an earlier timestamp, but which ends
                    // by the day start, adds nothing.
                    if (event.getEndTime() > dayFromMillis) { // don't count past events
                        // Landings are credited to the day the event ends, so a leg crossing
                        // midnight is counted once, on its second day.
                        boolean isOnDayEnd = event.getEndTime() >= dayFromMillis && event.getEndTime() < dayToMillis;
                        // Set only from the first event in start order: true when the day opens
                        // with a leg begun on the previous day. If that first event was skipped
                        // above, the flag stays false.
                        if (i == 0)
                            hasContinuedLeg = event.getStartTime() < dayFromMillis;

                        if (event.isFlight()) {
                            // Flights without details, or whose details are not duty, go to the
                            // deadhead totals; only duty flights add block hours, landings and
                            // low-visibility counts.
                            boolean isNotDeadhead = event.getEventFlightDetails() == null || (event.getEventFlightDetails() != null && !event.getEventFlightDetails().isDuty());

                            if (isNotDeadhead) {
                                dhHoursSked += getDayHours(dayFromMillis, event.getStartTimeSked(), dayToMillis, event.getEndTimeSked());
                                dhHoursAct += getDayHours(dayFromMillis, event.getStartTimeActual(), dayToMillis, event.getEndTimeActual());
                            } else {
                                // otherwise count actual block, sked block and landings
                                hoursSked += getDayHours(dayFromMillis, event.getStartTimeSked(), dayToMillis, event.getEndTimeSked());
                                hoursActual += getDayHours(dayFromMillis, event.getStartTimeActual(), dayToMillis, event.getEndTimeActual());
                                if (isOnDayEnd) {
                                    landingCount += event.getLandingCount();
                                    lvoCount += event.getEventFlightDetails() != null && event.getEventFlightDetails().isLvo() ? 1 : 0;
                                }
                            }
                            // When the day's first event began on the previous day, no flight of
                            // that day increments legCount, not just the continued one.
                            if (!hasContinuedLeg)
                                legCount++;
                        } else if (event.isSim()) {
                            simHours += getDayHours(dayFromMillis, event.getStartTimeSked(), dayToMillis, event.getEndTimeSked());
                            if (isOnDayEnd) {
                                simLandingCount += event.getLandingCount();
                            }
                        }
                    }

                    // The allowance comes from the first event whose rotation lists this day's
                    // start exactly, read at the matching index of the per-day allowance list.
                    // This check also runs for events skipped above. Once a non-zero allowance is
                    // found, later events are not searched.
                    if (allowancePerDay == 0 && event.getEventRotationDetails() != null) {
                        EventRotationDetails eventRotationDetails = event.getEventRotationDetails();
                        for (int dayIndex = 0; dayIndex < eventRotationDetails.getRotationDays().size(); dayIndex++) {
                            if (eventRotationDetails.getRotationDays().get(dayIndex) == dayFromMillis) {
                                allowancePerDay = eventRotationDetails.getAllowancePerDay().get(dayIndex);
                                allowanceCurrency = eventRotationDetails.getAllowanceCurrency();
                                break;
                            }
                        }
                    }
                    i++;
                }


                // Each day commits in its own transaction, so days already written stay stored if
                // a later day fails.
                mStatisticsRealm.beginTransaction();

                DayValues dayValues = new DayValues(dayFromMillis)
                        .withDutyDay(true)
                        .withHasContinuedLeg(hasContinuedLeg)
                        .withHoursSked(hoursSked)
                        .withHoursAct(hoursActual)
                        .withHoursSim(simHours)
                        .withHoursDhSked(dhHoursSked)
                        .withHoursDhAct(dhHoursAct)
                        .withLegCount(legCount)
                        .withLandingCount(landingCount)
                        .withSimLandingCount(simLandingCount)
                        .withLvoCount(lvoCount)
                        .withAllowance(allowancePerDay)
                        .withAllowanceCurrency(allowanceCurrency);

                mStatisticsRealm.insertOrUpdate(dayValues);
                mStatisticsRealm.commitTransaction();
            }

            yearFrom = dayTo;
        }
    }

    /**
     * Clips the end to the current time, so analysing the current year ignores future events.
     */
    private RealmQuery<Event> createEventTimespanQuery(long from, long to) {
        return createEventTimespanQuery(from, to, true);
    }

    /**
     * An event matches when any of its scheduled or actual start or end times falls in [from, to),
     * so a leg from 23:00 to 01:00 matches both days it touches. Zero timestamps never fall in a
     * range that starts above zero.
     */
    private RealmQuery<Event> createEventTimespanQuery(long from, long to, boolean untilNow) {
        if (untilNow && to > System.currentTimeMillis())
            to = System.currentTimeMillis();

        return mRealm.where(Event.class)
                .beginGroup()
                .beginGroup()
                .greaterThanOrEqualTo("startTimeSked", from)
                .lessThan("startTimeSked", to)
                .endGroup()
                .or()
                .beginGroup()
                .greaterThanOrEqualTo("startTimeActual", from)
                .lessThan("startTimeActual", to)
                .endGroup()
                .or()
                .beginGroup()
                .greaterThanOrEqualTo("endTimeSked", from)
                .lessThan("endTimeSked", to)
                .endGroup()
                .or()
                .beginGroup()
                .greaterThanOrEqualTo("endTimeActual", from)
                .lessThan("endTimeActual", to)
                .endGroup()
                .endGroup();
    }

    /**
     * Releases all three realm handles; getStatisticsRealm can reopen the statistics realm
     * afterwards, but the other two stay closed.
     */
    public void close() {
        mRealm.close();
        mStatisticsRealm.close();
        mPublicDataRealm.close();
    }

    /**
     * Returns the part of a leg's duration that lies within the given day.
     */
    public static long getDayHours(long dayStart, long legStart, long dayEnd, long legEnd) {
        long millis = 0;

        // A leg starting before the day counts from the day start to its end; for a day from 0 to
        // 24h, a leg from -1h to 2h gives 2h. A zero start also takes this branch, since it is
        // below any positive day start.
        if (legStart < dayStart) {
            if (legEnd != 0)
                millis += legEnd - dayStart;
        } else if (legEnd > dayEnd) {
            // Reached when the leg starts inside the day and ends after it, so it counts up to the
            // day end: 23h to 25h gives 1h. A zero start adds nothing.
            if (legStart != 0)
                millis += dayEnd - legStart;
        } else
            millis = legStart != 0 && legEnd != 0 ? legEnd - legStart : 0;

        return millis;
    }
}
