/*
 * Holds one airport's identity, location, time zone, currency and display flags as a plain bean
 * that can cross Android component boundaries as a Parcelable and be stored through Java
 * serialization. Every field is set and read only through its own setter and getter, with no
 * cross-field checks. getAirportTitle is the only derived value and builds a display title from
 * city, name and IATA code. Parceling depends on the Parcel constructor reading fields in exactly
 * the order writeToParcel writes them.
 */
package com.lorvenix.flitebook.flightlog.airport;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvenix.flitebook.finances.Currency;

import java.io.Serializable;

import org.joda.time.DateTimeZone;

public class Airport implements Parcelable, Serializable {

    /**
     * Version tag for Java serialization; changing it makes previously serialized Airport objects
     * fail to deserialize with InvalidClassException.
     */
    static final long serialVersionUID = 2L;
    private String iata;
    private String icao;
    private String city;
    private String name;
    private String region;
    private String countryName;
    private String countryCode;

    /**
     * Stays -1 rather than 0 until setFlagId is called.
     */
    private int flagId = -1;

    /**
     * The numeric id and the DateTimeZone object are stored independently; setting one never
     * updates the other.
     */
    private int tzId;
    private DateTimeZone tz;

    private Currency currency;

    private double lat;
    private double lon;
    private int elev;

    public Airport() {}

    public Airport(String iata) {
        setIata(iata);
    }

    /**
     * Builds "city + name with the city removed", falling back to the IATA code. Example: city
     * "Paris", name "Paris Orly" gives "Paris" + " " + "Orly" = "Paris Orly", so the city is not
     * repeated.
     */
    public String getAirportTitle() {
        StringBuilder stringBuilder = new StringBuilder();

        // A name with no city is ignored entirely, so the title then falls back to the IATA code.
        if(city != null && name != null) {
            stringBuilder.append(city)
                    .append(" ")
                    .append(name.replace(city, "").trim());
        } else if(city != null) {
            stringBuilder.append(city);
        }

        // With iata also null, StringBuilder.append writes the text "null".
        if(stringBuilder.length() == 0) {
            stringBuilder.append(iata);
        }
        return stringBuilder.toString();
    }

    public void setIata(String iata) {
        this.iata = iata;
    }
    public String getIata() {
        return iata;
    }
    public void setIcao(String icao) {
        this.icao = icao;
    }
    public String getIcao() {
        return icao;
    }
    public void setCity(String city) {
        this.city = city;
    }
    public String getCity() {
        return city;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getName() {
        return name;
    }
    public void setRegion(String region) {
        this.region = region;
    }
    public String getRegion() {
        return region;
    }
    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }
    public String getCountryName() {
        return countryName;
    }
    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }
    public String getCountryCode() {
        return countryCode;
    }
    public void setFlagId(int flagId) {
        this.flagId = flagId;
    }
    public int getFlagId() {
        return flagId;
    }
    public void setTimeZoneId(int tzId) {
        this.tzId = tzId;
    }
    public int getTimeZoneId() {
        return tzId;
    }
    public void setTimeZone(DateTimeZone tz) {
        this.tz = tz;
    }
    public DateTimeZone getTimeZone() {
        return tz;
    }
    public void setCurrency(Currency currency) {
        this.currency = currency;
    }
    public Currency getCurrency() {
        return currency;
    }
    public void setLatitude(double lat) {
        this.lat = lat;
    }
    public double getLatitude() {
        return lat;
    }
    public void setLongitude(double lon) {
        this.lon = lon;
    }
    public double getLongitude() {
        return lon;
    }
    public void setElevation(int elev) {
        this.elev = elev;
    }
    public int getElevation() {
        return elev;
    }

    /**
     * Setter overload sharing the getter's name; the boolean argument decides whether the airport
     * is marked as having a note.
     */
    public void hasNote(boolean hasNote) {
        this.hasNote = hasNote;
    }

    public boolean hasNote() {
        return hasNote;
    }

    public boolean hasLayoverInfo() {
        return hasLayoverInfo;
    }

    public void setHasLayoverInfo(boolean hasLayoverInfo) {
        this.hasLayoverInfo = hasLayoverInfo;
    }

    private boolean hasNote;
    private boolean hasLayoverInfo;

    private String wxId;

    public void setWxId(String wxId) {
        this.wxId = wxId;
    }

    public String getWxId() {
        return wxId;
    }


    /**
     * Reads fields in the same order and with the same types that writeToParcel writes them;
     * adding, removing or reordering a field in one method without the other corrupts every field
     * read after it.
     */
    protected Airport(Parcel in) {
        iata = in.readString();
        icao = in.readString();
        city = in.readString();
        name = in.readString();
        region = in.readString();
        countryName = in.readString();
        countryCode = in.readString();
        flagId = in.readInt();
        tzId = in.readInt();
        // DateTimeZone is passed through Java serialization inside the parcel, so it needs a cast
        // back on read.
        tz = (DateTimeZone) in.readSerializable();
        currency = in.readParcelable(Currency.class.getClassLoader());
        lat = in.readDouble();
        lon = in.readDouble();
        elev = in.readInt();
        // Booleans travel as single bytes; any non-zero byte reads as true.
        hasNote = in.readByte() != 0;
        hasLayoverInfo = in.readByte() != 0;
        wxId = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Counterpart of the Parcel constructor; a new field must be added here and there at the same
     * position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(iata);
        dest.writeString(icao);
        dest.writeString(city);
        dest.writeString(name);
        dest.writeString(region);
        dest.writeString(countryName);
        dest.writeString(countryCode);
        dest.writeInt(flagId);
        dest.writeInt(tzId);
        dest.writeSerializable(tz);
        dest.writeParcelable(currency, flags);
        dest.writeDouble(lat);
        dest.writeDouble(lon);
        dest.writeInt(elev);
        dest.writeByte((byte) (hasNote ? 1 : 0));
        dest.writeByte((byte) (hasLayoverInfo ? 1 : 0));
        dest.writeString(wxId);
    }

    /**
     * Looked up by the Android framework to rebuild Airport instances and arrays when unparceling.
     */
    public static final Parcelable.Creator<Airport> CREATOR = new Parcelable.Creator<Airport>() {
        @Override
        public Airport createFromParcel(Parcel in) {
            return new Airport(in);
        }

        @Override
        public Airport[] newArray(int size) {
            return new Airport[size];
        }
    };
}
