/*
 * Declares realmGet$ and realmSet$ accessor pairs for a country record: two name fields, each with
 * a normalized variant, plus a code, a continent and a linked Currency.
 */
package io.realm;

import com.lorvenix.flitebook.realm.models.Currency;

public interface com_lorvenix_flitebook_realm_models_CountryRealmProxyInterface {
    public String realmGet$en();
    public void realmSet$en(String value);
    /**
     * Each normalized name has its own setter, so it is stored and set separately from its plain
     * name.
     */
    public String realmGet$enNormalized();
    public void realmSet$enNormalized(String value);
    public String realmGet$de();
    public void realmSet$de(String value);
    public String realmGet$deNormalized();
    public void realmSet$deNormalized(String value);
    public String realmGet$code();
    public void realmSet$code(String value);
    public String realmGet$continent();
    public void realmSet$continent(String value);
    /**
     * Currency is the only field that is not a String.
     */
    public Currency realmGet$currency();
    public void realmSet$currency(Currency value);
}
