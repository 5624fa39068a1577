package io.realm;

import com.lorvenix.flitebook.realm.models.AircraftType;

/**
 * Declares get and set pairs for a tailsign: String id, name and tailsign, plus type as a single
 * AircraftType link that can read as null.
 */
public interface com_lorvenix_flitebook_realm_models_TailsignRealmProxyInterface {
    public String realmGet$id();
    public String realmGet$name();
    public String realmGet$tailsign();
    public AircraftType realmGet$type();
    public void realmSet$id(String value);
    public void realmSet$name(String value);
    public void realmSet$tailsign(String value);
    public void realmSet$type(AircraftType value);
}
