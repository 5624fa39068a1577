package com.lorvenix.flitebook.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;
import com.lorvenix.flitebook.finances.Currency;
import java.util.Locale;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * Methods that return a Cursor leave it open, and the caller must close it.
 */
public class DbAdapter {
    private Context context;

    private SQLiteDatabase db;

    public Currency getCurrencyByCountryCode(String countryCode) {
        String langCode = Util.getLangCode();
        // langCode is pasted in as a column name, so both tables need a column for every code
        // Util.getLangCode can return. Filtering on _countryid drops currencies without a country
        // row, and only the first match is used.
        Cursor c = db.query("currencies t1 LEFT JOIN countries t2 ON t1._currencyid=t2.currency",
                new String[]{"t1._currencyid, t1." + langCode + " AS currencyName", "rate", "date", "fav", "symbol",
                        "_countryid",
                        "t2." + langCode + " AS countryName"}, "_countryid=?", new String[]{countryCode}, null,
                null, null);
        try {
            if (c.moveToFirst()) {
                String currencyId = c.getString(c.getColumnIndex("_currencyid"));
                Currency currency = new Currency(currencyId);
                currency.setName(c.getString(c.getColumnIndex("currencyName")));
                currency.setRate(c.getDouble(c.getColumnIndex("rate")));
                currency.setDate(c.getLong(c.getColumnIndex("date")));
                currency.setAsFavorite(c.getInt(c.getColumnIndex("fav")) == 1);
                currency.setSymbol(c.getString(c.getColumnIndex("symbol")));
                currency.setCountryName(c.getString(c.getColumnIndex("countryName")));
                // Currencies shared by several countries get a fixed lowercase code here instead
                // of the joined country, so "EUR" always yields "eu" whichever country was asked
                // for. Every other currency gets the _countryid of the row, which the WHERE clause
                // makes equal to the countryCode argument.
                currency.setCc(
                        currencyId.equals("EUR") ? "eu" :
                                currencyId.equals("USD") ? "us" :
                                        currencyId.equals("CHF") ? "ch" :
                                                currencyId.equals("GBP") ? "gb" :
                                                        currencyId.equals("ILS") ? "il" :
                                                                c.getString(c.getColumnIndex("_countryid"))
                );
                return currency;
            } else return null;
        } finally {
            c.close();
        }
    }

    /**
     * Get the currency list, the current currency first
     *
     * @param includeAll If true, only the current currency and the favorites are returned
     * @return Cursor with 'currencies' results ordered by name
     */
    public Cursor getCurrencyList(String currentCurrencyId, boolean includeAll) {
        String langCode = Util.getLangCode();
        // NOT IN ('') drops currencies with an empty id. GROUP BY gives one row per currency even
        // when several countries use it, and _countryid then comes from any one of them.
        // "_currencyid=? DESC" puts the current currency first, because the match yields 1, then
        // rows follow in name order for the language.
        String query = "SELECT t1.*, t2._countryid FROM currencies t1 LEFT JOIN countries t2 ON (t1._currencyid=t2" +
                ".currency) WHERE t1._currencyid NOT IN ('')"
                + (includeAll ? " AND (t1._currencyid=? OR t1.fav=1)" : "")
                + " GROUP BY t1._currencyid ORDER BY t1._currencyid=? DESC, t1." + langCode;
        // String.valueOf turns a null id into the text "null", which matches no currency, so
        // nothing sorts first. The argument array needs two entries when includeAll adds a
        // placeholder and one otherwise.
        String currencyArg = String.valueOf(currentCurrencyId);
        return db.rawQuery(query, includeAll ? new String[]{currencyArg, currencyArg} : new String[]{currencyArg});
    }


    public Cursor getCurrencyByCountry() {
        String langCode = Util.getLangCode();
        String query =
                "SELECT t2.*, t2." + langCode + " as currencyN, t1." + langCode + " as countryN, t1._countryid FROM " +
                        "countries t1 LEFT JOIN currencies t2 ON " +
                        "(t2._currencyid=t1.currency) WHERE t2._currencyid NOT IN ('') ORDER BY t1." + langCode;
        return db.rawQuery(query, null);
    }

    /**
     * Mark or unmark a currency as favorite
     *
     * @param favored Is fav?
     */
    public void setCurrencyFavorite(String currencyId, int favored) {
        ContentValues iataQuery = new ContentValues();
        // Only the value 1 is read back as a favorite, both in getCurrencyByCountryCode and in the
        // fav=1 filter.
        iataQuery.put("fav", favored);
        db.update("currencies", iataQuery, "_currencyid=?", new String[]{currencyId});
    }

    public Cursor getDestinationCurrencies(String currentCurrencyId, int from, int to) {
        String langCode = Util.getLangCode();
        // SQLite reads "LIMIT from, to" as offset then row count, so to is a page size and not an
        // end index. The lower bound is the first day of the current month in seconds, times 1000
        // to match the millisecond dep_sked and arr_sked values.
        String query =
                "SELECT t4.*, t3._countryid FROM flights t1 LEFT JOIN airports t2 ON (t1.arr_apt=t2.iata) " +
                        "LEFT JOIN countries t3 ON (t2.country=t3" +
                        "._countryid) LEFT JOIN currencies t4 ON (t3.currency=t4._currencyid) WHERE t3.currency NOT IN " +
                        "('') "
                        + "AND (t1.dep_sked>strftime('%s', 'now', 'utc', 'start of month', 'start of day')*1000 OR t1" +
                        ".arr_sked>strftime('%s', 'now', 'utc', 'start of month', 'start of day')*1000)" +
                        " GROUP BY t4._currencyid ORDER BY t4._currencyid=? DESC, t4."
                        + langCode +
                        " LIMIT " + from + ", " + to;
        return db.rawQuery(query, new String[]{String.valueOf(currentCurrencyId)});
    }


    /**
     * Get layover currencies for which a currency rate must be provided
     *
     * @return Cursor with 'currencies' results ordered by _currencyid
     */
    public Cursor getLayoverCurrencies(int from, int to) {
        // EUR is excluded along with empty ids. Only ns=1 flights departing after the start of the
        // current month count. Paging follows the same offset and count rule as
        // getDestinationCurrencies.
        String query =
                "SELECT t4.*, t3._countryid FROM flights t1 LEFT JOIN airports t2 ON (t1.arr_apt=t2.iata) " +
                        "LEFT JOIN countries t3 ON (t2.country=t3" +
                        "._countryid) LEFT JOIN currencies t4 ON (t3.currency=t4._currencyid) WHERE t3.currency NOT IN " +
                        "('', 'EUR')"
                        + " AND t1" +
                        ".dep_sked>strftime('%s', 'now', 'utc', 'start of month', 'start of day')*1000 "
                        + "AND t1.ns=1 GROUP BY t4" +
                        "._currencyid ORDER BY t4._currencyid LIMIT " + from + ", " + to;
        return db.rawQuery(query, null);
    }

	/**
	 * Find all currencies for which currency rates need to be provided
	 *
	 * @return Cursor
	 */
	public Cursor getForCurrency(String ns) {
		// ns goes through LIKE, so % and _ in it act as wildcards. 'now' is UTC in SQLite, so the
		// lower bound is today's UTC midnight in milliseconds. EUR and empty currencies are
		// skipped.
		String query = "SELECT DISTINCT currency FROM flights LEFT JOIN airports t2 ON (arr_apt=iata) LEFT JOIN " +
				"countries t3 ON (t2.country=t3._countryid) WHERE entry_type IN (1,2) AND ns LIKE ?"
				+ " AND dep_sked>"
				+ "(strftime('%s','now', 'start of day')*1000) "
				+ "AND currency NOT IN ('', 'EUR') ORDER BY arr_apt";
		return db.rawQuery(query, new String[]{String.valueOf(ns)});
	}

	/**
	 * Find all currencies for which currency rates need to be provided
	 *
	 * @return Cursor
	 */
	public Cursor getForCurrency(String rotationNo, String ns) {
		// rotationNo is bound as a strftime modifier, so it must be a modifier string of the form
		// '+3 days'. If strftime cannot read it, it returns NULL and no row passes the upper
		// bound. The argument order ns, rotationNo follows the order of the two placeholders.
		String query = "SELECT DISTINCT currency FROM flights LEFT JOIN airports t2 ON (arr_apt=iata) LEFT JOIN " +
				"countries t3 ON (t2.country=t3._countryid) WHERE entry_type IN (1,2) AND ns LIKE ?"
				+ " AND dep_sked>"
				+ "(strftime('%s','now', 'start of day')*1000)"
				+ "AND dep_sked<(strftime('%s','now',?, 'start of day')*1000) "
				+ "AND currency NOT IN ('', 'EUR') ORDER BY arr_apt";
		return db.rawQuery(query, new String[]{String.valueOf(ns), String.valueOf(rotationNo)});
	}

	/**
	 * Find all currencies for which currency rates need to be provided
	 *
	 * @return Cursor
	 */
	public Cursor getForCurrencyUml(String uml_no, String ns) {
		String query = "SELECT DISTINCT currency FROM flights LEFT JOIN airports t2 ON (arr_apt=iata) LEFT JOIN " +
				"countries t3 ON (t2.country=t3._countryid) WHERE entry_type IN (1,2) AND ns LIKE ?"
				+ " AND uml_no=? "
				+ "AND currency NOT IN ('', 'EUR') ORDER BY arr_apt";
		return db.rawQuery(query, new String[]{String.valueOf(ns), String.valueOf(uml_no)});
	}

    /**
     * Finalize the BDEC
     */
    public boolean finalizeBdec(int flight_id) {
        ContentValues iataQuery = new ContentValues();
        iataQuery.put("bdec", 1);
        // Returns true when a flight with this id exists. A value of 1 is what getBcrlStatus
        // reports as finalized.
        return (db.update("flights", iataQuery, "_id=" + flight_id, null) > 0);
    }

    /**
     * Reset the BDEC
     */
    public boolean resetBdec(int flight_id) {
        ContentValues iataQuery = new ContentValues();
        iataQuery.put("bdec", 0);
        return (db.update("flights", iataQuery, "_id=" + flight_id, null) > 0);
    }

    // Uses the detail from table 'crewdate'
    public Cursor getCrewlist(int flightId) {
        // Notes are joined by subject, so a crew member with several notes appears once per note.
        String query = "SELECT t1.*, t2.*, t3._id FROM crew t1 LEFT JOIN crewdate t2 on (t1._crewid=t2._crewid) LEFT " +
                "JOIN notes t3 on (t1._crewid=t3.subject) WHERE _flightid='" + flightId
                + "' ORDER BY so";
        return db.rawQuery(query, null);
    }

    public String getCrewComplement(int flight_id) {
        String tmp = "";
        String cc = null;
        int total = 0;
        // Rows with s equal to 'DH' are left out, and so are rows with NULL s, because NULL<>'DH'
        // is not true. One group is made per function. Worked result: groups CP 1, FO 1, RFB 3
        // give "5 Crew: 1 CP · 1 FO · 3 FB". Functions shorter than two characters add nothing to
        // the total. Returns null when no crew row matches.
        Cursor c = db.query("crewdate", new String[]{"function", "COUNT(*) as CrewCount"}, "_flightid=? AND s<>?",
                new String[]{String.valueOf(flight_id), "DH"}, "function", null,
                "so");
        if (c.moveToFirst()) {
            do {
                String function = c.getString(c.getColumnIndex("function"));
                // RFB is mapped before truncation, and every other function keeps only its first
                // two letters, so "PUR" shows as "PU".
                if (function.length() >= 2) {
                    // RFB counts as FB
                    function = function.equals("RFB") ? "FB" : function;
                    function = function.substring(0, 2);
                    int cnt = c.getInt(c.getColumnIndex("CrewCount"));
                    total = total + cnt;
                    tmp = tmp + cnt + " " + function;
                    if (!c.isLast()) tmp = tmp + " \u00b7 ";
                }
            } while (c.moveToNext());
            cc = total + " Crew: " + tmp;

        }
        c.close();
        return cc;
    }

    public String getDhCrewCount(int flight_id) {
        String crewString = "";

		/* Prepare the response */
        int respCount;

		/* Count the deadheading crew members */
        Cursor c = db.query("crewdate", new String[]{"COUNT(*) as CrewCount"}, "_flightid=? AND s=?",
                new String[]{String.valueOf(flight_id), "DH"}, null,
                null, null);
        respCount = getSingleInt(c, "CrewCount");
        c.close();

        if (respCount > 0) {
            crewString = " (+" + respCount + " DH)";
        }

        return crewString;

    }

    public Cursor getCrewPositions(int flight_id) {
        Cursor c = db.query("crewdate", new String[]{"_crewid", "pos", "room"}, "_flightid=?", // column to match
                new String[]{String.valueOf(flight_id)}, null, null, null);
        return c;
    }

    public Cursor getCrewmemberName(int crewid) {
        String query = "SELECT name, cid FROM crew WHERE _crewid=" + crewid;
        return db.rawQuery(query, null);
    }

    /**
     * Get previous leg and parse for display as follows 'xxx/DD'.
     */
    public String getPrevLeg(int flightId) {
        String previousLeg = "";
        // strftime('%d') gives the two-digit UTC day of the month. If flightId does not exist, the
        // subquery is NULL and no row matches, so the result is "".
        String query =
                "SELECT flight_no, strftime('%d', date(dep_sked/1000, 'unixepoch')) as day FROM flights WHERE dep_sked<(SELECT dep_sked FROM flights WHERE _id="
                        + flightId
                        + ") AND entry_type=1 ORDER BY dep_sked DESC LIMIT 1";
        Cursor c = db.rawQuery(query, null);

        if (c.moveToFirst()) {
            // Every "LH" in the number is removed, so "LH400" departing on the 5th gives "400/05".
            String flightNo = c.getString(c.getColumnIndex("flight_no")).replace("LH", "");
            String day = c.getString(c.getColumnIndex("day"));
            previousLeg = flightNo + "/" + day;
            c.close();
            return previousLeg;

        }

        //Tidy up
        c.close();
        return previousLeg;
    }

    public Cursor getPrevLegCursor(int flightId) {
        String query =
                "SELECT * FROM flights WHERE dep_sked<(SELECT dep_sked FROM flights WHERE _id=" + flightId
                        + ") AND entry_type=1 ORDER BY dep_sked DESC LIMIT 1";
        return db.rawQuery(query, null);
    }

    public String DLH_getCheckinFlights() {
        // The end is two days after today's UTC midnight, so flights today and tomorrow qualify,
        // and only the earliest one is used. Result example: "123/05MAR", with the day and English
        // month in UTC and upper case.
        DateTime utcMidnight = DateUtil.getUtcMidnight();
        long now = utcMidnight.getMillis();
        long tomorrow = utcMidnight.plusDays(2).getMillis();

        /* Prepare the query */
        String query = "SELECT flight_no, dep_sked FROM flights WHERE entry_type=1 AND ae=1 "
                + "AND dep_sked>=" + now + " AND dep_sked<"
                + tomorrow + " ORDER BY dep_sked ASC LIMIT 1";
        Cursor c = db.rawQuery(query, null);
        try {
            if (c.moveToFirst()) {

                String flightNo = c.getString(c.getColumnIndex("flight_no"));
                long depDate = c.getLong(c.getColumnIndex("dep_sked"));

                return flightNo + "/" + new DateTime(depDate, DateTimeZone.UTC).toString("ddMMM", Locale.ENGLISH)
                        .toUpperCase();
            } else return null;
        } finally {
            c.close();
        }
    }

	/**
	 * Get all flights from today's UTC midnight until tomorrow's UTC midnight,
	 * or until 4 hours from now if that is later
	 *
	 * @return cursor
	 */
	public Cursor DLH_getCocBriefingFlights() {
		// The window runs from today's UTC midnight to the later of the next UTC midnight and now
		// plus 4 hours. At 22:00 UTC it ends at 02:00 the next day. Rows with dh 99 or 2 are left
		// out.
		long now = DateUtil.getUtcMidnight().getMillis();
		long nextflight = DateUtil.getUtcMidnight().plusDays(1).getMillis();
		long fourHoursFromNow = new DateTime(DateTimeZone.UTC).plusHours(4).getMillis();
		long timeBasedMin = nextflight <= fourHoursFromNow ? fourHoursFromNow : nextflight;

		String query =
				"SELECT * FROM flights WHERE entry_type=1 AND dep_sked>=" + now + " AND dep_sked<" + timeBasedMin
						+ " AND dh NOT IN (99, 2) ORDER BY dep_sked ASC";
		return db.rawQuery(query, null);
	}

    /**
     * Get next leg and parse for display as follows 'xxx/DD'.
     */
    public String getNextLeg(int flightId) {
        String nextLeg = "";
        String query =
                "SELECT flight_no, strftime('%d', date(dep_sked/1000, 'unixepoch')) as day FROM flights WHERE dep_sked>(SELECT dep_sked FROM flights WHERE _id="
                        + flightId + ") AND entry_type=1 ORDER BY dep_sked ASC LIMIT 1";
        Cursor c = db.rawQuery(query, null);

        if (c.moveToFirst()) {
            String flightNo = c.getString(c.getColumnIndex("flight_no")).replace("LH", "");
            String day = c.getString(c.getColumnIndex("day"));
            nextLeg = flightNo + "/" + day;
            c.close();
            return nextLeg;

        }
        //Tidy up
        c.close();
        return nextLeg;
    }

    public Cursor getNextLegCursor(int flightId) {
        String query =
                "SELECT * FROM flights WHERE dep_sked>(SELECT dep_sked FROM flights WHERE _id=" + flightId
                        + ") AND entry_type=1 ORDER BY dep_sked ASC LIMIT 1";
        return db.rawQuery(query, null);
    }

    public Cursor getSenCocEntry(String pk) {
        return db.query("sencoc", null, "pk=?", new String[]{String.valueOf(pk)}, null, null, null);
    }

    public Cursor getSenCabEntry(String pk) {
        return db.query("sencab", null, "pk=?", new String[]{String.valueOf(pk)}, null, null, null);
    }

    /**
     * 0 is returned both when no row has this pk and when bday holds 0.
     */
    public long getCocBday(String pk) {
        Cursor c =
                db.query("sencoc", new String[]{"bday"}, "pk=?", new String[]{String.valueOf(pk)}, null, null, null);
        try {
            if (c.moveToFirst()) {
                return c.getLong(0);
            } else return 0;
        } finally {
            c.close();
        }
    }

    public long getCabBday(String pk) {
        Cursor c =
                db.query("sencab", new String[]{"bday"}, "pk=?", new String[]{String.valueOf(pk)}, null, null, null);
        try {
            if (c.moveToFirst()) {
                return c.getLong(0);
            } else return 0;
        } finally {
            c.close();
        }
    }

    public Cursor getJointFlights(int crewid) {
        // A flight with several notes matching its number and date is returned once per note.
        String query = "SELECT t1.*, t3._id AS nId FROM flights t1 LEFT JOIN crewdate t2 on (t1._id=t2._flightid)" +
                " LEFT JOIN notes t3 ON (t1.flight_no=t3.subject AND t1.dep_sked=t3.date) WHERE _crewid='" + crewid
                + "' AND entry_type IN (1,2) ORDER BY dep_sked ASC";
        return db.rawQuery(query, null);
    }

    /**
     * Get date of last joint flight
     * never joined, returns 0
     */
    public long getLastJointFlight(int crewid, long date) {
        // Returns 0 when the crew member has no flight before date, or when the query fails; the
        // failure is logged.
        long lastflight = 0;
        String query =
                "SELECT dep_sked FROM flights t1 LEFT JOIN crewdate t2 on (t1._id=t2._flightid) WHERE _crewid='"
                        + crewid + "' "
                        + "AND dep_sked<" + date + " ORDER BY dep_sked DESC LIMIT 1";
        Cursor c = db.rawQuery(query, null);
        try {
            if (c.moveToFirst()) {
                lastflight = c.getLong(c.getColumnIndex("dep_sked"));
            }
            c.close();
        } catch (Exception e) {
            Logger.Log(context, e);
        } finally {
            c.close();
        }
        return lastflight;
    }

    /**
     * Get specific flight's lleg status
     *
     * @return lleg status
     */
    public long getLlegStatus(int flightId) {
        String query = "SELECT lleg FROM flights WHERE _id=" + flightId;
        // simpleQueryForLong throws SQLiteDoneException when no row has this id, so callers must
        // pass an existing flight.
        SQLiteStatement statement = db.compileStatement(query);
        long lleg = statement.simpleQueryForLong();
        statement.close();
        return lleg;
    }

    public Cursor getForBasicFlightDataRequest() {
        // The window runs from seven days before today's UTC midnight to one minute before seven
        // days after it. Only lleg=0 rows whose dh is not 99 and that are either entry_type 1 or
        // dh 4 qualify.
        long dateUtcMidnight = DateUtil.getUtcMidnight().minusDays(7).getMillis();
        long dateUtcMidnightMinusOne = DateUtil.getUtcMidnight().plusDays(7).minusMinutes(1).getMillis();

        return db.query(
                "flights",
                new String[]{"_id", "flight_no", "dep_sked", "dep_apt", "arr_apt", "imported"},
                "dep_sked>=? AND arr_sked<? AND lleg=? AND dh<>? AND (entry_type=? OR dh=?)",
                new String[]{
                        String.valueOf(dateUtcMidnight),
                        String.valueOf(dateUtcMidnightMinusOne),
                        String.valueOf(0),
                        String.valueOf(99),
                        String.valueOf(1),
                        String.valueOf(4)
                }, null, null, null);
    }

    /**
     * Get specific flight's bdec status
     *
     * @return bdec status
     */
    public long getBcrlStatus(int flightId) {
        String query = "SELECT bdec FROM flights WHERE _id=" + flightId;
        SQLiteStatement statement = db.compileStatement(query);
        long bdec = statement.simpleQueryForLong();
        statement.close();
        return bdec;
    }

    /**
     * Get specific flight's bop presence
     *
     * @return bop presence
     */
    public long getBopStatus(int flightId) {
        String query = "SELECT bop FROM flights WHERE _id=" + flightId;
        SQLiteStatement statement = db.compileStatement(query);
        long bop = statement.simpleQueryForLong();
        statement.close();
        return bop;
    }

    /**
     * Get specific flight's BOP
     * Collect information from the bop table
     */
    public Cursor getBop(int flightId) {
        String query = "SELECT version, booked, pad, fcst FROM bop WHERE _flightid='"
                + flightId + "'";
        return db.rawQuery(query, null);
    }

    public Cursor getBopOsi(int flightId) {
        String query =
                "SELECT * FROM bop_details WHERE fid=" + flightId + " AND title IN ('FTL', 'HON', 'ID', 'SEN', 'VIP') ORDER BY title";
        return db.rawQuery(query, null);
    }

    public Cursor getBopChld(int flightId) {
        String query =
                "SELECT * FROM bop_details WHERE fid=" + flightId + " AND title IN ('CHLD', 'INFT', 'BSCT', 'UMNR') ORDER BY title";
        return db.rawQuery(query, null);
    }

    public Cursor getBopWch(int flightId) {
        // SQLite LIKE ignores ASCII case, so "wch" titles match too, while the IN list is
        // case-sensitive.
        String query =
                "SELECT * FROM bop_details WHERE fid=" + flightId + " AND (title LIKE 'WCH%' OR title IN ('MAAS')) ORDER BY title";
        return db.rawQuery(query, null);
    }

    public Cursor getBopSpml(int flightId) {
        String query =
                "SELECT * FROM bop_details WHERE fid=" + flightId + " AND LENGTH(title)=4 AND title LIKE '%ML' ORDER BY title";
        return db.rawQuery(query, null);
    }

    public Cursor getBopSpmlSum(int flightId) {
        // An aggregate without GROUP BY always yields one row, and each sum is NULL when no title
        // matches.
        String query =
                "SELECT SUM(f) as fcl, SUM(c) as ccl, SUM(e) as ecl, SUM(m) as mcl FROM bop_details WHERE fid=" + flightId + " AND LENGTH(title)=4 AND title LIKE '%ML' ORDER BY title";
        return db.rawQuery(query, null);
    }

    public Cursor getBopUndefined(int flightId) {
        // Only four-letter titles not ending in ML and not in the named sets land here. Titles of
        // other lengths outside those sets appear in none of the BOP lists.
        String query =
                "SELECT * FROM bop_details WHERE fid=" + flightId
                        + " AND title NOT IN ('FTL', 'HON', 'ID', 'SEN', 'VIP', 'CHLD', 'INFT', 'BSCT', 'UMNR', 'MAAS') AND title NOT LIKE 'WCH%' AND (LENGTH" +
                        "(title)=4 AND title NOT LIKE '%ML') ORDER BY title";
        return db.rawQuery(query, null);
    }

    public String getBopVersion(int flightId) {
        Cursor c = db.query("bop", new String[]{"version"}, "_flightid=?",
                new String[]{String.valueOf(flightId)}, null, null, null);
        return getSingleString(c, "version");
    }

    public int getCrewId(String pk) {
        Cursor c =
                db.query("crew", new String[]{"_crewid"}, "pk=?", new String[]{pk}, null, null, null);
        // Returns -1 for an unknown pk, and the first row when several share it.
        int _crewid = -1;
        if (c.moveToFirst()) _crewid = c.getInt(0);
        c.close();
        return _crewid;
    }

    public long getCrewIdCursor(String pk) {
        // MAX picks the highest id when several crew rows share a pk. The aggregate always returns
        // a row, so an unknown pk does not throw here as it would in getLlegStatus.
        String query = "SELECT MAX(_crewid) FROM crew WHERE pk=?";
        SQLiteStatement statement = db.compileStatement(query);
        statement.bindString(1, String.valueOf(pk));
        long _crewid =
                statement.simpleQueryForLong();
        statement.close();
        return _crewid;
    }

    public long insertCrewmember(String name, String pk, String fbl) {
        return insertCrewmember(name, pk, fbl, "");
    }

    public long insertCrewmember(String name, String pk, String fbl, String lang) {
        ContentValues newCrewmember = new ContentValues();
        newCrewmember.put("name", name);
        newCrewmember.put("pk", pk);
        // Empty fbl or lang is left out of the insert, so the column default applies. The
        // three-argument overload therefore never sets lang.
        if (!TextUtils.isEmpty(fbl)) {
            newCrewmember.put("fbl", fbl);
        }
        if (!TextUtils.isEmpty(lang)) {
            newCrewmember.put("lang", lang);
        }
        return db.insert("crew", null, newCrewmember);
    }

    public boolean insertCrewLookupKey(int crewid, String cid) {
        ContentValues newLookupKey = new ContentValues();
        newLookupKey.put("cid", cid);
        return (db.update("crew", newLookupKey, "_crewid=?", new String[]{String.valueOf(crewid)}) > 0);
    }

    public boolean removeCrewLookupKey(String crewid) {
        ContentValues newLookupKey = new ContentValues();
        // The column is set to SQL NULL rather than an empty string.
        newLookupKey.putNull("cid");
        return (db.update("crew", newLookupKey, "_crewid=?", new String[]{crewid}) > 0);
    }

    public boolean updateCrewmember(int crewid, ContentValues query) {
        return (db.update("crew", query, "_crewid=?", new String[]{String.valueOf(crewid)}) > 0);
    }

    public boolean updateCrewmember(int crewid, String name, String pk, String fbl) {
        return updateCrewmember(crewid, name, pk, fbl, "");
    }

    /**
     * Unlike the insert, all four columns are written, so an empty fbl or lang overwrites the
     * stored value with "".
     */
    public boolean updateCrewmember(int crewid, String name, String pk, String fbl, String lang) {
        ContentValues query = new ContentValues();
        query.put("name", name);
        query.put("pk", pk);
        query.put("fbl", fbl);
        query.put("lang", lang);
        return (db.update("crew", query, "_crewid=?", new String[]{String.valueOf(crewid)}) > 0);
    }

    public Cursor getAllocatedPositions(int flightId) {
        return db.query("crewdate", new String[]{"pos"}, "_flightid=?", new String[]{String.valueOf(flightId)},
                null, null, null);
    }

}
