/*
 * Pairs a year with a count as a Realm object with no primary key, so several rows may share a
 * year. The year is set only by a constructor, while withCount changes the count and returns this.
 */
package com.lorvenix.flitebook.realm.models;

import io.realm.RealmObject;

public class YearValue extends RealmObject {
    private int year;
    private int count;

    public YearValue() {
        super();
    }

    public YearValue(int year) {
        super();
        this.year = year;
    }

    public YearValue(int year, int count) {
        super();
        this.year = year;
        this.count = count;
    }

    public int getYear() {
        return year;
    }

    public int getCount() {
        return count;
    }

    public YearValue withCount(int count) {
        this.count = count;
        return this;
    }
}
