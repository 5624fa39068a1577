package io.realm;

/**
 * Declares get and set pairs for a homebase entry: Strings for airport, function and airline, a
 * from and until range held as longs, and fleet as a RealmList of Strings.
 */
public interface com_lorvenix_flitebook_realm_models_HomebaseRealmProxyInterface {
    public String realmGet$id();
    public String realmGet$airportCode();
    public String realmGet$function();
    public String realmGet$airlineCode();
    /**
     * from and until have separate setters, and the interface does not require from to come before
     * until.
     */
    public long realmGet$from();
    public long realmGet$until();
    public RealmList<String> realmGet$fleet();
    public void realmSet$id(String value);
    public void realmSet$airportCode(String value);
    public void realmSet$function(String value);
    public void realmSet$airlineCode(String value);
    public void realmSet$from(long value);
    public void realmSet$until(long value);
    public void realmSet$fleet(RealmList<String> value);
}
