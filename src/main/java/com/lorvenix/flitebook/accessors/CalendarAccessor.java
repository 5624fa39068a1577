/*
 * Declares the calendar operations used for exporting entries: adding events, listing calendars
 * and looking up their names, deleting exported events, and updating or deleting pickup entries.
 */
package com.lorvenix.flitebook.accessors;

import android.content.Context;

import com.lorvenix.flitebook.flightlog.export.CalendarItem;

import java.util.ArrayList;

public interface CalendarAccessor 
{
	/**
	 * The two addEntry overloads differ only in the location argument.
	 */
	public void         addEntry(Context context, int calendarId, long startMillis, long endMillis, int allDay, String title, String description, boolean busy);
	public void         addEntry(Context context, int calendarId, long startMillis, long endMillis, int allDay, String title, String description, String location, boolean busy);
	public ArrayList<CalendarItem>  getCalendars(Context context);
	public String       getCalendarName(Context context, String calendarId);
	
	/**
	 * Both overloads return the number of deleted events; the second limits deletion to a time
	 * range.
	 */
	public int DeleteAllCalendarEntries(Context context, int calendarId);
	public int DeleteAllCalendarEntries(Context context, int calendarId, long from, long to);
	
	public int updatePickupEntry(Context context, int calendarId, long startMillis, long endMillis, String title, String description);
	public int deletePickupEntry(Context context, int calendarId, long startMillis, long endMillis, String title, String description);
}
