/*
 * Reads and writes the Android calendar provider through the ContentResolver, using the Calendars
 * and Events tables. New events are stored with the GMT time zone and marked confirmed. Bulk
 * deletes match only events whose description contains "***** " followed by the app name. Pickup
 * entries are found by calendar, title, description prefix and a UTC-month window around the start
 * time. Most provider failures are logged and swallowed instead of being passed to the caller.
 */
package com.lorvenix.flitebook.accessors;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;
import android.text.TextUtils;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.flightlog.export.CalendarItem;
import com.lorvenix.flitebook.util.DateUtil;
import com.lorvenix.flitebook.util.Logger;

import java.util.ArrayList;

public class CalendarAccessorPost40 implements CalendarAccessor
{	
	@Override
	public void addEntry(Context context, int calendarId, long startMillis, long endMillis, int allDay, String title, String description, boolean busy)
	{
		ContentValues values = new ContentValues();
		values.put(Events.TITLE,       title);
		values.put(Events.DESCRIPTION, description);
		values.put(Events.DTSTART,     startMillis);
		values.put(Events.DTEND,       endMillis);
		values.put(Events.ALL_DAY,     allDay);
		values.put(Events.ACCESS_LEVEL, Events.ACCESS_DEFAULT);
		values.put(Events.STATUS, Events.STATUS_CONFIRMED);
		values.put(Events.CALENDAR_ID, calendarId);
		// Start and end are epoch milliseconds, and the event time zone is always GMT.
		values.put(Events.EVENT_TIMEZONE, "GMT");
		
		// The busy flag maps to busy or free availability.
		if (busy) {
			values.put(Events.AVAILABILITY, Events.AVAILABILITY_BUSY);
		} else {
			values.put(Events.AVAILABILITY, Events.AVAILABILITY_FREE);
		}
		
		// An IllegalArgumentException is only logged, so the caller gets no sign that the insert
		// failed.
		try {
			context.getContentResolver().insert(Events.CONTENT_URI, values);
		} catch (IllegalArgumentException e) {
			Logger.Log(context, e);
		}
	}
	
	@Override
	public void addEntry(Context context, int calendarId, long startMillis, long endMillis, int allDay, String title, String description, String location, boolean busy)
	{
		// Builds the same values as the other overload, plus the event location.
		ContentValues values = new ContentValues();
		values.put(Events.TITLE,       title);
		values.put(Events.DESCRIPTION, description);
		values.put(Events.DTSTART,     startMillis);
		values.put(Events.DTEND,       endMillis);
		values.put(Events.ALL_DAY,     allDay);
		values.put(Events.ACCESS_LEVEL, Events.ACCESS_DEFAULT);
		values.put(Events.STATUS, Events.STATUS_CONFIRMED);
		values.put(Events.CALENDAR_ID, calendarId);
		values.put(Events.EVENT_TIMEZONE, "GMT");
		values.put(Events.EVENT_LOCATION, location);
		
		if (busy) {
			values.put(Events.AVAILABILITY, Events.AVAILABILITY_BUSY);
		} else {
			values.put(Events.AVAILABILITY, Events.AVAILABILITY_FREE);
		}
		
		try {
			context.getContentResolver().insert(Events.CONTENT_URI, values);
		} catch (IllegalArgumentException e) {
			Logger.Log(context, e);
		}
	}
	
	/*
	 * Returns the list of calendars currently recognized by the provider
	 */
	@Override
	@SuppressLint("InlinedApi")
	public ArrayList<CalendarItem> getCalendars(Context context)
	{
		// The column order must match the index reads getInt(0), getString(1) and getString(2)
		// below.
		String[] projection = new String[] {
		    Calendars._ID,
		    Calendars.NAME,
		    Calendars.CALENDAR_TIME_ZONE
		};

		ArrayList<CalendarItem> calendars = new ArrayList<CalendarItem>(); 
		Cursor cursor = null;

		try {
			cursor = context.getContentResolver().query(Calendars.CONTENT_URI,
												 projection,
												 null, // selection
												 null, // selection args
												 Calendars.NAME + " ASC");

			// A null cursor skips the loop and yields an empty list.
			while (cursor != null && cursor.moveToNext()) {
				int id = cursor.getInt(0);
				String name = cursor.getString(1);
				String timeZone = cursor.getString(2);
				// Calendars with a null or empty name are left out.
				if (!TextUtils.isEmpty(name)) {
					calendars.add(new CalendarItem(name, id, timeZone));
				}
			}
			
		} catch(IllegalArgumentException e) {
			// Adds a placeholder item with id 0 and no time zone after any rows already read, so
			// the list is never empty on this path.
			calendars.add(new CalendarItem(context.getString(R.string.noCalendarFound), 0, null));
			Logger.Log(context, e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
		return calendars;
	}
	
	@Override
	public String getCalendarName(Context context, String calendarId)
	{
		Cursor cursor = null;
		
		try {
			cursor = context.getContentResolver().query(Calendars.CONTENT_URI,
				new String[]{ Calendars.NAME },
				Calendars._ID + "=?",
				new String[]{ calendarId }, null);
			
			// Returns null when no calendar has that id or the query returns no cursor.
			if (cursor == null || !cursor.moveToFirst()) {
				return null;
			}
			return cursor.getString(0);
			
		} catch(IllegalArgumentException e) {
			Logger.Log(context, e);
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
	
	@Override
	@SuppressLint("DefaultLocale")
	public int DeleteAllCalendarEntries(Context context, int calendarId)
	{	
		// The LIKE pattern matches any description that contains "***** " followed immediately by
		// the app name, so only events that carry this marker are removed.
		String searchDescription = "%***** " + context.getString(R.string.app_name) + "%";
		
		// Rows with DELETED equal to 1 are excluded. Exceptions are not caught here, so they reach
		// the caller.
		return context.getContentResolver().delete(Events.CONTENT_URI,
				Events.CALENDAR_ID + "=? AND " + Events.DESCRIPTION + " LIKE ? AND " + Events.DELETED + "!=?",
				new String[]{Integer.toString(calendarId), searchDescription, "1"});
	}
	
	@Override
	@SuppressLint("DefaultLocale")
	public int DeleteAllCalendarEntries(Context context, int calendarId, long from, long to)
	{	
		String searchDescription = "%***** " + context.getString(R.string.app_name) + "%";
		
		// Selects marked events in the calendar that either start within [from, to] or start on or
		// before from and end on or after from.
		return context.getContentResolver().delete(Events.CONTENT_URI,
				Events.CALENDAR_ID + "=? AND " + Events.DESCRIPTION + " LIKE ? AND " + Events.DELETED + "!=? AND ((" + Events.DTSTART + ">=? AND " + Events.DTSTART + "<=?) OR (" + Events.DTSTART + "<=? AND " + Events.DTEND + ">=?))",
				new String[]{Integer.toString(calendarId), searchDescription, "1", Long.toString(from), Long.toString(to), Long.toString(from), Long.toString(from)});
	}
	
	@Override
	public int updatePickupEntry(Context context, int calendarId, long startMillis, long endMillis, String title, String description)
	{
		ContentValues values = new ContentValues();
		values.put(Events.TITLE,       title);
		values.put(Events.DESCRIPTION, description);
		values.put(Events.DTSTART,     startMillis);
		values.put(Events.DTEND,       endMillis);
		values.put(Events.ALL_DAY,     0);
		values.put(Events.ACCESS_LEVEL, Events.ACCESS_DEFAULT);
		values.put(Events.STATUS, Events.STATUS_CONFIRMED);
		values.put(Events.CALENDAR_ID, calendarId);
		values.put(Events.EVENT_TIMEZONE, "GMT");
		values.put(Events.AVAILABILITY, Events.AVAILABILITY_BUSY);
		
		// The window runs from the start of the UTC month containing startMillis to the start of
		// the next month, inclusive. For example, a start on the 15th at 10:00 UTC gives the 1st
		// of that month at 00:00 to the 1st of the next month at 00:00.
		long from = DateUtil.getUtcBeginOfMonth(startMillis).getMillis();
		long to = DateUtil.getUtcBeginOfMonth(startMillis).plusMonths(1).getMillis();
		
		// replace everything from "Pickup UTC" on with a wildcard
		String searchDescription = "%" + description.replaceFirst("(?s)Pickup UTC.*", "%");
		
		// The (?s) flag lets the pattern span line breaks, so "Flight A\nPickup UTC 08:00" becomes
		// "%Flight A\n%". A description without "Pickup UTC" gets no trailing wildcard and must
		// match to its end.
		int linesUpdated = 0;
		
		// Any exception is logged and leaves linesUpdated at 0, which sends control to the insert
		// below.
		try {
			linesUpdated = context.getContentResolver().update(Events.CONTENT_URI, values,
					Events.CALENDAR_ID + "=? AND " + Events.TITLE + "=? AND " + Events.DESCRIPTION + " LIKE ? AND " + Events.DELETED + "!=? AND " + Events.DTSTART + ">=? AND " + Events.DTSTART + "<=?",
					new String[]{Integer.toString(calendarId), title, searchDescription, "1", Long.toString(from), Long.toString(to)});
		} catch(Exception e) {
			Logger.Log(context, e);
		}
		
		// When no existing entry matched, the same values are inserted as a new event.
		if (linesUpdated == 0) {
			try {
				context.getContentResolver().insert(Events.CONTENT_URI, values);
			} catch (IllegalArgumentException e) {
				Logger.Log(context, e);
			}
		}
		
		// A return of 0 means the insert path was taken, not that nothing was written.
		return linesUpdated;
	}
	
	@Override
	public int deletePickupEntry(Context context, int calendarId, long startMillis, long endMillis, String title, String description)
	{
		// Uses the same UTC-month window as updatePickupEntry.
		long from = DateUtil.getUtcBeginOfMonth(startMillis).getMillis();
		long to = DateUtil.getUtcBeginOfMonth(startMillis).plusMonths(1).getMillis();
		
		// replace everything from "Pickup UTC" on with a wildcard
		String searchDescription = "%" + description.replaceFirst("(?s)Pickup UTC.*", "") + "%";
		
		// Unlike the update pattern, "%" is always appended, so "Flight A\nPickup UTC 08:00"
		// becomes "%Flight A\n%" and a description without "Pickup UTC" such as "X" becomes "%X%".
		int linesDeleted = 0;
		
		// Any exception is logged and the method returns 0.
		try {
			linesDeleted = context.getContentResolver().delete(Events.CONTENT_URI,
					Events.CALENDAR_ID + "=? AND " + Events.TITLE + "=? AND " + Events.DESCRIPTION + " LIKE ? AND " + Events.DELETED + "!=? AND " + Events.DTSTART + ">=? AND " + Events.DTSTART + "<=?",
					new String[]{Integer.toString(calendarId), title, searchDescription, "1", Long.toString(from), Long.toString(to)});
		} catch(Exception e) {
			Logger.Log(context, e);
		}
		
		return linesDeleted;
	}
}
