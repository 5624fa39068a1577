/*
 * Declares realmGet$ and realmSet$ accessor pairs for a title string and two Realm lists, one
 * holding Integer values and one holding String values.
 */
package io.realm;

public interface com_lorvenix_flitebook_realm_models_BookingDataSpecialsRealmProxyInterface {
    public String realmGet$title();
    public void realmSet$title(String value);
    public RealmList<Integer> realmGet$bookingClassCounts();
    public void realmSet$bookingClassCounts(RealmList<Integer> value);
    public RealmList<String> realmGet$bookingClasses();
    public void realmSet$bookingClasses(RealmList<String> value);
}
