/*
 * Declares getter and setter pairs for an airport record. Its fields are string codes and names,
 * with separate normalized copies of name and city, plus a time zone string, double latitude and
 * longitude, and an int elevation.
 */
package io.realm;

import com.lorvenix.flitebook.realm.models.Country;
import com.lorvenix.flitebook.realm.models.Runway;

public interface com_lorvenix_flitebook_realm_models_AirportRealmProxyInterface {
    public String realmGet$icao();
    public void realmSet$icao(String value);
    public String realmGet$iata();
    public void realmSet$iata(String value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$nameNormalized();
    public void realmSet$nameNormalized(String value);
    public String realmGet$city();
    public void realmSet$city(String value);
    public String realmGet$cityNormalized();
    public void realmSet$cityNormalized(String value);
    /**
     * Runways form a to-many RealmList, while the country field below is a single object link, so
     * it is set with one Country rather than a list.
     */
    public RealmList<Runway> realmGet$runways();
    public void realmSet$runways(RealmList<Runway> value);
    public String realmGet$timeZone();
    public void realmSet$timeZone(String value);
    public double realmGet$latitude();
    public void realmSet$latitude(double value);
    public double realmGet$longitude();
    public void realmSet$longitude(double value);
    public int realmGet$elevation();
    public void realmSet$elevation(int value);
    public Country realmGet$country();
    public void realmSet$country(Country value);
}
