/*
 * Holds one currency's id, symbol, name, rate, rate date, favourite flag and display values, and
 * moves it between Android components as a Parcelable or through Java serialization. The Parcel
 * constructor reads fields in exactly the order writeToParcel writes them, so a field added to one
 * must be added to the other at the same position. equals and hashCode cover the same fields and
 * both leave out rate, date and countryName, so two objects differing only there are equal.
 */
package com.lorvenix.flitebook.finances;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvenix.flitebook.util.Util;

import java.io.Serializable;

public class Currency implements Parcelable, Serializable {

    /**
     * Checked on deserialization; changing it makes previously serialized Currency objects
     * unreadable.
     */
    static final long serialVersionUID = 3L;
    /**
     * symbol and name start as empty strings, unlike the other string fields, which start null.
     */
    private String symbol = "";
    private String name = "";
    private double rate = 0;
    private long date = 0;
    private boolean isFavorite = false;

    private String id;
    private String base;
    private String value;
    private double baseValue;
    private double rawValue;
    private String countryName;
    private String cc;
    /**
     * Stays -1 until setFlagId is called, and takes part in equals and hashCode.
     */
    private int flagId = -1;

    public Currency() {
    }

    /**
     * Only the id is set; every other field keeps its default.
     */
    public Currency(String id) {
        this.id = id;
    }

    /**
     * Mirrors writeToParcel field by field; the favourite flag travels as one byte, and any
     * nonzero byte reads back as true.
     */
    protected Currency(Parcel in) {
        id = in.readString();
        symbol = in.readString();
        name = in.readString();
        rate = in.readDouble();
        date = in.readLong();
        isFavorite = in.readByte() != 0;
        base = in.readString();
        value = in.readString();
        baseValue = in.readDouble();
        rawValue = in.readDouble();
        countryName = in.readString();
        cc = in.readString();
        flagId = in.readInt();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Currency currency = (Currency) o;

        if (isFavorite != currency.isFavorite) return false;
        // Double.compare treats NaN as equal to NaN and 0.0 as unlike -0.0, matching the bit
        // patterns hashCode folds, so equal objects keep equal hashes.
        if (Double.compare(currency.baseValue, baseValue) != 0) return false;
        if (Double.compare(currency.rawValue, rawValue) != 0) return false;
        if (flagId != currency.flagId) return false;
        if (!Util.compareString(id, currency.id)) return false;
        if (!Util.compareString(symbol, currency.symbol)) return false;
        if (!Util.compareString(name, currency.name)) return false;
        if (!Util.compareString(base, currency.base)) return false;
        if (!Util.compareString(value, currency.value)) return false;
        return Util.compareString(cc, currency.cc);

    }

    /**
     * This is a 31-multiplier fold over the fields equals compares. Double bit patterns fold their
     * high and low 32 bits by XOR.
     */
    @Override
    public int hashCode() {
        int result;
        long temp;
        result = (id != null ? id.hashCode() : 0);
        result = 31 * result + (symbol != null ? symbol.hashCode() : 0);
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (isFavorite ? 1 : 0);
        result = 31 * result + (base != null ? base.hashCode() : 0);
        result = 31 * result + (value != null ? value.hashCode() : 0);
        temp = Double.doubleToLongBits(baseValue);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(rawValue);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + (cc != null ? cc.hashCode() : 0);
        result = 31 * result + flagId;
        return result;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }


    public void setRate(double rate) {
        this.rate = rate;
    }

    public double getRate() {
        return rate;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public long getDate() {
        return date;
    }

    /**
     * The flag is part of equals and hashCode, so toggling it changes the hash of an object
     * already used as a HashSet or HashMap key.
     */
    public void setAsFavorite(boolean isFavorite) {
        this.isFavorite = isFavorite;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public String getBase() {
        return base;
    }

    public void setBase(String base) {
        this.base = base;
    }

    public double getBaseValue() {
        return baseValue;
    }

    public void setBaseValue(double baseValue) {
        this.baseValue = baseValue;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public double getRawValue() {
        return rawValue;
    }

    public void setRawValue(double rawValue) {
        this.rawValue = rawValue;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getCc() {
        return cc;
    }

    public void setCc(String cc) {
        this.cc = cc;
    }

    public int getFlagId() {
        return flagId;
    }

    public void setFlagId(int flagId) {
        this.flagId = flagId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(symbol);
        dest.writeString(name);
        dest.writeDouble(rate);
        dest.writeLong(date);
        // Written as 1 or 0 to match the byte test in the Parcel constructor.
        dest.writeByte((byte) (isFavorite ? 1 : 0));
        dest.writeString(base);
        dest.writeString(value);
        dest.writeDouble(baseValue);
        dest.writeDouble(rawValue);
        dest.writeString(countryName);
        dest.writeString(cc);
        dest.writeInt(flagId);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Android looks up this public static CREATOR field by name to rebuild instances from a
     * Parcel.
     */
    public static final Creator<Currency> CREATOR = new Creator<Currency>() {
        @Override
        public Currency createFromParcel(Parcel in) {
            return new Currency(in);
        }

        @Override
        public Currency[] newArray(int size) {
            return new Currency[size];
        }
    };
}
