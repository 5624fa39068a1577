/*
 * Declares getter and setter pairs for a fleet record's four fields, each read by a realmGet$
 * method and written by its matching realmSet$ method.
 */
package io.realm;

import com.lorvenix.flitebook.realm.models.AircraftType;
import com.lorvenix.flitebook.realm.models.Airline;

public interface com_lorvenix_flitebook_realm_models_AirlineFleetRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public Airline realmGet$airline();
    public void realmSet$airline(Airline value);
    public String realmGet$title();
    public void realmSet$title(String value);
    /**
     * Aircraft types are held as a RealmList, not a plain Java list.
     */
    public RealmList<AircraftType> realmGet$aircraftTypes();
    public void realmSet$aircraftTypes(RealmList<AircraftType> value);
}
