package io.realm;

import com.lorvenix.flitebook.realm.models.File;
import com.lorvenix.flitebook.realm.models.Homebase;
import com.lorvenix.flitebook.realm.models.TypeRating;
import com.lorvenix.flitebook.realm.models.UserInAppPurchase;

/**
 * Declares Realm accessors for the user model: 17 matching get and set pairs. They cover name,
 * contact and licence Strings, date fields held as longs, a File link for the profile picture, and
 * three RealmList collections for type ratings, homebases and in-app purchases.
 */
public interface com_lorvenix_flitebook_realm_models_UserRealmProxyInterface {
    public String realmGet$id();
    public String realmGet$firstName();
    public String realmGet$lastName();
    public String realmGet$email();
    /**
     * Dates such as birthday, licenseIssueDate, medicalExpiry and lastMedical are primitive longs,
     * so an unset one reads 0 rather than null.
     */
    public long realmGet$birthday();
    public String realmGet$pin();
    public String realmGet$employeeId();
    public String realmGet$nickName();
    public String realmGet$licenseNumber();
    public long realmGet$licenseIssueDate();
    /**
     * typeRatings, homebases and inAppPurchases are RealmList collections. Entries change through
     * the returned list, or the whole list is passed to the setter.
     */
    public RealmList<TypeRating> realmGet$typeRatings();
    public long realmGet$medicalExpiry();
    public long realmGet$lastMedical();
    public String realmGet$phone();
    public RealmList<Homebase> realmGet$homebases();
    /**
     * profilePic is a single File link and can read as null.
     */
    public File realmGet$profilePic();
    /**
     * inAppPurchases links from the user to each purchase, while each purchase also has its own
     * user setter. The two directions are set through separate methods, so keeping them in step is
     * left to callers.
     */
    public RealmList<UserInAppPurchase> realmGet$inAppPurchases();
    public void realmSet$id(String value);
    public void realmSet$firstName(String value);
    public void realmSet$lastName(String value);
    public void realmSet$email(String value);
    public void realmSet$birthday(long value);
    public void realmSet$pin(String value);
    public void realmSet$employeeId(String value);
    public void realmSet$nickName(String value);
    public void realmSet$licenseNumber(String value);
    public void realmSet$licenseIssueDate(long value);
    public void realmSet$typeRatings(RealmList<TypeRating> value);
    public void realmSet$medicalExpiry(long value);
    public void realmSet$lastMedical(long value);
    public void realmSet$phone(String value);
    public void realmSet$homebases(RealmList<Homebase> value);
    public void realmSet$profilePic(File value);
    public void realmSet$inAppPurchases(RealmList<UserInAppPurchase> value);
}
