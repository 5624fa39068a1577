/*
 * Realm object holding the booking figures of one event, keyed by `eventId`, plus a list of
 * `BookingDataSpecials`. The figures are kept as Strings. Each setter is a `with*` method that
 * returns `this`, so one object can be filled in a single chained expression.
 */
package com.lorvenix.flitebook.realm.models;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class BookingData extends RealmObject
{
    /**
     * As primary key, `eventId` allows one stored `BookingData` per event. Inserting a second
     * object with the same key fails unless the insert is an update-style copy.
     */
    @PrimaryKey
    private String eventId;
    private String version;
    /**
     * `booked`, `forecast`, `pads` and `actuals` are plain Strings, so any numeric meaning must be
     * parsed by the caller.
     */
    private String booked;
    private String forecast;
    private String pads;
    private String actuals;
    /**
     * On an unmanaged instance this stays null until `withSpecials` is called. A managed instance
     * gets its list from Realm.
     */
    private RealmList<BookingDataSpecials> specials;

    /**
     * Realm needs a public no-argument constructor to build instances when it reads them.
     */
    public BookingData() {
        super();
    }

    public String getEventId() {
        return eventId;
    }

    public BookingData withEventId(String eventId) {
        this.eventId = eventId;
        return this;
    }

    public String getVersion() {
        return version;
    }

    public BookingData withVersion(String version) {
        this.version = version;
        return this;
    }

    public String getBooked() {
        return booked;
    }

    public BookingData withBooked(String booked) {
        this.booked = booked;
        return this;
    }

    public String getForecast() {
        return forecast;
    }

    public BookingData withForecast(String forecast) {
        this.forecast = forecast;
        return this;
    }

    public String getPads() {
        return pads;
    }

    public BookingData withPads(String pads) {
        this.pads = pads;
        return this;
    }

    public String getActuals() {
        return actuals;
    }

    public BookingData withActuals(String actuals) {
        this.actuals = actuals;
        return this;
    }

    public RealmList<BookingDataSpecials> getSpecials() {
        return specials;
    }

    /**
     * Replaces the whole list reference and does not merge into the existing entries.
     */
    public BookingData withSpecials(RealmList<BookingDataSpecials> specials) {
        this.specials = specials;
        return this;
    }
}
