/*
 * Holds one crew member's profile as a Realm object: identity and contact fields, licence and
 * medical dates, a linked File for the profile picture, and linked lists of type ratings,
 * homebases and in-app purchases. Plain setters, a few chaining with methods and list mutators
 * change it; on a managed User these writes need a Realm write transaction. The display helpers
 * build names and a function-and-airport label from the stored fields. getHomebase picks the
 * homebase that applies at a date by querying the homebases list on its from field.
 */
package com.lorvenix.flitebook.realm.models;

import android.text.TextUtils;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.Sort;
import io.realm.annotations.PrimaryKey;

import java.util.Collection;

@SuppressWarnings({"unused", "WeakerAccess"})
public class User extends RealmObject {

    /* ATTRIBUTES */

    @PrimaryKey
    private String id;
    private String email;
    private String firstName;
    private String lastName;
    private String nickName;
    private File profilePic;
    private long birthday;
    private String pin;
    private String licenseNumber;
    private long licenseIssueDate;
    private RealmList<TypeRating> typeRatings;
    private long lastMedical;
    private long medicalExpiry;
    private String employeeId;
    private String phone;
    private RealmList<Homebase> homebases;
    private RealmList<UserInAppPurchase> inAppPurchases;

    /* CONSTRUCTORS */

    public User() {
        // The date fields default to -1 instead of zero, and their getters return -1 until a date
        // is stored.
        licenseIssueDate = -1;
        lastMedical = -1;
        medicalExpiry = -1;
        birthday = -1;
    }

    /* GETTERS */

    public String getId() {
        return id;
    }

    // id is the primary key; UserDao keeps its single user under "0".
    public void setId(String id) {
        this.id = id;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public File getProfilePic() {
        return profilePic;
    }

    public void setProfilePic(File profilePic) {
        this.profilePic = profilePic;
    }

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public String getLicenseNumber() {
        return licenseNumber;
    }

    public void setLicenseNumber(String licenseNumber) {
        this.licenseNumber = licenseNumber;
    }

    public long getLicenseIssueDate() {
        return licenseIssueDate;
    }

    public void withLicenseIssueDate(long licenseIssueDate) {
        this.licenseIssueDate = licenseIssueDate;
    }

    public long getLastMedical() {
        return lastMedical;
    }

    public void setLastMedical(long lastMedical) {
        this.lastMedical = lastMedical;
    }

    public long getMedicalExpiry() {
        return medicalExpiry;
    }

    public void setMedicalExpiry(long medicalExpiry) {
        this.medicalExpiry = medicalExpiry;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    public long getBirthday() {
        return birthday;
    }

    public User withBirthday(long birthday) {
        this.birthday = birthday;
        return this;
    }

    public RealmList<Homebase> getHomebases() {
        return homebases;
    }

    // Appends without checking for duplicates.
    public void addHomebase(Homebase homebase) {
        homebases.add(homebase);
    }

    public void setHomebases(Collection<Homebase> homebases) {
        // Empties and refills the existing list rather than swapping the reference, so the same
        // RealmList stays linked to this user.
        this.homebases.clear();
        this.homebases.addAll(homebases);
    }

    public RealmList<TypeRating> getTypeRatings() {
        return typeRatings;
    }

    public RealmList<UserInAppPurchase> getInAppPurchases() {
        return inAppPurchases;
    }

    // Unlike setHomebases, this replaces the list reference instead of refilling the current list.
    public void setInAppPurchases(RealmList<UserInAppPurchase> inAppPurchases) {
        this.inAppPurchases = inAppPurchases;
    }

    public String getPhoneNumber() {
        return phone;
    }

    public User withPhoneNumber(String phoneNumber) {
        this.phone = phoneNumber;
        return this;
    }

    //GET FULL NAME
    public String getUsername() {
        // Null or empty parts become empty strings, and trim drops the joining space. With only a
        // last name set, the result is that last name alone; with neither set, it is empty.
        return ((!TextUtils.isEmpty(firstName) ? firstName : "") + " " + (!TextUtils.isEmpty(lastName) ? lastName : "")).trim();
    }

    //GET FULL NAME WITH NICK NAME IN QUOTES (IF SPECIFIED)
    public String getFullUsername() {
        String fullName = getUsername();
        // Only a non-empty nickname switches to the quoted form. With just a nickname set,
        // trimming leaves only the quoted nickname.
        if (!TextUtils.isEmpty(nickName))
            fullName = ((!TextUtils.isEmpty(firstName) ? firstName : "") + " \"" + nickName + "\" " + (!TextUtils.isEmpty(lastName) ? lastName : "")).trim();
        return fullName;
    }

    //FORMAT E.G. "CP (DUB)"
    public String getProfileData(Homebase homebase) {
        if (homebase == null)
            return "";
        CrewFunction crewFunction = homebase.getCrewFunction();
        // The linked crew function's name is used when present; otherwise the homebase's own
        // function value becomes the label.
        StringBuilder profileData = new StringBuilder(crewFunction != null ? crewFunction.getName() : homebase.getFunction());
        // With no airport, the label is the function alone, without parentheses.
        if (homebase.getAirport() != null) {
            profileData.append(" (");
            profileData.append(homebase.getAirport().getCode());
            profileData.append(")");
        }
        return profileData.toString().trim();
    }

    /**
     * DETERMINE HOMEBASE ACCORDING TO THE FOLLOWING PRIORITY:
     * 1: HOMEBASE W/ LATEST "FROM" DATE THAT IS SMALLER OR EQUAL TO THE GIVEN DATE
     * 2: HOMEBASE W/ EARLIEST "FROM" DATE THAT IS GREATER OR EQUAL TO THE GIVEN DATE
     *
     * @param date REFERENCE DATE
     * @return HOMEBASE
     */
    public Homebase getHomebase(long date) {
        // The last of those from at most date in ascending order of "from": of two from the same
        // day, the one added later, as the time spans count it.
        RealmResults<Homebase> started = homebases.where().lessThanOrEqualTo("from", date).sort("from", Sort.ASCENDING).findAll();
        // The results are sorted by from ascending, so the last element is the latest start at or
        // before date. For example, starts 10, 20 and 30 with date 25 give the homebase from 20.
        Homebase homebase = started.isEmpty() ? null : started.get(started.size() - 1);
        if (homebase == null)
            homebase = homebases.where().greaterThanOrEqualTo("from", date).sort("from", Sort.ASCENDING).findFirst();
        return homebases == null ? null : homebase;
    }

}
