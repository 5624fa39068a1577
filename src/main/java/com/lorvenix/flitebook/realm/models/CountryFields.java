/*
 * Field-name constants that match `Country`'s fields. `CURRENCY.$` names the link field, and its
 * dotted constants reach the linked currency's code, symbol, names and normalized names, so
 * queries can filter countries by currency data.
 */
package com.lorvenix.flitebook.realm.models;

public final class CountryFields {
    public static final String CODE = "code";
    public static final String EN = "en";
    public static final String DE = "de";
    public static final String EN_NORMALIZED = "enNormalized";
    public static final String DE_NORMALIZED = "deNormalized";
    public static final String CONTINENT = "continent";

    public static final class CURRENCY {
        public static final String $ = "currency";

        public static final String CODE = "currency.code";
        public static final String SYMBOL = "currency.symbol";
        public static final String EN = "currency.en";
        public static final String DE = "currency.de";
        public static final String EN_NORMALIZED = "currency.enNormalized";
        public static final String DE_NORMALIZED = "currency.deNormalized";
    }
}
