package com.lorvenix.flitebook.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.lorvenix.flitebook.NotificationActivity;
import com.lorvenix.flitebook.api.airlines.AirlineValues;
import com.lorvenix.flitebook.flightlog.models.FlightItem;
import org.joda.time.DateTime;

import timber.log.Timber;

@SuppressWarnings("unused")
public class DbAdapter {

	private SQLiteDatabase db;
	private Context context;

	// insert data
	public void insertToTable(String table, ContentValues values) {
		// Failures are only logged; callers get no signal that nothing was inserted.
		try {
			db.insert(table, null, values);
		} catch (Exception e) {
			Timber.e(e);
		}
	}

	/**
	 * A conflicting row is silently kept and the new values dropped.
	 */
	public void insertIgnoreToTable(String table, ContentValues values) {
		try {
			db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_IGNORE);
		} catch (Exception e) {
			Timber.e(e);
		}
	}

	/**
	 * Returns -1 when the cursor is null or empty; the cursor is always closed here, so callers
	 * must not reuse it.
	 */
	private int getSingleInt(Cursor cursor, String column) {
		int result = -1;
		if (cursor != null) {
			if (cursor.moveToFirst())
				result = cursor.getInt(cursor.getColumnIndex(column));
			cursor.close();
		}
		return result;
	}

	/**
	 * Returns 0 when the cursor is null or empty; the cursor is closed afterwards.
	 */
	private long getSingleLong(Cursor cursor, String column) {
		long result = 0;
		if (cursor != null) {
			if (cursor.moveToFirst())
				result = cursor.getLong(cursor.getColumnIndex(column));
			cursor.close();
		}
		return result;
	}

	/**
	 * Returns null when the cursor is null or empty; the cursor is closed afterwards.
	 */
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
		String sqlCountRows = "SELECT COUNT(*) FROM " + table + " WHERE " + Util.implodeArray(where, " AND ");
		SQLiteStatement countQuery = db.compileStatement(sqlCountRows);
		long count = countQuery.simpleQueryForLong();
		countQuery.close();
		return count > 0;
	}

	public boolean Exists(String table, String where, String[] whereParams) {
		boolean returnValue = false;
		Cursor cursor = db.query(table, null, where, whereParams, null, null, null);
		int amount = cursor.getCount();
		cursor.close();
		if (amount > 0)
			returnValue = true;
		return returnValue;
	}

	// Notifications
	public int notificationsPending() {
		Cursor cursor = db.query("notifications", new String[] { "COUNT(*) as c" }, "status=?",
				new String[] { String.valueOf(0) }, null, null, null);
		return getSingleInt(cursor, "c");
	}

	public long insertNotification(ContentValues values) {
		return db.insert("notifications", null, values);
	}


	/**
	 * Removes handled notifications (status above 1) first, then returns the oldest pending one
	 * (status 0) by timestamp, or null if none is pending.
	 */
	public NotificationActivity.NotificationItem getActiveNotification() {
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
		return getSingleInt(cursor, "nid");
	}

	public int deleteNotification(long timestamp) {
		return db.delete("notifications", "timestamp=?",
				new String[] { String.valueOf(timestamp) });
	}

	public int cleanupNotifications() {
		return db.delete("notifications", "status>?",
				new String[] { String.valueOf(1) });
	}

	// Airports
	public boolean existsAirport(String table, String iata) {
		boolean returnValue = false;
		String sqlCountRows = "SELECT COUNT(*) FROM " + table + " WHERE iata=? OR icao=?";
		SQLiteStatement query = db.compileStatement(sqlCountRows);
		query.bindString(1, String.valueOf(iata));
		query.bindString(2, String.valueOf(iata));
		long count = query.simpleQueryForLong();
		query.close();
		if (count > 0)
			returnValue = true;
		return returnValue;
	}

	/**
	 * Prefix match: "Fra" matches any city starting with "Fra".
	 */
	public boolean existsAirportCity(String table, String search) {
		boolean returnValue = false;
		String sqlCountRows = "SELECT COUNT(*) FROM " + table + " WHERE city LIKE ?";
		SQLiteStatement query = db.compileStatement(sqlCountRows);
		query.bindString(1, search + "%");
		long count = query.simpleQueryForLong();
		query.close();
		if (count > 0)
			returnValue = true;
		return returnValue;
	}

	// import flights
	public long insertBdflFlight(FlightItem item, int mId, int insertId, int importData) {
		boolean errorOccured = false;
		if (TextUtils.isEmpty(item.getFlightNo()) && TextUtils.isEmpty(item.depAptIata())) {
			errorOccured = true;
		} else if (item.getEntryType() == 11) {
			errorOccured = true;
		} else {
			String acftType = "";
			// The aircraft type is stored only for dh 0 or when importing data; otherwise it stays
			// an empty string.
			if (item.getDh() == 0 || importData == 1)
				acftType = item.getAircraftType();

			// LLeg, BOP and BDEC flags
			ContentValues updateBop = new ContentValues();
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
			if (importData == 1) {
				insert.put("dep_act", item.getDepAct());
				insert.put("arr_act", item.getArrAct());
				insert.put("acft_reg", item.getTailsign());
				insert.put("ldg", item.ldg());
				insert.put("lvo", item.lvo());
				insert.put("imported", 1);

				// save LLEG info
				if (item.getEntryType() == 1 || item.getEntryType() == 2) {
					insert.putAll(updateBop);
				}
			}

			// insert fails if flight is already in table
			String[] where = { item.getFlightNo(), String.valueOf(item.getDepSked()), item.depAptIata(), item.arrAptIata() };
			try {
				db.insertOrThrow("flights", null, insert);
			} catch (Exception e) {
				errorOccured = true;
			}

			// The insert failed, taken here as the flight already being stored. The existing row
			// is matched on flight number, scheduled departure and both airports. Only the
			// roster-related columns are refreshed, so actual times and registration entered
			// earlier are kept.
			if (errorOccured) {
				// flight in DB, overwrite dh, entry_type, insert_id
				// and UML function/no
				ContentValues update = new ContentValues();
				update.put("insert_id", insertId);
				update.put("dh", item.getDh());
				update.put("entry_type", item.getEntryType());
				update.put("uml_function", item.getFunction().trim());
				update.put("uml_no", item.getRotationId().trim());
				// A dh value of 2, or an entry-type-1 "SB" flight with identical departure and
				// arrival airports, also sets the lleg, bop and bdec flags on the existing row.
				if (item.getDh() == 2) {
					update.putAll(updateBop);
				}
				if (item.getFlightNo().startsWith("SB") && item.getEntryType() == 1 && item.depAptIata().equals(item.arrAptIata()))
					update.putAll(updateBop);
				db.update("flights", update, "flight_no=? AND dep_sked=? AND dep_apt=? AND arr_apt=?", where);
			}

		}
		return !errorOccured ? mId : -1;
	}

	/**
	 * Only entry_type 1 rows are affected. A row goes if it has both scheduled times 0, or empty
	 * airports together with an empty flight number.
	 */
	public void deleteEmptyFlightEntries() {
		// delete flights without scheduled times or without airports and flight number
		int deleted = db.delete("flights", "entry_type=1 AND ((dep_sked=0 AND arr_sked=0) OR (dep_apt='' AND arr_apt='' AND flight_no=''))", null);
		Logger.Log(context, "i", "Deleted " + deleted + " entries from flights");
	}

	/**
	 * Sums landings of entry-type-1 flights for this registration; only rows with ldg above 0
	 * count.
	 */
	public long getLandingCountByTailsign(String tailsign) {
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
		values.put("_sid", String.valueOf(id));
		values.put("type", type);
		values.put("timestamp", timestamp);
		return db.replace("updates", null, values) > 0;
	}

	/**
	 * An all-digit id such as "123" is looked up in the integer _id column; anything else, such as
	 * "abc", uses the _sid text column. On an SQLiteException the updates table is dropped and -1
	 * is returned, the same as for a missing entry.
	 */
	public long getUpdateDate(int type, String id) {
		String column = id.matches("^\\d+$") ? "_id" : "_sid";
		Cursor cursor = db.query("updates", new String[] { "timestamp" }, "type=? AND " + column + "=?",
				new String[] { String.valueOf(type), id }, null, null, null);
		try {
			if (cursor.moveToFirst())
				return cursor.getLong(cursor.getColumnIndex("timestamp"));
			else
				return -1;
		} catch (SQLiteException e) {
			dropTable("updates");
		} finally {
			cursor.close();
		}
		return -1;
	}

	public void dropTable(String table) {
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

	/**
	 * The entry_type reassignments run before the deletes, and each later update overrides an
	 * earlier one if a flight number appears in several lists. The airline lists are placed
	 * directly inside IN (...), so each must already be a valid SQL value list.
	 */
	public void updateEntryTypes() {
		// clean up database (update all entries with wrong entry_type)

		// airline-specific flight numbers per entry type
		AirlineValues values = AirlineValues.get(context);

		// update ENTRY_TYPE for OFF
		ContentValues updateOFF = new ContentValues();
		updateOFF.put("entry_type", 4);
		db.update("flights", updateOFF, "flight_no IN (" + values.getOff() + ") OR flight_no LIKE 'FRN%' OR flight_no LIKE 'OFF/N%'", null);

		// update ENTRY_TYPE for SICK
		ContentValues updateSICK = new ContentValues();
		updateSICK.put("entry_type", 8);
		db.update("flights", updateSICK, "flight_no IN (" + values.getSick() + ")", null);

		// update ENTRY_TYPE for PARTTIME
		ContentValues updatePTO = new ContentValues();
		updatePTO.put("entry_type", 7);
		db.update("flights", updatePTO, "flight_no IN (" + values.getParttime() + ")", null);

		// update ENTRY_TYPE for GC
		ContentValues updateGC = new ContentValues();
		updateGC.put("entry_type", 9);
		db.update("flights", updateGC, "flight_no IN (" + values.getGc() + ")", null);

		// update ENTRY_TYPE for STBY
		ContentValues updateSTB = new ContentValues();
		updateSTB.put("entry_type", 10);
		db.update("flights", updateSTB, "flight_no IN (" + values.getStby() + ")", null);

		// update ENTRY_TYPE for VACATION
		ContentValues updateVAC = new ContentValues();
		updateVAC.put("entry_type", 6);
		db.update("flights", updateVAC, "flight_no IN (" + values.getVacation() + ")", null);

		// delete rows without flightNo
		db.delete("flights", "flight_no=''", null);

		// delete rows with entry_type 11
		db.delete("flights", "entry_type=11", null);

	}

	public int deleteEntryByData(long depA, long depB, String fNo) {
		return db.delete("flights", "dep_sked=" + depA + " AND dep_sked=" + depB + " AND flight_no=?",
				new String[] { String.valueOf(fNo) });
	}

	/**
	 * Deletes only rows from earlier imports (insert_id below the given one) that have no bdec
	 * flag and are not marked imported=2. Rows from the current import survive. Both bounds are
	 * inclusive and must be positive, or an IllegalArgumentException is thrown.
	 */
	public int removeFlightTimespan(long start, long end, int insertId, final String MODULE) {
		if (start > 0 && end > 0) {
			return db.delete("flights", "dep_sked>=" + start + " AND dep_sked<=" + end + " AND bdec=0 AND "
					+ "imported<>2 AND insert_id<" + insertId, null);
		} else {
			throw new IllegalArgumentException("RemoveFlightTimespanException");
		}
	}

	/**
	 * Drops crewdate rows whose flight no longer exists, then compacts the file.
	 */
	public void cleanupCrewDate() {
		db.execSQL("DELETE FROM crewdate WHERE _flightid NOT IN (SELECT _id FROM flights)");
		vacuum();
	}

	public void cleanupCrew() {
		cleanupCrew(true);
	}

	/**
	 * Removes crew that no crewdate row references, that have an empty or null cid, and that have
	 * no type-2 note. Running cleanupCrewDate first lets crew of deleted flights fall under this.
	 */
	public void cleanupCrew(boolean withVacuum) {
		db.execSQL("DELETE FROM crew WHERE _crewid NOT IN (SELECT _crewid FROM crewdate) AND (LENGTH(cid)=0 OR cid IS NULL) AND (SELECT COUNT(*) FROM notes WHERE type=2 AND subject=_crewid)=0");

		if (withVacuum)
			db.execSQL("VACUUM");
	}

	public void deleteCrew(int flightId) {
		String sql = "DELETE FROM crewdate WHERE _flightid=" + flightId;
		db.execSQL(sql);
	}

	public boolean updateFlight(int mRowId, FlightItem item, int llegFlag) {
		ContentValues update = new ContentValues();
		update.put("dep_act", item.getDepAct());
		update.put("arr_act", item.getArrAct());
		update.put("acft_reg", item.getTailsign());
		update.put("ldg", item.ldg());
		update.put("lvo", item.lvo());
		update.put("lleg", llegFlag);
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

	/**
	 * simpleQueryForLong throws when no later entry-type-1 flight exists; the catch turns that
	 * into -1.
	 */
	public int getPickupFlightId(int flightID) {
		String sql = "SELECT _id FROM flights WHERE dep_sked>(SELECT dep_sked FROM flights WHERE _id=" + flightID
				+ ") AND entry_type=1 ORDER BY dep_sked LIMIT 1";
		int flightId = -1;
		try {
			SQLiteStatement query = db.compileStatement(sql);
			flightId = (int) query.simpleQueryForLong();
			query.close();
		} catch (Exception e) {
			// no following flight found
		}
		return flightId;
	}

	/**
	 * A flightId of -1, as returned by getPickupFlightId when nothing follows, leaves both tables
	 * untouched.
	 */
	public void updatePickup(int flightId, long timestamp, String hotel) {
		if (flightId > -1) {
			ContentValues updatePickup = new ContentValues();
			updatePickup.put("pickup", timestamp);
			db.update("flights", updatePickup, "_id=" + flightId, null);

			ContentValues insert = new ContentValues();
			insert.put("fid", flightId);
			insert.put("hotel", hotel);
			// A constraint violation is taken to mean a nightstop for this flight already exists,
			// so the hotel is updated in place.
			try {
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
			return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndex("briefing_room")) : null;
		} finally {
			cursor.close();
		}
	}

	public int getEntryType(int fid) {
		Cursor cursor = db.query("flights", new String[] { "entry_type" }, "_id=?", new String[] { String.valueOf(fid) }, null, null, null);
		try {
			return cursor.moveToFirst() ? cursor.getInt(cursor.getColumnIndex("entry_type")) : -1;
		} finally {
			cursor.close();
		}
	}

	/**
	 * Returns 0 if the query fails.
	 */
	public long getFlightlogStart() {
		SQLiteStatement statement = db.compileStatement("SELECT MIN(dep_sked) FROM flights");
		try {
			return statement.simpleQueryForLong();
		} catch (Exception e) {
			Logger.Log(context, e);
			return 0;
		} finally {
			statement.close();
		}
	}

	/**
	 * On any failure the result is the UTC time at epoch 0.
	 */
	public DateTime getFlightlogEnd() {
		SQLiteStatement statement = db.compileStatement("SELECT MAX(dep_sked) FROM flights");
		try {
			return DateUtil.getUtcTime(statement.simpleQueryForLong());
		} catch (Exception e) {
			Logger.Log(context, e);
			return DateUtil.getUtcTime(0L);
		} finally {
			statement.close();
		}
	}

	/**
	 * where is appended as raw SQL after WHERE; null or empty means all rows. Notes join on flight
	 * number and departure date, allowances on rotation number and date.
	 */
	public Cursor getFlightlogItems(String where) {
		boolean hasWhere = where != null && where.length() > 0;

		tableExists("flight_data");

		String sql = "SELECT t1.*, t2._id AS nId, t3.currency, t3.value, t4.* FROM "
				+ "flights t1 " + "LEFT JOIN notes t2 " + "ON (t1.flight_no=t2.subject"
				+ " AND t1.dep_sked=t2.date) " + "LEFT JOIN allowance t3 " + "ON (t1."
				+ "uml_no=t3._id AND t1.dep_sked=t3.date) " + "LEFT JOIN flight_data t4 " + "ON (t1._id"
				+ "=t4.fid) " + (hasWhere ? " WHERE " + where : "") + " ORDER BY t1.dep_sked";
		return db.rawQuery(sql, null);
	}

	public Cursor getRotationDetails(String uml) {
		String UML_DATABASE_TABLE = "flights";
		return db.query(UML_DATABASE_TABLE, null, "uml_no=?", new String[] { uml }, null, null, "dep_sked");
	}

	public Cursor getRotationsByMonths() {
		String UML_DATABASE_TABLE = "flights";
		int before = 3, after = 3;
		// Window runs from the start of the month three months back up to, but excluding, the
		// start of the month three months ahead. strftime('%s') yields seconds, so it is
		// multiplied by 1000 to match dep_sked in milliseconds. Example: in mid-May this covers
		// Feb 1 to Aug 1.
		String where = "dep_sked>=strftime('%s', 'now', 'utc', 'start of month', 'start of day', '-" + before + " month')*1000" + " AND "
				+ "dep_sked<strftime('%s', 'now', 'utc', 'start of month', 'start of day', '+" + after + " months')*1000";
		String groupby = "uml_no";
		String orderby = "dep_sked";

		// GROUP BY uml_no returns one row per rotation.
		String sql = "SELECT uml_no, uml_function, dep_sked FROM " + UML_DATABASE_TABLE + " WHERE " + where
				+ " GROUP BY " + groupby + " ORDER BY " + orderby;
		Cursor cursor = db.rawQuery(sql, null);
		return cursor;
	}

	public Cursor getFlightDetails(int row) {
		if (!db.isOpen()) {
			this.open();
		}
		// Fleet registrations are compared with their hyphens removed, matching how acft_reg is
		// stored.
		String sql = "SELECT f.*, at.type, b.dly, fl.efb, fd.* FROM "
				+ "flights AS f  " + "LEFT JOIN acft_types at ON f.acft_type=at."
				+ "subtype " + "LEFT JOIN bop b ON f._id=b."
				+ "_flightid " + "LEFT JOIN fleet fl ON f.acft_reg=REPLACE(fl."
				+ "reg, '-', '') " + "LEFT JOIN flight_data fd ON f._id=fd.fid "
				+ "WHERE f._id=?";
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(row) });
		return cursor;
	}

	public Cursor getDocuments() {
		return db.query("documents", null, null, null, null, null, null);
	}

	public int setDocumentPinned(String id, boolean pinned) {
		ContentValues updateValues = new ContentValues();
		updateValues.put("pinned", pinned ? 1 : 0);
		return db.update("documents", updateValues, "id=?", new String[] { String.valueOf(id) });
	}

	public Cursor getCas() {
		return db.query("cas", new String[] { "fname" },
				"deleted<>?", new String[] { "1" }, null, null, null);
	}

	public boolean deleteRosterEntry(String fName) {
		return db.delete("cas", "fname=?", new String[] { fName }) > 0;
	}

	public long getLastEntryDate() {
		String sql = "SELECT MAX(dep_sked) FROM flights";
		SQLiteStatement query = db.compileStatement(sql);
		long date = query.simpleQueryForLong();
		query.close();
		return date;
	}

	public String getAcftType(String subtype) {
		Cursor cursor = db.query("acft_types", new String[] { "type" }, "subtype=?", new String[] { subtype }, null, null, null);
		try {
			return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndex("type")) : null;
		} finally {
			cursor.close();
		}
	}

	/**
	 * Several types can share the prefix; the one with the lowest _id wins.
	 */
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
		String sql = "SELECT type,subtype FROM flights WHERE acft_type=?";
		return db.rawQuery(sql, new String[] { String.valueOf(acft_type) });
	}

	/**
	 * Hyphens are stripped so the registration matches the fleet reg column.
	 */
	public Cursor getAcftTypeFromReg(String acft_reg) {
		if (acft_reg.contains("-"))
			acft_reg = acft_reg.replace("-", "");
		return db.query("fleet", new String[] { "reg", "type", "name" }, "reg=?", new String[] { acft_reg }, null, null, null);
	}
}
