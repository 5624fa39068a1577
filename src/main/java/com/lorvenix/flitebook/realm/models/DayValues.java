/*
 * Holds one Realm record of per-day totals keyed by day: five hour counters; leg, landing, sim
 * landing and lvo counts; a continued-leg flag; an allowance with its currency code; and a
 * duty-day flag. Each with method sets one field and returns this, so a record is built as new
 * DayValues(day).withHoursAct(...).withLegCount(...) and so on. No method derives one field from
 * another.
 */
package com.lorvenix.flitebook.realm.models;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class DayValues extends RealmObject {

    /**
     * Primary key, so two records in one Realm can't share a day value.
     */
    @PrimaryKey
    private long day;

    private long hoursSked;
    private long hoursAct;
    private long hoursSim;
    private long hoursDhSked;
    private long hoursDhAct;

    private int legCount;
    private boolean hasContinuedLeg;
    private int landingCount;
    private int simLandingCount;
    private int lvoCount;

    private double allowance;
    private String allowanceCurrency;

    /**
     * Package-private unlike the other fields, and the only field the no-arg constructor sets to
     * true, so a new record counts as a duty day until withDutyDay(false) is called.
     */
    boolean isDutyDay;

    /**
     * Sets every counter to zero and allowanceCurrency to an empty string, so unset fields read as
     * zero or empty instead of null.
     */
    public DayValues() {
        this.hoursSked = 0;
        this.hoursAct = 0;
        this.hoursSim = 0;
        this.hoursDhSked = 0;
        this.hoursDhAct = 0;
        this.legCount = 0;
        this.hasContinuedLeg = false;
        this.landingCount = 0;
        this.simLandingCount = 0;
        this.lvoCount = 0;
        this.allowance = 0.0;
        this.allowanceCurrency = "";
        this.isDutyDay = true;
    }

    /**
     * No with method sets day, so this constructor is the only way shown to give a record its key;
     * the no-arg constructor leaves it 0.
     */
    public DayValues(long day) {
        this();
        this.day = day;
    }

    public long getDay() {
        return day;
    }

    public long getHoursSked() {
        return hoursSked;
    }

    public DayValues withHoursSked(long hoursSked) {
        this.hoursSked = hoursSked;
        return this;
    }

    public long getHoursAct() {
        return hoursAct;
    }

    public DayValues withHoursAct(long hoursAct) {
        this.hoursAct = hoursAct;
        return this;
    }

    public long getHoursSim() {
        return hoursSim;
    }

    public DayValues withHoursSim(long hoursSim) {
        this.hoursSim = hoursSim;
        return this;
    }

    public long getHoursDhSked() {
        return hoursDhSked;
    }

    public DayValues withHoursDhSked(long hoursDhSked) {
        this.hoursDhSked = hoursDhSked;
        return this;
    }

    public long getHoursDhAct() {
        return hoursDhAct;
    }

    public DayValues withHoursDhAct(long hoursDhAct) {
        this.hoursDhAct = hoursDhAct;
        return this;
    }

    public int getLegCount() {
        return legCount;
    }

    public DayValues withLegCount(int legCount) {
        this.legCount = legCount;
        return this;
    }

    public boolean isHasContinuedLeg() {
        return hasContinuedLeg;
    }

    public DayValues withHasContinuedLeg(boolean hasContinuedLeg) {
        this.hasContinuedLeg = hasContinuedLeg;
        return this;
    }

    public int getLandingCount() {
        return landingCount;
    }

    public DayValues withLandingCount(int landingCount) {
        this.landingCount = landingCount;
        return this;
    }

    public int getSimLandingCount() {
        return simLandingCount;
    }

    public DayValues withSimLandingCount(int simLandingCount) {
        this.simLandingCount = simLandingCount;
        return this;
    }

    public int getLvoCount() {
        return lvoCount;
    }

    public DayValues withLvoCount(int lvoCount) {
        this.lvoCount = lvoCount;
        return this;
    }

    public boolean isDutyDay() {
        return isDutyDay;
    }

    public DayValues withDutyDay(boolean dutyDay) {
        this.isDutyDay = dutyDay;
        return this;
    }

    public double getAllowance() {
        return allowance;
    }

    public DayValues withAllowance(double allowance) {
        this.allowance = allowance;
        return this;
    }

    public String getAllowanceCurrency() {
        return allowanceCurrency;
    }

    /**
     * Passing null replaces the empty-string default set by the constructor.
     */
    public DayValues withAllowanceCurrency(String allowanceCurrency) {
        this.allowanceCurrency = allowanceCurrency;
        return this;
    }
}
