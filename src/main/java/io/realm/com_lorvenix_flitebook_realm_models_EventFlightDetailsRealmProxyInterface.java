/*
 * Declares accessor pairs for the flight details tied to an event by eventId. These cover
 * positions, gates, delay codes, a File link, rotation position, aircraft and crew data, and a
 * BookingData link. Only events is exposed through a getter alone.
 */
package io.realm;

import com.lorvenix.flitebook.realm.models.BookingData;
import com.lorvenix.flitebook.realm.models.Event;
import com.lorvenix.flitebook.realm.models.File;

public interface com_lorvenix_flitebook_realm_models_EventFlightDetailsRealmProxyInterface {
    String realmGet$eventId();
    void realmSet$eventId(String value);
    int realmGet$flightEventType();
    void realmSet$flightEventType(int value);
    String realmGet$depPosition();
    void realmSet$depPosition(String value);
    String realmGet$destPosition();
    void realmSet$destPosition(String value);
    String realmGet$depGate();
    void realmSet$depGate(String value);
    String realmGet$destGate();
    void realmSet$destGate(String value);
    String realmGet$delayCodes();
    void realmSet$delayCodes(String value);
    File realmGet$ofp();
    void realmSet$ofp(File value);
    /**
     * positionInRotation is a primitive int, so it can't be null.
     */
    int realmGet$positionInRotation();
    void realmSet$positionInRotation(int value);
    String realmGet$aircraftSubtype();
    void realmSet$aircraftSubtype(String value);
    String realmGet$crewFunction();
    void realmSet$crewFunction(String value);
    String realmGet$tailsign();
    void realmSet$tailsign(String value);
    /**
     * Here isLvo is a primitive boolean and can't be null, while the DiffEvent interface declares
     * it as a nullable Boolean.
     */
    boolean realmGet$isLvo();
    void realmSet$isLvo(boolean value);
    int realmGet$landingCount();
    void realmSet$landingCount(int value);
    BookingData realmGet$bookingData();
    void realmSet$bookingData(BookingData value);
    /**
     * events returns a RealmResults of Event and has no setter, so the collection can be read
     * through this interface but not replaced by assignment.
     */
    RealmResults<Event> realmGet$events();
}
