/*
 * String names of CurrencyRate's persisted fields used in Realm queries such as getConvertedRate
 * and getFavorites; each must equal its Java field name.
 */
package com.lorvenix.flitebook.realm.models;

public final class CurrencyRateFields {
    public static final String CODE = "code";
    public static final String RATE = "rate";
    public static final String DATE = "date";
    public static final String IS_FAVORITE = "isFavorite";
    public static final String BASE = "base";
    public static final String VALUE = "value";
    public static final String BASE_VALUE = "baseValue";
    public static final String RAW_VALUE = "rawValue";
}
