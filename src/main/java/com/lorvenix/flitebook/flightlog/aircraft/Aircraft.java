/*
 * Holds an aircraft's tailsign, type, subtype, name and simulator flag, and can be passed through
 * a Parcel or Java serialization. The tailsign is stored uppercase and, for non-simulator
 * aircraft, without dashes. getTailsign adds one dash back for display, while getTailsignForDb
 * strips dashes.
 */
package com.lorvenix.flitebook.flightlog.aircraft;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

public class Aircraft implements Parcelable, Serializable {

    /**
     * Serialization version that Java checks when reading serialized objects back.
     */
    static final long serialVersionUID = 3L;
    private String tailsign;
    private String type;
    private String subtype;
    private String name;
    private boolean isSim;



    public Aircraft() {
    }

    public Aircraft(String tailsign) {
        setTailsign(tailsign);
    }

    /**
     * Dashes are stripped only when isSim is false at call time, so setSim(true) must come before
     * setTailsign to keep a simulator's dashes. For example, "d-abcd" becomes "DABCD" for an
     * aircraft. Null or empty input is stored unchanged.
     */
    public void setTailsign(String tailsign) {
        if (!TextUtils.isEmpty(tailsign)) {
            this.tailsign = tailsign.toUpperCase();
            if (!isSim) {
                this.tailsign = this.tailsign.replace("-", "");
            }
        } else {
            this.tailsign = tailsign;
        }
    }

    public String getTailsign() {
        // Only non-simulator tailsigns made solely of letters and digits get a dash: after two
        // characters when they start with HB, otherwise after the first. So "DABCD" reads "D-ABCD"
        // and "HBJZA" reads "HB-JZA". Anything else, such as null or a value still holding a dash,
        // is returned as stored.
        if(!isSim && !TextUtils.isEmpty(tailsign) && tailsign.matches("^[A-Za-z0-9]+$")) {
            List<String> specialCountries = Arrays.asList("HB");
            if(tailsign.length() >= 2 && specialCountries.contains(tailsign.substring(0, 2))) {
                return new StringBuilder(tailsign).insert(2, "-").toString();
            } else {
                return new StringBuilder(tailsign).insert(1, "-").toString();
            }
        }
        return tailsign;
    }

    /**
     * Precondition: tailsign must be non-null, since it is dereferenced directly.
     */
    public String getTailsignForDb() {
        return tailsign.replace("-", "");
    }

    public boolean isSim() {
        return isSim;
    }

    public void setSim(boolean sim) {
        isSim = sim;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSubtype() {
        return subtype;
    }

    public void setSubtype(String subtype) {
        this.subtype = subtype;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.tailsign);
        dest.writeString(this.type);
        dest.writeString(this.subtype);
        dest.writeString(this.name);
        dest.writeByte(this.isSim ? (byte) 1 : (byte) 0);
    }

    protected Aircraft(Parcel in) {
        this.tailsign = in.readString();
        this.type = in.readString();
        this.subtype = in.readString();
        this.name = in.readString();
        this.isSim = in.readByte() != 0;
    }

    public static final Creator<Aircraft> CREATOR = new Creator<Aircraft>() {
        @Override
        public Aircraft createFromParcel(Parcel source) {
            return new Aircraft(source);
        }

        @Override
        public Aircraft[] newArray(int size) {
            return new Aircraft[size];
        }
    };
}
