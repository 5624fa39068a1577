package com.lorvenix.flitebook.util;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import com.lorvenix.flitebook.finances.Currency;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * This class handles all the database activities.
 */

public class DbAdapter {

    //#################################################################################################
    // FIELDS
    //#################################################################################################

    private SQLiteDatabase      db;


    //#################################################################################################
    // DATA RETRIEVAL
    //#################################################################################################

    public int getSimLdgByAcftType (String acftType) {
        String sql = "SELECT SUM(ldg) FROM flights WHERE acft_type IN (SELECT subtype FROM acft_types WHERE type=?" +
                     ") AND entry_type=2 AND arr_sked<" + System.currentTimeMillis();
        SQLiteStatement statement = db.compileStatement (sql);
        statement.bindString (1, String.valueOf (acftType));
        int sum = (int) statement.simpleQueryForLong();
        statement.close();
        return sum;
    }

    public int getSimLdgByAcftType (String acftType, String year) {
        String sql = "SELECT SUM(ldg) FROM flights WHERE acft_type IN (SELECT subtype FROM acft_types WHERE type=?" +
                     ") AND entry_type=2 AND arr_sked<" + System.currentTimeMillis() +
                     " AND strftime('%Y', date(dep_sked/1000, 'unixepoch'))=?";
        SQLiteStatement statement = db.compileStatement (sql);
        statement.bindString (1, String.valueOf (acftType));
        statement.bindString (2, String.valueOf (year));
        int sum = (int) statement.simpleQueryForLong();
        statement.close();
        return sum;
    }

    public int getPvtLdgByAcftType (String acftType) {
        String sql = "SELECT SUM(ldg) FROM flights WHERE acft_type=?" +
                     " AND entry_type=1 AND dh=99 AND arr_act<" + System.currentTimeMillis();
        SQLiteStatement statement = db.compileStatement (sql);
        statement.bindString (1, String.valueOf (acftType));
        int sum = (int) statement.simpleQueryForLong();
        statement.close();
        return sum;
    }

    public int getPvtLdgByAcftType (String acftType, String year) {
        String sql = "SELECT SUM(ldg) FROM flights WHERE acft_type=?" +
                     " AND entry_type=1 AND dh=99 AND arr_act<" + System.currentTimeMillis() +
                     " AND strftime('%Y', date(dep_sked/1000, 'unixepoch'))=?";
        SQLiteStatement statement = db.compileStatement (sql);
        statement.bindString (1, String.valueOf (acftType));
        statement.bindString (2, String.valueOf (year));
        int sum = (int) statement.simpleQueryForLong();
        statement.close();
        return sum;
    }

    public Cursor getLastAcftTypes(){
        String sql = "SELECT type, arr_sked FROM flights t1 LEFT JOIN acft_types t2 ON (t1.acft_type=t2.subtype) WHERE type<>'' AND dh IN (0, 99) AND entry_type=1 GROUP BY type ORDER BY arr_sked DESC";
        return db.rawQuery(sql, null);
    }

    public Cursor getLastPvtAcftTypes () {
        String sql = "SELECT acft_type, arr_sked FROM flights WHERE acft_type<>'' AND dh IN (99) AND entry_type=1 GROUP BY acft_type ORDER BY arr_sked DESC";
        return db.rawQuery(sql, null);
    }

    public Cursor getLastThreeLandings (String acftType) {
        String sql = "SELECT * FROM flights WHERE ((entry_type=1 AND arr_act<" +
                System.currentTimeMillis() + ") OR (entry_type=2 AND arr_sked<" + System.currentTimeMillis() +
                ")) AND ldg>0 AND acft_type IN (SELECT subtype FROM acft_types WHERE type=?" +
                ") ORDER BY arr_sked DESC LIMIT 3";
        return db.rawQuery(sql, new String[] {String.valueOf(acftType)});
    }

    /**
     * @param acftType a complete condition on the acft_types table
     */
    public Cursor getLastThreeLandings (String acftType, boolean subtype) {
        String sql = "SELECT * FROM flights WHERE ((entry_type=1 AND " +
                "arr_act<" + System.currentTimeMillis() + ") OR (entry_type=2 AND arr_sked<" +
                System.currentTimeMillis() + ")) AND ldg>0 AND acft_type IN (SELECT " +
                "subtype FROM acft_types WHERE " + acftType + ") ORDER BY arr_sked DESC " +
                "LIMIT 3";
        return db.rawQuery(sql, null);
    }

    /**
     * @param acftType the comparison appended to the type column, operator included
     */
    public Cursor getLastLanding (String acftType) {
        String sql = "SELECT * FROM flights WHERE ((entry_type=1 AND arr_act<" +
                System.currentTimeMillis() + ") OR (entry_type=2 AND arr_sked<" + System.currentTimeMillis() +
                ")) AND ldg>0 AND acft_type IN (SELECT subtype FROM acft_types WHERE type" +
                acftType + ") ORDER BY arr_sked DESC LIMIT 1";
        return db.rawQuery(sql, null);
    }

    public void updateForeignDhTimes (String homeCountry, boolean firstRun) {
        String where = firstRun ? "" : " AND dep_sked>=strftime('%s', 'now', 'utc', 'start of month', 'start" +
                " of day', '-3 month')*1000";
        String sql = "UPDATE flights SET dep_act=dep_sked,arr_act=arr_sked WHERE dh=1 AND " +
                "arr_sked<" + System.currentTimeMillis() + where + " AND " +
                "flight_no NOT LIKE ? || '%'";
        db.execSQL(sql, new Object[] {String.valueOf(homeCountry)});
    }

    public void updateSimLandings (boolean firstRun) {
        String where = firstRun ? "" : " AND dep_sked>=strftime('%s', 'now', 'utc', 'start of month', 'start" +
                " of day', '-3 month')*1000";
        ContentValues c = new ContentValues();
        c.put("ldg", 3);
        db.update("flights", c, "entry_type=2 AND arr_sked<" + System.currentTimeMillis() + where + " AND lleg=0 AND flight_no NOT LIKE 'TC%'", null);
    }

    public void updateSimLanding (int id, int ldg) {
        ContentValues c = new ContentValues();
        c.put("ldg", ldg);
        c.put("lleg", 1);
        db.update("flights", c, "_id=" + id, null);
    }

    public Cursor getPrevDayDep () {
        long threeMonths = DateUtil.firstOfPrevMonth();
        String sql = "SELECT _id, flight_no, dep_sked FROM flights " +
                "LEFT JOIN airports ON (dep_apt=iata) WHERE CAST(substr(flight_no, 3) as " +
                "integer) %2=0 AND entry_type=1 AND country <> 'DE' " +
                " AND dh<>99 AND dep_sked>" + threeMonths;
        return db.rawQuery(sql, null);
    }

    public Cursor getForLleg() {
        DateTime theDayB4 = DateUtil.getUtcMidnight();
        long timeNow = theDayB4.getMillis();
        long past115Days = theDayB4.minusDays(115).getMillis();

        return db.query("flights", new String[] {
                        "_id", "flight_no", "dep_sked", "dep_apt",
                        "arr_apt", "uml_function", "dh"},
                "lleg=? AND entry_type=? AND arr_sked<? AND dep_sked>? AND dh<>?",
                new String[] {"0", String.valueOf(1), String.valueOf(timeNow),
                        String.valueOf(past115Days), String.valueOf(99)},
                null, null, "dep_sked");
    }

    public Cursor getDataForCrewlistQuery () {
        long threeMonths = DateUtil.firstOfPrevMonth();
        return db.query("flights", new String[] {"_id",
                            "flight_no", "dep_sked", "entry_type"},
                    "entry_type IN (1,2) AND dep_sked>" + threeMonths +
                            " AND bdec=0 AND dh<>99", null, null, null, "dep_sked");
    }

    public Cursor getDataForCrewlistQuery (String timespan) {
        return db.query("flights", new String[] {"_id", "flight_no",
                        "dep_sked", "entry_type"},
                "entry_type IN (1,2) AND dep_sked>(strftime('%s'," +
                        "'now', 'start of day')*1000) AND dep_sked<" +
                        "(strftime('%s','now',?, " +
                        "'start of day')*1000) AND bdec=0 AND dh<>99",
                new String[] {String.valueOf(timespan)}, null, null, "dep_sked");
    }

    public Cursor getDataForRotationCrewlistQuery (String umlNo) {
        return db.query("flights", new String[] {"_id",
                        "flight_no", "dep_sked", "entry_type"},
                "entry_type IN (1,2) AND uml_no=? AND bdec=0",
                new String[] {String.valueOf(umlNo)}, null, null, "dep_sked");
    }

    public Cursor getDataForBookingDataQuery () {
        String sql = "SELECT _id, flight_no, dep_sked, dep_apt, arr_apt, country, tz " +
                "FROM flights LEFT JOIN airports ON (dep_apt=iata) " +
                "WHERE entry_type=1 AND dep_sked>" +
                DateUtil.firstOfPrevMonth() + " AND bop=0 AND dh<>99 ORDER BY dep_sked";
        return db.rawQuery(sql, null);
    }

    public Cursor getDataForTimespanBookingDataQuery (String timespan) {
        String sql = "SELECT _id, flight_no, dep_sked, dep_apt, arr_apt, country, tz FROM flights " +
                "LEFT JOIN airports ON (dep_apt=iata) WHERE entry_type=1 AND " +
                "dep_sked>(strftime('%s','now', 'start of day')*1000) AND " +
                "dep_sked<(strftime('%s','now',?, 'start of day')*1000)" +
                " AND bop=0 AND dh<>99 ORDER BY dep_sked";
        return db.rawQuery(sql, new String[] {String.valueOf(timespan)});
    }

    public Cursor getDataForRotationBookingDataQuery (String umlNo) {
        String sql = "SELECT _id, flight_no, dep_sked, dep_apt, arr_apt, country, tz " +
                "FROM flights LEFT JOIN airports ON (dep_apt=iata) " +
                "WHERE entry_type=1 AND uml_no=?" +
                " AND bop=0 ORDER BY dep_sked";
        return db.rawQuery(sql, new String[] {String.valueOf(umlNo)});
    }

    public Cursor getForBact () {
        String sql = "SELECT uml_no, MIN(dep_sked) FROM flights " +
                "WHERE uml_no<>'' AND dep_sked>" + DateUtil.firstOfPrevMonth() + " GROUP BY uml_no";
        return db.rawQuery(sql, null);
    }

    public Cursor getForBact (String timespan) {
        String sql = "SELECT uml_no, MIN(dep_sked) FROM flights " +
                "WHERE uml_no<>'' AND dep_sked>(strftime('%s','now', " +
                "'start of day')*1000) AND dep_sked<(strftime('%s','now',?, 'start of day')*1000)" +
                " GROUP BY uml_no";
        return db.rawQuery(sql, new String[] {String.valueOf(timespan)});
    }

    public Cursor getForBactUml (String umlNo) {
        String sql = "SELECT uml_no, MIN(dep_sked) FROM flights WHERE " +
                "uml_no=?";
        return db.rawQuery(sql, new String[] {String.valueOf(umlNo)});
    }

    public boolean finalizeBop (int id) {
        ContentValues bop = new ContentValues();
        bop.put("bop", 1);
        return db.update("flights", bop, "_id=" + id, null) > 0;
    }

    public boolean resetBop (int id) {
        ContentValues bop = new ContentValues();
        bop.put("bop", 0);
        return db.update("flights", bop, "_id=" + id, null) > 0;
    }

    /**
     * @param from start of the departure range
     * @param to end of the departure range
     * @return a Cursor over the distinct aircraft registrations of flights departing between from and to
     */
    public Cursor getForAircraftRotationQuery (long from, long to) {
        return db.query(true, "flights", new String[] {"acft_reg"},
                "dep_sked>=? AND dep_sked<=? AND entry_type=? AND dh<>? AND lleg<>?",
                new String[] {String.valueOf(from), String.valueOf(to), String.valueOf(1),
                        String.valueOf(99), String.valueOf(1)}, null, null, null, null);
    }

    public Cursor getFlights(long from, long to) {
        return db.query(true, "flights", new String[] {"acft_reg"},
                "dep_sked>=? AND dep_sked<=? AND entry_type=? AND dh<>? AND lleg<>?",
                new String[] {String.valueOf(from), String.valueOf(to), String.valueOf(1),
                        String.valueOf(99), String.valueOf(1)}, null, null, null, null);
    }

    public Cursor getAgLimits (String reg, long from, long to) {
        return db.query(true, "flights", new String[] {"MIN(dep_sked)",
                "MAX(arr_sked)"}, "acft_reg=? AND dep_sked>=? AND dep_sked<=? AND entry_type=?",
                new String[] {reg, String.valueOf(from), String.valueOf(to), String.valueOf(1)},
                null, null, null, null);
    }

    /**
     * Checks if there is a database row in the temp_acft_rot table matching the reg.
     *
     * @param reg aircraft registration
     * @return true if database has data for reg
     */
    public boolean hasAircraftRotation (String reg) {
        Cursor cursor = db.query("temp_acft_rot", new String[] {"COUNT(*) as RotCount"},
                "reg=?", new String[] {reg}, null, null, null, null);

        try {
            return getSingleInt (cursor, "RotCount") > 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * @param reg aircraft registration
     * @return A cursor with all database temp_acft_rot rows matching reg
     */
    public Cursor getAircraftRotation (String reg) {
        // the registration may be stored with or without its dash
        String replace = reg.replace("-", "");
        return db.query("temp_acft_rot", null, "reg=? OR reg=?",
                new String[] {reg, replace}, null, null, "dep_sked");
    }

    /**
     * Removes rows from the table temp_acft_rot that arrived before the start of the UTC day two days ago.
     */
    public void cleanupAircraftRotationTable () {
        DateTime purgeTime = new DateTime(DateTimeZone.UTC).withTimeAtStartOfDay().minusDays(2);
        long time = purgeTime.getMillis();
        db.delete("temp_acft_rot", "arr_sked<?", new String[] {String.valueOf(time)});
    }

    /**
     * @return flight numbers and departure times of the flights with the reg between from and to
     */
    public Cursor getFlightsWithReg (String reg, long from, long to) {
        return db.query(true, "flights", new String[] {"flight_no", "dep_sked"},
                "acft_reg=? AND dep_sked>=? AND dep_sked<=? AND entry_type=?",
                new String[] {reg, String.valueOf(from), String.valueOf(to), String.valueOf(1)},
                null, null, "dep_sked", null);
    }

    /**
     * Gets dep_apt and arr_apt of all the flights departing or arriving between from and to.
     *
     * @param from start of the timespan
     * @param to end of the timespan
     * @param duty only flights with ns 1 or 2
     * @return distinct departure and arrival airports in the timespan
     */
    public Cursor getFlightsInTimespan(long from, long to, boolean duty) {
        String start = String.valueOf(from);
        String end = String.valueOf(to);
        String nsDuty = duty ? " AND ns IN (1,2)" : "";
        return db.query(true, "flights", new String[] {"dep_apt", "arr_apt"},
                "((dep_sked>=? AND dep_sked<=?) OR (arr_sked>=? AND arr_sked<=?))" + nsDuty,
                new String[] {start, end, start, end}, null, null, "dep_sked", null);
    }

    /**
     * Sets lleg for the specified flight id to value.
     *
     * @param flightId flight row id
     * @param value new lleg value
     * @return true if a row was updated
     */
    public boolean resetLleg (int flightId, int value) {
        ContentValues lleg = new ContentValues();
        lleg.put("lleg", value);
        return db.update("flights", lleg, "_id=" + flightId, null) > 0;
    }

    public boolean updateFbl (int id, String fbl) {
        ContentValues values = new ContentValues();
        values.put("fbl", fbl);
        return db.update("crew", values, "_crewid=" + id, null) > 0;
    }

    public Cursor getForPickup(){

        long todayEnd = DateUtil.getUtcTime(23, 59).plusDays(7).getMillis();
        long lastWeek = System.currentTimeMillis() - DateUtil.daysToMillis(7);

        return db.query("flights", new String[]{"_id", "flight_no", "dep_sked", "arr_apt"},
                "entry_type=1 AND ns=1 AND dep_sked<" + todayEnd +
                " AND dep_sked>" + lastWeek + " AND lleg!=1", null, null, null, "dep_sked");
    }

    public Cursor getForPickup(String timespan){
        return db.query("flights", new String[]{"_id", "flight_no", "dep_sked", "arr_apt"},
                "entry_type=1 AND ns=1 AND dep_sked>(strftime('%s','now', 'start of day')*1000)" +
                " AND dep_sked<(strftime('%s','now',?, 'start of day')*1000)" +
                "  AND lleg!=1", new String[] {String.valueOf(timespan)}, null, null, "dep_sked");
    }

    public Cursor getForPickupUml(String umlNo){
        return db.query("flights", new String[]{"_id", "flight_no", "dep_sked", "arr_apt"},
                "entry_type=1 AND ns=1 AND uml_no=?" +
                        "  AND lleg!=1", new String[] {String.valueOf(umlNo)}, null, null, "dep_sked");
    }

    /**
     * @param timespan date modifier for types 4 and 5, rotation number for types 6 and 7
     */
    public int getCurrencyCount (int type, String timespan) {
        String sql = "";
        switch (type) {
            case 0:
                sql = "SELECT COUNT(*) FROM currencies";
                break;
            case 1:
                sql = "SELECT COUNT(*) FROM currencies WHERE fav=1";
                break;
            case 2:
                String flown_all = "SELECT COUNT(DISTINCT t4._currencyid) FROM " +
                        "flights t1 LEFT JOIN airports t2 ON (t1.arr_apt=t2.iata) " +
                        "LEFT JOIN countries t3 ON (t2.country=t3._countryid) " +
                        "LEFT JOIN currencies t4 ON (t3.currency=t4._currencyid) " +
                        "WHERE t3.currency NOT IN ('') AND " +
                        "t1.dep_sked>strftime('%s', 'now', 'utc', 'start of month', 'start of day')*1000";
                sql = flown_all;
                break;
            case 3:
                String duty = "SELECT COUNT(DISTINCT t4._currencyid) FROM " +
                        "flights t1 LEFT JOIN airports t2 ON (t1.arr_apt=t2.iata) " +
                        "LEFT JOIN countries t3 ON (t2.country=t3._countryid) " +
                        "LEFT JOIN currencies t4 ON (t3.currency=t4._currencyid) " +
                        "WHERE t3.currency NOT IN ('') AND " +
                        "t1.dep_sked>strftime('%s', 'now', 'utc', 'start of month', 'start of day')*1000 AND " +
                        "t1.ns=1";
                sql = duty;
                break;
            case 4:
                sql = "SELECT COUNT(DISTINCT currency) FROM " +
                        "flights " +
                        "LEFT JOIN airports t2 ON (arr_apt=iata) " +
                        "LEFT JOIN countries t3 ON (t2.country=t3._countryid) " +
                        "WHERE entry_type IN (1,2) AND ns LIKE '%' AND dep_sked>" +
                        "(strftime('%s','now', 'start of day')*1000)AND dep_sked<" +
                        "(strftime('%s','now',?, 'start of day')*1000)" +
                        " AND currency NOT IN ('', 'EUR') ORDER BY arr_apt";
                break;
            case 5:
                sql = "SELECT COUNT(DISTINCT currency) FROM " +
                        "flights " +
                        "LEFT JOIN airports t2 ON (arr_apt=iata) " +
                        "LEFT JOIN countries t3 ON (t2.country=t3._countryid) " +
                        "WHERE entry_type IN (1,2) AND " +
                        "ns='1' AND dep_sked>(strftime('%s','now', " +
                        "'start of day')*1000)AND dep_sked<" +
                        "(strftime('%s','now',?, 'start of day')*1000)" +
                        " AND currency NOT IN ('', 'EUR') ORDER BY arr_apt";
                break;
            case 6:
                sql = "SELECT COUNT(DISTINCT currency) FROM " +
                        "flights " +
                        "LEFT JOIN airports t2 ON (arr_apt=iata) " +
                        "LEFT JOIN countries t3 ON (t2.country=t3._countryid) " +
                        "WHERE entry_type IN (1,2) AND ns LIKE '%' AND uml_no=?" +
                        " AND currency NOT IN ('', 'EUR') ORDER BY arr_apt";
                break;
            case 7:
                sql = "SELECT COUNT(DISTINCT currency) FROM " +
                        "flights " +
                        "LEFT JOIN airports t2 ON (arr_apt=iata) " +
                        "LEFT JOIN countries t3 ON (t2.country=t3._countryid) " +
                        "WHERE entry_type IN (1,2) AND " +
                        "ns='1' AND uml_no=?" +
                        " AND currency NOT IN ('', 'EUR') ORDER BY arr_apt";
                break;
            default:
                break;
        }
        SQLiteStatement statement = db.compileStatement (sql);
        if (type >= 4 && type <= 7) {
            statement.bindString (1, String.valueOf (timespan));
        }
        int count = (int) statement.simpleQueryForLong();
        statement.close();
        return count;
    }

    public Cursor getAllCurrencies () {
        String sql = "SELECT DISTINCT currency FROM airports t1 LEFT JOIN " +
                "countries t2 ON (t1.country=t2._countryid) WHERE currency NOT " +
                "IN ('') ORDER BY currency";
        return db.rawQuery(sql, null);
    }

    public Cursor getAllCurrencies (int offset, int limit) {
        String sql = "SELECT DISTINCT _currencyid FROM currencies WHERE _currencyid NOT IN" +
                " ('') ORDER BY _currencyid LIMIT " + offset +
                ", " + limit;
        return db.rawQuery(sql, null);
    }

    public Cursor getFavoriteCurrencies (int offset, int limit) {
        String sql = "SELECT DISTINCT _currencyid FROM currencies WHERE _currencyid NOT IN ('') " +
                "AND fav=1 ORDER BY _currencyid LIMIT " + offset +
                ", " + limit;
        return db.rawQuery(sql, null);
    }

    public Currency getCurrencyById (String id) {
        String lang = Util.getLangCode();
        Cursor cursor = db.query("currencies t1 LEFT JOIN countries t2 ON t1._currencyid=currency",
                new String[] {"t1." + lang + " AS currencyName", "rate", "date",
                        "fav", "symbol", "_countryid", "t2." + lang +
                        " AS countryName"}, "_currencyid=?", new String[] {id}, null, null, null);
        try {
            if (cursor.moveToFirst()) {
                Currency currency = new Currency(id);
                currency.setName(cursor.getString(cursor.getColumnIndex("currencyName")));
                currency.setRate(cursor.getDouble(cursor.getColumnIndex("rate")));
                currency.setDate(cursor.getLong(cursor.getColumnIndex("date")));
                currency.setAsFavorite(cursor.getInt(cursor.getColumnIndex("fav")) == 1);
                currency.setSymbol(cursor.getString(cursor.getColumnIndex("symbol")));
                currency.setCountryName(cursor.getString(cursor.getColumnIndex("countryName")));
                String cc = id.equals("EUR") ? "eu"
                        : id.equals("USD") ? "us"
                        : id.equals("CHF") ? "ch"
                        : id.equals("GBP") ? "gb"
                        : id.equals("ILS") ? "il"
                        : cursor.getString(cursor.getColumnIndex("_countryid"));
                currency.setCc(cc);
                return currency;
            }
        } finally {
            cursor.close();
        }
        return null;
    }

} // end {DbAdapter}
