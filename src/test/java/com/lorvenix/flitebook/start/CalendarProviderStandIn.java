/*
 * Stand-in for Android's calendar provider (authority com.android.calendar, CalendarContract),
 * which Robolectric does not have: the calendars and events of a device, kept in SQLite.
 */
package com.lorvenix.flitebook.start;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.CalendarContract;

import org.robolectric.Robolectric;

/**
 * Calendars (content://com.android.calendar/calendars) and events (.../events) with the columns of
 * CalendarContract the app reads and writes; queries, inserts, updates and deletes go to SQLite
 * tables of the same names. The device has one calendar of its owner's account ({@link #NAME},
 * Europe/Berlin). {@link #install()} registers the provider in the running app.
 */
public class CalendarProviderStandIn extends ContentProvider {

    public static final String NAME = "anna.berg@example.org";

    private SQLiteOpenHelper helper;

    /** Registers the provider for the calendar authority, as the device has it. */
    public static CalendarProviderStandIn install() {
        return Robolectric.setupContentProvider(CalendarProviderStandIn.class, CalendarContract.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE calendars (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, "
                        + "calendar_displayName TEXT, calendar_timezone TEXT, account_name TEXT, account_type TEXT, "
                        + "visible INTEGER DEFAULT 1, deleted INTEGER DEFAULT 0)");
                db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY AUTOINCREMENT, calendar_id INTEGER, title TEXT, "
                        + "description TEXT, eventLocation TEXT, dtstart INTEGER, dtend INTEGER, allDay INTEGER DEFAULT 0, "
                        + "eventTimezone TEXT, accessLevel INTEGER DEFAULT 0, eventStatus INTEGER, "
                        + "availability INTEGER DEFAULT 0, deleted INTEGER DEFAULT 0)");
                ContentValues calendar = new ContentValues();
                calendar.put("name", NAME);
                calendar.put("calendar_displayName", NAME);
                calendar.put("calendar_timezone", "Europe/Berlin");
                calendar.put("account_name", NAME);
                calendar.put("account_type", "com.google");
                db.insert("calendars", null, calendar);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    private static String table(Uri uri) {
        String table = uri.getPathSegments().get(0);
        if (!table.equals("calendars") && !table.equals("events"))
            throw new IllegalArgumentException("Unknown URI " + uri);
        return table;
    }

    /** A selection narrowed to the row of a .../table/id URI. */
    private static String selection(Uri uri, String selection) {
        if (uri.getPathSegments().size() < 2) return selection;
        String byId = "_id=" + ContentUris.parseId(uri);
        return selection == null ? byId : "(" + selection + ") AND " + byId;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return helper.getReadableDatabase().query(table(uri), projection, selection(uri, selection), selectionArgs,
                null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = helper.getWritableDatabase().insert(table(uri), null, values);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().update(table(uri), values, selection(uri, selection), selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().delete(table(uri), selection(uri, selection), selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
