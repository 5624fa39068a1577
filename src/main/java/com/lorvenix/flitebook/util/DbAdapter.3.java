package com.lorvenix.flitebook.util;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;
import com.lorvenix.flitebook.flightlog.aircraft.Aircraft;
import com.lorvenix.flitebook.flightlog.airport.Airport;

import java.util.ArrayList;
import java.util.Map;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class DbAdapter {
    private SQLiteDatabase db;

    /**
     * Get aircraft name and type from reg or type and return Aircraft object
     */
    public Aircraft getAircraftDataFromReg(String reg, String type) {
        // If no fleet row matches, the aircraft keeps the given reg and the resolved type, and has
        // no name.
        Aircraft aircraft = new Aircraft(reg);

        String aircraftType = "";
        if (!TextUtils.isEmpty(type)) {
            aircraftType = getAcftType(type);
        }
        aircraft.setType(aircraftType);

        String where = "reg=? AND type LIKE ?";
        // With an empty type, the pattern is just "%" and any fleet type matches the registration.
        // fleet.reg is matched exactly as given, hyphen included.
        String[] selectionArgs = {reg, aircraftType + "%"};

        Cursor c = db.query("fleet", null, where, selectionArgs, null, null, null);

        try {
            if (c.moveToFirst()) {
                String name = c.getString(c
                        .getColumnIndex("name"));
                String type2 = c.getString(c
                        .getColumnIndex("type"));
                aircraft.setName(name);
                // The stored fleet type replaces the resolved type, since LIKE matched it only as
                // a prefix.
                aircraft.setType(type2);
            }
        } finally {
            c.close();
        }
        return aircraft;
    }

    /**
     * Get originally entered aircraft type from flights table
     */
    public Cursor getAcftTypeFromFlights(String reg) {
        // Registrations in flights are matched without hyphens, so "D-ABCD" is looked up as
        // "DABCD".
        if (reg.contains("-"))
            reg = reg.replace("-", "");
        return db.query("flights",
                new String[]{"acft_type"},
                "acft_reg=?", new String[]{reg},
                null, null, null);
    }

    /**
     * Get all necessary aircraft information
     *
     * @param fid _id from flights table
     */
    public Cursor getAcftDetails(int fid) {
        // The LEFT JOINs keep the flight row when no type or fleet entry matches; type and name
        // are then null. Fleet registrations are compared with their hyphens stripped to match
        // flights.acft_reg.
        return db.rawQuery("SELECT f.acft_reg, at.type, fl.name FROM flights AS f "
                + " LEFT JOIN acft_types at ON f.acft_type=at.subtype"
                + " LEFT JOIN fleet fl ON f.acft_reg=REPLACE(fl.reg, '-', '')"
                + " WHERE f._id=" + fid, null);
    }

    /**
     * Get number of logged flights of provided aircraft registration
     */
    public long getAcftFlightCount(String reg) {
        String query = "SELECT COUNT(*) FROM flights"
                + " WHERE acft_reg=?"
                + " OR  acft_reg=?";
        SQLiteStatement statement = db.compileStatement(query);
        statement.bindString(1, reg);
        // Counts flights stored under the registration either with or without hyphens.
        statement.bindString(2, reg.replace("-", ""));
        long result = statement.simpleQueryForLong();
        statement.close();
        return result;
    }

    /**
     * Get aircraft subtype by flight id
     *
     * @param fid _id from flights table
     */
    public String getAcftSubtypeByFlight(int fid) {
        Cursor c = db.query("flights",
                new String[]{"acft_type"},
                "_id=?", new String[]{String.valueOf(fid)},
                null, null, null);
        return getSingleString(c, "acft_type");
    }

    /**
     * Get flights data needed for displaying the respective aircraft position
     *
     * @param fid _id from flights table
     */
    public Cursor getAcftPositions(int fid) {
        // The LEFT JOIN returns the flight even without position data, with all t.* columns null
        // then; several temp_fdata rows for one flight give several rows.
        String query = "SELECT f.dep_apt, f.arr_apt, t.*  FROM flights AS f "
                + " LEFT JOIN temp_fdata t ON f._id=t.fid"
                + " WHERE f._id=" + fid;
        return db.rawQuery(query, null);
    }

    /**
     * The joins can produce one row per layover or note, so grouping by icao keeps a single row
     * per airport.
     */
    public ArrayList<Airport> getAirports() {
        String langCodeColumn = Util.getLangCode();
        return populateAirportList(db.query(
                "airports"
                        + " t1 LEFT JOIN countries t2"
                        + " ON t1.country=t2._countryid"
                        + " LEFT JOIN layovers t3"
                        + " ON t1.iata=t3.iata"
                        + " LEFT JOIN notes t4"
                        + " ON t1.iata=t4.subject",
                new String[]{
                        "t1.iata",
                        "t1.icao",
                        "t1.city",
                        "t1.name",
                        "t1.tz",
                        "t1.lat",
                        "t1.long",
                        "t1.elev",
                        "t2." + langCodeColumn + " AS countryName",
                        "t2._countryid",
                        "t3.fname",
                        "t4._id"
                },
                null,
                null,
                "icao",
                null,
                "city"
        ));
    }

    /**
     * Lists airports used this month: departures with ns=2 or arrivals with ns=1 whose scheduled
     * time is after the start of the current month. strftime('%s') yields seconds, so it is
     * multiplied by 1000 to match the millisecond values in dep_sked and arr_sked. Returns null
     * when no airport matches.
     */
    public ArrayList<Airport> getCurrentAirports() {
        String langCodeColumn = Util.getLangCode();
        return populateAirportList(db.query(true,
                "airports"
                        + " t1 LEFT JOIN countries t2 ON t1.country=t2._countryid"
                        + " LEFT JOIN layovers t3 ON t1.iata=t3.iata"
                        + " LEFT JOIN notes t4 ON t1.iata=t4.subject",
                new String[]{
                        "t1.iata",
                        "t1.icao",
                        "t1.city",
                        "t1.name",
                        "t1.tz",
                        "t1.lat",
                        "t1.long",
                        "t1.elev",
                        "t2." + langCodeColumn + " AS countryName",
                        "t2._countryid",
                        "t3.fname",
                        "t4._id"
                },
                "t1.iata IN (SELECT DISTINCT dep_apt FROM flights WHERE dep_sked>strftime('%s', 'now', 'utc', 'start of month', 'start of day')*1000 AND ns=2) OR (t1.iata IN (SELECT DISTINCT arr_apt FROM flights WHERE arr_sked>strftime('%s', 'now', 'utc', 'start of month', 'start of day')*1000 AND ns=1))",
                null,
                "icao",
                null,
                "city",
                null
        ));
    }

    /**
     * Only airports whose layover row has file_avail=1 are returned.
     */
    public ArrayList<Airport> getAirportsWithLayoverInfo() {
        String langCodeColumn = Util.getLangCode();
        return populateAirportList(db.query(true,
                "airports"
                        + " t1 LEFT JOIN countries t2"
                        + " ON t1.country=t2._countryid"
                        + " LEFT JOIN layovers t3"
                        + " ON t1.iata=t3.iata"
                        + " LEFT JOIN notes t4"
                        + " ON t1.iata=t4.subject",
                new String[]{
                        "t1.iata",
                        "t1.icao",
                        "t1.city",
                        "t1.name",
                        "t1.tz",
                        "t1.lat",
                        "t1.long",
                        "t1.elev",
                        "t2." + langCodeColumn + " AS countryName",
                        "t2._countryid",
                        "t3.fname",
                        "t4._id"
                },
                "t3.file_avail=?",
                new String[]{"1"},
                "icao",
                null,
                "city",
                null
        ));
    }

    /**
     * Closes the cursor in every case. Returns null, not an empty list, when the cursor has no
     * rows, so callers must check for null.
     */
    private ArrayList<Airport> populateAirportList(Cursor c) {
        ArrayList<Airport> list = null;
        try {
            if (c.moveToFirst()) {
                Map<String, Integer> flagMap = FlagMap.create();
                Map<Integer, String> timezoneMap = TimezoneMap.create();
                list = new ArrayList<Airport>();
                do {
                    if (flagMap == null)
                        flagMap = FlagMap.create();
                    Airport aptItem = new Airport();
                    String iata = c
                            .getString(c
                                    .getColumnIndex("iata"));
                    // Missing codes, names and cities are replaced with '?' placeholders, so list
                    // items always have non-empty text in these fields.
                    if (TextUtils.isEmpty(iata))
                        iata = "???";
                    aptItem.setIata(iata);
                    String icao = c
                            .getString(c
                                    .getColumnIndex("icao"));
                    if (TextUtils.isEmpty(icao))
                        icao = "????";
                    aptItem.setIcao(icao);
                    String name = c
                            .getString(c
                                    .getColumnIndex("name"));
                    if (TextUtils.isEmpty(name))
                        name = "?????";
                    aptItem.setName(name);
                    String city = c
                            .getString(c
                                    .getColumnIndex("city"));
                    if (TextUtils.isEmpty(city))
                        city = "?????";
                    aptItem.setCity(city);
                    aptItem.setTimeZoneId(c.getInt(c
                            .getColumnIndex("tz")));
                    aptItem.setTimeZone(DateUtil.getDateTimeZone(timezoneMap, aptItem.getTimeZoneId()));
                    aptItem.setLatitude(c
                            .getDouble(c
                                    .getColumnIndex("lat")));
                    aptItem.setLongitude(c
                            .getDouble(c
                                    .getColumnIndex("long")));
                    aptItem.setElevation(c
                            .getInt(c
                                    .getColumnIndex("elev")));
                    aptItem.setCountryCode(c.getString(c
                            .getColumnIndex("_countryid")));
                    aptItem.setCountryName(c.getString(c
                            .getColumnIndex("countryName")));
                    aptItem.setFlagId(flagMap.get(aptItem.getCountryCode()));
                    // The layover and note flags come from the LEFT JOINs: a non-null layover file
                    // name or note id means a matching row exists.
                    aptItem.setHasLayoverInfo(!c.isNull(c.getColumnIndex("fname")));
                    aptItem.hasNote(!c.isNull(c.getColumnIndex("_id")));
                    list.add(aptItem);
                } while (c.moveToNext());
            }
        } finally {
            c.close();
        }
        return list;
    }

    /**
     * Get airport data from database
     *
     * @param iata    airport code
     * @param flagMap <Country Code, Flag ID>
     * @return Airport data
     */
    public Airport getAirportDataByCode(String iata, Map<String, Integer> flagMap, Map<Integer, String> timezoneMap) {
        // The one code argument is tested against both the IATA and ICAO columns, and only the
        // first matching row is used. Returns null when nothing matches.
        String langCodeColumn = Util.getLangCode();
        Cursor c = db.query("airports"
                        + " LEFT JOIN countries"
                        + " t2 ON country"
                        + "=t2._countryid",
                new String[]{
                        "iata",
                        "icao",
                        "city",
                        "name",
                        "tz",
                        "lat",
                        "long",
                        "elev",
                        "t2." + langCodeColumn + " AS countryName",
                        "t2._countryid"
                },
                "iata=? OR icao=?",
                new String[]{iata, iata}, null, null, null);
        Airport aptItem = null;
        try {
            if (c.moveToFirst()) {
                // The maps are built here when the caller passes null, which is how the
                // single-argument overload works.
                if (flagMap == null)
                    flagMap = FlagMap.create();
                aptItem = new Airport();
                aptItem.setIata(c.getString(c
                        .getColumnIndex("iata")));
                aptItem.setIcao(c.getString(c
                        .getColumnIndex("icao")));
                aptItem.setName(c
                        .getString(c.getColumnIndex("name")));
                aptItem.setCity(c
                        .getString(c.getColumnIndex("city")));
                aptItem.setTimeZoneId(c.getInt(c
                        .getColumnIndex("tz")));

                if (timezoneMap == null)
                    timezoneMap = TimezoneMap.create();
                aptItem.setTimeZone(DateUtil.getDateTimeZone(timezoneMap, aptItem.getTimeZoneId()));

                aptItem.setLatitude(c.getDouble(c
                        .getColumnIndex("lat")));
                aptItem.setLongitude(c.getDouble(c
                        .getColumnIndex("long")));
                aptItem.setElevation(c.getInt(c
                        .getColumnIndex("elev")));
                aptItem.setCountryCode(c.getString(c
                        .getColumnIndex("_countryid")));
                aptItem.setCountryName(c.getString(c
                        .getColumnIndex("countryName")));
                aptItem.setFlagId(flagMap.get(aptItem.getCountryCode()));
            }
        } finally {
            c.close();
        }
        return aptItem;
    }

    /**
     * Get airport data from database
     *
     * @param iata airport IATA or ICAO code
     * @return Airport data
     */
    public Airport getAirportDataByCode(String iata) {
        // Builds the flag and time zone maps on each call; callers looking up many airports can
        // pass their own maps to the three-argument overload instead.
        return getAirportDataByCode(iata, null, null);
    }

    /**
     * Get airport data from database by **city name**
     *
     * @param city airport city name
     * @return Airport data
     */
    public Airport getAirportDataByCity(String city) {
        String langCodeColumn = Util.getLangCode();
        Cursor c = db.query("airports"
                        + " LEFT JOIN countries t2 ON "
                        + "country=t2._countryid",
                new String[]{"iata", "icao",
                        "city", "name", "tz", "lat", "long",
                        "t2." + langCodeColumn + " AS countryName",
                        "t2._countryid"},
                "city LIKE ?", new String[]{city + "%"}, null, null,
                null);
        Airport aptItem = null;
        try {
            if (c.moveToFirst()) {
                Map<String, Integer> flagMap = FlagMap.create();
                aptItem = new Airport();
                aptItem.setIata(c
                        .getString(c.getColumnIndex("iata")));
                aptItem.setIcao(c
                        .getString(c.getColumnIndex("icao")));
                aptItem.setName(c
                        .getString(c.getColumnIndex("name")));
                aptItem.setCity(c
                        .getString(c.getColumnIndex("city")));
                aptItem.setTimeZoneId(c.getInt(c
                        .getColumnIndex("tz")));
                aptItem.setTimeZone(DateUtil.getDateTimeZone(aptItem.getTimeZoneId()));
                aptItem.setLatitude(c.getDouble(c
                        .getColumnIndex("lat")));
                aptItem.setLongitude(c.getDouble(c
                        .getColumnIndex("long")));
                aptItem.setCountryCode(c.getString(c
                        .getColumnIndex("_countryid")));
                aptItem.setCountryName(c.getString(c
                        .getColumnIndex("countryName")));
                aptItem.setFlagId(flagMap.get(aptItem.getCountryCode()));
            }
        } finally {
            c.close();
        }
        return aptItem;
    }

    public Cursor getAltnAirportData(String iata) {
        return db.query("airports_ext", new String[]{
                        "icao", "city", "name",
                        "country"}, "iata=?",
                new String[]{iata}, null, null, null);
    }

    /**
     * table is used both as the column searched and as the sort column, so it must be a column
     * present in the airports query (iata, icao, city or name). A '*' typed by the user becomes
     * the SQL wildcard, and a trailing '%' makes the match a prefix match: "F*M" is searched as
     * "F%M%".
     */
    public Cursor getAirportList(String table, String query) {
        String langCodeColumn = Util.getLangCode();
        if (query.contains("*"))
            query = query.replace("*", "%");
        return db.query(
                "airports"
                        + " LEFT JOIN countries t2 ON "
                        + "country=t2._countryid",
                new String[]{
                        "iata",
                        "icao",
                        "city",
                        "name",
                        "t2." + langCodeColumn + " AS countryName",
                        "t2._countryid"},
                table + " LIKE ?", new String[]{query + "%"}, null, null, table
        );
    }

    /**
     * Same search as getAirportList, but over airports_ext.
     */
    public Cursor getAltnAirportList(String table, String query) {
        String langCodeColumn = Util.getLangCode();
        if (query.contains("*"))
            query = query.replace("*", "%");
        return db.query(
                "airports_ext"
                        + " LEFT JOIN countries t2 ON "
                        + "country=t2._countryid",
                new String[]{
                        "iata",
                        "icao",
                        "city",
                        "name",
                        "t2." + langCodeColumn + " AS countryName",
                        "t2._countryid"},
                table + " LIKE ?", new String[]{query + "%"}, null, null, table
        );
    }

    /**
     * Looks up an airport by IATA or ICAO code, first in airports and then in airports_ext when
     * airports has no match. Never returns null: with no row, a 3-letter query is kept as the IATA
     * code, a 4-letter query as the ICAO code, and any other length leaves both unset.
     */
    public Airport getBasicAirportItem(String query) {
        Airport aptObject = new Airport();
        String langCodeColumn = Util.getLangCode();
        String tbl = "airports";
        if (!existsAirport("airports", query))
            tbl = "airports_ext";

        Cursor c = db.query(
                tbl
                        + " t1 LEFT JOIN countries t2 ON "
                        + "t1.country=t2._countryid",
                new String[]{
                        "t1.*, t2." + langCodeColumn + " AS countryName",
                        "t2._countryid"
                },
                "iata=? OR "
                        + "icao=?",
                new String[]{query, query}, null, null, null
        );
        try {
            if (c.moveToFirst()) {
                aptObject.setIata(c.getString(c
                        .getColumnIndex("iata")));
                aptObject.setIcao(c.getString(c
                        .getColumnIndex("icao")));
                aptObject.setCity(c
                        .getString(c.getColumnIndex("city")));
                aptObject.setName(c
                        .getString(c.getColumnIndex("name")));
                aptObject.setCountryName(c.getString(c
                        .getColumnIndex("countryName")));
                aptObject
                        .setCountryCode(c.getString(c
                                .getColumnIndex("_countryid")));
                // airports_ext has no time zone column
                if (!tbl.equals("airports_ext"))
                    aptObject.setTimeZoneId(c.getInt(c
                            .getColumnIndex("tz")));
            } else {
                if (query.length() == 3)
                    aptObject.setIata(query);
                else if (query.length() == 4)
                    aptObject.setIcao(query);
            }
        } finally {
            c.close();
        }
        return aptObject;
    }

    /**
     * Unlike getBasicAirportItem, this returns null when no city starts with the query. Only the
     * first matching row is used, in the table's own order.
     */
    public Airport getBasicAirportItemByCity(String query) {
        Airport aptObject = new Airport();
        String langCodeColumn = Util.getLangCode();
        String tbl = "airports";
        if (!existsAirportCity("airports", query))
            tbl = "airports_ext";

        Cursor c = db.query(
                tbl
                        + " t1 LEFT JOIN countries t2 ON "
                        + "t1.country=t2._countryid",
                new String[]{
                        "t1.*, t2." + langCodeColumn + " AS countryName",
                        "t2._countryid"
                },
                "city LIKE ?",
                new String[]{query + "%"}, null, null, null
        );
        try {
            if (c.moveToFirst()) {
                aptObject.setIata(c.getString(c
                        .getColumnIndex("iata")));
                aptObject.setIcao(c.getString(c
                        .getColumnIndex("icao")));
                aptObject.setCity(c
                        .getString(c.getColumnIndex("city")));
                aptObject.setName(c
                        .getString(c.getColumnIndex("name")));
                aptObject.setCountryName(c.getString(c
                        .getColumnIndex("countryName")));
                aptObject
                        .setCountryCode(c.getString(c
                                .getColumnIndex("_countryid")));
                if (!tbl.equals("airports_ext"))
                    aptObject.setTimeZoneId(c.getInt(c
                            .getColumnIndex("tz")));
            } else return null;
        } finally {
            c.close();
        }
        return aptObject;
    }

    public Cursor getTzForCountry(String query) {
        return db.query("airports",
                new String[]{"tz"},
                "country=?", new String[]{query}, null, null,
                null);
    }

    /**
     * Returns -1 when the IATA code is unknown.
     */
    public int getTzForIata(String query) {
        Cursor c = db.query("airports",
                new String[]{"tz"},
                "iata=?", new String[]{query}, null, null, null);
        try {
            return c.moveToFirst() ? c.getInt(c
                    .getColumnIndex("tz")) : -1;
        } finally {
            c.close();
        }
    }

    public String getCountryCodeByIata(String iata) {
        Cursor c = db.query("airports",
                new String[]{"country"},
                "iata=?", new String[]{iata}, null, null, null);
        try {
            return c.moveToFirst() ? c.getString(c
                    .getColumnIndex("country")) : null;
        } finally {
            c.close();
        }
    }

    /**
     * The LIMIT is placed in the orderBy argument because this query overload has no limit
     * parameter. The result is the country of the alphabetically first city that starts with the
     * query, or null.
     */
    public String getCountryCodeByCity(String query) {
        Cursor c = db.query("airports",
                new String[]{"country"},
                "city LIKE ?", new String[]{query + "%"}, null, null,
                "city LIMIT 1");
        try {
            return c.moveToFirst() ? c.getString(c
                    .getColumnIndex("country")) : null;
        } finally {
            c.close();
        }
    }

    /**
     * Counts flights arriving in the country given as the first argument (it is compared with
     * airports.country, joined on the arrival airport) that depart after the start of today and
     * before the start of the day shifted by timeOffset. timeOffset is passed to SQLite as a date
     * modifier, so "+3 days" gives a window from today's midnight up to, but not including,
     * midnight three days on. Both bounds are strict, and 'now' has no 'localtime' modifier, so
     * the midnights are UTC.
     */
    public long getUpcomingCcByDaylimit(String icao, int ccType, String timeOffset) {
        String query = "SELECT COUNT(*) FROM flights"
                + " LEFT JOIN airports"
                + " ON arr_apt=iata"
                + " WHERE country=?"
                + " AND entry_type=1"
                + " AND " + (ccType == 1 ? "(ns=1 OR ae=3)" : "ns>=0")
                + " AND dep_sked>(strftime('%s','now', 'start of day')*1000)"
                + " AND dep_sked<(strftime('%s','now',?, 'start of day')*1000) "
                + " AND lleg!=1";
        SQLiteStatement statement = db.compileStatement(query);
        statement.bindString(1, icao);
        statement.bindString(2, timeOffset);
        long result = statement.simpleQueryForLong();
        statement.close();
        return result;
    }

    /**
     * Same count as getUpcomingCcByDaylimit, but the date window is replaced by a match on uml_no,
     * so every flight with that rotation id counts whatever its date.
     */
    public long getUpcomingCcByRotId(String icao, int ccType, String rotId) {
        String query = "SELECT COUNT(*) FROM flights"
                + " LEFT JOIN airports"
                + " ON arr_apt=iata"
                + " WHERE country=?"
                + " AND entry_type=1"
                + " AND " + (ccType == 1 ? "(ns=1 OR ae=3)" : "ns>=0")
                + " AND uml_no=?"
                + " AND lleg!=1";
        SQLiteStatement statement = db.compileStatement(query);
        statement.bindString(1, icao);
        statement.bindString(2, rotId);
        long result = statement.simpleQueryForLong();
        statement.close();
        return result;
    }

    /**
     * Prefix match on the English country name. With no match the input is returned unchanged, so
     * the result is not always a country code.
     */
    public String getCountryCodeByCountry(String query) {
        Cursor c = db.query("countries",
                new String[]{"_countryid"},
                "en LIKE ?",
                new String[]{query + "%"}, null, null, null);
        try {
            if (c.moveToFirst()) {
                query = c.getString(c.getColumnIndex("_countryid"));
            }
        } finally {
            c.close();
        }
        return query;
    }

    public boolean hasCountryRegulations(String iso) {
        Cursor c = db.query("country_regs",
                new String[]{"COUNT(*) as RegCount"},
                "_countryid=?",
                new String[]{iso}, null, null, null, null);
        try {
            return (getSingleInt(c, "RegCount") > 0);
        } finally {
            c.close();
        }
    }

    public Cursor getCountryReg(String iso) {
        return db.query("country_regs",
                new String[]{"regs"},
                "_countryid=?",
                new String[]{iso}, null, null, null);
    }

    /**
     * SQLiteDatabase.replace removes any row that conflicts on a unique constraint before it
     * inserts, and returns the new row id, or -1 on error.
     */
    public long updateCountryReg(String iso, String regs) {
        ContentValues values = new ContentValues();
        values.put("_countryid", iso);
        values.put("regs", regs);
        return db.replace("country_regs", null, values);
    }

    /**
     * Deletes only type 0 pages whose date is before UTC midnight two days ago. Run on any day,
     * this keeps pages from today, yesterday and the day before; pages of other types, such as
     * type 2 from updateBact, are never removed here.
     */
    public void cleanupHilTable() {
        db.delete("temp_pages",
                "date<? AND type=?",
                new String[]{String.valueOf(new DateTime(DateTimeZone.UTC).withTimeAtStartOfDay().minusDays(2).getMillis()), String.valueOf(0)}
        );
    }

    /**
     * Stores the data as a temp page of fixed type 2, stamped with the current time in
     * milliseconds.
     */
    public long updateBact(String id, String data) {
        tableExists("temp_pages");
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("data", data);
        values.put("type", 2);
        values.put("date", System.currentTimeMillis());
        return db.replace("temp_pages", null, values);
    }

    public long updatePage(String id, String data, int type) {
        tableExists("temp_pages");
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("data", data);
        values.put("type", type);
        values.put("date", System.currentTimeMillis());
        return db.replace("temp_pages", null, values);
    }

    /**
     * A temp page is identified by the pair of type and id, so the same id may exist once for each
     * type.
     */
    public boolean tempPageExists(String id, int type) {
        tableExists("temp_pages");
        Cursor c = db.query("temp_pages", null,
                "type=? AND "
                        + "id=?",
                new String[]{String.valueOf(type), id}, null, null, null, null);
        try {
            return (c.getCount() > 0);
        } finally {
            c.close();
        }
    }

    public boolean deleteTempPage(String id, int type) {
        return db.delete("temp_pages",
                "type=? AND "
                        + "id=?",
                new String[]{String.valueOf(type), id}) > 0;
    }

    public Cursor getTempPageData(String pageId, int type) {
        tableExists("temp_pages");
        return db.query("temp_pages", null,
                "type=? AND "
                        + "id=?",
                new String[]{String.valueOf(type), pageId}, null, null, null, null);
    }

    /**
     * True if any flight with one of the listed uml_function values departs after the start of the
     * UTC month six months back. Called on any day in July, the window begins at 1 January 00:00
     * UTC.
     */
    public boolean isPurser() {
        String query = "SELECT COUNT(*) FROM flights"
                + " WHERE uml_function IN ('PU', 'P2', 'P1', 'PE', 'PX')"
                + " AND dep_sked>" + DateUtil.getUtcBeginOfMonth().minusMonths(6).getMillis();
        SQLiteStatement statement = db.compileStatement(query);
        long result = statement.simpleQueryForLong();
        statement.close();
        return (result > 0);
    }
}
