/*
 * Field names of `BookingDataSpecials` relative to the element. The list fields are nested classes
 * that hold only their `$` name.
 */
package com.lorvenix.flitebook.realm.models;

public final class BookingDataSpecialsFields {
    public static final String TITLE = "title";

    public static final class BOOKING_CLASSES {
        public static final String $ = "bookingClasses";
    }

    public static final class BOOKING_CLASS_COUNTS {
        public static final String $ = "bookingClassCounts";
    }
}
