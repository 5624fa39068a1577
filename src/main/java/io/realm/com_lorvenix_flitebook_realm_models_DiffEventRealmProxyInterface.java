/*
 * Declares accessor pairs for an event record: its id, the aircraft, crew function and location
 * strings, LVO and landing data, a title and six long time fields.
 */
package io.realm;

public interface com_lorvenix_flitebook_realm_models_DiffEventRealmProxyInterface {
    String realmGet$id();
    void realmSet$id(String value);
    String realmGet$aircraftSubtype();
    void realmSet$aircraftSubtype(String value);
    String realmGet$tailsign();
    void realmSet$tailsign(String value);
    String realmGet$crewFunction();
    void realmSet$crewFunction(String value);
    String realmGet$locationIcao();
    void realmSet$locationIcao(String value);
    String realmGet$destinationIcao();
    void realmSet$destinationIcao(String value);
    /**
     * isLvo uses the boxed Boolean, unlike the primitive boolean in the other models, so it can be
     * null as well as true or false. Unboxing a null value into a boolean throws
     * NullPointerException.
     */
    Boolean realmGet$isLvo();
    void realmSet$isLvo(Boolean value);
    int realmGet$landingCount();
    void realmSet$landingCount(int value);
    String realmGet$title();
    void realmSet$title(String value);
    /**
     * The scheduled and actual start and end times are separate long fields, so each can be set
     * without touching its counterpart.
     */
    long realmGet$startTimeSked();
    void realmSet$startTimeSked(long value);
    long realmGet$startTimeActual();
    void realmSet$startTimeActual(long value);
    long realmGet$endTimeSked();
    void realmSet$endTimeSked(long value);
    long realmGet$endTimeActual();
    void realmSet$endTimeActual(long value);
    long realmGet$briefingTime();
    void realmSet$briefingTime(long value);
    long realmGet$pickupTime();
    void realmSet$pickupTime(long value);
}
