package io.realm;

/**
 * Declares get and set pairs for weather keyed by an icao String. It holds four text reports,
 * metar, taf, actual and forecast, each paired with a long time, plus an owmId String.
 */
public interface com_lorvenix_flitebook_realm_models_WeatherRealmProxyInterface {
    public String realmGet$icao();
    public String realmGet$metar();
    /**
     * Each report and its time have separate setters, so updating a report without its time leaves
     * the two out of step.
     */
    public long realmGet$metarTime();
    public String realmGet$taf();
    public long realmGet$tafTime();
    public String realmGet$actual();
    public long realmGet$actualTime();
    public String realmGet$forecast();
    public long realmGet$forecastTime();
    public String realmGet$owmId();
    public void realmSet$icao(String value);
    public void realmSet$metar(String value);
    public void realmSet$metarTime(long value);
    public void realmSet$taf(String value);
    public void realmSet$tafTime(long value);
    public void realmSet$actual(String value);
    public void realmSet$actualTime(long value);
    public void realmSet$forecast(String value);
    public void realmSet$forecastTime(long value);
    public void realmSet$owmId(String value);
}
