/*
 * Persists a currency's code, English and German names and symbol in Realm, and resolves display
 * data from the public-data Realm on demand. getFlag, getFlags and getCountries each query Country
 * rows whose linked currency code equals this code. Each keeps its result in an @Ignore field, so
 * later calls on the same instance skip the query. Each opens the public Realm and closes it
 * before returning, so it takes out strings or unmanaged copies first.
 */
package com.lorvenix.flitebook.realm.models;

import android.text.TextUtils;

import com.lorvenix.flitebook.realm.RealmHelper;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

public class Currency extends RealmObject {

    @PrimaryKey
    private String code;
    private String en;
    private String de;
    private String enNormalized;
    private String deNormalized;
    /**
     * Defaults to an empty string, so the symbol of a newly constructed instance is not null.
     */
    private String symbol = "";

    @Ignore
    private Set<String> flags;
    @Ignore
    private ArrayList<Country> countries;
    @Ignore
    private String flagAsset;

    public Currency() {
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public String getDe() {
        return de;
    }

    public void setDe(String de) {
        this.de = de;
    }

    public String getEn() {
        return en;
    }

    public void setEn(String en) {
        this.en = en;
    }

    /**
     * A null language or "de" gives the German name; any other value, such as "fr", gives the
     * English one.
     */
    public String getLocalizedName(String language) {
        if (language == null || language.equals("de"))
            return de;
        return en;
    }

    /**
     * With isAtf true, the listed codes map straight to a bundled flag path without a query; other
     * codes, or isAtf false, take the first matching Country's flag. Only a non-empty result is
     * reused, so when no Country matches, flagAsset stays null and each call queries again.
     */
    public String getFlag(boolean isAtf) {
        if (!TextUtils.isEmpty(flagAsset)) return flagAsset;

        if (isAtf) {
            if (code.equals("ANG"))
                return (flagAsset = "file:///android_asset/flags/flag_cw.png");
            if (code.equals("AUD"))
                return (flagAsset = "file:///android_asset/flags/flag_au.png");
            if (code.equals("CHF"))
                return (flagAsset = "file:///android_asset/flags/flag_ch.png");
            if (code.equals("DKK"))
                return (flagAsset = "file:///android_asset/flags/flag_dk.png");
            if (code.equals("EGP"))
                return (flagAsset = "file:///android_asset/flags/flag_eg.png");
            if (code.equals("EUR"))
                return (flagAsset = "file:///android_asset/flags/flag_eu.png");
            if (code.equals("GBP"))
                return (flagAsset = "file:///android_asset/flags/flag_gb.png");
            if (code.equals("INR"))
                return (flagAsset = "file:///android_asset/flags/flag_in.png");
            if (code.equals("MAD"))
                return (flagAsset = "file:///android_asset/flags/flag_ma.png");
            if (code.equals("NZD"))
                return (flagAsset = "file:///android_asset/flags/flag_nz.png");
            if (code.equals("USD"))
                return (flagAsset = "file:///android_asset/flags/flag_us.png");
            if (code.equals("XAF"))
                return (flagAsset = "file:///android_asset/flags/flag_cm.png");
            if (code.equals("XCD"))
                return (flagAsset = "file:///android_asset/flags/flag_dm.png");
            if (code.equals("XOF"))
                return (flagAsset = "file:///android_asset/flags/flag_bj.png");
            if (code.equals("XPF"))
                return (flagAsset = "file:///android_asset/flags/flag_pf.png");
        }

        Realm publicRealm = RealmHelper.getPublicDataRealm();

        Country country = publicRealm.where(Country.class)
                .equalTo("currency." + CurrencyFields.CODE, code)
                .findFirst();

        // The flag string is read before close, since a managed Country can't be read after its
        // Realm closes.
        if (country != null)
            flagAsset = country.getFlagAsset();

        publicRealm.close();

        return flagAsset;
    }

    public Set<String> getFlags() {
        return getFlags(true);
    }

    public Set<String> getFlags(boolean preferOfficial) {
        // With preferOfficial, EUR yields only the EU flag. This assigns the shared cache, so a
        // later getFlags(false) on the same instance returns this one-element set.
        if (preferOfficial && code.equals("EUR")) {
            flags = new LinkedHashSet<>();
            flags.add("file:///android_asset/flags/flag_eu.png");
            return flags;
        }

        if (flags == null) {
            // LinkedHashSet keeps query order and drops repeated paths when several countries
            // share one flag asset.
            flags = new LinkedHashSet<>();
            Realm publicRealm = RealmHelper.getPublicDataRealm();
            try {
                RealmResults<Country> countries = publicRealm.where(Country.class)
                        .equalTo("currency." + CurrencyFields.CODE, code)
                        .findAll();
                for (Country country : countries)
                    flags.add(country.getFlagAsset());
            } finally {
                publicRealm.close();
            }
        }

        return flags;
    }

    public ArrayList<Country> getCountries(String sortField) {
        // The list is built once per instance: sortField applies only on the first call, and later
        // calls return the same list whatever field they pass.
        if (countries == null) {
            countries = new ArrayList<>();
            Realm publicRealm = RealmHelper.getPublicDataRealm();
            try {
                RealmResults<Country> results = publicRealm.where(Country.class)
                        .equalTo("currency." + CurrencyFields.CODE, code)
                        .sort(sortField)
                        .findAll();
                // copyFromRealm gives unmanaged copies that stay readable after the Realm closes
                // below.
                countries.addAll(publicRealm.copyFromRealm(results));
            } finally {
                publicRealm.close();
            }
        }

        return countries;
    }
}
