/*
 * Computes a crew allowance for one rotation from its flight legs stored in Realm, splitting
 * credited hours per CET calendar day into EU and international shares. getAllowance loads the
 * legs into FlightItems and walks them in start order. It builds up each day's hours in two-slot
 * arrays through addHrs, then closes the day with addHrsToTtl, which caps it at 12 hours, prices
 * it with calculate and appends it to the per-day lists. All running totals live in static fields
 * that getAllowance resets at its start, so the helpers only work inside that call. The total and
 * per-day amounts are written back to the rotation's EventRotationDetails, and the hour totals are
 * returned as "EU / Intl".
 */
package com.lorvenix.flitebook.airlines.dlh;

import android.content.Context;
import android.os.Looper;

import com.lorvenix.flitebook.flightlog.airport.Airport;
import com.lorvenix.flitebook.flightlog.models.FlightItem;
import com.lorvenix.flitebook.realm.RealmHelper;
import com.lorvenix.flitebook.realm.models.Country;
import com.lorvenix.flitebook.realm.models.Event;
import com.lorvenix.flitebook.realm.models.EventRotationDetails;
import com.lorvenix.flitebook.realm.models.UserDao;
import com.lorvenix.flitebook.util.CountryRegionMap;
import com.lorvenix.flitebook.util.DateUtil;
import com.lorvenix.flitebook.util.Logger;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class Allowance {

    /**
     * Running hour totals for the whole rotation, EU and international; these are also the numbers
     * returned by getAllowance.
     */
    private static int mHrsEU;
    private static int mHrsIntl;
    /**
     * One-based index of the day that addHrsToTtl closes next; day-1 is both the slot in
     * allowancePerDay and the day offset from firstDay in rotationDays.
     */
    private static int day = 1;
    /**
     * UTC midnight of the rotation-begin leg's scheduled departure; base date for pricing each day
     * and for the dates in rotationDays.
     */
    private static long firstDay;
    private static String mFunction;
    private static String mHomebase;
    /**
     * Per-day amounts and their matching UTC-midnight dates, appended together by addHrsToTtl and
     * the free-day loop and stored on the rotation at the end.
     */
    private static RealmList<Double> allowancePerDay;
    private static RealmList<Long> rotationDays;
    private static Map<String, String> mCountryMap;

    public static String getAllowance(Context context, String rotId,
                                             String crewFunction) {
        return getAllowance(context, rotId, crewFunction, null);
    }

    /**
     * When eventRotationDetails is null, the rotation is looked up by rotId instead; the returned
     * string is "0 / 0" when no legs are found.
     */
    public static String getAllowance(Context context, String rotId,
                                             String crewFunction, EventRotationDetails eventRotationDetails) {
        // Creates a Looper for the calling thread only when it has none yet; threads that already
        // have one are left as they are.
        if(Looper.myLooper() == null) Looper.prepare();

        ArrayList<FlightItem> flights = new ArrayList<>();
        mHrsEU = 0;
        mHrsIntl = 0;
        day = 1;
        rotationDays = new RealmList<>();
        allowancePerDay = new RealmList<>();
        // A null function falls back to "FO"; calculate only tells "CP" apart from every other
        // value.
        mFunction = crewFunction != null ? crewFunction : "FO";
        mCountryMap = CountryRegionMap.create();

        final Realm realm = RealmHelper.getDefaultRealm();
        final Realm regionRealm = RealmHelper.getPublicDataRealm();
        try {
            // Only events of type 1 on this rotation, in scheduled start order; the later loop
            // depends on this order when it compares each leg with the one before.
            final RealmResults<Event> allEvents = realm.where(Event.class)
                    .equalTo("eventRotationDetails.id", rotId)
                    .equalTo("type", Integer.valueOf(1))
                    .sort("startTimeSked")
                    .findAll();
            for (final Event e : allEvents) {
                long depTime = e.getStartTimeSked();
                long arrTime = e.getEndTime();

                int dh = e.getEventFlightDetails().getFlightEventType();
                String depCntr = e.getLocation().getCountry().getCode();
                String arrCntr = e.getDestination().getCountry().getCode();
                String depApt = e.getLocation().getIata();
                String arrApt = e.getDestination().getIata();

                // The rotation-begin leg keeps its scheduled departure and sets firstDay; every
                // other leg uses its actual start time as departure.
                if (e.getEventFlightDetails().isRotationBegin()) {
                    firstDay = new DateTime(depTime, DateTimeZone.UTC)
                            .withTimeAtStartOfDay().getMillis();
                    mHomebase = depApt;
                } else {
                    depTime = e.getStartTime();
                }

                final FlightItem item = new FlightItem();
                item.setDepSked(depTime);
                item.setArrSked(arrTime);

                Airport dep = new Airport();
                dep.setCountryCode(depCntr);
                dep.setIata(depApt);
                Airport arr = new Airport();
                arr.setCountryCode(arrCntr);
                arr.setIata(arrApt);

                item.setDepApt(dep);
                item.setArrApt(arr);
                item.setDh(dh);

                flights.add(item);
            }

            if (flights.size() == 0) {
                Logger.Warning(context, "Aborting Allowance Calculation: No legs available!");
                return mHrsEU + " / " + mHrsIntl;
            }

            // A rotation that ends where it began uses that airport as homebase; otherwise the
            // user's homebase valid at the first departure is used. Homebase decides where ground
            // time over two hours is not credited.
            String firstRotDepApt = flights.get(0).getDepApt().getIata();
            if(firstRotDepApt.equals(flights.get(flights.size()-1).getArrApt().getIata())) {
                mHomebase = firstRotDepApt;
            } else {
                mHomebase = new UserDao(realm).getUserData().getHomebase(flights.get(0).getDepSked()).getAirport().getIata();
            }

            int lastIndex = flights.size() - 1;
            boolean isDh;
            boolean isEUFlight = false;
            boolean nextDay = true;
            // Index 0 holds EU hours and index 1 international hours; hrs is the open day, and
            // hrs_tmr collects the post-midnight hours of an overnight leg and seeds the next day.
            int[] hrs = {0,0};
            int[] hrs_tmr = {0,0};
            long diff;

            if(flights.size()>0) {
                Logger.Log(context, "i", DateUtil.formatLLEG(flights.get(0).getDepSked()) + " / " + rotId);
            }

            for(int i = 0; i < flights.size(); i++){

                final FlightItem flight = flights.get(i);
                isDh = isDH(flight.getDh());
                isEUFlight = isEU(regionRealm, flight.getDepApt().getCountryCode(), flight.getArrApt().getCountryCode());

                // A new day opens with the hours carried in hrs_tmr, so a leg landing at 02:30
                // credits its after-midnight hours to this day.
                if(nextDay){
                    hrs[0] = hrs_tmr[0]>0 ? hrs_tmr[0] : 0;
                    hrs[1] = hrs_tmr[1]>0 ? hrs_tmr[1] : 0;
                    hrs_tmr = new int[]{0, 0};
                    if(i > 0){
                                    final FlightItem prevFlight = flights.get(i-1);
                                    // Whole free days between the previous and this flight count 12 hours each
                                    if(flight.getDepSked() - getNextMidnight(prevFlight.getDepSked()) >= 86400000L){
                                        // Example: the previous leg leaves on day 1 (reference
                                        // 23:59) and this leg leaves on day 4 at 10:00; day 4
                                        // 00:00 minus day 1 23:59 is just under 48 h, which rounds
                                        // to 2 days, each priced as 12 hours in this leg's region.
                                        int days = (int) Math.round((getPrevMidnight(flight.getDepSked()) - getNextMidnight(prevFlight.getDepSked())) / 86400000.0);
                                        Logger.Log(context, "i", "From free days: "+days*12);
                                        for(int x=1; x<=days;x++){
                                            if(isEUFlight){
                                                mHrsEU += 12;
                                                allowancePerDay.add(day-1, calculate(firstDay, 12, 0));
                                            } else {
                                                mHrsIntl += 12;
                                                allowancePerDay.add(day-1, calculate(firstDay, 0, 12));
                                            }
                                            rotationDays.add(DateUtil.getUtcMidnight(firstDay).plusDays(day-1).getMillis());
                                            Logger.Log(context, "i", "Day " + day + ": 12");
                                            day++;
                                        }
                                    }


                        boolean isFirstFlightInRotation = flight.getDepApt().getIata().equals(mHomebase);
                        // When this leg departs on a later CET day than the previous arrival, the
                        // hours from midnight to departure are credited. The exception is a
                        // departure from homebase more than two hours after that arrival, which
                        // counts as a fresh start from home.
                        if(!DateUtil.isSameDay(flight.getDepSked(), prevFlight.getArrSked(), "CET") &&
                                (!isFirstFlightInRotation || (isFirstFlightInRotation && flight.getDepSked()-prevFlight.getArrSked() < 7200000L))){
                            diff = getHrsDiff(getPrevMidnight(flight.getDepSked()), flight.getDepSked());
                            Logger.Log(context, "i", "Diff midnight to 1st leg: "+diff);
                            addHrs(false, isEUFlight, hrs, (int) diff);
                        }
                    }
                    nextDay = false;
                }

                // The leg lands on the CET day it departs, so its block hours, capped at 12 by
                // getHrsDiff, go to today.
                if(DateUtil.isSameDay(flight.getDepSked(), flight.getArrSked(), "CET")){
                    diff = getHrsDiff(flight.getDepSked(), flight.getArrSked());
                    Logger.Log(context, "i", "SUM: " + diff);

                    // Last leg arriving between 11:30 and 12:00 counts one extra hour
                    if(i==lastIndex){
                        if(DateUtil.customDateTimeFormatter(flight.getArrSked(), "HH", "CET").equals("11")){
                            if(Integer.valueOf(DateUtil.customDateTimeFormatter(flight.getArrSked(), "mm", "CET")) >= 30){
                                diff += 1;
                            }
                        }

                    }

                    // addHrs drops the hours entirely when isDh is true, so legs whose type isDH
                    // accepts add nothing here.
                    addHrs(isDh, isEUFlight, hrs, (int) diff);
                    Logger.Log(context, "i", "Flight hours: "+DateUtil.formatDate(flight.getDepSked(),"Europe/Berlin")+"-"+DateUtil.formatDate(flight.getArrSked(),"Europe/Berlin")+" -> "+diff);

                    DateTime depTime = new DateTime(flight.getDepSked(), DateTimeZone.UTC).toDateTime(DateTimeZone.forID("Europe/Berlin"));
                    DateTime arrTime = new DateTime(flight.getArrSked(), DateTimeZone.UTC).toDateTime(DateTimeZone.forID("Europe/Berlin"));
                    Logger.Log(context, "i", "Flight hours: " + depTime.toString() + "-" + arrTime + " -> " + diff);

                    // Check possible ground time after arrival and before next day transfer

                    boolean isLastFlightInRotation = flight.getArrApt().getIata().equals(mHomebase);
                    // The next leg departs on a later CET day, so today is closed after its ground
                    // time is credited.
                    if(i < lastIndex && !DateUtil.isSameDay(flight.getArrSked(), flights.get(i+1).getDepSked(), "CET")){
                        // Possible ground time today
                        if(i > 0){
                            final FlightItem prevFlight = flights.get(i-1);
                            // Transit time counts as EU only if both this departure country and
                            // the previous arrival country are EU.
                            boolean isEU = isEU(regionRealm, flight.getDepApt().getCountryCode(), prevFlight.getArrApt().getCountryCode());
                            if(DateUtil.isSameDay(prevFlight.getDepSked(), prevFlight.getArrSked(), "CET") && // Previous flight same day
                                    DateUtil.isSameDay(prevFlight.getArrSked(), flight.getDepSked(), "CET")){ // Next flight same day
                                if(!isLastFlightInRotation || (isLastFlightInRotation && flight.getDepSked()-prevFlight.getArrSked() < 7200000L)){ // Not last flight of rotation that departs 2h after arrival
                                    diff = getHrsDiff(prevFlight.getArrSked(), flight.getDepSked());
                                    addHrs(false, isEU, hrs, (int) diff);
                                }
                            }
                            Logger.Log(context, "i", "Transit hours "+i+": "+diff);
                        }

                        // Possible ground time today before next day transfer
                        if(!isLastFlightInRotation || (isLastFlightInRotation && i > 0 && flight.getArrSked()-flights.get(i-1).getDepSked() < 7200000L)){
                            // Hours from arrival to the next CET midnight: at least 1 for any
                            // positive gap, at most 12.
                            diff = getDiffToNextMidnight(flight.getArrSked());
                            // When the day would reach exactly 12 hours and this leg left 11 hours
                            // before midnight (about 13:00 CET), one hour is removed; for example,
                            // 9 hours so far plus 3 to midnight becomes 9 plus 2.
                            if((hrs[0] + diff == 12 || hrs[1] + diff == 12)
                                    && getDiffToNextMidnight(flight.getDepSked()) == 11){
                                diff -= 1;
                            }
                            addHrs(false, isEUFlight, hrs, (int) diff);
                            Logger.Log(context, "i", "Diff to midnight: " + diff);
                        }

                        // Closes today's hours into the totals; nextDay then makes the next leg
                        // open a fresh day.
                        addHrsToTtl(context, hrs);

                        nextDay = true;
                    } else {
                        // The next leg is on the same day, or this is the last leg: only the
                        // ground time before this leg is added, and the day stays open.
                        if (i>0){
                            final FlightItem prevFlight = flights.get(i-1);
                            boolean isEU = isEU(regionRealm, flight.getDepApt().getCountryCode(), prevFlight.getArrApt().getCountryCode());
                            if(DateUtil.isSameDay(prevFlight.getDepSked(), prevFlight.getArrSked(), "CET") && // Previous flight same day
                                    DateUtil.isSameDay(prevFlight.getArrSked(), flight.getDepSked(), "CET")){ // Next flight same day
                                if(prevFlight.getArrApt().getIata().equals(mHomebase)){ // Previous arrival destination mHomebase airport
                                    if(flight.getDepSked()-prevFlight.getArrSked() < 7200000L){ // Departs within 2h after arrival
                                        diff = getHrsDiff(prevFlight.getArrSked(), flight.getDepSked());
                                        addHrs(false, isEU, hrs, (int) diff);
                                    } else {
                                        diff = 0;
                                    }
                                } else {
                                    diff = getHrsDiff(prevFlight.getArrSked(), flight.getDepSked());
                                    addHrs(false, isEU, hrs, (int) diff);
                                }
                            } else {
                                diff = 0;
                            }
                            Logger.Log(context, "i", "Transit hours (2) "+i+": "+diff);
                        }
                    }

                } else { //This flight crosses midnight and next day starts with flight time
                    if(i>0){
                        final FlightItem prevFlight = flights.get(i-1);
                        boolean isEU = isEU(regionRealm, flight.getDepApt().getCountryCode(), prevFlight.getArrApt().getCountryCode());
                        // Ground time before an overnight leg counts only when the leg departs on
                        // the same day as the previous arrival, under the same two-hour homebase
                        // rule.
                        if( DateUtil.isSameDay(prevFlight.getArrSked(), flight.getDepSked(), "CET")){ // Next flight same day
                            if(prevFlight.getArrApt().getIata().equals(mHomebase)){ // Previous arrival destination mHomebase airport
                                if(flight.getDepSked()-prevFlight.getArrSked() < 7200000L){ // Departs within 2h after arrival
                                    diff = getHrsDiff(prevFlight.getArrSked(), flight.getDepSked());
                                    addHrs(false, isEU, hrs, (int) diff);
                                } else {
                                    diff = 0;
                                }
                            } else {
                                diff = getHrsDiff(prevFlight.getArrSked(), flight.getDepSked());
                                addHrs(false, isEU, hrs, (int) diff);
                            }
                        } else {
                           diff = 0;
                        }
                        Logger.Log(context, "i", "Transit hours (3) "+i+": "+diff);
                    }

                    // Add diff to midnight today
                    diff = getDiffToNextMidnight(flight.getDepSked());
                    Logger.Log(context, "i", "Diff to next midnight: "+diff);
                    addHrs(isDh, isEUFlight, hrs, (int) diff);

                    addHrsToTtl(context, hrs);

                    // Add flight hours tomorrow
                    diff = getHrsDiff(getNextMidnight(flight.getDepSked()), flight.getArrSked());
                    addHrs(isDh, isEUFlight, hrs_tmr, (int) diff);
                    Logger.Log(context, "i", "Transfer to next day: "+diff);

                    nextDay = true;
                }

            }

            // Add the hours still open for the last day

            if((!nextDay && (hrs[0] > 0 || hrs[1] > 0))){
                addHrsToTtl(context, hrs);
            }
            if(nextDay){
                addHrsToTtl(context, hrs_tmr);
            }

            if(!flights.get(flights.size()-1).getArrApt().getIata().equals(mHomebase)){
                //Add full rotation days to calculations
                DateTime arrTime = DateUtil.getUtcTime(flights.get(flights.size()-1).getArrSked());
                for(int i=0; i < (arrTime.getDayOfMonth()-arrTime.getDayOfMonth()); i++){
                    hrs[0] = 0;
                    hrs[1] = 0;
                    addHrs(false, isEUFlight, hrs, 12);
                    addHrsToTtl(context, hrs);
                }
            }

            // The total prices the rotation's summed EU and international hours at the rate band
            // of the first leg's departure.
            final double total = calculate(flights.get(0).getDepSked(), mHrsEU, mHrsIntl);

            // Results go onto the given rotation, or onto one looked up by rotId. Inside a running
            // transaction they are set directly; otherwise a transaction of its own is opened,
            // because Realm objects can only be changed in a write transaction.
            if(eventRotationDetails != null) {
                if(realm.isInTransaction()) {
                    eventRotationDetails.withAllowanceTotal(total);
                    eventRotationDetails.withAllowanceCurrency("EUR");
                    eventRotationDetails.withAllowancePerDay(allowancePerDay);
                    eventRotationDetails.withRotationDays(rotationDays);
                } else {
                    realm.executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            eventRotationDetails.withAllowanceTotal(total);
                            eventRotationDetails.withAllowanceCurrency("EUR");
                            eventRotationDetails.withAllowancePerDay(allowancePerDay);
                            eventRotationDetails.withRotationDays(rotationDays);
                        }
                    });
                }
            } else {
                // If no rotation with this id exists, nothing is stored, but the hour totals are
                // still returned.
                final EventRotationDetails eventRot = realm.where(EventRotationDetails.class).equalTo("id", rotId).findFirst();
                if (eventRot != null) {
                    if(realm.isInTransaction()) {
                        eventRot.withAllowanceTotal(total);
                        eventRot.withAllowanceCurrency("EUR");
                        eventRot.withAllowancePerDay(allowancePerDay);
                        eventRot.withRotationDays(rotationDays);
                    } else {
                        realm.executeTransaction(new Realm.Transaction() {
                            @Override
                            public void execute(Realm realm) {
                                eventRot.withAllowanceTotal(total);
                                eventRot.withAllowanceCurrency("EUR");
                                eventRot.withAllowancePerDay(allowancePerDay);
                                eventRot.withRotationDays(rotationDays);
                            }
                        });
                    }
                }
            }

            return mHrsEU + " / " + mHrsIntl;

        } finally {
            // Both Realms are closed on every path, including the early return for a rotation
            // without legs.
            realm.close();
            regionRealm.close();
        }
    }

    /**
     * Rounds the time to the next CET midnight to whole hours, never 0 for a positive gap and
     * never above 12; for example, 20:40 gives 3, 23:50 gives 1 and 08:00 gives 12.
     */
    private static int getDiffToNextMidnight(final long date){
        final long midnight = new DateTime(date, DateUtil.getDateTimeZone("CET")).withTimeAtStartOfDay().plusDays(1).getMillis();
        final long difference = midnight - date;
        int hrs = (int) Math.round(difference/(double) DateUtil.hoursToMillis(1));
        if(hrs == 0 && difference > 0) hrs=1;
        return hrs > 12 ? 12 : hrs;
    }
    private static long getPrevMidnight(final long date){
        return new DateTime(date, DateUtil.getDateTimeZone("CET")).withTimeAtStartOfDay().getMillis();
    }
    /**
     * Returns 23:59 of the same CET day, keeping the input's seconds and milliseconds, not the
     * following midnight.
     */
    private static long getNextMidnight(final long date){
        return new DateTime(date, DateUtil.getDateTimeZone("CET")).withHourOfDay(23).withMinuteOfHour(59).getMillis();
    }

    /**
     * Converting to CET leaves the instant unchanged, so this is the gap in whole hours, rounded
     * and capped at 12 from above but not from below; for example, 1 h 40 min gives 2.
     */
    private static int getHrsDiff(final long depTime, final long arrTime){
        final long depTimeMillis = new DateTime(depTime, DateUtil.getDateTimeZone("CET")).getMillis();
        final long arrTimeMillis = new DateTime(arrTime, DateUtil.getDateTimeZone("CET")).getMillis();
        int hrs = (int) Math.round((arrTimeMillis-depTimeMillis)/(double) DateUtil.hoursToMillis(1));
        return hrs > 12 ? 12 : hrs;
    }

    /**
     * A route counts as EU only when both countries have continent "EU" in the public data Realm;
     * codes are upper-cased before lookup.
     */
    private static boolean isEU(Realm realm, String depCntr, String arrCntr){
        final Country dep = realm.where(Country.class).equalTo("code", depCntr.toUpperCase()).findFirst();
        final Country arr = realm.where(Country.class).equalTo("code", arrCntr.toUpperCase()).findFirst();
        return dep.getContinent().equals("EU") && arr.getContinent().equals("EU");
    }

    /**
     * Adds the hours to the EU or international slot by region; nothing is added when isDH is
     * true.
     */
    private static void addHrs(boolean isDH, boolean isEUFlight, int[] hrs, int diff){
        if(!isDH) {
            if(isEUFlight) {
                hrs[0] += diff;
            }
            else {
                hrs[1] += diff;
            }
        }
    }

    /**
     * Scales a day down to 12 hours while keeping its split. For example, EU 8 and Intl 6 sum to
     * 14, so the factor is 12/14, EU becomes round(6.86) = 7 and Intl becomes 12 - 7 = 5. A day
     * with hours in only one region is set to 12. The day is then priced, its date recorded and
     * day advanced.
     */
    private static void addHrsToTtl(Context context, int[] hrs){
        int hrsEU = hrs[0];
        int hrsIntl = hrs[1];

        int sum = (hrsEU + hrsIntl);
        if(sum > 12){
            if(hrsEU == 0){
                hrsIntl = 12;
            } else if (hrsIntl == 0){
                hrsEU = 12;
            } else {
                double percent = 12.0 / sum;
                hrsEU = (int) Math.round(hrsEU * percent);
                hrsIntl = 12 - hrsEU;
            }
        }
        Logger.Log(context, "i", "Adding EU: "+hrsEU);
        Logger.Log(context, "i", "Adding Intl: "+hrsIntl);

        allowancePerDay.add(day-1, calculate(firstDay, hrsEU, hrsIntl));
        rotationDays.add(DateUtil.getUtcMidnight(firstDay).plusDays(day-1).getMillis());
        Logger.Log(context, "i", "Day " + day + ": " + hrsEU + " EU, " + hrsIntl + " Intl");
        day++;

        mHrsEU += hrsEU;
        mHrsIntl += hrsIntl;
    }
    /**
     * Picks one of three rate bands by date, with a higher pair for "CP". Each rate pays for 12
     * hours, so hours are prorated: a non-CP function in the newest band with 7 EU and 5 Intl
     * hours gives 7·3.5 + 5·4 = 44.5.
     */
    private static double calculate(long date, int eu, int intl){
        final long apr2011 = DateUtil.createDate(2011, "APR", 1, 0, 0);
        double euRate, intlRate;

        if (date >= apr2011) {
            if(mFunction.equals("CP")){
                euRate = 43;
                intlRate = 50;
            } else {
                euRate = 42;
                intlRate = 48;
            }
        } else if (date >= DateUtil.createDate(2006, "JUL", 1, 0, 0)){
            if (mFunction.equals("CP")) {
                euRate = 37.32;
                intlRate = 46.02;
            } else {
                euRate = 36.3;
                intlRate = 43.97;
            }
        } else {
            if(mFunction.equals("CP")){
                euRate = 27.1;
                intlRate = 38.35;
            } else {
                euRate = 26.08;
                intlRate = 36.3;
            }
        }

        return (eu * (euRate/12)) + (intl * (intlRate/12));

    }

    /**
     * Flight event types 1, 3 and 4 return true here, which makes addHrs skip their hours.
     */
    private static boolean isDH(int dh){
        return dh == 1 || dh == 4 || dh == 3;
    }
}
