/*
 * Declares getter and setter pairs for six String fields of a currency: code, symbol, en, de, and
 * the enNormalized and deNormalized variants.
 */
package io.realm;

public interface com_lorvenix_flitebook_realm_models_CurrencyRealmProxyInterface {
    String realmGet$code();
    void realmSet$code(String value);
    String realmGet$symbol();
    void realmSet$symbol(String value);
    String realmGet$en();
    void realmSet$en(String value);
    String realmGet$de();
    void realmSet$de(String value);
    String realmGet$enNormalized();
    void realmSet$enNormalized(String value);
    String realmGet$deNormalized();
    void realmSet$deNormalized(String value);
}
