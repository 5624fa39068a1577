/*
 * Wraps one SQLite database for the whole app. A lazily created singleton opens it through a
 * nested SQLiteOpenHelper that creates every table on first run, and the public methods then read
 * and write through that one SQLiteDatabase field. Most methods either return a Cursor that the
 * caller must close, or read a single value and close their own statement or cursor. The flights
 * table is the hub: notes, allowance, flight_data, bop, crewdate, nightstops and temp_fdata rows
 * link to it by its _id, by flight_no with dep_sked, or by uml_no. Alarm writes also go through
 * AlarmHelper and post a sticky NotificationCountChange on the EventBus. The statistics methods
 * sum differences of millisecond time columns, so their results are durations in milliseconds.
 */
package com.lorvenix.flitebook.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.lorvenix.flitebook.NotificationActivity;
import com.lorvenix.flitebook.airlines.dlh.RequestItem;
import com.lorvenix.flitebook.api.airlines.AirlineValues;
import com.lorvenix.flitebook.clock.AlarmHelper;
import com.lorvenix.flitebook.crewmail.CrewMail;
import com.lorvenix.flitebook.finances.Currency;
import com.lorvenix.flitebook.finances.FinanceItem;
import com.lorvenix.flitebook.flightlog.aircraft.Aircraft;
import com.lorvenix.flitebook.flightlog.airport.Airport;
import com.lorvenix.flitebook.flightlog.models.FlightItem;
import com.lorvenix.flitebook.util.eventbus.GenericEvents;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import timber.log.Timber;

/**
 * Process-wide holder of one SQLiteDatabase opened through FlitebookDBOpenHelper, plus the table
 * and column names used in SQL across the app. Obtain it only through getInstance(); the
 * constructor is private.
 * <p>
 * This class handles all the database activities.
 * <p>
 * Methods that return a Cursor leave it open, and the caller must close it.
 */
@SuppressWarnings("unused")
public class DbAdapter {

    /**
     * File name of the database that the helper creates or opens in the app's database directory.
     */
    public static final String DATABASE_NAME = "flitebook.db";
    /**
     * Passed to the helper, which compares it with the user_version stored in the file. A stored
     * version of 0 makes the helper run onCreate, and a lower non-zero version makes it run
     * onUpgrade before the connection is handed out.
     */
    public static final int DATABASE_VERSION = 127;

    private static final String TAG = "Flitebook";

    /**
     * The single adapter. getInstance fills it on first use, and terminateDbHelper clears it so
     * the next getInstance builds a fresh adapter and helper.
     */
    private static DbAdapter mInstance;
    /**
     * Connection used by every method. open() assigns it, writable when possible and read-only
     * otherwise. close() shuts it without touching dbHelper, so getDb and tableExists can later
     * reopen it through open().
     */
    private SQLiteDatabase db;
    private FlitebookDBOpenHelper dbHelper;
    /**
     * Application context from getInstance. It is handed to AlarmHelper, Logger and AirlineValues,
     * so holding it does not keep an activity alive.
     */
    private Context context;

    /**
     * The column-name constants mirror the CREATE statements in FlitebookDBOpenHelper. The SQL in
     * this class spells table and column names as string literals, so renaming a constant changes
     * no query here, and changing a column needs edits in both places.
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
     * The roster table's physical name is cas. getCas and deleteRosterEntry address it by that
     * literal rather than through this constant.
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
    /**
     * updates is keyed by (_id, type). _sid holds the same id as text; setUpdateDate writes it,
     * and getUpdateDate searches it when the id it is given is not all digits.
     */
    public static final String ROW_UPDATES_KEY = "_id";
    public static final String ROW_UPDATES_SKEY = "_sid";
    public static final String ROW_UPDATES_TYPE = "type";
    public static final String ROW_UPDATES_DATE = "timestamp";

    public static final String TABLE_FLIGHTS = "flights";
    public static final String ROW_FLIGHTS_ID = "_id";
    /**
     * insert_id tags each row with the import run that last wrote it. removeFlightTimespan deletes
     * rows whose tag is lower than the current run's, and getMaxInsertId reads the highest tag.
     */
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
     * The rotation id lives in a column named uml_no. insertBdflFlight fills it from
     * FlightItem.getRotationId(). Rotation lookups such as getRotationDetails, getPtRot, the
     * crew-list, booking and pickup queries, and updateCrewmemberPosition filter or join on it.
     */
    public static final String ROW_FLIGHTS_ROT_ID = "uml_no";
    public static final String ROW_FLIGHTS_AE = "ae";
    public static final String ROW_FLIGHTS_DH = "dh";
    public static final String ROW_FLIGHTS_BOP = "bop";
    public static final String ROW_FLIGHTS_BDEC = "bdec";
    public static final String ROW_FLIGHTS_NS = "ns";
    /**
     * lleg, bop and bdec act as 0/1 flags. insertBdflFlight sets all three to 1 together, and many
     * selection queries below pick only rows where one of them is still 0.
     */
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
     * Longitude column named long. SQLite accepts long as a plain identifier, so the queries
     * select it unquoted.
     */
    public static final String ROW_AIRPORTS_LON = "long";
    public static final String ROW_AIRPORTS_REGION = "region";
    public static final String ROW_AIRPORTS_TZ = "tz";

    /**
     * Secondary airport table with iata, icao, name, city and country but no tz column.
     * getBasicAirportItem and getBasicAirportItemByCity fall back to it when the main airports
     * table has no match.
     */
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
    /**
     * Currency code of the country, joined to currencies._currencyid by the currency queries. Its
     * empty-string default is filtered out with NOT IN ('').
     */
    public static final String ROW_COUNTRIES_CURRENCY_ID = "currency";

    public static final String TABLE_CURRENCIES = "currencies";
    public static final String ROW_CURRENCIES_ID = "_currencyid";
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
    /**
     * Note text. A note is linked by its subject: a flight number together with date for flight
     * notes, a crew id written as text for crew notes, and an airport code for destination notes.
     */
    public static final String ROW_NOTES_TEXT = "note";

    public static final String TABLE_ALARMS = "alarms";
    public static final String ROW_ALARMS_ID = "_id";
    public static final String ROW_ALARMS_TYPE = "type";
    /**
     * Alarm time in epoch milliseconds. It is also the table's primary key, so two alarms cannot
     * share the same time.
     */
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
    /**
     * Notification state. Status 0 counts as pending in notificationsPending and
     * getActiveNotification, and cleanupNotifications deletes every row whose status is above 1.
     */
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
    public static final String ROW_BOP_FLIGHTS_ID = "_flightid";
    public static final String ROW_BOP_DELAY = "dly";
    public static final String ROW_BOP_FORECAST = "fcst";
    public static final String ROW_BOP_BOOKED = "booked";
    public static final String ROW_BOP_PAD = "pad";

    public static final String TABLE_BOP_DETAILS = "bop_details";
    public static final String ROW_BOP_DETAILS_FID = "fid";
    public static final String ROW_BOP_DETAILS_TITLE = "title";
    /**
     * f, c, m and e are per-title counts. Each insertBopDetail call writes exactly one of these
     * columns, the one named by its sign argument.
     */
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
    /**
     * getCrewComplement and getDhCrewCount compare this column with the literal DH, to leave those
     * members out or to count them separately.
     */
    public static final String ROW_CREWDATE_SPECIAL = "s";
    public static final String ROW_CREWDATE_EXTO = "exto";
    /**
     * Sort key for getCrewlist and getCrewComplement. insertCrewdate stores its standby argument
     * here.
     */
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
    /**
     * Request rows with a type below 100 and rows with a type of 100 and above are handled
     * separately. deleteRequestDates removes the first group for an id, and deleteRequestData
     * removes the second.
     */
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

    /**
     * temp_pages rows are keyed by (id, type). The replace() calls in updatePage and updateBact
     * overwrite an earlier page with the same id and type instead of adding a second row.
     */
    public static final String TABLE_TEMP_PAGES = "temp_pages";
    public static final String ROW_TEMP_PAGES_ID = "id";
    public static final String ROW_TEMP_PAGES_TYPE = "type";
    public static final String ROW_TEMP_PAGES_DATE = "date";
    public static final String ROW_TEMP_PAGES_DATA = "data";

    /**
     * One row per timestamp. insertMonthlyStat writes it with replace(), and getMonthlyHours reads
     * it newest first.
     */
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
    /**
     * insertFlightNote writes type 1, insertCrewNote writes type 2 and getDestinationNotes reads
     * type 3, the same values as these constants, although those methods use the literals.
     */
    public static final int NOTE_TYPE_CREW = 2;
    public static final int NOTE_TYPE_DESTINATION = 3;

    public static final int TYPE_BOP = 0;
    public static final int TYPE_AG = 1;
    public static final int TYPE_HIL = 2;
    public static final int TYPE_MANUAL_PICKUP = 3;
    public static final int TYPE_CREWLIST = 4;

    /**
     * cleanupHilTable and hasTechInfo use page type 0, and updateBact, hasBactData and getBactData
     * use type 2. These are the same values as PAGE_TYPE_HIL and PAGE_TYPE_CREW_ROTATION, written
     * as literals.
     */
    public static final int PAGE_TYPE_HIL = 0;
    public static final int PAGE_TYPE_CHECKIN = 1;
    public static final int PAGE_TYPE_CREW_ROTATION = 2;

    public static final int LAYOVER_INFO_DLH = 1;
    public static final int LAYOVER_INFO_GEC = 2;

    public static DbAdapter getInstance(Context ctx) {

        // Use the application context to avoid memory leaks.
        if (mInstance == null) {
            // The first caller's context decides the adapter's context, and later calls ignore
            // their argument. The constructor opens the database, so this first call does disk I/O
            // on the calling thread.
            mInstance = new DbAdapter(ctx.getApplicationContext());
        }

        return mInstance;
    }

    // Constructor is private and called from getInstance() method
    private DbAdapter(Context context) {
        this.context = context;
        // The helper is bound to DATABASE_NAME and DATABASE_VERSION and uses no cursor factory.
        // Creating it does not open the file; open() does that.
        dbHelper = new FlitebookDBOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION);
        // Opening here means db is usable as soon as getInstance returns.
        this.open();
    }

    public void terminateDbHelper() {
        // Closing the helper also closes the database it opened. Clearing mInstance makes the next
        // getInstance build a new adapter with its own helper and connection.
        if (dbHelper != null) {
            dbHelper.close();
            dbHelper = null;
            mInstance = null;
        }

    }

    public void open() {
        try {
            // getWritableDatabase runs the helper's onCreate or onUpgrade first when the file is
            // new or its stored version is lower than DATABASE_VERSION.
            db = dbHelper.getWritableDatabase();
            // foreign_keys is a per-connection SQLite setting, so it is issued again on every
            // open. The read-only fallback path does not issue it.
            db.execSQL("PRAGMA foreign_keys = ON;");
        } catch (SQLiteException ex) {
            // fall back to a read-only database if it cannot be opened for writing
            db = dbHelper.getReadableDatabase();
        }
    }

    public boolean isOpen() {
        return db.isOpen();
    }

    public void beginTransaction() {
        // These wrap SQLiteDatabase's own transaction calls. Callers use beginTransaction, then
        // setTransactionSuccessful, then endTransaction in a finally block; calling endTransaction
        // without the success call rolls the work back.
        db.beginTransaction();
    }

    public void setTransactionSuccessful() {
        db.setTransactionSuccessful();
    }

    public void endTransaction() {
        db.endTransaction();
    }

    public void close() {
        // Only the connection is closed. dbHelper stays, so getDb and any method that checks
        // isOpen can reopen through open().
        db.close();
    }

    public SQLiteDatabase getDb() {

        // Reopens when an earlier close() has shut the connection, so callers always receive an
        // open handle.
        if (!(this.isOpen())) {
            this.open();
        }
        return this.db;
    }

    public void setDbVersion(int newDbVersion) {

        // Writes SQLite's user_version. The helper compares it with DATABASE_VERSION the next time
        // it opens, so a lower value makes onUpgrade run then.
        db.setVersion(newDbVersion);
    }

    public int getDbVersion() {

        return db.getVersion();
    }

    public Cursor rawQuery(String query) {

        // No arguments are bound, so the query must carry its values inline. The caller owns the
        // returned Cursor and must close it.
        return db.rawQuery(query, null);
    }

    public void execSql(String sqlString) {
        // Runs one statement that returns no rows. Failures surface as SQLException to the caller.
        db.execSQL(sqlString);
    }

    public void execSql(String sqlString, String[] args) {
        db.execSQL(sqlString, args);
    }

    public void vacuum() {
        // VACUUM rebuilds the whole file and fails when it is called inside an open transaction.
        this.execSql("VACUUM");
    }

	/**
	 * Creates the alarms and notifications tables and every other table the adapter's SQL reads or
	 * writes. All statements use IF NOT EXISTS, so they can be rerun on a live database.
	 */
	private static class FlitebookDBOpenHelper extends SQLiteOpenHelper {

		/**
		 * Kept only for the Logger calls in onCreate and onUpgrade.
		 */
		private Context context;


	    public FlitebookDBOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
	    	super(context, name, factory, version);
            this.context = context;
	    }
	    
	    @Override
	    public void onCreate(SQLiteDatabase db) {
			//alarms
	    	createTableAlarms(db);

			//notifications
            createTableNotifications(db);

			//flight log, crew, notes, reference data and the other adapter tables
			createTables(db);

			// SQLiteOpenHelper runs onCreate inside a transaction. A failing CREATE therefore
			// leaves no partial schema, and this log line is reached only after every table
			// exists.
			Logger.Log(context, "i", "DB created");
	    }

	    @Override
	    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Whenever the stored version is below 200, alarms is dropped and rebuilt empty, so
			// stored alarms are lost. No other table is touched here, so every other table keeps
			// the schema it already has.
			if (oldVersion < 200) {
				dropTable(db, "alarms");
				createTableAlarms(db);
			}

            Logger.Log(context, "i", "DB upgraded");
	    }


	    @Override
		public void onOpen(SQLiteDatabase db) {
			super.onOpen(db);
		}

		private void dropTable(SQLiteDatabase db, String tableName) {
			// The name is pasted into the SQL unquoted; callers pass literal table names.
			db.execSQL("DROP TABLE IF EXISTS " + tableName);
		}

		public static void createTableAlarms(SQLiteDatabase db) {
			// _id is UNIQUE and time is the primary key, so an insert can clash on either one, and
			// insertAlarm relies on CONFLICT_IGNORE to turn such a clash into a -1 result. The
			// method is static so the adapter can recreate the table from deleteOldAlarms and
			// getAlarms.
			final String CREATE_TABLE_ALARMS = "CREATE TABLE IF NOT EXISTS alarms (_id integer not null unique, " +
					"eventId text, location text not null, time long default(0), type integer default(0), " +
					"PRIMARY KEY (time))";
			db.execSQL(CREATE_TABLE_ALARMS);
		}

        public static void createTableNotifications(SQLiteDatabase db) {
            // status defaults to 0, the pending value that notificationsPending counts, so a
            // caller that omits it creates a pending notification.
            db.execSQL("create table IF NOT EXISTS notifications (nid integer primary key autoincrement, " +
                    "timestamp long not null, type integer not null, title text not null," +
                    "subtitle text,message text,status integer not null DEFAULT (0));");
        }

		/**
		 * Tables and columns as the adapter's queries use them. Columns the queries compare with 0
		 * or '' (bdec=0, lleg!=1, acft_type<>'', ...) default to those values, because a NULL
		 * would fail such a comparison. Keys follow the writes: replace() and the insert-or-update
		 * pairs rely on the primary or unique keys declared here.
		 */
		private static final String[] CREATE_TABLES = {
				"CREATE TABLE IF NOT EXISTS flights (_id integer PRIMARY KEY, insert_id integer DEFAULT(0), " +
						"dep_sked long DEFAULT(0), dep_act long DEFAULT(0), arr_sked long DEFAULT(0), arr_act long DEFAULT(0), " +
						"dep_apt text DEFAULT(''), arr_apt text DEFAULT(''), entry_type integer DEFAULT(0), " +
						"flight_no text DEFAULT(''), uml_no text DEFAULT(''), ae integer DEFAULT(0), dh integer DEFAULT(0), " +
						"bop integer DEFAULT(0), bdec integer DEFAULT(0), ns integer DEFAULT(0), lleg integer DEFAULT(0), " +
						"lvo integer DEFAULT(0), ldg integer DEFAULT(0), acft_reg text DEFAULT(''), acft_type text DEFAULT(''), " +
						"pickup long DEFAULT(0), uml_function text DEFAULT(''), imported integer DEFAULT(0), " +
						"UNIQUE (flight_no, dep_sked, dep_apt, arr_apt))",
				"CREATE TABLE IF NOT EXISTS crew (_crewid integer PRIMARY KEY AUTOINCREMENT, name text, pk text, " +
						"fbl text, birthday long DEFAULT(0), cid text, entry_date long DEFAULT(0), lang text DEFAULT(''))",
				"CREATE TABLE IF NOT EXISTS crewdate (_flightid integer NOT NULL, _crewid integer NOT NULL, function text, " +
						"room text, pos text, s text DEFAULT(''), exto text, so integer DEFAULT(0), " +
						"PRIMARY KEY (_flightid, _crewid))",
				"CREATE TABLE IF NOT EXISTS notes (_id integer PRIMARY KEY AUTOINCREMENT, type integer, subject text, " +
						"date long DEFAULT(0), note text)",
				"CREATE TABLE IF NOT EXISTS nightstops (fid integer PRIMARY KEY, hid text, hotel text)",
				"CREATE TABLE IF NOT EXISTS flight_data (fid integer PRIMARY KEY, pickup_time long DEFAULT(0), " +
						"briefing_time long DEFAULT(0), briefing_room text)",
				"CREATE TABLE IF NOT EXISTS temp_fdata (fid integer PRIMARY KEY, cs text, dep_gate text, arr_gate text, " +
						"dep_pos text, arr_pos text)",
				"CREATE TABLE IF NOT EXISTS allowance (_id text NOT NULL, date long DEFAULT(0), value real, currency text, " +
						"PRIMARY KEY (_id, date))",
				"CREATE TABLE IF NOT EXISTS bop (_flightid integer PRIMARY KEY, version text, dly text, fcst text, " +
						"booked text, pad text)",
				"CREATE TABLE IF NOT EXISTS bop_details (fid integer NOT NULL, title text NOT NULL, f integer DEFAULT(0), " +
						"c integer DEFAULT(0), m integer DEFAULT(0), e integer DEFAULT(0), PRIMARY KEY (fid, title))",
				"CREATE TABLE IF NOT EXISTS airports (iata text PRIMARY KEY, icao text, name text, city text, country text, " +
						"elev integer DEFAULT(0), lat real DEFAULT(0), long real DEFAULT(0), region text, tz integer DEFAULT(0))",
				"CREATE TABLE IF NOT EXISTS airports_ext (iata text PRIMARY KEY, icao text, name text, city text, country text)",
				"CREATE TABLE IF NOT EXISTS countries (_countryid text PRIMARY KEY, de text, en text, currency text DEFAULT(''))",
				"CREATE TABLE IF NOT EXISTS currencies (_currencyid text PRIMARY KEY, de text, en text, symbol text, " +
						"rate real DEFAULT(0), date long DEFAULT(0), fav integer DEFAULT(0))",
				"CREATE TABLE IF NOT EXISTS country_regs (_countryid text PRIMARY KEY, regs text)",
				"CREATE TABLE IF NOT EXISTS layovers (fname text PRIMARY KEY, iata text, airline text, fdate text, " +
						"cityname text, file_avail integer DEFAULT(0))",
				"CREATE TABLE IF NOT EXISTS acft_types (_id integer PRIMARY KEY, type text, subtype text)",
				"CREATE TABLE IF NOT EXISTS fleet (_id integer PRIMARY KEY, name text, type text, reg text, efb integer DEFAULT(0))",
				"CREATE TABLE IF NOT EXISTS homebase (iata text NOT NULL, date long DEFAULT(0), PRIMARY KEY (iata, date))",
				"CREATE TABLE IF NOT EXISTS updates (_id integer NOT NULL, _sid text, type integer NOT NULL, " +
						"timestamp long DEFAULT(0), PRIMARY KEY (_id, type))",
				"CREATE TABLE IF NOT EXISTS temp_pages (id text NOT NULL, type integer NOT NULL, date long DEFAULT(0), " +
						"data text, PRIMARY KEY (id, type))",
				"CREATE TABLE IF NOT EXISTS temp_acft_rot (reg text, flight_no text, bkd text, dep_sked long DEFAULT(0), " +
						"dep_act long DEFAULT(0), arr_sked long DEFAULT(0), arr_act long DEFAULT(0), dep_apt text, " +
						"arr_apt text, status text)",
				"CREATE TABLE IF NOT EXISTS statistics (timestamp long PRIMARY KEY, bt text, bt_act text, lsw text, " +
						"lsw_act text, bzw text, bzw_act text)",
				"CREATE TABLE IF NOT EXISTS request_data (_id integer, type integer, eventid text, begin long DEFAULT(0), " +
						"end long DEFAULT(0), criteria text, route text, status integer DEFAULT(0), details text)",
				"CREATE TABLE IF NOT EXISTS sencab (_sennr integer PRIMARY KEY, pk text, fname text, name text, fbl text, " +
						"bday long DEFAULT(0), function text, team text, fleet text, sendat text)",
				"CREATE TABLE IF NOT EXISTS sencoc (_sennr integer PRIMARY KEY, pk text, fname text, name text, " +
						"bday long DEFAULT(0), function text, fleet text, company text, sendat1 text, sendat2 text)",
				"CREATE TABLE IF NOT EXISTS crewmail (id integer PRIMARY KEY AUTOINCREMENT, id2 integer, folder_id integer, " +
						"sender text, recipients text, recipients_cc text, subject text, timestamp long DEFAULT(0), " +
						"status integer DEFAULT(0), message text, attachments text, UNIQUE (id2, folder_id))",
				"CREATE TABLE IF NOT EXISTS finances (id integer PRIMARY KEY AUTOINCREMENT, title text, value real, " +
						"currency text, rate real, base_currency text, type integer, comment text, location text, " +
						"excluded integer DEFAULT(0), pics text, date long DEFAULT(0), checked integer DEFAULT(0))",
				"CREATE TABLE IF NOT EXISTS documents (id text PRIMARY KEY, type integer, subtype integer, title text, " +
						"filename text, orig_filename text, date long DEFAULT(0), read integer DEFAULT(0), " +
						"deleted integer DEFAULT(0), pinned integer DEFAULT(0))",
				"CREATE TABLE IF NOT EXISTS cas (_id integer PRIMARY KEY AUTOINCREMENT, pk text, date long DEFAULT(0), " +
						"version text, title text, fname text, deleted integer DEFAULT(0), read integer DEFAULT(0), type integer)"
		};

		public static void createTables(SQLiteDatabase db) {
			// Runs the statements in array order. An exception stops the loop at the failing
			// statement, and inside onCreate the surrounding transaction rolls back the earlier
			// ones.
			for (String createTable : CREATE_TABLES) {
				db.execSQL(createTable);
			}
		}
	}


	public void updateAircraftTypeEntries() {
	}

	public void updateSimTypeEntries() {
	}

	public boolean isNightstop(int flightId) {
		// ns=1 always counts as a nightstop. ns=2 counts only when ae is not 3 and the row
		// returned by the subquery, the first flight departing after this one's dep_sked, also has ns=2.
		// Any returned row means true.
		String query = "SELECT dep_sked as t FROM flights WHERE _id=" + flightId +
				" AND (ns=1 OR (ns=2 AND ae<>3 AND (SELECT ns FROM flights WHERE dep_sked>t ORDER BY dep_sked LIMIT 1)=2))";
		// flightId is an int pasted into the SQL, so it needs no quoting. The alias t is the outer
		// row's dep_sked, which the correlated subquery uses to find the next departure.
		Cursor cursor = db.rawQuery(query, null);
		// Example: a flight with ns=2 and ae=1 whose next departure has ns=2 returns true. If that
		// next departure has ns=0, or the flight id does not exist, the cursor is empty and the
		// method returns false.
		if (cursor.moveToFirst()) {
			cursor.close();
			return true;
		}
		cursor.close();
		return false;
	}

	public boolean updateCrewmemberPosition(int crewId, int flightId, String position) {
		ContentValues values = new ContentValues();
		values.put("pos", position);
		// Selects this flight and every later leg of the same rotation, meaning the same uml_no
		// and a dep_sked at or after this flight's. Example: in a rotation with legs departing at
		// 100, 200 and 300, a flightId for the 200 leg updates 200 and 300 but not 100.
		String flightIds = "SELECT _id FROM flights WHERE uml_no=" +
				"(SELECT uml_no FROM flights WHERE _id=" + flightId + ") AND dep_sked" +
				">=(SELECT dep_sked FROM flights WHERE _id=" + flightId + ")";
		// Returns true when at least one crewdate row changed. An unknown flightId makes both
		// subqueries NULL, selects no flights and gives false.
		return db.update("crewdate", values, "_crewid=? AND _flightid IN (" + flightIds + ")", new String[] {String.valueOf(crewId)}) > 0;
	}

	public boolean updateCrewmemberHotelroom(int crewId, int flightId, String hotelroom) {
		ContentValues values = new ContentValues();
		values.put("room", hotelroom);
		// Unlike the position, the hotel room changes only on the given flight, not on the later
		// legs of the rotation.
		return db.update("crewdate", values, "_crewid=? AND _flightid=?", new String[] {String.valueOf(crewId), String.valueOf(flightId)}) > 0;
	}

	public long insertCrewdate(int crewId, int flightId, String function, int standby, String sign, String exto) {
		ContentValues values = new ContentValues();
		values.put("_crewid", crewId);
		values.put("_flightid", flightId);
		values.put("function", function);
		// The standby argument is stored in so, which getCrewlist and getCrewComplement use as the
		// sort key.
		values.put("so", standby);
		values.put("s", sign);
		if (exto != null)
			values.put("exto", exto);
		else
			values.putNull("exto");
		// replace() deletes any row with the same (_flightid, _crewid) before inserting. Columns
		// not set here, room and pos, therefore come back NULL. Returns the new rowid, or -1 on
		// failure.
		return db.replace("crewdate", null, values);
	}


	/*===================================================================
	==========================         ALARMS         ==========================
	===================================================================*/

	public int getAlarmId(String eventId) {
		// If no alarm has this eventId, simpleQueryForLong throws SQLiteDoneException and -1 is
		// returned. With several matches, the first row that SQLite produces is used.
		String AlarmId = "SELECT _id FROM alarms WHERE eventId=?";
		SQLiteStatement statement = db.compileStatement(AlarmId);

		try {
			statement.bindString(1, eventId);
			return (int) statement.simpleQueryForLong();
		} catch (Exception e) {
			return -1;
		} finally {
			statement.close();
		}
	}

	public int getMaxAlarmId() {
		String maxId = "SELECT MAX(_id) FROM alarms";
		SQLiteStatement statement = db.compileStatement(maxId);
		// MAX over an empty table is NULL, which is read as 0, so the first generated alarm id is
		// 1.
		long maxIdFinal = statement.simpleQueryForLong();
		statement.close();
		return (int) maxIdFinal;
	}

	public void insertAlarm(int id, String eventId, String alarmLocation, long alarmTime) {
		ContentValues values = new ContentValues();
		int alarmId;
		long result;
		// id > -1 means an existing alarm: only its time changes, and the eventId and location
		// arguments are ignored. Otherwise a new id one above the current maximum is created, for
		// example 8 when ids 3 and 7 exist.
		if (id > -1) {
			alarmId = id;
			values.put("time", alarmTime);
			// With CONFLICT_IGNORE, a new time that equals another alarm's time is skipped instead
			// of throwing a constraint exception.
			result = db.updateWithOnConflict("alarms", values, "_id=?", new String[]{String.valueOf(id)}, SQLiteDatabase.CONFLICT_IGNORE);
		} else {
			alarmId = getMaxAlarmId() + 1;
			values.put("_id", alarmId);
			values.put("eventId", eventId);
			values.put("location", alarmLocation);
			values.put("time", alarmTime);
			// With CONFLICT_IGNORE a clashing time or id makes insert return -1 instead of
			// throwing. No alarm is then handed to AlarmHelper.
			result = db.insertWithOnConflict("alarms", null, values, SQLiteDatabase.CONFLICT_IGNORE);
		}
		// The system alarm is set with the same id as the table row, so deleteAlarm can later
		// cancel it by that id.
		if (result > -1)
			AlarmHelper.setAlarm(context, alarmId, alarmTime, eventId);

        // Posted sticky, so a subscriber that registers after this call still receives the latest
        // count change.
        EventBus.getDefault().postSticky(new GenericEvents.NotificationCountChange());
	}

	public void updateAlarm(int id, long alarmTime, String eventId) {
		ContentValues values = new ContentValues();
		values.put("time", alarmTime);
		// The system alarm is rescheduled only when a row with this id existed. No count event is
		// posted, because the number of alarms does not change.
		if (db.update("alarms", values, "_id=?", new String[]{String.valueOf(id)}) > 0)
			AlarmHelper.setAlarm(context, id, alarmTime, eventId);
	}

	public void deleteAlarm(int id) {
		db.delete("alarms", "_id=?", new String[]{String.valueOf(id)});
		// The alarm is cancelled even when no row was deleted, so a system alarm left with this id
		// is removed too.
		AlarmHelper.cancelAlarm(context, id);
        EventBus.getDefault().postSticky(new GenericEvents.NotificationCountChange());
	}

	public void deleteOldAlarms() {
		try {
			// Removes every alarm whose time has already passed. The current time is pasted into
			// the SQL as a number.
			String query = "DELETE FROM alarms WHERE time<" + System.currentTimeMillis();
			db.execSQL(query);
		} catch (Exception ignored) {
			// A failing delete is treated as a missing table, which is then created empty so that
			// later alarm calls find it.
			FlitebookDBOpenHelper.createTableAlarms(db);
		}
		// Runs after the cleanup so the notification reflects only the alarms that remain.
		AlarmHelper.makeNotification(context);
        EventBus.getDefault().postSticky(new GenericEvents.NotificationCountChange());
	}

	public long getAlarm(String eventId) {
		String alarm = "SELECT time FROM alarms WHERE eventId=?";
		SQLiteStatement statement = db.compileStatement(alarm);
		try {
			statement.bindString(1, eventId);
			// 0 stands for no alarm with this event id. The statement is closed on both paths.
			long alarmTime = statement.simpleQueryForLong();
			statement.close();
			return alarmTime;
		} catch (Exception e) {
			statement.close();
			return 0;
		}
	}

	public Cursor getAlarms() {
		if (!tableExists("alarms"))
			FlitebookDBOpenHelper.createTableAlarms(db);
		// Returns only alarms strictly after now, earliest first. The UTC DateTime millis are on
		// the same epoch as System.currentTimeMillis, which the other alarm queries use.
		return db.query("alarms", null, "time>?", new String[] {String.valueOf(DateTime.now(DateTimeZone.UTC).getMillis())}, null, null, "time ASC");
	}

	public Cursor getNextAlarm() {
		if (!tableExists("alarms"))
			FlitebookDBOpenHelper.createTableAlarms(db);
		// Has no time filter, so a past alarm is returned while deleteOldAlarms has not yet
		// removed it.
		return db.query("alarms", null, null, null, null, null, "time ASC", "1");
	}

	public int getAlarmCount() {
		// Counts alarms at or after now. A failing query counts as 0 instead of throwing.
		String alarmCount = "SELECT COUNT(*) FROM alarms WHERE time>=" + System.currentTimeMillis();
		SQLiteStatement statement = db.compileStatement(alarmCount);
		long count;
		try {
			count = statement.simpleQueryForLong();
		} catch (Exception e) {
			count = 0;
		} finally {
			statement.close();
		}
		return (int) count;
	}

	public Cursor getAlarmData(int id) {
		return db.query("alarms", null, "_id=?", new String[]{String.valueOf(id)}, null, null, null);
	}


	/*===================================================================
	=========================         BOP INFOS        ==========================
	===================================================================*/

	public boolean insertBop(int fid, String version, String booked, String pad, String sensitive) {
		ContentValues values = new ContentValues();
		values.put("_flightid", fid);
		values.put("version", version);
		values.put("booked", booked);
		values.put("pad", pad);
		// The sensitive argument is stored in the fcst column. dly is not written here, so the
		// update path keeps any delay codes already stored.
		values.put("fcst", sensitive);

		try {
			// insertOrThrow raises SQLiteConstraintException when the flight already has a bop
			// row, and the catch then updates that row, so the method works as insert-or-update. A
			// new rowid is positive, so a successful insert yields true.
			return db.insertOrThrow("bop", null, values) > 0;
		}  catch (SQLiteConstraintException e) {
			return db.update("bop", values, "_flightid=" + fid, null) > 0;
		}
	}

	public boolean insertBopDetail(int fid, String sign, String wing, int pass) {
		ContentValues values = new ContentValues();
		values.put("fid", fid);
		values.put("title", wing);
		// The column name comes from sign and must be f, c, m or e. Any other name makes the
		// insert fail with an exception that the constraint catch does not handle.
		values.put(sign, pass);

		try {
			return db.insertOrThrow("bop_details", null, values) > 0;
		}  catch (SQLiteConstraintException e) {
			// Only the column named by sign changes, so calls for different classes build up a
			// single row per title. Example: ("c", title, 3) followed by ("e", title, 5) leaves
			// c=3 and e=5 for that title.
			return db.update("bop_details", values, "fid=" + fid + " AND title=?", new String[] {wing}) > 0;
		}
	}

	private boolean tableExists(String tableName) {
		// Reopens a closed connection first. Several callers invoke this method only for that
		// effect and ignore its result.
		if (!db.isOpen())
			open();
		// The name is placed in quotes inside the SQL; callers pass literals. A table appears at
		// most once in sqlite_master, so exists is 0 or 1.
		String query = "SELECT count(*) FROM sqlite_master WHERE type='table' AND name='" + tableName + "'";
		SQLiteStatement statement = db.compileStatement(query);
		long exists = statement.simpleQueryForLong();
		statement.close();
		return exists == 1;
	}


	/*===================================================================
	===========================         LAYOVER          ==========================
	===================================================================*/

	public boolean updateLayoverInfo(String fileName, String date, int fileAvail) {
		ContentValues values = new ContentValues();
		values.put("fdate", date);
		values.put("file_avail", fileAvail);
		// Returns true when a layover row with this file name existed.
		return db.update("layovers", values, "fname=?", new String[] {fileName}) > 0;
	}
	
	public boolean updateCurrencyRate(String country, String IATA, Double rate, long timestamp) {
		ContentValues values = new ContentValues();
		// A null country leaves the stored English name unchanged. rate and date are always
		// written, and a null rate stores NULL.
		if (country != null)
			values.put("en", country);
		values.put("rate", rate);
		values.put("date", timestamp);
		// The IATA argument is matched against the currency id, not an airport code.
		return db.update("currencies", values, "_currencyid=?", new String[] {IATA}) > 0;
	}
	
	public void recreateTableLayovers() {
		db.execSQL("DROP TABLE IF EXISTS layovers");
	}
	
	public Cursor getLayoverInfos(boolean fullView, boolean withNotes) {
		String t4_condition;
		// fullView accepts any file_avail above -1; otherwise only rows whose file_avail is 1
		// pass.
		if (fullView)
			t4_condition = ">-1";
		else
			t4_condition = "=1";
		String notes_condition = "";
		// With withNotes, airports that have a type 3 note with a non-empty subject also qualify.
		// Because AND binds tighter than OR, such rows pass even without a layover file.
		if (withNotes)
			notes_condition = " OR (t4.type=3 AND t4.subject<>'')";

		// The country-name column is chosen by Util.getLangCode() and must exist in countries.
		// Notes are joined by subject, so an airport with several matching notes appears once per
		// note.
		String query = "SELECT icao, t1.iata, t1.name, cityname, country, t3." + Util.getLangCode() +
				" AS countryName, t2.fname, t2.airline, t4._id, t1.city FROM airports t1 LEFT JOIN layovers t2 on (t1.iata=t2.iata)" +
				"LEFT JOIN countries t3 on (t1.country=t3._countryid) " +
				"LEFT JOIN notes t4 ON (t1.iata=subject) " +
				"WHERE (t2.fname<>'' AND t2.file_avail" + t4_condition + notes_condition + ")";
		return db.rawQuery(query, null);
	}

	
	/*===================================================================
	===========================         NOTES          ==========================
	===================================================================*/
	
	public void execSqlQuery() {
	}
	
	public void insertFlightNote(int flightId, String note) {
		// The note is keyed by the flight's dep_sked and flight_no rather than by its _id.
		// getFlightNote and getFlightlogItems join back on that same pair.
		Cursor cursor = db.query("flights", new String[] {"dep_sked", "flight_no"}, "_id=?", new String[] {Integer.toString(flightId)}, null, null, null);
		// Nothing is written when the flight id is unknown.
		if (cursor.moveToFirst()) {
			ContentValues values = new ContentValues();
			values.put("type", 1);
			values.put("date", cursor.getLong(cursor.getColumnIndex("dep_sked")));
			values.put("subject", cursor.getString(cursor.getColumnIndex("flight_no")));
			values.put("note", note);
			db.insert("notes", null, values);
		}
		cursor.close();
	}

	public Cursor getFlightNote(int flightId) {
		// Finds notes through the flight's dep_sked and flight_no. A note therefore still shows
		// for a flight row that is rewritten with a new _id but the same number and scheduled
		// departure.
		return db.rawQuery("SELECT n._id, n.note, n.date FROM notes n, flights f " +
				"WHERE n.date=f.dep_sked AND  n.subject=f.flight_no AND f._id=?",
				new String[] {Integer.toString(flightId)});
	}

	public long insertCrewNote(int crewId, String note) {
		ContentValues values = new ContentValues();
		values.put("type", 2);
		values.put("date", System.currentTimeMillis());
		// Subject holds the crew id as text. cleanupCrew and getCrewlist compare it with the
		// integer _crewid, relying on SQLite's conversion between the two.
		values.put("subject", Integer.toString(crewId));
		values.put("note", note);
		// Returns the new row id, or -1 on failure.
		return db.insert("notes", null, values);
	}

	public Cursor getCrewNote(int crewId) {
		return db.rawQuery("SELECT _id, note, date FROM notes WHERE subject=?",
				new String[] {Integer.toString(crewId)});
	}

	public Cursor getNotes() {
		return db.rawQuery("SELECT * FROM notes", null);
	}

	public Cursor getDestinationNotes() {
		// Returns type 3 rows. Their subject is the airport code that getLayoverInfos and the
		// airport list queries join on.
		return db.rawQuery("SELECT subject, note, date FROM notes WHERE type=?",
				new String[] {String.valueOf(3)});
	}
	
	public int updateNote(int id, String note) {
		ContentValues values = new ContentValues();
		values.put("note", note);
		// Returns the number of changed rows, which is 0 for an unknown id.
		return db.update("notes", values, "_id=?", new String[] {Integer.toString(id)});
	}
	

	/*===================================================================
	=========================         CREW MAIL        ==========================
	===================================================================*/

	public Cursor getCrewMailList(int folderId) {
		// Has no ORDER BY, so rows come back in SQLite's own order.
		return db.query("crewmail", null, "folder_id=?", new String[] { String.valueOf(folderId) }, null, null, null);
	}

	public long getCrewMailFolderCount(int folderId) {
		// folderId is an int pasted into the SQL.
		String count = "SELECT COUNT(*) FROM crewmail WHERE folder_id=" +
				folderId;
		SQLiteStatement statement = db.compileStatement(count);
		long result = statement.simpleQueryForLong();
		statement.close();
		return result;
	}
	
	public long getCrewMailNewCount(int folderId) {
		String count = "SELECT COUNT(*) FROM crewmail WHERE folder_id=" +
				folderId + " AND status=1";
		SQLiteStatement statement = db.compileStatement(count);
		long result = statement.simpleQueryForLong();
		statement.close();
		return result;
	}

	public long getCrewMailNewCount() {
		try {
			// Counts status=1 mail across every folder except 98.
			String count = "SELECT COUNT(*) FROM crewmail WHERE folder_id<>98 AND status=1";
			SQLiteStatement statement = db.compileStatement(count);
			long result = statement.simpleQueryForLong();
			statement.close();
			return result;
		} catch (Exception e) {
			// On failure, a closed connection is reopened and the count is retried.
			if (!db.isOpen())
				open();
			return getCrewMailNewCount();
		}
	}
	
	public int getDraftCrewMailId() {
		String count = "SELECT MIN(id2) FROM crewmail";
		SQLiteStatement statement = db.compileStatement(count);
		// MIN(id2) over an empty table is NULL, which is read as 0.
		int result = (int)statement.simpleQueryForLong();
		statement.close();
		// Draft ids are negative and go down by one each time. With no negative id2 stored yet,
		// the first draft gets -2; otherwise the result is one below the smallest. Example: a
		// smallest id2 of -5 gives -6, and a smallest of 17 gives -2.
		if (result > -1)
			return -2;
		else
			return result - 1;
	}

	public void setCrewMailStatus(int crewMailId, int status) {
		ContentValues values = new ContentValues();
		values.put("status", status);
		db.update("crewmail", values, "id=?", new String[]{String.valueOf(crewMailId)});
	}
	
	public void setCrewMailFolder(int crewMailId, int folderId) {
		ContentValues values = new ContentValues();
		values.put("folder_id", folderId);
		db.update("crewmail", values, "id=?", new String[]{String.valueOf(crewMailId)});
	}

	public int deleteCrewMail(int crewMailId) {
		return db.delete("crewmail", "id=?", new String[]{String.valueOf(crewMailId)});
	}

	public long insertCrewMail(CrewMail crewMail) {
		ContentValues values = new ContentValues();
		values.put("id2", crewMail.getId2());
		values.put("subject", crewMail.getSubject());
		values.put("sender", crewMail.getSender());
		values.put("recipients", crewMail.getRecipients());
		values.put("recipients_cc", crewMail.getRecipientsCc());
		values.put("message", crewMail.getMessage());
		values.put("attachments", crewMail.getAttachments());
		values.put("timestamp", crewMail.getTimestamp());
		values.put("folder_id", crewMail.getFolderId());
		values.put("status", crewMail.getStatus());
		// With UNIQUE (id2, folder_id) and CONFLICT_IGNORE, an existing message keeps its stored
		// fields and the new values are dropped without an error.
		db.insertWithOnConflict("crewmail", null, values, SQLiteDatabase.CONFLICT_IGNORE);
		// The id is looked up by (id2, folder_id) instead of using insert's return value. The
		// result is therefore the row id whether the insert happened or was ignored, and
		// simpleQueryForLong throws if neither row exists.
		String getCrewMailId = "SELECT id FROM crewmail" +
				" WHERE id2=" + crewMail.getId2() + " AND folder_id=" +
				crewMail.getFolderId();
		SQLiteStatement statement = db.compileStatement(getCrewMailId);
		long crewMailId = statement.simpleQueryForLong();
		statement.close();
		return crewMailId;
	}

	public long updateCrewMail(CrewMail crewMail) {
		ContentValues values = new ContentValues();
		values.put("subject", crewMail.getSubject());
		values.put("sender", crewMail.getSender());
		values.put("recipients", crewMail.getRecipients());
		values.put("recipients_cc", crewMail.getRecipientsCc());
		values.put("message", crewMail.getMessage());
		values.put("timestamp", crewMail.getTimestamp());
		values.put("attachments", crewMail.getAttachments());
		values.put("timestamp", crewMail.getTimestamp());
		values.put("folder_id", crewMail.getFolderId());
		values.put("status", crewMail.getStatus());
		// Matched by the local id. id2 is not written, so the (id2, folder_id) key can change only
		// through folder_id.
		return db.update("crewmail", values, "id=?", new String[] { String.valueOf(crewMail.getId())});
	}
	

	/*===================================================================
	=========================         FINANCES         ==========================
	===================================================================*/

	public Cursor getFinances(String sort) {
		// sort is appended directly after date, so it must start with a space, for example "
		// DESC". An empty string sorts ascending.
		return db.query("finances", null, null, null, null, null, "date"+sort);
	}

	public ArrayList<String> getFinanceTitles() {
		ArrayList<String> titles = new ArrayList<String>();
		// The DISTINCT keyword rides in the column list, producing SELECT DISTINCT title, and the
		// cursor column is still named title. Rows come back sorted by title.
		Cursor cursor = db.query("finances", new String[] { "DISTINCT title" }, null, null, null, null, "title");
		try {
			if (cursor.moveToFirst()) {
				do {
					titles.add(cursor.getString(cursor.getColumnIndex("title")));
				} while (cursor.moveToNext());
			}
		} finally {
			cursor.close();
		}
		return titles;
	}

	public int insertFinanceItem(FinanceItem financeItem) {
		ContentValues values = new ContentValues();
		values.put("type", financeItem.getType());
		values.put("title", financeItem.getTitle());
		values.put("location", financeItem.getLocation());
		values.put("pics", financeItem.getPics());
		values.put("date", financeItem.getDate());
		values.put("value", financeItem.getCurrency().getRawValue());
		values.put("currency", financeItem.getCurrency().getId());
		values.put("rate", financeItem.getCurrency().getRate());
		values.put("comment", financeItem.getComment());
		// The boolean values are stored as 1 or 0.
		values.put("checked", financeItem.isChecked());
		values.put("excluded", financeItem.isExcluded());
		// insert returns -1 on failure instead of throwing.
		long rowId = db.insert("finances", null, values);
		if (rowId > -1) {
			// id is INTEGER PRIMARY KEY AUTOINCREMENT and so aliases rowid. This lookup therefore
			// returns the same number as rowId, narrowed to int.
			String getId = "SELECT id FROM finances WHERE rowid=" + rowId;
			SQLiteStatement statement = db.compileStatement(getId);
			long id;
			try {
				id = statement.simpleQueryForLong();
			} finally {
				statement.close();
			}
			return (int) id;
		} else
			return -1;
	}

	public long updateFinanceItem(FinanceItem financeItem) {
		ContentValues values = new ContentValues();
		values.put("type", financeItem.getType());
		values.put("title", financeItem.getTitle());
		values.put("location", financeItem.getLocation());
		values.put("pics", financeItem.getPics());
		values.put("date", financeItem.getDate());
		values.put("value", financeItem.getCurrency().getRawValue());
		values.put("currency", financeItem.getCurrency().getId());
		values.put("rate", financeItem.getCurrency().getRate());
		values.put("comment", financeItem.getComment());
		values.put("checked", financeItem.isChecked());
		values.put("excluded", financeItem.isExcluded());
		// Every listed column is overwritten, so the item must carry all of its values, not only
		// the changed ones. Returns the number of updated rows.
		return db.update("finances", values, "id=?", new String[] { String.valueOf(financeItem.getId()) });
	}

	public long updateFinancePics(int id, String pics) {
		ContentValues values = new ContentValues();
		values.put("pics", pics);
		return db.update("finances", values, "id=?", new String[] { String.valueOf(id) });
	}


	public int deleteFinanceItem(int id) {
		return db.delete("finances", "id=?", new String[] { String.valueOf(id) });
	}

	// insert data
	public void insertToTable(String table, ContentValues values) {
		try {
			// db.insert already reports SQL failures as -1. The catch logs anything else through
			// Timber, and the caller gets no result either way.
			db.insert(table, null, values);
		} catch (Exception e) {
			Timber.e(e);
		}
	}

	public void insertIgnoreToTable(String table, ContentValues values) {
		try {
			// Rows that clash with a primary or unique key are skipped without an error.
			db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_IGNORE);
		} catch (Exception e) {
			Timber.e(e);
		}
	}

	private int getSingleInt(Cursor cursor, String column) {
		// These single-value readers return -1, 0 or null when the cursor is null or empty. Any
		// non-null cursor is closed here, so callers must not use it afterwards; a second close is
		// harmless.
		int result = -1;
		if (cursor != null) {
			if (cursor.moveToFirst())
				result = cursor.getInt(cursor.getColumnIndex(column));
			cursor.close();
		}
		return result;
	}

	private long getSingleLong(Cursor cursor, String column) {
		long result = 0;
		if (cursor != null) {
			if (cursor.moveToFirst())
				result = cursor.getLong(cursor.getColumnIndex(column));
			cursor.close();
		}
		return result;
	}

	private String getSingleString(Cursor cursor, String column) {
		String result = null;
		if (cursor != null) {
			if (cursor.moveToFirst())
				result = cursor.getString(cursor.getColumnIndex(column));
			cursor.close();
		}
		return result;
	}

	// check if rows exist
	public boolean Exists(String table, String[] where) {
		// Each element of where is a raw SQL condition, and Util.implodeArray joins them with AND.
		// Nothing is bound, so values must already be quoted. Example: {"a=1", "b='x'"} becomes
		// WHERE a=1 AND b='x'.
		String sqlCountRows = "SELECT COUNT(*) FROM " + table + " WHERE " + Util.implodeArray(where, " AND ");
		SQLiteStatement countQuery = db.compileStatement(sqlCountRows);
		long count = countQuery.simpleQueryForLong();
		countQuery.close();
		return count > 0;
	}

	public boolean Exists(String table, String where, String[] whereParams) {
		boolean returnValue = false;
		// Loads the matching rows only to count them. whereParams are bound to the ? placeholders
		// in where.
		Cursor cursor = db.query(table, null, where, whereParams, null, null, null);
		int amount = cursor.getCount();
		cursor.close();
		if (amount > 0)
			returnValue = true;
		return returnValue;
	}

	// Notifications
	public int notificationsPending() {
		// Pending means status 0. getSingleInt closes the cursor and returns the count.
		Cursor cursor = db.query("notifications", new String[] { "COUNT(*) as c" }, "status=?",
				new String[] { String.valueOf(0) }, null, null, null);
		return getSingleInt(cursor, "c");
	}

	public long insertNotification(ContentValues values) {
		return db.insert("notifications", null, values);
	}


	public NotificationActivity.NotificationItem getActiveNotification() {
		// Removes finished notifications first, then returns the oldest pending one by timestamp,
		// or null when none is pending.
		cleanupNotifications();
		Cursor cursor = db.query("notifications", null, "status=?",
				new String[] { String.valueOf(0) }, null, null, "timestamp", "1");
		NotificationActivity.NotificationItem item = null;
		if (cursor.moveToFirst()) {
			item = new NotificationActivity.NotificationItem();
			item.id = cursor.getInt(cursor.getColumnIndex("nid"));
			item.timestamp = cursor.getLong(cursor.getColumnIndex("timestamp"));
			item.title = cursor.getString(cursor.getColumnIndex("title"));
			item.subtitle = cursor.getString(cursor.getColumnIndex("subtitle"));
			item.message = cursor.getString(cursor.getColumnIndex("message"));
			item.type = cursor.getInt(cursor.getColumnIndex("type"));
		}
		cursor.close();
		return item;
	}

	public int getNotificationId(long timestamp) {
		Cursor cursor = db.query("notifications", new String[] { "nid" },
				"timestamp=?", new String[] { String.valueOf(timestamp) }, null, null, null);
		// Returns -1 when no notification has this timestamp.
		return getSingleInt(cursor, "nid");
	}

	public int deleteNotification(long timestamp) {
		// Deletes every notification with this timestamp and returns how many were removed.
		return db.delete("notifications", "timestamp=?",
				new String[] { String.valueOf(timestamp) });
	}

	public int cleanupNotifications() {
		// Keeps status 0 and 1 and deletes every higher status.
		return db.delete("notifications", "status>?",
				new String[] { String.valueOf(1) });
	}

	// Airports
	public boolean existsAirport(String table, String iata) {
		boolean returnValue = false;
		// The code is compared with both iata and icao, so either a three-letter or a four-letter
		// code works. The table name is pasted into the SQL.
		String sqlCountRows = "SELECT COUNT(*) FROM " + table + " WHERE iata=? OR icao=?";
		SQLiteStatement query = db.compileStatement(sqlCountRows);
		// String.valueOf turns a null code into the text null, which avoids the exception
		// bindString throws for a null argument.
		query.bindString(1, String.valueOf(iata));
		query.bindString(2, String.valueOf(iata));
		long count = query.simpleQueryForLong();
		query.close();
		if (count > 0)
			returnValue = true;
		return returnValue;
	}

	public boolean existsAirportCity(String table, String search) {
		boolean returnValue = false;
		String sqlCountRows = "SELECT COUNT(*) FROM " + table + " WHERE city LIKE ?";
		SQLiteStatement query = db.compileStatement(sqlCountRows);
		// Prefix match on the search text plus %. SQLite's LIKE ignores case for ASCII letters.
		query.bindString(1, search + "%");
		long count = query.simpleQueryForLong();
		query.close();
		if (count > 0)
			returnValue = true;
		return returnValue;
	}

	// import flights
	public long insertBdflFlight(FlightItem item, int mId, int insertId, int importData) {
		// Returns mId only when a new row was inserted. -1 covers both rejected items and items
		// already present, which are updated instead of inserted.
		boolean errorOccured = false;
		// An item is rejected when both its flight number and its departure airport are empty, or
		// when its entry type is 11. Neither case touches the table.
		if (TextUtils.isEmpty(item.getFlightNo()) && TextUtils.isEmpty(item.depAptIata())) {
			errorOccured = true;
		} else if (item.getEntryType() == 11) {
			errorOccured = true;
		} else {
			String acftType = "";
			// The aircraft type is stored only when dh is 0 or when importData is 1; otherwise
			// acft_type stays empty.
			if (item.getDh() == 0 || importData == 1)
				acftType = item.getAircraftType();

			// LLeg, BOP and BDEC flags
			ContentValues updateBop = new ContentValues();
			// One flag set shared by three paths below; applying it marks lleg, bop and bdec at
			// once.
			updateBop.put("lleg", 1);
			updateBop.put("bop", 1);
			updateBop.put("bdec", 1);

			ContentValues insert = new ContentValues();
			insert.put("_id", mId);
			insert.put("flight_no", item.getFlightNo().trim());
			insert.put("uml_no", item.getRotationId().trim());
			insert.put("uml_function", item.getFunction().trim());
			insert.put("dep_apt", item.depAptIata());
			insert.put("arr_apt", item.arrAptIata());
			insert.put("dep_sked", item.getDepSked());
			insert.put("arr_sked", item.getArrSked());
			insert.put("acft_type", acftType);
			insert.put("dh", item.getDh());
			insert.put("entry_type", item.getEntryType());
			insert.put("ae", item.getStartEnd());
			insert.put("insert_id", insertId);
			// Only importData 1 carries actual times, registration, landings and lvo, and it marks
			// the row as imported.
			if (importData == 1) {
				insert.put("dep_act", item.getDepAct());
				insert.put("arr_act", item.getArrAct());
				insert.put("acft_reg", item.getTailsign());
				insert.put("ldg", item.ldg());
				insert.put("lvo", item.lvo());
				insert.put("imported", EventType.IMPORTED);

				// save LLEG info
				if (item.getEntryType() == EventType.FLIGHT || item.getEntryType() == EventType.SIM) {
					insert.putAll(updateBop);
				}
			}

			// insert fails if flight is already in table
			String[] where = { item.getFlightNo(), String.valueOf(item.getDepSked()), item.depAptIata(), item.arrAptIata() };
			try {
				// The insert fails when the _id or the (flight_no, dep_sked, dep_apt, arr_apt) key
				// already exists. Any exception, not only a constraint failure, sends the item to
				// the update path.
				db.insertOrThrow("flights", null, insert);
			} catch (Exception e) {
				errorOccured = true;
			}

			// The update leaves times, airports, registration and landing counts as they are. It
			// rewrites only the listed fields on the row matching the four key values.
			if (errorOccured) {
				// flight in DB, overwrite dh, entry_type, insert_id
				// and UML function/no
				ContentValues update = new ContentValues();
				update.put("insert_id", insertId);
				update.put("dh", item.getDh());
				update.put("entry_type", item.getEntryType());
				update.put("uml_function", item.getFunction().trim());
				update.put("uml_no", item.getRotationId().trim());
				// In the update path, the three flags are also set when dh equals EventType.GT, or
				// for an SB flight number of type FLIGHT that departs from and arrives at the same
				// airport.
				if (item.getDh() == EventType.GT) {
					update.putAll(updateBop);
				}
				if (item.getFlightNo().startsWith("SB") && item.getEntryType() == EventType.FLIGHT && item.depAptIata().equals(item.arrAptIata()))
					update.putAll(updateBop);
				// Example: the same number, dep_sked and airports imported twice, first with mId 5
				// and then with 6, inserts row 5 and later updates it, returning 5 and then -1.
				db.update("flights", update, "flight_no=? AND dep_sked=? AND dep_apt=? AND arr_apt=?", where);
			}

		}
		return !errorOccured ? mId : -1;
	}

	public void deleteEmptyFlightEntries() {
		// delete flights without scheduled times or without airports and flight number
		int deleted = db.delete("flights", "entry_type=1 AND ((dep_sked=0 AND arr_sked=0) OR (dep_apt='' AND arr_apt='' AND flight_no=''))", null);
		// Only entry_type 1 rows are checked. The number of deleted rows goes to the log.
		Logger.Log(context, "i", "Deleted " + deleted + " entries from flights");
	}

	public long getLandingCountByTailsign(String tailsign) {
		// Sums landings of entry type 1 rows with this registration exactly as given, without
		// removing dashes. The result is 0 when none match.
		String sql = "SELECT SUM(ldg) FROM flights WHERE acft_reg=? AND entry_type=1 AND ldg>0";
		SQLiteStatement query = db.compileStatement(sql);
		query.bindString(1, String.valueOf(tailsign));
		long count = query.simpleQueryForLong();
		query.close();
		return count;
	}

	// Updates
	public boolean setUpdateDate(int id, int type, long timestamp) {
		ContentValues values = new ContentValues();
		values.put("_id", id);
		// _sid mirrors _id as text, so getUpdateDate can find the row through either column.
		values.put("_sid", String.valueOf(id));
		values.put("type", type);
		values.put("timestamp", timestamp);
		// replace() overwrites an earlier row with the same (_id, type). Returns true when a row
		// was written.
		return db.replace("updates", null, values) > 0;
	}

	public long getUpdateDate(int type, String id) {
		// An all-digit id is matched against _id, and anything else against _sid. Example: "42"
		// searches _id and "A42" searches _sid.
		String column = id.matches("^\\d+$") ? "_id" : "_sid";
		Cursor cursor = db.query("updates", new String[] { "timestamp" }, "type=? AND " + column + "=?",
				new String[] { String.valueOf(type), id }, null, null, null);
		try {
			if (cursor.moveToFirst())
				return cursor.getLong(cursor.getColumnIndex("timestamp"));
			else
				return -1;
		} catch (SQLiteException e) {
			// A failure while reading drops the whole updates table, and the method falls through
			// to -1.
			dropTable("updates");
		} finally {
			cursor.close();
		}
		return -1;
	}

	public void dropTable(String table) {
		// The name is pasted without quoting; callers pass table names.
		db.execSQL("DROP TABLE IF EXISTS " + table);
	}

	public boolean deleteUpdateDate(int id, int type) {
		return db.delete("updates", "_id=? AND type=?",
				new String[] { String.valueOf(id), String.valueOf(type) }) > 0;
	}

	public int getMaxKeyId() {
		Cursor cursor = db.rawQuery("SELECT MAX(_id) FROM flights", null);
		int value = 0;
		if (cursor.moveToFirst())
			value = cursor.getInt(0);
		cursor.close();
		return value;
	}

	public int getMinKeyId() {
		Cursor cursor = db.rawQuery("SELECT MIN(_id) FROM flights", null);
		int value = 0;
		if (cursor.moveToFirst())
			value = cursor.getInt(0);
		cursor.close();
		return value;
	}

	public int getMaxInsertId() {
		// return insert ID of most recent import
		Cursor cursor = db.rawQuery("SELECT MAX(insert_id) FROM flights", null);
		int value = 0;
		if (cursor.moveToFirst())
			value = cursor.getInt(0);
		cursor.close();
		return value;
	}

	public void updateEntryTypes() {
		// clean up database (update all entries with wrong entry_type)

		// airline-specific flight numbers per entry type
		AirlineValues values = AirlineValues.get(context);

		// update ENTRY_TYPE for OFF
		ContentValues updateOFF = new ContentValues();
		// The reclassifications run in this order, so a flight number listed for two types ends
		// with the later one, VACATION being last.
		updateOFF.put("entry_type", EventType.OFF);
		// Each AirlineValues string is pasted inside IN (...), so it must already be a
		// comma-separated list of SQL literals. OFF also catches flight numbers starting with FRN
		// or OFF/N.
		db.update("flights", updateOFF, "flight_no IN (" + values.getOff() + ") OR flight_no LIKE 'FRN%' OR flight_no LIKE 'OFF/N%'", null);

		// update ENTRY_TYPE for SICK
		ContentValues updateSICK = new ContentValues();
		updateSICK.put("entry_type", EventType.SICK);
		db.update("flights", updateSICK, "flight_no IN (" + values.getSick() + ")", null);

		// update ENTRY_TYPE for PARTTIME
		ContentValues updatePTO = new ContentValues();
		updatePTO.put("entry_type", EventType.PARTTIME);
		db.update("flights", updatePTO, "flight_no IN (" + values.getParttime() + ")", null);

		// update ENTRY_TYPE for GC
		ContentValues updateGC = new ContentValues();
		updateGC.put("entry_type", EventType.GC);
		db.update("flights", updateGC, "flight_no IN (" + values.getGc() + ")", null);

		// update ENTRY_TYPE for STBY
		ContentValues updateSTB = new ContentValues();
		updateSTB.put("entry_type", EventType.STBY);
		db.update("flights", updateSTB, "flight_no IN (" + values.getStby() + ")", null);

		// update ENTRY_TYPE for VACATION
		ContentValues updateVAC = new ContentValues();
		updateVAC.put("entry_type", EventType.VACATION);
		// After reclassifying, rows with an empty flight number and rows of entry type 11 are
		// deleted outright.
		db.update("flights", updateVAC, "flight_no IN (" + values.getVacation() + ")", null);

		// delete rows without flightNo
		db.delete("flights", "flight_no=''", null);

		// delete rows with entry_type 11
		db.delete("flights", "entry_type=11", null);

	}

	/**
	 * Deletes the entries with this flight number that depart and arrive on the UTC dates of dep
	 * and arr, as the imports find them.
	 */
	public int deleteEntryByData(long dep, long arr, String fNo) {
		// date() of milliseconds/1000 gives the UTC calendar day, so only the days must agree, not
		// the times. Example: a dep_sked of 90,000,000 and a dep of 100,000,000 both fall on the
		// day starting at 86,400,000, so they match.
		return db.delete("flights", "date(dep_sked/1000, 'unixepoch')=date(?/1000, 'unixepoch') AND date(arr_sked/1000, 'unixepoch')=date(?/1000, 'unixepoch') AND flight_no=?",
				new String[] { String.valueOf(dep), String.valueOf(arr), String.valueOf(fNo) });
	}

	public int removeFlightTimespan(long start, long end, int insertId, final String MODULE) {
		// Both bounds must be positive, otherwise IllegalArgumentException is thrown. The range is
		// inclusive at both ends.
		if (start > 0 && end > 0) {
			// Spares rows whose bdec is set, rows with imported 2, and rows written by this or a
			// later import. Example: an insertId of 7 deletes rows tagged 6 but keeps those tagged
			// 7.
			return db.delete("flights", "dep_sked>=" + start + " AND dep_sked<=" + end + " AND bdec=0 AND "
					+ "imported<>2 AND insert_id<" + insertId, null);
		} else {
			throw new IllegalArgumentException("RemoveFlightTimespanException");
		}
	}

	public void cleanupCrewDate() {
		// Drops crew assignments whose flight no longer exists, then runs VACUUM, so it must not
		// run inside a transaction.
		db.execSQL("DELETE FROM crewdate WHERE _flightid NOT IN (SELECT _id FROM flights)");
		vacuum();
	}

	public void cleanupCrew() {
		cleanupCrew(true);
	}

	public void cleanupCrew(boolean withVacuum) {
		// A crew member is deleted only when it has no crewdate rows, no lookup key (NULL or empty
		// cid) and no type 2 note. notes.subject is text and _crewid is an integer; SQLite
		// converts the text side, so '12' matches 12.
		db.execSQL("DELETE FROM crew WHERE _crewid NOT IN (SELECT _crewid FROM crewdate) AND (LENGTH(cid)=0 OR cid IS NULL) AND (SELECT COUNT(*) FROM notes WHERE type=2 AND subject=_crewid)=0");

		// VACUUM is optional, so a caller inside a transaction can pass false and vacuum later.
		if (withVacuum)
			db.execSQL("VACUUM");
	}

	public void deleteCrew(int flightId) {
		String sql = "DELETE FROM crewdate WHERE _flightid=" + flightId;
		// Removes every crew assignment of the flight. The crew rows themselves stay until
		// cleanupCrew runs.
		db.execSQL(sql);
	}

	public boolean updateFlight(int mRowId, FlightItem item, int llegFlag) {
		ContentValues update = new ContentValues();
		update.put("dep_act", item.getDepAct());
		update.put("arr_act", item.getArrAct());
		update.put("acft_reg", item.getTailsign());
		update.put("ldg", item.ldg());
		update.put("lvo", item.lvo());
		// The lleg flag comes from the caller, while the other columns come from the item.
		update.put("lleg", llegFlag);
		// The row id is pasted into the SQL. Returns true when the flight existed.
		return db.update("flights", update, "_id=" + mRowId, null) > 0;
	}

	// set aircraft subtype
	public boolean updateAicraftSubType(int mRowId, String acft_type) {
		ContentValues update = new ContentValues();
		update.put("acft_type", acft_type);
		return db.update("flights", update, "_id=" + mRowId, null) > 0;
	}

	public boolean updateAcftReg(int mRowId, String acftReg) {
		ContentValues update = new ContentValues();
		update.put("acft_reg", acftReg);
		return db.update("flights", update, "_id=" + mRowId, null) > 0;
	}

	public Cursor getDelayCodes(int mRowId) {
		return db.query("bop", new String[] { "dly" }, "_flightid=?", new String[] { String.valueOf(mRowId) }, null, null,
				null);
	}

	public int getPickupFlightId(int flightID) {
		// Finds the next entry type 1 departure after this flight.
		String sql = "SELECT _id FROM flights WHERE dep_sked>(SELECT dep_sked FROM flights WHERE _id=" + flightID
				+ ") AND entry_type=1 ORDER BY dep_sked LIMIT 1";
		int flightId = -1;
		SQLiteStatement query = null;
		try {
			query = db.compileStatement(sql);
			// When no later flight exists, simpleQueryForLong throws and the catch leaves -1.
			flightId = (int) query.simpleQueryForLong();
		} catch (Exception e) {
			// no following flight found
		} finally {
			if (query != null) query.close();
		}
		return flightId;
	}

	public void updatePickup(int flightId, long timestamp, String hotel) {
		// A negative id, such as the -1 from getPickupFlightId when no next flight exists, does
		// nothing.
		if (flightId > -1) {
			ContentValues updatePickup = new ContentValues();
			updatePickup.put("pickup", timestamp);
			db.update("flights", updatePickup, "_id=" + flightId, null);

			ContentValues insert = new ContentValues();
			insert.put("fid", flightId);
			insert.put("hotel", hotel);
			try {
				// Insert-or-update of the hotel on the flight's nightstop row. The update path
				// rewrites only fid and hotel, so hid keeps its value.
				db.insertOrThrow("nightstops", null, insert);
			} catch (SQLiteConstraintException e) {
				// Hotel already registered: Update
				db.update("nightstops", insert, "fid=" + flightId, null);
			}
		}
	}

	public String getFlightData(int fid) {
		Cursor cursor = db.query("flight_data", null, "fid=?", new String[] { String.valueOf(fid) }, null, null, null);
		try {
			// Returns only briefing_room, or null when the flight has no flight_data row.
			return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndex("briefing_room")) : null;
		} finally {
			cursor.close();
		}
	}

	public int getEntryType(int fid) {
		Cursor cursor = db.query("flights", new String[] { "entry_type" }, "_id=?", new String[] { String.valueOf(fid) }, null, null, null);
		try {
			// Returns -1 for an unknown flight.
			return cursor.moveToFirst() ? cursor.getInt(cursor.getColumnIndex("entry_type")) : -1;
		} finally {
			cursor.close();
		}
	}

	public long getFlightlogStart() {
		SQLiteStatement statement = db.compileStatement("SELECT MIN(dep_sked) FROM flights");
		try {
			// Returns the earliest dep_sked. An empty table yields NULL, which is read as 0.
			return statement.simpleQueryForLong();
		} catch (Exception e) {
			Logger.Log(context, e);
			return 0;
		} finally {
			statement.close();
		}
	}

	public DateTime getFlightlogEnd() {
		SQLiteStatement statement = db.compileStatement("SELECT MAX(dep_sked) FROM flights");
		try {
			// Returns the latest dep_sked as a UTC DateTime, or the epoch start on failure.
			return DateUtil.getUtcTime(statement.simpleQueryForLong());
		} catch (Exception e) {
			Logger.Log(context, e);
			return DateUtil.getUtcTime(0L);
		} finally {
			statement.close();
		}
	}

	public Cursor getFlightlogItems(String where) {
		// where is a raw SQL condition appended unchanged after WHERE.
		boolean hasWhere = where != null && where.length() > 0;

		// Called only for its reopen effect; the result is ignored.
		tableExists("flight_data");

		// A flight with several matching notes or allowance rows appears once per match. Allowance
		// is matched on uml_no and dep_sked, and flight_data on the flight _id.
		String sql = "SELECT t1.*, t2._id AS nId, t3.currency, t3.value, t4.* FROM "
				+ "flights t1 " + "LEFT JOIN notes t2 " + "ON (t1.flight_no=t2.subject"
				+ " AND t1.dep_sked=t2.date) " + "LEFT JOIN allowance t3 " + "ON (t1."
				+ "uml_no=t3._id AND t1.dep_sked=t3.date) " + "LEFT JOIN flight_data t4 " + "ON (t1._id"
				+ "=t4.fid) " + (hasWhere ? " WHERE " + where : "") + " ORDER BY t1.dep_sked";
		return db.rawQuery(sql, null);
	}

	public Cursor getRotationDetails(String uml) {
		String UML_DATABASE_TABLE = "flights";
		// Returns the legs of one rotation in departure order.
		return db.query(UML_DATABASE_TABLE, null, "uml_no=?", new String[] { uml }, null, null, "dep_sked");
	}

	public Cursor getRotationsByMonths() {
		String UML_DATABASE_TABLE = "flights";
		int before = 3, after = 3;
		// The window runs from the start of the month three months back up to, but not including,
		// the start of the month three months ahead. That is six months including the current one;
		// for month 6 it covers months 3 through 8.
		String where = "dep_sked>=strftime('%s', 'now', 'utc', 'start of month', 'start of day', '-" + before + " month')*1000" + " AND "
				+ "dep_sked<strftime('%s', 'now', 'utc', 'start of month', 'start of day', '+" + after + " months')*1000";
		String groupby = "uml_no";
		String orderby = "dep_sked";

		// GROUP BY uml_no yields one row per rotation. uml_function and dep_sked come from
		// whichever row SQLite picks for each group.
		String sql = "SELECT uml_no, uml_function, dep_sked FROM " + UML_DATABASE_TABLE + " WHERE " + where
				+ " GROUP BY " + groupby + " ORDER BY " + orderby;
		return db.rawQuery(sql, null);
	}

	public Cursor getFlightDetails(int row) {
		if (!db.isOpen()) {
			this.open();
		}
		// Fleet registrations are compared with their dashes removed, so X-ABC in fleet matches
		// XABC in flights. acft_types is matched by subtype, and all joins are LEFT so the flight
		// row always appears.
		String sql = "SELECT f.*, at.type, b.dly, fl.efb, fd.* FROM "
				+ "flights AS f  " + "LEFT JOIN acft_types at ON f.acft_type=at."
				+ "subtype " + "LEFT JOIN bop b ON f._id=b."
				+ "_flightid " + "LEFT JOIN fleet fl ON f.acft_reg=REPLACE(fl."
				+ "reg, '-', '') " + "LEFT JOIN flight_data fd ON f._id=fd.fid "
				+ "WHERE f._id=?";
		return db.rawQuery(sql, new String[] { String.valueOf(row) });
	}

	public Cursor getDocuments() {
		// Returns all documents, unsorted.
		return db.query("documents", null, null, null, null, null, null);
	}

	public int setDocumentPinned(String id, boolean pinned) {
		ContentValues updateValues = new ContentValues();
		// Stored as 1 or 0. Returns the number of updated rows.
		updateValues.put("pinned", pinned ? 1 : 0);
		return db.update("documents", updateValues, "id=?", new String[] { String.valueOf(id) });
	}

	public Cursor getCas() {
		// Returns rows whose deleted is not 1, with only the fname column.
		return db.query("cas", new String[] { "fname" },
				"deleted<>?", new String[] { "1" }, null, null, null);
	}

	public boolean deleteRosterEntry(String fName) {
		// Deletes by file name. Returns true if a row was removed.
		return db.delete("cas", "fname=?", new String[] { fName }) > 0;
	}

	public long getLastEntryDate() {
		String sql = "SELECT MAX(dep_sked) FROM flights";
		SQLiteStatement query = db.compileStatement(sql);
		// Same value as getFlightlogEnd, but as raw milliseconds and without a catch.
		long date = query.simpleQueryForLong();
		query.close();
		return date;
	}

	public String getAcftType(String subtype) {
		// Returns the type of the first matching subtype, or null when none matches.
		Cursor cursor = db.query("acft_types", new String[] { "type" }, "subtype=?", new String[] { subtype }, null, null, null);
		try {
			return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndex("type")) : null;
		} finally {
			cursor.close();
		}
	}

	public String getAcftSubType(String type) {
		Cursor cursor = db.query("acft_types", new String[] { "subtype" },
				"type LIKE ?", new String[] { type + "%" }, null, null, "_id");
		try {
			return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndex("subtype")) : null;
		} finally {
			cursor.close();
		}
	}

	public Cursor getAcftData(String acft_type) {
		String sql = "SELECT type,subtype FROM acft_types WHERE subtype=?";
		return db.rawQuery(sql, new String[] { String.valueOf(acft_type) });
	}

	public Cursor getAcftTypeFromReg(String acft_reg) {
		if (acft_reg.contains("-"))
			acft_reg = acft_reg.replace("-", "");
		return db.query("fleet", new String[] { "reg", "type", "name" }, "reg=?", new String[] { acft_reg }, null, null, null);
	}

    /**
     * Get aircraft name and type from reg or type and return Aircraft object
     */
    public Aircraft getAircraftDataFromReg(String reg, String type) {
        // Starts from an Aircraft that holds only the registration, then refines it with type and
        // name.
        Aircraft aircraft = new Aircraft(reg);

        String aircraftType = "";
        if (!TextUtils.isEmpty(type)) {
            // The type argument is a subtype here, and getAcftType turns it into the broader type
            // used in fleet.
            aircraftType = getAcftType(type);
        }
        aircraft.setType(aircraftType);

        // Type is matched as a prefix, so an empty type accepts any fleet type for this
        // registration. A fleet hit replaces the type and adds the name.
        String where = "reg=? AND type LIKE ?";
        String[] selectionArgs = {reg, aircraftType + "%"};

        Cursor c = db.query("fleet", null, where, selectionArgs, null, null, null);

        try {
            if (c.moveToFirst()) {
                String name = c.getString(c
                        .getColumnIndex("name"));
                String type2 = c.getString(c
                        .getColumnIndex("type"));
                aircraft.setName(name);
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
        // Dashes are removed before comparing with flights.acft_reg.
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
        // fid is an int pasted into the SQL. The LEFT JOINs keep the flight even without type or
        // fleet data.
        return db.rawQuery("SELECT f.acft_reg, at.type, fl.name FROM flights AS f "
                + " LEFT JOIN acft_types at ON f.acft_type=at.subtype"
                + " LEFT JOIN fleet fl ON f.acft_reg=REPLACE(fl.reg, '-', '')"
                + " WHERE f._id=" + fid, null);
    }

    /**
     * Get number of logged flights of provided aircraft registration
     */
    public long getAcftFlightCount(String reg) {
        // Counts flights with this registration stored either with or without dashes.
        String query = "SELECT COUNT(*) FROM flights"
                + " WHERE acft_reg=?"
                + " OR  acft_reg=?";
        SQLiteStatement statement = db.compileStatement(query);
        statement.bindString(1, reg);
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
        // Returns null when the flight does not exist.
        return getSingleString(c, "acft_type");
    }

    /**
     * Get flights data needed for displaying the respective aircraft position
     *
     * @param fid _id from flights table
     */
    public Cursor getAcftPositions(int fid) {
        // Returns the flight's airports with its temp_fdata row, whose columns are NULL when no
        // such row exists.
        String query = "SELECT f.dep_apt, f.arr_apt, t.*  FROM flights AS f "
                + " LEFT JOIN temp_fdata t ON f._id=t.fid"
                + " WHERE f._id=" + fid;
        return db.rawQuery(query, null);
    }

    public ArrayList<Airport> getAirports() {
        // The countries column named by Util.getLangCode supplies the localised country name.
        String langCodeColumn = Util.getLangCode();
        // The LEFT JOINs keep airports without country, layover or note. GROUP BY icao collapses
        // rows sharing an icao, such as one airport with several notes, and airports with a NULL
        // icao fall into one group. Results are sorted by city.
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

    public ArrayList<Airport> getCurrentAirports() {
        String langCodeColumn = Util.getLangCode();
        // Distinct rows. The WHERE clause keeps airports that were departed from on ns=2 legs, or
        // arrived at on ns=1 legs, since the start of the current UTC month.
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

    public ArrayList<Airport> getAirportsWithLayoverInfo() {
        String langCodeColumn = Util.getLangCode();
        // Keeps only airports whose layover row has file_avail 1.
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

    private ArrayList<Airport> populateAirportList(Cursor c) {
        // Returns null, not an empty list, when the cursor has no rows. The cursor is closed
        // either way.
        ArrayList<Airport> list = null;
        try {
            if (c.moveToFirst()) {
                // The flag and time-zone maps are built once per list rather than once per
                // airport.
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
                    // Missing codes and names get question-mark placeholders, so the fields set
                    // below are never empty strings.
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
                    // The numeric tz id is turned into a time zone through timezoneMap.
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
                    // A non-NULL joined fname means layover info exists, and a non-NULL note _id
                    // means the airport has a note.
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
        // iata is compared with both code columns, so a four-letter code works too.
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
                // Null maps are built here. Callers that look up many airports can pass their own
                // maps to avoid rebuilding them.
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
        // Returns null when no airport matches.
        return aptItem;
    }

    /**
     * Get airport data from database
     *
     * @param iata airport IATA or ICAO code
     * @return Airport data
     */
    public Airport getAirportDataByCode(String iata) {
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
        // Prefix match on city, using the first matching row. Elevation is not read here.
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
                // The flag map is rebuilt on every call.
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

    public Cursor getAirportList(String table, String query) {
        String langCodeColumn = Util.getLangCode();
        // * in the query acts as a wildcard, and the search is a prefix match. Example: "F*T"
        // becomes LIKE 'F%T%'.
        if (query.contains("*"))
            query = query.replace("*", "%");
        // table names the column to search and sort by, such as iata, icao, city or name, and is
        // pasted into the SQL.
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

    public Airport getBasicAirportItem(String query) {
        Airport aptObject = new Airport();
        String langCodeColumn = Util.getLangCode();
        String tbl = "airports";
        // Searches airports when the code exists there, otherwise airports_ext.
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
                // Never returns null. With no match, a three-character query is kept as IATA and a
                // four-character one as ICAO; other lengths leave the object empty.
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

    public Airport getBasicAirportItemByCity(String query) {
        Airport aptObject = new Airport();
        String langCodeColumn = Util.getLangCode();
        String tbl = "airports";
        // Uses the same table choice as getBasicAirportItem but by city prefix, and returns null
        // when nothing matches.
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
        // Returns the tz of every airport in the country, one row per airport.
        return db.query("airports",
                new String[]{"tz"},
                "country=?", new String[]{query}, null, null,
                null);
    }

    public int getTzForIata(String query) {
        Cursor c = db.query("airports",
                new String[]{"tz"},
                "iata=?", new String[]{query}, null, null, null);
        try {
            // Returns -1 for an unknown IATA code.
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
            // Returns null for an unknown code.
            return c.moveToFirst() ? c.getString(c
                    .getColumnIndex("country")) : null;
        } finally {
            c.close();
        }
    }

    public String getCountryCodeByCity(String query) {
        // "city LIMIT 1" passes a limit through the orderBy argument, so at most one row is read.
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

    public long getUpcomingCcByDaylimit(String icao, int ccType, String timeOffset) {
        // The icao argument is bound to country. Counts entry type 1 legs that arrive in that
        // country with lleg not 1, departing after the start of today and before the start of the
        // day timeOffset later; ccType 1 narrows this to ns=1 or ae=3. Example: a timeOffset of
        // '+3 days' covers today and the next two days.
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

    public long getUpcomingCcByRotId(String icao, int ccType, String rotId) {
        // Same count, restricted to one rotation instead of a date window.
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

    public String getCountryCodeByCountry(String query) {
        Cursor c = db.query("countries",
                new String[]{"_countryid"},
                "en LIKE ?",
                new String[]{query + "%"}, null, null, null);
        try {
            // Returns the matched country id, or the query unchanged when no English name starts
            // with it.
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
            // COUNT always returns one row, so false means no regulations are stored for this
            // code.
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

    public long updateCountryReg(String iso, String regs) {
        ContentValues values = new ContentValues();
        values.put("_countryid", iso);
        values.put("regs", regs);
        // replace() overwrites the regulations of an existing country row.
        return db.replace("country_regs", null, values);
    }

    public void cleanupHilTable() {
        // Deletes type 0 pages dated before UTC midnight two days ago. Example: a page stored
        // yesterday survives, while one from three days ago is removed.
        db.delete("temp_pages",
                "date<? AND type=?",
                new String[]{String.valueOf(new DateTime(DateTimeZone.UTC).withTimeAtStartOfDay().minusDays(2).getMillis()), String.valueOf(0)}
        );
    }

    public long updateBact(String id, String data) {
        // Called only to reopen a closed connection.
        tableExists("temp_pages");
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("data", data);
        values.put("type", 2);
        values.put("date", System.currentTimeMillis());
        // Always writes type 2 with the current time. replace() overwrites the page with the same
        // id.
        return db.replace("temp_pages", null, values);
    }

    public long updatePage(String id, String data, int type) {
        tableExists("temp_pages");
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("data", data);
        values.put("type", type);
        values.put("date", System.currentTimeMillis());
        // The date is always set to now, so cleanupHilTable measures a page's age from its last
        // write.
        return db.replace("temp_pages", null, values);
    }

    public boolean tempPageExists(String id, int type) {
        tableExists("temp_pages");
        Cursor c = db.query("temp_pages", null,
                "type=? AND "
                        + "id=?",
                new String[]{String.valueOf(type), id}, null, null, null, null);
        try {
            // Returns true when any row matches.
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

    public boolean isPurser() {
        String query = "SELECT COUNT(*) FROM flights"
                + " WHERE uml_function IN ('PU', 'P2', 'P1', 'PE', 'PX')"
                + " AND dep_sked>" + DateUtil.getUtcBeginOfMonth().minusMonths(6).getMillis();
        SQLiteStatement statement = db.compileStatement(query);
        long result = statement.simpleQueryForLong();
        statement.close();
        return (result > 0);
    }

        public boolean hasTechInfo(String TInr) {
            int count = 0;
            tableExists("temp_pages");
            String sql = "type=? AND id=? OR id=?";
            // The number is bound both as given and with dashes removed.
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
            // getSingleInt closes the cursor.
            return getSingleInt(cursor, "BactCount") > 0;
        }

        public String getBactData(String BactNr) {
            String tableName = "temp_pages";
            String selection = "type=? AND id=?";
            String[] selectionArgs = {String.valueOf(2), BactNr};

            tableExists("temp_pages");

            Cursor cursor = db.query(tableName, null, selection, selectionArgs, null, null, null, null);
            // Returns null when no type 2 page exists. getSingleString closes the cursor.
            return getSingleString(cursor, "data");
        }

    public Cursor getFlightAirportDetails(String aptTable, int flightId, int mode, String aptColumn) {
        final String langCode = Util.getLangCode();
        // liCount counts available layover files for the joined airport. Country and currency are
        // reached through the airport's country.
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
        // mode 0 joins the departure airport and any other value the arrival airport. aptTable and
        // aptColumn are pasted into the SQL, so they must name an airport table and its code
        // column.
        String tables = "flights t1 LEFT JOIN "+ aptTable +" t2 ON (t1."+ (mode == 0 ? "dep_apt" : "arr_apt")+"="+"t2."+ aptColumn +") " +
                "LEFT JOIN countries t3 ON (t2.country=t3._countryid) " +
                "LEFT JOIN currencies t4 ON (t3.currency=t4._currencyid)";
        String where = "t1._id="+flightId;

        return db.query(tables, projIn, where, null, null, null, null);
    }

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
        // Matches the search string against both code columns.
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

    public int getNsFid(int id){
        int fid;
        // Finds the next entry type 1 departure after the given flight.
        String query = "SELECT _id FROM flights WHERE dep_sked>(SELECT dep_sked FROM flights WHERE _id="+id+")" +
                " AND entry_type=1 ORDER BY dep_sked LIMIT 1";

        SQLiteStatement statement = null;
        try {
            statement = db.compileStatement(query);
            fid = (int) statement.simpleQueryForLong();

        } catch (SQLException e) {
            // SQLiteDoneException, thrown when there is no next flight, is a kind of SQLException,
            // so that case ends here with -1.
            fid = -1;
        } finally {
            if (statement != null) statement.close();
        }

        return fid;
    }

    public long getPtStartDate(String rotation){
        SQLiteStatement statement;
        long startDate;
        String sql = "SELECT MIN(dep_sked) FROM flights WHERE uml_no=?";

        statement = db.compileStatement(sql);
        statement.bindString(1, String.valueOf(rotation));
        // Returns NULL read as 0 when the rotation has no legs.
        startDate = statement.simpleQueryForLong();
        statement.close();

        return startDate;
    }

    public String getPtRot(long ptRotation){
        String rot = null;

        String projIn[] = new String[] {"uml_no"};
        // The first condition picks the latest entry type 1 departure in ptRotation's month, and
        // the second picks the earliest one in the following month.
        String where = "dep_sked=(SELECT MAX(dep_sked) FROM flights WHERE strftime('%m%Y', date(dep_sked/1000, 'unixepoch'))=strftime('%m%Y', date(" + ptRotation + "/1000, 'unixepoch')) AND entry_type=1) OR " +
                "dep_sked=(SELECT MIN(dep_sked) FROM flights WHERE strftime('%m%Y', date(dep_sked/1000, 'unixepoch'))=strftime('%m%Y', date(" + ptRotation + "/1000, 'unixepoch', '+1 month')) AND entry_type=1)";

        Cursor cursor = db.query("flights", projIn, where, null, null, null, null);
        try {
            if (cursor.moveToFirst()){

                // A rotation is returned only when exactly these two rows come back and their
                // uml_no agree, which marks a rotation spanning the month change; otherwise the
                // result is null. Example: the last leg of one month and the first leg of the
                // next, both in rotation R, return R.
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

        public int deleteRotById(String rotation) {
            // Deletes every leg of the rotation. crewdate rows stay until cleanupCrewDate runs.
            return db.delete("flights", "uml_no=?", new String[] {rotation});
        }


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

                // Only the coordinates are set. Returns null when no airport matches.
                airport.setLatitude(cursor.getDouble(cursor.getColumnIndex("lat")));
                airport.setLongitude(cursor.getDouble(cursor.getColumnIndex("long")));
            }

        } finally {
            cursor.close();
        }
        return airport;
    }

    public int checkDhCountry(String iata, String list) {
        String[] projIn = {"country"};
        // list is pasted into IN (...) and compared with the lowercased country, so it must
        // contain lowercase quoted literals such as 'xx','yy'.
        final String where = "iata=? AND LOWER(country) IN ("+list+")";
        String[] whereArgs = {String.valueOf(iata)};

        Cursor cursor = db.query("airports", projIn, where, whereArgs, null, null, null);
        try {

            // iata is the primary key, so the count is 0 or 1.
            return cursor.getCount();

        } finally {
            cursor.close();
        }
    }

        public boolean hasEfb(String reg) {
            boolean hasEfb;
            // Dashes are removed before comparing with fleet.reg.
            reg = reg.replace("-", "");
            Cursor cursor = db.query("fleet", new String[]{"reg"}, "reg=? AND efb=1", new String[]{reg}, null, null, null);
            hasEfb = cursor.moveToFirst();
            cursor.close();
            return hasEfb;
        }

    public Cursor getByDate(long millis, String where) {
        String orderBy = "dep_sked DESC LIMIT 1";
        final String[] PROJECTION = {"_id"};
        where = where != null && where.length() > 0 ? where + " AND dep_sked<=" + millis : "dep_sked<=" + millis;
        return db.query("flights", PROJECTION, where, null, null, null, orderBy);
    }

        public Cursor getHomebases() {
            return db.query("homebase", null, null, null, null, null, "date");
        }

        public String getRotationHomebase(String rot) {
            // With MIN, SQLite takes the bare dep_apt from the row holding the earliest dep_sked,
            // so this is the rotation's first departure airport.
            Cursor cursor = db.query("flights", new String[] {"MIN(dep_sked)", "dep_apt"}, "uml_no=?", new String[] {rot}, null, null, null);
            String iata = "";
            if (cursor.moveToFirst())
                iata = cursor.getString(cursor.getColumnIndex("dep_apt"));
            cursor.close();
            return iata;
        }

        public long getHomebaseCount() {
            long count = 0L;

            try {
                String sql = "SELECT COUNT(*) FROM homebase";
                SQLiteStatement statement = db.compileStatement(sql);
                count = statement.simpleQueryForLong();
                statement.close();
            } catch (Exception e) {
                // If counting fails, the table is created and 0 is returned.
                String sql = "CREATE TABLE IF NOT EXISTS homebase (iata text NOT NULL, date long DEFAULT(0), PRIMARY KEY (iata, date));";
                db.execSQL(sql);
            }
            return count;
        }

        public String getHomebase(long date) {
            // Default used when there are no entries or when date precedes all of them.
            String hb = "FRA";
            String sql = "SELECT * FROM homebase ORDER BY date ASC";

            Cursor cursor = db.rawQuery(sql, null);

            if (cursor.moveToFirst()) {
                String iata;
                long currentDate;
                do {
                    currentDate = cursor.getLong(cursor.getColumnIndex("date"));
                    iata = cursor.getString(cursor.getColumnIndex("iata"));


                    // Entries are in ascending date order, and the loop keeps the last one dated
                    // at or before the argument. Example: entries (A, 100) and (B, 500) give A for
                    // 300, B for 600, and the default for 50.
                    if (date < currentDate)
                        break;


                    hb = iata;
                } while (cursor.moveToNext());
            }

            cursor.close();

            return hb;
        }

        public FlightItem getCurrentLocation(long time, boolean checkNs) {
            FlightItem fl = null;

            final String nightstopsCondition = checkNs ? " AND f1.ns IN (1, 2) " : "";

            // f1 is a leg that departed by time, and f2 is a leg of the same rotation arriving at
            // f1's departure airport no earlier than time. The latest such f1 gives the location,
            // which is its arrival airport.
            String sql = "SELECT f1.arr_apt as location FROM flights f1 LEFT JOIN flights f2 ON " +
                    "(f1.dep_apt=f2.arr_apt AND f1.uml_no=f2.uml_no) WHERE f1.dep_sked<="+time+" " +
                    "AND f2.arr_sked>="+time+" AND f1.entry_type=1 AND f2.entry_type=1" + nightstopsCondition + " ORDER BY f1.dep_sked DESC LIMIT 1";
            Cursor cursor = db.rawQuery(sql, null);
            try {
                if (cursor.moveToFirst()) {
                    fl = new FlightItem();
                    // Only the arrival airport's IATA code is set on the returned item. Returns
                    // null when no pair matches.
                    fl.getArrApt().setIata(cursor.getString(cursor.getColumnIndex("location")));
                }

            } finally {
                cursor.close();
            }

            return fl;

        }

        public ArrayList<Airport> getFutureNightstops() {
            ArrayList<Airport> airports = null;

            String tables = "flights LEFT JOIN airports ON(arr_apt=iata)";
            String[] projIn = null;
            String where = "arr_sked>? AND ns IN (1, 2) AND entry_type=?";
            String[] whereArgs = new String[] {String.valueOf(System.currentTimeMillis()), String.valueOf(EventType.FLIGHT)};
            String groupBy = "arr_apt";
            String sort = "dep_sked";

            // One row per arrival airport of future flights with ns 1 or 2, ordered by departure.
            Cursor cursor = db.query(tables, projIn, where, whereArgs, groupBy, null, sort);
            if (cursor.moveToFirst()) {
                airports = new ArrayList<Airport>();
                do {
                    // Each airport is loaded with its own query, and an entry can be null for a
                    // code missing from airports. Returns null when there are no such flights.
                    Airport a = getAirportDataByCode(cursor.getString(cursor.getColumnIndex("arr_apt")));
                    airports.add(a);
                } while (cursor.moveToNext());
            }
            cursor.close();

            return airports;
        }

        public ArrayList<Airport> getFutureDestinations() {
            ArrayList<Airport> airports = null;

            String tables = "flights LEFT JOIN airports ON(arr_apt=iata)";
            String[] projIn = null;
            String where = "arr_sked>? AND entry_type=?";
            String[] whereArgs = new String[] {String.valueOf(System.currentTimeMillis()), String.valueOf(EventType.FLIGHT)};
            String groupBy = "arr_apt";
            String sort = "dep_sked";

            // Same as getFutureNightstops but without the ns filter.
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
            // Counts rows with imported 1.
            String query = "SELECT COUNT(*) FROM flights WHERE imported=1";
            SQLiteStatement statement = db.compileStatement(query);
            count = statement.simpleQueryForLong();
            statement.close();

            return count;

        }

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

        public void insertHomebase(String iata, long date) {
            ContentValues values = new ContentValues();

            values.put("iata", iata);
            values.put("date", date);

            // insert returns -1 rather than throwing when (iata, date) already exists.
            db.insert("homebase", null, values);
        }

        public void deleteHomebase(String iata, long date) {
            db.delete("homebase", "iata=? AND date=?", new String[] {iata, String.valueOf(date)});
        }

        public void deleteRequestDates(int id) {
            // Removes types below 100 for this id; deleteRequestData removes 100 and above, so the
            // two methods split one id's rows between them.
            db.delete("request_data", "_id=? AND type<?", new String[] {String.valueOf(id), String.valueOf(100)});
        }

        public void deleteRequestData(int id) {
            db.delete("request_data", "_id=? AND type>=?", new String[] {String.valueOf(id), String.valueOf(100)});
        }

        public void insertRequestItem(RequestItem item) {
            if (item != null) {
                ContentValues values = new ContentValues();

                values.put("_id", item.id);
                values.put("type", item.type);
                values.put("begin", item.begin);
                // Optional fields are written only when set, so end and status otherwise keep
                // their column default of 0.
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

        public void updateRequestDetails(String eventid, String message) {
            ContentValues values = new ContentValues();

            values.put("details", message);

            // Updates every row with this eventid.
            db.update("request_data", values, "eventid=?", new String[] {eventid});
        }

        public int getRequestItemMaxId() {
            int id = -1;

            // Returns the highest _id stored.
            String sql = "SELECT MAX(_id) as month FROM request_data";
            Cursor cursor = db.rawQuery(sql, null);

            if (cursor.moveToFirst())
                id = cursor.getInt(cursor.getColumnIndex("month"));

            cursor.close();
            return id;
        }

        public RequestItem getRequestItem(int id, int type) {
            RequestItem item = null;

            String sql = "_id=? AND type=?";
            String[] args = {String.valueOf(id), String.valueOf(type)};

            Cursor cursor = db.query("request_data", null, sql, args, null, null, null);

            // Returns null when no row matches.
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
            // Counts type 100 and above with status 1, 4 or 5.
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

        public ArrayList<RequestItem> getRequestItems(int id, int confirmed) {
            ArrayList<RequestItem> items = null;

            String sql = "_id=? AND type>=?";
            String status = "";

            // confirmed 1 selects statuses 1, 4 and 5, confirmed 2 selects only status 4, and any
            // other value selects all statuses.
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

        public ArrayList<RequestItem> getRequestDates() {
            ArrayList<RequestItem> items = null;
            // Only rows with the highest _id are read.
            int maxId = getRequestItemMaxId();

            // Types 20, 50 and 40 that begin before the latest logged departure.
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

            // begin must fall between startDate and endDate, both inclusive.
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
            // from is inclusive and to is exclusive.
            String where = "dep_sked>=? AND dep_sked<? AND entry_type=? AND imported=?";
            String[] selectArgs = new String[] {String.valueOf(from), String.valueOf(to), String.valueOf(EventType.FLIGHT), String.valueOf(EventType.IMPORTED)};

            return db.query("flights", null, where, selectArgs, null, null, "dep_sked");
        }

        public Cursor getImportedFlights() {
            String where = "entry_type=? AND imported=?";
            String[] selectArgs = new String[] {String.valueOf(EventType.FLIGHT), String.valueOf(EventType.IMPORTED)};

            return db.query("flights", null, where, selectArgs, null, null, "dep_sked");
        }

    public long getFlightHours() {
        long flightHours;
        // Entry type 1 with dh 0 and both actual times set, arriving before now. Example: two legs
        // of 1.5 h each return 10,800,000.
        String query = "SELECT SUM(arr_act-dep_act) FROM flights WHERE entry_type=1 AND dh=0" +
                " AND arr_act>0 AND dep_act>0 AND arr_act<"+System.currentTimeMillis();
        SQLiteStatement statement = db.compileStatement(query);
        flightHours = statement.simpleQueryForLong();
        statement.close();

        return flightHours;
    }

        public long getFlightHours(String year) {
            long flightHours;
            // The year is a four-digit string compared with strftime('%Y') of the actual
            // departure.
            String query = "SELECT SUM(arr_act-dep_act) FROM flights WHERE entry_type=1 AND dh=0" +
                    " AND arr_act>0 AND dep_act>0 AND strftime('%Y', date(dep_act/1000, 'unixepoch'))=?" +
                    " AND arr_sked<"+System.currentTimeMillis();
            SQLiteStatement statement = db.compileStatement(query);
            statement.bindString(1, String.valueOf(year));
            flightHours = statement.simpleQueryForLong();
            statement.close();

            return flightHours;
        }

        public long getMissingFlightHours() {
            long missingFlightHours;
            // Scheduled duration of legs with no actual times that should have arrived by now.
            String query = "SELECT SUM(arr_sked-dep_sked) FROM flights WHERE entry_type=1 AND dh=0" +
                    " AND arr_act=0 AND dep_act=0 AND arr_sked<"+System.currentTimeMillis();
            SQLiteStatement statement = db.compileStatement(query);
            missingFlightHours = statement.simpleQueryForLong();
            statement.close();

            return missingFlightHours;
        }

    /*
     * Statistics queries over the flights table. Times are stored as epoch milliseconds, so every SUM
     * of a difference is a duration in milliseconds. For example, a 2 h leg adds 7,200,000. A SUM over
     * no rows is NULL, which simpleQueryForLong returns as 0.
     */
    // MISSING HOURS
    public long getMissingFlightHours(String year) {
        String sql = "SELECT SUM(arr_sked-dep_sked) FROM flights " +
                "WHERE entry_type=1 AND dh=0 AND arr_act=0 AND dep_act=0 " +
                "AND strftime('%Y', date(dep_sked/1000, 'unixepoch'))=? AND arr_sked<" + System.currentTimeMillis();

        SQLiteStatement statement = db.compileStatement(sql);
        statement.bindString(1, String.valueOf(year));
        long result = statement.simpleQueryForLong();
        statement.close();
        return result;
    }

    // LANDINGS
    public int getLandings() {
        // Sum of ldg for entry type 1 rows other than dh 99 whose arr_act is before now.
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
        // Entry type 2 durations, taken from scheduled times.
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
        // dh 99 rows of entry type 1, using scheduled times.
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
        // dh 1, 2 or 4 with actual times.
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
        // Counts legs rather than summing the ldg column.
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
        // Actual block time of dh 0 or 99 legs departing since the start of the UTC day one year
        // ago.
        SQLiteStatement statement = db.compileStatement(sql);

        long actuals = statement.simpleQueryForLong();
        statement.close();

        // Scheduled-only...
        sql = "SELECT SUM(arr_sked-dep_sked) FROM flights " +
                "WHERE entry_type IN (1, 2) AND dh IN (0, 99) " +
                "AND arr_sked<" + System.currentTimeMillis() + " " +
                "AND arr_act=0 AND dep_act=0 AND arr_sked>0 AND dep_sked>strftime('%s', 'now', 'utc', '-1 year', 'start of day')*1000";
        // Adds scheduled durations for entry types 1 and 2 that lack actual times. Example:
        // 10,800,000 actual plus 3,600,000 scheduled gives 14,400,000, which is four hours.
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
        // ldg of entry types 1 and 2 with an actual arrival. The second query below adds entry
        // type 2 landings selected by scheduled times.
        SQLiteStatement statement = db.compileStatement(sql);
        int actuals = (int) statement.simpleQueryForLong();
        statement.close();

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
        String sql = "strftime('%Y', date(dep_sked/1000, 'unixepoch')) as y";
        // One row per distinct year y, ascending, for entry types 1 and 2.
        return db.query(true, "flights", new String[] {sql}, "entry_type IN(1, 2)", null, null, null, "y", null);
    }
    public long getHoursByYear(String year) {
        String sql = "SELECT SUM(arr_act-dep_act) FROM flights " +
                "WHERE entry_type=1 AND dh IN (0, 99) " +
                "AND arr_act<" + System.currentTimeMillis() + " " +
                "AND arr_act>0 AND strftime('%Y', date(dep_act/1000, 'unixepoch'))=?";
        SQLiteStatement statement = db.compileStatement(sql);
        statement.bindString(1, String.valueOf(year));
        // Same sums, filtered by the year of the actual departure.
        long result = statement.simpleQueryForLong();
        statement.close();
        return result;
    }

    public long getMissingHoursByYear(String year) {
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
        // replace() is keyed by timestamp, so a month written twice keeps the later values.
        return db.replace("statistics", null, args);
    }

    public Cursor getStatMonths() {
        String sql = "strftime('%Y-%m', date(dep_sked/1000, 'unixepoch')) as m";
        // Only departures on or after the fixed cutoff in the code contribute months.
        String where = "dep_sked>=" + new DateTime("2013-01-01", DateTimeZone.UTC).withTimeAtStartOfDay().getMillis();
        // Returns distinct 'YYYY-MM' strings.
        return db.query(true, "flights", new String[] {sql}, where, null, null, null , "dep_sked, dep_act", null);
    }

    public int getFirstEntryOfMonth(String month) {
        String sql = "SELECT _id FROM flights " +
                "WHERE strftime('%Y-%m', date(dep_sked/1000, 'unixepoch'))=? " +
                "OR strftime('%Y-%m', date(arr_sked/1000, 'unixepoch'))=? " +
                "ORDER BY dep_sked LIMIT 1";
        SQLiteStatement statement = db.compileStatement(sql);
        statement.bindString(1, String.valueOf(month));
        statement.bindString(2, String.valueOf(month));
        // Finds the first flight departing or arriving in the month, given as 'YYYY-MM'.
        // simpleQueryForLong throws when the month has none.
        int result = (int) statement.simpleQueryForLong();
        statement.close();
        return result;
    }

    public Cursor getHoursByMonth(String month) {
        String sql = "SELECT * FROM flights " +
                "WHERE strftime('%Y-%m', date(dep_sked/1000, 'unixepoch'))=? " +
                "OR strftime('%Y-%m', date(arr_sked/1000, 'unixepoch'))=? " +
                "ORDER BY dep_sked, dep_act";
        // Returns rows of any entry type touching the month; both bound parameters are the month
        // string.
        return db.rawQuery(sql, new String[] {String.valueOf(month), String.valueOf(month)});
    }

    public int getLandingsByMonth(String month) {
        // Counted by the month of scheduled arrival.
        String sql = "SELECT SUM(ldg) FROM flights WHERE entry_type=1 AND strftime('%Y-%m', date(arr_sked/1000, 'unixepoch'))=?";
        SQLiteStatement statement = db.compileStatement(sql);
        statement.bindString(1, String.valueOf(month));

        int result = (int) statement.simpleQueryForLong();
        statement.close();
        return result;
    }

    public int getLegsByMonth(String month) {
        // A leg that crosses a month boundary counts in both months.
        String sql = "SELECT COUNT(*) FROM flights WHERE entry_type=1" +
                " AND (strftime('%Y-%m', date(dep_sked/1000, 'unixepoch'))=? OR strftime('%Y-%m', date(arr_sked/1000, 'unixepoch'))=?)";
        SQLiteStatement statement = db.compileStatement(sql);
        statement.bindString(1, String.valueOf(month));
        statement.bindString(2, String.valueOf(month));

        int result = (int) statement.simpleQueryForLong();
        statement.close();
        return result;
    }

    public Cursor getMonthlyHours() {
        return db.query("statistics", null, null, null, null, null, "timestamp DESC");
    }

    // ACFT Types
    public Cursor getStatAcftTypes() {
        // type is unqualified, but only acft_types has that column, so it is the joined type.
        // Flights store the subtype in acft_type.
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
        // The subquery expands the type into all its subtypes, since flights store subtypes.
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
        // Private entries use the raw acft_type, without mapping subtypes to types.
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

    //#################################################################################################
    // DATA RETRIEVAL
    //#################################################################################################

    public int getSimLdgByAcftType (String acftType) {
        // Entry type 2 landings for all subtypes of the type, by scheduled arrival.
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
        // GROUP BY type gives one row per type. arr_sked is a bare column taken from whichever row
        // SQLite picks for the group.
        String sql = "SELECT type, arr_sked FROM flights t1 LEFT JOIN acft_types t2 ON (t1.acft_type=t2.subtype) WHERE type<>'' AND dh IN (0, 99) AND entry_type=1 GROUP BY type ORDER BY arr_sked DESC";
        return db.rawQuery(sql, null);
    }

    public Cursor getLastPvtAcftTypes () {
        String sql = "SELECT acft_type, arr_sked FROM flights WHERE acft_type<>'' AND dh IN (99) AND entry_type=1 GROUP BY acft_type ORDER BY arr_sked DESC";
        return db.rawQuery(sql, null);
    }

    public Cursor getLastThreeLandings (String acftType) {
        // A landing counts when an entry type 1 flight has arrived by actual time or an entry type
        // 2 session by scheduled time. Returns the three latest by scheduled arrival.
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
        // acftType is pasted after WHERE, so it must be a complete condition on acft_types.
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
        // Example: "='X'" gives type='X', and " IN ('A','B')" gives type IN ('A','B').
        String sql = "SELECT * FROM flights WHERE ((entry_type=1 AND arr_act<" +
                System.currentTimeMillis() + ") OR (entry_type=2 AND arr_sked<" + System.currentTimeMillis() +
                ")) AND ldg>0 AND acft_type IN (SELECT subtype FROM acft_types WHERE type" +
                acftType + ") ORDER BY arr_sked DESC LIMIT 1";
        return db.rawQuery(sql, null);
    }

    public void updateForeignDhTimes (String homeCountry, boolean firstRun) {
        // firstRun processes every past leg; otherwise only legs departing since the start of the
        // month three months back.
        String where = firstRun ? "" : " AND dep_sked>=strftime('%s', 'now', 'utc', 'start of month', 'start" +
                " of day', '-3 month')*1000";
        // Copies scheduled times into the actual columns of dh 1 legs that have already arrived,
        // overwriting any existing actuals, unless the flight number starts with homeCountry.
        // Example: prefix "AB" skips "AB12" and updates "CD34".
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
        // Writes 3 landings to past entry type 2 rows with lleg 0 whose flight number does not
        // start with TC. updateSimLanding sets lleg 1, so values set there are not overwritten
        // here.
        db.update("flights", c, "entry_type=2 AND arr_sked<" + System.currentTimeMillis() + where + " AND lleg=0 AND flight_no NOT LIKE 'TC%'", null);
    }

    public void updateSimLanding (int id, int ldg) {
        ContentValues c = new ContentValues();
        c.put("ldg", ldg);
        c.put("lleg", 1);
        // lleg 1 protects this value from updateSimLandings.
        db.update("flights", c, "_id=" + id, null);
    }

    public Cursor getPrevDayDep () {
        long threeMonths = DateUtil.firstOfPrevMonth();
        // Selects flight numbers whose part from the third character, cast to an integer, is even.
        // Example: XY124 gives 124 and is selected, while XY125 is not. Also requires a departure
        // country other than DE, dh not 99, and a departure after DateUtil.firstOfPrevMonth.
        String sql = "SELECT _id, flight_no, dep_sked FROM flights " +
                "LEFT JOIN airports ON (dep_apt=iata) WHERE CAST(substr(flight_no, 3) as " +
                "integer) %2=0 AND entry_type=1 AND country <> 'DE' " +
                " AND dh<>99 AND dep_sked>" + threeMonths;
        return db.rawQuery(sql, null);
    }

    public Cursor getForLleg() {
        DateTime theDayB4 = DateUtil.getUtcMidnight();
        long timeNow = theDayB4.getMillis();
        // timeNow is today's UTC midnight, and past115Days is 115 days before it.
        long past115Days = theDayB4.minusDays(115).getMillis();

        // lleg 0 flights of entry type 1 arriving before today's UTC midnight and departing in the
        // 115 days before it, with dh not 99.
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
        // Entry types 1 and 2 since DateUtil.firstOfPrevMonth, with bdec 0 and dh not 99.
        return db.query("flights", new String[] {"_id",
                            "flight_no", "dep_sked", "entry_type"},
                    "entry_type IN (1,2) AND dep_sked>" + threeMonths +
                            " AND bdec=0 AND dh<>99", null, null, null, "dep_sked");
    }

    public Cursor getDataForCrewlistQuery (String timespan) {
        // timespan is a SQLite date modifier such as '+7 days', which ends the window at the start
        // of that day.
        return db.query("flights", new String[] {"_id", "flight_no",
                        "dep_sked", "entry_type"},
                "entry_type IN (1,2) AND dep_sked>(strftime('%s'," +
                        "'now', 'start of day')*1000) AND dep_sked<" +
                        "(strftime('%s','now',?, " +
                        "'start of day')*1000) AND bdec=0 AND dh<>99",
                new String[] {String.valueOf(timespan)}, null, null, "dep_sked");
    }

    public Cursor getDataForRotationCrewlistQuery (String umlNo) {
        // The rotation variant has no date or dh filter.
        return db.query("flights", new String[] {"_id",
                        "flight_no", "dep_sked", "entry_type"},
                "entry_type IN (1,2) AND uml_no=? AND bdec=0",
                new String[] {String.valueOf(umlNo)}, null, null, "dep_sked");
    }

    public Cursor getDataForBookingDataQuery () {
        // bop 0 flights since DateUtil.firstOfPrevMonth, with their departure country and tz.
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
        // One row per rotation with its earliest departure. The column is named MIN(dep_sked).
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
        // Without GROUP BY, the aggregate always returns one row, holding NULLs when the rotation
        // has no legs.
        String sql = "SELECT uml_no, MIN(dep_sked) FROM flights WHERE " +
                "uml_no=?";
        return db.rawQuery(sql, new String[] {String.valueOf(umlNo)});
    }

    public boolean finalizeBop (int id) {
        ContentValues bop = new ContentValues();
        bop.put("bop", 1);
        // Returns true when the flight existed.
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
                new String[] {String.valueOf(from), String.valueOf(to), String.valueOf(EventType.FLIGHT),
                        String.valueOf(99), String.valueOf(1)}, null, null, null, null);
    }

    public Cursor getFlights(long from, long to) {
        return db.query(true, "flights", new String[] {"acft_reg"},
                "dep_sked>=? AND dep_sked<=? AND entry_type=? AND dh<>? AND lleg<>?",
                new String[] {String.valueOf(from), String.valueOf(to), String.valueOf(EventType.FLIGHT),
                        String.valueOf(99), String.valueOf(1)}, null, null, null, null);
    }

    public Cursor getAgLimits (String reg, long from, long to) {
        // The aggregates make this a single row: earliest departure and latest arrival for the
        // registration in the window, or NULL when none.
        return db.query(true, "flights", new String[] {"MIN(dep_sked)",
                "MAX(arr_sked)"}, "acft_reg=? AND dep_sked>=? AND dep_sked<=? AND entry_type=?",
                new String[] {reg, String.valueOf(from), String.valueOf(to), String.valueOf(EventType.FLIGHT)},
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
            // COUNT returns one row, which getSingleInt reads and closes. The registration is
            // matched exactly as given.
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
        // Rows with an arr_sked earlier than that instant are deleted.
        db.delete("temp_acft_rot", "arr_sked<?", new String[] {String.valueOf(time)});
    }

    /**
     * @return flight numbers and departure times of the flights with the reg between from and to
     */
    public Cursor getFlightsWithReg (String reg, long from, long to) {
        return db.query(true, "flights", new String[] {"flight_no", "dep_sked"},
                "acft_reg=? AND dep_sked>=? AND dep_sked<=? AND entry_type=?",
                new String[] {reg, String.valueOf(from), String.valueOf(to), String.valueOf(EventType.FLIGHT)},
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
        // Distinct airport pairs for flights whose departure or arrival falls between from and to,
        // inclusive.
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
        // The id is pasted into the SQL.
        return db.update("crew", values, "_crewid=" + id, null) > 0;
    }

    public Cursor getForPickup(){

        // The window runs from DateUtil.daysToMillis(7) before now up to DateUtil.getUtcTime(23,
        // 59) moved seven days ahead.
        long todayEnd = DateUtil.getUtcTime(23, 59).plusDays(7).getMillis();
        long lastWeek = System.currentTimeMillis() - DateUtil.daysToMillis(7);

        // Entry type 1 and ns 1 legs not marked lleg.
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
        // type 0 counts all currencies and 1 the favourites. 2 and 3 count distinct currencies of
        // arrival countries since the start of this month, 3 only for ns=1 legs; 4 to 7 exclude
        // EUR and empty codes. Any other type leaves sql empty.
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
                // ns LIKE '%' matches any non-NULL ns. The ORDER BY does not change a single COUNT
                // row.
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
        // Only types 4 to 7 contain a placeholder to bind.
        if (type >= 4 && type <= 7) {
            statement.bindString (1, String.valueOf (timespan));
        }
        int count = (int) statement.simpleQueryForLong();
        statement.close();
        return count;
    }

    public Cursor getAllCurrencies () {
        // Currencies of countries that have an airport.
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
        // A currency shared by several countries yields several rows, and the first one is used.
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
                // Five currency ids get a fixed code, and the rest take the joined country's id.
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
        // Returns null for an unknown id.
        return null;
    }

    public Currency getCurrencyByCountryCode(String countryCode) {
        String langCode = Util.getLangCode();
        // Matched by country code, returning that country's currency.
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
        // includeAll adds a second placeholder, so two arguments are passed in that case and one
        // otherwise. ORDER BY t1._currencyid=? DESC puts the current currency first, then sorts by
        // localised name, and GROUP BY keeps one row per currency.
        String query = "SELECT t1.*, t2._countryid FROM currencies t1 LEFT JOIN countries t2 ON (t1._currencyid=t2" +
                ".currency) WHERE t1._currencyid NOT IN ('')"
                + (includeAll ? " AND (t1._currencyid=? OR t1.fav=1)" : "")
                + " GROUP BY t1._currencyid ORDER BY t1._currencyid=? DESC, t1." + langCode;
        String currencyArg = String.valueOf(currentCurrencyId);
        return db.rawQuery(query, includeAll ? new String[]{currencyArg, currencyArg} : new String[]{currencyArg});
    }


    public Cursor getCurrencyByCountry() {
        String langCode = Util.getLangCode();
        // Countries with their currency, ordered by localised country name. Countries with no
        // matching currency drop out, because NOT IN on a NULL id is not true.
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
        iataQuery.put("fav", favored);
        // favored is stored as given, and the queries test for fav=1.
        db.update("currencies", iataQuery, "_currencyid=?", new String[]{currencyId});
    }

    public Cursor getDestinationCurrencies(String currentCurrencyId, int from, int to) {
        String langCode = Util.getLangCode();
        // Currencies of arrival countries for flights departing or arriving since the start of
        // this month. LIMIT from, to means offset and count.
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
        // Only ns 1 legs, with EUR excluded.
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
		String query = "SELECT DISTINCT currency FROM flights LEFT JOIN airports t2 ON (arr_apt=iata) LEFT JOIN " +
				"countries t3 ON (t2.country=t3._countryid) WHERE entry_type IN (1,2) AND ns LIKE ?"
				+ " AND dep_sked>"
				+ "(strftime('%s','now', 'start of day')*1000) "
				+ "AND currency NOT IN ('', 'EUR') ORDER BY arr_apt";
		// ns is a LIKE pattern: "%" matches any non-NULL value, and "1" matches only ns 1.
		return db.rawQuery(query, new String[]{String.valueOf(ns)});
	}

	/**
	 * Find all currencies for which currency rates need to be provided
	 *
	 * @return Cursor
	 */
	public Cursor getForCurrency(String rotationNo, String ns) {
		String query = "SELECT DISTINCT currency FROM flights LEFT JOIN airports t2 ON (arr_apt=iata) LEFT JOIN " +
				"countries t3 ON (t2.country=t3._countryid) WHERE entry_type IN (1,2) AND ns LIKE ?"
				+ " AND dep_sked>"
				+ "(strftime('%s','now', 'start of day')*1000)"
				+ "AND dep_sked<(strftime('%s','now',?, 'start of day')*1000) "
				+ "AND currency NOT IN ('', 'EUR') ORDER BY arr_apt";
		// The placeholders are ns and then the strftime modifier, which receives rotationNo.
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
		// Restricted to one rotation.
		return db.rawQuery(query, new String[]{String.valueOf(ns), String.valueOf(uml_no)});
	}

    /**
     * Finalize the BDEC
     */
    public boolean finalizeBdec(int flight_id) {
        ContentValues iataQuery = new ContentValues();
        iataQuery.put("bdec", 1);
        // Returns true when the flight existed.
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
        // The WHERE on _flightid keeps only crew assigned to this flight, and notes match by crew
        // id as subject, one row per note. The quoted flightId still matches the integer column
        // through SQLite's type conversion.
        String query = "SELECT t1.*, t2.*, t3._id FROM crew t1 LEFT JOIN crewdate t2 on (t1._crewid=t2._crewid) LEFT " +
                "JOIN notes t3 on (t1._crewid=t3.subject) WHERE _flightid='" + flightId
                + "' ORDER BY so";
        return db.rawQuery(query, null);
    }

    public String getCrewComplement(int flight_id) {
        String functionCounts = "";
        String cc = null;
        int total = 0;
        // One row per function, excluding members whose s is DH, ordered by the so of each group.
        Cursor c = db.query("crewdate", new String[]{"function", "COUNT(*) as CrewCount"}, "_flightid=? AND s<>?",
                new String[]{String.valueOf(flight_id), "DH"}, "function", null,
                "so");
        if (c.moveToFirst()) {
            do {
                String function = c.getString(c.getColumnIndex("function"));
                // Functions shorter than two characters are skipped.
                if (function.length() >= 2) {
                    // RFB counts as FB
                    function = function.equals("RFB") ? "FB" : function;
                    // Only the first two characters are shown, so RFB is mapped to FB beforehand.
                    function = function.substring(0, 2);
                    int cnt = c.getInt(c.getColumnIndex("CrewCount"));
                    total = total + cnt;
                    // Example: groups CP 1, FO 2 and PU 1 give "4 Crew: 1 CP · 2 FO · 1 PU".
                    functionCounts = functionCounts + cnt + " " + function;
                    if (!c.isLast()) functionCounts = functionCounts + " \u00b7 ";
                }
            } while (c.moveToNext());
            cc = total + " Crew: " + functionCounts;

        }
        // Returns null when the flight has no non-DH crew.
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
        // getSingleInt closes c.
        respCount = getSingleInt(c, "CrewCount");
        c.close();

        if (respCount > 0) {
            // Example: three DH members give " (+3 DH)", and none gives an empty string.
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
        // Finds the previous entry type 1 departure, removes every occurrence of the two letters
        // LH from its number, and appends the UTC day of month. Example: number 400 with that
        // prefix on day 7 gives "400/07". Returns an empty string when there is no earlier flight.
        String previousLeg = "";
        String query =
                "SELECT flight_no, strftime('%d', date(dep_sked/1000, 'unixepoch')) as day FROM flights WHERE dep_sked<(SELECT dep_sked FROM flights WHERE _id="
                        + flightId
                        + ") AND entry_type=1 ORDER BY dep_sked DESC LIMIT 1";
        Cursor c = db.rawQuery(query, null);

        if (c.moveToFirst()) {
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
        DateTime utcMidnight = DateUtil.getUtcMidnight();
        long now = utcMidnight.getMillis();
        // The window covers two UTC days starting at today's midnight.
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

                // Returns the first ae=1 flight's number, a slash, the two-digit day and the
                // upper-case English month abbreviation. Returns null when no such flight exists.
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
		long now = DateUtil.getUtcMidnight().getMillis();
		long nextflight = DateUtil.getUtcMidnight().plusDays(1).getMillis();
		long fourHoursFromNow = new DateTime(DateTimeZone.UTC).plusHours(4).getMillis();
		// The window ends at the later of tomorrow's UTC midnight and four hours from now. dh 99
		// and 2 are excluded.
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
        // Same as getPrevLeg, but looking forward to the next departure.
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

    public long getCocBday(String pk) {
        Cursor c =
                db.query("sencoc", new String[]{"bday"}, "pk=?", new String[]{String.valueOf(pk)}, null, null, null);
        try {
            if (c.moveToFirst()) {
                // Returns 0 when no row matches.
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
        // crewid compared as quoted text still matches the integer column.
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
        long lastflight = 0;
        // Latest flight with this crew member departing strictly before date.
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
        SQLiteStatement statement = db.compileStatement(query);
        // simpleQueryForLong throws when the flight does not exist.
        long lleg = statement.simpleQueryForLong();
        statement.close();
        return lleg;
    }

    public Cursor getForBasicFlightDataRequest() {
        long dateUtcMidnight = DateUtil.getUtcMidnight().minusDays(7).getMillis();
        // The window runs from UTC midnight seven days ago to one minute before UTC midnight seven
        // days ahead, and arr_sked must fall before that end.
        long dateUtcMidnightMinusOne = DateUtil.getUtcMidnight().plusDays(7).minusMinutes(1).getMillis();

        // Rows must have lleg 0 and dh not 99, and either entry type FLIGHT or dh equal to
        // EventType.KT.
        return db.query(
                "flights",
                new String[]{"_id", "flight_no", "dep_sked", "dep_apt", "arr_apt", "imported"},
                "dep_sked>=? AND arr_sked<? AND lleg=? AND dh<>? AND (entry_type=? OR dh=?)",
                new String[]{
                        String.valueOf(dateUtcMidnight),
                        String.valueOf(dateUtcMidnightMinusOne),
                        String.valueOf(0),
                        String.valueOf(99),
                        String.valueOf(EventType.FLIGHT),
                        String.valueOf(EventType.KT)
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
        String query =
                "SELECT * FROM bop_details WHERE fid=" + flightId + " AND (title LIKE 'WCH%' OR title IN ('MAAS')) ORDER BY title";
        return db.rawQuery(query, null);
    }

    public Cursor getBopSpml(int flightId) {
        // Four-character titles ending in ML.
        String query =
                "SELECT * FROM bop_details WHERE fid=" + flightId + " AND LENGTH(title)=4 AND title LIKE '%ML' ORDER BY title";
        return db.rawQuery(query, null);
    }

    public Cursor getBopSpmlSum(int flightId) {
        // Per-class totals over those titles as a single row, with NULL values when none exist.
        String query =
                "SELECT SUM(f) as fcl, SUM(c) as ccl, SUM(e) as ecl, SUM(m) as mcl FROM bop_details WHERE fid=" + flightId + " AND LENGTH(title)=4 AND title LIKE '%ML' ORDER BY title";
        return db.rawQuery(query, null);
    }

    public Cursor getBopUndefined(int flightId) {
        String query =
                "SELECT * FROM bop_details WHERE fid=" + flightId
                        + " AND title NOT IN ('FTL', 'HON', 'ID', 'SEN', 'VIP', 'CHLD', 'INFT', 'BSCT', 'UMNR', 'MAAS') AND title NOT LIKE 'WCH%' AND (LENGTH" +
                        "(title)=4 AND title NOT LIKE '%ML') ORDER BY title";
        return db.rawQuery(query, null);
    }

    public String getBopVersion(int flightId) {
        Cursor c = db.query("bop", new String[]{"version"}, "_flightid=?",
                new String[]{String.valueOf(flightId)}, null, null, null);
        // Returns null when the flight has no bop row.
        return getSingleString(c, "version");
    }

    public int getCrewId(String pk) {
        Cursor c =
                db.query("crew", new String[]{"_crewid"}, "pk=?", new String[]{pk}, null, null, null);
        int _crewid = -1;
        // Returns -1 when no crew row has this pk.
        if (c.moveToFirst()) _crewid = c.getInt(0);
        c.close();
        return _crewid;
    }

    public long getCrewIdCursor(String pk) {
        String query = "SELECT MAX(_crewid) FROM crew WHERE pk=?";
        SQLiteStatement statement = db.compileStatement(query);
        statement.bindString(1, String.valueOf(pk));
        // Highest _crewid with this pk, or 0 when none exists.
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
        // Empty fbl and lang are not written, so lang keeps its '' default.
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
        // Returns true when the crew row exists.
        return (db.update("crew", newLookupKey, "_crewid=?", new String[]{String.valueOf(crewid)}) > 0);
    }

    public boolean removeCrewLookupKey(String crewid) {
        ContentValues newLookupKey = new ContentValues();
        // cleanupCrew treats a NULL cid as no lookup key, so the member becomes eligible for
        // deletion.
        newLookupKey.putNull("cid");
        return (db.update("crew", newLookupKey, "_crewid=?", new String[]{crewid}) > 0);
    }

    public boolean updateCrewmember(int crewid, ContentValues query) {
        // The caller builds the values, with columns named as in the crew table.
        return (db.update("crew", query, "_crewid=?", new String[]{String.valueOf(crewid)}) > 0);
    }

    public boolean updateCrewmember(int crewid, String name, String pk, String fbl) {
        return updateCrewmember(crewid, name, pk, fbl, "");
    }

    public boolean updateCrewmember(int crewid, String name, String pk, String fbl, String lang) {
        ContentValues query = new ContentValues();
        query.put("name", name);
        query.put("pk", pk);
        query.put("fbl", fbl);
        // Every field is overwritten, and the four-argument form passes "" for lang, which clears
        // it.
        query.put("lang", lang);
        return (db.update("crew", query, "_crewid=?", new String[]{String.valueOf(crewid)}) > 0);
    }

    public Cursor getAllocatedPositions(int flightId) {
        return db.query("crewdate", new String[]{"pos"}, "_flightid=?", new String[]{String.valueOf(flightId)},
                null, null, null);
    }
} // end {DbAdapter}
