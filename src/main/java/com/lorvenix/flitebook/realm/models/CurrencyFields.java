/*
 * String names of Currency's persisted fields for Realm queries; each must equal the Java field
 * name it refers to.
 */
package com.lorvenix.flitebook.realm.models;

public final class CurrencyFields {
    public static final String CODE = "code";
    public static final String SYMBOL = "symbol";
    public static final String EN = "en";
    public static final String DE = "de";
    public static final String EN_NORMALIZED = "enNormalized";
    public static final String DE_NORMALIZED = "deNormalized";
}
