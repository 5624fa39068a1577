/*
 * Holds one named update profile: a set of option keys switched on, a timespan id and text, three
 * int selectors, two flags and the chosen briefing documents. A profile is created from an id and
 * title, changed through setters and the add and remove methods, and passed between components as
 * a Parcel or through Java serialization. For a Parcel, writeToParcel writes the fields and
 * CREATOR rebuilds them through the Parcel constructor in the same order. makeId turns a display
 * title into a lowercase id.
 */
package com.lorvenix.flitebook.airlines.dlh;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvenix.flitebook.flightlog.models.FlightItem;

import java.io.Serializable;
import java.text.Normalizer;
import java.util.HashSet;

public class UpdateOptions implements Parcelable, Serializable {
    public static final String TITLE = "profile_title";
    public static final String ID = "profile_id";
    public static final String DEFAULT_PROFILE = "profile_default";




    public static final String UPDATE_TIMESPAN_SELECTOR = "update_timespan_selector";
    public static final String PARSE_CAS_PRE = "parse_cas_pre";
    public static final String AUTO_EXPORT_CHANGES = "auto_export_changes";

    public static final String UPDATE_CAS = "update_cas";
    public static final String UPDATE_CAS_GP = "update_cas_gp";
    public static final String UPDATE_CAS_ENTF = "update_cas_entf";
    public static final String UPDATE_REQUEST_DATA = "update_request_data";
    public static final String UPDATE_LLEG = "update_lleg";
    public static final String UPDATE_BRIEFING_ROOM = "update_briefing_room";
    public static final String UPDATE_BRIEFING_DOCS = "update_briefing_docs";

    public static final String UPDATE_CREWLISTS = "update_crewlists";
    public static final String UPDATE_CREWMAIL = "update_crewmail";

    public static final String UPDATE_FSM_EH = "update_fsm_eh";
    public static final String UPDATE_FSM_A340 = "update_fsm_a340";
    public static final String UPDATE_FSM_B737 = "update_fsm_b737";
    public static final String UPDATE_FSM_A320 = "update_fsm_a320";
    public static final String UPDATE_FSM_A380 = "update_fsm_a380";
    public static final String UPDATE_FSM_B747 = "update_fsm_b747";
    public static final String UPDATE_FSM_GEN = "update_fsm_gen";

    public static final String UPDATE_CSM = "update_csm";
    public static final String UPDATE_CSM_330_340 = "update_csm_330_340";
    public static final String UPDATE_CSM_747 = "update_csm_747";
    public static final String UPDATE_CSM_380 = "update_csm_380";

    public static final String UPDATE_HIL = "update_hil";
    public static final String UPDATE_LAYOVER_INFOS_DLH = "update_layoverinfos";
    public static final String UPDATE_LAYOVER_INFOS_GEC = "update_layoverinfos_gec";
    public static final String UPDATE_VAC = "update_vac";
    public static final String UPDATE_BACT = "update_bact";
    public static final String UPDATE_OMA = "update_oma";
    public static final String UPDATE_OVDN = "update_ovdn";
    public static final String UPDATE_PM = "update_pm";
    public static final String UPDATE_AG = "update_ag";
    public static final String UPDATE_PICKUP = "update_pickup";
    public static final String UPDATE_BOP = "update_bop";
    public static final String UPDATE_BOP_SELECTOR = "update_bop_selector";
    public static final String UPDATE_COUNTRY_REGULATIONS = "update_country_regulations";
    public static final String UPDATE_COUNTRY_REGULATIONS_SELECTOR = "update_country_regulations_selector";
    public static final String UPDATE_CURRENCIES = "update_currencies";
    public static final String UPDATE_CURRENCIES_SELECTOR = "update_currencies_selector";

    public static final String UPDATE_MANUALS = "update_manuals";

    public static final String BDFL_UPDATE_PREV="bdfl_update_prev";
    public static final String BDFL_UPDATE_ACT="bdfl_update_act";
    public static final String BDFL_UPDATE_NEXT="bdfl_update_next";
    /**
     * These int codes fall into three groups: SELECTION_ values 0 to 2; TIMESPAN_ values 0 to 3
     * for days and all, plus 10, 11 and 19 for rotations; and BOP_ values 0 and 1. The groups
     * reuse the same numbers, so a stored int only has meaning together with the field it came
     * from.
     */
    public static final int SELECTION_DESTINATIONS = 0;
    public static final int SELECTION_LAYOVER = 1;
    public static final int SELECTION_ALL = 2;
    public static final int TIMESPAN_CURRENT_ROT = 10;
    public static final int TIMESPAN_NEXT_ROT = 11;
    public static final int TIMESPAN_OTHER_ROT = 19;
    public static final int TIMESPAN_TODAY = 1;
    public static final int TIMESPAN_TWO_DAYS = 2;
    public static final int TIMESPAN_THREE_DAYS = 3;
    public static final int TIMESPAN_ALL = 0;
    public static final int BOP_SHORT = 0;
    public static final int BOP_LONG = 1;

    /**
     * Java serialization checks this against the number stored in a stream, so changing it makes
     * earlier serialized profiles fail to load with InvalidClassException.
     */
    static final long serialVersionUID = 4;
    private String id;
    private String title;
    /**
     * Keys of the options switched on. It is a HashSet, so adding a key twice keeps a single entry
     * and no order is kept.
     */
    private HashSet<String> checkboxes = new HashSet<>();
    /**
     * Starts at 0, the same value as TIMESPAN_ALL. timespanString is set separately, and nothing
     * here keeps the two in step.
     */
    private int timespanId=0;
    private  String timespanString = "";
    private int bopSelector=0;
    private int countryRegSelector =0;
    private int currencySelector =0;
    /**
     * Both the Parcel path and Java serialization write this set, which throws
     * NotSerializableException if an element cannot be serialized.
     */
    private HashSet<FlightItem> selectedBriefingDocs = new HashSet<>();
    /**
     * The defaults differ: isCraRequired starts true, while defaultGetBriefingRoom starts false.
     */
    private boolean isCraRequired = true;
    private boolean  defaultGetBriefingRoom;

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Adding, dropping or
     * reordering a field on one side only shifts every later read and corrupts the profile. Field
     * initializers run first, so each value read here replaces its default.
     */
    protected UpdateOptions(Parcel in) {
        id = in.readString();
        title = in.readString();
        // This cast is unchecked, so it is only correct for parcels that writeToParcel produced.
        checkboxes = (HashSet<String>) in.readSerializable();
        timespanId = in.readInt();
        timespanString = in.readString();
        bopSelector = in.readInt();
        countryRegSelector = in.readInt();
        currencySelector = in.readInt();
        selectedBriefingDocs = (HashSet<FlightItem>) in.readSerializable();
        // Booleans travel as one byte, 1 for true and 0 for false, and any nonzero byte reads back
        // as true.
        isCraRequired = in.readByte() != 0;
        defaultGetBriefingRoom =in.readByte() != 0;
    }

    /**
     * Every other field keeps its initializer: empty sets, timespan 0 with an empty string,
     * selectors 0 and isCraRequired true.
     */
    public UpdateOptions(String idVal, String titleVal) {
        id = idVal;
        title = titleVal;
    }

    /**
     * Parses the id for the update profile out of the displayed title.
     * Normalizes the output from descriptions containing spaces or uppercase characters.
     */
    public static String makeId(String str) {
        // NFD splits an accented letter into a base letter and a combining mark, so the filter
        // below drops only the mark and keeps the letter.
        String nfdNormalizedString = Normalizer.normalize(str, Normalizer.Form.NFD);

        // Each run of whitespace, including tabs and newlines, becomes a single underscore, so "My
        // Plan" gives "My_Plan".
        str = nfdNormalizedString.replaceAll("[\\s]+", "_");
        // This keeps the underscores just inserted, so "Café Plan" becomes "Cafe_Plan" and
        // then "cafe_plan". Input with no ASCII letters, digits or whitespace yields "", and a
        // null title throws in normalize.
        str = str.replaceAll("[^a-zA-Z0-9_]", "");
        return str.toLowerCase();
    }

    @Override
    public String toString() {
        return title;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns the stored set itself, not a copy, so a caller's changes show up in this profile and
     * in its next parcel.
     */
    public HashSet<String> getCheckboxes() {
        return checkboxes;
    }

    /**
     * Adding a key that is already present, or removing one that is absent, leaves the set
     * unchanged.
     */
    public void addCheckBox(String checkbox) {
        this.checkboxes.add(checkbox);
    }

    public void removeCheckBox(String checkbox) {
        this.checkboxes.remove(checkbox);
    }

    public int getTimespanId() {
        return timespanId;
    }

    public String getTimespanString() {
        return timespanString;
    }

    public void setTimespanString(String timespanString) {
        this.timespanString = timespanString;}

    public void setTimespanId(int timespanId) {
        this.timespanId = timespanId;
    }

    public int getBopSelector() {
        return bopSelector;
    }

    public void setBopSelector(int bopSelector) {
        this.bopSelector = bopSelector;
    }

    public int getCountryRegSelector() {
        return countryRegSelector;
    }

    public void setCountryRegSelector(int countryRegSelector) {
        this.countryRegSelector = countryRegSelector;
    }

    public int getCurrencySelector() {
        return currencySelector;
    }

    public void setCurrencySelector(int currencySelector) {
        this.currencySelector = currencySelector;
    }

    /**
     * Also returns the live set. Adding and removing items depend on FlightItem's equals and
     * hashCode.
     */
    public HashSet<FlightItem> getSelectedBriefingDocs() {
        return selectedBriefingDocs;
    }

    public void addBriefingDoc(FlightItem briefingDoc) {
        this.selectedBriefingDocs.add(briefingDoc);
    }

    public void removeBriefingDoc(FlightItem briefingDoc) {
        this.selectedBriefingDocs.remove(briefingDoc);
    }

    public boolean isCraRequired() {
        return isCraRequired;
    }

    public void setIsCraRequired(boolean isCraRequired) {
        this.isCraRequired = isCraRequired;
    }

    public boolean isDefaultGetBriefingRoom() {
        return defaultGetBriefingRoom;
    }

    public void setDefaultGetBriefingRoom(boolean getBriefingRoom) {
        this.defaultGetBriefingRoom = getBriefingRoom;
    }



    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeSerializable(checkboxes);
        dest.writeInt(timespanId);
        dest.writeString(timespanString);
        dest.writeInt(bopSelector);
        dest.writeInt(countryRegSelector);
        dest.writeInt(currencySelector);
        dest.writeSerializable(selectedBriefingDocs);
        dest.writeByte((byte) (isCraRequired ? 1 : 0));
        dest.writeByte((byte) (defaultGetBriefingRoom ? 1 : 0));

    }

    /**
     * Android reads this static field to rebuild instances from a parcel. newArray returns an
     * array whose slots are all null.
     */
    public static final Parcelable.Creator<UpdateOptions> CREATOR = new Parcelable.Creator<UpdateOptions>() {
        @Override
        public UpdateOptions createFromParcel(Parcel in) {
            return new UpdateOptions(in);
        }

        @Override
        public UpdateOptions[] newArray(int size) {
            return new UpdateOptions[size];
        }
    };
}
