/*
 * Defines the stored record for one crew member: identity, names, contact details, airline link,
 * seniority-list data, a note and a profile picture. Every `with…` setter returns `this`, so a
 * record can be filled in one chained expression. The airline is persisted only as `airlineCode`,
 * and the full `Airline` object is looked up lazily from the public data realm when first asked
 * for. Two static helpers run aggregate queries on the default realm to read the seniority-list
 * years. Each helper opens its own realm and closes it in a `finally` block.
 */
package com.lorvenix.flitebook.realm.models;

import android.text.TextUtils;

import com.lorvenix.flitebook.realm.RealmHelper;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmQuery;
import io.realm.annotations.Ignore;
import io.realm.annotations.Index;
import io.realm.annotations.PrimaryKey;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import java.util.Arrays;

public class CrewMemberData extends RealmObject {

    /**
     * Primary key, so each stored record must carry a distinct id.
     */
    @PrimaryKey
    private String id;

    private String prefix;
    @Index
    private String firstName;
    @Index
    private String lastName;
    private String nickName;
    private String email;
    private String phone;

    @Index
    private String employeeId;
    @Ignore
    private Airline airline;
    private String airlineCode;
    private String senAirline;
    private String courseNo;

    // phonebook
    private long birthday;
    private String team;

    // senlist
    private int seniorityNo;
    private long entryDate;
    private long upgradeDate;
    private String senlistFunction;
    private String senlistFleet;
    private int senlistYear;

    // contact stuff
    private String contactId;
    private long lastModified;

    private Note note;

    private File profilePic;


    // QUERIES

    @Ignore
    private long lastFlightDate;

    public String getId() {
        return id;
    }

    public CrewMemberData withId(String id) {
        this.id = id;
        return this;
    }

    /**
     * Numeric fields default to -1, meaning "not set". `hasBirthday()` relies on this for
     * `birthday`. `lastFlightDate` is not persisted and keeps -1 until a caller supplies it.
     */
    public CrewMemberData() {
        this.birthday = -1;
        this.seniorityNo = -1;
        this.entryDate = -1;
        this.upgradeDate = -1;
        this.lastModified = -1;
        this.lastFlightDate = -1;
    }

    public String getPrefix() {
        return prefix;
    }

    public CrewMemberData withPrefix(String prefix) {
        this.prefix = prefix;
        return this;
    }


    public String getFirstName() {
        return firstName;
    }

    public CrewMemberData withFirstName(String firstName) {
        this.firstName = firstName;
        return this;
    }

    public String getLastName() {
        return lastName;
    }

    public CrewMemberData withLastName(String lastName) {
        this.lastName = lastName;
        return this;
    }

    public String getNickName() {
        return nickName;
    }

    public CrewMemberData withNickName(String nickName) {
        this.nickName = nickName;
        return this;
    }

    /**
     * Gives last name first, for example "Smith John".
     */
    public String getName() {
        return lastName + " " + firstName;
    }

    /**
     * Returns only the text before the first space, so "Mary Ann" gives "Mary". A null or empty
     * first name gives null.
     */
    public String getFirstNameShort() {
        if (!TextUtils.isEmpty(firstName))
            return firstName.split(" ")[0];
        else
            return null;
    }

    /**
     * Puts a nickname in quotes between first and last name when one is present. For example
     * "John", "Jack", "Smith" gives John "Jack" Smith; without a nickname it gives John Smith.
     */
    public String getFullName() {
        StringBuilder sb = new StringBuilder(firstName);
        sb.append(" ");
        if (!TextUtils.isEmpty(nickName)) {
            sb.append("\"");
            sb.append(nickName);
            sb.append("\" ");
        }
        sb.append(lastName);
        return sb.toString();
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public CrewMemberData withEmployeeId(String employeeId) {
        this.employeeId = employeeId;
        return this;
    }

    /**
     * Returns the cached airline if there is one. Otherwise it finds the first `Airline` whose
     * code equals `airlineCode` in the public data realm. It caches a detached copy so the object
     * stays usable after the realm is closed. When nothing matches, the cache stays null and every
     * later call queries again.
     */
    public Airline getAirline() {
        if (airline != null) return airline;

        Realm realm = RealmHelper.getPublicDataRealm();
        try {
            airline = realm.where(Airline.class).equalTo("code", airlineCode).findFirst();
            if (airline != null)
                airline = realm.copyFromRealm(airline);
            return airline;
        } finally {
            realm.close();
        }
    }

    public String getAirlineCode() {
        return airlineCode;
    }

    /**
     * Keeps the cache and the stored code in step. The airline must be non-null, because its code
     * is read at once.
     */
    public CrewMemberData withAirline(Airline airline) {
        this.airline = airline;
        this.airlineCode = airline.getCode();
        return this;
    }

    /**
     * Sets only the stored code. A cached airline from earlier is left as it was, and
     * `getAirline()` returns that cached object rather than looking up the new code.
     */
    public CrewMemberData withAirlineCode(String airlineCode) {
        this.airlineCode = airlineCode;
        return this;
    }

    public String getCourseNo() {
        return courseNo;
    }

    public CrewMemberData withCourseNo(String courseNo) {
        this.courseNo = courseNo;
        return this;
    }

    public String getSenAirline() {
        return senAirline;
    }

    public CrewMemberData withSenAirline(String senAirline) {
        this.senAirline = senAirline;
        return this;
    }

    public String getTeam() {
        return team;
    }

    public CrewMemberData withTeam(String team) {
        this.team = team;
        return this;
    }

    public String getSenlistFunction() {
        return senlistFunction;
    }

    public CrewMemberData withSenlistFunction(String senlistFunction) {
        this.senlistFunction = senlistFunction;
        return this;
    }

    public String getSenlistFleet() {
        return senlistFleet;
    }

    public CrewMemberData withSenlistFleet(String senlistFleet) {
        this.senlistFleet = senlistFleet;
        return this;
    }

    public int getSenlistYear() {
        return senlistYear;
    }

    public CrewMemberData withSenlistYear(int senlistYear) {
        this.senlistYear = senlistYear;
        return this;
    }

    public String getContactId() {
        return contactId;
    }

    public CrewMemberData withContactId(String contactId) {
        this.contactId = contactId;
        return this;
    }

    /**
     * Epoch milliseconds, or -1 when unknown.
     */
    public long getBirthday() {
        return birthday;
    }

    public CrewMemberData withBirthday(long birthday) {
        this.birthday = birthday;
        return this;
    }

    public int getSeniorityNo() {
        return seniorityNo;
    }

    public CrewMemberData withSeniorityNo(int seniorityNo) {
        this.seniorityNo = seniorityNo;
        return this;
    }

    public long getEntryDate() {
        return entryDate;
    }

    public CrewMemberData withEntryDate(long entryDate) {
        this.entryDate = entryDate;
        return this;
    }

    public long getUpgradeDate() {
        return upgradeDate;
    }

    public CrewMemberData withUpgradeDate(long upgradeDate) {
        this.upgradeDate = upgradeDate;
        return this;
    }

    public long getLastModified() {
        return lastModified;
    }

    public CrewMemberData withLastModified(long lastModified) {
        this.lastModified = lastModified;
        return this;
    }

    // QUERIES
    public long getLastFlightDate() {
        // Set through `withLastFlightDate` from outside and never stored, so a record read back
        // from the database has the constructor's -1 here.
        return lastFlightDate;
    }

    public CrewMemberData withLastFlightDate(long lastFlightDate) {
        this.lastFlightDate = lastFlightDate;
        return this;
    }

    public Note getNote() {
        return note;
    }

    public CrewMemberData withNote(Note note) {
        this.note = note;
        return this;
    }

    public File getProfilePic() {
        return profilePic;
    }

    public CrewMemberData withProfilePic(File profilePic) {
        this.profilePic = profilePic;
        return this;
    }

    public String getEmail() {
        return email;
    }

    public CrewMemberData withEmail(String email) {
        this.email = email;
        return this;
    }

    public String getPhone() {
        return phone;
    }

    public CrewMemberData withPhone(String phone) {
        this.phone = phone;
        return this;
    }

    /**
     * Compares only day and month, both formatted as `dd.MM.` in UTC. The year is ignored, so any
     * stored year matches on the same calendar day. The -1 sentinel returns false before any date
     * is built.
     */
    public boolean hasBirthday() {
        if (birthday == -1) return false;
        DateTime dt = new DateTime(birthday, DateTimeZone.UTC);
        return dt.toString("dd.MM.").equals(new DateTime(DateTimeZone.UTC).toString("dd.MM."));
    }

    /**
     * Finds the highest `senlistYear` among records whose `senlistFunction` is in `functions`.
     * When `airline` is false, `not()` negates the `in` condition, so the search covers records
     * whose function is outside the list. `max` yields null when no value matches, and the
     * resulting `NullPointerException` from `intValue()` is turned into -1.
     */
    public static int getMaxSenlistYear(boolean airline, String[] functions) {
        Realm realm = RealmHelper.getDefaultRealm();
        try {
            RealmQuery<CrewMemberData> query = realm.where(CrewMemberData.class);
            if (!airline) query.not();
            return query.in(CrewMemberDataFields.SENLIST_FUNCTION, functions).max(CrewMemberDataFields.SENLIST_YEAR).intValue();
        } catch (NullPointerException e) {
            return -1;
        } finally {
            realm.close();
        }
    }

    /**
     * Any stored year above 0 counts as a seniority list. When `max` has no value, the caught
     * `NullPointerException` turns into false.
     */
    public static boolean hasSenlist() {
        Realm realm = RealmHelper.getDefaultRealm();
        try {
            return realm.where(CrewMemberData.class).max(CrewMemberDataFields.SENLIST_YEAR).intValue() > 0;
        } catch (NullPointerException e) {
            return false;
        } finally {
            realm.close();
        }
    }

    /**
     * Equality compares employee id, names, nickname, course, email, phone and the four dates and
     * numbers. It ignores id, airline, team, note and picture. Unless `obj` is the same reference,
     * a null in any of the compared strings on this object makes the result false.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || obj.getClass() != this.getClass())
            return false;
        CrewMemberData other = (CrewMemberData) obj;
        return this.getEmployeeId() != null && this.getEmployeeId().equals(other.getEmployeeId())
                && this.getFirstName() != null && this.getFirstName().equals(other.getFirstName())
                && this.getLastName() != null && this.getLastName().equals(other.getLastName())
                && this.getNickName() != null && this.getNickName().equals(other.getNickName())
                && this.getCourseNo() != null && this.getCourseNo().equals(other.getCourseNo())
                && this.getEmail() != null && this.getEmail().equals(other.getEmail())
                && this.getPhone() != null && this.getPhone().equals(other.getPhone())
                && this.getBirthday() == other.getBirthday()
                && this.getSeniorityNo() == other.getSeniorityNo()
                && this.getEntryDate() == other.getEntryDate()
                && this.getUpgradeDate() == other.getUpgradeDate();
    }

    /**
     * Hashes the same eleven values that `equals` compares, so equal records always get equal
     * hashes.
     */
    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{getEmployeeId(), getFirstName(), getLastName(),
                getNickName(), getCourseNo(), getEmail(), getPhone(), getBirthday(),
                getSeniorityNo(), getEntryDate(), getUpgradeDate()});
    }
}
