package com.lorvenix.flitebook.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import com.lorvenix.flitebook.crewmail.CrewMail;
import com.lorvenix.flitebook.finances.FinanceItem;
import com.lorvenix.flitebook.util.eventbus.GenericEvents;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class DbAdapter {

	/**
	 * Creates only the alarms and notifications tables. Both statements use IF NOT EXISTS, so they
	 * can be rerun on a live database.
	 */
	private static class FlitebookDBOpenHelper extends SQLiteOpenHelper {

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

			Logger.Log(context, "i", "DB created");
	    }

	    @Override
	    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Upgrading from below 200 drops and recreates alarms, so stored alarms are lost. The
			// other tables are left as they are.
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
			db.execSQL("DROP TABLE IF EXISTS " + tableName);
		}

		public static void createTableAlarms(SQLiteDatabase db) {
			// time is the primary key and _id must also be unique, so no two alarms can share the
			// same millisecond.
			final String CREATE_TABLE_ALARMS = "CREATE TABLE IF NOT EXISTS alarms (_id integer not null unique, " +
					"eventId text, location text not null, time long default(0), type integer default(0), " +
					"PRIMARY KEY (time))";
			db.execSQL(CREATE_TABLE_ALARMS);
		}

        public static void createTableNotifications(SQLiteDatabase db) {
            db.execSQL("create table IF NOT EXISTS notifications (nid integer primary key autoincrement, " +
                    "timestamp long not null, type integer not null, title text not null," +
                    "subtitle text,message text,status integer not null DEFAULT (0));");
        }
	}

	private Context context;
	private SQLiteDatabase db;

	public void updateAircraftTypeEntries() {
	}

	public void updateSimTypeEntries() {
	}

	public boolean isNightstop(int flightId) {
		// ns=1 always counts as a nightstop. ns=2 counts only when ae is not 3 and the row
		// returned by the subquery, a flight departing after this one's dep_sked, also has ns=2.
		// Any returned row means true.
		String query = "SELECT dep_sked as t FROM flights WHERE _id=" + flightId +
				" AND (ns=1 OR (ns=2 AND ae<>3 AND (SELECT ns FROM flights WHERE dep_sked>t LIMIT 1)=2))";
		Cursor cursor = db.rawQuery(query, null);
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
		// The update covers every flight with the same uml_no that departs at or after the given
		// flight, not just that one flight.
		String flightIds = "SELECT _id FROM flights WHERE uml_no=" +
				"(SELECT uml_no FROM flights WHERE _id=" + flightId + ") AND dep_sked" +
				">=(SELECT dep_sked FROM flights WHERE _id=" + flightId + ")";
		return db.update("crewdate", values, "_crewid=? AND _flightid IN (" + flightIds + ")", new String[] {String.valueOf(crewId)}) > 0;
	}

	public boolean updateCrewmemberHotelroom(int crewId, int flightId, String hotelroom) {
		ContentValues values = new ContentValues();
		values.put("room", hotelroom);
		return db.update("crewdate", values, "_crewid=? AND _flightid=?", new String[] {String.valueOf(crewId), String.valueOf(flightId)}) > 0;
	}

	public long insertCrewdate(int crewId, int flightId, String function, int standby, String sign, String exto) {
		ContentValues values = new ContentValues();
		values.put("_crewid", crewId);
		values.put("_flightid", flightId);
		values.put("function", function);
		values.put("so", standby);
		values.put("s", sign);
		// Stored as NULL rather than left out, so the column never falls back to a default.
		if (exto != null)
			values.put("exto", exto);
		else
			values.putNull("exto");
		// replace deletes any row clashing on a unique key before inserting. It returns the new
		// row id, or -1.
		return db.replace("crewdate", null, values);
	}


	/*===================================================================
	==========================         ALARMS         ==========================
	===================================================================*/

	public int getAlarmId(String eventId) {
		String AlarmId = "SELECT _id FROM alarms WHERE eventId=?";
		SQLiteStatement statement = db.compileStatement(AlarmId);

		try {
			statement.bindString(1, eventId);
			// With no matching row this throws, and the catch turns that into -1, the "new alarm"
			// value insertAlarm expects.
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
		// On an empty table MAX gives NULL, which is read as 0, so the first new alarm gets id 1.
		long maxIdFinal = statement.simpleQueryForLong();
		statement.close();
		return (int) maxIdFinal;
	}

	public void insertAlarm(int id, String eventId, String alarmLocation, long alarmTime) {
		ContentValues values = new ContentValues();
		int alarmId;
		long result;
		// An id above -1 only moves an existing alarm to a new time. -1, as returned by getAlarmId
		// when nothing matches, creates a new row with id MAX(_id)+1.
		if (id > -1) {
			alarmId = id;
			values.put("time", alarmTime);
			result = db.updateWithOnConflict("alarms", values, "_id=?", new String[]{String.valueOf(id)}, SQLiteDatabase.CONFLICT_IGNORE);
		} else {
			alarmId = getMaxAlarmId() + 1;
			values.put("_id", alarmId);
			values.put("eventId", eventId);
			values.put("location", alarmLocation);
			values.put("time", alarmTime);
			// With CONFLICT_IGNORE a clashing time or id makes insert return -1 instead of
			// throwing. No alarm is then handed to Alarm.
			result = db.insertWithOnConflict("alarms", null, values, SQLiteDatabase.CONFLICT_IGNORE);
		}
		if (result > -1)
			new Alarm().setAlarm(context, alarmId, alarmTime, eventId);

        // Sticky, so subscribers registering later still receive the latest count change.
        EventBus.getDefault().postSticky(new GenericEvents.NotificationCountChange());
	}

	public void updateAlarm(int id, long alarmTime, String eventId) {
		ContentValues values = new ContentValues();
		values.put("time", alarmTime);
		if (db.update("alarms", values, "_id=?", new String[]{String.valueOf(id)}) > 0)
			new Alarm().setAlarm(context, id, alarmTime, eventId);
	}

	public void deleteAlarm(int id) {
		db.delete("alarms", "_id=?", new String[]{String.valueOf(id)});
		new Alarm().cancelAlarm(context, id);
        EventBus.getDefault().postSticky(new GenericEvents.NotificationCountChange());
	}

	public void deleteOldAlarms() {
		try {
			// Removes every alarm whose time has passed. Any failure is treated as a missing
			// table, which is then created.
			String query = "DELETE FROM alarms WHERE time<" + System.currentTimeMillis();
			db.execSQL(query);
		} catch (Exception ignored) {
			FlitebookDBOpenHelper.createTableAlarms(db);
		}
		new Alarm().makeNotification(context);
        EventBus.getDefault().postSticky(new GenericEvents.NotificationCountChange());
	}

	public long getAlarm(String eventId) {
		String alarm = "SELECT time FROM alarms WHERE eventId=?";
		SQLiteStatement statement = db.compileStatement(alarm);
		try {
			statement.bindString(1, eventId);
			// With no alarm for eventId this throws, and 0 is returned.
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
		// Only future alarms, earliest first.
		return db.query("alarms", null, "time>?", new String[] {String.valueOf(DateTime.now(DateTimeZone.UTC).getMillis())}, null, null, "time ASC");
	}

	public Cursor getNextAlarm() {
		if (!tableExists("alarms"))
			FlitebookDBOpenHelper.createTableAlarms(db);
		// There is no time filter here, so a past alarm not yet removed by deleteOldAlarms comes
		// first.
		return db.query("alarms", null, null, null, null, null, "time ASC", "1");
	}

	public int getAlarmCount() {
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
		values.put("fcst", sensitive);

		try {
			// A key conflict throws SQLiteConstraintException, and the row for this flight is then
			// updated instead. True means a new row id above 0 or at least one updated row.
			return db.insertOrThrow("bop", null, values) > 0;
		}  catch (SQLiteConstraintException e) {
			return db.update("bop", values, "_flightid=" + fid, null) > 0;
		}
	}

	public boolean insertBopDetail(int fid, String sign, String wing, int pass) {
		ContentValues values = new ContentValues();
		values.put("fid", fid);
		values.put("title", wing);
		// The column name comes from sign, so sign has to name an existing column of bop_details.
		values.put(sign, pass);

		try {
			return db.insertOrThrow("bop_details", null, values) > 0;
		}  catch (SQLiteConstraintException e) {
			return db.update("bop_details", values, "fid=" + fid + " AND title=?", new String[] {wing}) > 0;
		}
	}

	private boolean tableExists(String tableName) {
		if (!db.isOpen())
			open();
		String query = "SELECT count(*) FROM sqlite_master WHERE type='table' AND name='" + tableName + "'";
		SQLiteStatement statement = db.compileStatement(query);
		long exists = statement.simpleQueryForLong();
		statement.close();
		// sqlite_master holds one row per table name, so 1 means the table exists.
		return exists == 1;
	}


	/*===================================================================
	===========================         LAYOVER          ==========================
	===================================================================*/

	public boolean updateLayoverInfo(String fileName, String date, int fileAvail) {
		ContentValues values = new ContentValues();
		values.put("fdate", date);
		values.put("file_avail", fileAvail);
		return db.update("layovers", values, "fname=?", new String[] {fileName}) > 0;
	}
	
	public boolean updateCurrencyRate(String country, String IATA, Double rate, long timestamp) {
		ContentValues values = new ContentValues();
		// A null country leaves the stored en value unchanged.
		if (country != null)
			values.put("en", country);
		values.put("rate", rate);
		values.put("date", timestamp);
		// Rows are matched by _currencyid using the IATA code.
		return db.update("currencies", values, "_currencyid=?", new String[] {IATA}) > 0;
	}
	
	public void recreateTableLayovers() {
		// Only drops the table. Nothing recreates it here.
		db.execSQL("DROP TABLE IF EXISTS layovers");
	}
	
	public Cursor getLayoverInfos(boolean fullView, boolean withNotes) {
		String t4_condition;
		if (fullView)
			t4_condition = ">-1";
		else
			t4_condition = "=1";
		String notes_condition = "";
		if (withNotes)
			notes_condition = " OR (t4.type=3 AND t4.subject<>'')";

		// AND binds tighter than OR, so with both flags the filter reads "(t2.fname<>'' AND
		// t2.file_avail>-1 OR (t4.type=3 AND t4.subject<>''))". An airport with a destination note
		// is listed even without a layover file. fullView accepts any file_avail above -1;
		// otherwise only file_avail=1 matches.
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
		// Flight notes are stored under the flight's dep_sked and flight_no, not its _id, and
		// getFlightNote matches on the same pair. An unknown flightId inserts nothing.
		Cursor cursor = db.query("flights", new String[] {"dep_sked", "flight_no"}, "_id=?", new String[] {Integer.toString(flightId)}, null, null, null);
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
		return db.rawQuery("SELECT n._id, n.note, n.date FROM notes n, flights f " +
				"WHERE n.date=f.dep_sked AND  n.subject=f.flight_no AND f._id=?",
				new String[] {Integer.toString(flightId)});
	}

	public long insertCrewNote(int crewId, String note) {
		ContentValues values = new ContentValues();
		// Note types used here: 1 flight, 2 crew, 3 destination. A crew note's subject is the crew
		// id as text.
		values.put("type", 2);
		values.put("date", System.currentTimeMillis());
		values.put("subject", Integer.toString(crewId));
		values.put("note", note);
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
		return db.rawQuery("SELECT subject, note, date FROM notes WHERE type=?",
				new String[] {String.valueOf(3)});
	}
	
	public int updateNote(int id, String note) {
		ContentValues values = new ContentValues();
		values.put("note", note);
		return db.update("notes", values, "_id=?", new String[] {Integer.toString(id)});
	}
	

	/*===================================================================
	=========================         CREW MAIL        ==========================
	===================================================================*/

	public Cursor getCrewMailList(int folderId) {
		return db.query("crewmail", null, "folder_id=?", new String[] { String.valueOf(folderId) }, null, null, null);
	}

	public long getCrewMailFolderCount(int folderId) {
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
			// Mail in folder 98 is never counted as new.
			String count = "SELECT COUNT(*) FROM crewmail WHERE folder_id<>98 AND status=1";
			SQLiteStatement statement = db.compileStatement(count);
			long result = statement.simpleQueryForLong();
			statement.close();
			return result;
		} catch (Exception e) {
			if (!db.isOpen())
				open();
			// After reopening a closed database, the same query is run again.
			return getCrewMailNewCount();
		}
	}
	
	/**
	 * Draft ids are negative and count downward. If the smallest id2 is 0 or more, or the table is
	 * empty (MIN gives NULL, read as 0), the result is -2. A smallest id2 of -5 gives -6.
	 */
	public int getDraftCrewMailId() {
		String count = "SELECT MIN(id2) FROM crewmail";
		SQLiteStatement statement = db.compileStatement(count);
		int result = (int)statement.simpleQueryForLong();
		statement.close();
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
		db.insertWithOnConflict("crewmail", null, values, SQLiteDatabase.CONFLICT_IGNORE);
		// The insert is ignored on conflict, so the id is looked up by id2 and folder_id. An
		// existing row's id is returned for a duplicate. If no row matches, simpleQueryForLong
		// throws.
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
		return db.update("crewmail", values, "id=?", new String[] { String.valueOf(crewMail.getId())});
	}
	

	/*===================================================================
	=========================         FINANCES         ==========================
	===================================================================*/

	public Cursor getFinances(String sort) {
		// sort is appended directly to "date", so it needs a leading space. " DESC" gives "date
		// DESC".
		return db.query("finances", null, null, null, null, null, "date"+sort);
	}

	public ArrayList<String> getFinanceTitles() {
		ArrayList<String> titles = new ArrayList<String>();
		// Passed as a column, "DISTINCT title" yields one entry per title in alphabetical order.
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
		values.put("checked", financeItem.isChecked());
		values.put("excluded", financeItem.isExcluded());
		long rowId = db.insert("finances", null, values);
		if (rowId > -1) {
			// insert returns the rowid, but callers use the id column, so id is read back for that
			// rowid.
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
}
