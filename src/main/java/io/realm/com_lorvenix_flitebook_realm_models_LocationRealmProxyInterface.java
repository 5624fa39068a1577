package io.realm;

/**
 * Declares get and set pairs for a location: Strings for name, places id, phone, address and
 * website, coordinates as doubles and elevation as an int.
 */
public interface com_lorvenix_flitebook_realm_models_LocationRealmProxyInterface {
    public String realmGet$id();
    public String realmGet$name();
    public String realmGet$placesId();
    /**
     * Coordinates are primitive doubles, so an unset position reads as 0.0, 0.0, which is
     * indistinguishable from a real point at that spot.
     */
    public double realmGet$latitude();
    public double realmGet$longitude();
    public String realmGet$phone();
    public String realmGet$address();
    public String realmGet$website();
    public int realmGet$elevation();
    public void realmSet$id(String value);
    public void realmSet$name(String value);
    public void realmSet$placesId(String value);
    public void realmSet$latitude(double value);
    public void realmSet$longitude(double value);
    public void realmSet$phone(String value);
    public void realmSet$address(String value);
    public void realmSet$website(String value);
    public void realmSet$elevation(int value);
}
