/*
 * Realm object for a country keyed by `code`, with English and German names, normalized name
 * fields, a continent and a linked `Currency`. Helpers choose the name for a language and build
 * asset paths for the country's flag image from the code.
 */
package com.lorvenix.flitebook.realm.models;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class Country extends RealmObject {
    @PrimaryKey
    private String code;

    private String en;
    private String de;

    private String enNormalized;
    private String deNormalized;

    private String continent;
    private Currency currency;

    public Country() {
        super();
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getContinent() {
        return continent;
    }

    public void setContinent(String continent) {
        this.continent = continent;
    }

    public Currency getCurrency() {
        return currency;
    }

    public void setCurrency(Currency currency) {
        this.currency = currency;
    }

    public void setDe(String de) {
        this.de = de;
    }

    public void setEn(String en) {
        this.en = en;
    }

    /**
     * The match on `"de"` is exact and case-sensitive, so `"DE"`, `"en"` or any other value
     * returns the English name. `language` must not be null, because `equals` is called on it.
     */
    public String getLocalizedName(String language) {
        if (language.equals("de")) return de; else return en;
    }

    public String getFlagAsset() { return "file:///android_asset/flags/flag_"+ code.toLowerCase() +".png"; }
    /**
     * Gives the same path as `getFlagAsset` without the URL prefix, such as `flags/flag_de.png`
     * for code `"DE"`.
     */
    public String getFlagAssetName() { return "flags/flag_"+ code.toLowerCase() +".png"; }
}
