/*
 * Names the YearValue fields as strings for Realm queries.
 */
package com.lorvenix.flitebook.realm.models;

public final class YearValueFields {
    public static final String YEAR = "year";
    public static final String COUNT = "count";
}
