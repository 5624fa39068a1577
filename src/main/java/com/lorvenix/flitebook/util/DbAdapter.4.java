package com.lorvenix.flitebook.util;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import com.lorvenix.flitebook.airlines.dlh.RequestItem;
import com.lorvenix.flitebook.flightlog.airport.Airport;
import com.lorvenix.flitebook.flightlog.models.FlightItem;

import java.util.ArrayList;

public class DbAdapter {

    private SQLiteDatabase db;

        /**
         * AND binds tighter than OR, so this matches rows of type 0 whose id equals TInr, or rows
         * of any type whose id equals TInr without hyphens. For example, "A-B" matches type 0
         * "A-B" or any "AB". TInr must not be null, because replace is called on it.
         */
        public boolean hasTechInfo(String TInr) {
            int count = 0;
            tableExists("temp_pages");
            String sql = "type=? AND id=? OR id=?";
            String[] selectionArgs = {String.valueOf(0), TInr, TInr.replace("-", "")};

            Cursor cursor = db.query("temp_pages", new String[] {"COUNT(*) as TechInfoCount"}, sql, selectionArgs, null, null, null, null);
            try {

                count = getSingleInt(cursor, "TechInfoCount");

            } finally {
                cursor.close();
            }
            return count > 0;
        }

        public Cursor getTechInfo(String TInr) {
            tableExists("temp_pages");
            // Uses the same precedence as hasTechInfo: type 0 with the raw id, or any type with
            // the hyphen-free id. The caller owns the returned cursor and must close it.
            String sql = "type=? AND id=? OR id=?";
            String[] selectionArgs = {String.valueOf(0), TInr, TInr.replace("-", "")};
            return db.query("temp_pages", null, sql, selectionArgs, null, null, null, null);
        }

        public boolean hasBactData(String BactNr) {
            String tableName = "temp_pages";
            String[] columns = new String[] {"COUNT(*) as BactCount"};
            String selection = "type=? AND id=?";
            String[] selectionArgs = {String.valueOf(2), BactNr};

            tableExists(tableName);

            Cursor cursor = db.query(tableName, columns, selection, selectionArgs, null, null, null, null);
            return getSingleInt(cursor, "BactCount") > 0;
        }

        public String getBactData(String BactNr) {
            String tableName = "temp_pages";
            String selection = "type=? AND id=?";
            String[] selectionArgs = {String.valueOf(2), BactNr};

            tableExists("temp_pages");

            Cursor cursor = db.query(tableName, null, selection, selectionArgs, null, null, null, null);
            return getSingleString(cursor, "data");
        }

    /**
     * mode 0 joins aptTable on the flight's dep_apt, any other mode on arr_apt. aptColumn names
     * the aptTable column matched against it. aptTable, aptColumn and the language code are pasted
     * in as identifiers, since identifiers cannot be bound as parameters. LEFT JOINs keep the
     * flight row, with nulls for missing airport, country or currency.
     */
    public Cursor getFlightAirportDetails(String aptTable, int flightId, int mode, String aptColumn) {
        final String langCode = Util.getLangCode();
        final String[] projIn = {
                "dep_apt", "arr_apt", "dep_sked", "arr_sked", "ns", "pickup",
                "t2.*",
                "t3._countryid AS cc",
                "t3." + langCode + " AS countryName",
                "t4._currencyid",
                "t4." + langCode + " AS currencyName",
                "t4.rate", "t4.date",
                "(SELECT COUNT(*) FROM layovers WHERE iata=t2.iata AND file_avail=1) AS liCount"
        };
        String tables = "flights t1 LEFT JOIN "+ aptTable +" t2 ON (t1."+ (mode == 0 ? "dep_apt" : "arr_apt")+"="+"t2."+ aptColumn +") " +
                "LEFT JOIN countries t3 ON (t2.country=t3._countryid) " +
                "LEFT JOIN currencies t4 ON (t3.currency=t4._currencyid)";
        String where = "t1._id="+flightId;

        return db.query(tables, projIn, where, null, null, null, null);
    }

    /**
     * searchString is matched against both iata and icao. String.valueOf turns a null argument
     * into the text "null".
     */
    public Cursor getAirportDetails(String aptTable, String searchString) {
        final String langCode = Util.getLangCode();
        final String[] projIn = {
                "t2.*",
                "t3._countryid AS cc",
                "t3." + langCode + " AS countryName",
                "t4._currencyid",
                "t4." + langCode + " AS currencyName",
                "t4.rate", "t4.date",
                "(SELECT COUNT(*) FROM layovers WHERE iata=t2.iata AND file_avail=1) AS liCount"
        };
        String tables = aptTable + " t2 LEFT JOIN countries t3 ON (t2.country=t3._countryid) " +
                "LEFT JOIN currencies t4 ON (t3.currency=t4._currencyid)";
        String where = "iata=? OR icao=?";
        String[] whereArgs = {String.valueOf(searchString), String.valueOf(searchString)};

        return db.query(tables, projIn, where, whereArgs, null, null, null);
    }

        public String getHotel(int id){
            String hotel = null;
            String where = "fid=?";
            String[] selectArgs = new String[] {String.valueOf(id)};

            Cursor cursor = db.query("nightstops", null, where, selectArgs, null, null, null, null);
            try {
                if (cursor.moveToFirst())
                    hotel = cursor.getString(cursor.getColumnIndex("hotel"));

            } finally {
                cursor.close();
            }
            return hotel;
        }

    /**
     * Returns the _id of the earliest entry_type 1 flight scheduled after flight id. When no row
     * matches, simpleQueryForLong throws SQLiteDoneException, a SQLException, and -1 is returned.
     * This also covers an unknown id, since the NULL subquery matches nothing.
     */
    public int getNsFid(int id){
        int fid;
        String query = "SELECT _id FROM flights WHERE dep_sked>(SELECT dep_sked FROM flights WHERE _id="+id+")" +
                " AND entry_type=1 ORDER BY dep_sked LIMIT 1";

        SQLiteStatement statement;
        try {
            statement = db.compileStatement(query);
            fid = (int) statement.simpleQueryForLong();
            statement.close();

        } catch (SQLException e) {
            fid = -1;
        }

        return fid;
    }

    /**
     * An unknown rotation makes MIN return NULL, read as 0.
     */
    public long getPtStartDate(String rotation){
        SQLiteStatement statement;
        long startDate;
        String sql = "SELECT MIN(dep_sked) FROM flights WHERE uml_no=?";

        statement = db.compileStatement(sql);
        statement.bindString(1, String.valueOf(rotation));
        startDate = statement.simpleQueryForLong();
        statement.close();

        return startDate;
    }

    /**
     * ptRotation is epoch milliseconds. The two subqueries pick the last entry_type 1 departure in
     * that UTC calendar month and the first one in the following month. Comparing '%m%Y' keeps
     * month and year together, so a December value is paired with January of the next year.
     */
    public String getPtRot(long ptRotation){
        String rot = null;

        String projIn[] = new String[] {"uml_no"};
        String where = "dep_sked=(SELECT MAX(dep_sked) FROM flights WHERE strftime('%m%Y', date(dep_sked/1000, 'unixepoch'))=strftime('%m%Y', date(" + ptRotation + "/1000, 'unixepoch')) AND entry_type=1) OR " +
                "dep_sked=(SELECT MIN(dep_sked) FROM flights WHERE strftime('%m%Y', date(dep_sked/1000, 'unixepoch'))=strftime('%m%Y', date(" + ptRotation + "/1000, 'unixepoch', '+1 month')) AND entry_type=1)";

        Cursor cursor = db.query("flights", projIn, where, null, null, null, null);
        try {
            if (cursor.moveToFirst()){

                // The rotation is returned only when exactly two rows match and both share the
                // same uml_no, meaning one rotation spans the month boundary. The outer query has
                // no entry_type filter, so any other row with one of those exact dep_sked values
                // changes the count and gives null.
                if (cursor.getCount() == 2) {
                    rot = cursor.getString(cursor.getColumnIndex("uml_no"));

                    cursor.moveToNext();
                    if (!rot.equals(cursor.getString(cursor.getColumnIndex("uml_no"))))
                        rot = null;
                    else
                        rot = cursor.getString(cursor.getColumnIndex("uml_no"));
                }
            }

        } finally {
            cursor.close();
        }
        return rot;
    }

        /**
         * Deletes every flight of the rotation and returns the number of rows removed.
         */
        public int deleteRotById(String rotation) {
            return db.delete("flights", "uml_no=?", new String[] {rotation});
        }


    /**
     * The argument is matched against icao or iata, and only latitude and longitude are set.
     * Returns null when nothing matches.
     */
    public Airport getAirportCoords(String iata) {
        Airport airport = null;
        String tables = "airports";
        String[] projIn = new String[] {"iata", "lat", "long"};
        String where = "icao=? OR iata=?";
        String[] whereArgs = {String.valueOf(iata), String.valueOf(iata)};

        Cursor cursor = db.query(tables, projIn, where, whereArgs, null, null, null);
        try {

            if (cursor.moveToFirst()) {
                airport = new Airport();

                airport.setLatitude(cursor.getDouble(cursor.getColumnIndex("lat")));
                airport.setLongitude(cursor.getDouble(cursor.getColumnIndex("long")));
            }

        } finally {
            cursor.close();
        }
        return airport;
    }

    /**
     * list is pasted into IN (...) as raw SQL. It must already be comma-separated quoted literals
     * in lower case, such as 'aa','bb', because country is lowered before comparing. The result is
     * the number of matching airport rows.
     */
    public int checkDhCountry(String iata, String list) {
        String[] projIn = {"country"};
        final String where = "iata=? AND LOWER(country) IN ("+list+")";
        String[] whereArgs = {String.valueOf(iata)};

        Cursor cursor = db.query("airports", projIn, where, whereArgs, null, null, null);
        try {

            return cursor.getCount();

        } finally {
            cursor.close();
        }
    }

        /**
         * Hyphens are stripped so "X-YZ" matches a stored "XYZ". reg must not be null.
         */
        public boolean hasEfb(String reg) {
            boolean hasEfb;
            reg = reg.replace("-", "");
            Cursor cursor = db.query("fleet", new String[]{"reg"}, "reg=? AND efb=1", new String[]{reg}, null, null, null);
            hasEfb = cursor.moveToFirst();
            cursor.close();
            return hasEfb;
        }

    /**
     * Returns at most one row: the latest flight departing at or before millis. A non-empty where
     * is joined with AND and without brackets, so a caller condition containing OR must be
     * parenthesised. LIMIT rides in orderBy because this query overload has no limit argument.
     */
    public Cursor getByDate(long millis, String where) {
        String orderBy = "dep_sked DESC LIMIT 1";
        final String[] PROJECTION = {"_id"};
        where = where != null && where.length() > 0 ? where + " AND dep_sked<=" + millis : "dep_sked<=" + millis;
        return db.query("flights", PROJECTION, where, null, null, null, orderBy);
    }

        public Cursor getHomebases() {
            Cursor cursor = db.query("homebase", null, null, null, null, null, "date");

            return cursor;
        }

        /**
         * SQLite fills a bare column beside a single MIN() from the row holding that minimum, so
         * dep_apt is the departure airport of the earliest flight in the rotation. The aggregate
         * always yields one row, so an unknown rotation returns null rather than "".
         */
        public String getRotationHomebase(String rot) {
            Cursor cursor = db.query("flights", new String[] {"MIN(dep_sked)", "dep_apt"}, "uml_no=?", new String[] {rot}, null, null, null);
            String iata = "";
            if (cursor.moveToFirst())
                iata = cursor.getString(cursor.getColumnIndex("dep_apt"));
            cursor.close();
            return iata;
        }

        /**
         * Any failure, such as a missing homebase table, creates the table and returns 0. The
         * (iata, date) primary key allows one row per pair.
         */
        public long getHomebaseCount() {
            long count = 0L;

            try {
                String sql = "SELECT COUNT(*) FROM homebase";
                SQLiteStatement statement = db.compileStatement(sql);
                count = statement.simpleQueryForLong();
                statement.close();
            } catch (Exception e) {
                String sql = "CREATE TABLE IF NOT EXISTS homebase (iata text NOT NULL, date long DEFAULT(0), PRIMARY KEY (iata, date));";
                db.execSQL(sql);
            }
            return count;
        }

        /**
         * Entries are walked oldest first, and the last one whose date is not after the given date
         * wins. With rows (A,0) and (B,1000), date 500 gives A and date 1000 gives B. A date
         * before every entry returns the default set before the loop.
         */
        public String getHomebase(long date) {
            String hb = "FRA";
            String sql = "SELECT * FROM homebase ORDER BY date ASC";

            Cursor cursor = db.rawQuery(sql, null);

            if (cursor.moveToFirst()) {
                String iata;
                long currentDate;
                do {
                    currentDate = cursor.getLong(cursor.getColumnIndex("date"));
                    iata = cursor.getString(cursor.getColumnIndex("iata"));


                    // Rows are sorted by date ascending, so the first later entry ends the search.
                    if (date < currentDate)
                        break;


                    hb = iata;
                } while (cursor.moveToNext());
            }

            cursor.close();

            return hb;
        }

        /**
         * Takes the latest f1 departing at or before time for which a flight of the same rotation,
         * arriving at f1's departure airport, arrives at or after time. The result carries only
         * the arrival IATA code and is null when nothing matches. checkNs restricts f1 to ns 1 or
         * 2.
         */
        public FlightItem getCurrentLocation(long time, boolean checkNs) {
            FlightItem fl = null;

            final String nightstopsCondition = checkNs ? " AND f1.ns IN (1, 2) " : "";

            String sql = "SELECT f1.arr_apt as location FROM flights f1 LEFT JOIN flights f2 ON " +
                    "(f1.dep_apt=f2.arr_apt AND f1.uml_no=f2.uml_no) WHERE f1.dep_sked<="+time+" " +
                    "AND f2.arr_sked>="+time+" AND f1.entry_type=1 AND f2.entry_type=1" + nightstopsCondition + " ORDER BY f1.dep_sked DESC LIMIT 1";
            Cursor cursor = db.rawQuery(sql, null);
            try {
                if (cursor.moveToFirst()) {
                    fl = new FlightItem();
                    fl.getArrApt().setIata(cursor.getString(cursor.getColumnIndex("location")));
                }

            } finally {
                cursor.close();
            }

            return fl;

        }

        /**
         * Grouping by arr_apt lists each future nightstop airport once. Each one costs a further
         * lookup via getAirportDataByCode. Returns null, not an empty list, when there are none.
         */
        public ArrayList<Airport> getFutureNightstops() {
            ArrayList<Airport> airports = null;

            String tables = "flights LEFT JOIN airports ON(arr_apt=iata)";
            String[] projIn = null;
            String where = "arr_sked>? AND ns IN (1, 2) AND entry_type=?";
            String[] whereArgs = new String[] {String.valueOf(System.currentTimeMillis()), String.valueOf(1)};
            String groupBy = "arr_apt";
            String sort = "dep_sked";

            Cursor cursor = db.query(tables, projIn, where, whereArgs, groupBy, null, sort);
            if (cursor.moveToFirst()) {
                airports = new ArrayList<Airport>();
                do {
                    Airport a = getAirportDataByCode(cursor.getString(cursor.getColumnIndex("arr_apt")));
                    airports.add(a);
                } while (cursor.moveToNext());
            }
            cursor.close();

            return airports;
        }

        /**
         * Same as getFutureNightstops but without the ns filter.
         */
        public ArrayList<Airport> getFutureDestinations() {
            ArrayList<Airport> airports = null;

            String tables = "flights LEFT JOIN airports ON(arr_apt=iata)";
            String[] projIn = null;
            String where = "arr_sked>? AND entry_type=?";
            String[] whereArgs = new String[] {String.valueOf(System.currentTimeMillis()), String.valueOf(1)};
            String groupBy = "arr_apt";
            String sort = "dep_sked";

            Cursor cursor = db.query(tables, projIn, where, whereArgs, groupBy, null, sort);
            if (cursor.moveToFirst()) {
                airports = new ArrayList<Airport>();
                do {
                    Airport a = getAirportDataByCode(cursor.getString(cursor.getColumnIndex("arr_apt")));
                    airports.add(a);
                } while (cursor.moveToNext());
            }
            cursor.close();

            return airports;
        }

        public long getLogImportCount() {

            long count = 0;
            String query = "SELECT COUNT(*) FROM flights WHERE imported=1";
            SQLiteStatement statement = db.compileStatement(query);
            count = statement.simpleQueryForLong();
            statement.close();

            return count;

        }

        /**
         * The statement is closed in finally, even when compiling or counting fails.
         */
        public long getFlightsCount() {

            long count = 0;
            SQLiteStatement statement = null;
            try {
                String query = "SELECT COUNT(*) FROM flights";
                statement = db.compileStatement(query);
                count = statement.simpleQueryForLong();
            } catch (Exception e) {
                // a failing count is reported as zero flights
            } finally {
                if (statement != null) statement.close();
            }

            return count;

        }

        /**
         * A duplicate (iata, date) pair violates the primary key. insert then returns -1 instead
         * of throwing.
         */
        public void insertHomebase(String iata, long date) {
            ContentValues values = new ContentValues();

            values.put("iata", iata);
            values.put("date", date);

            db.insert("homebase", null, values);
        }

        public void deleteHomebase(String iata, long date) {
            db.delete("homebase", "iata=? AND date=?", new String[] {iata, String.valueOf(date)});
        }

        /**
         * Types below 100 are date rows, and 100 and above are request rows. This boundary splits
         * what the two delete methods remove.
         */
        public void deleteRequestDates(int id) {
            db.delete("request_data", "_id=? AND type<?", new String[] {String.valueOf(id), String.valueOf(100)});
        }

        public void deleteRequestData(int id) {
            db.delete("request_data", "_id=? AND type>=?", new String[] {String.valueOf(id), String.valueOf(100)});
        }

        /**
         * A null item is ignored. end and status are stored only when positive, and strings only
         * when non-null, so omitted columns take the table default.
         */
        public void insertRequestItem(RequestItem item) {
            if (item != null) {
                ContentValues values = new ContentValues();

                values.put("_id", item.id);
                values.put("type", item.type);
                values.put("begin", item.begin);
                if (item.end > 0)
                    values.put("end", item.end);
                if (item.eventid != null)
                    values.put("eventid", item.eventid);
                if (item.route != null)
                    values.put("route", item.route);
                if (item.criteria != null)
                    values.put("criteria", item.criteria);
                if (item.details != null)
                    values.put("details", item.details);

                if (item.status > 0)
                    values.put("status", item.status);

                db.insert("request_data", null, values);
            }
        }

        /**
         * Every row sharing this eventid is updated.
         */
        public void updateRequestDetails(String eventid, String message) {
            ContentValues values = new ContentValues();

            values.put("details", message);

            db.update("request_data", values, "eventid=?", new String[] {eventid});
        }

        /**
         * MAX over an empty table still yields one row holding NULL, which reads as 0 here.
         */
        public int getRequestItemMaxId() {
            int id = -1;

            String sql = "SELECT MAX(_id) as month FROM request_data";
            Cursor cursor = db.rawQuery(sql, null);

            if (cursor.moveToFirst())
                id = cursor.getInt(cursor.getColumnIndex("month"));

            cursor.close();
            return id;
        }

        /**
         * Returns null when no row matches; with several rows the first is used.
         */
        public RequestItem getRequestItem(int id, int type) {
            RequestItem item = null;

            String sql = "_id=? AND type=?";
            String[] args = {String.valueOf(id), String.valueOf(type)};

            Cursor cursor = db.query("request_data", null, sql, args, null, null, null);

            if (cursor.moveToFirst()) {
                item = new RequestItem();

                item.id = id;
                item.type = type;
                item.begin = cursor.getLong(cursor.getColumnIndex("begin"));
                item.end = cursor.getLong(cursor.getColumnIndex("end"));
                item.eventid = cursor.getString(cursor.getColumnIndex("eventid"));
                item.route = cursor.getString(cursor.getColumnIndex("route"));
                item.criteria = cursor.getString(cursor.getColumnIndex("criteria"));
                item.details = cursor.getString(cursor.getColumnIndex("details"));
                item.status = cursor.getInt(cursor.getColumnIndex("status"));
            }

            cursor.close();
            return item;
        }

        public int getGrantedRequestCount(int id) {
            String sql = "_id=? AND type>=?  AND status IN(1, 4, 5)";
            String[] args = {String.valueOf(id), String.valueOf(100)};

            Cursor cursor = db.query("request_data", null, sql, args, null, null, "type ASC, begin");
            int count = cursor.getCount();
            cursor.close();

            return count;
        }

        public int getConfirmedRequestCount(int id) {
            String sql = "_id=? AND type>=?  AND status=?";
            String[] args = {String.valueOf(id), String.valueOf(100), String.valueOf(4)};

            Cursor cursor = db.query("request_data", null, sql, args, null, null, "type ASC, begin");
            int count = cursor.getCount();
            cursor.close();

            return count;
        }

        /**
         * confirmed 1 selects statuses 1, 4 and 5, as getGrantedRequestCount does, and 2 selects
         * status 4 only. Any other value applies no status filter. Returns null rather than an
         * empty list when nothing matches.
         */
        public ArrayList<RequestItem> getRequestItems(int id, int confirmed) {
            ArrayList<RequestItem> items = null;

            String sql = "_id=? AND type>=?";
            String status = "";

            if (confirmed == 1)
                status = " AND status IN(1, 4, 5)";
            else if (confirmed == 2)
                status = " AND status=4";

            sql += status;

            String[] args = {String.valueOf(id), String.valueOf(100)};

            Cursor cursor = db.query("request_data", null, sql, args, null, null, "type ASC, begin");

            if (cursor.moveToFirst()) {
                items = new ArrayList<RequestItem>();
                do {
                    RequestItem item = new RequestItem();

                    item.id = id;
                    item.type = cursor.getInt(cursor.getColumnIndex("type"));
                    item.begin = cursor.getLong(cursor.getColumnIndex("begin"));
                    item.end = cursor.getLong(cursor.getColumnIndex("end"));
                    item.eventid = cursor.getString(cursor.getColumnIndex("eventid"));
                    item.route = cursor.getString(cursor.getColumnIndex("route"));
                    item.criteria = cursor.getString(cursor.getColumnIndex("criteria"));
                    item.details = cursor.getString(cursor.getColumnIndex("details"));
                    item.status = cursor.getInt(cursor.getColumnIndex("status"));

                    items.add(item);
                } while (cursor.moveToNext());
            }

            cursor.close();
            return items;
        }

        /**
         * Only the highest _id is read, with types 20, 50 and 40 beginning before the flight-log
         * end. Returns null when none match.
         */
        public ArrayList<RequestItem> getRequestDates() {
            ArrayList<RequestItem> items = null;
            int maxId = getRequestItemMaxId();

            String sql = "_id=? AND type IN (20, 50, 40) AND begin<"+getFlightlogEnd().getMillis();
            String[] args = {String.valueOf(maxId)};

            Cursor cursor = db.query("request_data", null, sql, args, null, null, "type ASC, begin");

            if (cursor.moveToFirst()) {
                items = new ArrayList<RequestItem>();
                do {
                    RequestItem item = new RequestItem();

                    item.id = maxId;
                    item.type = cursor.getInt(cursor.getColumnIndex("type"));
                    item.begin = cursor.getLong(cursor.getColumnIndex("begin"));
                    item.end = cursor.getLong(cursor.getColumnIndex("end"));
                    item.eventid = cursor.getString(cursor.getColumnIndex("eventid"));
                    item.route = cursor.getString(cursor.getColumnIndex("route"));
                    item.criteria = cursor.getString(cursor.getColumnIndex("criteria"));
                    item.details = cursor.getString(cursor.getColumnIndex("details"));
                    item.status = cursor.getInt(cursor.getColumnIndex("status"));

                    items.add(item);
                } while (cursor.moveToNext());
            }

            cursor.close();
            return items;
        }

        public ArrayList<RequestItem> getRequestDates(long startDate, long endDate) {
            ArrayList<RequestItem> items = null;
            int maxId = getRequestItemMaxId();

            // Both bounds are inclusive.
            String sql = "_id=? AND type IN (20, 50, 40) AND begin>=? AND begin<=?";
            String[] args = {String.valueOf(maxId), String.valueOf(startDate), String.valueOf(endDate)};

            Cursor cursor = db.query("request_data", null, sql, args, null, null, "type ASC, begin");

            if (cursor.moveToFirst()) {
                items = new ArrayList<RequestItem>();
                do {
                    RequestItem item = new RequestItem();

                    item.id = maxId;
                    item.type = cursor.getInt(cursor.getColumnIndex("type"));
                    item.begin = cursor.getLong(cursor.getColumnIndex("begin"));
                    item.end = cursor.getLong(cursor.getColumnIndex("end"));
                    item.eventid = cursor.getString(cursor.getColumnIndex("eventid"));
                    item.route = cursor.getString(cursor.getColumnIndex("route"));
                    item.criteria = cursor.getString(cursor.getColumnIndex("criteria"));
                    item.details = cursor.getString(cursor.getColumnIndex("details"));
                    item.status = cursor.getInt(cursor.getColumnIndex("status"));

                    items.add(item);
                } while (cursor.moveToNext());
            }

            cursor.close();
            return items;
        }

        public Cursor getImportedFlightsInTimespan(long from, long to) {
            // The range is half-open: from is included, to is excluded.
            String where = "dep_sked>=? AND dep_sked<? AND entry_type=? AND imported=?";
            String[] selectArgs = new String[] {String.valueOf(from), String.valueOf(to), String.valueOf(1), String.valueOf(1)};

            Cursor cursor = db.query("flights", null, where, selectArgs, null, null, "dep_sked");
            return cursor;
        }

        public Cursor getImportedFlights() {
            String where = "entry_type=? AND imported=?";
            String[] selectArgs = new String[] {String.valueOf(1), String.valueOf(1)};

            Cursor cursor = db.query("flights", null, where, selectArgs, null, null, "dep_sked");
            return cursor;
        }

    /**
     * Returns the summed arr_act-dep_act in the stored timestamp unit, milliseconds as the /1000
     * conversions elsewhere imply. Two 90-minute flights give 10,800,000. Only rows with both
     * actual times set and arrival before now count, and rows with dh other than 0 are skipped. No
     * matching rows give 0.
     */
    public long getFlightHours() {
        long flightHours;
        String query = "SELECT SUM(arr_act-dep_act) FROM flights WHERE entry_type=1 AND dh=0" +
                " AND arr_act>0 AND dep_act>0 AND arr_act<"+System.currentTimeMillis();
        SQLiteStatement statement = db.compileStatement(query);
        flightHours = statement.simpleQueryForLong();
        statement.close();

        return flightHours;
    }

        /**
         * year is a four-digit string matched against dep_act's UTC year. The cutoff here is
         * arr_sked, not arr_act.
         */
        public long getFlightHours(String year) {
            long flightHours;
            String query = "SELECT SUM(arr_act-dep_act) FROM flights WHERE entry_type=1 AND dh=0" +
                    " AND arr_act>0 AND dep_act>0 AND strftime('%Y', date(dep_act/1000, 'unixepoch'))=?" +
                    " AND arr_sked<"+System.currentTimeMillis();
            SQLiteStatement statement = db.compileStatement(query);
            statement.bindString(1, String.valueOf(year));
            flightHours = statement.simpleQueryForLong();
            statement.close();

            return flightHours;
        }

        /**
         * Sums scheduled durations of past flights that have no actual times recorded.
         */
        public long getMissingFlightHours() {
            long missingFlightHours;
            String query = "SELECT SUM(arr_sked-dep_sked) FROM flights WHERE entry_type=1 AND dh=0" +
                    " AND arr_act=0 AND dep_act=0 AND arr_sked<"+System.currentTimeMillis();
            SQLiteStatement statement = db.compileStatement(query);
            missingFlightHours = statement.simpleQueryForLong();
            statement.close();

            return missingFlightHours;
        }


}
