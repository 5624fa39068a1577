package com.lorvenix.flitebook.flightlog.export;

/**
 * An export target in the calendar spinner: a device calendar (id, name and time zone from the
 * calendar provider) or one of the other targets, which ExportOptionsFragment adds with ids from
 * 990 upwards and no time zone. The fields are read directly: a the name, b the id, c the time
 * zone id (may be null).
 */
public class CalendarItem {

    public final String a;
    public final int b;
    public final String c;

    public CalendarItem(String name, int id, String timeZone) {
        this.a = name;
        this.b = id;
        this.c = timeZone;
    }

    /**
     * The spinner's ArrayAdapter shows the name.
     */
    @Override
    public String toString() {
        return a;
    }
}
