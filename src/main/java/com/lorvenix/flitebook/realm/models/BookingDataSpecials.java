/*
 * Realm object used as an element of `BookingData`'s specials list: a title plus two lists, one of
 * booking-class Strings and one of Integer counts. The lists grow one value per call of the
 * chaining `add*` methods.
 */
package com.lorvenix.flitebook.realm.models;

import io.realm.RealmList;
import io.realm.RealmObject;

public class BookingDataSpecials extends RealmObject
{
    private String title;
    private RealmList<String> bookingClasses;
    private RealmList<Integer> bookingClassCounts;

    public BookingDataSpecials() {
        super();
    }

    public String getTitle() {
        return title;
    }

    public BookingDataSpecials withTitle(String title) {
        this.title = title;
        return this;
    }

    public RealmList<String> getBookingClasses() {
        return bookingClasses;
    }

    /**
     * Appends through the getter, so the list must already exist. Realm provides it on a managed
     * object, and a managed object may only be changed inside a write transaction.
     */
    public BookingDataSpecials addBookingClass(String bookingClass) {
        this.getBookingClasses().add(bookingClass);
        return this;
    }

    public RealmList<Integer> getBookingClassCounts() {
        return bookingClassCounts;
    }

    /**
     * The int is autoboxed to Integer before it is added.
     */
    public BookingDataSpecials addBookingClassCount(int bookingClassCount) {
        this.getBookingClassCounts().add(bookingClassCount);
        return this;
    }
}
