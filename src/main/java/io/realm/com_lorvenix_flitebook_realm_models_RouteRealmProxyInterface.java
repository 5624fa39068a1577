package io.realm;

import com.lorvenix.flitebook.realm.models.YearValue;

/**
 * Declares get and set pairs for a route between two ICAO strings, with a long distance and a
 * RealmList of YearValue entries.
 */
public interface com_lorvenix_flitebook_realm_models_RouteRealmProxyInterface {
    public String realmGet$id();
    public String realmGet$locationIcao();
    public String realmGet$destinationIcao();
    public long realmGet$distance();
    /**
     * yearValues is changed through the returned RealmList or replaced through the setter; the
     * interface has no per-year methods.
     */
    public RealmList<YearValue> realmGet$yearValues();
    public void realmSet$id(String value);
    public void realmSet$locationIcao(String value);
    public void realmSet$destinationIcao(String value);
    public void realmSet$distance(long value);
    public void realmSet$yearValues(RealmList<YearValue> value);
}
