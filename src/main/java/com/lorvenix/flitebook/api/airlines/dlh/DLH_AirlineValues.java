/*
 * Supplies the airline-specific rules behind the shared AirlineValues contract: crew ID and mail
 * formats, cockpit versus cabin function checks, briefing start times, per-day hour values,
 * duty-time credits, crew complements, uniform lists and roster code groups. Briefing times come
 * from the public getBriefingTime overloads. They pick a regular, deadhead or simulator path and
 * subtract a duration from the scheduled start. Regular durations come from briefingDuration,
 * which combines the function group, the homebase and isLonghaul. Function checks rest on the
 * comma-joined lists from getCoc and getCab, tested by substring. FlightItem overloads read data
 * through DbAdapter, and Event overloads through Realm.
 */
package com.lorvenix.flitebook.api.airlines.dlh;

import android.content.Context;
import android.text.TextUtils;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.airlines.dlh.WorkstationsDlh;
import com.lorvenix.flitebook.api.airlines.AirlineValues;
import com.lorvenix.flitebook.flightlog.models.FlightItem;
import com.lorvenix.flitebook.realm.RealmHelper;
import com.lorvenix.flitebook.realm.models.AircraftType;
import com.lorvenix.flitebook.realm.models.Event;
import com.lorvenix.flitebook.realm.models.Homebase;
import com.lorvenix.flitebook.realm.models.UserDao;
import com.lorvenix.flitebook.user.Airline;
import com.lorvenix.flitebook.util.DateUtil;
import com.lorvenix.flitebook.util.DbAdapter;
import com.lorvenix.flitebook.util.EventType;

import io.realm.Realm;

import java.util.Arrays;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Duration;
import org.joda.time.Minutes;

public class DLH_AirlineValues extends AirlineValues {
    /**
     * Application context, kept instead of the passed one so the instance does not hold a
     * shorter-lived context; it is also handed to DbAdapter.getInstance.
     */
    private Context mContext;

    /**
     * Each roster code group is held as single-quoted, comma-separated codes in the shape of a SQL
     * IN list and returned unchanged by its getter; the '%' in OFF has the form of a SQL LIKE
     * wildcard.
     */
    private static final String VACATION = "'--', 'U', 'U1', 'J', 'M', 'Q6', 'S', 'S3', 'SY', 'W', 'E', 'Y', 'Y_U', 'UU'";
    private static final String SICK = "'K', 'KO', 'K_U', 'KA', 'KA_KE', 'KE', 'KH', 'KK', 'VI', 'T', 'I', 'I_U', 'B', 'B_U', 'BH', 'BK'";
    private static final String OFF = "'OFF', 'OFF/N', 'OFF_2', 'OF', 'FRS', 'FRN%', '==', '=', 'FZ', 'DB'";
    private static final String STBY = "'SB', 'RE', 'RE3', 'RE6', 'RE12', 'RE13', 'REP', 'RES', 'SB_F_SR', 'SB_F_LR', 'SB_F/32', 'SB_F/34', 'SB_M', 'SB_M/32', 'SB_M/34', 'SB_M/74', 'SB_S_SR', 'SB_S/32', 'SB_S/34', 'SB_S_LR'";
    private static final String GC = "'GC'";
    private static final String PARTTIME = "'V', 'VE', 'VM', 'H', 'HM', 'HV', 'HI', 'HE', 'HN'";


    public DLH_AirlineValues(Context context) {
        // needed for strings
        mContext = context.getApplicationContext();
    }

    @Override
    public Airline getCode() {
        return Airline.DLH;
    }

    @Override
    public boolean validateUsername(String username) {
        // Requires exactly six digits followed by one letter, e.g. "123456A"; empty or null input
        // is rejected before matching.
        return !TextUtils.isEmpty(username) && username.matches("[0-9]{6}[A-Za-z]{1}");
    }

    @Override
    public String getCrewMailAddress(String crewId) {
        // Two forms are accepted: digits ending in one uppercase letter, rewritten by dropping the
        // letter and prefixing U, so "123456A" becomes "U123456"; or u/U followed by digits, kept
        // as is. A lowercase trailing letter matches neither form and yields null.
        if (crewId.matches("[0-9]+[A-Z]")) {
            // 123456A to U123456
            crewId = "U" + crewId.substring(0, crewId.length() - 1);
        } else if (!crewId.matches("[uU][0-9]+")) {
            return null;
        }

        // The mail domain from getCrewMailDomain is appended to the normalised ID.
        return crewId + getCrewMailDomain();
    }

    @Override
    public boolean isCM1(String function) {
        // Only the last two characters are checked, so "CP" or any longer function ending in CC or
        // CP counts; null gives false.
        return function != null && Arrays.asList("CC", "CP").contains(function.substring(function.length()-2, function.length()));
    }

    @Override
    public boolean isCoc(String function) {
        // Membership is a substring test on the comma-joined string from getCoc; an empty or null
        // function is rejected first.
        return !TextUtils.isEmpty(function) && getCoc().contains(function);
    }

    @Override
    public boolean isCab(String function) {
        // Same substring test as isCoc, against the list from getCab.
        return !TextUtils.isEmpty(function) && getCab().contains(function);
    }

    @Override
    public boolean isRegionalCrew(FlightItem item) {
        // Looks up the homebase valid at the scheduled departure time and tests it by substring
        // against the two-code list.
        return "BKK,DEL".contains(DbAdapter.getInstance(mContext).getHomebase(item.getDepSked()));
    }

    @Override
    public boolean isBriefingBase(FlightItem item) {
        // Decided by the departure airport's IATA code, not by the crew homebase.
        return "FRA,MUC,DUS,STR,TXL,HAM".contains(item.getDepApt().getIata());
    }

    @Override
    public Integer[] getFreeDayEventTypes() {
        // A new array is built on every call, so a caller that changes it does not affect later
        // calls.
        return new Integer[]{
                5,
                4,
                7,
                6,
                8
        };
    }

    @Override
    public long getBriefingTime(FlightItem item) {
        long duration = 0;

        // Only flight and simulator entries get a briefing; any other type keeps duration 0 and
        // returns 0.
        if (item.getEntryType() == EventType.FLIGHT) {
            // A Dh value of 1 marks a deadhead leg; any other value takes the regular path, using
            // the homebase valid at departure.
            if (item.getDh() != 1) { //no dh; regular flight duty
                String homebase = DbAdapter.getInstance(mContext).getHomebase(item.getDepSked());
                duration = getBriefingDuration(item.getAircraftType(), item.getFunction(), homebase);
            } else { //dh
                duration = getDhBriefingDuration(item);
            }
        } else if (item.getEntryType() == EventType.SIM) { //sim
            // Simulator entries return the absolute start from getSimBriefingTime directly, so the
            // duration check below is skipped.
            return getSimBriefingTime(item);
        }

        // Helper results of 0 or -1 both become 0. Otherwise the briefing starts that long before
        // scheduled departure, e.g. a 10:00 departure with 75 minutes gives 08:45.
        if (duration > 0) {
            try {
                return item.getDepSked() - duration;
            } catch (Exception e) {
                return 0;
            }
        } else {
            return 0;
        }
    }

    @Override
    public long getBriefingTime(Event event) {
        // The Realm is opened for the homebase lookup and closed before each return below,
        // including the early null and simulator returns.
        Realm realm = RealmHelper.getDefaultRealm();

        if (event == null) {
            realm.close();
            return 0;
        }

        long duration = 0;

        if (event.getType() == EventType.FLIGHT) {
            // Here isDuty decides regular versus deadhead, whereas the FlightItem overload reads
            // getDh.
            if (event.getEventFlightDetails().isDuty()) { //regular flight duty
                Homebase hb = new UserDao(realm).getUserData().getHomebase(event.getStartTimeSked());

                // Without a homebase airport or an aircraft type the duration stays 0, so no
                // briefing time is produced.
                if (hb != null && hb.getAirport() != null && event.getEventFlightDetails().getAircraftType() != null)
                    duration = getBriefingDuration(event.getEventFlightDetails().getAircraftType().getCodeShort(), event.getEventFlightDetails().getCrewFunction(), hb.getAirport().getIata());
            } else { //dh
                duration = getDhBriefingDuration(event);
            }
        } else if (event.getType() == EventType.SIM) { //sim
            // Closed before delegating, since the simulator path needs no homebase lookup.
            realm.close();
            return getSimBriefingTime(event);
        }

        realm.close();

        if (duration > 0) {
            return event.getStartTimeSked() - duration;
        } else {
            return 0;
        }
    }

    @Override
    public long getBriefingDuration(String aircraftType, String function, String homebase) {
        // An empty type or function yields 0 rather than the -1 that briefingDuration gives for a
        // too-short type; getBriefingTime turns both into 0.
        if (!TextUtils.isEmpty(aircraftType) && (!TextUtils.isEmpty(function))) {
            return briefingDuration(aircraftType, function, homebase);
        } else {
            return 0;
        }
    }

    /**
     * Computes a route and a cab duration for the function group, then picks cabDuration for
     * long-haul types and routeDuration otherwise. Example: cabin function "PE" at homebase DUS
     * gives 75 minutes on an "A320", which is not long-haul, and 90 minutes on a "346".
     */
    private long briefingDuration(String aircraftType, String function, String homebase) {
        long routeDuration, cabDuration;

        // Any function not in the cockpit list, whether cabin or unknown, takes the else branch.
        if (getCoc().contains(function)) { //COC
            // Homebase tests are substring checks on comma-joined lists.
            if ("FRA,MUC".contains(homebase)) {
                routeDuration = DateUtil.minutesToMillis(70);
            } else {
                routeDuration = DateUtil.hoursToMillis(1);
            }

            cabDuration = DateUtil.minutesToMillis(100);
        } else { //CAB
            if ("BKK,DEL".contains(homebase)) {
                cabDuration = DateUtil.hoursToMillis(1);
            } else if ("DUS".contains(homebase)) {
                cabDuration = DateUtil.minutesToMillis(90);
            } else {
                cabDuration = DateUtil.minutesToMillis(100);
            }

            routeDuration = DateUtil.minutesToMillis(75);
        }

        // A type shorter than two characters returns -1, which getBriefingTime treats as no
        // briefing.
        if (aircraftType != null && aircraftType.length() >= 2) {
            return isLonghaul(aircraftType) ? cabDuration : routeDuration;
        } else {
            return -1;
        }
    }

    @Override
    public long getDhBriefingDuration(FlightItem item) {
        // Without an arrival airport nothing can be checked, and the -1 returned becomes 0 in
        // getBriefingTime.
        if (item.getArrApt() != null) {
            // A result of 0 from the adapter's check against the three listed country codes gives
            // one hour; any other result gives 90 minutes.
            if (DbAdapter.getInstance(mContext).checkDhCountry(item.getArrApt().getIata(), "'us', 'mx', 'il'") == 0) {
                return DateUtil.hoursToMillis(1);
            } else {
                return DateUtil.minutesToMillis(90);
            }
        } else {
            return -1;
        }
    }

    @Override
    public long getDhBriefingDuration(Event event) {
        if (event.getDestination() != null) {
            // Checked in memory on the destination's country code: the three listed countries get
            // 90 minutes, all others one hour.
            if (!Arrays.asList("US", "MX", "IL").contains(event.getDestination().getCountry().getCode())) {
                return DateUtil.hoursToMillis(1);
            } else {
                return DateUtil.minutesToMillis(90);
            }
        } else {
            return -1;
        }
    }

    @Override
    public long getSimBriefingTime(FlightItem item) {
        // Each category maps to a fixed lead before the scheduled start: 60 minutes for 1, 75 for
        // 2 and 90 for 3.
        switch (getSimType(item)) {
            case 1:
                return item.getDepSked() - DateUtil.hoursToMillis(1);
            case 2:
                return item.getDepSked() - DateUtil.minutesToMillis(75);
            case 3:
                return item.getDepSked() - DateUtil.minutesToMillis(90);
            default:
                return -1;
        }
    }

    /**
     * @return sim briefing category 1, 2 or 3
     */
    private int getSimType(FlightItem item) {
        // Rules are tried in order. A fourth flight-number character of L gives 2. Otherwise a
        // number starting with TL gives 3 for A330/A340 types, and 2 for A319/A32 types unless the
        // number contains XC. All else gives 1. Example: "TL45" on an "A320" gives 2, so briefing
        // starts 75 minutes early, while "TL45XC" on an "A320" gives 1.
        if (item.getFlightNo().length() >= 4 && item.getFlightNo().substring(3, 4).equals("L")) {
            return 2;
        } else if (item.getFlightNo().startsWith("TL")) {
            if (item.getAircraftType().contains("A330") || item.getAircraftType().contains("A340"))
                return 3;
            else {
                if (!item.getFlightNo().contains("XC") && (item.getAircraftType().contains("A319") || item.getAircraftType().contains("A32"))) {
                    return 2;
                }
            }
        }

        return 1;
    }

    @Override
    public long getSimBriefingTime(Event event) {
        switch (getSimType(event)) {
            case 1:
                return event.getStartTimeSked() - DateUtil.hoursToMillis(1);
            case 2:
                return event.getStartTimeSked() - DateUtil.minutesToMillis(75);
            case 3:
                return event.getStartTimeSked() - DateUtil.minutesToMillis(90);
            default:
                return -1;
        }
    }

    /**
     * @return sim briefing category 1, 2 or 3
     */
    private int getSimType(Event event) {
        // The title is searched for "loft" case-insensitively. After that the rules match the
        // FlightItem version, with the type name taken from the event's flight details.
        if (event.getTitle().toLowerCase().contains("loft")) {
            return 2;
        } else if (event.getTitle().startsWith("TL")) {
            String type = event.getEventFlightDetails().getAircraftType().getName();

            if (type.contains("A330") || type.contains("A340"))
                return 3;
            else {
                if (!event.getTitle().contains("XC") && (type.contains("A319") || type.contains("A32"))) {
                    return 2;
                }
            }
        }

        return 1;
    }

    /**
     * Reduces a type code to its last three characters and maps the result. The exact "321" test
     * must stay before the "32" prefix test, or 321 would map to 320. Example: "A346" gives "346",
     * "A388" gives "388" and "A321" gives "321"; codes under three characters, or codes with no
     * match, give an empty string.
     */
    public static String getSimAircraftType(String aircraftType) {
        String calendarType;

        if (TextUtils.isEmpty(aircraftType) || aircraftType.length() < 3)
            return "";
        else
            calendarType = aircraftType.substring(aircraftType.length() - 3, aircraftType.length());
        if (calendarType.startsWith("44"))
            return "744";
        else if (calendarType.equals("748") || calendarType.equals("998"))
            return "748";
        else if (calendarType.equals("321"))
            return "321";
        else if (calendarType.startsWith("32"))
            return "320";
        else if (calendarType.equals("319"))
            return "319";
        else if (calendarType.startsWith("33"))
            return "333";
        else if (calendarType.startsWith("34")) {
            // Within the 34 family, 340 and 342 map to 343, and every other code maps to 346.
            if (calendarType.equals("340") || calendarType.equals("342")) {
                return "343";
            } else if (calendarType.equals("346") || calendarType.equals("347")) {
                return "346";
            } else {
                return "346";
            }
        } else if (calendarType.startsWith("38"))
            return "388";
        else if (calendarType.startsWith("73"))
            return "733";
        else if (calendarType.substring(0, 2).equals("D1"))
            return "M1F";
        else if (calendarType.startsWith("77"))
            return "77F";
        else
            return "";
    }

    @Override
    public long getHoursPerDay(String function, long date) {
        // Picks the table by function group; anything not in the cockpit list uses the cabin
        // table.
        if (isCoc(function)) {
            return getHoursPerDayCoc(date);
        } else {
            return getHoursPerDayCab(date);
        }
    }

    private long getHoursPerDayCoc(long date) {
        // The table is walked from the newest cutoff down, and the first cutoff that callDate is
        // strictly after wins; dates not after the oldest cutoff return 0. The added minute lets a
        // day that starts exactly at a cutoff instant count as after it.
        DateTime callDate = DateUtil.getUtcMidnight(date).plusMinutes(1);

        if (callDate.isAfter(DateUtil.getUtcDate(2015, 4, 1)))
            return 8520000;
        else if (callDate.isAfter(DateUtil.getUtcDate(2014, 11, 1)))
            return 8526000;
        else if (callDate.isAfter(DateUtil.getUtcDate(2014, 4, 1)))
            return 8584000;
        else if (callDate.isAfter(DateUtil.getUtcDate(2013, 11, 1)))
            return 8602000;
        else if (callDate.isAfter(DateUtil.getUtcDate(2013, 4, 1)))
            return 8702400;
        else if (callDate.isAfter(DateUtil.getUtcDate(2012, 11, 1)))
            return 8712000;
        else if (callDate.isAfter(DateUtil.getUtcDate(2012, 4, 1)))
            return 8751600;
        else if (callDate.isAfter(DateUtil.getUtcDate(2011, 11, 1)))
            return 8682000;
        else if (callDate.isAfter(DateUtil.getUtcDate(2011, 4, 1)))
            return 8684400;
        else if (callDate.isAfter(DateUtil.getUtcDate(2010, 11, 1)))
            return 8658000;
        else if (callDate.isAfter(DateUtil.getUtcDate(2010, 7, 1)))
            return 8655600;
        else if (callDate.isAfter(DateUtil.getUtcDate(2007, 4, 1)))
            return 8520000;
        else if (callDate.isAfter(DateUtil.getUtcDate(2006, 11, 1)))
            return 8640000;
        else if (callDate.isAfter(DateUtil.getUtcDate(2006, 7, 1)))
            return 8760000;
        else if (callDate.isAfter(DateUtil.getUtcDate(2005, 1, 1)))
            return 9000000;
        else if (callDate.isAfter(DateUtil.getUtcDate(2004, 5, 1)))
            return 8760000;
        else if (callDate.isAfter(DateUtil.getUtcDate(2001, 2, 1)))
            return 9000000;
        else if (callDate.isAfter(DateUtil.getUtcDate(2000, 2, 1)))
            return 8760000;
        else if (callDate.isAfter(DateUtil.getUtcDate(1992, 12, 1)))
            return 9000000;
        else if (callDate.isAfter(DateUtil.getUtcDate(1990, 1, 1)))
            return 8400000;

        return 0;
    }

    private long getHoursPerDayCab(long date) {
        // Walks its cutoffs newest first, exactly as getHoursPerDayCoc does.
        DateTime callDate = DateUtil.getUtcMidnight(date).plusMinutes(1);

        if (callDate.isAfter(DateUtil.getUtcDate(2015, 4, 1)))
            return 8520000;
        else if (callDate.isAfter(DateUtil.getUtcDate(2014, 11, 1)))
            return 8526000;
        else if (callDate.isAfter(DateUtil.getUtcDate(2014, 4, 1)))
            return 8584000;
        else if (callDate.isAfter(DateUtil.getUtcDate(2013, 11, 1)))
            return 8602000;
        else if (callDate.isAfter(DateUtil.getUtcDate(2013, 4, 1)))
            return 8702400;
        else if (callDate.isAfter(DateUtil.getUtcDate(2012, 11, 1)))
            return 8712000;
        else if (callDate.isAfter(DateUtil.getUtcDate(2012, 4, 1)))
            return 8751600;
        else if (callDate.isAfter(DateUtil.getUtcDate(2011, 11, 1)))
            return 8682000;
        else if (callDate.isAfter(DateUtil.getUtcDate(2011, 4, 1)))
            return 8684400;
        else if (callDate.isAfter(DateUtil.getUtcDate(2010, 11, 1)))
            return 8658000;
        else if (callDate.isAfter(DateUtil.getUtcDate(2010, 7, 1)))
            return 8655600;
        else if (callDate.isAfter(DateUtil.getUtcDate(2007, 4, 1)))
            return 8520000;
        else if (callDate.isAfter(DateUtil.getUtcDate(2006, 11, 1)))
            return 8640000;
        else if (callDate.isAfter(DateUtil.getUtcDate(2006, 7, 1)))
            return 8760000;
        else if (callDate.isAfter(DateUtil.getUtcDate(2005, 1, 1)))
            return 9000000;
        else if (callDate.isAfter(DateUtil.getUtcDate(2004, 5, 1)))
            return 8760000;
        else if (callDate.isAfter(DateUtil.getUtcDate(2001, 2, 1)))
            return 9000000;
        else if (callDate.isAfter(DateUtil.getUtcDate(2000, 2, 1)))
            return 8760000;
        else if (callDate.isAfter(DateUtil.getUtcDate(1992, 12, 1)))
            return 9000000;
        else if (callDate.isAfter(DateUtil.getUtcDate(1990, 1, 1)))
            return 8400000;

        return 0;
    }

    @Override
    public Duration getLegLsw(String aircraftType, String function, long dep, long arr, boolean dh) {
        // Times are read as UTC instants, and minutesBetween counts whole minutes only.
        DateTime depSked = new DateTime(dep, DateTimeZone.UTC);
        DateTime arrSked = new DateTime(arr, DateTimeZone.UTC);

        double CrewFactor = 1, PerformanceFactor = 1;
        long lswMillis;

        if (isCoc(function)) {
            Minutes lawMinutes = Minutes.minutesBetween(depSked, arrSked);

            // performance factor, never below 1
            PerformanceFactor = 1.3 - (lawMinutes.getMinutes() / 933.33);

            if (!(PerformanceFactor > 1)) PerformanceFactor = 1;

            // Deadhead legs credit nothing for cockpit crew, so the result is a zero duration, not
            // null.
            if (dh) {
                CrewFactor = 0;
            }

            // Minutes times both factors are rounded up to whole minutes, then turned into
            // milliseconds. Example: a 120-minute leg gives a factor of 1.3 - 120/933.33, about
            // 1.171; 120 times that is 140.57, rounded up to 141 minutes, or 8,460,000 ms.
            lswMillis = (long) Math.ceil(lawMinutes.getMinutes() * PerformanceFactor * CrewFactor) * 60000;

            return new Duration(lswMillis);
        } else if (isCab(function)) {
            // no value for cabin crew
        }

        // Cabin and unknown functions get null, so callers must tell "no value" apart from a zero
        // duration.
        return null;
    }

    @Override
    public Duration getLegBzw(String aircraftType, String function, long dep, long arr, boolean dh) {
        DateTime depSked = new DateTime(dep, DateTimeZone.UTC);
        DateTime arrSked = new DateTime(arr, DateTimeZone.UTC);

        double CrewFactor = 1, PerformanceFactor = 1;

        if (isCoc(function)) {
            // Only long-haul types earn this credit; short-haul cockpit legs return zero, not
            // null.
            if (isLonghaul(aircraftType)) {
                Minutes lawMinutes = Minutes.minutesBetween(depSked, arrSked);

                // performance factor, never below 1
                PerformanceFactor = 1.3 - (lawMinutes.getMinutes() / 933.33);

                if (!(PerformanceFactor > 1)) PerformanceFactor = 1;

                if (dh) {
                    // Deadhead halves the credit here instead of zeroing it. Example: a 600-minute
                    // deadhead leg has its factor clamped to 1, giving 300 minutes, or 18,000,000
                    // ms.
                    CrewFactor = 0.5;
                }

                long lawMillis = (long) Math.ceil(lawMinutes.getMinutes() * PerformanceFactor * CrewFactor) * 60000;

                return new Duration(lawMillis);
            } else {
                return new Duration(0);
            }
        } else if (isCab(function)) {
            // no value for cabin crew
        }

        // Null for cabin and unknown functions, as in getLegLsw.
        return null;
    }

    @Override
    public boolean isLonghaul(String aircraftType) {
        // Matches a type starting with one of the bare family prefixes or with their lettered
        // forms. "346", "A346" and "MD11" are long-haul; "A320" and "320" are not, and null gives
        // false.
        return aircraftType != null && (aircraftType.matches("^(33|34|35|38|74|77|M1).*")
                || aircraftType.matches("^(A33|A34|A35|A38|B74|B77|MD).*"));
    }

    @Override
    public String[][][] getWorkstations(String aircraftType) {
        return WorkstationsDlh.getWorkstations(aircraftType);
    }

    @Override
    public int getWorkstationPicture(String aircraftType) {
        return WorkstationsDlh.getWorkstationPicture(aircraftType);
    }

    @Override
    public String getStandardComplement(AircraftType type, String version) {
        // A null type and a null version each return their own localized message instead of a
        // complement.
        if (type == null) {
            return mContext.getString(R.string.crewlist_complement_type_missing);
        }

        String aircraftType = type.getCodeShort();

        if (version != null) {
            // Branches on the short type code. Within a family, a code with no matching branch
            // falls through to the not-available string. For 748, a version of digits followed
            // only by C's gives PU + 15.
            if (aircraftType.startsWith("74")) {
                if (aircraftType.equals("744") || aircraftType.equals("74P") || aircraftType.equals("74Z"))
                    return "PU + 14";
                else if (aircraftType.equals("748"))
                    return version.matches("^[0-9]+C*") ? "PU + 15" : "PU + 16";
            } else if (aircraftType.startsWith("33")) {
                // Versions are matched in full against digits followed only by F's. "8" or "8F"
                // give PU + 10, and any longer layout string gives PU + 9.
                return version.matches("^[0-9]+F*") ? "PU + 10" : "PU + 9";
            } else if (aircraftType.startsWith("34")) {
                if (aircraftType.equals("34Z") || aircraftType.equals("343") || aircraftType.equals("34V"))
                    return "PU + 9 / GPU + 8";
                else if (aircraftType.equals("34P") || aircraftType.equals("34Q"))
                    return "GPU + 7";
                else if (aircraftType.equals("346")) {
                    // Order matters here. A version starting "8F 44C" gives PU + 13, other
                    // digits-plus-F versions give PU + 12, versions starting "52C" give PU + 12,
                    // and everything else gives PU + 11.
                    if (version.matches("^[0-9]+F*") || version.startsWith("8F 44C")) {
                        if (version.startsWith("8F 44C"))
                            return "PU + 13";
                        else
                            return "PU + 12";
                    } else {
                        if (version.startsWith("52C"))
                            return "PU + 12";
                        else
                            return "PU + 11";
                    }
                } else if (aircraftType.equals("34D") || aircraftType.equals("34E")) {
                    return "PU + 12";
                } else if (aircraftType.equals("34R")) {
                    return "PU + 12";
                }
            } else if (aircraftType.startsWith("38")) {
                return "PU + 20";
            } else if (aircraftType.startsWith("35")) {
                return "PU + 11";
            } else if (aircraftType.startsWith("32")) {
                return "PU + 3";
            } else if (aircraftType.startsWith("31") || aircraftType.startsWith("73")) {
                return "PU + 2";
            }

            // Reached by type codes outside every listed family and by unmatched codes inside the
            // 74 and 34 families.
            return mContext.getString(R.string.notAvailable);
        } else {
            return mContext.getString(R.string.crewlist_complement_version_missing);
        }
    }

    @Override
    public String getMinimumComplement(AircraftType type, String version) {
        if (type == null) {
            return mContext.getString(R.string.crewlist_complement_type_missing);
        }

        String aircraftType = type.getCodeShort();

        // The "321" prefix is tested before the broader "32", so codes starting 321 get 4 FB
        // without the asterisk.
        if (aircraftType.startsWith("74"))
            return "12 FB (2 UD, 10 MD*)";
        else if (aircraftType.startsWith("34"))
            return "8 FB*";
        else if (aircraftType.startsWith("33"))
            return "8 FB*";
        else if (aircraftType.startsWith("35"))
            return "8 FB*";
        else if (aircraftType.startsWith("38"))
            return "17 FB (7 UD*, 10 MD)";
        else if (aircraftType.startsWith("321"))
            return "4 FB";
        else if (aircraftType.startsWith("32"))
            return "4 FB*";
        else if (aircraftType.startsWith("31") || aircraftType.startsWith("73"))
            return "3 FB*";
        else
            return mContext.getString(R.string.notAvailable);
    }

    @Override
    public boolean isDepDhUniformRequired(String iata) {
        // Plain membership test on IATA codes; a null or unlisted code gives false.
        return Arrays.asList(
                "ABV", "CCU", "JED", "PEE",
                "ACC", "CPT", "JNB", "PEK",
                "AMM", "DAM", "KHI", "PVG",
                "ASB", "DEL", "KUF", "SAH",
                "AUH", "DHA", "KWI", "SHJ",
                "BAH", "DXB", "KZN", "SVO",
                "BLR", "EZE", "LBV", "SVX",
                "BOM", "FIH", "LED", "THR",
                "IKA", "BRU", "GOI", "LOS",
                "UFA", "CAN", "GOJ", "MAA",
                "SVO", "CCS", "HYD", "MCT",
                "SSG").contains(iata);
    }

    @Override
    public boolean isArrDhUniformRequired(String iata) {
        // Kept separate from the departure list, so a code must be added to each list where it
        // applies.
        return Arrays.asList(
                "ABV", "CCU", "JED", "PEE",
                "ACC", "JNB", "PEK", "AMM",
                "DAM", "KHI", "PVG", "ASB",
                "DEL", "KUF", "SAH", "AUH",
                "DHA", "KWI", "SHJ", "BAH",
                "DXB", "KZN", "SVO", "BLR",
                "EZE", "LBV", "SVX", "BOM",
                "FIH", "LED", "THR", "IKA",
                "GOI", "LOS", "UFA", "CAN",
                "GOJ", "MAA", "SVO", "CCS",
                "HYD", "MCT", "SSG").contains(iata);
    }

    @Override
    public long getCrewlistLimit() {
        // Gives midnight UTC on the first day of the previous month, whatever day of the current
        // month the call is made.
        return DateUtil.getUtcMidnight().withDayOfMonth(1).minusMonths(1).getMillis();
    }

    @Override
    public long getActualsLimit() {
        // Gives the instant 110 days before today's UTC midnight.
        return DateUtil.getUtcMidnight().minusDays(110).getMillis();
    }

    @Override
    public String getCab() {
        // Comma-joined function codes read by substring tests in isCab; unlike the roster code
        // groups, they carry no quotes.
        return "P2,PX,P1,PE,FB,RFB";
    }

    @Override
    public String getCoc() {
        // Cockpit function codes used by isCoc, briefingDuration and getHoursPerDay; a function
        // matching here is never treated as cabin on those paths.
        return "FO,SF,CP,CC,FL,CR,OS";
    }

    @Override
    public String getCodeShort() {
        return "LH";
    }

    @Override
    public String getCrewMailDomain() {
        // Appended to normalised crew IDs by getCrewMailAddress.
        return "@lh-crew.de";
    }

    @Override
    public String getGc() {
        return GC;
    }

    @Override
    public String getOff() {
        return OFF;
    }

    @Override
    public String getParttime() {
        return PARTTIME;
    }

    @Override
    public String getSick() {
        return SICK;
    }

    @Override
    public String getStby() {
        return STBY;
    }

    @Override
    public String getVacation() {
        return VACATION;
    }
}
