/*
 * Field-name constants that match `BookingData`'s fields. `SPECIALS.$` names the list field, and
 * its dotted paths reach the `title` and the two list fields of each `BookingDataSpecials`
 * element.
 */
package com.lorvenix.flitebook.realm.models;

public final class BookingDataFields {
    public static final String EVENT_ID = "eventId";
    public static final String VERSION = "version";
    public static final String BOOKED = "booked";
    public static final String FORECAST = "forecast";
    public static final String PADS = "pads";
    public static final String ACTUALS = "actuals";

    public static final class SPECIALS {
        public static final String $ = "specials";

        public static final String TITLE = "specials.title";
        public static final String BOOKING_CLASSES = "specials.bookingClasses";
        public static final String BOOKING_CLASS_COUNTS = "specials.bookingClassCounts";
    }
}
