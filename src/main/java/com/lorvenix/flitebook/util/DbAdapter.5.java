package com.lorvenix.flitebook.util;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * Statistics queries over the flights table. Times are stored as epoch milliseconds, so every SUM
 * of a difference is a duration in milliseconds. For example, a 2 h leg adds 7,200,000. A SUM over
 * no rows is NULL, which simpleQueryForLong returns as 0.
 */
public class DbAdapter {
    /**
     * Every method uses this handle, so it has to be open before any call.
     */
    private SQLiteDatabase db;

    // MISSING HOURS
    public long getMissingFlightHours(String year) {
        // Counts only legs with no actual times (both 0) whose scheduled arrival is already past,
        // using the scheduled block time instead. The cutoff is the clock at the moment the string
        // is built.
        String sql = "SELECT SUM(arr_sked-dep_sked) FROM flights " +
                "WHERE entry_type=1 AND dh=0 AND arr_act=0 AND dep_act=0 " +
                "AND strftime('%Y', date(dep_sked/1000, 'unixepoch'))=? AND arr_sked<" + System.currentTimeMillis();

        SQLiteStatement statement = db.compileStatement(sql);
        // Year must be the four-digit text strftime('%Y') produces, e.g. "2014". A null year
        // becomes the text "null" through String.valueOf, matches nothing and yields 0.
        statement.bindString(1, String.valueOf(year));
        long result = statement.simpleQueryForLong();
        statement.close();
        return result;
    }

    // LANDINGS
    public int getLandings() {
        // An entry with arr_act 0 also satisfies arr_act<now, so entries without actual times are
        // included here.
        String sql = "SELECT SUM(ldg) FROM flights WHERE entry_type=1 AND dh<>99" +
                " AND arr_act<" + System.currentTimeMillis();
        SQLiteStatement statement = db.compileStatement(sql);

        int result = (int) statement.simpleQueryForLong();
        statement.close();
        return result;
    }

    public int getLandings(String year) {
        String sql = "SELECT SUM(ldg) FROM flights WHERE entry_type=1 AND dh<>99" +
                " AND strftime('%Y', date(dep_sked/1000, 'unixepoch'))=? AND arr_sked<" + System.currentTimeMillis();
        SQLiteStatement statement = db.compileStatement(sql);
        statement.bindString(1, String.valueOf(year));

        int result = (int) statement.simpleQueryForLong();
        statement.close();
        return result;
    }

    // SIMULATOR
    public long getSimHours() {
        String sql = "SELECT SUM(arr_sked-dep_sked) FROM flights WHERE entry_type=2 AND arr_sked<" + System.currentTimeMillis();
        SQLiteStatement statement = db.compileStatement(sql);
        long result = statement.simpleQueryForLong();
        statement.close();
        return result;
    }

    public long getSimHours(String year) {
        String sql = "SELECT SUM(arr_sked-dep_sked) FROM flights " +
                "WHERE entry_type=2 AND strftime('%Y', date(dep_sked/1000, 'unixepoch'))=? AND arr_sked<" + System.currentTimeMillis();
        SQLiteStatement statement = db.compileStatement(sql);
        statement.bindString(1, String.valueOf(year));
        long result = statement.simpleQueryForLong();
        statement.close();
        return result;
    }

    public int getSimLandings() {
        String sql = "SELECT SUM(ldg) FROM flights WHERE entry_type=2 AND arr_sked<" + System.currentTimeMillis();
        SQLiteStatement statement = db.compileStatement(sql);

        int result = (int) statement.simpleQueryForLong();
        statement.close();
        return result;
    }

    public int getSimLandings(String year) {
        String sql = "SELECT SUM(ldg) FROM flights WHERE entry_type=2 AND strftime('%Y', date(dep_sked/1000, 'unixepoch'))=? AND arr_sked<" + System.currentTimeMillis();
        SQLiteStatement statement = db.compileStatement(sql);
        statement.bindString(1, String.valueOf(year));

        int result = (int) statement.simpleQueryForLong();
        statement.close();
        return result;
    }

    // PRIVATE
    public long getPrivateHours() {
        String sql = "SELECT SUM(arr_sked-dep_sked) FROM flights WHERE entry_type=1 AND dh=99 AND arr_sked<" + System.currentTimeMillis();
        SQLiteStatement statement = db.compileStatement(sql);
        long result = statement.simpleQueryForLong();
        statement.close();
        return result;
    }

    public long getPrivateHours(String year) {
        String sql = "SELECT SUM(arr_sked-dep_sked) FROM flights WHERE entry_type=1 AND dh=99 AND strftime('%Y', date(dep_sked/1000, 'unixepoch'))=? AND arr_sked<" + System.currentTimeMillis();
        SQLiteStatement statement = db.compileStatement(sql);
        statement.bindString(1, String.valueOf(year));
        long result = statement.simpleQueryForLong();
        statement.close();
        return result;
    }

    public int getPrivateLandings() {
        String sql = "SELECT SUM(ldg) FROM flights WHERE entry_type=1 AND dh=99 AND arr_sked<" + System.currentTimeMillis();
        SQLiteStatement statement = db.compileStatement(sql);

        int result = (int) statement.simpleQueryForLong();
        statement.close();
        return result;
    }

    public int getPrivateLandings(String year) {
        String sql = "SELECT SUM(ldg) FROM flights WHERE entry_type=1 AND dh=99 AND strftime('%Y', date(dep_sked/1000, 'unixepoch'))=? AND arr_sked<" + System.currentTimeMillis();
        SQLiteStatement statement = db.compileStatement(sql);
        statement.bindString(1, String.valueOf(year));

        int result = (int) statement.simpleQueryForLong();
        statement.close();
        return result;
    }

    // DH - Actual Times
    public long getDhHours() {
        // Both actual times must be set. Otherwise arr_act-0 would add a whole epoch value to the
        // sum.
        String sql = "SELECT SUM(arr_act-dep_act) FROM flights " +
                "WHERE entry_type=1 AND dh IN (1, 2, 4) " +
                "AND arr_act>0 AND dep_act<>0 AND arr_act<" + System.currentTimeMillis();
        SQLiteStatement statement = db.compileStatement(sql);
        long result = statement.simpleQueryForLong();
        statement.close();
        return result;
    }

    public long getDhHours(String year) {
        String sql = "SELECT SUM(arr_act-dep_act) FROM flights " +
                "WHERE entry_type=1 AND dh IN (1, 2, 4) " +
                "AND arr_act>0 AND dep_act<>0 AND strftime('%Y', date(dep_sked/1000, 'unixepoch'))=? AND arr_sked<" + System.currentTimeMillis();
        SQLiteStatement statement = db.compileStatement(sql);
        statement.bindString(1, String.valueOf(year));
        long result = statement.simpleQueryForLong();
        statement.close();
        return result;
    }

    public int getDhLandings() {
        // Counts legs, not the ldg column, so each qualifying leg counts as one.
        String sql = "SELECT COUNT(*) FROM flights WHERE entry_type=1 AND dh IN (1, 2, 4) " +
                "AND arr_act<>0 AND dep_act<>0 AND arr_act<" + System.currentTimeMillis();
        SQLiteStatement statement = db.compileStatement(sql);
        int result = (int) statement.simpleQueryForLong();
        statement.close();
        return result;
    }

    public int getDhLandings(String year) {
        String sql = "SELECT COUNT(*) FROM flights WHERE entry_type=1 AND dh IN (1, 2, 4) " +
                "AND arr_act<>0 AND dep_act<>0 AND strftime('%Y', date(dep_sked/1000, 'unixepoch'))=? AND arr_sked<" + System.currentTimeMillis();
        SQLiteStatement statement = db.compileStatement(sql);
        statement.bindString(1, String.valueOf(year));
        int result = (int) statement.simpleQueryForLong();
        statement.close();
        return result;
    }

    // DAILY TIMES - Last 365 (-1 year) days, starting with today -> start of day
    public long getLastYearHours() {
        // Actuals...
        String sql = "SELECT SUM(arr_act-dep_act) FROM flights " +
                "WHERE entry_type=1 AND dh IN (0, 99) " +
                "AND arr_act<" + System.currentTimeMillis() + " " +
                "AND arr_act>0 AND dep_act>strftime('%s', 'now', 'utc', '-1 year', 'start of day')*1000";
        SQLiteStatement statement = db.compileStatement(sql);

        long actuals = statement.simpleQueryForLong();

        // Scheduled-only...
        sql = "SELECT SUM(arr_sked-dep_sked) FROM flights " +
                "WHERE entry_type IN (1, 2) AND dh IN (0, 99) " +
                "AND arr_sked<" + System.currentTimeMillis() + " " +
                "AND arr_act=0 AND dep_act=0 AND arr_sked>0 AND dep_sked>strftime('%s', 'now', 'utc', '-1 year', 'start of day')*1000";
        statement = db.compileStatement(sql);
        long scheduled = statement.simpleQueryForLong();

        statement.close();
        return actuals + scheduled;
    }

    // DAILY LDG
    public int getLastYearLandings() {
        // Actuals
        String sql = "SELECT SUM(ldg) FROM flights " +
                "WHERE ldg>0 AND entry_type IN (1,2) AND dh IN (0, 99) " +
                "AND arr_act<" + System.currentTimeMillis() + " AND arr_act<>0 " +
                " AND dep_act>strftime('%s', 'now', 'utc', '-1 year', 'start of day')*1000";
        SQLiteStatement statement = db.compileStatement(sql);
        int actuals = (int) statement.simpleQueryForLong();

        // Scheduled-only
        sql = "SELECT SUM(ldg) FROM flights " +
            "WHERE ldg>0 AND entry_type=2 AND dh IN (0, 99) " +
            "AND arr_sked<" + System.currentTimeMillis() + " AND arr_sked<>0 " +
            " AND dep_sked>strftime('%s', 'now', 'utc', '-1 year', 'start of day')*1000";
        statement = db.compileStatement(sql);
        int scheduled = (int) statement.simpleQueryForLong();

        statement.close();

        return actuals + scheduled;
    }

    // YEARLY TIMES
    public Cursor getStatYears() {
        // One text column "y" per distinct departure year, ordered ascending.
        String sql = "strftime('%Y', date(dep_sked/1000, 'unixepoch')) as y";
        return db.query(true, "flights", new String[] {sql}, "entry_type IN(1, 2)", null, null, null, "y", null);
    }
    public long getHoursByYear(String year) {
        // Here the year is taken from dep_act, so a leg belongs to the year it actually departed.
        String sql = "SELECT SUM(arr_act-dep_act) FROM flights " +
                "WHERE entry_type=1 AND dh IN (0, 99) " +
                "AND arr_act<" + System.currentTimeMillis() + " " +
                "AND arr_act>0 AND strftime('%Y', date(dep_act/1000, 'unixepoch'))=?";
        SQLiteStatement statement = db.compileStatement(sql);
        statement.bindString(1, String.valueOf(year));
        long result = statement.simpleQueryForLong();
        statement.close();
        return result;
    }

    public long getMissingHoursByYear(String year) {
        // The arr_act=0 and dep_act=0 test keeps this disjoint from getHoursByYear for the same
        // year.
        String sql = "SELECT SUM(arr_sked-dep_sked) FROM flights " +
                "WHERE entry_type=1 AND dh IN (0, 99) " +
                "AND arr_sked<" + System.currentTimeMillis() + " " +
                "AND arr_act=0 AND dep_act=0 AND arr_sked>0 AND strftime('%Y', date(dep_sked/1000, 'unixepoch'))=?";
        SQLiteStatement statement = db.compileStatement(sql);
        statement.bindString(1, String.valueOf(year));
        long result = statement.simpleQueryForLong();
        statement.close();
        return result;
    }

    public long getSimHoursByYear(String year) {
        String sql = "SELECT SUM(arr_sked-dep_sked) FROM flights " +
                "WHERE entry_type=2 AND arr_sked<" + System.currentTimeMillis() + " " +
                "AND strftime('%Y', date(dep_sked/1000, 'unixepoch'))=?";
        SQLiteStatement statement = db.compileStatement(sql);
        statement.bindString(1, String.valueOf(year));
        long result = statement.simpleQueryForLong();
        statement.close();
        return result;
    }

    public int getLandingsByYear(String year) {
        String sql = "SELECT SUM(ldg) FROM flights " +
                "WHERE ldg>0 AND entry_type=1 AND dh IN (0, 99) " +
                "AND arr_act<" + System.currentTimeMillis() + " " +
                "AND arr_act<>0 AND strftime('%Y', date(dep_act/1000, 'unixepoch'))=?";
        SQLiteStatement statement = db.compileStatement(sql);
        statement.bindString(1, String.valueOf(year));
        int result = (int) statement.simpleQueryForLong();
        statement.close();
        return result;
    }

    public int getSimLandingsByYear(String year) {
        String sql = "SELECT SUM(ldg) FROM flights " +
                "WHERE entry_type=2 AND arr_sked<" + System.currentTimeMillis() + " " +
                "AND strftime('%Y', date(dep_sked/1000, 'unixepoch'))=?";
        SQLiteStatement statement = db.compileStatement(sql);
        statement.bindString(1, String.valueOf(year));
        int result = (int) statement.simpleQueryForLong();
        statement.close();
        return result;
    }

    // Monthly Times & Landings
    public long insertMonthlyStat (ContentValues args) {
        // Inserts or replaces on a conflicting key. Returns the row id, or -1 on error.
        return db.replace("statistics", null, args);
    }

    public Cursor getStatMonths() {
        String sql = "strftime('%Y-%m', date(dep_sked/1000, 'unixepoch')) as m";
        // 2013-01-01 UTC midnight, i.e. 1356998400000 ms. Months before that are not listed.
        String where = "dep_sked>=" + new DateTime("2013-01-01", DateTimeZone.UTC).withTimeAtStartOfDay().getMillis();
        // Distinct "YYYY-MM" strings in column "m", e.g. "2014-03".
        return db.query(true, "flights", new String[] {sql}, where, null, null, null , "dep_sked, dep_act", null);
    }

    public int getFirstEntryOfMonth(String month) {
        // Matches legs that depart or arrive in the month, so a leg leaving late on the last day
        // of the previous month is included. The earliest dep_sked wins.
        String sql = "SELECT _id FROM flights " +
                "WHERE strftime('%Y-%m', date(dep_sked/1000, 'unixepoch'))=? " +
                "OR strftime('%Y-%m', date(arr_sked/1000, 'unixepoch'))=? " +
                "ORDER BY dep_sked LIMIT 1";
        SQLiteStatement statement = db.compileStatement(sql);
        statement.bindString(1, String.valueOf(month));
        statement.bindString(2, String.valueOf(month));
        // With no matching row, simpleQueryForLong throws SQLiteDoneException instead of returning
        // 0.
        int result = (int) statement.simpleQueryForLong();
        statement.close();
        return result;
    }

    public Cursor getHoursByMonth(String month) {
        // Same departure-or-arrival rule as getFirstEntryOfMonth. The caller owns and has to close
        // the cursor.
        String sql = "SELECT * FROM flights " +
                "WHERE strftime('%Y-%m', date(dep_sked/1000, 'unixepoch'))=? " +
                "OR strftime('%Y-%m', date(arr_sked/1000, 'unixepoch'))=? " +
                "ORDER BY dep_sked, dep_act";
        // The month is bound twice, once for each placeholder.
        return db.rawQuery(sql, new String[] {String.valueOf(month), String.valueOf(month)});
    }

    public int getLandingsByMonth(String month) {
        // Landings are assigned to the month of scheduled arrival, not departure.
        String sql = "SELECT SUM(ldg) FROM flights WHERE entry_type=1 AND strftime('%Y-%m', date(arr_sked/1000, 'unixepoch'))=?";
        SQLiteStatement statement = db.compileStatement(sql);
        statement.bindString(1, String.valueOf(month));

        int result = (int) statement.simpleQueryForLong();
        statement.close();
        return result;
    }

    public int getLegsByMonth(String month) {
        String sql = "SELECT COUNT(*) FROM flights WHERE entry_type=1" +
                " AND strftime('%Y-%m', date(dep_sked/1000, 'unixepoch'))=? OR strftime('%Y-%m', date(arr_sked/1000, 'unixepoch'))=?";
        SQLiteStatement statement = db.compileStatement(sql);
        statement.bindString(1, String.valueOf(month));
        statement.bindString(2, String.valueOf(month));

        int result = (int) statement.simpleQueryForLong();
        statement.close();
        return result;
    }

    public Cursor getMonthlyHours() {
        // Newest statistics row first.
        return db.query("statistics", null, null, null, null, null, "timestamp DESC");
    }

    // ACFT Types
    public Cursor getStatAcftTypes() {
        // type<>'' is not true for NULL, so flights whose acft_type has no matching subtype are
        // left out along with empty types.
        String sql = "SELECT DISTINCT type FROM flights t1 LEFT JOIN acft_types t2 ON (t1.acft_type=t2.subtype) " +
                "WHERE type<>'' " +
                "AND dh IN (0, 99) ORDER BY type";
        return db.rawQuery(sql, null);
    }
    public Cursor getStatAcftTypes(String year) {
        String sql = "SELECT DISTINCT type FROM flights t1 LEFT JOIN acft_types t2 ON (t1.acft_type=t2.subtype) " +
                "WHERE type<>'' " +
                "AND dh IN (0, 99) " +
                "AND arr_sked<" + System.currentTimeMillis() + " " +
                "AND strftime('%Y', date(dep_sked/1000, 'unixepoch'))=? ORDER BY type";
        return db.rawQuery(sql, new String[] {String.valueOf(year)});
    }

    // Entries by ACFT Type
    public long getHrsByAcftType(String acft) {
        String sql = "SELECT SUM(arr_act-dep_act)  FROM flights " +
                "WHERE acft_type IN (SELECT subtype FROM acft_types WHERE type=?) " +
                "AND entry_type=1 AND dh IN (0, 99) " +
                "AND arr_act<" + System.currentTimeMillis() + " " +
                "AND arr_act>0";
        SQLiteStatement statement = db.compileStatement(sql);
        statement.bindString(1, String.valueOf(acft));
        long result = statement.simpleQueryForLong();
        statement.close();
        return result;
    }

    public long getHrsByAcftType(String acft, String year) {
        String sql = "SELECT SUM(arr_act-dep_act)  FROM flights " +
                "WHERE acft_type IN (SELECT subtype FROM acft_types WHERE type=?) " +
                "AND entry_type=1 AND dh IN (0, 99) " +
                "AND arr_act<" + System.currentTimeMillis() + " " +
                "AND arr_act>0 " +
                "AND strftime('%Y', date(dep_sked/1000, 'unixepoch'))=?";
        SQLiteStatement statement = db.compileStatement(sql);
        statement.bindString(1, String.valueOf(acft));
        statement.bindString(2, String.valueOf(year));
        long result = statement.simpleQueryForLong();
        statement.close();
        return result;
    }

    public long getMissingHrsByAcftType(String acft) {
        String sql = "SELECT SUM(arr_sked-dep_sked)  FROM flights " +
                "WHERE acft_type IN (SELECT subtype FROM acft_types WHERE type=?) " +
                "AND entry_type=1 AND arr_act=0 AND dep_act=0 AND dh IN (0, 99) " +
                "AND arr_sked<" + System.currentTimeMillis() + " " +
                "AND arr_sked>0";
        SQLiteStatement statement = db.compileStatement(sql);
        statement.bindString(1, String.valueOf(acft));
        long result = statement.simpleQueryForLong();
        statement.close();
        return result;
    }

    public long getMissingHrsByAcftType(String acft, String year) {
        String sql = "SELECT SUM(arr_sked-dep_sked)  FROM flights " +
                "WHERE acft_type IN (SELECT subtype FROM acft_types WHERE type=?) " +
                "AND entry_type=1 AND arr_act=0 AND dep_act=0 AND dh IN (0, 99) " +
                "AND arr_sked<" + System.currentTimeMillis() + " " +
                "AND arr_sked>0 " +
                "AND strftime('%Y', date(dep_sked/1000, 'unixepoch'))=?";
        SQLiteStatement statement = db.compileStatement(sql);
        statement.bindString(1, String.valueOf(acft));
        statement.bindString(2, String.valueOf(year));
        long result = statement.simpleQueryForLong();
        statement.close();
        return result;
    }

    public long getSimHrsByAcftType(String acft) {
        String sql = "SELECT SUM(arr_sked-dep_sked)  FROM flights " +
                "WHERE acft_type IN (SELECT subtype FROM acft_types WHERE type=?) " +
                "AND entry_type=2 AND arr_sked<" + System.currentTimeMillis();
        SQLiteStatement statement = db.compileStatement(sql);
        statement.bindString(1, String.valueOf(acft));
        long result = statement.simpleQueryForLong();
        statement.close();
        return result;
    }

    public long getSimHrsByAcftType(String acft, String year) {
        String sql = "SELECT SUM(arr_sked-dep_sked)  FROM flights " +
                "WHERE acft_type IN (SELECT subtype FROM acft_types WHERE type=?) " +
                "AND entry_type=2 AND arr_sked<" + System.currentTimeMillis() + " " +
                "AND arr_sked>0 AND strftime('%Y', date(dep_sked/1000, 'unixepoch'))=?";
        SQLiteStatement statement = db.compileStatement(sql);
        statement.bindString(1, String.valueOf(acft));
        statement.bindString(2, String.valueOf(year));
        long result = statement.simpleQueryForLong();
        statement.close();
        return result;
    }

    // Private ACFT Types
    public Cursor getStatPvtAcftTypes() {
        // Private entries use the raw acft_type, not the acft_types grouping.
        String sql = "SELECT DISTINCT acft_type FROM flights " +
                "WHERE acft_type<>'' " +
                "AND dh=99 ORDER BY acft_type";
        return db.rawQuery(sql, null);
    }
    public Cursor getStatPvtAcftTypes(String year) {
        String sql = "SELECT DISTINCT acft_type FROM flights " +
                "WHERE acft_type<>'' " +
                "AND dh=99 AND arr_sked<" + System.currentTimeMillis() + " " +
                "AND strftime('%Y', date(dep_sked/1000, 'unixepoch'))=? ORDER BY acft_type";
        return db.rawQuery(sql, new String[] {String.valueOf(year)});
    }

    // Private entries by ACFT Type
    public long getPvtHrsByAcftType(String acft) {
        String sql = "SELECT SUM(arr_act-dep_act)  FROM flights " +
                "WHERE acft_type=? " +
                "AND entry_type=1 AND dh=99 " +
                "AND arr_act<" + System.currentTimeMillis() + " " +
                "AND arr_act>0";
        SQLiteStatement statement = db.compileStatement(sql);
        statement.bindString(1, String.valueOf(acft));
        long result = statement.simpleQueryForLong();
        statement.close();
        return result;
    }

    public long getPvtHrsByAcftType(String acft, String year) {
        String sql = "SELECT SUM(arr_act-dep_act)  FROM flights " +
                "WHERE acft_type=? " +
                "AND entry_type=1 AND dh=99 " +
                "AND arr_act<" + System.currentTimeMillis() + " " +
                "AND arr_act>0 " +
                "AND strftime('%Y', date(dep_sked/1000, 'unixepoch'))=?";
        SQLiteStatement statement = db.compileStatement(sql);
        statement.bindString(1, String.valueOf(acft));
        statement.bindString(2, String.valueOf(year));
        long result = statement.simpleQueryForLong();
        statement.close();
        return result;
    }

    public int getLdgByAcftType(String acft) {
        String sql = "SELECT SUM(ldg) FROM flights " +
                "WHERE acft_type IN (SELECT subtype FROM acft_types WHERE type=?) " +
                "AND entry_type=1 AND arr_act<" + System.currentTimeMillis();
        SQLiteStatement statement = db.compileStatement(sql);
        statement.bindString(1, String.valueOf(acft));

        int result = (int) statement.simpleQueryForLong();
        statement.close();
        return result;
    }

    public int getLdgByAcftType(String acft, String year) {
        String sql = "SELECT SUM(ldg) FROM flights " +
                "WHERE acft_type IN (SELECT subtype FROM acft_types WHERE type=?) " +
                "AND entry_type=1 AND arr_act<" + System.currentTimeMillis() + " " +
                "AND strftime('%Y', date(dep_sked/1000, 'unixepoch'))=?";
        SQLiteStatement statement = db.compileStatement(sql);
        statement.bindString(1, String.valueOf(acft));
        statement.bindString(2, String.valueOf(year));

        int result = (int) statement.simpleQueryForLong();
        statement.close();
        return result;
    }

}
