/*
 * Declares accessor pairs for a crew function's id, name and abbreviation strings, its int order
 * and a link to an Airline object.
 */
package io.realm;

import com.lorvenix.flitebook.realm.models.Airline;

public interface com_lorvenix_flitebook_realm_models_CrewFunctionRealmProxyInterface {
    String realmGet$id();
    void realmSet$id(String value);
    String realmGet$name();
    void realmSet$name(String value);
    String realmGet$abbreviation();
    void realmSet$abbreviation(String value);
    /**
     * Order is a primitive int, so unlike the String fields it can never hold null.
     */
    int realmGet$order();
    void realmSet$order(int value);
    Airline realmGet$airline();
    void realmSet$airline(Airline value);
}
