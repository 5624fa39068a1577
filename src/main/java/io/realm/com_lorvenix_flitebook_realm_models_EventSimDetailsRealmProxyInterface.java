/*
 * Declares five get and set pairs for the sim detail model: four String fields, including eventId,
 * and an int landingCount that, being primitive, reads 0 rather than null when never set.
 */
package io.realm;

public interface com_lorvenix_flitebook_realm_models_EventSimDetailsRealmProxyInterface {
    public String realmGet$eventId();
    public String realmGet$tailsign();
    public String realmGet$crewFunction();
    public int realmGet$landingCount();
    public String realmGet$aircraftSubtype();
    public void realmSet$eventId(String value);
    public void realmSet$tailsign(String value);
    public void realmSet$crewFunction(String value);
    public void realmSet$landingCount(int value);
    public void realmSet$aircraftSubtype(String value);
}
