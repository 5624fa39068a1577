/*
 * Turns a crew roster PDF into flight-log entries, or reads only its header. PdfUtils.getPdfText
 * runs first, and the text is then read back line by line from the app-private file temp_pdf.tmp,
 * which both static parsers read, so each depends on the getPdfText call just before it.
 * processCas follows the current day through day-prefixed lines and turns the lines under each day
 * into FlightItem objects with regular expressions. It then writes them to the database in one
 * transaction and reports the affected month in a Bundle, while parsePdfRosterDate returns only
 * the print time and a month title. doInBackground picks one of the two by mInfoOnly and runs
 * Allowance.getAllowance per rotation after an import; completion goes to the current activity, or
 * is replayed by setActivity for one attached later.
 */
package com.lorvenix.flitebook.airlines.dlh;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.api.airlines.dlh.DLH_AirlineValues;
import com.lorvenix.flitebook.base.FlitebookActivity;
import com.lorvenix.flitebook.flightlog.models.FlightItem;
import com.lorvenix.flitebook.tasks.FlitebookTask;
import com.lorvenix.flitebook.util.DateUtil;
import com.lorvenix.flitebook.util.DbAdapter;
import com.lorvenix.flitebook.util.Logger;
import com.lorvenix.flitebook.util.PdfUtils;

import org.apache.commons.io.IOUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Days;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import timber.log.Timber;

/**
 * Task wrapper that takes roster paths as String parameters, publishes String progress lines and
 * yields a Bundle.
 */
public class PdfRosterTask extends FlitebookTask<String, String, Bundle> {

    /**
     * Activity that receives the completion callback; setActivity replaces it and may set it to
     * null, in which case the callback waits until an activity is set again.
     */
    private FlitebookActivity mActivity;
    /**
     * All parsing, database and string lookups use this application context; mActivity is used
     * only for the completion callback.
     */
    private Context mContext;
    /**
     * Set once finishTask has run; setActivity uses it to deliver the completion to an activity
     * attached after the task ended.
     */
    private boolean mCompleted;
    /**
     * When true, doInBackground only reads the header; the one-argument constructor leaves it
     * false, so that form always runs the full import.
     */
    private boolean mInfoOnly;

    public PdfRosterTask(FlitebookActivity activity) {
        mActivity = activity;
        mContext = mActivity.getApplicationContext();
    }

    public PdfRosterTask(FlitebookActivity activity, boolean infoOnly) {
        mActivity = activity;
        mContext = mActivity.getApplicationContext();
        mInfoOnly = infoOnly;
    }

    /**
     * Accepts null to detach. If the task has already finished, the new activity is notified at
     * once, because the completion step has already passed.
     */
    public void setActivity(FlitebookActivity activity) {
        mActivity = activity;
        if (mCompleted) notifiyActivityTaskCompleted();
    }

    /**
     * With no activity attached the callback is simply dropped; mCompleted stays true, so the next
     * setActivity call delivers it.
     */
    private void notifiyActivityTaskCompleted() {
        if (null != mActivity) {
            mActivity.onTaskCompleted();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * Public way to post a progress line; it reaches handleProgress through onProgressUpdate.
     */
    public void doProgress(String text) {
        publishProgress(text);
    }

    /**
     * Reads the path from params[0], so an empty params array throws here. Import mode returns
     * processCas's bundle, or null on failure or when nothing was stored; info mode returns the
     * header bundle for a single path, or an empty Bundle after reading several.
     */
    @Override
    protected Bundle doInBackground(String... params) {
        String path = params[0];
        // skipSave is false here, so processCas writes the entries and a non-null result means the
        // import ran.
        if (!mInfoOnly) {
            Bundle bundle = processCas(this, mContext, path, false);

            if (null != bundle) {
                // Allowances are computed only after a successful import, over every rotation row
                // the adapter returns.
                publishProgress(mContext.getString(R.string.calculating_allowance) + "... ");
                DbAdapter adapter = DbAdapter.getInstance(mContext);
                adapter.open();
                Cursor cRot = adapter.getRotationsByMonths();
                if (cRot.moveToFirst()) {
                    do {
                        String umlNo = cRot.getString(cRot.getColumnIndex("uml_no"));
                        String umlFunction = cRot.getString(cRot.getColumnIndex("uml_function"));
                        // Rows with an empty or null uml_no or uml_function are skipped;
                        // TextUtils.isEmpty treats null as empty.
                        if (!TextUtils.isEmpty(umlNo) && !TextUtils.isEmpty(umlFunction)) {
                            Allowance.getAllowance(mContext, umlNo, umlFunction);
                        }
                    } while (cRot.moveToNext());
                }
                cRot.close();
            }
            return bundle;
        } else {
            if (params.length > 1) {
                // The loop includes params[0] again. Each header bundle is discarded, so the
                // caller only learns that the run ended, through an empty Bundle.
                for (String pdfPath : params) {
                    parsePdfRosterDate(mContext, pdfPath);
                }
                return new Bundle();
            } else {
                return parsePdfRosterDate(mContext, path);
            }
        }
    }

    @Override
    protected void onProgressUpdate(String... values) {
        handleProgress(values);
    }

    /**
     * Empty hook reached from onProgressUpdate; a subclass overrides it to show the text.
     */
    protected void handleProgress(String... values) {

    }

    @Override
    protected void onPostExecute(Bundle result) {
        finishTask(result);
    }

    /**
     * mCompleted is set before the notification, so if no activity is attached now, a later
     * setActivity still replays the callback.
     */
    protected void finishTask(Bundle result) {
        super.onPostExecute(result);
        mCompleted = true;
        notifiyActivityTaskCompleted();
    }


    /**
     * Parses the roster text and, unless skipSave is true, stores it. Returns null when extraction
     * or reading fails, when no entry passes the lower bound, when skipSave is true, or on any
     * exception. Otherwise it returns a Bundle with hasChanges, plus begin and end when rows were
     * removed or inserted, and fids when new rows got their expected ids.
     */
    public static Bundle processCas(FlitebookTask<?, ?, ?> task, Context context, String path, boolean skipSave) {
        // Three-letter roster month from the header; while it is empty, every line containing
        // Monat : is tried as the header.
        String month = ""; //MMM
        String rotId = "";
        String rFunction = "";
        String line;
        // Day the current lines belong to, at UTC midnight once a day line has been read; times on
        // later lines are added to it as offsets.
        DateTime dDate = null;
        int iYear = 0;
        // Number of days in the roster month.
        int iRotMax = 0;
        int iMonth = 0;
        // Despite its name, it becomes true after the first day line, not after the header; until
        // then all non-day lines are ignored.
        boolean bMonthHeader = false;
        // Set by the day line for the roster month's last day; later day lines fall into the
        // following month.
        boolean bLastDay = false;
        // Set by the first day line for day 1; day lines before it belong to the previous month.
        boolean bRotStart = false;
        // Set when the following month's last day is reached; later day lines fall into the month
        // after that.
        boolean bLastDayOvr = false;
        // Length of the following month, later of the month after it; the day-line branches
        // compare day numbers against it.
        int iLastDayMax = 0;
        int iMaxInsertId = 0;
        List<FlightItem> lFlightItems = new ArrayList<>();
        InputStreamReader ir;
        FlightItem item;
        InputStream instream = null;
        // Lower bound in epoch millis: only items departing at or after it are kept, and it also
        // picks the month that is replaced in the database.
        long lMinSked = 0;
        // True after a line containing SIM until a simulator line is parsed; while true, only the
        // simulator branch and the OTX branch can give an item a flight number.
        boolean inSimlockInstance = false;
        // Number of kept items. Every add inserts at index iCount and then increments it, so it
        // always equals lFlightItems.size() and iCount - 1 is the last item.
        int iCount = 0;
        // Ids returned by insertBdflFlight that equal the id expected for that row.
        ArrayList<Integer> fIds = new ArrayList<>();

        // Looper.prepare throws if the thread already has a Looper, hence the check; a thread
        // without one gets its own.
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }

        DbAdapter db = DbAdapter.getInstance(context);

        // If text extraction fails, the method returns null before the database is touched.
        try {
            PdfUtils.getPdfText(context, path);
        } catch (Exception e) {
            Timber.e(e);
            return null;
        }

        Logger.Log(context, "i", "--- CAS PDF ---");
        try {

            // Reads the extracted text from the app-private temp_pdf.tmp; a missing file throws
            // and ends in the catch block with null.
            instream = context.openFileInput("temp_pdf.tmp");
            Bundle b;

            if (instream != null) {

                ir = new InputStreamReader(instream);
                BufferedReader buffreader = new BufferedReader(ir, 8192);

                while ((line = buffreader.readLine()) != null) {

                    // The check uses the trimmed line, so leading spaces before the marker do not
                    // matter; the save step still runs on what was collected.
                    if (line.trim().startsWith("*** Keine weiteren")) {
                        // end-of-roster marker
                        break;
                    }

                    // A fresh item for each line; at the end of the loop it is kept only if some
                    // branch gave it a flight number.
                    item = new FlightItem();

                    // Header search runs only while month is empty, so the first matching header
                    // fixes the month. While month is empty, a line containing Monat : is never
                    // parsed as roster data.
                    if (month.length() == 0 && line.contains("Monat :")) {
                        // Groups: the print time as dd MMM yyyy HH:mm, the three-letter roster
                        // month and the four-digit year that follows it.
                        Pattern p = Pattern.compile("Druckdatum\\s:\\s([0-9]{2}\\s[A-Z]{3}\\s[0-9]{4}\\s[0-9]{2}:[0-9]{2}).*Monat\\s:\\s*([A-Z]{3}).*?\\s([0-9]{4})");
                        Matcher match = p.matcher(line);

                        if (match.find()) {

                            // Druckdatum : dd MMM yyyy HH:mm

                            String printDate = match.group(1);
                            month = match.group(2);
                            String year = match.group(3);
                            iYear = Integer.valueOf(year);
                            // Joins the year digits, the month abbreviation and 01, for example
                            // the year followed by APR01; yyyyMMMdd below parses it to the first
                            // of the roster month.
                            String date = String.valueOf(iYear) + month + "01";
                            // The print time becomes the first lower bound for entries that are
                            // kept. The text is read in the Europe/Berlin time zone.
                            lMinSked = DateTimeFormat
                                    .forPattern("dd MMM yyyy HH:mm")
                                    .withLocale(Locale.ENGLISH)
                                    .withZone(DateTimeZone.forID("Europe/Berlin"))
                                    .parseDateTime(printDate)
                                    .getMillis();
                            // If db.Exists finds no flights row with dep_sked below the print
                            // time, the print-time bound is dropped to 0, so the first day line
                            // alone sets it.
                            if (!db.Exists("flights",
                                    new String[]{"dep_sked" + "<" + lMinSked}))
                                lMinSked = 0;
                            // Parsed without a zone, so this first-of-month date uses the device
                            // default; day lines later rebuild dDate in UTC.
                            dDate =
                                    DateTimeFormat.forPattern("yyyyMMMdd").withLocale(Locale.ENGLISH)
                                            .parseDateTime(date);
                            iMonth = dDate.getMonthOfYear();
                            // Example: an April roster gives iRotMax 30 and, from May, iLastDayMax
                            // 31.
                            iRotMax = dDate.dayOfMonth().getMaximumValue();
                            DateTime dtNextMonth = dDate.withDayOfMonth(1).plusMonths(1);
                            iLastDayMax = dtNextMonth.dayOfMonth().getMaximumValue();
                        }
                    } else if (line.contains("*** Keine") == false) {

                        Pattern p = null;
                        Matcher match = null;
                        String day = "";

                        // Extract Day
                        if (line.matches("^(Mo|Di|Mi|Do|Fr|Sa|So)\\s[0-9]{2}.*")) {
                            // A day line starts with a German weekday abbreviation and a two-digit
                            // day, as in Mo 05; characters 3 and 4 give the day number, and a
                            // non-number there throws, which the catch block turns into null.
                            day = line.substring(0, 2);
                            int iDay = Integer.valueOf(line.substring(3, 5));

                            // Inside the roster month the day number is used directly until the
                            // last day, which sets bLastDay; dDate is rebuilt from the header's
                            // year and month.
                            if (bMonthHeader && !bLastDay && bRotStart && iDay <= iRotMax) {
                                if (iDay == iRotMax) {
                                    bLastDay = true;
                                }
                                dDate = new DateTime(iYear, iMonth, iDay, 0, 0, DateTimeZone.UTC);
                            } else if (!bRotStart && iDay > 1) {
                                // Day lines before day 1 belong to the previous month: Sa 28 gives
                                // the first of the previous month plus 27 days, its 28th.
                                DateTime lastMonth = new DateTime(iYear, iMonth, 1, 0, 0, DateTimeZone.UTC)
                                        .minusMonths(1);
                                int lastDay = iDay - 1;
                                dDate = lastMonth.plusDays(lastDay);
                            } else if (bRotStart && bLastDay && !bLastDayOvr) {
                                // After the roster month, day numbers map into the following
                                // month. Reaching that month's last day moves iLastDayMax on to
                                // the month after and switches to the bLastDayOvr branch.
                                DateTime lastMonth = new DateTime(iYear, iMonth, 1, 0, 0, DateTimeZone.UTC)
                                        .plusMonths(1);
                                int lastDay = iDay - 1;
                                dDate = lastMonth.plusDays(lastDay);

                                if (dDate.getDayOfMonth() == iLastDayMax) {
                                    DateTime dtNextMonth = dDate.withDayOfMonth(1).plusMonths(1);
                                    iLastDayMax = dtNextMonth.dayOfMonth().getMaximumValue();
                                    bLastDayOvr = true;
                                }

                            } else if (bLastDayOvr) {
                                // Dates in the second month after the roster month; reaching that
                                // month's last day ends reading before that day line's entries are
                                // parsed.
                                DateTime lastMonth = new DateTime(iYear, iMonth, 1, 0, 0, DateTimeZone.UTC)
                                        .plusMonths(2);
                                int lastDay = iDay - 1;
                                dDate = lastMonth.plusDays(lastDay);

                                if (dDate.getDayOfMonth() == iLastDayMax) {
                                    break;
                                }
                            } else if (!bMonthHeader && iDay > 1) {
                                DateTime lastMonth =
                                        new DateTime(iYear, iMonth, 1, 0, 0, DateTimeZone.UTC).minusMonths(1);
                                int lastDay = iDay - 1;
                                dDate = lastMonth.plusDays(lastDay);
                                bRotStart = false;

                            } else if (!bRotStart && iDay == 1) {
                                // The first day 1 starts the roster month, and later day lines use
                                // the first branch.
                                dDate = new DateTime(iYear, iMonth, iDay, 0, 0, DateTimeZone.UTC);
                                bRotStart = true;
                            }

                            // Only the first day line can raise the bound. Example: with a bound
                            // of 0 and a first day line on the previous month's 28th, entries
                            // before that midnight are dropped.
                            if (!bMonthHeader && dDate.getMillis() > lMinSked) {
                                // the first day line raises the lower bound
                                lMinSked = dDate.getMillis();
                            }

                            // Cuts off the weekday, the day and the following space, so the rest
                            // of the day line is parsed like any data line.
                            line = line.substring(6, line.length());

                            Logger.Log(context, "i", dDate.toString("ddMMMyy"));
                            bMonthHeader = true;
                        } else {
                            // Lines before the first day line are ignored; after it, only lines
                            // indented by six whitespace characters, the continuations under the
                            // current day, are parsed.
                            if (!bMonthHeader) {
                                line = "";
                            } else if (bMonthHeader && !line.matches("^\\s{6}.*$")) {
                                line = "";
                            }
                        }

                        line = line.trim();

                        // only parse stuff we find if we have a proper month header
                        if (line.length() > 0) {
                            // A line containing PT stops reading altogether; that line and
                            // everything after it are not parsed, and the save step runs on what
                            // was collected.
                            if (line.contains(" PT ")) {
                                break;
                            }

                            // Dead Head
                            if (line.contains(" DH ")) {
                                item.setDh(1);
                            }
                            // GT codes give dh 2 and SB codes give 3, overwriting the 1 from DH
                            // when both appear; the OTX branch below sets 5 over any of them.
                            if (line.matches(".*\\sGT\\s+[A-Z]{0,2}[0-9]{3,4}G.*")) {
                                item.setDh(2);
                            }
                            if (line.matches(".*\\sSB\\s+[A-Z]{0,2}[0-9]{3,4}S.*")) {
                                item.setDh(3);
                            }

                            // Extract Simulator lock
                            if (line.contains("SIM")) {
                                // The flag stays on across lines, so rotation and flight lines are
                                // skipped until a simulator line matches.
                                inSimlockInstance = true;
                            }

                            // rotid line
                            if (line.matches("^[0-9]{3,6}\\s+[A-Z0-9]{2}\\s.*") && !line
                                    .matches(
                                            ".*([A-Z0-9]{2}[0-9]{3,4}[A-Z]{0,1}).*([A-Z]{3})\\s([0-9]{2}:[0-9]{2})-.*") && !inSimlockInstance) {
                                // Rotation header of three to six digits and a two-character
                                // function, not itself shaped like a flight. rotId and rFunction
                                // then apply to each following flight until the next header; this
                                // line's own item has no flight number and is dropped.
                                p = Pattern.compile("([0-9]{3,6})\\s+([A-Z0-9]{2})\\s.*");
                                match = p.matcher(line);
                                if (match.find()) {
                                    rotId = match.group(1);
                                    rFunction = match.group(2);
                                }
                                Logger.Log(context, "i", rotId + rFunction);
                            } else if (line.contains("OTX")) {
                                // OTX entries give an entryType 1 item with dh 5, a flight number,
                                // times and an optional arrival airport. No departure airport or
                                // rotation id is set, and the SIM flag is not checked here.
                                Logger.Log(context, "i", line);
                                p = Pattern.compile(
                                        "([A-Z0-9]{2}[0-9]{3,4}[A-Z]{0,1})\\s+([A-Z]{3})?\\s([0-9]{2}:[0-9]{2})-([0-9]{2}:[0-9]{2})");
                                match = p.matcher(line);

                                int iHours;
                                int iMinutes;

                                if (match.find()) {
                                    item.setEntryType(1);
                                    item.setFlightNo(match.group(1));
                                    item.setDh(5);
                                    // Times are offsets from dDate: 08:15 adds 8 hours and 15
                                    // minutes to the day's midnight, and the arrival uses the same
                                    // day.
                                    String[] hoursminutes = match.group(3).split(":");
                                    iHours = Integer.valueOf(hoursminutes[0]);
                                    iMinutes = Integer.valueOf(hoursminutes[1]);
                                    item.setDepSked(
                                            dDate.plusHours(iHours).plusMinutes(iMinutes).getMillis());
                                    String[] hoursminutesArr = match.group(4).split(":");
                                    int iHoursArr = Integer.valueOf(hoursminutesArr[0]);
                                    int iMinutesArr = Integer.valueOf(hoursminutesArr[1]);
                                    item.setArrSked(
                                            dDate.plusHours(iHoursArr).plusMinutes(iMinutesArr)
                                                    .getMillis());
                                    // A missing arrival airport is stored as an empty string
                                    // rather than null.
                                    if (match.group(2) != null) {
                                        item.arrAptIata(match.group(2));
                                    } else {
                                        item.arrAptIata("");
                                    }
                                }
                            } else if (line.matches(
                                    ".*([A-Z0-9]{2}[0-9]{3,4}[A-Z]{0,1}).*([A-Z]{3})\\s+([0-9]{2}:[0-9]{2})-([0-9]{2}:[0-9]{2})\\s([A-Z]{3}).*")
                                    && !inSimlockInstance) {
                                // Full flight line with a departure airport, both times and an
                                // arrival airport; it takes the current rotId and rFunction.
                                p = Pattern.compile(
                                        "([A-Z0-9]{2}[0-9]{3,4}[A-Z]{0,1}).*?([A-Z0-9]{4})\\s+([A-Z]{3})\\s([0-9]{2}:[0-9]{2})-([0-9]{2}:[0-9]{2})\\s([A-Z]{3})");
                                match = p.matcher(line);

                                int iHours;
                                int iMinutes;

                                if (match.find()) {

                                    item.setRotationId(rotId);
                                    item.setFunction(rFunction);
                                    item.setEntryType(1);
                                    item.setFlightNo(match.group(1));
                                    // The type is characters 1 to 3 of the four-character code, so
                                    // Q123 becomes 123; MD11 maps to M1F instead.
                                    if (!match.group(2).equals("MD11")) {
                                        item.setAircraftType(match.group(2).substring(1, 4));
                                    } else {
                                        item.setAircraftType("M1F");
                                    }
                                    item.depAptIata(match.group(3));
                                    String[] hoursminutes = match.group(4).split(":");
                                    iHours = Integer.valueOf(hoursminutes[0]);
                                    iMinutes = Integer.valueOf(hoursminutes[1]);
                                    item.setDepSked(
                                            dDate.plusHours(iHours).plusMinutes(iMinutes).getMillis());

                                    String[] hoursminutesArr = match.group(5).split(":");
                                    int iHoursArr = Integer.valueOf(hoursminutesArr[0]);
                                    int iMinutesArr = Integer.valueOf(hoursminutesArr[1]);
                                    item.setArrSked(
                                            dDate.plusHours(iHoursArr).plusMinutes(iMinutesArr)
                                                    .getMillis());

                                    item.arrAptIata(match.group(6));

                                } else {
                                    // Fallback without aircraft type
                                    p = Pattern.compile(
                                            "([A-Z0-9]{2}[0-9]{3,4}[A-Z]{0,1}).*?\\s+([A-Z]{3})\\s([0-9]{2}:[0-9]{2})-([0-9]{2}:[0-9]{2})\\s([A-Z]{3})");
                                    match = p.matcher(line);
                                    // Same fields as above but without an aircraft type; if this
                                    // also fails, the item keeps no flight number and is dropped.
                                    if (match.find()) {

                                        item.setRotationId(rotId);
                                        item.setFunction(rFunction);
                                        item.setEntryType(1);
                                        item.setFlightNo(match.group(1));
                                        item.depAptIata(match.group(2));
                                        String[] hoursminutes = match.group(3).split(":");
                                        iHours = Integer.valueOf(hoursminutes[0]);
                                        iMinutes = Integer.valueOf(hoursminutes[1]);
                                        item.setDepSked(
                                                dDate.plusHours(iHours).plusMinutes(iMinutes)
                                                        .getMillis());

                                        String[] hoursminutesArr = match.group(4).split(":");
                                        int iHoursArr = Integer.valueOf(hoursminutesArr[0]);
                                        int iMinutesArr = Integer.valueOf(hoursminutesArr[1]);
                                        item.setArrSked(
                                                dDate.plusHours(iHoursArr).plusMinutes(iMinutesArr)
                                                        .getMillis());
                                        item.arrAptIata(match.group(5));
                                    }
                                }
                                Logger.Log(context, "i", line);
                            } else if (line.matches(
                                            ".*([A-Z0-9]{2}[0-9]{3,4}[A-Z]{0,1}).*([A-Z]{3})\\s([0-9]{2}:[0-9]{2})-(?!([0-9]{2}:[0-9]{2})).*")
                                    && !inSimlockInstance) {
                                // Departure-only flight: the time is followed by a dash and no
                                // arrival time. The arrival is filled in later by the
                                // partial-arrival branch.
                                p = Pattern.compile(
                                        "([A-Z0-9]{2}[0-9]{3,4}[A-Z]{0,1}).*([A-Z0-9]{4})\\s+([A-Z]{3})\\s([0-9]{2}:[0-9]{2})-");
                                match = p.matcher(line);

                                int iHours;
                                int iMinutes;

                                if (match.find()) {

                                    item.setRotationId(rotId);
                                    item.setFunction(rFunction);
                                    item.setEntryType(1);
                                    item.setFlightNo(match.group(1));

                                    if (!match.group(2).equals("MD11")) {
                                        item.setAircraftType(match.group(2).substring(1, 4));
                                    } else {
                                        item.setAircraftType("M1F");
                                    }

                                    item.depAptIata(match.group(3));

                                    String[] hoursminutes = match.group(4).split(":");
                                    iHours = Integer.valueOf(hoursminutes[0]);
                                    iMinutes = Integer.valueOf(hoursminutes[1]);
                                    item.setDepSked(dDate.plusHours(iHours).plusMinutes(iMinutes).getMillis());

                                } else {
                                    // Fallback without aircraft type
                                    p = Pattern.compile(
                                            "([A-Z0-9]{2}[0-9]{3,4}[A-Z]{0,1}).*?\\s+([A-Z]{3})\\s([0-9]{2}:[0-9]{2})-");
                                    match = p.matcher(line);
                                    if (match.find()) {

                                        item.setRotationId(rotId);
                                        item.setFunction(rFunction);
                                        item.setEntryType(1);
                                        item.setFlightNo(match.group(1));
                                        item.depAptIata(match.group(2));
                                        String[] hoursminutes = match.group(3).split(":");
                                        iHours = Integer.valueOf(hoursminutes[0]);
                                        iMinutes = Integer.valueOf(hoursminutes[1]);
                                        item.setDepSked(
                                                dDate.plusHours(iHours).plusMinutes(iMinutes)
                                                        .getMillis());

                                    }
                                }
                                Logger.Log(context, "i", line);
                            } else if (line.matches(".*-([0-9]{2}:[0-9]{2})\\s([A-Z]{3}).*")
                                    && !inSimlockInstance) {
                                // Partial flight arrival
                                p = Pattern.compile("-([0-9]{2}:[0-9]{2})\\s([A-Z]{3})");
                                match = p.matcher(line);
                                int iHours;
                                int iMinutes;

                                // Completes the last kept item with an arrival time on the current
                                // dDate and an arrival airport; this line's own item gets no
                                // flight number and is dropped.
                                if (match.find()) {

                                    String[] hoursminutes = match.group(1).split(":");
                                    iHours = Integer.valueOf(hoursminutes[0]);
                                    iMinutes = Integer.valueOf(hoursminutes[1]);
                                    lFlightItems.get(iCount - 1).setArrSked(
                                            dDate.plusHours(iHours).plusMinutes(iMinutes)
                                                    .getMillis());
                                    lFlightItems.get(iCount - 1).arrAptIata(match.group(2));
                                }
                                Logger.Log(context, "i", line);
                            } else if (line.matches(
                                            "^([a-zA-Z0-9_\\/]+)\\s.*([A-Z]{3})\\s([0-9]{2}:[0-9]{2})-([0-9]{2}:[0-9]{2}).*")
                                    && !inSimlockInstance) {
                                // Non-flight duty with a place and times, entryType 3. The greedy
                                // .* makes the last three-letter code before a time range the
                                // departure airport: CODE1 XYZ 06:00-14:00 gives CODE1, XYZ, and
                                // 06:00 to 14:00 on dDate.
                                p = Pattern.compile(
                                        "([a-zA-Z0-9_\\/]+)\\s.*([A-Z]{3})\\s([0-9]{2}:[0-9]{2})-([0-9]{2}:[0-9]{2})");
                                match = p.matcher(line);

                                int iHours;
                                int iMinutes;

                                if (match.find()) {

                                    item.setEntryType(3);
                                    item.setFlightNo(match.group(1));
                                    item.depAptIata(match.group(2));

                                    String[] hoursminutes = match.group(3).split(":");
                                    iHours = Integer.valueOf(hoursminutes[0]);
                                    iMinutes = Integer.valueOf(hoursminutes[1]);
                                    item.setDepSked(
                                            dDate.plusHours(iHours).plusMinutes(iMinutes).getMillis());

                                    String[] hoursminutesArr = match.group(4).split(":");
                                    int iHoursArr = Integer.valueOf(hoursminutesArr[0]);
                                    int iMinutesArr = Integer.valueOf(hoursminutesArr[1]);
                                    item.setArrSked(
                                            dDate.plusHours(iHoursArr).plusMinutes(iMinutesArr)
                                                    .getMillis());
                                }
                                Logger.Log(context, "i", line);

                            } else if (line.matches(
                                            "^([a-zA-Z0-9_-]+)\\s+([A-Z]{0,3})\\s{0,1}([0-9]{2}:[0-9]{2})-$")
                                    && !inSimlockInstance) {
                                // Partial move
                                p = Pattern.compile(
                                        "([a-zA-Z0-9_-]+)\\s+([A-Z]{0,3})\\s{0,1}([0-9]{2}:[0-9]{2})-$");
                                match = p.matcher(line);

                                int iHours;
                                int iMinutes;

                                if (match.find()) {

                                    item.setEntryType(3);
                                    item.setFlightNo(match.group(1));
                                    item.depAptIata(match.group(2));

                                    String[] hoursminutes = match.group(3).split(":");
                                    iHours = Integer.valueOf(hoursminutes[0]);
                                    iMinutes = Integer.valueOf(hoursminutes[1]);
                                    // A start that falls on 00:00 Berlin time moves to the next
                                    // UTC midnight. Example: with Berlin one hour ahead of UTC,
                                    // 23:00 on dDate is 00:00 in Berlin, so the departure becomes
                                    // dDate plus one day.
                                    if (dDate.plusHours(iHours).plusMinutes(iMinutes)
                                            .withZone(DateTimeZone.forID("Europe/Berlin"))
                                            .toString("HH:mm").equals("00:00")
                                            ) {
                                        item.setDepSked(dDate.withTimeAtStartOfDay().plusDays(1)
                                                .getMillis());
                                    } else {
                                        item.setDepSked(
                                                dDate.plusHours(iHours).plusMinutes(iMinutes)
                                                        .getMillis());
                                    }
                                }
                                Logger.Log(context, "i", line);

                            } else if (line.matches("^([a-zA-Z0-9_]+)\\s+-([0-9]{2}:[0-9]{2})$")
                                    && !inSimlockInstance) {
                                // Partial move from next day
                                p = Pattern.compile("^([a-zA-Z0-9_]+)\\s+-([0-9]{2}:[0-9]{2})$");
                                match = p.matcher(line);

                                int iHours;
                                int iMinutes;

                                if (match.find()) {

                                    String[] hoursminutes = match.group(2).split(":");
                                    iHours = Integer.valueOf(hoursminutes[0]);
                                    iMinutes = Integer.valueOf(hoursminutes[1]);

                                    // An arrival at 00:00 Berlin time is pinned to the current
                                    // day's UTC midnight; any other time is an offset from dDate.
                                    DateTime arr = dDate.plusHours(iHours).plusMinutes(iMinutes);

                                    long arrTime;
                                    if (arr.withZone(DateTimeZone.forID("Europe/Berlin"))
                                            .toString("HH:mm").equals("00:00")) {
                                        arrTime = dDate.withTimeAtStartOfDay().getMillis();
                                    } else {
                                        arrTime = dDate.plusHours(iHours).plusMinutes(iMinutes)
                                                .getMillis();
                                    }

                                    // The number of whole days from the last item's departure day
                                    // to the arrival day decides how the open entry is closed.
                                    DateTime depDT =
                                            new DateTime(lFlightItems.get(iCount - 1).getDepSked(), DateTimeZone.UTC)
                                                    .withTimeAtStartOfDay();
                                    DateTime arrTim = DateUtil.getUtcMidnight(arrTime);
                                    int numDays = Days.daysBetween(depDT, arrTim).getDays();
                                    // day diff
                                    if (numDays > 1) {
                                        // More than one day: the last item shrinks to zero length
                                        // at its departure, and one zero-length item with the same
                                        // code is added for each following day. Example: an
                                        // arrival day three days after departure day 10 gives
                                        // items at the midnights of days 11, 12 and 13.
                                        FlightItem artA = lFlightItems.get(iCount - 1);
                                        artA.setArrSked(artA.getDepSked());
                                        for (int i = 1; i <= numDays; i++) {
                                            FlightItem artB = new FlightItem();

                                            long addTime = depDT.plusDays(i).getMillis();

                                            artB.setFlightNo(artA.getFlightNo());
                                            artB.setEntryType(3);
                                            artB.setDepSked(addTime);
                                            artB.setArrSked(addTime);

                                            // Added days follow the same lower bound as other
                                            // items and go in at iCount, which keeps iCount equal
                                            // to the list size.
                                            if (artB.getDepSked() >= lMinSked) {
                                                lFlightItems.add(iCount, artB);
                                                iCount++;
                                            }
                                        }
                                    } else if (numDays == 1 && arr
                                            .withZone(DateTimeZone.forID("Europe/Berlin"))
                                            .toString("HH:mm")
                                            .equals("00:00")) {
                                        // One day later with an arrival at Berlin midnight is
                                        // handled like the multi-day case, with a single added
                                        // day.
                                        FlightItem artA = lFlightItems.get(iCount - 1);
                                        artA.setArrSked(artA.getDepSked());
                                        FlightItem artB = new FlightItem();

                                        long addTime = depDT.plusDays(1).getMillis();

                                        artB.setFlightNo(artA.getFlightNo());
                                        artB.setEntryType(3);
                                        artB.setDepSked(addTime);
                                        artB.setArrSked(addTime);

                                        if (artB.getDepSked() >= lMinSked) {
                                            lFlightItems.add(iCount, artB);
                                            iCount++;
                                        }
                                    } else {
                                        // Same day, or next day at another time: the arrival is
                                        // simply set on the last item.
                                        lFlightItems.get(iCount - 1).setArrSked(arrTime);
                                    }
                                }
                                Logger.Log(context, "i", line);

                            } else if (line.matches("^([a-zA-Z0-9_-]+)$")
                                    && !line.contains("ORTSTAG")
                                    && !inSimlockInstance) {
                                // Simple entry without times
                                p = Pattern.compile("^([a-zA-Z0-9_-]+)$");
                                // A single token other than ORTSTAG, such as OFF, becomes a
                                // zero-length entryType 3 item at the day's midnight.
                                match = p.matcher(line);

                                if (match.find()) {
                                    item.setEntryType(3);
                                    item.setFlightNo(match.group(1));
                                    item.setDepSked(dDate.getMillis());
                                    item.setArrSked(dDate.getMillis());
                                }
                                Logger.Log(context, "i", line);
                            } else if (line.matches(
                                            "^([a-zA-Z0-9_\\/]+)\\s.*([0-9]{2}:[0-9]{2})-([0-9]{2}:[0-9]{2}).*")
                                    && !line.matches("^X\\s.*$")
                                    && !inSimlockInstance) {
                                // Duty code with a time range and no three-letter place before it;
                                // lines starting with X and a space are excluded. When a line
                                // holds several ranges, the greedy .* picks the last one.
                                p = Pattern.compile(
                                        "([a-zA-Z0-9_\\/]+)\\s.*([0-9]{2}:[0-9]{2})-([0-9]{2}:[0-9]{2})");
                                match = p.matcher(line);

                                int iHours;
                                int iMinutes;

                                if (match.find()) {

                                    item.setEntryType(3);
                                    item.setFlightNo(match.group(1));

                                    String[] hoursminutes = match.group(2).split(":");
                                    iHours = Integer.valueOf(hoursminutes[0]);
                                    iMinutes = Integer.valueOf(hoursminutes[1]);
                                    item.setDepSked(
                                            dDate.plusHours(iHours).plusMinutes(iMinutes).getMillis());

                                    String[] hoursminutesArr = match.group(3).split(":");
                                    int iHoursArr = Integer.valueOf(hoursminutesArr[0]);
                                    int iMinutesArr = Integer.valueOf(hoursminutesArr[1]);
                                    item.setArrSked(
                                            dDate.plusHours(iHoursArr).plusMinutes(iMinutesArr)
                                                    .getMillis());
                                }
                                Logger.Log(context, "i", line);
                            } else if (inSimlockInstance && line.matches(
                                            "^[A-Z0-9]{4}\\s+([A-Z0-9]+)\\s+([A-Z]{3})\\s([0-9]{2}:[0-9]{2})-([0-9]{2}:[0-9]{2}).*")) {
                                // Simulator session line, read only while the SIM flag is on: a
                                // four-character code, the session id, the place and the times
                                // give an entryType 2 item whose aircraft type comes from
                                // DLH_AirlineValues.
                                p = Pattern.compile(
                                        "[A-Z0-9]{4}\\s+([A-Z0-9]+)\\s+([A-Z]{3})\\s([0-9]{2}:[0-9]{2})-([0-9]{2}:[0-9]{2})");
                                match = p.matcher(line);

                                int iHours;
                                int iMinutes;

                                if (match.find()) {
                                    item.setEntryType(2);
                                    item.setFlightNo(match.group(1));
                                    item.depAptIata(match.group(2));
                                    item.setAircraftType(
                                            DLH_AirlineValues.getSimAircraftType(item.getFlightNo()));

                                    String[] hoursminutes = match.group(3).split(":");
                                    iHours = Integer.valueOf(hoursminutes[0]);
                                    iMinutes = Integer.valueOf(hoursminutes[1]);
                                    item.setDepSked(
                                            dDate.plusHours(iHours).plusMinutes(iMinutes).getMillis());

                                    String[] hoursminutesArr = match.group(4).split(":");
                                    int iHoursArr = Integer.valueOf(hoursminutesArr[0]);
                                    int iMinutesArr = Integer.valueOf(hoursminutesArr[1]);
                                    item.setArrSked(
                                            dDate.plusHours(iHoursArr).plusMinutes(iMinutesArr)
                                                    .getMillis());
                                    // Because the flag is cleared here, only the first matching
                                    // line after SIM is read as a simulator session.
                                    inSimlockInstance = false;
                                }
                                Logger.Log(context, "i", line);
                            }

                        }

                    }
                    // Final filter for every line: an item is kept only with a non-empty flight
                    // number and a departure at or after lMinSked.
                    if (item.getDepSked() >= lMinSked
                            && item.getFlightNo() != null
                            && !item.getFlightNo().equals("")) {

                        // OFF_2 is stored as OFF.
                        if (item.getFlightNo().equals("OFF_2")) item.setFlightNo("OFF");

                        lFlightItems.add(iCount, item);
                        iCount++;
                    }

                } // buffreader
                // Closed once reading ends; the closeQuietly call in the finally block also covers
                // the exception path.
                instream.close();

                // Storing runs only with at least one kept item and skipSave false; otherwise any
                // items are only logged and null is returned.
                if (lFlightItems.size() > 0 && !skipSave) {
                    b = new Bundle();

                    int i;
                    // iId is the key each row is expected to get, counted up per row.
                    // iMaxInsertId, one above the current maximum, goes to every insert and to
                    // removeFlightTimespan below.
                    int iId = db.getMaxKeyId() + 1;
                    iMaxInsertId = db.getMaxInsertId() + 1;

                    DateTime dMonthHalf;
                    // The replaced month comes from lMinSked: a bound on day 1 stays, and any
                    // other day moves to the first of the next month. Example: a bound on the
                    // previous month's 28th gives the first of the roster month.
                    dMonthHalf = DateUtil.getUtcTime(lMinSked);
                    if (!(dMonthHalf.dayOfMonth().get() == 1)) {
                        dMonthHalf = dMonthHalf.withDayOfMonth(1).plusMonths(1);
                    }

                    // Month key built from the header year and dMonthHalf's month abbreviation in
                    // upper case.
                    Long monthDate = DateUtil.createDate(iYear,
                            dMonthHalf.toString("MMM", Locale.ENGLISH).toUpperCase(), 1, 0, 0);

                    // If getPtRot returns a rotation for that month and it differs from the last
                    // item's rotation id, that rotation is deleted before the new rows go in.
                    String lastRotId = lFlightItems.get(lFlightItems.size() - 1).getRotationId();
                    // Get PT Entries
                    String rotIdFT = db.getPtRot(monthDate);
                    if (!lastRotId.equals(rotIdFT) && rotIdFT != null) {
                        db.deleteRotById(rotIdFT);
                    }
                    // All inserts run in one transaction, marked successful only after the loop
                    // finishes.
                    db.beginTransaction();

                    for (i = 0; i < lFlightItems.size(); i++) {
                        Logger.Log(context, "i",
                                lFlightItems.get(i).getEntryType() + " "
                                        + DateUtil.formatDate(lFlightItems.get(i).getDepSked())
                                        + "-"
                                        + DateUtil.formatDate(lFlightItems.get(i).getArrSked()) + " "
                                        + lFlightItems.get(i).getAircraftType() + " "
                                        + lFlightItems.get(i).getDh() + " "
                                        + lFlightItems.get(i).getFlightNo() + " "
                                        + lFlightItems.get(i).depAptIata() + " "
                                        + lFlightItems.get(i).arrAptIata()
                        );

                        int insert = (int) db.insertBdflFlight(lFlightItems.get(i), iId, iMaxInsertId, 0);
                        // Only rows stored under their expected id count as new and are reported
                        // in fids.
                        if (insert == iId) fIds.add(insert);
                        iId++;
                    }
                    db.setTransactionSuccessful();
                    db.endTransaction();

                    // begin is the first midnight of dMonthHalf. end is one day past that month's
                    // last day at dMonthHalf's time of day, so for a 30-day month starting at
                    // midnight, end is the next month's first midnight.
                    Long begin = dMonthHalf.withTimeAtStartOfDay().getMillis();
                    Long end = dMonthHalf.withDayOfMonth(dMonthHalf.dayOfMonth().getMaximumValue())
                            .plusDays(1).getMillis();
                    // removeFlightTimespan is the left operand, so it always runs; begin and end
                    // are reported when it removed rows or when any new id was stored.
                    if (db.removeFlightTimespan(begin, end, iMaxInsertId, "CAS") > 0
                            || fIds.size() > 0) {
                        b.putLong("begin", begin);
                        b.putLong("end", end);
                    }

                    db.cleanupCrew(false);
                } else {
                    if (lFlightItems.size() > 0) {
                        int i;
                        for (i = 0; i < lFlightItems.size(); i++) {
                            Logger.Log(context, "i", lFlightItems.get(i).getEntryType() + " "
                                    + DateUtil.formatDate(lFlightItems.get(i).getDepSked()) + "-"
                                    + DateUtil.formatDate(lFlightItems.get(i).getArrSked()) + " "
                                    + lFlightItems.get(i).getAircraftType() + " "
                                    + lFlightItems.get(i).getDh() + " "
                                    + lFlightItems.get(i).getFlightNo() + " "
                                    + lFlightItems.get(i).depAptIata() + " "
                                    + lFlightItems.get(i).arrAptIata()
                            );
                        }
                    }
                    b = null;
                }
            } else {
                b = null;
            }
            Logger.Log(context, "i", "--- /CAS PDF ---");

            // Every non-null result carries hasChanges; fids is added only when it is true.
            if (b != null && fIds.size() > 0) {
                b.putBoolean("hasChanges", true);
                b.putIntegerArrayList("fids", fIds);
            } else if (b != null) {
                b.putBoolean("hasChanges", false);
            }

            return b;
        } catch (Exception e) {
            // Any exception while reading, parsing or storing yields null.
            Timber.e(e);
            Logger.Log(context, "i", "--- /CAS PDF ---");
            return null;
        } finally {
            IOUtils.closeQuietly(instream);
        }
    }

    /**
     * Reads only the roster header: the print time in epoch millis under printDate, and a title of
     * full month names and the year under title. Returns null when extraction fails, no header
     * line exists, the first header line does not match, or an exception occurs.
     */
    public static Bundle parsePdfRosterDate(Context context, String path) {
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
        Logger.Debug(context, "--- CAS PDF INFO ---");

        try {
            PdfUtils.getPdfText(context, path);
        } catch (Exception e) {
            Timber.e(e);
            return null;
        }

        FileInputStream instream = null;
        try {
            instream = context.openFileInput("temp_pdf.tmp");
            if (instream != null) {
                BufferedReader buffreader =
                        new BufferedReader(new InputStreamReader(instream), 8192);

                String line;
                while ((line = buffreader.readLine()) != null) {

                    if (line.contains("Monat :")) {
                        // Unlike the import header, this accepts a month range such as MAR-APR;
                        // group 3 is null for a single month.
                        Pattern p = Pattern.compile(
                                "Druckdatum\\s:\\s([0-9]{2}\\s[A-Z]{3}\\s[0-9]{4}\\s[0-9]{2}:[0-9]{2}).*Monat\\s:\\s*([A-Z]{3})-?([A-Z]{3})?\\s([0-9]{4})");
                        Matcher match = p.matcher(line);

                        if (match.find()) {

                            // The print time is parsed in the device's default zone; the withZone
                            // call after it changes only the zone of the DateTime, not the
                            // instant, so the millis are those of the default-zone reading.
                            String printDate = match.group(1);
                            String monthFrom = match.group(2);
                            String monthTo = match.group(3);
                            String year = match.group(4);

                            // build log date
                            long logDate = DateTimeFormat
                                    .forPattern("dd MMM yyyy HH:mm")
                                    .withLocale(Locale.ENGLISH)
                                    .parseDateTime(printDate)
                                    .withZone(DateTimeZone.forID("Europe/Berlin")).getMillis();

                            // build title
                            DateTimeFormatter dtfStart =
                                    DateTimeFormat.forPattern("MMM").withLocale(Locale.ENGLISH);
                            // Month abbreviations are parsed in English and rendered as full names
                            // in the default locale; in an English locale MAR-APR gives March -
                            // April followed by the year.
                            String tempMonth =
                                    dtfStart.parseDateTime(monthFrom).toString("MMMM", Locale
                                            .getDefault());
                            StringBuilder title = new StringBuilder(tempMonth);

                            // multiple months, add next
                            if (monthTo != null) {
                                String next = dtfStart.parseDateTime(monthTo).toString("MMMM", Locale
                                        .getDefault());
                                title.append(" - ").append(next);
                            }

                            // append year
                            title.append(" ").append(year);
                            String titleString = title.toString();

                            // This bundle uses the keys printDate and title, not the import
                            // bundle's keys.
                            Bundle b = new Bundle();
                            b.putLong("printDate", logDate);
                            b.putString("title", titleString);

                            Logger.Debug(context, title + ": " + DateUtil.formatDate(logDate));

                            Logger.Debug(context, "--- /CAS PDF INFO ---");

                            return b;
                        }
                        // only the first month line is evaluated
                        break;
                    }
                }
            }
        } catch (Exception e) {
            Timber.e(e);
            Logger.Debug(context, "--- /CAS PDF INFO ---");
            return null;
        } finally {
            IOUtils.closeQuietly(instream);
        }
        // Reached when the text holds no line containing Monat :.
        Logger.Debug(context, "--- /CAS PDF INFO ---");
        return null;
    }
}
