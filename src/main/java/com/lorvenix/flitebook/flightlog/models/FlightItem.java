/*
 * Models one flight-log leg: scheduled and actual times, airports, aircraft, duty flags, and
 * briefing and pickup details. It can be passed as an Android Parcel and through Java
 * serialization. Display strings for briefing, pickup and block time are derived from the stored
 * times and cached in fields. setBriefingTime, setPickupTime and updateBlockTime rebuild them, and
 * the first two need a Context for preferences and string resources. Identity (equals/hashCode)
 * rests on flight number, scheduled times and airport codes, while matchesActual and matchesPickup
 * compare other field subsets.
 */
package com.lorvenix.flitebook.flightlog.models;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.api.airlines.AirlineValues;
import com.lorvenix.flitebook.flightlog.aircraft.Aircraft;
import com.lorvenix.flitebook.flightlog.airport.Airport;
import com.lorvenix.flitebook.util.DateUtil;
import com.lorvenix.flitebook.util.FileUtils;
import com.lorvenix.flitebook.util.PreferenceHelper;

import java.io.File;
import java.io.Serializable;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class FlightItem implements Parcelable, Serializable {

    /**
     * Rebuilds items through the Parcel constructor, so that constructor and writeToParcel must
     * keep the same field order.
     */
    public static final Creator<FlightItem> CREATOR = new Creator<FlightItem>() {
        @Override
        public FlightItem createFromParcel(Parcel in) {
            return new FlightItem(in);
        }

        @Override
        public FlightItem[] newArray(int size) {
            return new FlightItem[size];
        }
    };
    static final long serialVersionUID = 1L;
    public static final int NO_NIGHTSTOP = 0;
    public static final int NIGHTSTOP = 1;
    public static final int LEG_AFTER_NIGHTSTOP = 2;

    public static final int ROT_MIDDLE = 0;
    public static final int ROT_BEGIN = 1;
    public static final int ROT_END = 3;

    /**
     * Stays -1 until setId assigns an id; getId returns it unchanged.
     */
    private int fid = -1;
    private int startEnd;
    private int nightstop;
    private int dh;
    private int nd;
    private int ldg;
    private int lvo;
    private boolean isFirstOfDay;

    private String briefingRoom = "";
    private String blockTimeSked;
    private String blockTimeAct;

    private long depSked;
    private long arrSked;
    private long depAct;
    private long arrAct;
    private long briefingTime;
    private String briefingString;
    private long pickupTime;
    private long wakeupTime;
    private String pickupString;

    private int depAptFlag;
    private int arrAptFlag;

    private String flightNumber = "";
    private Airport depApt = new Airport();
    private Airport arrApt = new Airport();

    private String depAptIata = "";
    private String arrAptIata = "";

    private int entryType = 0;
    private String rotId = "";
    private Aircraft aircraft = new Aircraft();
    private String acftType = "";
    private String acftSubType = "";
    private String rotFunction = "";
    private String tailsign = "";
    private boolean hasEFB = false;
    private String misc = "";
    private boolean note = false;
    private boolean hasOfp = false;
    private int importType = 0;
    private int pos = -1;

    public FlightItem() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding, removing or reordering
     * a field on one side without the other shifts every later read. Booleans travel as bytes,
     * with any non-zero value read as true.
     */
    protected FlightItem(Parcel in) {
        fid = in.readInt();
        startEnd = in.readInt();
        nightstop = in.readInt();
        dh = in.readInt();
        nd = in.readInt();
        ldg = in.readInt();
        lvo = in.readInt();
        isFirstOfDay = in.readByte() != 0;
        depSked = in.readLong();
        arrSked = in.readLong();
        blockTimeSked = in.readString();
        depAct = in.readLong();
        arrAct = in.readLong();
        blockTimeAct = in.readString();
        briefingTime = in.readLong();
        briefingRoom = in.readString();
        briefingString = in.readString();
        pickupTime = in.readLong();
        wakeupTime = in.readLong();
        pickupString = in.readString();
        depAptFlag = in.readInt();
        arrAptFlag = in.readInt();
        flightNumber = in.readString();
        depApt = in.readParcelable(Airport.class.getClassLoader());
        arrApt = in.readParcelable(Airport.class.getClassLoader());
        depAptIata = in.readString();
        arrAptIata = in.readString();
        entryType = in.readInt();
        rotId = in.readString();
        aircraft = in.readParcelable(Aircraft.class.getClassLoader());
        acftType = in.readString();
        acftSubType = in.readString();
        rotFunction = in.readString();
        tailsign = in.readString();
        hasEFB = in.readByte() != 0;
        misc = in.readString();
        note = in.readByte() != 0;
        hasOfp = in.readByte() != 0;
        importType = in.readInt();
        pos = in.readInt();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        // The exact-class check means a subclass instance never equals a FlightItem, which keeps
        // equals symmetric.
        if ((obj == null) || (obj.getClass() != this.getClass()))
            return false;

		// object must be FlightItem at this point
        FlightItem fi = (FlightItem) obj;
        // Compares the IATA codes held by the Airport objects, not the separate
        // depAptIata/arrAptIata strings.
        return flightNumber.equals(fi.getFlightNo()) &&
               depSked == fi.getDepSked() &&
               arrSked == fi.getArrSked() &&
               depApt.getIata().equals(fi.getDepApt().getIata()) &&
               arrApt.getIata().equals(fi.getArrApt().getIata());
    }

    /**
     * Compares the actual-times side of two items: times, ldg, lvo and the stored tailsign text,
     * which has no hyphens when entry type was 1 at set time.
     */
    public boolean matchesActual(FlightItem otherItem){
        return depAct == otherItem.getDepAct() &&
               arrAct == otherItem.getArrAct() &&
               ldg == otherItem.ldg() &&
               lvo == otherItem.lvo() &&
               tailsign.equals(otherItem.tailsign);
    }
    public boolean matchesPickup(FlightItem otherItem){
        return pickupTime == otherItem.getPickupTime();
    }

    @Override
    public int hashCode() {
        // Uses only flightNumber and depSked, both of which equals also compares, so equal items
        // always get equal hashes. Example: hash = 21 + flightNumber.hashCode(), then hash * 7 +
        // the hash of depSked's decimal string.
        int hash = 21 + flightNumber.hashCode();
        hash = hash * 7 + String.valueOf(depSked).hashCode();
        return hash;
    }

    public void calculateBriefing(Context context) {
        // The briefing time comes from the airline values for this item, and setBriefingTime then
        // refreshes briefingString.
        AirlineValues airlineValues = AirlineValues.get(context);
        long time = airlineValues.getBriefingTime(this);
        setBriefingTime(context, time);
    }

    public void makeBriefingString(Context context) {
        StringBuilder sb = new StringBuilder();

        // The prefix is always appended, so the builder is never empty and briefingString always
        // ends up non-null here.
        sb.append("Briefing: ");

        PreferenceHelper prefs = PreferenceHelper.getInstance(context);
        // The "fl_show_briefing_lt" preference picks local time through getFormattedCET with
        // "HH:mm", or UTC through formatTime. A briefing time of zero or less gives "Briefing:
        // ??:??".
        boolean withAirport = prefs.getBoolean("fl_show_briefing_lt", false);

        if (getBriefingTime() > 0) {
            if (withAirport) {
                sb.append(DateUtil.getFormattedCET(getBriefingTime(), "HH:mm"));
                sb.append(" LT");
            } else {
                sb.append(DateUtil.formatTime(getBriefingTime()));
                sb.append(" UTC");
            }
        } else {
            sb.append("??:");
            sb.append("??");
        }

        setBriefingString(sb.length() > 0 ? sb.toString() : null);
    }


    /**
     * Returns null when there is no briefing string. The room suffix is added only after an
     * existing briefing string, for example "<briefing> (<room text>)".
     */
    public String getBriefingRoomString(Context c){
        StringBuilder sb = new StringBuilder();
        if(!TextUtils.isEmpty(getBriefingString())) {
            sb.append(getBriefingString());
            if(!TextUtils.isEmpty(getBriefingRoom())) {
                sb.append(" (");
                sb.append(c.getString(R.string.room, briefingRoom));
                sb.append(")");
            }
        }
        return sb.length() > 0 ? sb.toString() : null;
    }

    /**
     * Builds the pickup string without the briefing prefix.
     */
    public void makePickupString(Context c) {
        makePickupString(c, false);
    }

    public void makePickupString(Context c, boolean withBriefing) {
        PreferenceHelper prefs = PreferenceHelper.getInstance(c);
        boolean withAirport = prefs.getBoolean("fl_show_briefing_lt", false);

        StringBuilder sb = new StringBuilder();
        // The briefing part is added only when requested and a briefing time is set. The inner
        // check therefore always passes here.
        if(withBriefing && getBriefingTime() > 0) {
            sb.append("Briefing: ");
            if (getBriefingTime() > 0) {
                if (withAirport) {
                    sb.append(DateUtil.getFormattedCET(getBriefingTime(), "HH:mm"));
                    sb.append(" LT");
                } else {
                    sb.append(DateUtil.formatTime(getBriefingTime()));
                    sb.append(" UTC");
                }
            } else {
                sb.append("??:");
                sb.append("??");
            }
            if(!TextUtils.isEmpty(getBriefingRoom())) {
                String room = c.getString(R.string.room, getBriefingRoom());
                sb.append(" (");
                sb.append(room);
                sb.append(")");
            }
            // A middle dot separates the briefing part from the pickup part. briefingString is
            // cleared because the combined pickup string now carries the briefing.
            sb.append(" \u00b7 ");
            setBriefingString(null);
        }
        if (getPickupTime() > 0) {
            sb.append("Pickup: ");
            // Uses the same preference as the briefing text. Local display formats pickupTime
            // directly. UTC display passes it through DateUtil.localToUtc with the departure
            // airport's time zone id.
            if(withAirport) {
                sb.append(DateUtil.formatTime(getPickupTime()));
                sb.append(" LT");
            } else {
                sb.append(DateUtil.localToUtc(getDepApt().getTimeZoneId(), getPickupTime()));
                sb.append(" UTC");
            }
        }
        // Stays null when nothing was appended, for example with no pickup time and no briefing
        // requested.
        setPickupString(sb.length() > 0 ? sb.toString() : null);
    }

    /**
     * Sets each block time only when its departure is set (greater than zero). An open leg with no
     * arrival yet is measured against the current clock, so its value grows on each call. With
     * departure unset, the previous block time is left untouched.
     */
    public void updateBlockTime(){
        if (getDepSked() > 0) {
            if (getArrSked() > 0) {
                setBlockTimeSked(DateUtil.getHrsMinsDiff(getArrSked(), getDepSked()));
            } else {
                setBlockTimeSked(DateUtil.getHrsMinsDiff(System.currentTimeMillis(), getDepSked()));
            }
        }

        if (getDepAct() > 0) {
            if (getArrAct() > 0) {
                setBlockTimeAct(DateUtil.getHrsMinsDiff(getArrAct(), getDepAct()));
            } else {
                setBlockTimeAct(DateUtil.getHrsMinsDiff(System.currentTimeMillis(), getDepAct()));
            }
        }
    }

    public void setId(int id) {
        fid = id;
    }


    public int getId() {
        return fid;
    }

    public void setStartEnd(int startEnd) {
        this.startEnd = startEnd;
    }

    public int getStartEnd() {
        return startEnd;
    }

    public void setNightstop(int nightstop) {
        this.nightstop = nightstop;
    }

    public int getNightstop() {
        return nightstop;
    }

    public void setNextDay(int next_day) {
        nd = next_day;
    }

    public int getNextDay() {
        return nd;
    }

    public void setDh(int dead_head) {
        dh = dead_head;
    }

    public int getDh() {
        return dh;
    }

    public void setFlightNo(String flight) {
        flightNumber = flight;
    }

    public String getFlightNo() {
        return flightNumber;
    }

    public void setDepSked(long scheduled_departure) {
        depSked = scheduled_departure;
    }

    public long getDepSked() {
        return depSked;
    }

    public void setBlockTimeSked(String sked) {
        blockTimeSked = sked;
    }

    public String getBlockTimeSked() {
        return blockTimeSked;
    }

    public void setArrSked(long scheduled_arrival) {
        arrSked = scheduled_arrival;
    }

    public long getArrSked() {
        return arrSked;
    }

    public void setDepAct(long actual_departure) {
        depAct = actual_departure;
    }

    public long getDepAct() {
        return depAct;
    }

    public void setArrAct(long actual_arrival) {
        arrAct = actual_arrival;
    }

    public long getArrAct() {
        return arrAct;
    }

    public void setBlockTimeAct(String act) {
        blockTimeAct = act;
    }

    public String getBlockTimeAct() {
        return blockTimeAct;
    }

    public long getBriefingTime() {
        return briefingTime;
    }

    /**
     * Setting the time also rebuilds briefingString, so callers get a matching display string
     * without a separate call.
     */
    public void setBriefingTime(Context context, long briefingTime) {
        this.briefingTime = briefingTime;
        makeBriefingString(context);
    }

    public void setBriefingRoom(String briefingRoom) {
        this.briefingRoom = briefingRoom;
    }

    public String getBriefingRoom() {
        return briefingRoom;
    }

    public String getBriefingString() {
        return briefingString;
    }

    public void setBriefingString(String briefingString) {
        this.briefingString = briefingString;
    }

    /**
     * Stores the pickup time without rebuilding pickupString, unlike setPickupTime.
     */
    public void setPickup(long pickup_time) {
        pickupTime = pickup_time;
    }

    /**
     * Rebuilds pickupString without the briefing prefix right after storing the time.
     */
    public void setPickupTime(Context c, long pickupTime) {
        this.pickupTime = pickupTime;
        makePickupString(c);
    }

    public long getPickupTime() {
        return pickupTime;
    }

    public String getPickupString() {
        return pickupString;
    }

    public void setPickupString(String pickupText) {
        this.pickupString = pickupText;
    }

    public long getWakeupTime() {
        return wakeupTime;
    }

    public void setWakeupTime(long wakeupTime) {
        this.wakeupTime = wakeupTime;
    }


    public void setDepApt(Airport airport) {
        depApt = airport;
    }

    public Airport getDepApt() {
        return depApt;
    }


    public void setArrApt(Airport airport) {
        arrApt = airport;
    }

    public Airport getArrApt() {
        return arrApt;
    }


    public void depAptIata(String iata) {
        depAptIata = iata;
    }

    public String depAptIata() {
        return depAptIata;
    }


    public void arrAptIata(String iata) {
        arrAptIata = iata;
    }

    public String arrAptIata() {
        return arrAptIata;
    }

    public void setEntryType(int entryType) {
        this.entryType = entryType;
    }

    public int getEntryType() {
        return entryType;
    }

    public void setRotationId(String id) {
        rotId = id;
    }

    public String getRotationId() {
        return rotId;
    }

    public boolean isFirstOfDay() {
        return isFirstOfDay;
    }

    public void setIsFirstOfDay(boolean isFirstOfDay) {
        this.isFirstOfDay = isFirstOfDay;
    }

    public Aircraft getAircraft(){
        return aircraft;
    }

    public void setAircraft(Aircraft aircraft){
        this.aircraft = aircraft;
    }

    public void setAircraftType(String type) {
        acftType = type;
    }

    public String getAircraftType() {
        return acftType;
    }

    public void setAircraftSubType(String usage) {
        acftSubType = usage;
    }

    public String getAircraftSubType() {
        return acftSubType;
    }

    public void setFunction(String function) {
        rotFunction = function;
    }

    public String getFunction() {
        return rotFunction;
    }

    /**
     * Stores the registration upper-cased. For entry type 1 all hyphens are removed, so
     * setEntryType must run first for that to apply. Example: "hb-abc" with entry type 1 becomes
     * "HBABC". Empty or null input is stored as given.
     */
    public void setTailsign(String tail) {

        if (!TextUtils.isEmpty(tail)) {
            tailsign = tail.toUpperCase();
            if (entryType == 1) {
                tailsign = tailsign.replace("-", "");
            }
        } else {
            tailsign = tail;
        }
    }

    public String getTailsign() {
        // The hyphen is re-inserted only for entry type 1 with a purely alphanumeric stored value.
        // A value that still has a hyphen fails the pattern and is returned as stored.
        if (entryType == 1 && !TextUtils.isEmpty(tailsign) && tailsign.matches("^[A-Za-z0-9]+$")) {
            // Re-insert the hyphen after the nationality prefix (two letters for these, one otherwise)
            List<String> countries = Arrays.asList("HB");
            // Prefixes in the list take the hyphen after two characters, all others after one.
            // Example: "HBABC" gives "HB-ABC" and "DABCD" gives "D-ABCD".
            if (tailsign.length() >= 2 && countries.contains(tailsign.substring(0, 2))) {
                return new StringBuilder(tailsign).insert(2, "-").toString();
            } else {
                return new StringBuilder(tailsign).insert(1, "-").toString();
            }
        } else {
            return tailsign;
        }
    }

    /**
     * Strips every hyphen whatever the entry type, so the stored key matches the unhyphenated
     * form.
     */
    public String getTailsignForDb() {
        return tailsign.replace("-", "");
    }

    public void ldg(int ldg) {
        this.ldg = ldg;
    }

    public int ldg() {
        return ldg;
    }

    public void lvo(int lvo) {
        this.lvo = lvo;
    }

    public int lvo() {
        return lvo;
    }

    public void hasEFB(boolean hasEfb) {
        hasEFB = hasEfb;
    }

    public boolean hasEFB() {
        return hasEFB;
    }

    public void misc(String misc) {
        this.misc = misc;
    }

    public String misc() {
        return misc;
    }

    public void setHasNote(boolean hasNote) {
        note = hasNote;
    }

    public boolean hasNote() {
        return note;
    }

    public boolean hasOfp() {
        return hasOfp;
    }

    public void setHasOfp(boolean hasOfp) {
        this.hasOfp = hasOfp;
    }

    public void setImportType(int importType) {
        this.importType = importType;
    }

    public int getImportType() {
        return importType;
    }

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public File getOfpFile(Context ctx) {
        // The file name starts with the scheduled departure day in UTC: year, English three-letter
        // month upper-cased, then day, as "yyyyMMMdd".
        String dateString = new DateTime(getDepSked(), DateTimeZone.UTC).toString("yyyyMMMdd", Locale.ENGLISH).toUpperCase();
        // Primary name: date_flight_DEP-ARR.pdf, placed in the OFP directory from FileUtils.
        String fileName = dateString + "_" + getFlightNo() + "_" + getDepApt().getIata() + "-" + getArrApt().getIata() + ".pdf";
        File file = new File(FileUtils.getDir(ctx, FileUtils.DIR_OFP), fileName);
        // Fallback name drops the first "_XXX-XXX" pattern of three capitals on each side of a
        // hyphen, giving date_flight.pdf. The replacement runs over the whole path, so the first
        // such match anywhere in the path is removed.
        File fileNoRoute = new File(file.toString().replaceFirst("_[A-Z]{3}-[A-Z]{3}", ""));

        // The route-specific file wins over the route-less one. Finding either sets hasOfp to
        // true, but a miss returns null without clearing the flag.
        if (file.exists()) {
            setHasOfp(true);
            return file;
        } else if (fileNoRoute.exists()) {
            setHasOfp(true);
            return fileNoRoute;
        } else {
            return null;
        }
    }


    public int describeContents() {
        return 0;
    }

    /**
     * Must write fields in the same order the Parcel constructor reads them. Nested Airport and
     * Aircraft objects are written as Parcelables with the same flags.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(fid);
        dest.writeInt(startEnd);
        dest.writeInt(nightstop);
        dest.writeInt(dh);
        dest.writeInt(nd);
        dest.writeInt(ldg);
        dest.writeInt(lvo);
        // Booleans are written as a single byte, 1 or 0, because this write path has no boolean
        // method in use.
        dest.writeByte((byte) (isFirstOfDay ? 1 : 0));
        dest.writeLong(depSked);
        dest.writeLong(arrSked);
        dest.writeString(blockTimeSked);
        dest.writeLong(depAct);
        dest.writeLong(arrAct);
        dest.writeString(blockTimeAct);
        dest.writeLong(briefingTime);
        dest.writeString(briefingRoom);
        dest.writeString(briefingString);
        dest.writeLong(pickupTime);
        dest.writeLong(wakeupTime);
        dest.writeString(pickupString);
        dest.writeInt(depAptFlag);
        dest.writeInt(arrAptFlag);
        dest.writeString(flightNumber);
        dest.writeParcelable(depApt, flags);
        dest.writeParcelable(arrApt, flags);
        dest.writeString(depAptIata);
        dest.writeString(arrAptIata);
        dest.writeInt(entryType);
        dest.writeString(rotId);
        dest.writeParcelable(aircraft, flags);
        dest.writeString(acftType);
        dest.writeString(acftSubType);
        dest.writeString(rotFunction);
        dest.writeString(tailsign);
        dest.writeByte((byte) (hasEFB ? 1 : 0));
        dest.writeString(misc);
        dest.writeByte((byte) (note ? 1 : 0));
        dest.writeByte((byte) (hasOfp ? 1 : 0));
        dest.writeInt(importType);
        dest.writeInt(pos);
    }
}
