/*
 * Builds Joda DateTime values fixed in UTC, a named zone or an integer GMT offset, and turns epoch
 * milliseconds into upper-case English date strings, clock strings and durations. Most helpers
 * call getUtcTime or getTzTime to place an instant in a zone first, then cut it to midnight, the
 * start of the month or the end of the day. Integer offsets become zones through
 * TimezoneMap.create and getDateTimeZone, whose fallback chain picks the zone for unknown IDs.
 * Parsers read UTC strings with fixed patterns, and the rest compute day windows around today's
 * UTC midnight, ages and unit-to-millisecond conversions.
 */
package com.lorvenix.flitebook.util;

import java.text.NumberFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Hours;
import org.joda.time.LocalDate;
import org.joda.time.Minutes;
import org.joda.time.Years;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * class for date and time
 * <p/>
 * <p>contains methods for working with calender time</p>
 */
public class DateUtil {

    /**
     * monthArray [String]
     *
     * <p>contains all monthnames</p>
     */
    public static String[] monthArray = new String[]{"JAN", "FEB", "MAR", "APR", "MAY", "JUN", "JUL", "AUG", "SEP", "OCT", "NOV", "DEC"};

    // Basic
    public static DateTime getUtcNow() {
        // The instant matches the system clock; only its fields are read in UTC.
        return DateTime.now(DateTimeZone.UTC);
    }

    public static DateTime getUtcMidnight() {
        return getUtcMidnight(System.currentTimeMillis());
    }

    public static DateTime getUtcMidnight(long millis) {
        // UTC has no daylight saving, so this is always 00:00, e.g. 1000000000000 ms
        // (2001-09-09T01:46:40Z) gives 2001-09-09T00:00Z.
        return getUtcTime(millis).withTimeAtStartOfDay();
    }

    public static DateTime getTzMidnight(String tzStr) {
        return getTzMidnight(System.currentTimeMillis(), tzStr);
    }

    public static DateTime getTzMidnight(long millis, String tzStr) {
        // Where daylight saving starts at midnight, withTimeAtStartOfDay returns the first valid
        // local time, such as 01:00, instead of failing.
        return getTzTime(millis, tzStr).withTimeAtStartOfDay();
    }

    public static DateTime getTzMidnight(DateTimeZone tz) {
        return getTzMidnight(System.currentTimeMillis(), tz);
    }

    public static DateTime getTzMidnight(long millis, DateTimeZone tz) {
        return getTzTime(millis, tz).withTimeAtStartOfDay();
    }

    public static DateTime getTzTime(int gmtOffset) {
        // The int is used only as a key into TimezoneMap, through getDateTimeZone(int).
        return getTzTime(getDateTimeZone(gmtOffset));
    }

    public static DateTime getTzTime(String tzStr) {
        return getTzTime(getDateTimeZone(tzStr));
    }

    public static DateTime getTzTime(DateTimeZone tz) {
        return DateTime.now(tz);
    }

    public static DateTime getTzTime(long millis, int gmtOffset) {
        return getTzTime(millis, getDateTimeZone(gmtOffset));
    }

    public static DateTime getTzTime(long millis, String tzStr) {
        return getTzTime(millis, getDateTimeZone(tzStr));
    }

    public static DateTime getTzTime(long millis, DateTimeZone tz) {
        return new DateTime(millis, tz);
    }

    public static DateTime getUtcEndOfDay() {
        // Gives 23:59:59.000 UTC, one second before the next midnight, so an instant such as
        // 23:59:59.500 falls after it.
        return getUtcNow().withTimeAtStartOfDay().plusDays(1).minusSeconds(1);
    }

    public static DateTime getUtcEndOfDay(long date) {
        return getUtcTime(date).withTimeAtStartOfDay().plusDays(1).minusSeconds(1);
    }

    public static DateTime getUtcEndOfDay(int year, int month, int day) {
        // Milliseconds are zero; an impossible date such as 31 April throws
        // IllegalFieldValueException.
        return new DateTime(year, month, day, 23, 59, 59, DateTimeZone.UTC);
    }

    public static DateTime getUtcTime(long millis) {
        return new DateTime(millis, DateTimeZone.UTC);
    }

    public static DateTime getUtcTime(int hour, int min) {
        // Keeps today's UTC date with seconds and millis at zero; an hour outside 0-23 throws.
        return getUtcMidnight().withHourOfDay(hour).withMinuteOfHour(min);
    }

    public static DateTime getUtcDate(int year, int month, int day) {
        // The day must be set last: withYear and withMonthOfYear clamp a day that does not exist,
        // e.g. from Jan 31 to Feb 28, and withDayOfMonth then sets the wanted day. Setting day 31
        // while still in February would throw.
        return getUtcMidnight().withYear(year).withMonthOfYear(month).withDayOfMonth(day);
    }

    public static DateTime getUtcDateTime(int year, int month, int day, int hour, int min) {
        return getUtcDate(year, month, day).withHourOfDay(hour).withMinuteOfHour(min);
    }

    public static DateTime getUtcBeginOfMonth() {
        return getUtcBeginOfMonth(System.currentTimeMillis());
    }

    public static DateTime getUtcBeginOfMonth(long millis) {
        return getUtcMidnight(millis).withDayOfMonth(1);
    }

    public static String getMonthShort(DateTime date) {
        // English MMM gives "Sep", upper-cased to "SEP" to match the monthArray entries.
        return date.toString("MMM", Locale.ENGLISH).toUpperCase();
    }


    // Other
    public static long createDate(int year, String monthUppercase, int day, int hour, int minute) {
        // getMonthFromString is 1-based but Calendar months are 0-based, so "MAR" gives 3, then 2
        // (Calendar.MARCH).
        int month = getMonthFromString(monthUppercase) - 1;
        Calendar cal = Calendar.getInstance();
        // clear resets every field, so the hour, minute and millis not set below cannot carry over
        // from the current time.
        cal.clear();
        cal.setTimeZone(TimeZone.getTimeZone("GMT"));
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month);
        cal.set(Calendar.DAY_OF_MONTH, day);
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, minute);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        // Calendar is lenient by default, so day 32 rolls into the next month instead of throwing.
        return cal.getTimeInMillis();
    }

    // unmatched input is parsed as a month number
    public static int getMonthFromString(String monthUpper) {
        String monthNumber = monthUpper;
        // Each check ignores case except the regex on the March branch, which needs upper case.
        // The alternate spellings MÄR, MAI, OKT and DEZ also map to months. A null argument throws
        // NullPointerException here.
        if (monthUpper.equalsIgnoreCase(monthArray[0]))
            monthNumber = "1";
        else if (monthUpper.equalsIgnoreCase(monthArray[1]))
            monthNumber = "2";
        else if (monthUpper.equalsIgnoreCase(monthArray[2]) || monthUpper.equalsIgnoreCase("MÄR") || monthUpper.matches("^M.*?R$"))
            monthNumber = "3";
        else if (monthUpper.equalsIgnoreCase(monthArray[3]))
            monthNumber = "4";
        else if (monthUpper.equalsIgnoreCase(monthArray[4]) || monthUpper.equalsIgnoreCase("MAI"))
            monthNumber = "5";
        else if (monthUpper.equalsIgnoreCase(monthArray[5]))
            monthNumber = "6";
        else if (monthUpper.equalsIgnoreCase(monthArray[6]))
            monthNumber = "7";
        else if (monthUpper.equalsIgnoreCase(monthArray[7]))
            monthNumber = "8";
        else if (monthUpper.equalsIgnoreCase(monthArray[8]))
            monthNumber = "9";
        else if (monthUpper.equalsIgnoreCase(monthArray[9]) || monthUpper.equalsIgnoreCase("OKT"))
            monthNumber = "10";
        else if (monthUpper.equalsIgnoreCase(monthArray[10]))
            monthNumber = "11";
        else if (monthUpper.equalsIgnoreCase(monthArray[11]) || monthUpper.equalsIgnoreCase("DEZ"))
            monthNumber = "12";
        // Input that matches no month is parsed as a number, so "7" gives 7 and "XYZ" throws
        // NumberFormatException.
        return Integer.valueOf(monthNumber);
    }


    // Formatter
    public static String customDateTimeFormatter(long millis, String pattern) {
        // Formats in UTC with English month and day names.
        return customDateTimeFormatter(millis, pattern, Locale.ENGLISH).toUpperCase();
    }

    public static String customDateTimeFormatter(long millis, String pattern, Locale locale) {
        return getUtcTime(millis).toString(pattern, locale).toUpperCase();
    }

    public static String customDateTimeFormatter(long millis, String pattern, String tz) {
        // The tz string goes through getDateTimeZone's fallback, so an unknown ID does not throw
        // here.
        return getTzTime(millis, tz).toString(pattern, Locale.ENGLISH).toUpperCase();
    }

    public static String formatDate(long millis) {
        // 1000000000000 ms formats as "09SEP01 01:46".
        return getUtcTime(millis).toString("ddMMMyy HH:mm", Locale.ENGLISH).toUpperCase();
    }

    public static String formatDate(long millis, String tz) {
        return getTzTime(millis, getDateTimeZone(tz)).toString("ddMMMyy HH:mm", Locale.ENGLISH).toUpperCase();
    }

    public static String formatLLEG(long millis) {
        // 1000000000000 ms gives "09SEP01".
        return getUtcTime(millis).toString("ddMMMyy", Locale.ENGLISH).toUpperCase();
    }

    public static String getDateWithoutYear(long millis) {
        // 1000000000000 ms gives "09SEP".
        return getUtcTime(millis).toString("ddMMM", Locale.ENGLISH).toUpperCase();
    }


    // Flightlog
    public static String formatTime(long millis) {
        // 24-hour clock in UTC, e.g. "01:46"; digits only, so no upper-casing.
        return getUtcTime(millis).toString("HH:mm");
    }

    public static String formatTime(long millis, int gmtOffset) {
        return getTzTime(millis, getDateTimeZone(gmtOffset)).toString("HH:mm");
    }

    public static String formatCasFilename1(long millis) {
        // CET is a Joda zone with daylight saving, so 1000000000000 ms becomes 03:46 at +2 and
        // gives "20010909".
        return getCET(millis).toString("yyyyMMdd");
    }

    public static String formatCasFilename2(long date) {
        // Unlike the formatters above it is not upper-cased, giving "Sep01".
        return getCET(date).toString("MMMyy", Locale.ENGLISH);
    }

    public static String formatCasTitle(long millis) {
        // Month names follow the device's default locale, e.g. "September 2001" in English.
        return getCET(millis).toString("MMMM yyyy", Locale.getDefault());
    }

    public static DateTime getFlightlogDate(long millis) {
        return getUtcTime(millis);
    }


    // Diff
    public static boolean isSameDay(long millis1, long millis2) {
        // Compares UTC calendar days, so 23:30Z and 00:30Z the next day differ even though they
        // are an hour apart.
        return getUtcMidnight(millis1).equals(getUtcMidnight(millis2));
    }

    public static boolean isSameDay(long millis1, long millis2, String tzStr) {
        // Both midnights are in the same zone, so equals compares only their instants.
        return getTzMidnight(millis1, tzStr).equals(getTzMidnight(millis2, tzStr));
    }

    public static String getHrsMinsDiff(long beginMillis, long endMillis) {
        DateTime beginDate = new DateTime(beginMillis, DateTimeZone.UTC);
        DateTime endDate = new DateTime(endMillis, DateTimeZone.UTC);

        // hoursBetween truncates toward zero. For 10:00 to 12:45 this gives 2 hours and 165-120=45
        // minutes, "2:45". Reversed it gives -2 and -45, and the abs steps below still give
        // "2:45".
        int hours = Hours.hoursBetween(beginDate, endDate).getHours();
        int minutes = Minutes.minutesBetween(beginDate, endDate).getMinutes() - (hours * 60);
        if (minutes < 0)
            minutes = minutes * -1;
        if (hours < 0)
            hours = hours * -1;
        // %01d does not pad or cap hours, so a long span prints as "125:05".
        return String.format("%01d:%02d", hours, minutes);
    }

    public static DateTime getCET(long date) {
        // Same instant, with fields read in CET.
        return getUtcTime(date).toDateTime(DateTimeZone.forID("CET"));
    }

    public static String getFormattedCET(long date, String format) {
        // Text fields in the pattern use the default locale.
        return getCET(date).toString(format);
    }

    public static long firstOfPrevMonth() {
        // On 2001-09-09 this gives 2001-08-01T00:00Z.
        return getUtcBeginOfMonth().minusMonths(1).getMillis();
    }

    public static long getLlegLimit() {
        // 110 days before today's UTC midnight.
        return getUtcMidnight().minusDays(110).getMillis();
    }

    public static long getTangoLowerLimit() {
        // Together with getTangoUpperLimit this spans 14 days, from 7 days before today's UTC
        // midnight to 7 days after it.
        return getUtcMidnight().minusDays(7).getMillis();
    }

    public static long getTangoUpperLimit() {
        return getUtcMidnight().plusDays(7).getMillis();
    }

    public static int getAge(long birthDate) {
        // LocalDate(long) takes the date in the default zone. yearsBetween counts only full years,
        // so a birth date of 2000-09-10 gives 0 on 2001-09-09.
        LocalDate birthdate = new LocalDate(birthDate);
        LocalDate now = new LocalDate();
        Years age = Years.yearsBetween(birthdate, now);
        return age.getYears();
    }

    public static int getAge(long birthDate, long endDate) {
        LocalDate birthdate = new LocalDate(birthDate);
        LocalDate then = new LocalDate(endDate);
        Years age = Years.yearsBetween(birthdate, then);
        return age.getYears();
    }


    // TZ-Conversion
    /**
     * get timezone string and return timezone
     */
    public static DateTimeZone getDateTimeZone(String tzStr) {
        // The default zone is kept only if both lookups throw. forID throws for unknown IDs, but
        // TimeZone.getTimeZone returns GMT for names it does not know, so "Foo/Bar" resolves to
        // UTC.
        DateTimeZone dtz = DateTimeZone.getDefault();
        try {
            dtz = DateTimeZone.forID(tzStr);
        } catch (Exception e) {
            try {
                dtz = DateTimeZone.forTimeZone(TimeZone.getTimeZone(tzStr));
            } catch (Exception ignored) {
            }
        }
        return dtz;
    }

    public static DateTimeZone getDateTimeZone(int gmtOffset) {
        // A new map is built on each call. An unmapped offset gives null, and Joda's forID(null)
        // returns the default zone.
        return getDateTimeZone(TimezoneMap.create().get(gmtOffset));
    }

    public static DateTimeZone getDateTimeZone(Map<Integer, String> tzMap, int gmtOffset) {
        return getDateTimeZone(tzMap.get(gmtOffset));
    }

    public static DateTime localToUtc(int gmtOffset, long millisOfDay) {
        // millisOfDay is read as a local wall-clock epoch value; with strict false a time in a
        // daylight-saving gap is shifted instead of throwing. At +2, local 12:00 gives 10:00Z.
        return getUtcTime(getDateTimeZone(gmtOffset).convertLocalToUTC(millisOfDay, false));
    }

    public static long localToUtc(DateTimeZone dtz, long localMillis) {
        return dtz.convertLocalToUTC(localMillis, false);
    }

    public static long utcToLocal(DateTimeZone dtz, long localMillis) {
        // The argument is treated as a UTC instant, whatever its name says.
        return dtz.convertUTCToLocal(localMillis);
    }

    public static long utcToLocal(int gmtOffset, long utcMillis) {
        return getDateTimeZone(gmtOffset).convertUTCToLocal(utcMillis);
    }

    public static long utcToDefault(long date) {
        // Uses the JVM's default zone at call time.
        return DateTimeZone.forTimeZone(TimeZone.getDefault()).convertUTCToLocal(date);
    }


    // Timezone
    /**
     * returns current timezone offset as string <code>GMT{+|-}00:00</code>
     */
    public static String getCurrentTimezoneOffset() {
        TimeZone tz = TimeZone.getDefault();
        Calendar cal = GregorianCalendar.getInstance(tz);
        // The offset at the current instant, so daylight saving is included.
        int offsetInMillis = tz.getOffset(cal.getTimeInMillis());
        // Integer division truncates toward zero, so each part can take abs on its own. For
        // -19800000 ms the parts are 5 and 30, giving "GMT-05:30".
        String offset = String.format("%02d:%02d", Math.abs(offsetInMillis / 3600000), Math.abs((offsetInMillis / 60000) % 60));
        offset = (offsetInMillis >= 0 ? "+" : "-") + offset;
        return "GMT" + offset;
    }


    // Parser
    public static DateTime parseDate(String str, String pattern) {
        DateTimeFormatter dtf = DateTimeFormat.forPattern(pattern).withZoneUTC();
        // Parsed in UTC, then any time fields are dropped to give UTC midnight.
        return dtf.parseDateTime(str).withTimeAtStartOfDay();
    }

    /**
     * <p>returns a DateTime for the UTC Timezone from a UTC timestamp String</p>
     *
     * <p>Timestamp has to be formatted as <code>yyyy-MM-dd'T'HH:mm:ss'Z'</code><br>
     * or <code>yyyy-MM-dd'T'HH:mm'Z'</code> as fallback<p>
     *
     * @param str UTC timestamp String
     * @return DateTime for UTC timezone
     */
    public static DateTime DLH_parseTimestamp(String str) {
        try {
            DateTimeFormatter dtf = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss'Z'").withZoneUTC();
            // Tries the seconds form first, e.g. "2001-09-09T01:46:40Z". Any failure falls back to
            // the minutes form "2001-09-09T01:46Z", and if that also fails its exception reaches
            // the caller.
            return dtf.parseDateTime(str);
        } catch (Exception e) {
            DateTimeFormatter dtf = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm'Z'").withZoneUTC();
            return dtf.parseDateTime(str);
        }
    }

    /**
     * <p>returns a DateTime for the UTC Timezone from a UTC date String</p>
     *
     * <p>Timestamp has to be formatted as <code>yyyy-MM-dd'Z'</code><p>
     *
     * @param str UTC timestamp String
     * @return DateTime for UTC timezone
     */
    public static DateTime DLH_parseDate(String str) {
        DateTimeFormatter dtf = DateTimeFormat.forPattern("yyyy-MM-dd'Z'").withZoneUTC();
        // The Z is a literal, so no offset is parsed; the zone is always UTC.
        return dtf.parseDateTime(str).withTimeAtStartOfDay();
    }

    /**
     * <p>takes a millis long and converts it to a readable HH:mm format</p>
     *
     * @param duration millis to HH:mm
     * @return formatted String HH:mm
     */
    public static String makeTimeString(long duration) {

        // Convert total duration into time
        long sec = duration / 1000;
        // 5430000 ms is 5430 s, giving 1 hour and 90%60=30 minutes, "1:30". Hours do not wrap at
        // 24.
        int hours = (int) (sec / 3600);
        int minutes = (int) ((sec / 60) % 60);

        // NumberFormat adds locale grouping to hours, e.g. "1,234:05" in English.
        return NumberFormat.getNumberInstance().format(hours) + String.format(":%02d", minutes, Locale.getDefault());

    }

    public static long daysToMillis(int days) {
        // Casting before multiplying keeps the arithmetic in long; 25 days is 2160000000 ms, which
        // is above the int range.
        return (long) days * 24 * 60 * 60 * 1000;
    }

    public static long hoursToMillis(int hours) {
        // Same widening as daysToMillis.
        return (long) hours * 60 * 60 * 1000;
    }

    public static long minutesToMillis(int minutes) {
        return (long) minutes * 60 * 1000;
    }

    public static long secondsToMillis(int seconds) {
        return (long) seconds * 1000;
    }
}
