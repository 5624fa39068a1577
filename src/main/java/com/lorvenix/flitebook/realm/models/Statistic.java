/*
 * Keeps one year's flight totals as a Realm object: planned and actual hours, landing, lvo and leg
 * counts, plus separate sim and dh figures. Every count starts at zero from the no-arg
 * constructor. Each with method assigns one field and returns the same object, so a row can be
 * filled in one chain such as new Statistic().withYear(y).withLegCount(n) before it is written.
 */
package com.lorvenix.flitebook.realm.models;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

@SuppressWarnings({"unused", "WeakerAccess"})
public class Statistic extends RealmObject {

    /* ATTRIBUTES */

    private long hoursPlanned;
    private long hoursActual;
    private long landingCount;
    private long lvoCount;
    private long legCount;
    private long simHoursPlanned;
    private long simLandingCount;
    private long dhHoursPlanned;
    private long dhHoursActual;
    private long dhLegCount;
    // year is the primary key, so there is at most one Statistic per year. Writing one with an
    // existing year through insertOrUpdate or copyToRealmOrUpdate replaces the stored row instead
    // of adding a second.
    @PrimaryKey
    private int year;

    /* CONSTRUCTORS */

    public Statistic() {
    }

    /* GETTERS */

    public int getYear() {
        return year;
    }

    public Statistic withYear(int year) {
        this.year = year;
        return this;
    }

    public long getHoursPlanned() {
        return hoursPlanned;
    }

    public Statistic withHoursPlanned(long hoursPlanned) {
        this.hoursPlanned = hoursPlanned;
        return this;
    }

    public long getHoursActual() {
        return hoursActual;
    }

    public Statistic withHoursActual(long hoursActual) {
        this.hoursActual = hoursActual;
        return this;
    }

    public long getLandingCount() {
        return landingCount;
    }

    public Statistic withLandingCount(long landingCount) {
        this.landingCount = landingCount;
        return this;
    }

    public long getLvoCount() {
        return lvoCount;
    }

    public Statistic withLvoCount(long lvoCount) {
        this.lvoCount = lvoCount;
        return this;
    }

    public long getLegCount() {
        return legCount;
    }

    public Statistic withLegCount(long legCount) {
        this.legCount = legCount;
        return this;
    }

    public Statistic withSimHoursActual(long simHoursActual) {
        this.simHoursPlanned = simHoursActual;
        return this;
    }

    public Statistic withSimLandingCount(long simLandingCount) {
        this.simLandingCount = simLandingCount;
        return this;
    }

    public Statistic withDhHoursPlanned(long dhHoursPlanned) {
        this.dhHoursPlanned = dhHoursPlanned;
        return this;
    }

    public Statistic withDhHoursActual(long dhHoursActual) {
        this.dhHoursActual = dhHoursActual;
        return this;
    }

    public Statistic withDhLegCount(long dhLegCount) {
        this.dhLegCount = dhLegCount;
        return this;
    }

}
