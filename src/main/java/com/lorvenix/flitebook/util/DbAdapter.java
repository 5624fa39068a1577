package com.lorvenix.flitebook.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

/**
 * Process-wide holder of one SQLiteDatabase opened through FlitebookDBOpenHelper, plus the table
 * and column names used in SQL across the app. Obtain it only through getInstance(); the
 * constructor is private.
 */
public class DbAdapter {

    public static final String DATABASE_NAME = "flitebook.db";
    /**
     * Passed to the helper on every construction; schema changes to the tables below go together
     * with a change to this number.
     */
    public static final int DATABASE_VERSION = 127;

    private static final String TAG = "Flitebook";

    private static DbAdapter mInstance;
    private SQLiteDatabase db;
    private FlitebookDBOpenHelper dbHelper;
    private Context context;

    /**
     * These constants are the names in the stored schema. Renaming a constant is free, but
     * changing a string value points queries at a column or table that existing databases do not
     * have.
     */
    public static final String TABLE_DOCUMENTS = "documents";
    public static final String ROW_DOCUMENTS_ID = "id";
    public static final String ROW_DOCUMENTS_TYPE = "type";
    public static final String ROW_DOCUMENTS_SUBTYPE = "subtype";
    public static final String ROW_DOCUMENTS_TITLE = "title";
    public static final String ROW_DOCUMENTS_FILENAME = "filename";
    public static final String ROW_DOCUMENTS_ORIG_FILENAME = "orig_filename";
    public static final String ROW_DOCUMENTS_DATE = "date";
    public static final String ROW_DOCUMENTS_READ = "read";
    public static final String ROW_DOCUMENTS_DELETED = "deleted";
    public static final String ROW_DOCUMENTS_PINNED = "pinned";

    public static final String TABLE_FINANCES = "finances";
    public static final String ROW_FINANCES_ID = "id";
    public static final String ROW_FINANCES_TITLE = "title";
    public static final String ROW_FINANCES_VALUE = "value";
    public static final String ROW_FINANCES_CURRENCY = "currency";
    public static final String ROW_FINANCES_RATE = "rate";
    public static final String ROW_FINANCES_BASE_CURRENCY = "base_currency";
    public static final String ROW_FINANCES_TYPE = "type";
    public static final String ROW_FINANCES_COMMENT = "comment";
    public static final String ROW_FINANCES_LOCATION = "location";
    public static final String ROW_FINANCES_EXCLUDED = "excluded";
    public static final String ROW_FINANCES_PICS = "pics";
    public static final String ROW_FINANCES_DATE = "date";
    public static final String ROW_FINANCES_CHECKED = "checked";

    /**
     * The roster table is stored under the name "cas", not "rosters"; write queries through this
     * constant.
     */
    public static final String TABLE_ROSTERS = "cas";
    public static final String ROW_ROSTER_ID = "_id";
    public static final String ROW_ROSTER_PK = "pk";
    public static final String ROW_ROSTER_DATE = "date";
    public static final String ROW_ROSTER_VERSION = "version";
    public static final String ROW_ROSTER_TITLE = "title";
    public static final String ROW_ROSTER_FNAME = "fname";
    public static final String ROW_ROSTER_DELETED = "deleted";
    public static final String ROW_ROSTER_READ = "read";
    public static final String ROW_ROSTER_TYPE = "type";

    public static final String TABLE_FLEET = "fleet";
    public static final String ROW_FLEET_ID = "_id";
    public static final String ROW_FLEET_NAME = "name";
    public static final String ROW_FLEET_TYPE = "type";
    public static final String ROW_FLEET_REG = "reg";
    public static final String ROW_FLEET_EFB = "efb";

    public static final String TABLE_HOMEBASE = "homebase";
    public static final String ROW_HOMEBASE_DATE = "date";
    public static final String ROW_HOMEBASE_IATA = "iata";

    public static final String TABLE_UPDATES = "updates";
    public static final String ROW_UPDATES_KEY = "_id";
    public static final String ROW_UPDATES_SKEY = "_sid";
    public static final String ROW_UPDATES_TYPE = "type";
    public static final String ROW_UPDATES_DATE = "timestamp";

    public static final String TABLE_FLIGHTS = "flights";
    public static final String ROW_FLIGHTS_ID = "_id";
    public static final String ROW_FLIGHTS_INSERT_ID = "insert_id";
    public static final String ROW_FLIGHTS_DEP_SKED = "dep_sked";
    public static final String ROW_FLIGHTS_DEP_ACT = "dep_act";
    public static final String ROW_FLIGHTS_ARR_SKED = "arr_sked";
    public static final String ROW_FLIGHTS_ARR_ACT = "arr_act";
    public static final String ROW_FLIGHTS_DEP_APT = "dep_apt";
    public static final String ROW_FLIGHTS_ARR_APT = "arr_apt";
    public static final String ROW_FLIGHTS_ENTRY_TYPE = "entry_type";
    public static final String ROW_FLIGHTS_FLIGHT_NO = "flight_no";
    /**
     * Constant and column names differ here: the rotation id lives in column "uml_no", and its
     * function in "uml_function" further down.
     */
    public static final String ROW_FLIGHTS_ROT_ID = "uml_no";
    public static final String ROW_FLIGHTS_AE = "ae";
    public static final String ROW_FLIGHTS_DH = "dh";
    public static final String ROW_FLIGHTS_BOP = "bop";
    public static final String ROW_FLIGHTS_BDEC = "bdec";
    public static final String ROW_FLIGHTS_NS = "ns";
    public static final String ROW_FLIGHTS_LLEG = "lleg";
    public static final String ROW_FLIGHTS_LVO = "lvo";
    public static final String ROW_FLIGHTS_LDG = "ldg";
    public static final String ROW_FLIGHTS_ACFT_REG = "acft_reg";
    public static final String ROW_FLIGHTS_ACFT_SUBTYPE = "acft_type";
    public static final String ROW_FLIGHTS_PICKUP = "pickup";
    public static final String ROW_FLIGHTS_ROT_FUNCTION = "uml_function";
    public static final String ROW_FLIGHTS_IMPORT_TYPE = "imported";


    public static final String TABLE_AIRPORTS = "airports";
    public static final String ROW_AIRPORTS_IATA = "iata";
    public static final String ROW_AIRPORTS_ICAO = "icao";
    public static final String ROW_AIRPORTS_NAME = "name";
    public static final String ROW_AIRPORTS_CITY = "city";
    public static final String ROW_AIRPORTS_COUNTRY = "country";
    public static final String ROW_AIRPORTS_ELEV = "elev";
    public static final String ROW_AIRPORTS_LAT = "lat";
    /**
     * The longitude column is named "long".
     */
    public static final String ROW_AIRPORTS_LON = "long";
    public static final String ROW_AIRPORTS_REGION = "region";
    public static final String ROW_AIRPORTS_TZ = "tz";

    public static final String TABLE_AIRPORTS_EXT = "airports_ext";

    public static final String TABLE_ACFT_TYPES = "acft_types";
    public static final String ROW_ACFT_TYPES_ID = "_id";
    public static final String ROW_ACFT_TYPES_TYPE = "type";
    public static final String ROW_ACFT_TYPES_SUBTYPE = "subtype";

    public static final String TABLE_ACFT_TYPES_EXT = "acft_types_ext";

    public static final String TABLE_LAYOVERS = "layovers";
    public static final String ROW_LAYOVERS_FNAME = "fname";
    public static final String ROW_LAYOVERS_IATA = "iata";
    public static final String ROW_LAYOVERS_AIRLINE = "airline";
    public static final String ROW_LAYOVERS_FDATE = "fdate";
    public static final String ROW_LAYOVERS_CITYNAME = "cityname";
    public static final String ROW_LAYOVERS_FILE_AVAILABLE = "file_avail";

    public static final String TABLE_COUNTRIES = "countries";
    public static final String ROW_COUNTRIES_ID = "_countryid";
    public static final String ROW_COUNTRIES_DE = "de";
    public static final String ROW_COUNTRIES_EN = "en";
    public static final String ROW_COUNTRIES_CURRENCY_ID = "currency";

    public static final String TABLE_CURRENCIES = "currencies";
    public static final String ROW_CURRENCIES_ID = "_currencyid";
    /**
     * countries and currencies both have columns "de" and "en", and many tables share "date",
     * "type" and "_id". Qualify columns with the table name in joins.
     */
    public static final String ROW_CURRENCIES_DE = "de";
    public static final String ROW_CURRENCIES_EN = "en";
    public static final String ROW_CURRENCIES_SYMBOL = "symbol";
    public static final String ROW_CURRENCIES_RATE = "rate";
    public static final String ROW_CURRENCIES_DATE = "date";
    public static final String ROW_CURRENCIES_FAVORITE = "fav";

    public static final String TABLE_NOTES = "notes";
    public static final String ROW_NOTES_ID = "_id";
    public static final String ROW_NOTES_TYPE = "type";
    public static final String ROW_NOTES_SUBJECT = "subject";
    public static final String ROW_NOTES_DATE = "date";
    public static final String ROW_NOTES_TEXT = "note";

    public static final String TABLE_ALARMS = "alarms";
    public static final String ROW_ALARMS_ID = "_id";
    public static final String ROW_ALARMS_TYPE = "type";
    public static final String ROW_ALARMS_TIME = "time";
    public static final String ROW_ALARMS_EVENT_ID = "eventId";
    public static final String ROW_ALARMS_LOCATION = "location";

    public static final String TABLE_NOTIFICATIONS = "notifications";
    public static final String ROW_NOTIFICATIONS_ID = "nid";
    public static final String ROW_NOTIFICATIONS_TYPE = "type";
    public static final String ROW_NOTIFICATIONS_TIMESTAMP = "timestamp";
    public static final String ROW_NOTIFICATIONS_MESSAGE = "message";
    public static final String ROW_NOTIFICATIONS_TITLE = "title";
    public static final String ROW_NOTIFICATIONS_SUBTITLE = "subtitle";
    public static final String ROW_NOTIFICATIONS_STATUS = "status";
    
    public static final String TABLE_WEATHER = "weather";
    public static final String ROW_WEATHER_ID = "id";
    public static final String ROW_WEATHER_ICAO = "icao";
    public static final String ROW_WEATHER_METAR = "metar";
    public static final String ROW_WEATHER_METAR_TIME = "metar_time";
    public static final String ROW_WEATHER_TAF = "taf";
    public static final String ROW_WEATHER_TAF_TIME = "taf_time";
    public static final String ROW_WEATHER_ACTUAL = "actual";
    public static final String ROW_WEATHER_ACTUAL_TIME = "actual_time";
    public static final String ROW_WEATHER_FORECAST = "forecast";
    public static final String ROW_WEATHER_FORECAST_TIME = "forecast_time";

    public static final String TABLE_NIGHTSTOPS = "nightstops";
    public static final String ROW_NIGHTSTOPS_FID = "fid";
    public static final String ROW_NIGHTSTOPS_HOTEL_ID = "hid";
    public static final String ROW_NIGHTSTOPS_HOTEL = "hotel";

    public static final String TABLE_BOP = "bop";
    public static final String ROW_BOP_VERSION = "version";
    /**
     * bop and crewdate both key rows by "_flightid", while bop_details, flight_data, nightstops
     * and temp_fdata use "fid" for the flight reference.
     */
    public static final String ROW_BOP_FLIGHTS_ID = "_flightid";
    public static final String ROW_BOP_DELAY = "dly";
    public static final String ROW_BOP_FORECAST = "fcst";
    public static final String ROW_BOP_BOOKED = "booked";
    public static final String ROW_BOP_PAD = "pad";

    public static final String TABLE_BOP_DETAILS = "bop_details";
    public static final String ROW_BOP_DETAILS_FID = "fid";
    public static final String ROW_BOP_DETAILS_TITLE = "title";
    public static final String ROW_BOP_DETAILS_F = "f";
    public static final String ROW_BOP_DETAILS_C = "c";
    public static final String ROW_BOP_DETAILS_M = "m";
    public static final String ROW_BOP_DETAILS_E = "e";

    public static final String TABLE_FLIGHT_DATA = "flight_data";
    public static final String ROW_FLIGHT_DATA_FID = "fid";
    public static final String ROW_FLIGHT_DATA_PICKUP = "pickup_time";
    public static final String ROW_FLIGHT_DATA_BRIEFING_TIME = "briefing_time";
    public static final String ROW_FLIGHT_DATA_BRIEFING_ROOM = "briefing_room";

    public static final String TABLE_CREW = "crew";
    public static final String ROW_CREW_ID = "_crewid";
    public static final String ROW_CREW_NAME = "name";
    public static final String ROW_CREW_PK = "pk";
    public static final String ROW_CREW_FBL = "fbl";
    public static final String ROW_CREW_BIRTHDAY = "birthday";
    public static final String ROW_CREW_LOOKUPKEY = "cid";
    public static final String ROW_CREW_ENTRY_DATE = "entry_date";
    public static final String ROW_CREW_LANGUAGES = "lang";

    public static final String TABLE_CREWDATE = "crewdate";
    public static final String ROW_CREWDATE_FLIGHTS_ID = "_flightid";
    public static final String ROW_CREWDATE_CREW_ID = "_crewid";
    public static final String ROW_CREWDATE_FUNCTION = "function";
    public static final String ROW_CREWDATE_ROOM = "room";
    public static final String ROW_CREWDATE_POSITION = "pos";
    public static final String ROW_CREWDATE_SPECIAL = "s";
    public static final String ROW_CREWDATE_EXTO = "exto";
    public static final String ROW_CREWDATE_SORTORDER = "so";

    public static final String TABLE_CREWMAIL = "crewmail";
    public static final String ROW_CREWMAIL_ID = "id";
    public static final String ROW_CREWMAIL_ID2 = "id2";
    public static final String ROW_CREWMAIL_FOLDER_ID = "folder_id";
    public static final String ROW_CREWMAIL_SENDER = "sender";
    public static final String ROW_CREWMAIL_RECIPIENTS = "recipients";
    public static final String ROW_CREWMAIL_RECIPIENTS_CC = "recipients_cc";
    public static final String ROW_CREWMAIL_SUBJECT = "subject";
    public static final String ROW_CREWMAIL_TIMESTAMP = "timestamp";
    public static final String ROW_CREWMAIL_STATUS = "status";
    public static final String ROW_CREWMAIL_MESSAGE = "message";
    public static final String ROW_CREWMAIL_ATTACHMENTS = "attachments";

    public static final String TABLE_REQUEST_DATA = "request_data";
    public static final String ROW_REQUEST_ID = "_id";
    public static final String ROW_REQUEST_TYPE = "type";
    public static final String ROW_REQUEST_EVENTID = "eventid";
    public static final String ROW_REQUEST_BEGIN = "begin";
    public static final String ROW_REQUEST_END = "end";
    public static final String ROW_REQUEST_CRITERIA = "criteria";
    public static final String ROW_REQUEST_ROUTE = "route";
    public static final String ROW_REQUEST_STATUS = "status";
    public static final String ROW_REQUEST_DETAILS = "details";

    public static final String TABLE_REGIONS = "regions";
    public static final String ROW_REGIONS_ID = "_id";
    public static final String ROW_REGIONS_NAME = "name";

    public static final String TABLE_COUNTRY_REGS = "country_regs";
    public static final String ROW_COUNTRY_REGS_ID = "_countryid";
    public static final String ROW_COUNTRY_REGS_REGS = "regs";

    public static final String TABLE_ALLOWANCE = "allowance";
    public static final String ROW_ALLOWANCE_ROT_ID = "_id";
    public static final String ROW_ALLOWANCE_DATE = "date";
    public static final String ROW_ALLOWANCE_VALUE = "value";
    public static final String ROW_ALLOWANCE_CURRENCY = "currency";

    public static final String TABLE_SENCAB = "sencab";
    public static final String ROW_SENCAB_SENNR = "_sennr";
    public static final String ROW_SENCAB_PK = "pk";
    public static final String ROW_SENCAB_FNAME = "fname";
    public static final String ROW_SENCAB_NAME = "name";
    public static final String ROW_SENCAB_FBL = "fbl";
    public static final String ROW_SENCAB_BDAY = "bday";
    public static final String ROW_SENCAB_FUNCTION = "function";
    public static final String ROW_SENCAB_TEAM = "team";
    public static final String ROW_SENCAB_FLEET = "fleet";
    public static final String ROW_SENCAB_SENDAT = "sendat";

    public static final String TABLE_SENCOC = "sencoc";
    public static final String ROW_SENCOC_SENNR = "_sennr";
    public static final String ROW_SENCOC_PK = "pk";
    public static final String ROW_SENCOC_FNAME = "fname";
    public static final String ROW_SENCOC_NAME = "name";
    public static final String ROW_SENCOC_BDAY = "bday";
    public static final String ROW_SENCOC_FUNCTION = "function";
    public static final String ROW_SENCOC_FLEET = "fleet";
    public static final String ROW_SENCOC_COMPANY = "company";
    public static final String ROW_SENCOC_SENDAT1 = "sendat1";
    public static final String ROW_SENCOC_SENDAT2 = "sendat2";

    public static final String TABLE_TEMP_FDATA = "temp_fdata";
    public static final String ROW_TEMP_FDATA_FID = "fid";
    public static final String ROW_TEMP_FDATA_CS = "cs";
    public static final String ROW_TEMP_FDATA_DEP_GATE = "dep_gate";
    public static final String ROW_TEMP_FDATA_ARR_GATE = "arr_gate";
    public static final String ROW_TEMP_FDATA_DEP_POS = "dep_pos";
    public static final String ROW_TEMP_FDATA_ARR_POS = "arr_pos";

    public static final String TABLE_TEMP_ACFT_ROT = "temp_acft_rot";
    public static final String ROW_TEMP_ACFT_ROT_REG = "reg";
    public static final String ROW_TEMP_ACFT_ROT_FLT_NO = "flight_no";
    public static final String ROW_TEMP_ACFT_ROT_BKD = "bkd";

    public static final String ROW_TEMP_ACFT_ROT_DEP_SKED = "dep_sked";
    public static final String ROW_TEMP_ACFT_ROT_DEP_ACT = "dep_act";
    public static final String ROW_TEMP_ACFT_ROT_ARR_SKED = "arr_sked";
    public static final String ROW_TEMP_ACFT_ROT_ARR_ACT = "arr_act";

    public static final String ROW_TEMP_ACFT_ROT_DEP_APT = "dep_apt";
    public static final String ROW_TEMP_ACFT_ROT_ARR_APT = "arr_apt";
    public static final String ROW_TEMP_ACFT_ROT_STATUS = "status";

    public static final String TABLE_TEMP_PAGES = "temp_pages";
    public static final String ROW_TEMP_PAGES_ID = "id";
    public static final String ROW_TEMP_PAGES_TYPE = "type";
    public static final String ROW_TEMP_PAGES_DATE = "date";
    public static final String ROW_TEMP_PAGES_DATA = "data";

    public static final String TABLE_STATISTICS = "statistics";
    public static final String ROW_STATISTICS_TIMESTAMP = "timestamp";
    public static final String ROW_STATISTICS_BT = "bt";
    public static final String ROW_STATISTICS_BT_ACT = "bt_act";
    public static final String ROW_STATISTICS_LSW = "lsw";
    public static final String ROW_STATISTICS_LSW_ACT = "lsw_act";
    public static final String ROW_STATISTICS_BZW = "bzw";
    public static final String ROW_STATISTICS_BZW_ACT = "bzw_act";

    // other constants
    public static final int NOTE_TYPE_FLIGHT = 1;
    public static final int NOTE_TYPE_CREW = 2;
    public static final int NOTE_TYPE_DESTINATION = 3;

    public static final int TYPE_BOP = 0;
    public static final int TYPE_AG = 1;
    public static final int TYPE_HIL = 2;
    public static final int TYPE_MANUAL_PICKUP = 3;
    public static final int TYPE_CREWLIST = 4;

    public static final int PAGE_TYPE_HIL = 0;
    public static final int PAGE_TYPE_CHECKIN = 1;
    public static final int PAGE_TYPE_CREW_ROTATION = 2;

    public static final int LAYOVER_INFO_DLH = 1;
    public static final int LAYOVER_INFO_GEC = 2;

    /**
     * Lazy and not synchronized: two threads making the first call at the same moment can each
     * build an instance and a helper. After terminateDbHelper() the next call builds a fresh
     * instance. A null ctx throws before anything is created.
     */
    public static DbAdapter getInstance(Context ctx) {

        // Use the application context to avoid memory leaks.
        if (mInstance == null) {
            // The singleton outlives any Activity, so it keeps only the application context and
            // never the caller's.
            mInstance = new DbAdapter(ctx.getApplicationContext());
        }

        return mInstance;
    }

    // Constructor is private and called from getInstance() method
    private DbAdapter(Context context) {
        this.context = context;
        dbHelper = new FlitebookDBOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION);
        // Opens immediately, so getInstance() returns a usable handle, which may be read-only if
        // write access failed.
        this.open();
    }

    /**
     * Closes the helper and clears the singleton. A second call does nothing because dbHelper is
     * already null. Callers must drop references to this instance afterwards: open() and getDb()
     * on it would dereference the null helper.
     */
    public void terminateDbHelper() {
        if (dbHelper != null) {
            dbHelper.close();
            dbHelper = null;
            mInstance = null;
        }

    }

    /**
     * If getReadableDatabase() also throws, the exception reaches the caller and db keeps its
     * previous value.
     */
    public void open() {
        try {
            db = dbHelper.getWritableDatabase();
            db.execSQL("PRAGMA foreign_keys = ON;");
        } catch (SQLiteException ex) {
            // fall back to a read-only database if it cannot be opened for writing
            db = dbHelper.getReadableDatabase();
        }
    }

    public boolean isOpen() {
        return db.isOpen();
    }

    /**
     * Use the standard pattern: begin, do the work, call setTransactionSuccessful(), then
     * endTransaction() in a finally block. Ending without the success mark rolls the work back.
     */
    public void beginTransaction() {
        db.beginTransaction();
    }

    public void setTransactionSuccessful() {
        db.setTransactionSuccessful();
    }

    /**
     * Must be called once for every beginTransaction(), including when an exception was thrown, or
     * the connection stays inside the transaction.
     */
    public void endTransaction() {
        db.endTransaction();
    }

    /**
     * Closes only the connection and keeps the helper, so getDb() can reopen it. rawQuery() and
     * execSql() do not reopen, so after close() go through getDb().
     */
    public void close() {
        db.close();
    }

    /**
     * The only accessor that reopens a closed connection. Prefer it when the database may have
     * been closed elsewhere.
     */
    public SQLiteDatabase getDb() {

        if (!(this.isOpen())) {
            this.open();
        }
        return this.db;
    }

    /**
     * Writes SQLite's user_version for this file. This is the stored schema number that
     * DATABASE_VERSION is given to the helper alongside, so setting it by hand changes what the
     * file reports on the next open.
     */
    public void setDbVersion(int newDbVersion) {

        db.setVersion(newDbVersion);
    }

    public int getDbVersion() {

        return db.getVersion();
    }

    /**
     * Takes no selection arguments, so every value must already be in the query text. The caller
     * owns the returned Cursor and must close it.
     */
    public Cursor rawQuery(String query) {

        return db.rawQuery(query, null);
    }

    /**
     * For statements that return no rows. Android's execSQL runs a single statement, so do not
     * pass several separated by semicolons.
     */
    public void execSql(String sqlString) {
        db.execSQL(sqlString);
    }

    /**
     * The args fill the ? placeholders in order; their count must match the placeholders.
     */
    public void execSql(String sqlString, String[] args) {
        db.execSQL(sqlString, args);
    }

    /**
     * SQLite refuses VACUUM inside an open transaction and on a read-only connection. It rewrites
     * the whole file, so it can take time on a large database.
     */
    public void vacuum() {
        this.execSql("VACUUM");
    }
}
