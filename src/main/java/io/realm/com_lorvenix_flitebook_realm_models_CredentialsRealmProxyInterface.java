/*
 * Declares getter and setter pairs for a credentials record's id, username and password, all held
 * as strings.
 */
package io.realm;

public interface com_lorvenix_flitebook_realm_models_CredentialsRealmProxyInterface {
    String realmGet$id();
    void realmSet$id(String value);
    String realmGet$username();
    void realmSet$username(String value);
    String realmGet$password();
    void realmSet$password(String value);
}
