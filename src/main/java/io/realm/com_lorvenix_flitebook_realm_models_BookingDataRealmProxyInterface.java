/*
 * Declares accessor pairs for a booking record. Every field is a String except specials, which is
 * a list.
 */
package io.realm;

import com.lorvenix.flitebook.realm.models.BookingDataSpecials;

public interface com_lorvenix_flitebook_realm_models_BookingDataRealmProxyInterface {
    public String realmGet$booked();
    public void realmSet$booked(String value);
    public String realmGet$eventId();
    public void realmSet$eventId(String value);
    public String realmGet$actuals();
    public void realmSet$actuals(String value);
    public String realmGet$forecast();
    public void realmSet$forecast(String value);
    public String realmGet$version();
    public void realmSet$version(String value);
    public String realmGet$pads();
    public void realmSet$pads(String value);
    /**
     * Specials is the only list-valued field here. Its setter takes a whole RealmList of
     * BookingDataSpecials rather than single items.
     */
    public RealmList<BookingDataSpecials> realmGet$specials();
    public void realmSet$specials(RealmList<BookingDataSpecials> value);
}
