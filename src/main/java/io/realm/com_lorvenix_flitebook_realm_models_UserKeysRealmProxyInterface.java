package io.realm;

/**
 * Declares get and set pairs for user keys: a String uuid, an int cloudUserId, and String encKey,
 * salt and realmPassword fields.
 */
public interface com_lorvenix_flitebook_realm_models_UserKeysRealmProxyInterface {
    public String realmGet$uuid();
    public int realmGet$cloudUserId();
    public String realmGet$encKey();
    public String realmGet$salt();
    public String realmGet$realmPassword();
    public void realmSet$uuid(String value);
    public void realmSet$cloudUserId(int value);
    public void realmSet$encKey(String value);
    public void realmSet$salt(String value);
    public void realmSet$realmPassword(String value);
}
