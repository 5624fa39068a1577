/*
 * Declares accessor pairs for a currency rate record: three double amounts, code, base and value
 * strings, a long date and a favorite flag.
 */
package io.realm;

public interface com_lorvenix_flitebook_realm_models_CurrencyRateRealmProxyInterface {
    double realmGet$rate();
    void realmSet$rate(double value);
    double realmGet$rawValue();
    void realmSet$rawValue(double value);
    String realmGet$base();
    void realmSet$base(String value);
    double realmGet$baseValue();
    void realmSet$baseValue(double value);
    String realmGet$code();
    void realmSet$code(String value);
    /**
     * value is a String while rate, rawValue and baseValue are doubles, so it can't be used in
     * arithmetic without parsing.
     */
    String realmGet$value();
    void realmSet$value(String value);
    long realmGet$date();
    void realmSet$date(long value);
    boolean realmGet$isFavorite();
    void realmSet$isFavorite(boolean value);
}
