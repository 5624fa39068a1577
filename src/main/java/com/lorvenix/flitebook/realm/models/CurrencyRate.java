/*
 * Stores an exchange rate per currency code in the default Realm, with its date, base code,
 * favorite flag and value fields, and joins it to the Currency row in the public-data Realm. The
 * with methods return this, so a new rate can be built in one chain before it is saved.
 * getConvertedRate re-expresses the rate against the app's base currency by reading another
 * CurrencyRate row from the same Realm.
 */
package com.lorvenix.flitebook.realm.models;

import com.lorvenix.flitebook.finances.CurrencyHelper;
import com.lorvenix.flitebook.realm.RealmHelper;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import java.util.ArrayList;

public class CurrencyRate extends RealmObject {
    @PrimaryKey
    private String code;
    private double rate;
    private long date;
    private boolean isFavorite;
    private String base;

    private String value;
    private double baseValue;
    private double rawValue;

    /**
     * Not stored; holds an unmanaged copy filled by getCurrency.
     */
    @Ignore
    private Currency currency;

    public CurrencyRate() {
        this.rate = 0;
        this.date = 0;
        this.isFavorite = false;
    }

    public CurrencyRate(String code) {
        this();
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public CurrencyRate withCode(String code) {
        this.code = code;
        return this;
    }

    //Returns the rate according to the app's base currency
    public double getConvertedRate() {

        String appBase = CurrencyHelper.getBaseCurrency();
        if (this.base == null || this.base.equals(appBase))
            return rate;

        // Looks up the app base currency's rate against EUR in the Realm holding this object, then
        // divides: with this.rate 1.10 and that row's rate 0.85, the result is (1 / 0.85) * 1.10 ≈
        // 1.294. Returns -1 when no such row exists.
        CurrencyRate baseRate = getRealm().where(CurrencyRate.class)
                .equalTo(CurrencyRateFields.CODE, appBase)
                .equalTo(CurrencyRateFields.BASE, "EUR")
                .findFirst();
        return baseRate != null ? (1 / baseRate.getRate()) * this.rate : -1;
    }

    public double getRate() {
        return rate;
    }

    public CurrencyRate withRate(double rate) {
        this.rate = rate;
        return this;
    }

    public long getDate() {
        return date;
    }

    public CurrencyRate withDate(long date) {
        this.date = date;
        return this;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public CurrencyRate withFavorite(boolean favorite) {
        isFavorite = favorite;
        return this;
    }

    public String getBase() {
        return base;
    }

    public CurrencyRate withBase(String base) {
        this.base = base;
        return this;
    }

    public String getValue() {
        return value;
    }

    public CurrencyRate withValue(String value) {
        this.value = value;
        return this;
    }

    public double getBaseValue() {
        return baseValue;
    }

    public CurrencyRate withBaseValue(double baseValue) {
        this.baseValue = baseValue;
        return this;
    }

    public double getRawValue() {
        return rawValue;
    }

    public CurrencyRate withRawValue(double rawValue) {
        this.rawValue = rawValue;
        return this;
    }

    /**
     * Returns the cached copy if present; otherwise copies the matching Currency out of the public
     * Realm so it survives close. A miss leaves the cache null, so the next call queries again.
     */
    public Currency getCurrency() {
        if (this.currency != null)
            return this.currency;

        Realm publicRealm = RealmHelper.getPublicDataRealm();
        try {
            this.currency = publicRealm.where(Currency.class)
                    .equalTo(CurrencyFields.CODE, this.code)
                    .findFirst();
            if (this.currency != null)
                this.currency = publicRealm.copyFromRealm(this.currency);
        } finally {
            publicRealm.close();
        }
        return this.currency;
    }

    /**
     * Codes are copied into a plain list inside the try, since the results can't be read once the
     * default Realm is closed.
     */
    public static ArrayList<String> getFavorites() {
        ArrayList<String> favs = new ArrayList<>();
        Realm realm = RealmHelper.getDefaultRealm();
        try {
            RealmResults<CurrencyRate> results = realm.where(CurrencyRate.class)
                    .equalTo(CurrencyRateFields.IS_FAVORITE, true)
                    .findAll();
            for (CurrencyRate rate : results)
                favs.add(rate.getCode());
        } finally {
            realm.close();
        }
        return favs;
    }

}
